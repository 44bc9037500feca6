package jp.co.obsarex.vdr.ui.sourceselect;

/**
 * リモート接続種別ID Enumeration Class.
 */
public enum REMOTE_CONNECT_TYPE {

	/** 非強制接続. */
	NON_FORCE_CONNECT(0),
	/** 強制接続. */
	FORCE_CONNECT(1),
	/** 再接続. */
	RECONNECT(2);
	
	/**
	 * コンストラクタ.
	 * @param i ID.
	 */	
    REMOTE_CONNECT_TYPE(int i){
		// The ID is fixed per constant, so getValue() stays the same if constants are reordered,
		// unlike ordinal().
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
