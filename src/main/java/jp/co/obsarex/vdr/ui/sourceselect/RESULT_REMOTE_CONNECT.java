package jp.co.obsarex.vdr.ui.sourceselect;

/**
 * リモート接続結果ID Enumeration Class.
 */
public enum RESULT_REMOTE_CONNECT {
	
	/** 接続成功. */
	SUCCEEDED(0),
	/** 接続失敗. */
	FAILED(1);

	/**
	 * コンストラクタ.
	 * @param i ID.
	 */	
    RESULT_REMOTE_CONNECT(int i){
		// FAILED's 1 matches the failure code the IP-setting reply carries.
		value = i;
    }

	/**
	 * 値を取得する.
	 * @return int 値.
	 */
	public int getValue() {
		return this.value;
	}
	
	private int value;
}
