/*
 * Sends a one-shot request that forces an alert status change for a given exchange code, using its
 * own short-lived session. sendRecoverOf registers a fresh session with the communicator,
 * subscribes a disposable topic carrying the code chained with 0, and then flushes. Once the topic
 * has written its request, the session is either closed, or hung and removed from the
 * communicator.
 */
package jp.co.obsarex.vdr.controller;

import java.io.DataOutput;
import java.io.IOException;

import jp.co.obsarex.vdr.dataview.VDRTagConstants;
import jp.co.obsarex.vdr.net.SwitchingGNPCommunicator;
import jp.co.obsarex.vdr.net.VDRDisposableTopic;
import jp.co.obsarex.vdr.net.VDRSession;
import jp.co.melco.wrc.net.gnp.GNPDataValue;

import org.apache.log4j.Logger;

public class AlertAgent {

    private static final Logger LOGGER = Logger.getLogger(AlertAgent.class);

    private SwitchingGNPCommunicator communicator;
    
    //CHECKSTYLE OFF: VisibilityModifier
    public static final int EXCHANGE_FIXED_DRU = 412515;
    public static final int EXCHANGE_FLOAT_DRU = 412516;
    public static final int EXCHANGE_LONG_TERM_DEVICE = 412517;
    //CHECKSTYLE ON: VisibilityModifier
    public AlertAgent(SwitchingGNPCommunicator communicator) {
        this.communicator = communicator;
    }

    public void sendRecoverOf(int exchange) {

        final VDRSession theSession = new VDRSession();
        
        this.communicator.addSession(theSession);

        final GNPDataValue value = new GNPDataValue(new Integer(exchange));
        value.chain(new GNPDataValue(new Integer(0)));

        final VDRDisposableTopic topic = new VDRDisposableTopic(
                3, 8,
                VDRTagConstants.FORCE_CHANGE_ALERT_STATUS_TAG,
                (byte) 5, value) {
            @Override
            protected void doRequestApply(DataOutput out) throws IOException {
                // Cleanup runs only after the parent has written the request, so the session
                // outlives the send. A session that cannot be closed is hung and then dropped from
                // the communicator.
                super.doRequestApply(out);
                if (LOGGER.isInfoEnabled()) {
                    LOGGER.info("Recover request sent normally.");
                }
                if (theSession.isClosable()) {
                    theSession.close();
                } else {
                    theSession.hang();
                    communicator.removeSession(theSession);
                }
            }
        };
        theSession.subscribeTopic(topic.createTopicKey(), topic);
        theSession.flush();

    }

}
