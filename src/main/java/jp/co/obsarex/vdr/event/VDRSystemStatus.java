package jp.co.obsarex.vdr.event;

/**
 * <p>
 * システム管理イベントの状態を表します。
 * 
 */
public final class VDRSystemStatus implements VDREventStatus {

	/** 状態遷移 */
	public static final VDRSystemStatus STATUS_TRANSITION =
		new VDRSystemStatus("STATUS_TRANSITION");
	
	/** 構成遷移 */
	public static final VDRSystemStatus STRACTURE_TRANSITION =
		new VDRSystemStatus("STRACTURE_TRANSITION");
	
	/** 名前 */
	private final String _name;
	
	/**
	 * コンストラクタ
	 * @param name 名前
	 * @exception NullPointerException <code>name</code>が<code>null</code>の場合
	 */
	private VDRSystemStatus(String name) throws NullPointerException {
		// Only the two constants call this, so they are the only instances and may be compared
		// with ==.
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
		// Returns the exact text given to the constant; VDRSystemEvent.getContents embeds it.
		return _name;
	}
}
