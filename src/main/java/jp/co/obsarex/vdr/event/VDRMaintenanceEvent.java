package jp.co.obsarex.vdr.event;

import java.util.Date;

import jp.co.melco.wrc.net.gnp.GNPDataTag;

import org.apache.log4j.Logger;

/**
 * VDRのメインテナンスイベントを保持します。
 */
public final class VDRMaintenanceEvent extends VDREvent {
    private static final Logger LOGGER = Logger.getLogger(VDRMaintenanceEvent.class);

    private final String ipAddress;

    private final String macAddress;

    private final VDRSystemStatus status;

    /**
     * VDRMaintenanceEvent を配備します。
     *
     * @param id
     *            VDRMaintenanceEvent の発生IDを指定します。 not null
     * @param ipAddress
     *            メインテナンス対象PCのIPAddressを指定します。 not null
     * @param macAddress
     *            メインテナンス対象PCのMACAddressを指定します。 not null
     * @param status
     *            VDRステータスを指定します。 not null
     * @throws NullPointerException
     *             引数が null の場合スローされます。
     * @throws IllegalArgumentException
     *             引数が不正な場合スローされます。
     */
    public VDRMaintenanceEvent(VDROccurrenceId id, String ipAddress, String macAddress, VDRSystemStatus status)
            throws NullPointerException, IllegalArgumentException {
        super(id);

        // All three arguments are required. No format check is made on the addresses.
        if (null == ipAddress) {
            NullPointerException npe = new NullPointerException("IPAddress is null");
            throw npe;
        }

        if (null == macAddress) {
            NullPointerException npe = new NullPointerException("MACAddress is null");
            throw npe;
        }

        if (null == status) {
            NullPointerException npe = new NullPointerException("SystemStatus is null");
            throw npe;
        }

        this.ipAddress = ipAddress;
        this.macAddress = macAddress;
        this.status = status;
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
        // Never matches, so GNP data is never routed to this class. Maintenance events are made
        // only with the constructor.
        return false;
    }

    /**
     * GNPデータからVDREventを生成します。
     *
     * 引数チェックのみ行い、常に null を返します。
     *
     * @param arriveDate
     *            VDRMaintenanceEventの到達時刻を指定します。 not null
     * @param value
     *            VDRMaintenanceEventから取得したメッセージを指定します。 not null
     * @param tag
     *            VDRMaintenanceEventから取得したメタデータを指定します。 not null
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
        return VDREventCategory.MAINTENANCE;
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
        // Fields are joined with ':' as id:ip:mac:status. MAC and IPv6 addresses usually contain
        // ':' themselves, so splitting the result on ':' does not recover the four fields.
        StringBuilder packedValue = new StringBuilder();
        packedValue.append(this.getId().toString());
        packedValue.append(":");
        packedValue.append(this.ipAddress);
        packedValue.append(":");
        packedValue.append(this.macAddress);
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
        // Always null, so callers that show the name must allow for it.
        return null;
    }
}
