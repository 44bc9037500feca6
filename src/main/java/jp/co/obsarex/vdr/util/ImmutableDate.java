package jp.co.obsarex.vdr.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Date型の日時について保持します。こちらのクラスはimmutableです。
 * dateはprivateであり、外部からの変更はできません。
 * 日時の表示規則については変更可能ですが、クラス内部のスコープです。
 *
 */
public final class ImmutableDate {

    /** 日付 */
    private final Date date;

    /** 日付文字列 */
    private final String dateString;

    /** 時間の表示形式 */
    private static final SimpleDateFormat TIME_FORMATTER =
        new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");

    /**
     * コンストラクタ
     *
     * 現在時刻を表すインスタンスを作成します。
     */
    public ImmutableDate() {
        this(new Date());
    }

    /**
     * コンストラクタ
     *
     * @param millis Date型の日付をミリ秒で指定する必要があります。
     */
    public ImmutableDate(long millis) {
        this(new Date(millis));
    }

    /**
     * Date型の日付をコピーして保持します。
     *
     * @param date Date型の日付をセットします。
     * @throws NullPointerException date is null.
     */
    public ImmutableDate(Date date) throws NullPointerException {

        if (null == date) {
            throw new NullPointerException("Date is null");
        }

        // Copies the Date so that later changes to the caller's object do not reach this instance.
        this.date = new Date(date.getTime());
        // Formatted once with the pattern dd/MM/yyyy HH:mm:ss in the default time zone, and
        // toString returns this unchanged.
        synchronized (TIME_FORMATTER) {
            this.dateString = TIME_FORMATTER.format(this.date);
        }
    }

    /**
     * 指定の時刻より後かをチェックします。
     *
     * @param when 調べる時刻
     * @return 時刻が指定の時刻より後の場合のみtrue
     */
    public boolean after(ImmutableDate when) {
        // A null argument throws NullPointerException.
        return this.date.after(when.date);
    }

    /**
     * 指定の時刻より前かをチェックします。
     *
     * @param when 調べる時刻
     * @return 時刻が指定の時刻より前の場合のみtrue
     */
    public boolean before(ImmutableDate when) {
        return this.date.before(when.date);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int hashCode() {
        // Uses the same hash as the wrapped Date, which matches equality by millisecond value.
        return this.date.hashCode();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj instanceof ImmutableDate) {
            return (this.getTime() == ((ImmutableDate) obj).getTime());
        } else {
            // Only another ImmutableDate can be equal, so that equality stays symmetric.
            return false;
        }
    }

    /**
     * 日時をミリ秒で取得します。
     *
     * @return long
     */
    public long getTime() {
        return this.date.getTime();
    }

    /**
     * ImmutableDateを文字列に変換します。
     *
     * {@inheritDoc}
     * @return formatter.format(date)で作成された文字列を返します。
     */
    @Override
    public String toString() {
        return this.dateString;
    }

    /**
     * ImmutableDateからDateに変換し返します。
     *
     * @return Date型に変換して返します。
     */
    public Date toDate() {
        // Returns a copy so that callers cannot change the held date.
        return (Date) this.date.clone();
    }
}
