package jp.co.obsarex.vdr.app;

/**
 * VDRのサーバープロセスの起動時刻(T1,T2)を保持する。
 * 未取得の間はnull。受信スレッドから書き込まれる。
 */
public final class ServerProcessStartupTime {

	/** 唯一のインスタンス */
	private static final ServerProcessStartupTime INSTANCE = new ServerProcessStartupTime();

	/** 起動時刻T1 */
	private volatile String t1;
	/** 起動時刻T2 */
	private volatile String t2;

	/**
	 * コンストラクタ
	 */
	private ServerProcessStartupTime() {
	}

	/**
	 * インスタンスを取得する
	 * @return 唯一のインスタンス
	 */
	public static ServerProcessStartupTime getInstance() {
		return INSTANCE;
	}

	/**
	 * Getter
	 * @return t1
	 */
	public String getT1() {
		return t1;
	}

	/**
	 * Setter
	 * @param t1
	 */
	public void setT1(String t1) {
		this.t1 = t1;
	}

	/**
	 * Getter
	 * @return t2
	 */
	public String getT2() {
		return t2;
	}

	/**
	 * Setter
	 * @param t2
	 */
	public void setT2(String t2) {
		this.t2 = t2;
	}
}
