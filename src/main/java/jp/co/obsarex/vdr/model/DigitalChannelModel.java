package jp.co.obsarex.vdr.model;

import jp.co.obsarex.vdr.net.VDRModelLink;
import jp.co.obsarex.vdr.useralert.UserAlertDigitalChecker;
import jp.co.obsarex.vdr.util.VDRChannel;
import jp.co.melco.wrc.net.gnp.GNPDataCirculator;

/**
 * Manages MvbDigital values.
 */
public class DigitalChannelModel extends AbstractChannelModel {

    /** 原値の通信線。 */
    private final VDRModelLink rawLink;

    /** 校正値の通信線。 */
    private final VDRModelLink calibrationLink;

    /**
     * Creates a new instance.<br>
     *
     * @param lineno LINE number.
     * @param channel An object representing the Mvb channel.
     */
    DigitalChannelModel(final int lineno, final VDRChannel channel) {
        super(channel);
        final int typeCode = DigitalModel.TYPE_ID;
        final int lineNumber = lineno;
        // Raw and calibration links share the type code and line number and differ only in
        // attribute, 1 for raw and 11 for calibration.
        rawLink = new VDRModelLink(typeCode, lineNumber,
                DigitalModel.RAW_ATTRIBUTE_ID);
        calibrationLink = new VDRModelLink(typeCode, lineNumber,
                DigitalModel.CALIBRATION_ATTRIBUTE_ID);

        // The user alert check listens only to raw values.
        rawLink.addCirculateEventListener(new UserAlertDigitalChecker(vdrChannel));
    }

    /**
     * Acquires all DataCirculators.
     * @return DataCirculator instances being used.
     */
    GNPDataCirculator[] getCirculators() {
        // Raw comes before calibration. DigitalModel collects the circulators of all channels in
        // this order.
        return new GNPDataCirculator[] { rawLink, calibrationLink };
    }

    /**
     * Initializes DataCirculator.
     */
    public void initialize() {
        // Calibration is initialized before raw.
        calibrationLink.initialize();
        rawLink.initialize();
    }

    /**
     * Updates based on the latest value obtained.<br>
     * Nothing to do for digital channels.
     */
    public void update() {
    }

    /**
     * Obtains the raw value of the Mvb channel.<br>
     *
     * @return Mvb channel raw value. <code>Number</code> type or <code>null</code>.
     */
    public Object getRawValue() {
        return checkStatus(rawLink);
    }

    /**
     * Obtains the calibrated value of the Mvb channel.<br>
     *
     * @return The calibrated value of the Mvb channel. <code>Number</code> type or <code>null</code>.<br>
     */
    public Object getCalibrationValue() {
        return checkStatus(calibrationLink);
    }

    @Override
    public VDRChannel getVdrChannel() {
        return vdrChannel;
    }

    /**
     * Obtains the calibration communication line.
     * @return The calibration communication line.
     */
    public VDRModelLink getCalibrationLink() {
        return calibrationLink;
    }

    /**
     * Obtains the raw communication line.
     * @return The raw communication line.
     */
    public VDRModelLink getRawLink() {
        return rawLink;
    }

}
