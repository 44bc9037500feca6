package jp.co.obsarex.vdr.model;

import jp.co.obsarex.vdr.net.VDRProtocolDefine;
import jp.co.melco.wrc.net.gnp.GNPCommunicator;
import jp.co.melco.wrc.net.gnp.GNPDataTag;

/**
 * The model class to handle the alements for the alert without the ACK
 * function.
 *
 */
public class NoAckAlertModel extends AckAlertModel {

    /**
     * Constructor.
     * <p>
     * Note: Access the data model on the CIO.
     *
     * @param communicator The communicator that communiates with the CIO.
     * @throws NullPointerException If any of the specified argument is
     *             {@code null}.
     */
    public NoAckAlertModel(GNPCommunicator communicator)
            throws NullPointerException {
        super(communicator);
    }

    /**
     * Define the tag for the request.
     *
     * @return {@link VDRProtocolDefine#NO_ACK_ALERT_REQUEST}
     */
    @Override
    protected GNPDataTag getRequestTag() {
        // The request tag is the only difference from AckAlertModel. All other behaviour is
        // inherited unchanged.
        return VDRProtocolDefine.NO_ACK_ALERT_REQUEST;
    }

}
