/*
 * Feeds an AMS channel's circulating data to a display component, optionally checksum-checking it
 * and decoding it through the model link manager. Each circulate event hands the component either
 * an empty copy of the link or a lazily decoding link whose reads reset the elapsed-second counter
 * shared with a one-second Swing timer that flags stale data. Playback events from the global
 * source player pause and resume that timer, and removePlayEventListener must be called to detach
 * the filter from the player.
 */
package jp.co.obsarex.vdr.event.filter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.controller.PlayEventListener;
import jp.co.obsarex.vdr.decoder.SerialDecodeAgent;
import jp.co.obsarex.vdr.dortavan.component.AbstractVDRComponent;
import jp.co.obsarex.vdr.dortavan.component.NumericDataDisplayObject;
import jp.co.obsarex.vdr.event.CirculateEvent;
import jp.co.obsarex.vdr.model.AMSChannelModel;
import jp.co.obsarex.vdr.model.AMSModelLinkManager;
import jp.co.obsarex.vdr.net.VDRModelLink;
import jp.co.obsarex.vdr.ui.CharacterParts;
import jp.co.obsarex.vdr.util.ImmutableDate;

import org.apache.log4j.Logger;

/**
 * AMSチャンネルのデータフィルタ機能を提供します。
 * 
 */
public class AMSFilter extends AbstractDataFilter implements CharacterParts {

	/** ロガー */
	private static final Logger LOGGER = Logger.getLogger(AMSFilter.class);

	/** パラメータ */
	private final AMSFilterData filterData;

	/** デコーダ */
	private final String decoder;

	/** タイムアウト指定 */
	private final int timeup;

	/** 経過時間(秒) */
	private int time = 0;

	/** タイマ */
	private Timer timer;

	/** PlayEventリスナ */
	private PlayEventListener playEventListener = null;

	/** モデルリンクマネージャ */
	private AMSModelLinkManager modelLinkManager = null;

	/**
	 * コンストラクタ
	 * @param model データソース
	 * @param index インデックス
	 * @param aData フィルタ設定値データ
	 * @param modelLinkManager モデルマネージャ
	 * @exception NullPointerException 引数がnullの場合
	 */
	public AMSFilter(AMSChannelModel model, final int index, final AMSFilterData aData, AMSModelLinkManager modelLinkManager) throws NullPointerException {
		super(model.getModelLink(), index);
		this.modelLinkManager = modelLinkManager;
		filterData = aData;
		decoder = aData.getDecoder();
		// The timeout is parsed from text, so a non-numeric value makes the constructor throw
		// NumberFormatException.
		timeup = Integer.parseInt(aData.getTimeout());

		// 1秒ごとに経過時間を数え、タイムアウトを判定する
		timer = new Timer(1000, new ActionListener() {
			// Runs on the Swing event thread, and time counts ticks since the last non-null
			// decoded value. The check is strictly greater, so a timeout of 5 fires on the sixth
			// tick.
			public void actionPerformed(ActionEvent e) {
				time++;
				if (filterData.isMode() && timeup < time) {
					String action = "";
					// Action index 0, 1 and 2 map to "-", "*" and "Time Out". Any other index
					// sends an empty action.
					switch (aData.getActionIndex()) {
					case 0:
						if (LOGGER.isDebugEnabled()) {
							LOGGER.debug("Delete data");
						}
						action = "-";
						break;
					case 1:
						if (LOGGER.isDebugEnabled()) {
							LOGGER.debug("Dimm data");
						}
						action = "*";
						break;
					case 2:
						if (LOGGER.isDebugEnabled()) {
							LOGGER.debug("Time Out");
						}
						action = "Time Out";
						break;
					}
					if (component instanceof NumericDataDisplayObject) {
						((NumericDataDisplayObject) component).timeout(action, index);
						timer.stop();
					}
				} else if (timeup < time) {
					// In numeric mode the shared link itself gets status bit 0x4000 (16384), which
					// isCheckValue treats as invalid. Decoded reads therefore return null while
					// that bit stays set.
					modelLink.setStatus(16384L);
					component.setDataValue(modelLink, getAccessIndex());
					timer.stop();
				}

			}
		});

		// イベントリスナ呼び出し
		playEventListener = new PlayEventListener() {

			/*
			 * (非 Javadoc)
			 * @see jp.co.obsarex.vdr.controller.PlayEventListener#paused()
			 */
			public void paused() {
				// タイマ停止
				if (filterData.isTimeoutFilter() && timer.isRunning()) {
					timer.stop();
				}
				if (LOGGER.isDebugEnabled()) {
					LOGGER.debug("timer paused");
				}
			}

			/*
			 * (非 Javadoc)
			 * @see
			 * jp.co.obsarex.vdr.controller.PlayEventListener#played(jp.co.obsarex.vdr
			 * .util.ImmutableDate)
			 */
			public void played(ImmutableDate date) {
				// タイマ復旧
				if (filterData.isTimeoutFilter() && !timer.isRunning()) {
					// restart also starts a timer that was never started, so resuming playback
					// with timeout filtering on begins counting before the first decoded value.
					timer.restart();
				}
				if (LOGGER.isDebugEnabled()) {
					LOGGER.debug("timer start");
				}
			}

			/*
			 * (非 Javadoc)
			 * @see jp.co.obsarex.vdr.controller.PlayEventListener#stopped()
			 */
			public void stopped() {
				// タイマ停止
				if (filterData.isTimeoutFilter() && timer.isRunning()) {
					timer.stop();
				}
				if (LOGGER.isDebugEnabled()) {
					LOGGER.debug("timer stopped");
				}
			}

		};
		// イベントリスナ登録
		VDRSystem.getSourcePlayer().addPlayEventListener(playEventListener);
	}

