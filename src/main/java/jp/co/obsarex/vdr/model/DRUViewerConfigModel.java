/*
 * Gives AbstractViewerConfigModel its code and status GNP data tags; unlike DRUConfigModel, no
 * date tag is defined here.
 */
package jp.co.obsarex.vdr.model;

import jp.co.melco.wrc.net.gnp.GNPCommunicator;
import jp.co.melco.wrc.net.gnp.GNPDataTag;

/**
 * 
 *   構成情報共通クラス。
 */
public class DRUViewerConfigModel extends AbstractViewerConfigModel {

    /**
     * コンストラクタ。
     * @param aCommunicator Gnpコミュニケータ
     * @throws NullPointerException
     */
    public DRUViewerConfigModel(GNPCommunicator aCommunicator) throws NullPointerException {
        super(aCommunicator);
    }

    /* (非 Javadoc)
     * @see jp.co.obsarex.vdr.model.AbstractViewerConfigModel#getCodeTag()
     */
    protected GNPDataTag getCodeTag() {
        // A fresh tag is returned per call, with 1048581L where DRUConfigModel uses 1048578L; the
        // last value 11 matches that class's code tag, as 10 does for status below.
        return new GNPDataTag(
                216, 
                1048581L, 
                11);
    }

    /* (非 Javadoc)
     * @see jp.co.obsarex.vdr.model.AbstractViewerConfigModel#getStatusTag()
     */
    protected GNPDataTag getStatusTag() {
        return new GNPDataTag(
                216, 
                1048581L, 
                10);
    }

}
