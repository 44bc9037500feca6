package jp.co.obsarex.vdr.event;

import java.net.InetAddress;

/**
 * 強制ログアウト通知情報クラス
 * 
 */
public class LogInLogForceOutEvent {
	/**
	 * Values expected in permit; the constructors do not check them.
	 */
	public static final int USER_GUEST=0;	// 一般ユーザ
	public static final int USER_ADMIN=1;	// 管理ユーザ
	
    private InetAddress connectedHost;
    private int permit;
    private int result;
    private int detail;
    private String userId;

    /**
     * コンストラクタ
     * @param host
     * @param permit
     * @param result
     * @param detail
     */
    public LogInLogForceOutEvent(InetAddress host, int permit, int result, int detail) {
		// A missing user id becomes an empty string, not null.
		this(host, permit, result, detail, "");
    }

    /**
     * コンストラクタ
     * @param host
     * @param permit - 0:一般ユーザ、1:管理ユーザ
     * @param result
     * @param detail
     * @param userId
     */
    public LogInLogForceOutEvent(InetAddress host, int permit, int result, int detail, String userId) {
        this.connectedHost = host;
        this.permit = permit;
        this.result = result;
        this.detail = detail;
        this.userId = userId;
    }

    /**
     * connectedHostの取得
     * @return connectedHost
     */
    public InetAddress getConnectedHost() {
        return connectedHost;
    }

    /**
     * detailの取得
     * @return detail
     */
    public int getDetail() {
        return detail;
    }

    /**
     * permitの取得
     * @return permit
     */
    public int getPermit() {
    	return permit;
    }

    /**
     * resultの取得
     * @return result
     */
    public int getResult() {
        return result;
    }

    /**
     * userIdの取得
     * @return userId
     */
    public String getUserId() {
    	return userId;
    }

    /**
     * エラー詳細の取得(日本語)
     * @return エラー詳細
     */
    public String getDetailMessage() {
        String msg = null;

        switch (this.detail) {
        case 0: // 成功
            msg = "success";
            break;
        case 1: // 引数エラー
            msg = "arguments error";
            break;
        case 2: // パスワード未一致
            msg = "password not match";
            break;
        case 3: // 既にログイン済み
            msg = "already login";
            break;
        // Codes 0 to 7 and 100 have fixed texts; any other code shows its number, for example
        // "Internal error occurred [code:8]".
        case 4: // VDR側でパスワードを取得できなかった場合
            msg = "failed to get password at VDR Server";
            break;
        case 5: // VDR側で最大接続数を超えた場合
            msg = "max connection on VDR Server";
            break;
        case 6: // 強制ログアウトされた
            msg = "force log out";
            break;
        case 7: // タイムアウト
            msg = "timeout occured";
            break;
        case 100: // 接続時にエラーが起きた
            msg = "Error occurred during connecting";
            break;
        default:
            msg = "Internal error occurred [code:" + this.detail + "]";
            break;
        }

        return msg;
    }
}
