/*
 * Passes each circulated serial value to its display component, either as an empty value that
 * carries the link status or, when a decoder is set, through a decode link that looks up the value
 * when it is read. When the timeout filter is on, a one-second Swing timer counts ticks since the
 * last non-null decoded value and, once the configured seconds are exceeded, pushes a timeout text
 * or timeout status to the component. A play listener registered with the source player stops the
 * timer on pause or stop and restarts it on play. removePlayEventListener and
 * initializationSetting undo and redo that registration.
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
import jp.co.obsarex.vdr.model.SerialChannelModel;
import jp.co.obsarex.vdr.model.SerialModelLinkManager;
import jp.co.obsarex.vdr.net.VDRModelLink;
import jp.co.obsarex.vdr.ui.CharacterParts;
import jp.co.obsarex.vdr.util.ImmutableDate;

import org.apache.log4j.Logger;

/**
 * <p>
 * シリアル通信のfilterクラスです。
 * </p>
 */
public class SerialFilter extends AbstractDataFilter implements CharacterParts {
	private static final Logger LOGGER = Logger.getLogger(SerialFilter.class);

	/**
	 * Decoder name from the filter data; null or empty selects the undecoded path, otherwise it is
	 * the prefix of the lookup key.
	 */
	private final String decoder;
	private final SerialFilterData filterData;
	/**
	 * Timeout in seconds parsed from the filter data; non-numeric text makes the constructor throw
	 * NumberFormatException.
	 */
	private final int timeup;
	/**
	 * Ticks since the last non-null decoded value; reset to 0 in the decode link's getValue and
	 * compared with timeup on every tick.
	 */
	private int time = 0;
	private Timer timer;
	private PlayEventListener playEventListener = null;
	
	private SerialModelLinkManager modelLinkManager = null;

	public SerialFilter(SerialChannelModel model, final int anIndex, final SerialFilterData aData, SerialModelLinkManager modelLinkManager)
		throws NullPointerException {
		super(model.getModelLink(), anIndex);
		
		this.modelLinkManager = modelLinkManager;
		this.filterData = aData;
		this.decoder = this.filterData.getDecoder();
		this.timeup = (Integer.parseInt(aData.getTimeout()));
		// The timer is created but not started here; it starts from the decode link or from
		// played, and its ticks run on the Swing event thread. Example: timeout "5" gives timeup
		// 5, and because the test is timeup < time, the timeout fires on the sixth tick, about six
		// seconds after the last reset.
		this.timer = new Timer(1000, new ActionListener() {
									public void actionPerformed(ActionEvent ae) {
									    
									    
										time++;
										if (filterData.isMode() && timeup < time) {
											String timeOutData = "";
											// Action index 0, 1 and 2 choose the text shown on
											// timeout; any other index leaves it as the empty
											// string.
											switch (aData.getActionIndex()) { // 選択アクションインデックス
												case 0 :
													if (LOGGER.isDebugEnabled()) {
														LOGGER.debug("Delete data");
													}
													timeOutData = "-";
													break;
												case 1 :
													if (LOGGER.isDebugEnabled()) {
														LOGGER.debug("Dimm data");
													}
													timeOutData = "*";
													break;
												case 2 :
													if (LOGGER.isDebugEnabled()) {
														LOGGER.debug("Time Out");
													}
													timeOutData = "Time Out";
													break;
											}

											// Only a NumericDataDisplayObject receives the text,
											// and the timer stops only in that case, so for other
											// components it keeps ticking.
											if (component instanceof NumericDataDisplayObject) {
												((NumericDataDisplayObject) component).timeout(timeOutData, anIndex);
												// 一度タイムアウトになった場合タイマは停止させる。
												timer.stop();
											}
										}

										// 拡張アウトプット
										else if (timeup < time) {
											// 上記とは異なり、タイムアウトさせるだけ！
										    modelLink.setStatus(16384L); // タイムアウト状態
										    // Outside string mode the component is sent the live
										    // link again, now carrying the timeout status instead
										    // of a text.
										    component.setDataValue(modelLink, getAccessIndex());
											timer.stop();
										}
									}
			});

		// 時間進行に応じたイベント処理
		playEventListener = new PlayEventListener() {

			public void paused() {
				if (filterData.isTimeoutFilter() && timer.isRunning()) {
					timer.stop();
				}
				if (LOGGER.isDebugEnabled()) {
					LOGGER.debug("timer paused");
				}
			}
			
			public void played(ImmutableDate d) {
				// タイマーが起動していないなら実行
				if (filterData.isTimeoutFilter() && !timer.isRunning()) {
					// restart resumes ticking but does not reset time, so ticks counted before a
					// pause still count toward the timeout.
					timer.restart();
				}
				if (LOGGER.isDebugEnabled()) {
					LOGGER.debug("timer start");
				}
			}

			public void stopped() {
				if (filterData.isTimeoutFilter() && timer.isRunning()) {
					timer.stop();
				}
				if (LOGGER.isDebugEnabled()) {
					LOGGER.debug("timer stopped");
				}
			}
		};
		// Registered at construction, so the timer follows playback from the start;
		// removePlayEventListener undoes this.
		VDRSystem.getSourcePlayer().addPlayEventListener(playEventListener);

	}

