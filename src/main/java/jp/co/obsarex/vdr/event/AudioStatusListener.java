package jp.co.obsarex.vdr.event;

/**
 * 音声のステータス通知の為のリスナー
 *
 */
public interface AudioStatusListener {

	/**
	 * 音声ステータス更新イベント通知の為のメソッド
	 *
	 * @param argEvent 音声のステータス更新イベント
	 */
	public void notifyUpdated(AudioStatusUpdateEvent argEvent);
}
