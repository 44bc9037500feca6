/*
 * Plays seven ECDIS channels through VDRAVCtrlJNI and turns each native callback into a model
 * update and an event. The constructor builds one EcdisModel and one callback listener per channel
 * index, so ecdisData and listeners stay index-aligned. play() sets up and starts every channel,
 * stop() stops and tears each one down, and each callback runs updateProcess, which writes the
 * channel's model, calls notifyObservers and then fires an EcdisUpdateEvent to registered
 * EcdisListeners.
 */
package jp.co.obsarex.vdr.model.multimedia;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import jp.co.obsarex.vdr.event.EcdisListener;
import jp.co.obsarex.vdr.event.EcdisUpdateEvent;
import jp.co.obsarex.vdr.exception.VDRDataFormatException;
import jp.co.obsarex.vdr.source.VDRDataSource;
import jp.co.obsarex.vdr.util.ImmutableDate;

import org.apache.log4j.Logger;

/**
 * ECDISの情報を取得するプレイヤー。
 *
 */
public class EcdisPlayer {

	// ロガー
	private static final Logger LOGGER = Logger.getLogger(EcdisPlayer.class);

	/** カーネルとのIOを司る再生コントローラーのインスタンス。 */
	private final VDRAVCtrlJNI directShow;
	/** ライブ(0)、リプレイ(1)を示す区分値。 */
	private int kind = 0;
	
	/** 再生中フラグ。 */
	private volatile boolean playFlag;
	/** ECDIS表示用データのコンテナ。 */
	private List<EcdisModel> ecdisData;
	/** JNIから呼び出されるコールバック用リスナー。 */
	private final List<RadarPlayListener> listeners;
	/** ECDISイベントのリスナー */
	private List<EcdisListener> eventListeners;
	
	/**
	 * コンストラクタ。
	 * <p>終了時に再生を停止するシャットダウンフックを登録し、データ格納用のECDISモデルとコールバック用リスナーを生成する。
	 */
	public EcdisPlayer() {
		directShow = new VDRAVCtrlJNI();
		playFlag = false;
		ecdisData = new ArrayList<>();
		listeners = new ArrayList<>();
		// A copy-on-write list lets fireEcdisUpdatedEvent iterate while listeners are being added
		// or removed, without a ConcurrentModificationException.
		eventListeners = new CopyOnWriteArrayList<>();
		
		// The hook calls stop() at JVM shutdown; if nothing is playing, stop() returns at once and
		// makes no native calls.
		Thread shutdownHook = new Thread(new Runnable() {
			
			@Override
			public void run() {
				EcdisPlayer.this.stop();
			}
		});
		Runtime.getRuntime().addShutdownHook(shutdownHook);
		
		// Listener i is built with channel number i, so callback channel numbers index straight
		// into ecdisData (0 to 6).
		final int ECDIS_MAX_NUM = 7;
		for (int i = 0; i < ECDIS_MAX_NUM; i++) {
			EcdisModel model = new EcdisModel();
			ecdisData.add(model);
			listeners.add(createListener(i));
		}
	}

	/**
	 * Blanks the name, times and info text of every channel model and has each one notify its
	 * observers.
	 */
	public void initializeModel() {
		int length = ecdisData.size();
		for (int i = 0; i < length; i++) {
			EcdisModel model = ecdisData.get(i);
			model.setName("");
			model.setUpdateTime(null);
			model.setTimeStamp(null);
			model.setEcdisInfo("");
			model.notifyObservers(); // Observerによるモデル更新通知
		}
	}
	
	/**
	 * ECDIS記録データの読み込みを開始する。
	 * <p>各チャンネルについて、play前にsetup()を呼び出してデータの準備を行う。
	 */
	public void play() {
		// A second play() before stop() makes no native calls.
		if(playFlag) {
			return;
		}
		playFlag = true;	// 2重起動防止
		
		int length = ecdisData.size();
		for (int i = 0; i < length; i++) {
			// For each channel, setup runs before play. The current kind and the constant 2 go to
			// both calls, and listeners.get(i) receives that channel's data.
			directShow.setup(kind, 2, i);
			directShow.play(kind, 2, i, 0L, 0, listeners.get(i));
		}
	}
	
