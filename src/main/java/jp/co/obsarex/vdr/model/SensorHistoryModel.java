package jp.co.obsarex.vdr.model;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.PlainDocument;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.dataview.VDRIssue;
import jp.co.obsarex.vdr.dataview.VDRIssueListener;
import jp.co.obsarex.vdr.event.CirculateEvent;
import jp.co.obsarex.vdr.event.CirculateEventListener;
import jp.co.obsarex.vdr.net.VDRModelLink;
import jp.co.obsarex.vdr.net.VDRProtocolDefine;
import jp.co.obsarex.vdr.net.VDRTopic;
import jp.co.obsarex.vdr.net.VDRTopicSubscriber;
import jp.co.obsarex.vdr.source.LiveRemoteSource;
import jp.co.melco.wrc.net.gnp.GNPCommunicator;
import jp.co.melco.wrc.net.gnp.GNPData;
import jp.co.melco.wrc.net.gnp.GNPDataTag;
import jp.co.melco.wrc.net.gnp.GNPDataValue;
import jp.co.melco.wrc.net.gnp.GNPSession;
import jp.co.melco.wrc.net.gnp.GNPTopic;
import jp.co.melco.wrc.net.gnp.GNPTopicSubscriber;

import org.apache.log4j.Logger;

/**
 * The model class to handle the history of the measurement of the sensor.
 */
public class SensorHistoryModel extends AbstractVDRModel {

    /**
     * Log record.
     */
    private static final Logger LOGGER = Logger.getLogger(SensorHistoryModel.class);

    /**
     * The Model that provides the data.
     */
    private SensorChannelModel model = null;

    /**
     * The document on the tail of the history of the measurement of the sensor.
     */
    private final Document document = new PlainDocument();

    /**
     * The subscriber of the response of the measurement of the sensor.
     */
    private final GNPTopicSubscriber subscriber = createSubscriber();

    /**
     * The status whether the document has been updated since the last ealier
     * frame showed.
     */
    private volatile boolean updated = false;

    /**
     * The history of the measurement of the sensor acquired from the server.
     */
    private volatile StringBuffer bufferedText = new StringBuffer();

    /**
     * Refresh the document when the communicator has no pending issues.
     */
    private final VDRIssueListener refreshHandler = createRefreshHandler();

    /**
     * Handle the event notification for the measurement of the sensor.
     */
    private final CirculateEventListener listener = createCirculateEventListener();

    /**
     * Constructor.
     *
     * @param communicator The communicator.
     * @throws NullPointerException If the specified {@code communicator} is
     *             {@code null}.
     */
    public SensorHistoryModel(GNPCommunicator communicator)
            throws NullPointerException {
        // The subscriber, refresh handler and listener are created in field initializers, which
        // run after super(communicator) returns. Their callbacks read model, updated and
        // bufferedText only when invoked.
        super(communicator);
    }

    /**
     * Define the refresh handler.
     *
     * @return refresh handler.
     */
    private VDRIssueListener createRefreshHandler() {
        return (new VDRIssueListener() {

            /**
             * Update the contents of the document which is in connection with
             * the history of the measurement of the sensor while the server is
             * managing the process.
             */
            @Override
            public void notifyEmpty() {
                // Runs when the communicator has no pending issues, so a burst of received lines
                // reaches the document in one refresh.
                if (updated) {
                    refresh();
                }
            }

            /**
             * Do Nothing.
             */
            @Override
            public void notifyArrived(VDRIssue issue) {
                // do nothing
            }

        });
    }

    /**
     * Update the contents of the document acquired from the server.
     * <p>
     * Note: Limit the number of frames in the display on the UI to have them
     * appear in case the measured value is being collected.
     *
     */
    protected void refresh() {
        if (updated) {
            updated = false;
            // The buffer is copied before it is cleared, so lines arriving afterwards are kept for
            // the next refresh.
            String text;
            synchronized (bufferedText) {
                text = new String(bufferedText);
                bufferedText.delete(0, bufferedText.length());
            }
            try {
                // While the player is stopped, the document is cleared and the copied text is
                // dropped.
                if (VDRSystem.getSourcePlayer().isStopped()) {
                    document.remove(0, document.getLength());
                } else {
                    // The newest text goes to the top, matching the buffer, which also prepends.
                    document.insertString(0, text, null);
                    Element root = document.getDefaultRootElement();
                    int numLines = root.getElementCount();
                    // Only the first 50 lines are kept. Worked: with 53 lines, everything from the
                    // start of line 50 to the end (lines 50 to 52) is removed.
                    if (50 < numLines) {
                        int end = root.getElement(50).getStartOffset();
                        document.remove(end, document.getLength() - end);
                    }
                }
            } catch (BadLocationException e) {
                LOGGER.warn("Exception occurred during updating document.", e);
            }
        }
    }

    /**
     * Set the model that provides the history of the measurement of the sensor.
     *
     * @param model The model.
     */
    public void setChannelModel(SensorChannelModel model) {
        // Identity comparison. Setting the same model again changes nothing, including the
        // document.
        if (this.model != model) {
            // endCollect may flush buffered text into the document. Clearing afterwards removes
            // that text too, so nothing from the old model survives the switch.
            endCollect();
            try {
                document.remove(0, document.getLength());
            } catch (BadLocationException e) {
                LOGGER.warn(e, e);
            }
            this.model = model;
            // Collection restarts only while the player is playing. Otherwise it waits for
            // startCollect.
            if (VDRSystem.getSourcePlayer().isPlaying()) {
                startCollect();
            }
        }
    }

