/*
 * Supplies the three GNP tags that the inherited config model reads for the fixed DRU's status,
 * code and date. All three share type 216 and instance 1048578 and differ only in attribute id: 10
 * status, 11 code, 12 date.
 */
package jp.co.obsarex.vdr.model;

import jp.co.melco.wrc.net.gnp.GNPCommunicator;
import jp.co.melco.wrc.net.gnp.GNPDataTag;

/**
 * A class that manages fixed DRU connection status.
 */
public class FixedDRUConfigModel extends AbstractVDRConfigModel {

    /**
     * 指定したコミュニケータを持つインスタンスを生成する。<br>
     *
     * @param communicator パラメータの自動取得が可能な GNPCommunicator。
     * @throws NullPointerException 引数に null が指定された場合。
     */
    public FixedDRUConfigModel(final GNPCommunicator communicator)
            throws NullPointerException {
        super(communicator);
    }

    @Override
    protected GNPDataTag getCodeTag() {
        // A new tag object is built on every call rather than cached.
        return new GNPDataTag(216,
                1048578L,
                11);
    }

    @Override
    protected GNPDataTag getDateTag() {
        return new GNPDataTag(216,
                1048578L,
                12);
    }

    @Override
    protected GNPDataTag getStatusTag() {
        return new GNPDataTag(216,
                1048578L,
                10);
    }
}