	/**
	 * PlayEventリスナを解除します。
	 */
	public void removePlayEventListener() {
		// The constructor registered this listener on the global source player, so this method
		// must be called when the filter is discarded.
		if (null != playEventListener) {
			VDRSystem.getSourcePlayer().removePlayEventListener(playEventListener);
		}
		timer.stop();
	}

	/*
	 * (非 Javadoc)
	 * @see jp.co.obsarex.vdr.event.filter.AbstractDataFilter#doNotifyCirculate(jp.co.obsarex.vdr.event.CirculateEvent)
	 */
	protected void doNotifyCirculate(CirculateEvent evt) {

		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug(" AMSFilter.doNotifyCirculate Start ");
		}
		AbstractVDRComponent comp = getComponent();
		//データをチェックサムチェック
		SerialCheckSum sCheckSum = new SerialCheckSum();
		// flg stays true unless checksum checking is enabled, the current value is a String and
		// the check fails.
		boolean flg = true;
		// フィルタ設定を確認します。
		if (filterData.isCheckSum() && modelLink.getValue() instanceof String) {
			String orgValue = (String) modelLink.getValue();
			flg = sCheckSum.isOakey(orgValue);
		}
		if (null != comp && flg) {
			// A non-empty decoder name selects decoding. Without one, the component gets a copy
			// with an empty value and the original status, and the shared link is left unchanged.
			if (null != decoder && 0 != decoder.length()) {
				// デコーダが 設定されている場合は、デコードを行う
				doNotifyCirculateWithDecode();
			} else {
				// モデルリンクのコピーを変更します。
				VDRModelLink nwModelLink = new VDRModelLink(modelLink.getDataTag());
				nwModelLink.setValue("");
				nwModelLink.setStatus(modelLink.getStatus());
				comp.setDataValue(nwModelLink, getAccessIndex());
			}
		}
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug(" AMSFilter.doNotifyCirculate End ");
		}
	}

	/**
	 * デコードを行う
	 */
	private void doNotifyCirculateWithDecode() {

		final SerialDecodeAgent decodeAgent = VDRSystem.getDecodeAgent();
		// Mode true reads the string form and false the numeric form. For example, decoder "X"
		// with mode false looks up key "X_double" on the selected channel.
		final String inputType = filterData.isMode() ? "_str" : "_double";

		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("notifyCirculateEvent : OK");
			LOGGER.debug("DecoderLoad START");
		}

		// デコーダを読み込む
		decodeAgent.decoderLoad(false);

		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("DecoderLoad END");
		}

		// The value is resolved each time the component calls getValue, so every read repeats the
		// link check and the lookup and may reset the timeout.
		final VDRModelLink nwModelLink = new VDRModelLink() {

			private static final long serialVersionUID = 1L;

			public Object getValue() {
				Object ret = null;
				if (isCheckValue(modelLink)) {
					StringBuffer work = new StringBuffer(decoder);
					work.append(inputType);
					if (true == LOGGER.isDebugEnabled()) {
						LOGGER.debug(">>>>>>>>>>>>>>>>>>>>>>>>>>");
					}

					ret = modelLinkManager.getValue(work.toString().trim(), filterData.getSeletChannelNo());

					if (true == LOGGER.isDebugEnabled()) {
						LOGGER.debug("channel : " + filterData.getSeletChannelNo() + " key : " + work.toString().trim() + " decodeValue : " + ret);
						LOGGER.debug("<<<<<<<<<<<<<<<<<<<<<<<<<<");
					}

					if (!filterData.isMode() && (null != ret)) {
						ret = setUseFacter(ret, filterData);
					}

					// A non-null decode resets the elapsed seconds and, with timeout filtering on,
					// starts the timer if it is idle.
					if (null != ret) {
						time = 0;
						if (filterData.isTimeoutFilter() && !timer.isRunning()) {
							if (LOGGER.isDebugEnabled()) {
								LOGGER.debug(" AMSFilter.doNotifyCirculate  :timer.start ");
							}
							timer.start();
						}
					}
				}
				return ret;
			}

			// メソッドをオーバライド
			public ImmutableDate getTime() {
				// Time and status are read live from the underlying link.
				return modelLink.getTime();
			}

			// メソッドをオーバライド
			public long getStatus() {
				return modelLink.getStatus();
			}
		};
		// 値 を設定します。
		AbstractVDRComponent component = getComponent();
		if (null != component) {
			component.setDataValue(nwModelLink, getAccessIndex());
		}
	}
}
