/*
 * Base for power-control events that fixes the category to POWER and leaves status, contents and
 * name to subclasses. isTypeMatch never matches a tag, so no event of this category is built from
 * tag data.
 */
package jp.co.obsarex.vdr.event;

import java.util.Date;

import jp.co.melco.wrc.net.gnp.GNPDataTag;

import org.apache.log4j.Logger;

/**
 * <p>
 * 電源制御イベントを表す抽象クラスです。
 * 
 */
public abstract class VDRPowerEvent extends VDREvent {

	/** ロガー */
	private static final Logger LOGGER = Logger.getLogger(VDRPowerEvent.class);
	
	/**
	 * コンストラクタ
	 * @param occurrenceID 発生ID
	 * @throws NullPointerException 引数が<code>null</code>の場合
	 */
	public VDRPowerEvent(VDROccurrenceId occurrenceID) throws NullPointerException {
		super(occurrenceID);
	}

	/**
	 * {@link VDREventCategory#POWER}を返します。
	 * @see jp.co.obsarex.vdr.event.VDREvent#getEventCategory()
	 */
	@Override
	public final VDREventCategory getEventCategory() {
		return VDREventCategory.POWER;
	}
	
	
	public boolean isTypeMatch(GNPDataTag tag) {
		return false;
	}
	
	public VDREvent parse(Date date,String agent,GNPDataTag tag) throws NullPointerException, IllegalArgumentException {
		// A null in any of the three arguments, not only the agent, is logged and rethrown with
		// the same message.
		if (null == date || null == agent || null == tag) {
			final NullPointerException e = new NullPointerException("Agent is null");
			LOGGER.error(e, e);
			throw e;
		}
		// Valid arguments still yield null.
		return null;
	}
}
