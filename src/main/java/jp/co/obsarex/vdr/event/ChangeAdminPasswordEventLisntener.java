package jp.co.obsarex.vdr.event;

/**
 * Adminパスワード変更イベント用インターフェース.
 *
 *
 */
public interface ChangeAdminPasswordEventLisntener {

	/**
	 * Adminパスワード応答を通知する為のメソッド.
	 *
	 */
	public void notifyChangeAdminPasswordEvent(ChangeAdminPasswordEvent argEvent);

}
