/*
 * Carries the outcome of an audio playback authentication and turns its detail code into an
 * English message.
 */
package jp.co.obsarex.vdr.event;

/**
 * 再生認証イベント
 *
 *
 */
public class AudioPlayAuthEvent extends PlayAuthEvent {

    /**
     * コンストラクタ
     * @param result
     * @param detail
     */
    public AudioPlayAuthEvent(int result, int detail) {
        super(result, detail);
    }

    public String getDetailMessage() {
        String msg = null;

        // Codes 0 to 3 and 7 have fixed texts; any other code, e.g. 5, gives "inner error
        // [code:5]". detail is the protected field set by PlayAuthEvent's constructor.
        switch (detail) {
            case 0: // 成功 // 0x00
                msg = "success";
                break;
            case 1: // 引数エラー // 0x01
                msg = "arguments error";
                break;
            case 2: // パスワード未一致 // 0x02
                msg = "password not match";
                break;
            case 3: // 内部エラー(書込みエラー) // 0x03
                msg = "innner error [failed to write]";
                break;
            case 7:
                msg = "LAN disconnected";
                break;
            default:
                msg = "inner error [code:" + detail + "]";
                break;
        }

        return msg;
    }

}
