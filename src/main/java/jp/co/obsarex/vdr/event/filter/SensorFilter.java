/*
 * Shows decoded serial sensor values and marks them when no data has arrived for a configured
 * number of seconds. doNotifyCirculate can verify the sentence checksum first, then sends either a
 * decoding link or an empty value. The decoding link's getValue looks up decoder plus "_str" or
 * "_double" for the selected channel in the SensorModelLinkManager. On any non-null result it
 * resets the shared time counter and starts the one-second Swing timer when timeout filtering is
 * on. Each tick raises the counter; past timeup it shows a label in mode, or resends the link with
 * status 0x4000 otherwise. A player listener, registered in the constructor, stops and restarts
 * the timer with playback.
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
import jp.co.obsarex.vdr.model.SensorChannelModel;
import jp.co.obsarex.vdr.model.SensorModelLinkManager;
import jp.co.obsarex.vdr.net.VDRModelLink;
import jp.co.obsarex.vdr.ui.CharacterParts;
import jp.co.obsarex.vdr.util.ImmutableDate;

import org.apache.log4j.Logger;

/**
 * センサーデータのフィルタの実装
 */
public class SensorFilter extends AbstractDataFilter implements CharacterParts{

	private static final Logger LOGGER = Logger.getLogger(SensorFilter.class);


	/** デコーダ名 */
	private final String decoder;

	/** シリアルセンサーフィルタデータ。本フィルタ内でパラメータの値を使用する */
	private final SensorFilterData filterData;

	/** タイムアウト値の秒数*/
	private final int timeup;

	/** タイムアウトを算出するための加算値*/
	private int time = 0;

	/** 関連データ用のタイマー */
	private Timer timer;


	// Movie再生途中にタイマー処理をとめるためのListener
	private PlayEventListener playEventListener = null;

	/** 再生時に、VDRModelLinksをVDRModelLinkManagerから取得するために使用するクラス */
	private SensorModelLinkManager modelLinkManager = null;


