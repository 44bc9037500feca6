/*
 * Extends AckAlarmModel with the same communicator constructor and a getRequestTag that returns
 * VDRProtocolDefine.NO_ACK_ALARM_REQUEST; all other behaviour is inherited.
 */
package jp.co.obsarex.vdr.model;

import jp.co.obsarex.vdr.net.VDRProtocolDefine;
import jp.co.melco.wrc.net.gnp.GNPCommunicator;
import jp.co.melco.wrc.net.gnp.GNPDataTag;

public class NoAckAlarmModel extends AckAlarmModel {
    /**
     * コンストラクタ
     * 
     * @param aCommunicator
     *            コミュニケータ
     * @throws NullPointerException
     *             引数がnullの場合
     */
    public NoAckAlarmModel(GNPCommunicator aCommunicator) throws NullPointerException {
        super(aCommunicator);
    }

    /**
     * The tag is a shared constant, so every instance returns the same one.
     */
    protected GNPDataTag getRequestTag() {
        return VDRProtocolDefine.NO_ACK_ALARM_REQUEST;
    }
}
