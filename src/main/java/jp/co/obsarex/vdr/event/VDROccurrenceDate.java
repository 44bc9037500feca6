/*
 * An immutable timestamp that keeps its own copy of a Date together with that date's formatted
 * text. Equality and the hash code follow the millisecond value, and comparison with another
 * instance is chronological.
 */
package jp.co.obsarex.vdr.event;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 発生日時を定義します。
 * 
 * @bean
 */
public final class VDROccurrenceDate implements Comparable {
    private final Date date;

    private final String str;

    /**
     * The pattern is day/month/year hours:minutes:seconds:milliseconds, formatted in the JVM's
     * default time zone. Each instance has its own formatter, used only in the constructor.
     */
    private final SimpleDateFormat sf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss:SSS");

    /**
     * Date を使用して、配備します。
     * 
     * @param date
     *            Date を指定します。
     * @throws NullPointerException
     *             date が null の場合
     */
    public VDROccurrenceDate(Date date) {
        if (null == date) {
            throw new NullPointerException("Date is null");
        }

        // Copying the milliseconds means later changes to the caller's Date cannot alter this
        // value or its hash.
        this.date = new Date(date.getTime());

        str = sf.format(this.date);
    }

    /**
     * 日時文字列を返します。
     * 
     * @return 日付文字列を返します。
     */
    public String toString() {
        return this.str;
    }

    /**
     * 比較します。
     * 
     * @return 比較が等しい場合、かつその場合に限りtrue
     */
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else {
            boolean b = false;
            if (obj instanceof VDROccurrenceDate) {
                VDROccurrenceDate dateImp = (VDROccurrenceDate) obj;
                b = this.date.equals(dateImp.date);
            }
            return b;
        }
    }

    /**
     * ハッシュ値を返します。
     */
    public int hashCode() {
        return date.hashCode();
    }

    /**
     * 比較します。
     * 
     * @return 比較の結果を返します。
     */
    public int compareTo(Object other) {
        if (other instanceof VDROccurrenceDate) {
            return this.date.compareTo(((VDROccurrenceDate) other).date);
        } else {
            // An argument of any other type is compared by text, and because this text starts with
            // the day, the ordering is by day before month and year. A null argument throws
            // NullPointerException here.
            return toString().compareTo(other.toString());
        }
    }
}
