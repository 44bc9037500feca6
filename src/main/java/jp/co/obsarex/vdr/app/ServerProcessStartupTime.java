package jp.co.obsarex.vdr.app;

/**
 * VDRのサーバープロセスの起動時刻(T1,T2)を保持する。
 * 未取得の間はnull。受信スレッドから書き込まれる。
 */
public final class ServerProcessStartupTime {

    private static final ServerProcessStartupTime INSTANCE = new ServerProcessStartupTime();

    private volatile String t1;
    private volatile String t2;

    private ServerProcessStartupTime() {
    }

    public static ServerProcessStartupTime getInstance() {
        return INSTANCE;
    }

    public String getT1() {
        return t1;
    }

    public void setT1(String t1) {
        this.t1 = t1;
    }

    public String getT2() {
        return t2;
    }

    public void setT2(String t2) {
        this.t2 = t2;
    }
}
