/*
 * Supplies the base viewer configuration model with two tags, a new object on each call, that
 * share 216 and 1048587L and differ only in the last argument: 10 for status and 11 for code.
 */
package jp.co.obsarex.vdr.model;

import jp.co.melco.wrc.net.gnp.GNPCommunicator;
import jp.co.melco.wrc.net.gnp.GNPDataTag;

public class UserDiskViewerConfigModel extends AbstractViewerConfigModel {
    public UserDiskViewerConfigModel(GNPCommunicator communicator) 
    throws NullPointerException {
        super(communicator);
    }
    
    protected GNPDataTag getStatusTag() {
        return new GNPDataTag(                                 // クラス
                216,  // ライン
                1048587L, // タグ
                10);
    }

    protected GNPDataTag getCodeTag() {
        return new GNPDataTag(                                 // クラス
                216,  // ライン
                1048587L, // タグ
                11);
    }
}
