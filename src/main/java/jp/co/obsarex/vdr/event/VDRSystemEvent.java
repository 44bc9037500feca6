package jp.co.obsarex.vdr.event;

import java.util.Date;

import jp.co.melco.wrc.net.gnp.GNPDataTag;

import org.apache.log4j.Logger;

/**
 * <p>
 * システム管理イベント(状態変化)を表します。
 * 
 * 
 */
public final class VDRSystemEvent extends VDREvent {
		
	/** ロガー */
	private static final Logger LOGGER = Logger.getLogger(VDRSystemEvent.class);
	
	/** 状態 */
	private final VDRSystemStatus status;
	
	/**
	 * コンストラクタ
	 * @param occurrenceID 発生ID
	 * @param systemStatus 状態
	 * @exception NullPointerException <code>occurrenceID</code>、<code>systemStatus</code>のいずれかが<code>null</code>の場合
	 * @exception IllegalArgumentException 各種パラメータが不正な場合
	 */
	public VDRSystemEvent(VDROccurrenceId occurrenceID, VDRSystemStatus systemStatus)
			throws NullPointerException, IllegalArgumentException {
		super(occurrenceID);
		// This check follows super(), so the superclass checks on the occurrence ID run before the
		// status is examined.
		if (null == systemStatus) {
			throw new NullPointerException("SystemStatus is null");
		}
		status = systemStatus;
	}
	
	/**
	 * {@code false}を返します。
	 * @see jp.co.obsarex.vdr.event.VDREvent#isTypeMatch(jp.co.melco.wrc.net.gnp.GNPDataTag)
	 */
	public boolean isTypeMatch(GNPDataTag tag) {
		// System events are not built from GNP tags, so every tag is reported as not matching.
		return false;
	}
	
	/**
	 * {@code null}を返します。
	 * @see jp.co.obsarex.vdr.event.VDREvent#parse(Date, String, GNPDataTag)
	 */
	public VDREvent parse(Date date,String agent,GNPDataTag tag) throws NullPointerException, IllegalArgumentException {
		// Any one of the three being null is logged with its stack trace and rethrown. Non-null
		// input still returns null, because this type is never parsed from a tag.
		if (null == date || null == agent || null == tag) {
			final NullPointerException e = new NullPointerException("Agent is null");
			LOGGER.error(e, e);
			throw e;
		}
		return null;
	}
	
	/**
	 * {@link VDREventCategory#SYSTEM}を返します。
	 * @see jp.co.obsarex.vdr.event.VDREvent#getEventCategory()
	 */
	@Override
	public VDREventCategory getEventCategory() {
		return VDREventCategory.SYSTEM;
	}

	/**
	 * {@link VDREventStatus}を返します。
	 * @see jp.co.obsarex.vdr.event.VDREvent#getEventStatus()
	 */
	@Override
	public VDREventStatus getEventStatus() {
		// Never null, because the constructor rejects null. The value is always one of the
		// VDRSystemStatus constants, since that class has only a private constructor.
		return status;
	}
	
	/**
	 * {@code null}を返します。
	 * @see jp.co.obsarex.vdr.event.VDREvent#getName()
	 */
	@Override
	public String getName() {
		return null;
	}
	
	/* (非 Javadoc)
	 * @see jp.co.obsarex.vdr.event.VDREvent#getContents()
	 */
	@Override
	public String getContents() {
		// A state change gives "<id>:STATUS_TRANSITION".
		return getId().toString() + ":" + status.toString();
	}
}
