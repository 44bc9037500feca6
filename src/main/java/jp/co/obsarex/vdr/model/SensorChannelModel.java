package jp.co.obsarex.vdr.model;

import jp.co.obsarex.vdr.net.VDRAlertProtocolDefine;
import jp.co.obsarex.vdr.net.VDRModelLink;
import jp.co.obsarex.vdr.net.VDRProtocolDefine;
import jp.co.obsarex.vdr.useralert.UserAlertSensorChecker;
import jp.co.obsarex.vdr.util.VDRChannel;
import jp.co.obsarex.vdr.util.VDRChannelConverter;
import jp.co.melco.wrc.net.gnp.GNPDataTag;

/**
 * The channel model that manages the sensor depending on the
 * {@link VDRAlertProtocolDefine}
 *
 */
public class SensorChannelModel extends AbstractChannelModel {

    /**
     * The model that shows the state of the measurement of the sensor.
     */
    private final VDRModelLink modelLink;

    /**
     * The model that manages the link with the alert.
     */
    private final VDRModelLink alertModelLink;

    /**
     * Instances of this class. When constructing, specify the channel.
     *
     * @param channel The channel depending on the alert.
     * @throws NullPointerException If the specified {@code channel} is
     *             {@code null}.
     */
    public SensorChannelModel(VDRChannel channel) {
        super(channel);
        String channelId = channel.getChannelId();
        int channelNumber = VDRChannelConverter.getChannelNumberByString(channelId);
        GNPDataTag messageTag = VDRProtocolDefine.getSensorMessageTagData(channelNumber);
        // A channel without a message tag has no measurement link. modelLink stays null, and
        // getModelLink() returns null.
        if (null == messageTag) {
            modelLink = null;
        } else {
            modelLink = new VDRModelLink(messageTag);
        }
        GNPDataTag tag = VDRAlertProtocolDefine.getSensorTagData(channelNumber);
        // The alert link is null when the channel has no alert tag. It is independent of the
        // measurement link.
        if (null == tag) {
            alertModelLink = null;
        } else {
            alertModelLink = new VDRModelLink(tag);
        }

        // The user-alert checker is attached only when there is a measurement link to listen to.
        if(null != modelLink) {
            modelLink.addCirculateEventListener(new UserAlertSensorChecker(vdrChannel));
        }

    }

    /**
     * Initialize the link with the alert.
     */
    public void initialize() {
        // Each link is initialized only if it exists.
        if (null != modelLink) {
            modelLink.initialize();
        }
        if (null != alertModelLink) {
            alertModelLink.initialize();
        }
    }

    /**
     * Update the link with the alert.
     */
    public void update() {
        // do nothing
    }

    /**
     * Return the value about the measurement of the sensor.
     */
    public Object getValue() {
        // modelLink may be null here. The null is passed straight to checkStatus.
        return checkStatus(modelLink);
    }

    /**
     * Return the value about the link with the alert.
     */
    public Object getAlertValue() {
        return checkStatus(alertModelLink);
    }

    /**
     * Return the model link about the measurement of the sensor.
     *
     * @return The model.
     */
    public VDRModelLink getModelLink() {
        return modelLink;
    }

    /**
     * Return the model link about the link with the alert.
     *
     * @return The model.
     */
    public VDRModelLink getAlertModelLink() {
        return alertModelLink;
    }
}
