package jp.co.obsarex.vdr.model;

import jp.co.obsarex.vdr.conf.VDRConfigManager;
import jp.co.obsarex.vdr.net.VDRModelLink;
import jp.co.melco.wrc.net.gnp.GNPCommunicator;

/**
 * The model that provides the status of the connector corresponding to the SSD.
 *
 */
public class SSDInformation extends AbstractStorageInformation {

    /**
     * The link that provides the connection status of the storage.
     */
    private static final VDRModelLink CONNECT_MODEL = new VDRModelLink(0x1F4, 0x100092, 0x0B);

    /**
     * The link that provides the size of the storage area.
     */
    private static final VDRModelLink SIZE_MODEL = new VDRModelLink(0xCB, 0x100001, 0x0C);

    /**
     * Constructor.
     * <p>
     * Acquire the connection support / non-support status of the media equipment,
     * <p>
     * Note: Access the data model on the CIO.
     *
     * @param communicator The communicator that communiates with the CIO.
     * @param manager The configuration manager.
     * @throws NullPointerException If any of the specified argument is
     *             {@code null}.
     */
    public SSDInformation(GNPCommunicator communicator, VDRConfigManager manager) {
        // Both links are static, so every instance shares the same two link objects and any state
        // they hold.
        super(communicator, CONNECT_MODEL, SIZE_MODEL);
        // The manager is set only after the superclass constructor has run, so it is not there
        // during superclass construction.
        super.setVDRConfigManager(manager);
        super.setCapacitySizeId("");
    }

}
