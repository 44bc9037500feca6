/*
 * Represents one AIS message as a VDR event whose content is a loose map of named attributes.
 * createShipEvent builds a VDOEvent or VDMEvent from a caller's map and stamps it with the current
 * time. setAttribute and setAttributes wrap any MMSI value in AISEventID, so ship identities
 * compare by their text form. getMessageType tells the two subclasses apart, and the event methods
 * report a fixed category and name.
 */
package jp.co.obsarex.vdr.event;

import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import jp.co.obsarex.vdr.ui.ais.model.IAttributeMap;
import jp.co.melco.wrc.net.gnp.GNPDataTag;

import org.apache.log4j.Logger;

/**
 * AISのイベントクラス
 */
public class AISEvent extends VDREvent implements IAttributeMap {

    /**
     * ロガー
     */
    private static final Logger LOGGER = Logger.getLogger(AISEvent.class);

    /**
     * Key under which createShipEvent expects an Integer. A missing entry, or any value other than
     * AIS_VDO_MSG, gives a VDMEvent.
     */
    public static final String EVENT_TYPE = "EventType";	// [Integer] イベントのタイプ

    public static final int AIS_INVALID_MSG = -1;	//無効メッセージ
    public static final int AIS_VDO_MSG = 0;		//VDOメッセージ
    /**
     * Holds the same value, 1, as AIS_EVENT_MSG1, so the number alone does not say which of the
     * two meanings is meant.
     */
    public static final int AIS_VDM_MSG = 1;		//VDMメッセージ
    public static final int AIS_EVENT_MSG1 = 1;		//メッセージ1
    public static final int AIS_EVENT_MSG2 = 2;		//メッセージ2
    public static final int AIS_EVENT_MSG3 = 3;		//メッセージ3
    public static final int AIS_EVENT_MSG4 = 4;		//メッセージ4
    public static final int AIS_EVENT_MSG5 = 5;		//メッセージ5
    public static final int AIS_EVENT_MSG6 = 6;		//メッセージ6
    public static final int AIS_EVENT_MSG7 = 7;		//メッセージ7
    public static final int AIS_EVENT_MSG8 = 8;		//メッセージ8
    public static final int AIS_EVENT_MSG9 = 9;		//メッセージ9
    public static final int AIS_EVENT_MSG10 = 10;	//メッセージ10
    public static final int AIS_EVENT_MSG11 = 11;	//メッセージ11
    public static final int AIS_EVENT_MSG12 = 12;	//メッセージ12
    public static final int AIS_EVENT_MSG13 = 13;	//メッセージ13
    public static final int AIS_EVENT_MSG14 = 14;	//メッセージ14
    public static final int AIS_EVENT_MSG15 = 15;	//メッセージ15
    public static final int AIS_EVENT_MSG16 = 16;	//メッセージ16
    public static final int AIS_EVENT_MSG17 = 17;	//メッセージ17
    public static final int AIS_EVENT_MSG18 = 18;	//メッセージ18
    public static final int AIS_EVENT_MSG19 = 19;	//メッセージ19
    public static final int AIS_EVENT_MSG20 = 20;	//メッセージ20
    public static final int AIS_EVENT_MSG21 = 21;	//メッセージ21
    public static final int AIS_EVENT_MSG22 = 22;	//メッセージ22
    public static final int AIS_EVENT_MSG23 = 23;	//メッセージ23
    public static final int AIS_EVENT_MSG24 = 24;	//メッセージ24
    public static final int AIS_EVENT_MSG25 = 25;	//メッセージ25
    public static final int AIS_EVENT_MSG26 = 26;	//メッセージ26
    public static final int AIS_EVENT_MSG27 = 27;	//メッセージ27


    /**
     * イベントマップ
     */
    private static Map eventMap = new Hashtable();


    /**
     * イベント種別
     */
    private final VDRAlertStatus status;

    /**
     * 属性値のマップ
     */
    Map attributes = new HashMap();

    static {
        // Only the LON key is registered here. The map is static and shared by every instance.
        eventMap.put("LON", "Longitude");
    }

    /**
     * Wraps an MMSI or user ID so that equality and hashing go by uid.toString(). IDs built from
     * Integer 123 and from String "123" are equal and hash alike. A null uid makes toString,
     * equals and hashCode throw NullPointerException.
     */
    static class AISEventID {
        Object uid;

        AISEventID(Object uid) {
            this.uid = uid;
        }

        public String toString() {
            return uid.toString();
        }

        public boolean equals(Object other) {
            // Compares against other.toString(), so an AISEventID also equals a plain String with
            // the same text. The reverse comparison, made from the String side, is false.
            return (null != other && 0 == toString().compareTo(other.toString()));
        }

        /**
         * Hashes the same text that equals compares, so equal IDs land in the same HashMap bucket.
         */
        public int hashCode() {
            return toString().hashCode();
        }
    }

    /**
     * コンストラクタ
     * @see VDREvent#VDREvent(VDROccurrenceId)
     */
    public AISEvent(AISEvent event){
        // Copies the source's status reference and makes a new attribute map holding the same
        // values. The map is new, but values such as AISEventID objects are shared.
        super(event.getId());
        this.status = event.status;
        attributes.putAll(event.attributes);

    }

    protected AISEvent(VDROccurrenceId aId) {
        super(aId);
        // Events built through this constructor carry no status, so getEventStatus returns null
        // for them.
        this.status = null;
    }

    // package scoped functions
    //

    void setUserID(Object uid) {
        // Wrapped here because setAttribute wraps only the MMSI key; a value under "ID" is
        // otherwise stored as given.
        setAttribute("ID", new AISEventID(uid));
    }

