/*
 * A fixed pair of operation states, ACK and SAVE; the private constructor keeps these two
 * constants as the only instances. VDROperationEvent returns its status from getEventStatus and
 * appends the status name as the last colon-separated part of getContents.
 */
package jp.co.obsarex.vdr.event;

/**
 * VDR状態を保持します。（定義済みインスタンスをフィールドとして利用可）
 */
public final class VDROperationStatus implements VDREventStatus {
    /**
     * ACK操作.
     */
    public static final VDROperationStatus ACK = new VDROperationStatus("ACK");

    /**
     * SAVE操作.
     */
    public static final VDROperationStatus SAVE = new VDROperationStatus("SAVE");

    /**
     * VDR状態を指定して、配備します。
     *
     * @param name
     *            VDR操作を指定します。 not null
     * @throws NullPointerException
     *             引数が null の場合スローされます。
     */
    private VDROperationStatus(String name) throws NullPointerException {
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
        // Returns the name as given, so SAVE gives "SAVE".
        return _name;
    }
}
