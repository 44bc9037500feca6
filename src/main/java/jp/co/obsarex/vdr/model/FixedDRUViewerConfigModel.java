package jp.co.obsarex.vdr.model;

import jp.co.melco.wrc.net.gnp.GNPCommunicator;
import jp.co.melco.wrc.net.gnp.GNPDataTag;

/**
 * A class that manages fixed DRU connection status.
 */
public class FixedDRUViewerConfigModel extends AbstractViewerConfigModel {

    /**
     * コミュニケータを持つインスタンスを生成する。<br>
     *
     * @param communicator パラメータの自動取得が可能な GNPCommunicator。
     * @throws NullPointerException 引数に null が指定された場合。
     */
    public FixedDRUViewerConfigModel(GNPCommunicator communicator) throws NullPointerException {
        super(communicator);
    }

    @Override
    protected GNPDataTag getCodeTag() {
        // Uses instance 1048581, not the 1048578 of FixedDRUConfigModel. Attribute 11 is the code
        // tag and 10 the status tag.
        return new GNPDataTag(216,
                1048581L,
                11);
    }

    @Override
    protected GNPDataTag getStatusTag() {
        return new GNPDataTag(216,
                1048581L,
                10);
    }

}
