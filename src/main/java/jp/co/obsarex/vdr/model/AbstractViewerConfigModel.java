package jp.co.obsarex.vdr.model;

import dortavan.beans.DUndefLink;

import jp.co.obsarex.vdr.event.CirculateEvent;
import jp.co.obsarex.vdr.event.CirculateEventListener;
import jp.co.obsarex.vdr.net.VDRModelLink;
import jp.co.melco.wrc.net.gnp.GNPCommunicator;
import jp.co.melco.wrc.net.gnp.GNPDataTag;

/**
 * VDR系の設定値を取得するモデルです。
 */
public abstract class AbstractViewerConfigModel extends AbstractVDRModel  {
	/*ステータス*/
	/** ステータス: 未定義 */
	public static final Object UNPOPULATED_VALUE = "-";
	/** ステータス: 異常 */
	public static final Object MISSING_VALUE = "*";
	/** ステータスマスク: 未定義 */
	public static final long UNPOPULATED_MASK = 0x0001L;
	/** ステータスマスク: 異常 */
	public static final long MISSING_MASK = 0x4000L;
	/** ステータスマスク: 正常 */
	public static final long NORMAL_MASK = 0x8000L;

	/** ステータスモデルリンク */
	private VDRModelLink statusModel = new VDRModelLink(getStatusTag());

	/** 設定値コードモデルリンク */
	private VDRModelLink codeModel = new VDRModelLink(getCodeTag());

	/**
	 * コンストラクタ
	 * @param		通信オブジェクト
	 * @exception	通信オブジェクトがnullの場合 NullPointerExceptionをスローする
	 */
	public AbstractViewerConfigModel(GNPCommunicator communicator) throws NullPointerException {
		super(communicator);
		// Field initializers have already called getStatusTag and getCodeTag, before any subclass
		// field is set. Their overrides must not use subclass instance state.
		VDRModelLink[] links = { statusModel, codeModel };
		for(int i = 0; i < links.length; i++) {
			links[i].addCirculateEventListener(new CirculateEventListener() {

				public void notifyCirculate(CirculateEvent event) {
					// This only sets the changed flag. update then notifies observers once per
					// pending change.
					setChanged();

				}
			});
		}
		this.models = links;
	}

	/**
	 * ステータスを取得するタグを取得します。
	 * @return		GNPDataTag
	 */
	protected abstract GNPDataTag getStatusTag();

	/**
	 * 設定値を取得するタグを取得します。
	 * @return 設定値のタグ
	 */
	protected abstract GNPDataTag getCodeTag();

	/**
	 * ステータスの取得。<br>
	 * @return ステータス
	 */
	public String getStatus() {
		// The field links are never null, so the empty-string default of checkStatus does not
		// occur here.
		return checkStatus(statusModel, UNPOPULATED_VALUE, MISSING_VALUE).toString();
	}


	/**
	 * 設定値を取得します。
	 * @return 設定値
	 */
	public String getCode() {
		return checkStatus(codeModel, UNPOPULATED_VALUE, MISSING_VALUE).toString();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void initialize() {
		codeModel.initialize();
		statusModel.initialize();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void update() {
		// Observers are notified only if a circulate event has called setChanged since the last
		// notification.
		notifyObservers();
	}

	/**
	 * 引数のモデルリンクを解析し、表示に使用する値を返します。<br>
	 * <br>
	 * 今要件では以下の様に使い分けを行っています。<br>
	 * 未定義  → -<br>
	 * 異常    → *<br>
	 * 未接続  → *<br>
	 * 実装不能 → *<br>
	 * 確認不安定 → *<br>
	 * 上記以外は通知された値をそのまま返す<br>
	 * @param link モデルリンク
	 * @param unpopulatedValue ステータスが未定義の場合の値
	 * @param missingValue ステータスが異常の場合の値
	 * @return 表示に使用する値
	 */
	protected static Object checkStatus(VDRModelLink link, Object unpopulatedValue, Object missingValue) {
		Object value = "";
	
		if(null != link) {
			long status = link.getStatus();
			// The undefined bit wins over the abnormal bit, so status 0x4001 shows "-".
			if(0 != (UNPOPULATED_MASK & status)) {
				value = unpopulatedValue;
			} else if(0 != (MISSING_MASK & status)) {
				value = missingValue;
			} else {
				// There is no null check here, so link.getValue() must return non-null whenever
				// neither status bit is set.
				value = link.getValue();
				if(DUndefLink.notfound.toString().equals(value.toString())
					|| DUndefLink.unconnected.toString().equals(value.toString())
					|| DUndefLink.unreliable.toString().equals(value.toString())) {
					value = missingValue;
				}
			}
		}
	
		return value;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getType() {
		return CONNECT_EVENT_DRIVEN_MODEL;
	}
}