    public int getMessageType()
    {
        int aMsgType = AIS_INVALID_MSG;
        boolean aChkVDOMsg;
        boolean aChkVDMMsg;

        // VDOEvent is tested first. An instance of neither subclass, such as the plain AISEvent
        // that AISEventParser can return, keeps AIS_INVALID_MSG, which is -1.
        aChkVDOMsg = this instanceof VDOEvent;
        aChkVDMMsg = this instanceof VDMEvent;

        //VDOメッセージの場合
        if( aChkVDOMsg )
        {
            aMsgType = AIS_VDO_MSG;
        }
        //VDMメッセージの場合
        else if( aChkVDMMsg )
        {
            aMsgType = AIS_VDM_MSG;
        }

        return aMsgType;
    }

    // below for VDRMessage implementation
    //
    public boolean isTypeMatch(GNPDataTag aTag) {
    	// True only for a non-null tag whose typeId is 500. A null tag gives false instead of
    	// throwing.
    	if(null != aTag && 500 == aTag.typeId)
        {
           return true;
        }
        else
        {
           return false;
        }
    }

    // below for VDREvent implementation
    //
    public VDREvent parse(Date aDate, String aContent, GNPDataTag aTag)
    	throws NullPointerException, IllegalArgumentException
    {
        // Gives no event here. AIS events are built by AISEventParser and createShipEvent instead.
        return null;
    }

    public VDREventStatus getEventStatus() {
        return status;
    }

    public String getContents() {
        // Reads the Name attribute, so a missing one prints as "null" before the colon.
        return getAttribute("Name") + ":" + status.toString();
    }

    public VDREventCategory getEventCategory() {
        return VDREventCategory.EVENT;
    }

    /**
     * Example: a map with Label "A", EventType 0 and MMSI 123 gives a VDOEvent. Its id uses "A"
     * and the current time, its MMSI becomes an AISEventID reading "123", and its Time/Date is
     * that same instant.
     */
    public final static AISEvent createShipEvent( Map aMap )
    {
        String aLabel;

        // One Date serves both the occurrence id and the Time/Date attribute, so the two always
        // match.
        Date aDate = new java.util.Date();
        VDROccurrenceDate aOccurDate = new VDROccurrenceDate(aDate);

        Integer aType;
        AISEvent aEvent = null;
        aLabel = (String)aMap.get( "Label" );
        // A missing label becomes the empty string so that the id can still be built.
        if ( null == aLabel ) {
            aLabel = "";
        }
        VDROccurrenceId aId = new VDROccurrenceId( aLabel, aOccurDate );

        // A non-Integer EventType value makes this cast throw ClassCastException. The comparison
        // with AIS_VDO_MSG unboxes the Integer, so the value 0 picks VDO whichever Integer
        // instance holds it.
        if ( null == (aType = (Integer)aMap.get( EVENT_TYPE )) ) {
            //TODO データ種別がとれていない場合に、VDMとしてよいか確認。
            aEvent = new VDMEvent( aId );
        } else if ( aType == AIS_VDO_MSG ) {
            aEvent = new VDOEvent( aId );
        } else {
            //TODO データ種別が取れているが、VDMまたはVDOにあてはまらない場合にVDMとしてよいかどうか確認。
            aEvent = new VDMEvent( aId );
        }
        // Copies every entry of the caller's map first. Time/Date is set afterwards, so it
        // overrides any Time/Date the map carried.
        aEvent.setAttributes( aMap );
        aEvent.setAttribute( "Time/Date", aDate );

        return aEvent;
    }

    public Object getAttribute(String aKey) {
        return attributes.get(aKey);
    }


    public void setAttribute(String aKey, Object aValue) {
        try {
            Object aTarget = aValue;
            // The key match ignores case, so "mmsi" and "MMSI" are both wrapped, but each is
            // stored under the key exactly as given. A null key throws here; the catch prints the
            // stack trace and nothing is stored.
            if (aKey.equalsIgnoreCase("MMSI")) {
                aTarget = new AISEventID(aValue);
            }
            attributes.put(aKey, aTarget);
        } catch (Exception e) {
             e.printStackTrace();
        }
    }

    /**
     * すべての属性値の設定
     * @param aMap 設定する属性値の連想配列
     */
    protected void setAttributes(Map aMap) {
        // Copies every entry with putAll, then replaces the MMSI entry with its wrapped form. Only
        // the exact key "MMSI" is checked here, unlike setAttribute, which ignores case.
        attributes.putAll(aMap);
        Object uid = aMap.get( "MMSI" );
        if ( uid != null ) {
            AISEventID id = new AISEventID( uid );
            attributes.put( "MMSI", id );
        }
    }

    /**
     * Returns the live map, so any change the caller makes alters this event's attributes.
     */
    public Map getAttributes() {
        return attributes;
    }

    /**
     * イベント種別の取得
     * @return "AISEvent" AISのクラス名
     */
    public String getName() {
        return "AISEvent";
    }

    /**
     * 比較
     * <b>何もしない</b>
     * @return 常に0
     * @param aObj 任意のオブジェクト
     */
    public int compareTo(Object aObj) {
        return 0;
    }

    /**
     * 属性の表示(デバッグ用)
     */
    public void displayAttributes()
    {
        // Logs each entry's value at info level, in HashMap order, which is not insertion order.
        for ( Iterator iter = attributes.keySet().iterator(); iter.hasNext();  )
        {
        	String key = (String)iter.next();
            LOGGER.info("key = " + attributes.get( key ) );
        }
    }

}
