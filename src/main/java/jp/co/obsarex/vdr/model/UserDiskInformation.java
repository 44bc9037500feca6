package jp.co.obsarex.vdr.model;

import jp.co.obsarex.vdr.conf.VDRConfigManager;
import jp.co.obsarex.vdr.net.VDRModelLink;
import jp.co.melco.wrc.net.gnp.GNPCommunicator;

/**
 * User Disk(Another SSD) model class
 * 
 */
public class UserDiskInformation extends AbstractStorageInformation {
    
    /** Tag of user disk information */
    private final static VDRModelLink CONNECT_MODEL = new VDRModelLink(
            500,
            1048779,
            11);
    
    /** Tag of user disk size informations */
    private final static VDRModelLink SIZE_MODEL = new VDRModelLink(
            206,
            1048577,
            12);

    /**
     * Constructor
     * 
     * @param communicator GNP Communicator
     * @param configManager VDR configuration manager
     */
    public UserDiskInformation(GNPCommunicator communicator, VDRConfigManager configManager) {
        // Both links are static, so every instance of this class shares the same two link objects.
        super(communicator, CONNECT_MODEL, SIZE_MODEL);
        super.setVDRConfigManager(configManager);
        super.setCapacitySizeId("");
    }

}
