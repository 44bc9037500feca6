package jp.co.obsarex.vdr.controller;

/**
 * バックアップのステータス変更時のイベントリスナ。
 *
 */
public interface BackupStatusListener {

	/**
	 * 開始失敗通知。
	 * @param cause 失敗要因
	 */
	public void notifyStartFailed(int cause);

	/**
	 * ステータス変更通知。
	 * @param event ステータス変更イベント
	 */
	public void notifyStatusChanged(BackupStatusEvent event);
}
