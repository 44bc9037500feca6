/*
 * Wraps an event category name as an immutable value and provides predefined instances. The three
 * alert categories are public, while the other five are package-private and are returned directly
 * by event classes in this package, such as VDROperationEvent and VDRMaintenanceEvent.
 * VDRAlert.parse and VDREventOther.parse create new instances from the first pipe-separated field.
 * Because equals is not overridden, a parsed "A" is not equal to ALERT_A, so compare toString()
 * values.
 */
package jp.co.obsarex.vdr.event;

import org.apache.log4j.Logger;

/**
 * VDRのイベント種別を保持します。（定義済みインスタンスをフィールドとして利用可）
 */
public final class VDREventCategory {

    /**
     * This is placed ahead of the constants because the constructor logs through it, and static
     * fields are initialized in the order they are written.
     */
    private static final Logger LOGGER = Logger.getLogger(VDREventCategory.class);
    /**
     * アラート種別A.
     */
    public static final VDREventCategory ALERT_A = new VDREventCategory("A");

    /**
     * アラート種別B.
     */
    public static final VDREventCategory ALERT_B = new VDREventCategory("B");
    
    /**
     * アラート種別C.
     */
    public static final VDREventCategory ALERT_C = new VDREventCategory("C");

    /**
     * イベント種別 EVENT.
     */
    static final VDREventCategory EVENT = new VDREventCategory("EVENT");

    /**
     * イベント種別 OPERATION.
     */
    static final VDREventCategory OPERATION = new VDREventCategory("OPERATION");

    /**
     * イベント種別 電源
     */
    static final VDREventCategory POWER = new VDREventCategory("POWER");
    
    /**
     * イベント種別 メインテナンス
     */
    static final VDREventCategory MAINTENANCE = new VDREventCategory("MAINTENANCE");

    /**
     * イベント種別 システム
     */
    static final VDREventCategory SYSTEM = new VDREventCategory("SYSTEM");

    /**
     * VDRイベント種別を指定して、配備します。
     *
     * @param name
     *            VDRイベント種別名称を指定します。 not null
     * @throws NullPointerException
     *             引数が null の場合スローされます。
     */
    public VDREventCategory(String name) throws NullPointerException {

        if (null == name) {
            NullPointerException npe = new NullPointerException("Argument is null");
            LOGGER.error(npe, npe);
            throw npe;
        }

        this.name = name;
    }

    /**
     * VDRイベント種別名称を返します。
     *
     * @return VDRイベント種別名称を返します。
     */
    public String toString() {
        return this.name;
    }

    /**
     * VDRイベント種別を保持します。
     */
    private final String name;
}
