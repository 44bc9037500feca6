/*
 * Wraps an alert status string made of a code, a colon and a description, and offers predefined
 * instances plus a lookup by exact text. getTopString returns the code part before the first
 * colon, and parseStatus searches the STATUS array. VDRAlert.parse builds its statuses with the
 * public constructor from the fourth pipe-separated field rather than through parseStatus. Because
 * equals is not overridden, statuses are matched by text or by getTopString, not by equals.
 */
package jp.co.obsarex.vdr.event;

import org.apache.log4j.Logger;

/**
 * VDRのアラートステータスを保持します。（定義済みインスタンスをフィールドとして利用可）
 */
public final class VDRAlertStatus implements VDREventStatus {
    /**
     * 狀態名稱之分隔符號*
     */
    public static final String DLMT = ":";

    /**
     * 狀態　Normality.
     */
    public static final VDRAlertStatus STATUS_N = new VDRAlertStatus("N:normal");

    /**
     * 狀態　Active-Unacknowledged.
     */
    public static final VDRAlertStatus STATUS_W_V = new VDRAlertStatus("V:active-unacknowledged");

    /**
     * 狀態　Active-Silenced.
     */
    public static final VDRAlertStatus STATUS_W_S = new VDRAlertStatus("S:active-silenced");

    /**
     * 狀態　Active-Acknowledged.
     */
    public static final VDRAlertStatus STATUS_W_A = new VDRAlertStatus("A:active-acknowledged (or active)");
    /**
     * 狀態　Active-Acknowledged or Active
     */
    public static final VDRAlertStatus STATUS_W_A_NON_BAM = new VDRAlertStatus("A:active-acknowledged or active");
    /**
     * 狀態　Active-Acknowledged
     */
    public static final VDRAlertStatus STATUS_W_A_BAM = new VDRAlertStatus("A:active-acknowledged");

    /**
     * 狀態　Active.
     */
    public static final VDRAlertStatus STATUS_C_A = new VDRAlertStatus("A':active (caution/emergency alarms)");

    /**
     * 狀態　Active-Responsibility Transferred.
     */
    public static final VDRAlertStatus STATUS_W_O = new VDRAlertStatus("O:active-responsibility transferred");

    /**
     * 狀態　Indication-Active.
     */
    public static final VDRAlertStatus STATUS_I_A = new VDRAlertStatus("I:active (Indication)");
    /**
     * 狀態   Rectifiled unacknowledged
     */
    public static final VDRAlertStatus STATUS_W_U = new VDRAlertStatus("U:Rectifiled unacknowledged");

    /**
     * VDRのアラート種別の種別を格納した配列です。.
     */
    public static final VDRAlertStatus[] STATUS = new VDRAlertStatus[] {STATUS_N, STATUS_W_V, STATUS_W_S, STATUS_W_A,
            STATUS_C_A, STATUS_I_A, STATUS_W_U, STATUS_W_O };

    /**
     * VDRのアラートステータスを指定して、配備します。
     *
     * @param name
     *            VDRアラートステータス（String）を指定します。 not null
     * @throws NullPointerException
     *             引数が null の場合スローされます。
     */
    public VDRAlertStatus(String name) throws NullPointerException {
        if (name == null) {
            NullPointerException npe = new NullPointerException("Argument is null");
            throw npe;
        }
        this.name = name;
    }

    /**
     * VDR Alert種別を保持します。
     */
    private final String name;

    /**
     * The constructor never uses this logger, so the static instances above can be built before it
     * is initialized.
     */
    private static final Logger LOGGER = Logger.getLogger(VDRAlertStatus.class);

    /**
     * VDRのアラートステータスを返します。
     */
    public String toString() {
        return this.name;
    }

    /**
     * VDRのアラートステータス(上部)を返します。
     */
    public String getTopString() {
        // Splits on the delimiter and keeps the first piece, so "A':active (caution/emergency
        // alarms)" gives "A'" and "N:normal" gives "N". A name with no colon comes back whole.
        String[] statusArray = this.name.split(DLMT);
        return statusArray[0];
    }

    /**
     * 指定された文字列から VDRAlertStatus を取得します。
     *
     * @param s
     *            文字列を指定します。 nullable
     * @return VDRAlertStatus
     * @throws IllegalArgumentException
     *             引数が不正な場合（VDRAlertStatus でない場合）スローされます。
     */
    public static VDRAlertStatus parseStatus(String s) throws IllegalArgumentException {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("parseStatus :" + s);
        }
        // Searches STATUS in array order for an exact match, case included, and returns the shared
        // instance it finds. Only statuses listed in that array can be found, so instances
        // declared outside it or built by the constructor are never returned.
        for (int i = 0; i < STATUS.length; i++) {
            if (STATUS[i].name.equals(s)) {
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug("Status is " + s);
                }
                return STATUS[i];
            }
        }
        // A null argument or one with no match ends here, because name.equals(null) is false for
        // every entry, so callers get IllegalArgumentException rather than NullPointerException.
        IllegalArgumentException iae = new IllegalArgumentException("Can't parse to AlertStatus [" + s + "]");
        throw iae;
    }
}
