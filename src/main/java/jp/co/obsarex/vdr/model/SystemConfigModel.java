/*
 * Supplies the base configuration model with its three data tags, building a new tag on each call.
 * The tags share the same first two arguments and differ only in the last: 10 for the status tag,
 * 11 for the code tag and 12 for the date tag.
 */
package jp.co.obsarex.vdr.model;

import jp.co.melco.wrc.net.gnp.GNPCommunicator;
import jp.co.melco.wrc.net.gnp.GNPDataTag;

/**
 * System Configuration
 * 
 */
public class SystemConfigModel extends AbstractVDRConfigModel {
    
    public SystemConfigModel(GNPCommunicator communicator) 
            throws NullPointerException {
        
        super(communicator);        
    }
    
    protected GNPDataTag getCodeTag() {
        return new GNPDataTag(                                // クラス
                216, // ライン(
                1048577L,         // タグ
                11);
    }

    protected GNPDataTag getDateTag() {
        return new GNPDataTag(                                // クラス
                216, // ライン
                1048577L,         // タグ
                12);
    }

    protected GNPDataTag getStatusTag() {
        return new GNPDataTag(                                // クラス
                216, // ライン
                1048577L,         // タグ
                10);
    }
}
