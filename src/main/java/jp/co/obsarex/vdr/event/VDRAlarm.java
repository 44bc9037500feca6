/*
 * Models one alarm reported by a VDR unit as a VDREvent whose number, name, status and category
 * are fixed at construction, plus a mutable collected flag. isTypeMatch tests whether incoming GNP
 * data belongs to this kind of event by its tag's typeId. parse turns a pipe-separated value into
 * a new VDRAlarm rather than changing the receiver. The getters expose the fields through the
 * VDROccurrence-style accessors, with getContents giving the zero-padded alarm number.
 * setCollected can only switch the flag on; nothing in this class resets it.
 */
package jp.co.obsarex.vdr.event;

import java.util.Date;

import jp.co.melco.wrc.net.gnp.GNPDataTag;

import org.apache.log4j.Logger;

/***
 * An alarm occurred at VDR Unit.
 * @filename  VDRAlarm.java
 * */
public final class VDRAlarm extends VDREvent {
 	private static final Logger LOGGER = Logger.getLogger(VDRAlarm.class);
	
	private final VDRAlarmNumber number;
	private final String name;
	private final VDRAlarmStatus status;
	final VDREventCategory eventType;
	
    private boolean isCollected = false;
	
	public VDRAlarm(VDROccurrenceId anId,
	                VDRAlarmNumber aNumber,
	                String aName,
	                VDRAlarmStatus aStatus,
	                VDREventCategory aType) throws NullPointerException, IllegalArgumentException {
		super(anId);
		if(null == anId || null == aNumber || null == aName || null == aStatus) {
			NullPointerException npe = new NullPointerException("Agent is null");
			LOGGER.error(npe, npe);
			throw npe;
		}
		if(!isValidName(aName)) {
			IllegalArgumentException iae = new IllegalArgumentException("AlarmName isn't valid value[" + aName + "]");
			LOGGER.error(iae, iae);
			throw iae;
		}
        number = aNumber;
		name = aName;
		status = aStatus;
		eventType = aType;
	}
	
	/**
	 * TODO : 実際にCVSを確認して有効な値かどうかを調べる
	 * @param aName
	 * @return
	 */
	private boolean isValidName(String aName) {
        return true;
	}
	
	/**
	 * VDRAgentでの受信時のデータがアラームの種別に該当するかどうかを調べる。
	 * @override VDROccurrence.isTypeMatch
	 * @param   aTag Type Tag (Typeのみチェックする)
	 * @return  実引数のアラームと種別が同じか否か
	 * */
	public boolean isTypeMatch(GNPDataTag aTag) {
	    int alarmTag = 500;
	    boolean result = false;
	    if(null != aTag) {
	        // For example, a tag whose typeId is 500 gives true, while a null tag gives false
	        // instead of throwing.
	        result = (alarmTag == aTag.typeId);
	    }
		return result;
	}
	
	/**
	 * @param   aDate, aValue, aTag
	 * @return  パースできればその値が、できない場合はnullが返る。
	 * @override  VDROccurrence.parse
	 * */
	public VDREvent parse(Date aDate, String aValue, GNPDataTag aTag) throws NullPointerException, IllegalArgumentException {
	    if (null == aDate || null == aValue || null == aTag) {
			NullPointerException npe = new NullPointerException("Agent is null");
			LOGGER.error(npe, npe);
			throw npe;
	    }
	    if (LOGGER.isDebugEnabled()) {
	        LOGGER.debug("Receive value: " + aValue);
	    }
	    
	    // "種別|名称|番号|状態" の順に並ぶ
	    int eventIndex = 0;
	    int contentIndex = 1;
	    int noIndex = 2;
	    int statusIndex = 3;
	    // String.split drops trailing empty fields, so "A|Name|7|" yields three tokens and is
	    // rejected below; fields past the fourth are ignored.
	    String[] token = aValue.split("\\|");
	    if (null == token || token.length < 4) {
	        LOGGER.warn("Illegal data: " + aValue);
	        return null;
	    }
	    
	    VDROccurrenceDate occurrenceDate = new VDROccurrenceDate(aDate);
	    VDRAlarmStatus status  = VDRAlarmStatus.parseStatus(token[statusIndex]);
	    // The id is built from the raw number text, while the alarm number below is parsed from
	    // the same field.
	    VDROccurrenceId id = new VDROccurrenceId(token[noIndex], occurrenceDate);
	    String evntTypeName = token[eventIndex];
	    // A non-numeric field throws NumberFormatException, and a value outside 0 to 999 makes
	    // VDRAlarmNumber throw IllegalArgumentException; for example "Fire|Smoke|7|..." gives
	    // number 7, name "Smoke" and a category built from "Fire".
	    int alarmNumber = Integer.parseInt(token[noIndex]);
	    String alarmName = token[contentIndex];
	    VDREventCategory eventType = new VDREventCategory(evntTypeName);
	    return new VDRAlarm(id,
	                       new VDRAlarmNumber(alarmNumber),
	                       alarmName,
	                       status,
	                       eventType);
	}
	
	/**
	 * @override VDROccurrence.getEventCategory
	 * */
	public VDREventCategory getEventCategory() {
		return eventType;
	}
	
	/**
	 * @override VDROccurrence.getEventStatus
	 * */
	public VDREventStatus getEventStatus() {
		return status;
	}
	
	/**
	 * @override VDROccurrence.getContents
	 * */
	public String getContents() {
		// Returns the three-digit form, so alarm 7 gives "007".
		return number.toString();
	}
	
	public VDRAlarmNumber getAlarmNumber() {
		return number;
	}
	
	public String getAlarmName() {
		return name;
	}

	/**
	 * @override VDROccurrence.getName
	 * */
	public String getName() {
		// Same value as getAlarmName.
		return name;
	}

    public boolean isCollectedLog() {
        return isCollected;
    }

    public void setCollected() {
        isCollected = true;
    }

}
