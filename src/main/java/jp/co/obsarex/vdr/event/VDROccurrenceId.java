package jp.co.obsarex.vdr.event;

/**
 * VDRで発生したイベントを一意に識別するためのクラスです。
 *
 * @bean
 */
public final class VDROccurrenceId {
    private final String _label;

    private final VDROccurrenceDate _date;

    /**
     * VDROccureceId を配備します。
     *
     * ここではLabelの値を保持するのみで不正値などは特にチェックは行わない。
     *
     * @param label
     *            Identifier に利用するラベルを指定します。 not null
     * @param date
     *            Identifier に利用する日付を指定します。 not null
     * @throws NullPointerException
     *             引数が null の場合
     * @throws IllegalArgumentException
     *             引数が不正な場合（未準備）
     */
    public VDROccurrenceId(String label, VDROccurrenceDate date) throws NullPointerException, IllegalArgumentException {
        if (null == label) {
            throw new NullPointerException("Label is null");
        }

        if (null == date) {
            throw new NullPointerException("Date is null");
        }

        if (!isValidIdValue(label)) {
            throw new IllegalArgumentException("Label isn't valid value[" + label + "]");
        }

        // Any non-null label is kept as it is, and "" is allowed.
        this._label = label;
        this._date = date;
    }

    public VDROccurrenceDate getTime() {
        return this._date;
    }

    /**
     * Label が適切かを判断します。
     *
     * @param label
     *            Identifier に利用するラベルを指定します。
     * @return Label が適切な場合、かつその場合に限り true
     */
    private boolean isValidIdValue(String label) {
        return true;
    }

    /**
     * オブジェクトの一致性を返します。
     *
     * @param anObject
     *            比較対象のオブジェクト
     * @return 一致する場合、かつその場合に限り true
     */
    public boolean equals(Object anObject) {
        if (this == anObject) {
            return true;
        }

        boolean result = false;
        if (anObject instanceof VDROccurrenceId) {
            VDROccurrenceId anIdentifier = (VDROccurrenceId) anObject;
            // Equal only when the labels match and the instants match to the millisecond.
            result = _label.equals(anIdentifier._label) && _date.equals(anIdentifier._date);
        }

        return result;
    }

    /**
     * ラベルと日時を ':' で繋いだ文字列を返します。
     */
    public String toString() {
        return _label + ":" + _date;
    }

    /**
     * ハッシュ値を返します。
     */
    public int hashCode() {
        // The sum of both parts, consistent with equals. Ids with the same label and arrival time
        // collide as map keys.
        return _label.hashCode() + _date.hashCode();
    }
}
