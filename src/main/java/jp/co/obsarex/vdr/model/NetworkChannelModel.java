package jp.co.obsarex.vdr.model;

import jp.co.obsarex.vdr.net.VDRModelLink;
import jp.co.obsarex.vdr.util.VDRChannel;
import jp.co.obsarex.vdr.util.VDRChannelConverter;

/**
 * The channel model that manages the network alert of a channel.
 *
 */
public class NetworkChannelModel extends AbstractChannelModel {

    /**
     * The TypeID to subscribe.
     */
    public static final int TYPE_ID = 215;

    /**
     * The InstanceID to subscribe.
     */
    public static final int INSTANCE_ID = 0x100001;

    /**
     * The network about the link with the alert.
     */
    private VDRModelLink gpsAlertLink;

    /**
     * Instances of this class. When constructing, specify the channel.
     *
     * @param channel The channel depending on the alert.
     * @throws NullPointerException If the specified {@code channel} is
     *         {@code null}.
     */
    public NetworkChannelModel(VDRChannel channel) {
        super(channel);
        String channelId = channel.getChannelId();
        // Only the channel number picks the attribute. Type and instance are the same for every
        // network channel.
        int channelNumber = VDRChannelConverter.getChannelNumberByString(channelId);
        int attrId = getAttributeId(channelNumber);
        gpsAlertLink = new VDRModelLink(TYPE_ID, INSTANCE_ID, attrId);
    }

    /**
     * Calculate the attribute ID.
     *
     * @param channelNumber The channel number.
     * @return The attribute ID.
     */
    private int getAttributeId(int channelNumber) {
        return convertAttributeId(channelNumber);
    }

    /**
     * Convert the attribute ID.
     * <p>
     * Channels 1 and 2 start at 16; other channels are shifted by 2.
     *
     * @param channelNumber The channel number.
     * @return The attribute ID.
     */
    private int convertAttributeId(int channelNumber) {
        int attrId = 16;
        // Worked values: channel 1 gives 17, channel 2 gives 18, channel 3 gives 21, channel 4
        // gives 22. Attribute 16 is never produced for channels 1 to 4. ProductModel reads
        // attribute 16 at the same type and instance.
        if (channelNumber != 1 && channelNumber != 2) {
            attrId += 2;
        }
        return attrId + channelNumber;
    }

    /**
     * Initialize the link with the alert.
     */
    public void initialize() {
        gpsAlertLink.initialize();
    }

    /**
     * Update the link with the alert.
     */
    public void update() {
        // do nothing
    }

    /**
     * Return the value about the link with the alert.
     */
    public Object getAlertValue() {
        // update() does nothing; the value is read from the link each time this is called.
        return checkStatus(gpsAlertLink);
    }

    /**
     * Return the network alert link.
     *
     * @return The alert link.
     */
    public VDRModelLink getNetworkAlertLink() {
        return gpsAlertLink;
    }
}
