package jp.co.obsarex.vdr.event;

import java.net.InetAddress;

/**
 * ログアウトイベント
 * 
 */
public class LogOutEvent {
    private InetAddress connectedHost;
    private int result;
    private int detail;

    /**
     * コンストラクタ
     * 
     * @param host
     * @param result
     * @param detail
     */
    public LogOutEvent(InetAddress host, int result, int detail) {
        // Plain holder; the host is not checked for null, and the codes are stored without checks.
        this.connectedHost = host;
        this.result = result;
        this.detail = detail;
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
     * resultの取得
     * @return result
     */
    public int getResult() {
        return result;
    }
}
