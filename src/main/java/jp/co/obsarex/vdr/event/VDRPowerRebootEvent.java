package jp.co.obsarex.vdr.event;

/**
 * <p>
 * 電源制御イベント(再起動)を表します。
 * 
 */
public final class VDRPowerRebootEvent extends VDRPowerEvent {
	
	/** IPアドレス */
	private final String _ipAddress;
	/** NICアドレス */
	private final String _macAddress;
	
	/**
	 * コンストラクタ
	 * @param occurrenceID 発生ID
	 * @param ipAddress IPアドレス
	 * @param macAddress NICアドレス
	 * @exception NullPointerException <code>occurrenceID</code>、<code>ipAddress</code>、<code>macAddress</code>のいずれかが<code>null</code>の場合
	 * @exception IllegalArgumentException 各種パラメータが不正な場合
	 */
	public VDRPowerRebootEvent(VDROccurrenceId occurrenceID,String ipAddress,String macAddress)
			throws NullPointerException, IllegalArgumentException {
		// Superclass construction runs first, so its checks on the occurrence ID come before the
		// address checks.
		super(occurrenceID);
		if (null == ipAddress) {
			throw new NullPointerException("IPAddress is null");
		}
		if (null == macAddress) {
			throw new NullPointerException("MACAddress is null");
		}
		_ipAddress = ipAddress;
		_macAddress = macAddress;
	}
	
	/**
	 * {@link VDRPowerStatus#REBOOT}を返します。
	 * @see jp.co.obsarex.vdr.event.VDREvent#getEventStatus()
	 */
	@Override
	public VDREventStatus getEventStatus() {
		return VDRPowerStatus.REBOOT;
	}

	/* (非 Javadoc)
	 * @see jp.co.obsarex.vdr.event.VDREvent#getContents()
	 */
	@Override
	public String getContents() {
		// Colon-joined, e.g. "<id>:<ip>:<mac>:REBOOT"; the address texts are not checked for
		// colons, so a ":" inside one makes the fields ambiguous.
		return getId().toString() + ":" + _ipAddress + ":" +
			_macAddress + ":" + getEventStatus().toString();
	}
	
	/* (非 Javadoc)
	 * @see jp.co.obsarex.vdr.event.VDREvent#getName()
	 */
	@Override
	public String getName() {
		// Reboot events have no name; callers always get null.
		return null;
	}
}
