/*
 * Supplies the base configuration model with status, code and date tags that share the arguments
 * 216 and 1048586L and differ only in the last one: 10, 11 and 12 respectively. A new tag object
 * is returned on each call.
 */
package jp.co.obsarex.vdr.model;

import jp.co.melco.wrc.net.gnp.GNPCommunicator;
import jp.co.melco.wrc.net.gnp.GNPDataTag;

/**
 * User disk
 * 
 */
public class UserDiskConfigModel extends AbstractVDRConfigModel {

    public UserDiskConfigModel(GNPCommunicator communicator) 
            throws NullPointerException {
        super(communicator);
    }    
    
    protected GNPDataTag getCodeTag() {
        return new GNPDataTag(            // クラス
                216, // ライン
                1048586L,       // タグ
                11);
    }

    protected GNPDataTag getDateTag() {
        return new GNPDataTag(            // クラス
                216, // ライン
                1048586L,       // タグ
                12);
    }

    protected GNPDataTag getStatusTag() {
        return new GNPDataTag(            // クラス
                216, // ライン
                1048586L,       // タグ
                10);
    }

}