	/**
	 * <p>
	 * 再生イベントリスナーを解除します。
	 * </p>
	 */
	public void removePlayEventListener() {
		if (null != playEventListener) {
			VDRSystem.getSourcePlayer().removePlayEventListener(playEventListener);
		}
		// Stopping the timer here keeps it from ticking while the filter is detached from
		// playback.
		timer.stop();
	}

	/**
	 * {@inheritDoc}
	 */
	public void initializationSetting() {
		super.initializationSetting();
		// A sheet shown again gets back what removePlayEventListener took: the play listener and,
		// during play, the timer.
		VDRSystem.getSourcePlayer().addPlayEventListener(playEventListener);
		if (VDRSystem.getSourcePlayer().isPlaying()) {
			playEventListener.played(null);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	protected void doNotifyCirculate(final CirculateEvent anEvent) {
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug(" SerialFilter.doNotifyCirculate Start ");
		}

		AbstractVDRComponent component = getComponent();
		SerialCheckSum checkSum = new SerialCheckSum();
		boolean checkResult = true;
		// The checksum is tested only when enabled and the raw value is a String; if it fails,
		// nothing is sent to the component for this event.
		if (filterData.isCheckSum() && modelLink.getValue() instanceof String) {
			checkResult = checkSum.isOakey((String) modelLink.getValue());
		}

		if (null != component && checkResult) {
			if (null != decoder && 0 != decoder.length()) {
				doNotifyCirculateWithDecode();
			} else {
				// Without a decoder the component gets a fresh link with the same tag and status
				// but an empty value.
				VDRModelLink simpleLink = new VDRModelLink(modelLink.getDataTag());
		        simpleLink.setValue("");
		        simpleLink.setStatus(modelLink.getStatus());
		        
				component.setDataValue(simpleLink, getAccessIndex());
			}
		}
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug(" SerialFilter.doNotifyCirculate End ");
		}
	}

	private void doNotifyCirculateWithDecode() {
		SerialDecodeAgent agent = VDRSystem.getDecodeAgent();
		// String mode reads the decoded value under the _str key; numeric mode reads _double and
		// then applies factor and offset.
		final String inputType = filterData.isMode() ? "_str" : "_double";

		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("notifyCirculateEvent : OK");
			LOGGER.debug("DecoderLoad START");
		}

		// decoderLoad
		agent.decoderLoad(false);

		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("DecoderLoad END");
		}

		// decodeのモデルを登録する
		VDRModelLink decodeLink = new VDRModelLink() {
			private static final long serialVersionUID = 1L;

			// The value is computed on every getValue call, not when the link is built, so the
			// lookup and the timer reset happen when the component reads it. When isCheckValue
			// rejects the source link, null is returned and the timer is untouched. Example:
			// decoder "HDG" in numeric mode looks up key "HDG_double" on the selected channel.
			public Object getValue() {
				Object agentres = null;
				if (isCheckValue(modelLink)) {
					StringBuffer sb = new StringBuffer(decoder);
					sb.append(inputType);

					if (LOGGER.isDebugEnabled()) {
						LOGGER.debug(">>>>>>>>>>>>>>>>>>>>>>>>>>");
					}

					// デコード値を取得する
					agentres = modelLinkManager.getValue(sb.toString().trim(), filterData.getSeletChannelNo());
					
					if (LOGGER.isDebugEnabled()) {
						LOGGER.debug("channel : " + filterData.getSeletChannelNo() + " key : " + sb.toString().trim()
								+ " decodeValue : " + agentres);
						LOGGER.debug("<<<<<<<<<<<<<<<<<<<<<<<<<<");
					}

					// 表示形式が文字でないならFactor/OffSetの処理を行う
					if (!filterData.isMode() && null != agentres) {
						agentres = setUseFacter(agentres, filterData);
					}
					
                    if (null != agentres) {
                        // A non-null value restarts the count, so the timeout measures seconds
                        // since the last decoded value; a null value leaves the count running.
                        time = 0;
                        
                        // データがない(null)の場合には、タイマーを再始動しない
                        if (filterData.isTimeoutFilter() && !timer.isRunning()) {
                            if (LOGGER.isDebugEnabled()) {
                                LOGGER.debug(" SerialFilter.doNotifyCirculate  :timer.start ");
                            }
                            timer.start();
                        }
                    }				
				}
				return agentres;
			}

			// Time and status come from the live source link, so they reflect its state at read
			// time.
			public ImmutableDate getTime() {
				return modelLink.getTime();
			}

			public long getStatus() {
				return modelLink.getStatus();
			}
		};

		
		AbstractVDRComponent component = getComponent();
        if (null != component) {
            component.setDataValue(decodeLink, getAccessIndex());
        }		
	}
}
