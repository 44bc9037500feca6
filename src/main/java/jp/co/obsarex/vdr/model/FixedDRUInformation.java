package jp.co.obsarex.vdr.model;

import jp.co.obsarex.vdr.conf.VDRConfigManager;
import jp.co.obsarex.vdr.net.VDRModelLink;
import jp.co.melco.wrc.net.gnp.GNPCommunicator;

/**
 * Aggregates fixed DRU-related information.
 */
public class FixedDRUInformation extends AbstractStorageInformation {

    /** FixedDRU の接続状態通知用。 */
    private static final VDRModelLink CONNECT_MODEL = new VDRModelLink(500, 1048720, 11);

    /** サイズ情報の通知は使用しない。 */
    private static final VDRModelLink SIZE_MODEL = null;

    /** FixedDRUの保存先ID */
    protected String useDRUId = "2";

    /**
     * Creates a new instance.<br>
     *
     * @param communicator 現在の VDRClient の GNPCommunicator.
     * @param configManager VDR のコンフィグレーション情報を保持するオブジェクト群
     */
    public FixedDRUInformation(final GNPCommunicator communicator,
            final VDRConfigManager configManager) {
        // Field initializers, useDRUId included, run after this call, so the storage id is handed
        // over by setUseStorageId rather than through the constructor.
        super(communicator, CONNECT_MODEL, SIZE_MODEL);
        super.setVDRConfigManager(configManager);
        // The capacity size id is set as a fixed "6", since no size link is supplied.
        super.setCapacitySizeId("6");
        super.setUseStorageId(useDRUId);
    }

}
