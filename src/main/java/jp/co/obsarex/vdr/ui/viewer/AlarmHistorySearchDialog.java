/*
 * Provides the alarm-history search dialog: it works out the time range covered by the connected
 * source, uses it to set the start and end spinners, and drives the search model from the user's
 * input. The constructor registers a connection listener and computes the range before the
 * spinners are built. search() stops the model, installs a new condition and restarts collection.
 * close() resets the model to NO_SEARCH and unregisters every listener that the constructor added.
 */
package jp.co.obsarex.vdr.ui.viewer;

import java.awt.Frame;
import java.awt.HeadlessException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.JTextField;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.controller.SourceConnectionListener;
import jp.co.obsarex.vdr.controller.SourceConnector;
import jp.co.obsarex.vdr.model.AlarmSearchCondition;
import jp.co.obsarex.vdr.model.EventModel;
import jp.co.obsarex.vdr.source.Track;
import jp.co.obsarex.vdr.source.VDRDataSource;
import jp.co.obsarex.vdr.ui.common.JNumberField;
import jp.co.obsarex.vdr.ui.model.VDRTableModel;
import jp.co.obsarex.vdr.util.ImmutableDate;

import org.apache.log4j.Logger;

/**
 * alarmの履歴を検索するダイアログ
 */
public class AlarmHistorySearchDialog extends HistorySearchDialog {
	/** serialVersionUID */
	private static final long serialVersionUID = 1L;

	private static final Logger LOGGER = Logger.getLogger(AlarmHistorySearchDialog.class);

	/** ボリュームの再生開始時刻*/
	private transient ImmutableDate allStartTime = new ImmutableDate(0);
	/** ボリュームの再生終了時刻*/
	private transient ImmutableDate allEndTime = new ImmutableDate(0);
	/** 接続監視登録一覧 */
	private List<SourceConnectionListener> connectionListeners = new ArrayList<SourceConnectionListener>();

	/**
	 * コンストラクタ
	 *
	 * @param aFrame
	 * @param aModel
	 * @param atableModel
	 * @throws NullPointerException
	 *             <code>model</code>の引数がnullの場合
	 */
	public AlarmHistorySearchDialog(final Frame aFrame, final EventModel aModel, VDRTableModel atableModel)
			throws NullPointerException, HeadlessException {
		super(aFrame, aModel, atableModel);

		// This check runs only after super has already received aModel. A null model is logged and
		// then rethrown.
		if (null == aModel) {
			final NullPointerException exception = new NullPointerException("Argument is null");
			LOGGER.error(exception, exception);
			throw exception;
		}
		// model is not declared in this class, so this sets the field inherited from
		// HistorySearchDialog.
		this.model = aModel;

		// Must run before createSpinner, because the spinner bounds come from allStartTime and
		// allEndTime. With no connected source, or no tracks, both stay at epoch 0.
		collectSourceAllTime();
		setInputColumnTitle("Name", "Number");
		createSpinner(getSourceStartTime(), getSourceEndTime());

		initialize();
		// 項目選択エリア
		setStateCheckEnabled(true);
	}

	@Override
	public JTextField createNoField() {
		// 数値のみ入力可能なNoフィールドを設定。
		JNumberField number = new JNumberField();
		number.setHorizontalAlignment(JTextField.CENTER);
		return number;
	}

	@Override
	public void search() {
		// Condition作成
		final AlarmSearchCondition condition = createSearchCondition();
		// 要求を出す前にいったん終了する
		model.endCollect();
		// Collection is ended and the model reset before the new condition is set, so the restart
		// only works under the new condition.
		model.initialize();

		// 登録を行う
		model.setSearchCondition(condition);
		// 登録を取得する要求を出す
		model.forceStartCollect();
	}

	@Override
	public void close() {
		super.close();
		model.endCollect();
		// Besides closing the window, this leaves the shared model stopped, cleared and with no
		// search condition.
		model.initialize();
		model.setSearchCondition(AlarmSearchCondition.NO_SEARCH);

		// 接続監視削除
		for (int i = 0; i < connectionListeners.size(); i++) {
			VDRSystem.getSourceConnector().removeConnectionListener(connectionListeners.get(i));
		}
		// Clearing the list stops a second close() from removing the same listeners again.
		connectionListeners.clear();
	}

