package jp.co.obsarex.vdr.event;

/**
 * VDRの電源断イベントを保持します。
 */
public final class VDRPowerDownEvent extends VDRPowerEvent {
    /**
     * Kept apart from the id's own time, and the contents include both.
     */
    private final VDROccurrenceDate _time;

    /**
     * VDRPowerDownEvent を配備します。
     *
     * @param id
     *            VDRPowerEventの発生IDを指定します。 not null
     * @param time
     *            VDRの電源断発生の時間を指定します。 not null
     * @throws NullPointerException
     *             引数が null の場合スローされます。
     * @throws IllegalArgumentException
     *             引数が不正な場合スローされます。
     */
    public VDRPowerDownEvent(VDROccurrenceId id, VDROccurrenceDate time)
            throws NullPointerException, IllegalArgumentException {
        super(id);

        if (null == time) {
            NullPointerException npe = new NullPointerException("Time is null");
            throw npe;
        }

        this._time = time;
    }

    /**
     * イベント ステータスを返します。
     *
     * @return イベント ステータス
     */
    public VDREventStatus getEventStatus() {
        return VDRPowerStatus.DISCONNECT;
    }

    /**
     * イベント 記事を返します。
     *
     * @return イベント 記事
     */
    public String getContents() {
        // The time text itself contains ':' between hours, minutes, seconds and milliseconds. So
        // the colon-joined contents cannot be split back into fields by counting separators.
        return this.getId().toString() + ":" + this._time.toString() + ":"
                + getEventStatus().toString();
    }

    /**
     * 名前を返します。
     *
     * @return 名前
     */
    public String getName() {
        return null;
    }
}
