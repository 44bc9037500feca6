package jp.co.obsarex.vdr.controller;

/**
 * 記録エリア系イベントリスナインターフェース
 */
public interface RecordingAreaEventListener {
	/**
	 * 初期化完了イベント通知用メソッド
	 * 
	 * @param e 揮発メモリ初期化の応答情報
	 */
	void notifyInitializeEvent(RecordingAreaEvent e);

	/**
	 * 書き込み保護解除完了イベント通知用メソッド
	 * 
	 * @param e 書き込み保護解除の応答情報
	 */
	void notifyToWritableEvent(RecordingAreaEvent e);

	/**
	 * フォーマット完了イベント通知用メソッド
	 * 
	 * @param e Diskフォーマットの応答情報
	 */
	void notifyFormatEvent(RecordingAreaEvent e);

	/**
	 * 媒体からのエリア解除完了イベント通知用メソッド
	 * 
	 * @param e 媒体からのエリア解除の応答情報
	 */
	void notifySaveAreaReleaseEvent(RecordingAreaEvent e);
}