	/**
	 * Source 接続中のソースから全体の開始時間と終了時間を取得
	 */
	private void collectSourceAllTime() {
		// 接続中の読み込み先から全体の開始・終了時刻を取得
		SourceConnector sourceConnector = VDRSystem.getSourceConnector();
		// sourceConnectionListener生成し、追加
		ConnectionListener connectionListener = new ConnectionListener();
		sourceConnector.addConnectionListener(connectionListener);
		connectionListeners.add(connectionListener);
		Track[] tracks = null;
		// Tells the loop whether a non-null track has already provided the starting range.
		boolean seeded = false;
		if(sourceConnector.isConnect()){
			VDRDataSource Source = sourceConnector.getConnectSource();
			if(Source != null){
				tracks = Source.getAllTrack();
			}
		}
		if (null != tracks) {
			int size = tracks.length;
			for (int i = 0; i < size; i++) {
				if(null != tracks[i]){
					
					// Liveと同じ
					if("LIVE".equals(tracks[i].getTrackName())){
						// Liveの場合現在の時間
						final Date temp = new Date();
						final long tempTime = temp.getTime();
						// Truncates to whole seconds; for example, 1234567 ms becomes 1234000 ms.
						allEndTime = new ImmutableDate(tempTime - tempTime % 1000);	// 秒までとする
						long tmpStartTm = allEndTime.getTime() - allEndTime.getTime() % 1000;	// 秒までとする
						// The start is set 3,600,000 ms (one hour) before the end.
						allStartTime = new ImmutableDate(tmpStartTm - 60 * 60 * 1000);		// 1時間前とする
						
						// A LIVE track overrides the whole scan: any range built from earlier
						// tracks is discarded, and later tracks are not examined.
						return;
					}
					
					ImmutableDate tmpStartTime = tracks[i].getStart();
					ImmutableDate tmpEndTime = tracks[i].getEnd();
					// The first non-null track seeds the range.
					if (!seeded) {
						seeded = true;
						// 初期値をとる
						allStartTime = new ImmutableDate(tmpStartTime.getTime());
						allEndTime = new ImmutableDate(tmpEndTime.getTime());
					}
					// 小さいものを開始時間とする
					if (null != allStartTime && allStartTime.getTime() > tmpStartTime.getTime()) {
						allStartTime = tmpStartTime;
					}
					// 大きいものを終了時間とする
					if (null != allEndTime && allEndTime.getTime() < tmpEndTime.getTime()) {
						allEndTime = tmpEndTime;
					}
				}
			}
		}
	}

	/**
	 * ボリュームの再生開始時刻を取得する
	 *
	 * @return ボリュームの再生開始時間
	 */
	public ImmutableDate getSourceStartTime() {
		return allStartTime;
	}

	/**
	 * ボリュームの再生終了時刻を取得する
	 *
	 * @return ボリュームの再生終了時刻
	 */
	public ImmutableDate getSourceEndTime() {
		return allEndTime;
	}

	/**
	 * PlayTimeの全体を調べる。
	 *
	 * @return 全体のPlayTime計測
	 */
	public long getTotalPlayTime() {
		// The range length in milliseconds; for a LIVE source this is 3,600,000.
		return allEndTime.getTime() - allStartTime.getTime();
	}

	/**
	 * クラスの内部データから<code>Track</code>を参照することを切る
	 *
	 * @return 常にnull
	 */
	public Track[] getAllTrack() {
		// Always null, whatever tracks the source holds.
		return null;
	}

	/**
	 * 復元時には何も読み込まない。
	 *
	 * @param in
	 *            入力ストリーム
	 * @see java.io.Serializable
	 */
	private void readObject(final ObjectInputStream in) throws IOException, ClassNotFoundException {
	}

	/**
	 * ソース接続・切断 リスナー.
	 */
	private static class ConnectionListener implements SourceConnectionListener {
		/**
		 * Both callbacks do nothing; the instance exists only so it can be registered and later
		 * removed in close().
		 */
		@Override
		public void connected(final VDRDataSource aSource) {
		}

		@Override
		public void disconnected(final VDRDataSource source) {
		}
	}
}
