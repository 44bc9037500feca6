package jp.co.obsarex.vdr.event;

/**
 * <p>
 * 電源制御イベントの状態を表します。
 * 
 */
public final class VDRPowerStatus implements VDREventStatus {

	/** 切り替え */
	public static final VDRPowerStatus SWITCH = new VDRPowerStatus("SWITCH");
	
	/** 再起動 */
	public static final VDRPowerStatus REBOOT = new VDRPowerStatus("REBOOT");
	
	/** 接続なし */
	public static final VDRPowerStatus DISCONNECT = new VDRPowerStatus("NO CONNECT");
	
	/** 起動 */
	public static final VDRPowerStatus BOOT = new VDRPowerStatus("BOOT");
	
	/** 名前 */
	private final String _name;

	/**
	 * コンストラクタ
	 * @param name 名前
	 * @exception NullPointerException <code>name</code>が<code>null</code>の場合
	 */
	private VDRPowerStatus(String name) throws NullPointerException {
		// Only the four constants call this, so they are the only instances and can be compared by
		// reference.
		if (null == name) {
			throw new NullPointerException("Argument is null");
		}
		_name = name;
	}
	
	/* (非 Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// DISCONNECT prints as "NO CONNECT", not as its field name.
		return _name;
	}
}
