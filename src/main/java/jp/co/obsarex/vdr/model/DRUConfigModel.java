/*
 * Supplies AbstractVDRConfigModel with three GNP data tags, for code, date and status; all other
 * behaviour is inherited unchanged.
 */
package jp.co.obsarex.vdr.model;

import jp.co.melco.wrc.net.gnp.GNPCommunicator;
import jp.co.melco.wrc.net.gnp.GNPDataTag;

/**
 * 
 *   DRU構成情報共通クラス。
 */
public class DRUConfigModel extends AbstractVDRConfigModel {

    /**
     * コンストラクタ。
     * @param aCommunicator Gnpコミュニケータ
     * @throws NullPointerException
     */
    public DRUConfigModel(GNPCommunicator aCommunicator) throws NullPointerException {
        // The communicator is handed straight to the superclass, and this class keeps no state of
        // its own.
        super(aCommunicator);
    }

    /* (非 Javadoc)
     * @see jp.co.obsarex.vdr.model.AbstractVDRConfigModel#getCodeTag()
     */
    protected GNPDataTag getCodeTag() {
        // A new tag is built on every call; the code, date and status tags share 216 and 1048578L
        // and differ only in the last value (11, 12 and 10).
        return new GNPDataTag(
                216, 
                1048578L, 
                11);
    }

    /* (非 Javadoc)
     * @see jp.co.obsarex.vdr.model.AbstractVDRConfigModel#getDateTag()
     */
    protected GNPDataTag getDateTag() {
        return new GNPDataTag(
                216, 
                1048578L, 
                12);
    }

    /* (非 Javadoc)
     * @see jp.co.obsarex.vdr.model.AbstractVDRConfigModel#getStatusTag()
     */
    protected GNPDataTag getStatusTag() {
        return new GNPDataTag(
                216, 
                1048578L, 
                10);
    }
}
