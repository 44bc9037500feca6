package jp.co.obsarex.vdr.event;

import java.util.Date;

import jp.co.melco.wrc.net.gnp.GNPDataTag;

import org.apache.log4j.Logger;

/**
 * VDRのその他のイベントを保持します。
 */
public class VDREventOther extends VDREvent {
    private static final Logger LOGGER = Logger.getLogger(VDREventOther.class);

    /**
     * Both contents are not final and may be null, since the constructor stores whatever it is
     * given.
     */
    String content1 = null;

    String content2 = null;

    final String name;

    final VDREventCategory eventType;

    /**
     * VDREventOther を配備します。
     *
     * @param id
     *            VDREventOther の発生IDを指定します。 not null
     * @param name
     *            VDREventOther の名前を指定します。 not null
     * @param content1
     *            VDREventOther内容1
     * @param content2
     *            VDREventOther内容2
     * @param eventType
     *            VDREventOther イベント種別
     * @throws NullPointerException
     *             引数が null の場合スローされます。
     * @throws IllegalArgumentException
     *             引数が不正な場合スローされます。
     */
    public VDREventOther(VDROccurrenceId id, String name, String content1, String content2, VDREventCategory eventType)
            throws NullPointerException, IllegalArgumentException {
        super(id);

        if (null == name) {
            NullPointerException npe = new NullPointerException("Arugment is null");
            LOGGER.error(npe, npe);
            throw npe;
        }

        this.name = name;
        this.content1 = content1;
        this.content2 = content2;
        // eventType is not checked and may be null.
        this.eventType = eventType;
    }

    /**
     * 指定されたGNPデータがこのクラスのタイプに一致するかどうかを返します。
     *
     * GNPタイプの指定は不要なので、指定された引数が null でないかのみ判定すればよい。
     *
     * @param tag
     *            GNPデータを指定します。
     * @return 指定されたタイプに一致する場合、かつその場合に限り ture
     */
    public boolean isTypeMatch(GNPDataTag tag) {
        // Any non-null tag matches, whatever its typeId.
        return null != tag;
    }

    /**
     * GNPデータからVDREventを生成します。
     *
     * GNPデータから上手くVDREventが生成できなかった場合には null を返します。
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
    public VDREvent parse(Date arriveDate, String value, GNPDataTag tag)
            throws NullPointerException, IllegalArgumentException {
        if (null == arriveDate || null == value || null == tag) {
            NullPointerException npe = new NullPointerException("Agent is null");
            LOGGER.error(npe, npe);
            throw npe;
        }

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Receive value: " + value);
        }

        // The format is category|name[|content1[|content2]]. Fields after the fourth are ignored.
        // Trailing empty fields are dropped by split, so missing contents become "".
        String[] token = value.split("\\|");

        // Fewer than two fields gives null instead of an exception.
        if (token == null || token.length < 2) {
            LOGGER.warn("Illegal data: " + value);
            return null;
        }

        VDROccurrenceDate time = new VDROccurrenceDate(arriveDate);
        // Every event here gets the empty label. Two events arriving in the same millisecond
        // therefore have equal ids and replace each other in VDROccurrenceSet.
        VDROccurrenceId id = new VDROccurrenceId("", time);
        String eventType = token[0];
        String name = token[1];
        String content1 = "";
        String content2 = "";
        if (token.length >= 3) {
            content1 = token[2];
        }
        if (token.length >= 4) {
            content2 = token[3];
        }
        VDREventCategory eventCategory = new VDREventCategory(eventType);
        return new VDREventOther(id, name, content1, content2, eventCategory);
    }

    /**
     * イベント種別を返します。
     *
     * @return　イベント種別
     */
    public VDREventCategory getEventCategory() {
        return this.eventType;
    }

    /**
     * イベント ステータスを返します。
     *
     * @return イベント ステータス
     */
    public VDREventStatus getEventStatus() {
        // A new object is made on each call. It reads content2 only when toString runs, and it has
        // no equals, so compare by toString().
        return new VDREventStatus() {

            public String toString() {
                return content2;
            }
        };
    }

    /**
     * イベント 記事を返します。
     *
     * @return イベント 記事
     */
    public String getContents() {
        return this.content1;
    }

    /**
     * 名前を返します。
     *
     * @return 名前
     */
    public String getName() {
        return this.name;
    }
}
