package jp.co.obsarex.vdr.event;

import java.util.Date;

import jp.co.melco.wrc.net.gnp.GNPDataTag;

import org.apache.log4j.Logger;

/**
 * VDRイベントを定義します。
 */
public abstract class VDREvent implements VDROccurrence {
    private static final Logger LOGGER = Logger.getLogger(VDREvent.class);

    /**
     * Never null, because the constructor rejects null before any subclass code runs.
     */
    private final VDROccurrenceId id;

    /**
     * VDROrrucurence を配備します。
     *
     * @param id
     *            発生IDを指定します。
     * @throws NullPointerException
     *             引数が null の場合スローされます。
     */
    public VDREvent(VDROccurrenceId id) throws NullPointerException {
        if (null == id) {
            NullPointerException npe = new NullPointerException("Argument is null");
            LOGGER.error(npe, npe);
            throw npe;
        }

        this.id = id;
    }

    /**
     * 発生IDを返します。
     *
     * @return 発生IDを返します。
     */
    public final VDROccurrenceId getId() {
        // This id is the key in VDROccurrenceSet, so two events with equal ids replace each other
        // there.
        return this.id;
    }

    /**
     * 発生時刻を返します。
     *
     * @return 発生時刻を返します。
     */
    public final VDROccurrenceDate getTime() {
        // The occurrence time is the one carried by the id, not a separate field.
        return this.id.getTime();
    }

    /**
     * イベント種別を返します。
     *
     * @return　イベント種別
     */
    public abstract VDREventCategory getEventCategory();

    /**
     * イベント ステータスを返します。
     *
     * @return イベント ステータス
     */
    public abstract VDREventStatus getEventStatus();

    /**
     * イベント 記事を返します。
     *
     * @return イベント 記事
     */
    public abstract String getContents();

    /**
     * 名前を返します。
     *
     * @return 名前
     */
    public abstract String getName();

    /**
     * 指定されたGNPデータがこのクラスのタイプに一致するかどうかを返します。
     *
     * @param tag
     *            GNPデータを指定します。
     * @return 指定されたタイプに一致する場合、かつその場合に限り ture
     */
    public abstract boolean isTypeMatch(GNPDataTag tag);

    /**
     * GNPデータからVDREventを生成します。
     *
     * @param arriveDate
     *            VDRイベントの到達時刻を指定します。 not null
     * @param value
     *            VDRイベントから取得したメッセージを指定します。 not null
     * @param tag
     *            VDRイベントから取得したメタデータを指定します。 not null
     * @return VDREvent
     * @throws NullPointerException
     *             引数が null の場合
     * @throws IllegalArgumentException
     *             引数が不正な場合
     */
    public abstract VDREvent parse(Date arriveDate, String value, GNPDataTag tag);
}
