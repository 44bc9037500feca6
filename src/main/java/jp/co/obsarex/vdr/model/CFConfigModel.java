/*
 * Supplies the code, date and status tags that AbstractVDRConfigModel requests. All three share
 * type 216 and id 0x100004 and differ only by attribute: 11, 12 and 10. Each call creates a new
 * tag.
 */
package jp.co.obsarex.vdr.model;

import jp.co.melco.wrc.net.gnp.GNPCommunicator;
import jp.co.melco.wrc.net.gnp.GNPDataTag;

/**
 * システム設定モデルです。
 */
public class CFConfigModel extends AbstractVDRConfigModel {

    /** コンストラクタ
     * @param sender GNPCommunicator
     * @throws NullPointerException sender is null
     */
    public CFConfigModel(final GNPCommunicator sender) throws NullPointerException {
        super(sender);
    }

    @Override
    protected GNPDataTag getCodeTag() {
        return new GNPDataTag(
            216, 0x100004L, 11);
    }

    @Override
    protected GNPDataTag getDateTag() {
        return new GNPDataTag(
            216, 0x100004L, 12);
    }

    @Override
    protected GNPDataTag getStatusTag() {
        return new GNPDataTag(
            216, 0x100004L, 10);
    }
}
