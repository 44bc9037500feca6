package jp.co.obsarex.vdr.model;

import jp.co.obsarex.vdr.net.VDRAlertProtocolDefine;
import jp.co.obsarex.vdr.net.VDRModelLink;
import jp.co.obsarex.vdr.util.VDRChannel;
import jp.co.obsarex.vdr.util.VDRChannelConverter;
import jp.co.melco.wrc.net.gnp.GNPDataTag;

/**
 * The alert model depending on the SA alert, as the {@link AbstractChannelModel}.
 *
 */
public class SAChannelModel extends AbstractChannelModel {

    /**
     * The link with the alert.
     */
    private final VDRModelLink modelLink;

    /**
     * Instances of this class. When constructing, specify the channel.
     *
     * @param channel The channel depending on the alert.
     * @throws NullPointerException If the specified {@code channel} is
     *         {@code null}.
     */
    public SAChannelModel(VDRChannel channel) {
        super(channel);
        String channelId = channel.getChannelId();
        int channelNumber = VDRChannelConverter.getChannelNumberByString(channelId);
        // The tag depends only on the channel number, so channels mapping to the same number share
        // the same address.
        GNPDataTag tag = VDRAlertProtocolDefine.getSATagData(channelNumber);
        modelLink = new VDRModelLink(tag);
    }

    /**
     * Initialize the link with the alert.
     */
    public void initialize() {
        modelLink.initialize();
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
        return checkStatus(modelLink);
    }

    /**
     * Return the checked value of the specified link.
     *
     * @param link The link to check.
     * @return The value of the link.
     */
    public Object getLinkValue(VDRModelLink link) {
        // Applies the same status check as getAlertValue, to any link and not only this channel's
        // link.
        return checkStatus(link);
    }

    /**
     * Return the SA settlement link.
     *
     * @return The alert link.
     */
    public VDRModelLink getSASettlingLink() {
        return modelLink;
    }
}
