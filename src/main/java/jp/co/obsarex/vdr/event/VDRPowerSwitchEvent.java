package jp.co.obsarex.vdr.event;

/**
 * <p>
 * 電源制御イベント(切り替え完了)を表します。
 * 
 */
public final class VDRPowerSwitchEvent extends VDRPowerEvent {
	
	/** 前 */
	private final VDRPowerStatus _previous;
	/** 後 */
	private final VDRPowerStatus _next;
	
	/**
	 * コンストラクタ
	 * @param occurrenceID 発生ID
	 * @param previous 元状態
	 * @param next 先状態
	 * @exception NullPointerException <code>occurrenceID</code>、<code>previous</code>、<code>next</code>のいずれかが<code>null</code>の場合
	 * @exception IllegalArgumentException 各種パラメータが不正な場合
	 */
	public VDRPowerSwitchEvent(VDROccurrenceId occurrenceID, VDRPowerStatus previous, VDRPowerStatus next)
			throws NullPointerException, IllegalArgumentException {
		// Superclass construction runs first, so its checks on the occurrence ID come before the
		// previous and next checks.
		super(occurrenceID);
		if (null == previous) {
			throw new NullPointerException("Previous is null");
		}
		if (null == next) {
			throw new NullPointerException("Next is null");
		}
		_previous = previous;
		_next = next;
	}
	
	/**
	 * {@link VDRPowerStatus#SWITCH}を返します。
	 * @see jp.co.obsarex.vdr.event.VDREvent#getEventStatus()
	 */
	@Override
	public VDREventStatus getEventStatus() {
		// Always SWITCH; the states before and after the switch are only in the contents text.
		return VDRPowerStatus.SWITCH;
	}

	/* (非 Javadoc)
	 * @see jp.co.obsarex.vdr.event.VDREvent#getContents()
	 */
	@Override
	public String getContents() {
		// A switch from BOOT to REBOOT gives "<id>:BOOT:REBOOT:SWITCH".
		return getId().toString() + ":" + _previous.toString() + ":" +
			_next.toString() + ":" + getEventStatus().toString();
	}
	
	/* (非 Javadoc)
	 * @see jp.co.obsarex.vdr.event.VDREvent#getName()
	 */
	@Override
	public String getName() {
		return null;
	}
}
