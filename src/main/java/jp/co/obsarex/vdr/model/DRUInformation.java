package jp.co.obsarex.vdr.model;

import jp.co.obsarex.vdr.net.VDRModelLink;
import jp.co.melco.wrc.net.gnp.GNPCommunicator;
import jp.co.melco.wrc.net.gnp.GNPDataCirculator;

import org.apache.log4j.Logger;

/**
 * Aggregates DRU-related information.
 */
@Deprecated
public class DRUInformation extends AbstractVDRModel {
    /** For log output. */
    private static final Logger LOGGER = Logger.getLogger(DRUInformation.class);

    /** Value when the destination volume capacity cannot be acquired. */
    public static final int UNKNOWN_SIZE = -1;

    /** Destination status of DRU. Not connected value. */
    public static final Status NO_DRU = new Status();

    /** Destination status of DRU. Connected value. */
    public static final Status CONNECT_DRU = new Status();

    /** DRU status. */
    private Status status = NO_DRU;

    /** Destination capacity (MB). */
    private int capacity = UNKNOWN_SIZE;

    /**
     * Both links share type and instance and differ only in attribute, 10 for connection and 12
     * for size.
     */
    private final VDRModelLink connectModel = new VDRModelLink(202, 1048577, 10);

    private final VDRModelLink sizeModel = new VDRModelLink(202, 1048577, 12);

    /**
     * Creates a new instance.<br>
     *
     * @param communicator 現在の VDRClient の GNPCommunicator.
     */
    public DRUInformation(GNPCommunicator communicator) {
        // models lists the links whose values feed update().
        super(communicator);

        // 受信対象の属性の登録
        models = new GNPDataCirculator[] { connectModel, sizeModel };
    }

    /**
     * Obtains the connection status of the destination DRU.
     *
     * @return The connection status of the DRU.
     */
    public Status getStatus() {
        return status;
    }

    /**
     * Obtains the current capacity of the destination DRU.
     *
     * @return Current capacity (MB) of the connected DRU. <code>UNKNOWN_SIZE</code> if it is not connected or the
     *         capacity is unknown.
     */
    public int getCapacity() {
        return capacity;
    }

    @Override
    public void initialize() {
        // Resets to not connected with unknown capacity and notifies observers with the status.
        status = NO_DRU;
        capacity = UNKNOWN_SIZE;

        connectModel.initialize();
        sizeModel.initialize();

        setChanged();
        notifyObservers(status);
    }

    @Override
    protected void update() {
        // Status
        Status newStatus = NO_DRU;
        // A value of 0 means no DRU and 1 means connected. Any other number, or a non-number, logs
        // a warning and falls back to NO_DRU.
        Object tmp = connectModel.getValue();

        if (tmp instanceof Number) {
            int value = ((Number) tmp).intValue();

            switch (value) {
                case 0:
                    newStatus = NO_DRU;
                    break;
                case 1:
                    newStatus = CONNECT_DRU;
                    break;
                default:
                    LOGGER.warn("Unknown value notify[" + value + "]");
            }
        } else {
            LOGGER.warn("Unknown value notify[" + tmp + "]");
        }
        status = newStatus;

        // Capacity
        int newSize = UNKNOWN_SIZE;
        // Capacity is read only while connected. A negative or non-numeric size leaves
        // UNKNOWN_SIZE.
        if (NO_DRU != status) {
            tmp = sizeModel.getValue();

            if (tmp instanceof Number) {
                int value = ((Number) tmp).intValue();
                if (0 <= value) {
                    newSize = value;
                } else {
                    LOGGER.warn("Invalid value[" + value + "]");
                }
            } else {
                LOGGER.warn("Unknown value notify[" + tmp + "]");
            }
        }
        capacity = newSize;

        // Observers are notified on every update, even when nothing changed, with the status as
        // argument.
        setChanged();
        notifyObservers(status);
    }

    /**
     * The type representing the connection status of the DRU.
     */
    public static final class Status {
        /**
         * The private constructor makes NO_DRU and CONNECT_DRU the only instances, so status is
         * compared by identity.
         */
        private Status() {
        }
    }
}
