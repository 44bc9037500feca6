package jp.co.obsarex.vdr.event;

/**
 * VDRの再起動イベントを保持します。
 */
public final class VDRPowerBootEvent extends VDRPowerEvent {
    /**
     * VDRPowerBootEvent を配備します。
     *
     * @param id
     *            VDRPowerEventの発生IDを指定します。 not null
     * @throws NullPointerException
     *             引数が null の場合スローされます。
     * @throws IllegalArgumentException
     *             引数が不正な場合スローされます。
     */
    public VDRPowerBootEvent(VDROccurrenceId id) throws NullPointerException, IllegalArgumentException {
        super(id);
    }

    /**
     * イベント ステータスを返します。
     *
     * @return イベント ステータス
     */
    public VDREventStatus getEventStatus() {
        // Always the BOOT status. The event carries no data beyond its id.
        return VDRPowerStatus.BOOT;
    }

    /**
     * イベント 記事を返します。
     *
     * @return イベント 記事
     */
    public String getContents() {
        return this.getId().toString() + ":" + getEventStatus().toString();
    }

    /**
     * 名前を返します。
     *
     * @return 名前
     */
    public String getName() {
        // Always null, so callers must allow for a missing name.
        return null;
    }
}
