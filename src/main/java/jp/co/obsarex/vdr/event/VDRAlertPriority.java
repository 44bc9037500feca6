/*
 * Wraps an alert priority label as an immutable value, with four predefined instances collected in
 * TYPES. VDRAlert.parse does not look anything up in TYPES; it builds a new instance from the
 * fifth pipe-separated field. The class does not override equals, so two instances with the same
 * label are not equal, and callers should compare their toString() results instead.
 */
package jp.co.obsarex.vdr.event;

import org.apache.log4j.Logger;

/**
 * VDRのAlert種別を保持します。（定義済みインスタンスをフィールドとして利用可）
 */
public final class VDRAlertPriority {
    /**
     * This is declared before the static instances because the constructor logs through it, and
     * static fields are initialized in the order they are written.
     */
    private static final Logger LOGGER = Logger.getLogger(VDRAlertPriority.class);
    
    /**
     * Alarm
     */
    public static final VDRAlertPriority ALARM = new VDRAlertPriority("Alarm");

    /**
     * Warning
     */
    public static final VDRAlertPriority WARNING = new VDRAlertPriority("Warning");

    /**
     * Caution
     */
    public static final VDRAlertPriority CAUTION = new VDRAlertPriority("Caution");

    /**
     * Indication
     */
    public static final VDRAlertPriority INDICATION = new VDRAlertPriority("Indication");

    /**
     * Alert種別を格納した配列です。.
     */
    public static final VDRAlertPriority[] TYPES = new VDRAlertPriority[] {ALARM, WARNING, CAUTION, INDICATION };
    
    /**
     * VDRのAlert種別を指定して、配備します。
     *
     * @param name
     *            VDRAlert種別（String）を指定します。 not null
     * @throws NullPointerException
     *             引数が null の場合スローされます。
     */
    public VDRAlertPriority(String name) throws NullPointerException {

        if (null == name) {
            NullPointerException npe = new NullPointerException("Argument is null");
            LOGGER.error(npe, npe);
            throw npe;
        }

        this.name = name;
    }

    /**
     * VDRのAlert種別を返します。
     *
     * @return VDRAlert種別（String）を返します。
     */
    public String toString() {
        return this.name;
    }

    /**
     * VDR Alert種別を保持します。
     */
    private final String name;

}