    /**
     * Return the document which is in connection with the history of the
     * measurement of the sensor.
     *
     * @return The model including the history of the measurement of the sensor.
     */
    public Document getHistoryModel() {
        return document;
    }

    /**
     * Release the resources.
     */
    @Override
    public void initialize() {
        try {
            bufferedText.delete(0, bufferedText.length());
            document.remove(0, document.getLength());
        } catch (BadLocationException e) {
            LOGGER.warn(e, e);
        }
        setChanged();
        notifyObservers(document);
    }

    /**
     * Update the document including the history of the measurement of the
     * sensor corresponding to the management of the model.
     */
    @Override
    protected void update() {
        setChanged();
        notifyObservers(document);
    }

    /**
     * Start collecting the information about the history of the measurement of
     * the sensor from the server.
     */
    @Override
    public void startCollect() {
        // Live remote sources push values through the link listener. Any other source gets a
        // one-time history request on a new session, and only while no session exists.
        VDRSystem.getCommunicator().addIssueListener(refreshHandler);
        if (VDRSystem.getSourceConnector().getConnectSource() instanceof LiveRemoteSource && null != model) {
            model.getModelLink().addCirculateEventListener(listener);
        } else {
            if (null == session) {
                if (null != model) {
                    // The listener is detached so values are not collected twice while the session
                    // fills the buffer.
                    model.getModelLink().removeCirculateEventListener(listener);
                    session = new GNPSession(createFlushable());
                    communicator.addSession(session);
                    String request = createRequestMessage(model.getModelLink());
                    if (LOGGER.isInfoEnabled()) {
                        LOGGER.info("Sensor(LAN) History request [" + request
                                + "]");
                    }
                    GNPDataTag requestTag = VDRProtocolDefine.SENSOR_REQUEST;
                    GNPDataValue value = new GNPDataValue(request);
                    GNPTopic topic = new VDRTopic(1, 12, requestTag, (byte) 0x0A, value, subscriber);
                    session.subscribeTopic(topic.createTopicKey(), topic);
                    session.flush();
                }
            }
        }
    }

    /**
     * Stop collecting the information about the history of the measurement of
     * the sensor from the server.
     */
    @Override
    public void endCollect() {
        // Mirrors startCollect: the listener is detached for live remote sources; otherwise the
        // session is ended.
        VDRSystem.getCommunicator().removeIssueListener(refreshHandler);
        if (VDRSystem.getSourceConnector().getConnectSource() instanceof LiveRemoteSource && null != model) {
            model.getModelLink().removeCirculateEventListener(listener);
        } else {
            if (null != session) {
                // A closable session is closed. Any other session is hung and removed from the
                // communicator.
                if (session.isClosable()) {
                    session.close();
                } else {
                    session.hang();
                    communicator.removeSession(session);
                }
                session = null;
                subscriber.setTopic(null);
            }
        }
        // Forces a final refresh so buffered lines are flushed, or the document is cleared if the
        // player has stopped.
        updated = true;
        refresh();
    }

    /**
     * Define the Circulate event listener for the measurement of the sensor.
     *
     * @return The Circulate event listener
     */
    private CirculateEventListener createCirculateEventListener() {
        final String separator = System.getProperty("line.separator");
        return new CirculateEventListener() {

            @Override
            public void notifyCirculate(CirculateEvent evt) {
                // Events can arrive after the model was set to null; they are ignored then.
                if (model == null) return;
                // Prepended, so the newest value comes first.
                bufferedText.insert(0, model.getValue() + separator);
                updated = true;
            }
        };
    }

    /**
     * Define the subscriber for the measurement of the sensor.
     *
     * @return The subscriber
     */
    private GNPTopicSubscriber createSubscriber() {
        final String separator = System.getProperty("line.separator");
        return new VDRTopicSubscriber() {

            /**
             * Obtain the processing results of the interval collection command
             * through the callback function. (Response notification process)
             * <p>
             * <p>
             * Response: Supports the process that consists of multiple items as
             * the result of the collection process at a certain interval
             *
             * @param arrayOfGNPData The array of the GNP data.
             */
            @Override
            protected void receiveArray(GNPData[] arrayOfGNPData) {
                int length = arrayOfGNPData.length;
                for (int i = 0; i < length; i++) {
                    GNPData data = arrayOfGNPData[i];
                    if (data instanceof GNPDataValue) {
                        // Each value is prepended, so within one array the last element ends on
                        // top: values a then b give b above a. Entries that are not GNPDataValue
                        // are skipped.
                        bufferedText.insert(0, data.getValue().toString() + separator);
                        updated = true;
                    }
                }
            }
        };
    }

    /**
     * Create a request message for the specified {@code model}.
     *
     * @param model The model that creates the request.
     * @return The request message.
     * @throws NullPointerException If the specified {@code model} is
     *             {@code null}.
     */
    private static String createRequestMessage(VDRModelLink model)
            throws NullPointerException {
        // The null is logged before it is thrown, so the failure reaches the log even if the
        // caller swallows it.
        if (null == model) {
            NullPointerException e = new NullPointerException("Argument is null");
            LOGGER.error(e, e);
            throw e;
        }
        StringBuffer sb = new StringBuffer(50);
        // Worked: type 1, instance 2, attribute 3 gives "($type==1 && $id==2 && $attr==3)". The
        // ids are written in decimal.
        sb.append("($type==");
        sb.append(model.getTypeId());
        sb.append(" && $id==");
        sb.append(model.getInstanceId());
        sb.append(" && $attr==");
        sb.append(model.getAttrId());
        sb.append(")");
        return sb.toString();
    }

}
