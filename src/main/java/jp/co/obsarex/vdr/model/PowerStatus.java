package jp.co.obsarex.vdr.model;

import jp.co.obsarex.vdr.dataview.VDRTagConstants;
import jp.co.obsarex.vdr.net.VDRModelLink;
import jp.co.melco.wrc.net.gnp.GNPCommunicator;
import jp.co.melco.wrc.net.gnp.GNPDataCirculator;

import org.apache.log4j.Logger;

/**
 * The model class to handle the object that shows whether the PC is received
 * from the power.
 *
 */
public class PowerStatus extends AbstractVDRModel {

    /**
     * Log record.
     */
    private static final Logger LOGGER = Logger.getLogger(PowerStatus.class);

    /**
     * The unknown status from the PC.
     */
    public static final Status UNPOPULATED = new Status();

    /**
     * The status when the power source is on.
     */
    public static final Status POWER_ON = new Status();

    /**
     * The status when the power source is off.
     */
    public static final Status POWER_OFF = new Status();

    /**
     * The status to manage the status whether the battery of the PC is turned
     * on.
     */
    private Status batterySatatus = UNPOPULATED;

    /**
     * The status to manage the status whether the AC adapter is turned on.
     */
    private Status acStatus = UNPOPULATED;

    /**
     * The model to manage the status of the batteries.
     */
    private final VDRModelLink batteryModel = new VDRModelLink(VDRTagConstants.BATTERY_TAG);

    /**
     * The model to manage the status of the AC adapter.
     */
    private final VDRModelLink acModel = new VDRModelLink(VDRTagConstants.AC_TAG);

    /**
     * Constructor.
     *
     * @param communicator The communicator.
     * @throws NullPointerException If the specified {@code communicator} is
     *             {@code null}.
     */
    public PowerStatus(GNPCommunicator communicator) {
        super(communicator);
        // The battery and AC links are the only data sources of this model, listed battery first.
        models = new GNPDataCirculator[]{batteryModel, acModel};
    }

    /**
     * Return the status of batteries in connection with the Message.
     *
     * @return the status of batteries.
     */
    public Status getBatteryStatus() {
        // Status values are only the three constants, because the private constructor allows no
        // other instances. Compare them with ==.
        return batterySatatus;
    }

    /**
     * Return the status of the AC adapter in connection with the Message.
     *
     * @return The status of the AC adapter.
     */
    public Status getACStatus() {
        return acStatus;
    }

    /**
     * Release the resources.
     * <p>
     * Set the status of the batteries and AC adapter of the PC to
     * {@link #UNPOPULATED}.
     */
    @Override
    public void initialize() {
        // Both statuses are reset before the links are initialized, so the observers notified
        // below see UNPOPULATED for both.
        batterySatatus = UNPOPULATED;
        acStatus = UNPOPULATED;
        acModel.initialize();
        batteryModel.initialize();
        setChanged();
        notifyObservers();
    }

    /**
     * Update the status of the model to show whether the electric power is
     * received from a device in connection with this model.
     */
    @Override
    protected void update() {
        // Observers are notified on every update, even when neither status changed. No argument is
        // passed, so they must read the getters.
        batterySatatus = update(batteryModel);
        acStatus = update(acModel);
        setChanged();
        notifyObservers();
    }

    /**
     * Define the status in connection with the {@code model}.
     * <p>
     * If a power source is not specified from the connected model, define the
     * {@link Status} as {@link #UNPOPULATED}.
     *
     * @param model The model in connection.
     * @return The status in connection with the {@code model}.
     */
    private Status update(VDRModelLink model) {
        // Mapping: 0 is UNPOPULATED, 1 is POWER_ON, 2 is POWER_OFF. Any other number, and any
        // non-number including null, is logged and treated as UNPOPULATED.
        Status status = UNPOPULATED;
        Object value = model.getValue();
        if (value instanceof Number) {
            int val = ((Number) value).intValue();
            switch (val) {
            case 0:
                status = UNPOPULATED;
                break;
            case 1:
                status = POWER_ON;
                break;
            case 2:
                status = POWER_OFF;
                break;
            default:
                LOGGER.warn("Unknown value notify[" + val + "]");
                break;
            }
        } else {
            LOGGER.warn("Unknown value notify[" + value + "]");
        }
        return status;
    }

    /**
     * Return the power status of the PC.
     *
     */
    public static final class Status {

        /**
         * Constructor.
         * <p>
         * Create the object only from this class.
         */
        private Status() {
            // do nothing
        }
    }
}
