/*
 * Supplies the rows of the GPS connection table: each row is a ChannelContext from the models list
 * inherited from the base class, and getValueAt turns its tag values plus a cached alert value
 * into display text. The constructor fetches the GPSModel from the model manager. For channel
 * index 0 it stores the current alert value and registers a listener on the network alert link
 * that refreshes the value and repaints the row. The Status column reads that cache, the Check
 * column reads tag "12", and the Name column maps tag "2" to a name drawn from the serial and
 * sensor-config channel contexts.
 */
package jp.co.obsarex.vdr.ui.maintenance.config;

import java.util.ArrayList;
import java.util.List;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.conf.Category;
import jp.co.obsarex.vdr.conf.ChannelContext;
import jp.co.obsarex.vdr.event.CirculateEvent;
import jp.co.obsarex.vdr.event.CirculateEventListener;
import jp.co.obsarex.vdr.model.GPSChannelModel;
import jp.co.obsarex.vdr.model.GPSModel;

/**
 * GPSと本体との接続状態をテーブルに表示するモデルです。
 * 
 */
public class GPSSelectTableModel extends AbstractChannelSelectTableModel {

	@SuppressWarnings("unused")
	private static final long serialVersionUID = 3989725296339779437L;
	private static final String ORDER		= "Order";
	private static final String NAME		= "Name";
	private static final String STATUS		= "Status";
	private static final String CHECK		= "Check";
	private static final String[] COLUMNS = { ORDER, NAME, STATUS, CHECK };
	/**
	 * Holds the latest alert value as a string for each channel index. setValue writes it and the
	 * Status column reads it; a slot stays null until a non-null alert value arrives.
	 */
	private String[] value = new String[1];
	
	/**
	 * コンストラクタです。
	 */
	public GPSSelectTableModel() {
		// モデルの状態変化を監視します。
		GPSModel model = (GPSModel) VDRSystem.getModelManager()
				.getModel(GPSModel.class);
		// Only channel index 0 is wired up, matching the single slot of the value array.
		for (int i = 0; i < 1; i++) {
			initializeValue(model.getModel(i), i);
		}
	}
	
	/*
	 * (非 Javadoc)
	 * @see jp.co.obsarex.vdr.ui.maintenance.config.AbstractChannelSelectTableModel#getColumnStrings()
	 */
	@Override
	protected String[] getColumnStrings() {
		return COLUMNS;
	}
	
	/*
	 * (非 Javadoc)
	 * @see javax.swing.table.TableModel#getValueAt(int, int)
	 */
	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		// Rows that are not a ChannelContext, and codes that match no case, return this empty
		// string.
		String value = "";
		Object context = models.get(rowIndex);

		if (context instanceof ChannelContext) {
			ChannelContext channelContext  = (ChannelContext) context;
			String column = COLUMNS[columnIndex];
			
			// Columns are matched by reference against the constants, which holds because column
			// is always taken from COLUMNS, built from those same constants.
			if (column == ORDER) {
				value = "1st";
			} else if (column == NAME) {
				// タイプを設定します。
				int index = Integer.parseInt(channelContext.getValue("2")) - 1;
				// Tag "2" is one-based, so a value of "3" gives index 2, the third name from
				// getChannelTypeList.
				value = getTypeNo(index);
			} else if (column == STATUS) {
				// 状態を設定します。
				if (this.value[rowIndex] != null) {
					// Both "1" and "*" show Fail and "0" shows Active; any other value, or a null
					// slot, leaves the cell empty.
					if (this.value[rowIndex].equals("1") || this.value[rowIndex].equals("*")) {	
						value = "Fail";
					} else if(this.value[rowIndex].equals("0")) {
						value = "Active";
					}
				}
			} else if (column == CHECK) {
				// CHECK列の値を設定します。
				String tmp  = channelContext.getValue("12");
				if (tmp.equals("0")) {
					value = "OK";
				} else if (tmp.equals("1")) {
					value = "NG";
				} else if (tmp.equals("2")) {
					value = "Not Comp";
				}
			}
		}
		
		return value;
	}
	
	/**
	 * タイプのインデックスを参照し、名前を返します。
	 * 
	 * @param index インデックス
	 * @return 名前
	 */
	private String getTypeNo(int index) {

		return getChannelTypeList().get(index);

	}
	
	/**
	 * 設定できるチャンネルのリストを取得します。
	 * @return チャンネル名のリスト
	 */
	private List<String> getChannelTypeList() {
		// Serial names come first and sensor-config names follow, so the index taken from tag "2"
		// counts across both groups in that order. The list is rebuilt on every call.
		List<String> channelTypeList = new ArrayList<String>();
		
		ChannelContext[] contexts = VDRSystem.getConfigManager().getChannelContexts(Category.SERIAL);
		for (int i = 0; i < contexts.length; i++) {
			channelTypeList.add(contexts[i].getValue("3"));
		}
		ChannelContext[] contexts2 = VDRSystem.getConfigManager().getChannelContexts(Category.SENSOR_CONFIG);
		for (int i = 0; i < contexts2.length; i++ ) {
			channelTypeList.add(contexts2[i].getValue("3"));
		}

		return channelTypeList;
	}
	
	/**
	 * モデルの各パラメータを初期化します。
	 * 
	 * @param model モデル
	 * @param i インデックス
	 */
	private void initializeValue(GPSChannelModel model, final int i) {

		if (null != model) {
			// 値の変化を監視します。
			model.getNetworkAlertLink().addCirculateEventListener(
					new CirculateEventListener() {
						// Each circulate event re-reads the alert value and fires an update for
						// this single row, so the Status cell follows the model.
						@Override
						public void notifyCirculate(CirculateEvent arg0) {
							// 値を設定します。
							setValue(i, model.getAlertValue());
							// テーブルを更新します。
							fireTableRowsUpdated(i, i);
						}
					});
			// 初期値を設定します。
			setValue(i, model.getAlertValue());
		}
	}
	
	/**
	 * 指定された値を設定します。
	 * 
	 * @param i インデックス
	 * @param aValue 値
	 */
	private void setValue(int i, Object aValue) {
		// A null alert value keeps the previous value instead of clearing the cell.
		if (null != aValue) {
			value[i] = aValue.toString();
		}
	}
}
