/*
 * Holds an alert's numeric code and its instance string, checking the number's range and
 * formatting it once when the object is built. VDRAlert.parse builds one from the third
 * pipe-separated field: the part before the first comma is the number, and the part after it, when
 * present, is the instance. VDRAlert.getContents returns this object's padded text. The static
 * isAggregateInstance lets callers classify an instance string without building an object.
 */
package jp.co.obsarex.vdr.event;

import java.text.DecimalFormat;

/**
 * VDRのAlertNumberを保持します。
 */
public final class VDRAlertNumber {
    private final int _number;

    private final String _instance;

    private final String _text;

    /**
     * NumberからString
     */
    public static final DecimalFormat FORMAT = new DecimalFormat("0000");

    /**
     * 集約アラート時のInstance1
     */
    public static final String AGGREECATE_ALERT_INSTANCE_1 = "0";

    /**
     * 集約アラート時のInstance2
     */
    public static final String AGGREECATE_ALERT_INSTANCE_2 = "-1";

    /**
     * Legacyアラート時のInstance
     */
    public static final String LEGACY_ALERT_INSTANCE = "";

    /**
     * AlertNumberを指定して、配備します。
     *
     * @param number
     *            アラートNumberを指定します。
     * @param instance
     *            アラートのInstanceを指定します。
     * @throws IllegalArgumentException
     *             Number が不正な場合
     */
    public VDRAlertNumber(int number, String instance) throws IllegalArgumentException {
        // The check runs before any field is set, so a rejected number leaves no object behind;
        // for example, -1 or 1000000 throws here.
        if (!isValidNumber(number)) {
            throw new IllegalArgumentException("AlertNumber isn't valid value[" + number + "]");
        }
        this._number = number;
        // Formatting once here makes toString a plain field read. FORMAT pads to at least four
        // digits and never truncates, so 7 gives "0007" and 123456 gives "123456".
        this._text = FORMAT.format(_number);

        this._instance = instance;
    }

    /**
     * アラートNumberが適切かを判断します。
     *
     * @param number
     *            アラートNumberを指定します。
     * @return アラートNumberが適切な場合、かつその場合に限り true
     */
    private boolean isValidNumber(int number) {
        return 0 <= number && number < 1000000;
    }

    /**
     * アラートNumberを返します。（４桁の文字列）
     *
     * @return アラートNumber
     */
    @Override
    public String toString() {
        return this._text;
    }

    /**
     * アラートNumberを返します。（ゼロサプレスした文字列）
     *
     * @return アラートNumber
     */
    public String toZeroSupString() {
        // Gives the same value without padding, so 7 gives "7"; a new formatter is built on each
        // call.
        DecimalFormat format = new DecimalFormat("0");
        return format.format(_number);
    }

    public String getInstance() {
        return this._instance;
    }

    /**
     * 引数のアラートインスタンスが集約アラート時のInstanceかどうかを返す
     * @param instence
     *            アラートのInstance
     * @return 集約アラート時のInstance場合は、trueを返す
     */
    public static boolean isAggregateInstance(String instence) {
        // Matches the text exactly, case included, against the two constants, so "0" and "-1" give
        // true while "1" gives false. Null also gives false, because equals on a constant does not
        // throw for null.
        if (AGGREECATE_ALERT_INSTANCE_1.equals(instence) || AGGREECATE_ALERT_INSTANCE_2.equals(instence)) {
            return true;
        }
        else {
            return false;
        }
    }
    
    public boolean isAggregateInstance() {
        return isAggregateInstance(this._instance);
    }

}
