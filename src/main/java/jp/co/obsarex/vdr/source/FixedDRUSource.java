/*
 * Represents a Fixed DRU reached by address and port. The connect topic sends the ID tag, and
 * analysis uses the Fixed DRU track request tag. The subscriber from getSubscriber validates the
 * reply: a tag, then an Integer response kind. It then parses each later String value, marks the
 * source analyzed and notifies observers; on failure it clears the cache and resets the panel's
 * buttons. Once a reply has been handled, it unsubscribes the topic whatever the outcome.
 */
package jp.co.obsarex.vdr.source;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import jp.co.obsarex.vdr.controller.SourceConnectionObservable;
import jp.co.obsarex.vdr.net.VDRProtocolDefine;
import jp.co.obsarex.vdr.net.VDRTopic;
import jp.co.obsarex.vdr.net.VDRTopicSubscriber;
import jp.co.obsarex.vdr.ui.sourceselect.FixedDRUConnectPanel;
import jp.co.melco.wrc.net.gnp.GNPData;
import jp.co.melco.wrc.net.gnp.GNPDataTag;
import jp.co.melco.wrc.net.gnp.GNPDataValue;
import jp.co.melco.wrc.net.gnp.GNPTopicSubscriber;

import org.apache.log4j.Logger;

/**
 * Fixed DRUのデータソースです。<br>
 * トラック解析を行うことで、トラック構成が判明します。
 *
 * Please see {@link StoredDataSource}.
 *
 * @see jp.co.obsarex.vdr.source.StoredDataSource StoredDataSource
 */

public class FixedDRUSource extends DRUSource {
	private final static Logger LOGGER = Logger.getLogger(FixedDRUSource.class);
	private FixedDRUConnectPanel fixedDruPanel ;

	/**
	 * FixedDRUデータソースをインスタンス化する.<br>
	 * アドレスが null だと NullPointerException がthrowされる.<br>
	 *
	 * @param address Fixed DRUのアドレス
	 * @param port Fixed DRUのポート番号
	 * @param fixedDrustartEndTime 親クラスに渡す開始終了時間の設定値
	 * @param fixedDruPanel Fixed DRU接続パネル
	 * @throws NullPointerException {@code address} が null の場合
	 */
	public FixedDRUSource(String address, int port, int fixedDrustartEndTime,
	                      FixedDRUConnectPanel fixedDruPanel) throws NullPointerException {
		// The super call must come first, so the address reaches the parent constructor before
		// this null check runs.
		super(address, port, fixedDrustartEndTime);
		if (null == address) {
			NullPointerException e = new NullPointerException("Argument is null");
			LOGGER.error(e, e);
			throw e;
		}
		// The panel is stored without a check; the subscriber uses it on every reply.
		this.fixedDruPanel = fixedDruPanel;
	}

	/**
	 * Fixed DRUのデータ読み込みを行うトピックを返す.<br>
	 * {@inheritDoc}
	 *
	 * @param id
	 *            接続状態の通知先
	 * @return Fixed DRUのデータ読み込みを行うトピック
	 */
	@Override
	protected VDRTopic getConnectTopic(SourceConnectionObservable id) {
		// Sends the ID tag, not a path. The trailing braces make an anonymous VDRTopic subclass
		// with no overrides.
		return new VDRTopic(
				3,
				12,
				VDRProtocolDefine.CONNECT_REQUEST,
				(byte) 8,
				getIdTag(),
				createSubscriber(id, this)) {};
	}


	/**
	 * Fixed DRUデータを解析するためのトピック取得のためのリクエストタグを返す.<br>
	 *
	 * {@inheritDoc}
	 *
	 * @see jp.co.obsarex.vdr.source.StoredDataSource#getRequestTag()
	 *
	 * @return リクエストタグ
	 */
	@Override
	protected GNPDataTag getRequestTag() {
		return VDRProtocolDefine.FIXED_DRU_TRACK_REQUEST;
	}

	/**
	 * Fixed DRUデータの解析結果を受け取るサブスクライバーを返す.<br>
	 * サブスクライバーは受け取ったデータを解析し、
	 * 解析済みフラグをtrueにして、Observerに通知する.
	 * @return Fixed DRUデータの解析結果を受け取るサブスクライバー
	 */
	@Override
	protected GNPTopicSubscriber getSubscriber() {
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("FixedDRUSource.getSubscriber[CALL]");
		}

