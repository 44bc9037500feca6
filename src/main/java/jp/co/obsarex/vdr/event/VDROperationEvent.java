package jp.co.obsarex.vdr.event;

import java.util.Date;

import jp.co.melco.wrc.net.gnp.GNPDataTag;

import org.apache.log4j.Logger;

/**
 * VDRのオペレーションイベントを保持します。
 */
public final class VDROperationEvent extends VDREvent {
    private static final Logger LOGGER = Logger.getLogger(VDROperationEvent.class);
    private final String occuredSource;

    private final VDROperationStatus status;

    /**
     * VDROperationEvent を配備します。
     *
     * @param id
     *            VDROperationEvent の発生IDを指定します。 not null
     * @param source
     *            VDROperationEvent 発生箇所名称を指定します。 not null
     * @param status
     *            VDROperationEvent 操作を指定します。 not null
     * @throws NullPointerException
     *             引数が null の場合スローされます。
     * @throws IllegalArgumentException
     *             引数が不正な場合スローされます。
     */
    public VDROperationEvent(VDROccurrenceId id, String source, VDROperationStatus status)
            throws NullPointerException, IllegalArgumentException {
        super(id);

        // Both arguments are required. No content check is made on source.
        if (null == source) {
            throw new NullPointerException("Source is null");
        }

        if (null == status) {
            throw new NullPointerException("OperationStatus is null");
        }

        if (!isValidSource(source)) {
            throw new IllegalArgumentException("Source isn't valid value[" + source + "]");
        }

        this.occuredSource = source;
        this.status = status;
    }

    /**
     * 発生場所の表記が適切かを判断します。
     *
     * @param source
     *            VDROperationEvent 発生場所を指定します。
     * @return 発生場所の表記が適切な場合、かつその場合に限り true
     */
    private boolean isValidSource(String source) {
        return true;
    }

    /**
     * 指定されたGNPデータがこのクラスのタイプに一致するかどうかを返します。
     *
     * isTypeMatchは常にfalseを返す。
     *
     * @param tag
     *            GNPデータを指定します。
     * @return 常に false
     */
    public boolean isTypeMatch(GNPDataTag tag) {
        // Never matches, so GNP data is never routed to this class. Operation events are made only
        // with the constructor.
        return false;
    }

    /**
     * GNPデータからVDREventを生成します。
     *
     * 引数チェックのみ行い、常に null を返します。
     *
     * @param arriveDate
     *            VDROperationEventの到達時刻を指定します。 not null
     * @param value
     *            VDROperationEventから取得したメッセージを指定します。 not null
     * @param tag
     *            VDROperationEventから取得したメタデータを指定します。 not null
     * @return null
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

        // Always returns null once the arguments pass the check.
        return null;

    }

    /**
     * イベント種別を返します。
     *
     * @return　イベント種別
     */
    public VDREventCategory getEventCategory() {
        // A fixed category, independent of any input.
        return VDREventCategory.OPERATION;
    }

    /**
     * イベント ステータスを返します。
     *
     * @return イベント ステータス
     */
    public VDREventStatus getEventStatus() {
        return this.status;
    }

    /**
     * イベント 記事を返します。
     *
     * @return イベント 記事
     */
    public String getContents() {
        // Joined as id:source:status, where status is ACK or SAVE. A ':' inside source makes the
        // fields ambiguous when split.
        StringBuilder packedValue = new StringBuilder();
        packedValue.append(this.getId().toString());
        packedValue.append(":");
        packedValue.append(this.occuredSource);
        packedValue.append(":");
        packedValue.append(this.status.toString());
        return packedValue.toString();
    }

    /**
     * 名前を返します。
     *
     * @return 名前
     */
    public String getName() {
        // Always null.
        return null;
    }
}
