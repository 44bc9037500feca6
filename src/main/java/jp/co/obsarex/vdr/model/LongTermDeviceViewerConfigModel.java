package jp.co.obsarex.vdr.model;

import jp.co.melco.wrc.net.gnp.GNPCommunicator;
import jp.co.melco.wrc.net.gnp.GNPDataTag;

/**
 * A class to manage the viewer configuration of the device according to the
 * long-term recording.
 *
 */
public class LongTermDeviceViewerConfigModel extends AbstractViewerConfigModel {

    /**
     * Constructor.
     *
     * @param communicator A GNP communicator that enables to send/receive requests,
     *        responses, or information on the network.
     * @throws NullPointerException If the specified {@code communicator} is {@code null}.
     */
    public LongTermDeviceViewerConfigModel(GNPCommunicator communicator)
            throws NullPointerException {
        super(communicator);
    }

    /**
     * The entire level of status of the device according to the long-term
     * recording.
     *
     * @return A tag to obtain the status according to the long-term recording.
     */
    @Override
    protected GNPDataTag getStatusTag() {
        // Status and code tags share the same first two values and differ only in the last (0xa
        // here, 0xb for code). A new tag object is built on every call.
        return  new GNPDataTag(0xd8, 0x100006L, 0xa);
    }

    /**
     * The entire level of code of the device according to the long-term recording.
     *
     * @return A tag to obtain the code according to the long-term recording.
     */
    @Override
    protected GNPDataTag getCodeTag() {
        // Must stay paired with the status tag: same first two values, last value 0xb.
        return  new GNPDataTag(0xd8, 0x100006L, 0xb);
    }
}