		// Handles one reply and then drops the subscription. All exits except the too-short case
		// clear the cache and reset the buttons.
		GNPTopicSubscriber subscriber = new VDRTopicSubscriber() {

			@Override
			protected void receiveArray(GNPData[] data) {
				// 長さが1以下の配列で来たときは不正な形とみなす
				if (data.length <= 1) {
					LOGGER.error("array's length is " + data.length + ".");
					for (int i = 0; i < data.length; i++) {
						LOGGER.info("array[" + i + "] is " + data[i] + ".");
					}


					// This return comes before the try, so it unsubscribes here itself, and the
					// cache is not cleared.
					fixedDruPanel.trackAnalyzeButton.setEnabled(true);
					fixedDruPanel.connectAction.setEnabled(false);
					((VDRTopic)topic).unsubscribe();
					return;
				}
				// The finally block unsubscribes after every path below, including each early
				// return and any exception thrown by parse or by the observers.
				try{
					// 1つ目のデータはGNPDataTag
					if(! (data[0] instanceof GNPDataTag)){
						LOGGER.warn("Format Error!! data[0] is not GNPDataTag");
						FixedDRUSource.this.clearCache();

						fixedDruPanel.trackAnalyzeButton.setEnabled(true);
						fixedDruPanel.connectAction.setEnabled(false);
						return;
					}

					// 2つ目のデータはレスポンスの種類（ステータス）
					if (!(data[1] instanceof GNPDataValue)) {
						LOGGER.warn("Format Error!! data[1] is not GNPDataValue");
						FixedDRUSource.this.clearCache();

						fixedDruPanel.trackAnalyzeButton.setEnabled(true);
						fixedDruPanel.connectAction.setEnabled(false);
						return;
					}
					// A tag in slot 1, or a value that is not an Integer, is each a format error.
					GNPDataValue restag = (GNPDataValue) data[1];
					Object resKindObj = restag.getValue();
					if(! (resKindObj instanceof Integer)){
						LOGGER.warn("Format Error!! data[1] is not response kind");
						FixedDRUSource.this.clearCache();

						fixedDruPanel.trackAnalyzeButton.setEnabled(true);
						fixedDruPanel.connectAction.setEnabled(false);
						return;
					}

					// ステータス正常でない場合は
					//「エラーメッセージダイアログ」を表示し、保持されたbufferをクリアする
					int resKind = (Integer)resKindObj;
					// Reset for each reply so the null check below sees only this reply's result.
					msgResKindErr = null;

					// Kind 3 has no case, so like any unknown kind it falls to the default and is
					// only logged. Here kind 5 means no track data and 6 means already connected.
					switch (resKind) {

					case 0:/* 正常 */
						break;

					case 1:/* イニシャライズ済み */
						msgResKindErr = "initialized Fixed DRU data.";
						break;

					case 2:/* リードオンリー */
						msgResKindErr = "read-only Fixed DRU data.";
						break;

					case 4:/* DRUデータ読み込みエラー */
						msgResKindErr = "Fixed DRU data. Reading failed.";
						break;

					case 5:/* Fixed DRUにトラックデータが存在しない */
						msgResKindErr = "The Fixed DRU has no track data.";
						break;

					case 6:/* 接続済み */
						msgResKindErr = "connected Fixed DRU data.";
						break;

					default:
						msgResKindErr = "Illegal response kind.";
					}

					// For kind 4 the dialog reads "[ANALYZE] Could not analyze: Fixed DRU data.
					// Reading failed."; for kind 3 or 7 only a warning is logged. Either way the
					// cache is cleared and the buttons reset.
					if (null != msgResKindErr) {
						if ("Illegal response kind.".equals(msgResKindErr)) {
							msgResKindErr = "[ANALYZE] Could not analyze: " + msgResKindErr;
							LOGGER.warn(msgResKindErr);
						}
						else {
							msgResKindErr = "[ANALYZE] Could not analyze: " + msgResKindErr;
							final String dialogMsg = msgResKindErr;
							SwingUtilities.invokeLater(new Runnable() {
								public void run() {
									// エラーメッセージダイアログ
									JOptionPane.showMessageDialog(null, dialogMsg, "Error", JOptionPane.ERROR_MESSAGE);
								}
							});
							LOGGER.error(msgResKindErr);
						}

						FixedDRUSource.this.clearCache();

						fixedDruPanel.trackAnalyzeButton.setEnabled(true);
						fixedDruPanel.connectAction.setEnabled(false);

						return ;
					}

					// 取得データ編集
					int length =data.length;
					// Parsing starts after the tag and the response kind. Non-value elements and
					// non-String values are skipped, so a two-element reply with kind 0 is marked
					// analyzed with nothing parsed.
					for(int i = 2 ; i < length ;i++){
						if(data[i] instanceof GNPDataValue){
							Object sourceData = ((GNPDataValue)data[i]).getValue();
							if(sourceData instanceof String){
								FixedDRUSource.this.parse(sourceData.toString());
							}
						}
					}

					// 解析済みフラグを立てる
					analyzed = true;

					// On success only connect is enabled; the analyze button is left as it was.
					fixedDruPanel.connectAction.setEnabled(true);

					setChanged();
					notifyObservers();
				}
				finally{
					((VDRTopic)topic).unsubscribe();
				}
			}
		};


		return subscriber;
	}
}
