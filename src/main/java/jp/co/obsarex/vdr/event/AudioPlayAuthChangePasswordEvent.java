/*
 * Reports the result of an audio playback password change. It reuses the result and detail codes
 * held by AudioPlayAuthEvent and gives the detail code its own set of messages.
 */
package jp.co.obsarex.vdr.event;

public class AudioPlayAuthChangePasswordEvent extends AudioPlayAuthEvent {

	/**
	 * コンストラクタ
	 * @param result
	 * @param detail
	 */
	public AudioPlayAuthChangePasswordEvent(int result, int detail) {
		super(result, detail);
	}

	/**
	 * エラー詳細の取得(日本語)
	 * @return エラー詳細
	 */
	public String getDetailMessage() {
		String msg = null;
        // Code 2 here means the old password did not match. This override has no case 7, unlike
        // its parent, so 7 falls to the default and reads "inner error [code:7]".
        switch (detail) {
        case 0:						// 成功
            msg = "success";
            break;
        case 1:						// 引数エラー
            msg = "arguments error";
            break;
        case 2:						// 古いパスワード未一致
            msg = "old password not match";
            break;
        case 3:						// 内部エラー(書き込みエラー)
        	msg = "innner error [failed to write]";
        	break;
        default:
            msg = "inner error [code:" + detail + "]";
        }
        return msg;
	}
}
