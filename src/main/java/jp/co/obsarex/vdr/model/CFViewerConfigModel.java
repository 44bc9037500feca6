/*
 * Supplies the code and status tags for AbstractViewerConfigModel. Both share type 216 and id
 * 0x100007 and differ only by attribute: 11 and 10. Each call creates a new tag.
 */
package jp.co.obsarex.vdr.model;

import jp.co.melco.wrc.net.gnp.GNPCommunicator;
import jp.co.melco.wrc.net.gnp.GNPDataTag;

/**
 * HMI設定モデルです。
 */
public class CFViewerConfigModel extends AbstractViewerConfigModel {

    /** コンストラクタ
     * @param sender GNPCommunicator
     * @throws NullPointerException sender is null
     */
    public CFViewerConfigModel(final GNPCommunicator sender) throws NullPointerException {
        super(sender);
    }

    @Override
    protected GNPDataTag getCodeTag() {
        return new GNPDataTag(
            216, 0x100007L, 11);
    }

    @Override
    protected GNPDataTag getStatusTag() {
        return new GNPDataTag(
            216, 0x100007L, 10);
    }
}
