/*
 * Holds the result and detail codes returned when the administrator password is changed, and maps
 * the detail code to a message.
 */
package jp.co.obsarex.vdr.event;

public class ChangeAdminPasswordEvent {

    private int result;
    private int detail;

    /**
     * コンストラクタ
     * @param result
     * @param detail
     */
    public ChangeAdminPasswordEvent(int result, int detail) {
        this.result = result;
        this.detail = detail;
    }

    /**
     * detailの取得
     * @return detail
     */
    public int getDetail() {
        return detail;
    }

    /**
     * resultの取得
     * @return result
     */
    public int getResult() {
        return result;
    }

    /**
     * エラー詳細の取得(日本語)
     * @return エラー詳細
     */
    public String getDetailMessage()
    {
        String msg = null;

        // Uses the same code table as AudioPlayAuthChangePasswordEvent: 0 success, 1 argument
        // error, 2 old password mismatch, 3 write failure. Any other code, e.g. -1, reads "inner
        // error [code:-1]". This class does not extend PlayAuthEvent, so it keeps its own private
        // fields.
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
