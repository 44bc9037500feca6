package jp.co.obsarex.vdr.model.multimedia;

/**
 * @classDscription マルチメディアライブラリからの再生状況変化通知を受け取り
 * 				表示やメディア同志のタイミング同期に使用.
 */
public interface RadarPlayListener {

	/**
	 * 再生を開始します.
	 */
	void start();
	
	/**
	 * 再生時刻と画像イメージデータを通知.
	 * @param aTime 表示時刻(hhmm形式)
	 * @param aImage 画像イメージデータ(BMP形式)
	 */
	void update(int aTime, byte[] aImage);
	
	/**
	 * 再生を終了します.
	 */
	void stop();
	
}
