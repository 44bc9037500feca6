/*
 * A fixed set of maintenance operation states, each carrying a name that toString returns. The
 * constructor is private, so the six constants declared here are the only instances, and code may
 * compare them by reference. The class implements VDREventStatus, so an event's getEventStatus can
 * return any of these values.
 */
package jp.co.obsarex.vdr.event;

/**
 * VDR状態を保持します。（定義済みインスタンスをフィールドとして利用可）
 */
public final class VDRMaintenanceStatus implements VDREventStatus {
    /**
     * 状態 CONFIG_UPDATE.
     */
    public static final VDRMaintenanceStatus CONFIG_UPDATE = new VDRMaintenanceStatus("CONFIG_UPDATE");

    /**
     * 狀態 SOFTWARE_UPDATE.
     */
    public static final VDRMaintenanceStatus SOFTWARE_UPDATE = new VDRMaintenanceStatus("SOFTWARE_UPDATE");

    /**
     * 狀態 ログイン.
     */
    public static final VDRMaintenanceStatus LOGIN = new VDRMaintenanceStatus("LOGIN");

    /**
     * 狀態 ログアウト.
     */
    public static final VDRMaintenanceStatus LOGOUT = new VDRMaintenanceStatus("LOGOUT");

    /**
     * 狀態 強制ログイン.
     */
    public static final VDRMaintenanceStatus FORCE_LOGIN = new VDRMaintenanceStatus("FORCE_LOGIN");

    /**
     * 狀態 強制ログアウト.
     */
    public static final VDRMaintenanceStatus FORCE_LOGOUT = new VDRMaintenanceStatus("FORCE_LOGOUT");

    /**
     * VDR状態を指定して、配備します。
     *
     * @param name
     *            VDR操作を指定します。 not null
     * @throws NullPointerException
     *             引数が null の場合スローされます。
     */
    private VDRMaintenanceStatus(String name) throws NullPointerException {
        if (null == name) {
            NullPointerException npe = new NullPointerException("Argument is null");
            throw npe;
        }

        this._name = name;
    }

    /**
     * VDR状態を保持します。
     */
    private final String _name;

    /**
     * VDR状態を返します。
     *
     * @return	VDR状態を返します。
     */
    public String toString() {
        // Returns the constant's name unchanged, so FORCE_LOGIN gives "FORCE_LOGIN", ready to be
        // shown or logged as the state.
        return _name;
    }
}
