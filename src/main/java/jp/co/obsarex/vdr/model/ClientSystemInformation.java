/*
 * Polls the local communicator on a timer for client system information and passes the
 * long-term-device part of each reply into the shared model. The constructor adds a session to the
 * communicator and then schedules a task. Each run drops the previous subscription, subscribes a
 * fresh request topic and flushes it. The topic's subscriber picks the entry starting with "LTD",
 * stores it in the model and notifies observers. dispose stops the timer, then either closes the
 * session or hangs it and detaches it from the communicator.
 */
package jp.co.obsarex.vdr.model;

import java.util.Timer;
import java.util.TimerTask;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.net.VDRProtocolDefine;
import jp.co.obsarex.vdr.net.VDRSession;
import jp.co.obsarex.vdr.net.VDRTopic;
import jp.co.obsarex.vdr.net.VDRTopicSubscriber;
import jp.co.melco.wrc.net.gnp.GNPCommunicator;
import jp.co.melco.wrc.net.gnp.GNPData;
import jp.co.melco.wrc.net.gnp.GNPDataTag;
import jp.co.melco.wrc.net.gnp.GNPTopic;
import jp.co.melco.wrc.net.gnp.GNPTopicSubscriber;

import org.apache.log4j.Logger;

/**
 * Aggregates client-side system information.
 */
public class ClientSystemInformation {
    /** Maintenance tracking output object. */
    private static final Logger LOGGER = Logger.getLogger(ClientSystemInformation.class);

    private final SystemInformationModel model;
    /**
     * Last topic subscribed by the timer task, kept so the next run can unsubscribe it; it is read
     * and written only inside run().
     */
    private GNPTopic beforeTopic = null;

    /** Session for issuing requests. */
    private VDRSession session = new VDRSession();
    final GNPCommunicator communicator;

    final TimerTask task;

    /**
     * Timer continued to sequentially acquire information.
     */
    private final Timer timer = new Timer();

    /**
     * Creates a new instance.<br>
     *
     * @param model An object instance that maintains system information.
     */
    public ClientSystemInformation(final SystemInformationModel model) {
        this.model = model;

        // Used as both the first delay and the period in milliseconds; a missing property makes
        // parseInt throw before any session is added.
        final int cycle = Integer.parseInt(VDRSystem.getProperties().getProperty("System_info_cycle"));

        this.communicator = VDRSystem.getLocalCommunicator();
        // The session must be registered before the timer starts, because the first run subscribes
        // on it.
        communicator.addSession(this.session);
        task = new TimerTask() {
            @Override
            public void run() {
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug("SysInfo Request.");
                }

                // Request tag
                final GNPDataTag tag = VDRProtocolDefine.CLIENT_INFO_REQUEST;

                // Request
                final GNPTopic topic = new VDRTopic(1, 12, tag.typeId, tag.instId, tag.attrId, (byte) 13,
                        null, -1, 1, getSubscriber());

                // Unsubscribe previously
                if (null != beforeTopic) {
                    try {
                        // Dropping the old request before subscribing the new one stops
                        // subscriptions from piling up on the session each cycle.
                        session.unsubscribeTopic(beforeTopic);
                    } catch (final IllegalStateException e) {
                        if (LOGGER.isDebugEnabled()) {
                            LOGGER.error(e);
                        }
                    }
                }

                // Subscribe
                session.subscribeTopic(topic.createTopicKey(), topic);
                // flush sends the pending subscription; beforeTopic is updated only after that.
                session.flush();
                beforeTopic = topic;
            }
        };
        // Repeats with fixed delay, so the first request goes out one full cycle after
        // construction, not at once.
        timer.schedule(task, cycle, cycle);
    }

    /**
     * Creates the subscriber that receives the responses to the request.<br>
     */
    private GNPTopicSubscriber getSubscriber() {
        return new VDRTopicSubscriber() {
            @Override
            protected void receiveArray(final GNPData[] values) {
                // Stays empty if no entry starts with "LTD", so the model is then cleared to "".
                String directInfo = "";
                for (int i = 0, count = values.length; i < count; i++) {
                    if (LOGGER.isDebugEnabled()) {
                        LOGGER.debug(values[i]);
                    }
                    if (null != values[i]) {
                        // For Debug
                        if (LOGGER.isDebugEnabled()) {
                            LOGGER.debug(values[i].getValue());
                        }

                        final String temp = values[i].getValue().toString();
                        if (temp.startsWith("LTD")) {
                            // Keeps the text after the first "|", so "LTD|abc" gives "abc"; with
                            // no "|" indexOf is -1 and the whole string is kept, and if several
                            // entries match, the last one wins.
                            directInfo = temp.substring(temp.indexOf("|") + 1);
                        }
                    }
                }
                // Runs on the subscriber's callback thread, not the timer thread.
                model.setDirectLongTermDeviceInfoValue(directInfo);
                model.notifyObservers();
            }
        };
    }

    /**
     * Releases the resource.
     */
    public void dispose() {
        // Information provides task stops
        task.cancel();
        timer.cancel();

        // Cancel information request
        if (session.isClosable()) {
            // A session that cannot be closed is hung and removed from the communicator instead.
            session.close();
        } else {
            session.hang();
            communicator.removeSession(session);
        }
    }

}