	/**
	 * 引数付コンストラクタ.
	 * @param model センサーチャンネルのモデル
	 * @param anIndex 生成するコンポーネントのindex番号
	 * @param aData フィルタのパラメータを保持するフィルタデータ
	 * @param modelLinkManager デコード値を取得するためのマネージャ
	 * @throws NullPointerException
	 */
	public SensorFilter(final SensorChannelModel model, final int anIndex, final SensorFilterData aData, final SensorModelLinkManager modelLinkManager) throws NullPointerException{

		super(model.getModelLink(), anIndex);

		this.modelLinkManager = modelLinkManager;

		this.filterData = aData;
		decoder  = aData.getDecoder();
		// The timeout text is parsed as decimal seconds, so a non-numeric value makes the
		// constructor throw NumberFormatException.
		timeup = Integer.parseInt(aData.getTimeout());

		// The counter time is shared with decodedLink.getValue, which sets it back to 0 whenever
		// data arrives.
		timer = new Timer(1000, new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent aEvent) {

				time++;

				// time rises before the comparison, so with timeup 3 the fourth silent tick, about
				// four seconds after the last data, triggers the action.
				if ((filterData.isMode()) && (timeup < time)) {
					String label = "";

					// Delete or Dimm が選択された場合の処理
					switch(aData.getActionIndex()) {
					case 0:
						if(LOGGER.isDebugEnabled()){
							LOGGER.debug("Delete data");
						}
						label = "-";
						break;
					case 1:
						if(LOGGER.isDebugEnabled()){
							LOGGER.debug("Dimm data");
						}
						label = "*";
						break;
					// Time Out が選択された場合の処理
					case 2:
						if(LOGGER.isDebugEnabled()){
							LOGGER.debug("Time Out");
						}
						label = "Time Out";
						break;
					default:
						break;
					}
					// The timer stops only for a NumericDataDisplayObject; for other components it
					// keeps ticking and this branch does nothing further.
					if (component instanceof NumericDataDisplayObject){
						((NumericDataDisplayObject)component).timeout(label, anIndex);
						timer.stop();
					}
				} else if (timeup < time) {
					// Outside mode, the original link is resent with status 0x4000 and the timer
					// stops until new data restarts it.
					modelLink.setStatus(0x4000);
					component.setDataValue(modelLink, getAccessIndex());
					timer.stop();
				}
			}
		});

		playEventListener = new PlayEventListener() {
			@Override
			public void paused() {
				if(filterData.isTimeoutFilter() && timer.isRunning()){
					timer.stop();
				}
				if(LOGGER.isDebugEnabled()) {
					LOGGER.debug("timer paused");
				}
			}
			@Override
			public void played(final ImmutableDate anDate) {
				if(filterData.isTimeoutFilter() && !timer.isRunning()){
					// restart does not reset time, so after a pause the count continues from where
					// it stopped.
					timer.restart();
				}
				if(LOGGER.isDebugEnabled()) {
					LOGGER.debug("timer start");
				}
			}
			@Override
			public void stopped() {
				if(filterData.isTimeoutFilter() && timer.isRunning()){
					timer.stop();
				}
				if(LOGGER.isDebugEnabled()) {
					LOGGER.debug("timer stopped");
				}
			}
		};

		// Unlike ConfigFilter, the player listener is registered at construction, so
		// removePlayEventListener must be called to detach it.
		VDRSystem.getSourcePlayer().addPlayEventListener(playEventListener);
	}


	/**
	 * プレイヤーの動作を検知するリスナをはずす。
	 */
	public void removePlayEventListener(){
		if (null != playEventListener) {
			VDRSystem.getSourcePlayer().removePlayEventListener(playEventListener);
		}
		// The timer is stopped even when no listener is set, so no tick can fire after cleanup.
		timer.stop();
	}


	/**
	 * CirculateEventを通知する。
	 */
	@Override
	protected void doNotifyCirculate(final CirculateEvent event){

		if(LOGGER.isDebugEnabled()) {
			LOGGER.debug(" SensorFilter.doNotifyCirculate Start ");
		}

		final AbstractVDRComponent component = this.getComponent();

		// チェックサムが"選択されれば"、チェックサムをする
		SerialCheckSum checkSum = new SerialCheckSum();
		boolean flg = true;
		// The check applies only to String values: it XORs the characters between '$' and '*' and
		// compares the result with the hex after '*'. Values of other types pass unchecked.
		if(this.filterData.isCheckSum()){
			if(this.modelLink.getValue() instanceof String){
				flg = checkSum.isOakey((String) this.modelLink.getValue());
			}
		}

		if(null != component && flg){

			// A null or empty decoder name sends an empty string with the current status instead
			// of decoding.
			if(null != decoder && 0 != decoder.length()){
				doNotifyCirculateWithDecode();
			} else {
				// デコーダ未設定時は空文字を通知する
				final VDRModelLink handler2 = new VDRModelLink(this.modelLink.getDataTag());
				handler2.setValue("");
				handler2.setStatus(this.modelLink.getStatus());
				component.setDataValue(handler2, this.getAccessIndex());
			}
		}

		if(LOGGER.isDebugEnabled()) {
			LOGGER.debug(" SensorFilter.doNotifyCirculate End ");
		}
	}


	/**
	 * データを通知する。(内部処理)
	 */
	private void doNotifyCirculateWithDecode(){
		final SerialDecodeAgent decodeAgent = VDRSystem.getDecodeAgent();

		// The suffix follows the mode: text mode reads the "_str" entry and numeric mode reads the
		// "_double" entry.
		final StringBuilder inputType = new StringBuilder((filterData.isMode() ? "_str" : "_double"));

		// デコードを行う。
		if(LOGGER.isDebugEnabled()){
			LOGGER.debug("notifyCirculateEvent : OK"); //$NON-NLS-1$
			LOGGER.debug("DecoderLoad START");
		}
		// decoderLoad(false) runs on every notification that has a decoder, before the link is
		// built.
		decodeAgent.decoderLoad(false);
		if(LOGGER.isDebugEnabled()){
			LOGGER.debug("DecoderLoad END");
		}

		//VDRModelLinkの生成
		final VDRModelLink decodedLink = new VDRModelLink(){
			private static final long serialVersionUID = 1L;
			@Override
			public Object getValue() {
				Object obj = null;

				if(isCheckValue(SensorFilter.this.modelLink)){
					final StringBuffer strBuff = new StringBuffer(decoder);
					strBuff.append(inputType);
					if(LOGGER.isDebugEnabled()){
						LOGGER.debug(">>>>>>>>>>>>>>>>>>>>>>>>>>");
					}
					// Example: decoder "abc" in text mode gives the key "abc_str"; trim removes
					// any surrounding whitespace in the decoder name.
					obj = modelLinkManager.getValue(strBuff.toString().trim(), filterData.getSeletChannelNo());
					if(LOGGER.isDebugEnabled()){
						LOGGER.debug("channel : " + filterData.getSeletChannelNo() + " key : " + strBuff.toString().trim() + " decodeValue : " + obj);
						LOGGER.debug("<<<<<<<<<<<<<<<<<<<<<<<<<<");
					}

					if(!filterData.isMode() && null != obj){
						obj = setUseFacter(obj, filterData);
					}

					// Timeoutを行うか
					// 数値データが来ているか
					if(null != obj){
						// A null decode leaves the counter running, so the timeout can still fire
						// while decoding fails.
						time = 0;
						// The timer starts only here, on the first successful decode, and only
						// when timeout filtering is enabled.
						if(filterData.isTimeoutFilter() && !timer.isRunning()){
							if(LOGGER.isDebugEnabled()){
								LOGGER.debug(" SensorFilter.doNotifyCirculate  :timer.start ");
							}
							timer.start();
						}
					}
				}
				return obj;
			}
			@Override
			public ImmutableDate getTime() {
				return SensorFilter.this.modelLink.getTime();
			}
			@Override
			public long getStatus() {
				return SensorFilter.this.modelLink.getStatus();
			}
		};
		final AbstractVDRComponent component = this.getComponent();
		// The component pulls the value through decodedLink, so decoding and the timer reset
		// happen when it reads, not here.
		if(null != component){
			component.setDataValue(decodedLink, this.getAccessIndex());
		}
	}
}