	/**
	 * ECDISのJNIスレッドを終了し、JNIからのデータ取得を終了する。
	 * <p>また、tearDown()による後処理を行う。
	 */
	public void stop() {
		// playFlag is cleared before the native stop, so callbacks still arriving return early in
		// update().
		if (!playFlag) {
			return;
		}
		playFlag = false;
		
		int length = ecdisData.size();
		for (int i = 0; i < length; i++) {
			directShow.stop(kind, 2, i);
			directShow.tearDown(kind, 2, i);
		}
	}

	/**
	 * 再生状態を取得する。
	 * @return 再生中の場合はtrue、再生していなければfalse。
	 */
	public boolean isPlaying() {
		return playFlag;
	}
	
	/**
	 * データ取得元を設定する。
	 * @param source データソース
	 */
	public void setSourceKind(VDRDataSource source) {
		// Live sources map to 0 and all others to 1. The next play() and stop() each read the
		// value current at that call.
		kind = source.isLive() ? 0 : 1;
	}
	
	/**
	 * モデルのコンテナを取得する。
	 * @return モデルのコンテナ
	 */
	public List<EcdisModel> getEcdisData() {
		// Only the list is copied: callers cannot change the channel list, but the EcdisModel
		// objects are the same instances the callbacks update.
		return new ArrayList<>(ecdisData);
	}
	
	/**
	 * データ取得用JNIのコールバック用リスナーを生成する。
	 * @param channelNo チャンネル番号
	 * @return リスナー
	 */
	private RadarPlayListener createListener(final int channelNo) {
		return new RadarPlayAdapter() {
			@Override
			public void update(int sec, byte[] data) {
				if (!playFlag) {
					return;
				}
				try {
					// sec is in seconds; multiplying by 1000L in long avoids int overflow, e.g.
					// sec = 3,000,000 gives 3,000,000,000 ms.
					ImmutableDate timeStamp = new ImmutableDate(sec * 1000L);
					if (LOGGER.isDebugEnabled()) {
						LOGGER.debug("Call update from JNI [channel : " + channelNo + ", time : " + timeStamp + "]");
					}
					updateProcess(channelNo, data, timeStamp);
				} catch (Throwable th) {
					LOGGER.error(th, th);
				}
			}
		};
	}
	
	/**
	 * ECDISモデルの更新を行う。
	 * @param channelNo チャンネル番号
	 * @param data 受信データ
	 * @param timeStamp 時刻情報
	 */
	private void updateProcess(int channelNo, byte[] data, ImmutableDate timeStamp) {
		try {
			// If setModelParam throws VDRDataFormatException, the remaining steps are skipped, so
			// neither observers nor event listeners hear about that callback. The same time is
			// stored as both output time and receive time.
			EcdisModel model = ecdisData.get(channelNo);
			model.setModelParam(data);				// ステータスをモデルに転記
			model.setTimeStamp(timeStamp);		// ECDIS出力時刻をモデルに転記
			model.setUpdateTime(timeStamp);		// 受信時刻をモデルに転記
			model.notifyObservers();							// Observerによるモデル更新通知
			this.fireEcdisUpdatedEvent(channelNo, timeStamp.toDate(), data); // イベント通知
		} catch (VDRDataFormatException e) {
			LOGGER.error("unexpected exception occurred: " + e.toString());
		}
	}
	
	/**
	 * 引数で指定されたリスナーをリスナーリストに追加する。
	 * @param listener リスナー
	 * @return 追加に成功した場合はtrue、既にリストに存在していた場合はfalse
	 */
	public boolean addEcdisEventListener(EcdisListener listener) {
		// A listener already in the list is not added again, and false is returned.
		if (!eventListeners.contains(listener)) {
			return eventListeners.add(listener);
		}
		return false;
	}
	
	/**
	 * 引数で指定されたリスナーをリスナーリストから削除する。
	 * @param listener リスナー
	 * @return 削除に成功した場合はtrue
	 */
	public boolean removeRadarEventListener(EcdisListener listener) {
		return eventListeners.remove(listener);
	}
	
	/**
	 * ECDISより情報が取得できたときに通知する
	 * @param channelNo チャンネル番号
	 * @param time 受信した時刻/ECDIS記録時刻
	 * @param data 受信データ
	 */
	private void fireEcdisUpdatedEvent(int channelNo, Date time, byte[] data) {
		EcdisUpdateEvent evt = new EcdisUpdateEvent(channelNo, time, data);	
			
		for (EcdisListener listener : eventListeners) {
			listener.notifyUpdated(evt);
		}
	}
}
