package jp.co.obsarex.vdr.event;

import java.util.Date;

import jp.co.melco.wrc.net.gnp.GNPDataTag;

import org.apache.log4j.Logger;

/**
 * VDRのアラート情報を保持します。
 */
public final class VDRAlert extends VDREvent {
    /**
     * Declared before the rest so it can be used by the constructor when parse builds a new alert.
     */
    private static final Logger LOGGER = Logger.getLogger(VDRAlert.class);

    private final VDRAlertNumber number;

    private final String name;

    private final VDRAlertStatus status;

    private final VDREventCategory eventType;

    private final VDRAlertPriority priority;

    /**
     * Starts false for every alert, including those returned by parse. Only setCollected changes
     * it, and nothing in this class sets it back.
     */
    private boolean isCollected = false;

    /**
     * AlertNumberを指定して、配備します。
     *
     * @param id
     *            発生IDを指定します。 not null
     * @param number
     *            アラートNumberを指定します。 not null
     * @param name
     *            アラート名称を指定します。 not null
     * @param status
     *            アラートステータスを指定します。 not null
     * @param eventType
     *            イベントタイプを指定する。
     * @param priority
     *            優先度を指定する。
     * @throws NullPointerException
     *             引数が null の場合スローされます。
     * @throws IllegalArgumentException
     *             引数が不正な場合スローされます。
     */
    public VDRAlert(VDROccurrenceId id, VDRAlertNumber number, String name, VDRAlertStatus status,
            VDREventCategory eventType, VDRAlertPriority priority)
            throws NullPointerException, IllegalArgumentException {
        super(id);

        if (null == id || null == number || null == name || null == status) {
            NullPointerException npe = new NullPointerException("Agent is null");
            LOGGER.error(npe, npe);
            throw npe;
        }

        if (!isValidName(name)) {
            IllegalArgumentException iae = new IllegalArgumentException("AlertName isn't valid value[" + name + "]");
            LOGGER.error(iae, iae);
            throw iae;
        }

        this.number = number;
        this.name = name;
        this.status = status;
        // eventType and priority are not checked, so they may be null and the getters then return
        // null.
        this.eventType = eventType;
        this.priority = priority;

    }

    /**
     * アラート名称が適切かを判断します。
     *
     * @param alertName
     *            アラート名称を指定します。
     * @return アラート名称が適切な場合、かつその場合に限り true
     */
    private boolean isValidName(String alertName) {
        return true;
    }

    /**
     * 指定されたGNPデータがこのクラスのタイプに一致するかどうかを返します。
     *
     * @param tag
     *            GNPデータを指定します。
     * @return 指定されたタイプに一致する場合、かつその場合に限り ture
     */
    public boolean isTypeMatch(GNPDataTag tag) {
        // Only tags whose typeId is 500 are handled by this class. A null tag never matches.
        return null != tag && 500 == tag.typeId;
    }

    /**
     * GNPデータからVDREventを生成します。
     *
     * @param arriveDate
     *            VDRイベントの到達時刻を指定します。 not null
     * @param value
     *            VDRから受信したデータを指定します。 not null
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

        // The message is pipe-separated as category|name|number[,instance]|status|priority.
        // String.split drops trailing empty fields, so a message ending in an empty priority has
        // only four tokens and is rejected below with null rather than an exception.
        String[] token = value.split("\\|");
        if (token == null || token.length < 5) {
            LOGGER.warn("Illegal data: token.length=" + (token == null ? null : Integer.valueOf(token.length)));
            return null;
        }

        VDROccurrenceDate time = new VDROccurrenceDate(arriveDate);
        // Built directly, not through VDRAlertStatus.parseStatus, so any status text is accepted
        // and the result is never one of the predefined constants.
        VDRAlertStatus status = new VDRAlertStatus(token[3]);
        // The whole third field, instance included, becomes the id label. So "3015,2" and "3015"
        // give different ids even with the same arrival time.
        VDROccurrenceId id = new VDROccurrenceId(token[2], time);
        String evenytype = token[0];
        String[] numArray = token[2].split(",");
        // A non-numeric number part throws NumberFormatException, an IllegalArgumentException. A
        // value outside 0 to 999999 is rejected by VDRAlertNumber. Example: "3015,2" gives code
        // 3015 and instance "2".
        int code = Integer.parseInt(numArray[0]);
        String instance = "";
        if (numArray.length >= 2) {
            // Note:
            // "Instance" のないメッセージの場合は空文字のままとする
            instance = numArray[1];
        }
        String name = token[1];
        VDREventCategory eventCategory = new VDREventCategory(evenytype);
        String priorityStr = token[4];
        // This is a new instance each time, never VDRAlertPriority.ALARM or another constant. That
        // class has no equals, so compare priorities by toString().
        VDRAlertPriority priority = new VDRAlertPriority(priorityStr);
        return new VDRAlert(id, new VDRAlertNumber(code, instance), name, status, eventCategory, priority);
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
        return this.status;
    }

    /**
     * イベント 記事を返します。
     *
     * @return イベント 記事
     */
    public String getContents() {
        // Returns the zero-padded number only, without instance or name. Code 7 gives "0007".
        return number.toString();
    }

    /**
     * アラートNumberを返します。
     *
     * @return アラートNumber
     */
    public VDRAlertNumber getAlertNumber() {
        return this.number;
    }

    /**
     * アラート名称を返します。
     *
     * @return アラート名称
     */
    public String getAlertName() {
        return this.name;
    }

    /**
     * 名前を返します。
     *
     * @return 名前
     */
    public String getName() {
        return name;
    }

    /**
     * 優先度を返します。
     *
     * @return 優先度
     */
    public VDRAlertPriority getPriority() {
        return priority;
    }

    public boolean isCollectedLog() {
        return this.isCollected;
    }

    /**
     * One-way: there is no method that resets the flag.
     */
    public void setCollected() {
        this.isCollected = true;
    }

}
