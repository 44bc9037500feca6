/*
 * Checked exception reporting a failed user-alarm operation, with or without a message.
 */
package jp.co.obsarex.vdr.useralarm;

/**
 * ユーザアラームの操作失敗を表す。
 *
 */
public class UserAlarmException extends Exception {

	private static final long serialVersionUID = -4391582281648165733L;

	/**
	 * コンストラクタ。
	 */
	public UserAlarmException() {
		super();
	}
	/**
	 * コンストラクタ。
	 */
	public UserAlarmException(String message) {
		super(message);
	}
}
