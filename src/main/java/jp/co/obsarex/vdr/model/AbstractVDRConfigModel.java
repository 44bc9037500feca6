/*
 * Exposes three link values of a device setting (status, last-set date and code) as display
 * strings. The link fields are initialised right after the AbstractVDRModel constructor returns,
 * so the abstract tag getters run before any subclass field is set and must not depend on one. A
 * circulate event on any link only marks the model changed; update, run by the session flush, then
 * notifies observers once.
 */
package jp.co.obsarex.vdr.model;

import dortavan.beans.DUndefLink;

import jp.co.obsarex.vdr.event.CirculateEvent;
import jp.co.obsarex.vdr.event.CirculateEventListener;
import jp.co.obsarex.vdr.net.VDRModelLink;
import jp.co.melco.wrc.net.gnp.GNPCommunicator;
import jp.co.melco.wrc.net.gnp.GNPDataTag;

/**
 * VDR機器の設定値を取得するモデルです。
 */
public abstract class AbstractVDRConfigModel extends AbstractVDRModel  {
	/** 値未取得時の表示文字列 */
	private static final String UNPOPULATED_VALUE_STRING = "-";

	/** ステータスモデルリンク */
	private VDRModelLink statusModel = new VDRModelLink(getStatusTag());

	/** 設定値日付モデルリンク */
	private VDRModelLink dateModel = new VDRModelLink(getDateTag());

	/** 設定値コードモデルリンク */
	private VDRModelLink codeModel = new VDRModelLink(getCodeTag());

	/**
	 * コンストラクタ
	 * @param		通信オブジェクト
	 * @exception	通信オブジェクトがnullの場合 NullPointerExceptionをスローする
	 */
	public AbstractVDRConfigModel(GNPCommunicator communicator) throws NullPointerException {
		super(communicator);
		VDRModelLink[] links = { statusModel, dateModel, codeModel };
		for(int i = 0; i < links.length; i++) {
			// The listener only calls setChanged, so several link changes between flushes produce
			// a single notification from update.
			links[i].addCirculateEventListener(new CirculateEventListener() {
				public void notifyCirculate(CirculateEvent event) {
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
	 * 設定値の最終設定日付を取得するタグを取得します。
	 * @return 設定値の最終設定日付タグ
	 */
	protected abstract GNPDataTag getDateTag();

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
		return getValueOf(statusModel);
	}

	/**
	 * 設定値の最終設定日付を取得します。
	 * @return 設定値の最終設定日付
	 */
	public String getDate() {
		return getValueOf(dateModel);
	}

	/**
	 * 設定値を取得します。
	 * @return 設定値
	 */
	public String getCode() {
		return getValueOf(codeModel);
	}

	/**
	 * 内部値を元に表示文字列に変換します。
	 * @param model 内部値を保持するモデルリンク
	 * @return 表示文字列
	 */
	private String getValueOf(VDRModelLink model) {
		Object value = model.getValue();
		// Returns "-" for null or any of the three DUndefLink markers. Markers are matched with
		// equals, and the link's status bits are not consulted here.
		return (null != value && !DUndefLink.notfound.equals(value))
			&& !DUndefLink.unconnected.equals(value)
			&& !DUndefLink.unreliable.equals(value)
			? value.toString() : UNPOPULATED_VALUE_STRING;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void initialize() {
		codeModel.initialize();
		dateModel.initialize();
		statusModel.initialize();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void update() {
		// Without an earlier setChanged from a circulate event, Observable sends nothing.
		notifyObservers();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getType() {
		return CONNECT_EVENT_DRIVEN_MODEL;
	}
}
