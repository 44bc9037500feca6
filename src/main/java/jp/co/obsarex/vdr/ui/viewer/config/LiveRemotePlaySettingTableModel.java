/*
 * Table model that lists live remote setting rules as rows, with a Name column and a Setting
 * column that sums up each rule's delivery channels. The private list is where the rows come from:
 * add, delete and replace change it under the models lock and then call refresh. refresh copies
 * the list into the inherited models collection in order and fires a full data-changed event.
 * getValueAt reads from models, not from the list, so a change shows only after refresh, and an
 * inner observer fires a single row update when it is handed a rule that is currently shown.
 */
package jp.co.obsarex.vdr.ui.viewer.config;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import jp.co.obsarex.vdr.conf.VDRConstants;
import jp.co.obsarex.vdr.source.LiveRemoteSettingRule;
import jp.co.obsarex.vdr.ui.model.VDRTableModel;

import org.apache.log4j.Logger;

public class LiveRemotePlaySettingTableModel extends VDRTableModel {

	private static final long serialVersionUID = -4877167224782705669L;
	private static final Logger LOGGER = Logger.getLogger(LiveRemotePlaySettingTableModel.class);
	//カラム項目文字列
	private static final String NAME = "Name";
	private static final String SETTING = "Setting";
	
	//列表示順
	private static String[] COLUMNS = {
		NAME,
		SETTING
	};
	private final transient PlaySettingObserver observer = new PlaySettingObserver();
	/**
	 * Transient, and replaced as a whole by setLiveRemoteSettingRuleList; refresh rebuilds the
	 * rows from it.
	 */
	private transient List<LiveRemoteSettingRule> list = new ArrayList<LiveRemoteSettingRule>();

	/**
	 * Each array names the channels of one group; in createSettingLabel, name i is paired with bit
	 * i of the matching BitSet.
	 */
	private static final String[] SERIAL_CH	= VDRConstants.LIVE_REMOTE_SETTING_SERIAL_CH;
	private static final String[] SENSOR_CH = VDRConstants.LIVE_REMOTE_SETTING_SENSOR_CH;
	private static final String[] AMS_CH 	= VDRConstants.LIVE_REMOTE_SETTING_AMS_CH;
	private static final String[] AUDIO_STREAMS = VDRConstants.AUDIO_STREAM_NAMES;

	public void addLiveRemoteSettingRule(LiveRemoteSettingRule rule) {
		synchronized (models) {
			// Inserted at the front, so the newest rule becomes row 0.
			list.add(0, rule);
			refresh();
		}
	}

	public void deleteLiveRemoteSettingRule(int index) {
		synchronized (models) {
			// An index outside the list throws IndexOutOfBoundsException, and then the table is
			// not refreshed.
			list.remove(index);
			refresh();
		}
	}
	
	public void setLiveRemoteSettingRuleList(List<LiveRemoteSettingRule> setRuleList) {
		
		if (setRuleList ==null) {
			LOGGER.warn("LiveRemoteSettingRuleList is null.");
			return;
		}
		
		synchronized (models) {
			list.clear();
			// The list is copied, so later changes to the caller's list do not change the table;
			// the rule objects themselves are shared.
			list = new ArrayList<LiveRemoteSettingRule>(setRuleList);
			refresh();
		}
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {

		String value = "";
		
		final Object model = models.get(rowIndex);

		if(model instanceof LiveRemoteSettingRule) {
			
			LiveRemoteSettingRule remotePlaySettingRule = (LiveRemoteSettingRule)model;
			final String columnName = COLUMNS[columnIndex];
			
			// Comparing by identity works because COLUMNS holds these same constant references.
			if (columnName == NAME) {
				value = remotePlaySettingRule.getName();
			} else if (columnName == SETTING){
				value = createSettingString(remotePlaySettingRule);
			}
		}

		return value;
	}
	
	/**
	 * 設定のテキスト作成
	 * @param remotePlaySettingRule
	 * @return
	 */
	private String createSettingString(LiveRemoteSettingRule remotePlaySettingRule) {

		StringBuilder sb = new StringBuilder();
		// Groups appear in this order: audio, serial, sensor, AMS.
		sb.append(createSettingLabel(AUDIO_STREAMS, remotePlaySettingRule.getAudioDeliSetting()));
		sb.append(createSettingLabel(SERIAL_CH, remotePlaySettingRule.getSerialDeliSetting()));
		sb.append(createSettingLabel(SENSOR_CH, remotePlaySettingRule.getSensorDeliSetting()));
		sb.append(createSettingLabel(AMS_CH, remotePlaySettingRule.getAmsDeliSetting()));
		
		return sb.toString();
	}
	
	/**
	 * Gives one name:ON or name:OFF entry per name, each followed by a comma, which keeps the
	 * groups apart once they are joined. For example, names {X, Y} with only bit 1 set give
	 * X:OFF,Y:ON,. Bits past the end of the array are ignored, and a null array or BitSet gives an
	 * empty string.
	 */
	private String createSettingLabel(String[] strlist, BitSet bitset) {
		
		StringBuilder sb = new StringBuilder();
		
		if (strlist == null || bitset == null) {
			return sb.toString();
		}

		for(int index=0; index < strlist.length; index++) {
			sb.append(strlist[index] + ":" + (!bitset.get(index)?"OFF":"ON") + ",");
		}

		return sb.toString();

	}
	
	@Override
	protected String[] getColumnStrings() {
		return COLUMNS;
	}

	/**
	 * 列のクラスを取得
	 * column 列のインデックス
	 * return 列のクラス、取得できない場合はStringのクラスを返す。
	 */
	@Override
	public Class getColumnClass(int column) {
		// Looks at row 0; with an empty table the lookup throws, the exception is swallowed and
		// String is used. Every value that getValueAt returns is a String.
		Class clazz = null;
		try {
			final Object o = getValueAt(0, column);
			clazz = o.getClass();
		}
		catch (Exception ex) {
		}

		if (clazz == null) {
			clazz = String.class;
		}

		return clazz;
	}

	private void readObject(ObjectInputStream inputStream)
		throws IOException, ClassNotFoundException
	{
	}
	
	/**
	 * テーブルモデルの更新
	 */ 
	@Override
	public void refresh() {
		
		// Rows are rebuilt in list order, and the full-change event is fired while the lock is
		// still held.
		synchronized (models) {
			models.clear();
			if (null != list) {
				int n = 0;
				for (LiveRemoteSettingRule p : list) {
					models.add(n, p);
					n++;
				}
			}
			fireTableDataChanged();
		}
	}
	
	private class PlaySettingObserver implements Observer {
		@Override
		public void update(Observable observable, Object updated) {
			// Matches by identity, not by equals, and stops at the first row that holds the
			// updated object.
			synchronized (models) {
				final Object[] modelArray = models.toArray();
				final int len = modelArray.length;
				for (int index= 0; index < len; index++) {
					if (updated == modelArray[index]) {
						fireTableRowsUpdated(index, index);
						break;
					}
				}
			}
		}
	}
}
