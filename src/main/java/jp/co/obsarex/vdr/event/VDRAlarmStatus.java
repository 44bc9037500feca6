/*
 * Defines the fixed set of alarm states, each named by a one-letter code, a colon and a
 * description. The shared constants are listed in STATUS, and parseStatus maps a full state name
 * back to the matching constant, so callers can compare states by identity. getTopString extracts
 * just the letter code.
 */
package jp.co.obsarex.vdr.event;

import org.apache.log4j.Logger;

/**
 * 警報の状態
 * 
 */
public final class VDRAlarmStatus implements VDREventStatus {

    /** 警報状態名の連結子 */
    public static final String DLMT = ":";
    /** 正常 */
    public final static VDRAlarmStatus STATUS_N = new VDRAlarmStatus("N:normal");
    /** 発生中・未承認 */
    public final static VDRAlarmStatus STATUS_W_V = new VDRAlarmStatus(
            "V:active-unacknowledged");
    /** 発生中・消音 */
    public final static VDRAlarmStatus STATUS_W_S = new VDRAlarmStatus(
            "S:active-silenced");
    /** 発生中・承認済み */
    public final static VDRAlarmStatus STATUS_W_A = new VDRAlarmStatus(
            "A:active-acknowledged or active");
    /** 復旧・未承認 */
    public final static VDRAlarmStatus STATUS_W_U = new VDRAlarmStatus(
            "U:rectifiled unacknowledged");
    /** 発生中・責任移譲 */
    public final static VDRAlarmStatus STATUS_W_O = new VDRAlarmStatus(
            "O:active-responsibility transferred");

    /** 状態種別の配列 */
    public final static VDRAlarmStatus[] STATUS = {STATUS_N, STATUS_W_V,
            STATUS_W_S, STATUS_W_A, STATUS_W_U, STATUS_W_O};

    /** 名称 */
    private final String name;
    
	/** log4j */
	private static final Logger LOGGER = Logger.getLogger(VDRAlarmStatus.class);

    /**
     * コンストラクタ
     * @param name  状態名
     * @throws NullPointerException 引数がnull
     */
    public VDRAlarmStatus(String name) throws NullPointerException {
        // Rejects null so that toString, getTopString and parseStatus never meet a null name.
        // Static fields initialize in text order, so this constructor runs for the constants
        // before LOGGER below is set and must not log.
        if (null == name) {
            throw new NullPointerException("Argument is null");
        }
        this.name = name;
    }

    /**
     * 文字列の取得
     * @return 状態名称
     */
    public String toString() {
        return this.name;
    }
    
    public String getTopString() {
    	// Returns the text before the first colon: "V:active-unacknowledged" gives "V". A name
    	// with no colon is returned whole.
    	return name.split(":")[0];
    }

    /**
     * 警報状態種別の取得
     * @param status  状態種別
     * @return 対応する警報状態種別
     * @throws IllegalArgumentException 引数値に該当するEvent種別が存在しない
     */
    public static VDRAlarmStatus parseStatus(String status)
            throws IllegalArgumentException {

    	if(LOGGER.isDebugEnabled()){
    		LOGGER.debug("parseStatus :" + status);
    	}
        // Needs the full name with exact case: "A:active-acknowledged or active" returns
        // STATUS_W_A, while "A" alone or a null argument reaches the throw below. Instances made
        // with the public constructor are not in STATUS, so they are never returned.
        for (int cnt = 0; cnt < STATUS.length; cnt++) {
            if (STATUS[cnt].name.equals(status)) {
            	if(LOGGER.isDebugEnabled()){
            		LOGGER.debug("Status is " + status);
            	}
                return STATUS[cnt];
            }
        }

        throw new IllegalArgumentException("Can't parse to AlarmStatus ["
                + status + "]");
    }
}
