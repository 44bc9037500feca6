/*
 * Runs one software update of a single VLC unit. It connects to the module management port,
 * uploads the update file over FTP, then subscribes to an update-start topic that carries the
 * target VLC number, and waits for the reply. Each protected override is a hook of
 * AbstractUploadTask. Every status change is handed to the registered VLCUpdateStatusListener
 * objects through informAllListener, with one Informer per event. A reply with result 0 ends in
 * updateFinished, any other result ends in updateFailed, and either way the task stops.
 */
package jp.co.obsarex.vdr.conf;

import dortavan.beans.Dortavan;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.dataview.VDRTagConstants;
import jp.co.obsarex.vdr.net.AbstractSimpleTopicAction;
import jp.co.obsarex.vdr.net.CommunicatorAdapter;
import jp.co.obsarex.vdr.net.SwitchingGNPCommunicator;
import jp.co.obsarex.vdr.net.VDRTopic;
import jp.co.obsarex.vdr.net.VDRTopicSubscriber;
import jp.co.melco.wrc.net.CommunicatorListener;
import jp.co.melco.wrc.net.gnp.GNPData;
import jp.co.melco.wrc.net.gnp.GNPDataValue;

import org.apache.log4j.Logger;

public class VLCUpdateTask extends AbstractUploadTask {

    private final static Logger LOGGER =
        Logger.getLogger(VLCUpdateTask.class);

    /**
     * Sent as the topic value of the update request so that the reply concerns this unit only.
     */
    private int vlcNo = 0;
    private List<VLCUpdateStatusListener> listeners;
    {
        // Instance initializer runs before the constructor body, so the list exists before any
        // listener can be added.
        listeners = new ArrayList<VLCUpdateStatusListener>();
    }
    /**
     * Read once in the constructor and passed as the timeout of the update topic, so changing the
     * system property later has no effect on an existing task.
     */
    private final int VLC_UPDATE_TIMEOUT;
    
    public VLCUpdateTask(AbstractUploader uploader, AbstractUpdareFile updateFile,
        InetAddress host, String filename, int vlcNo) {
        super(uploader, updateFile, host, filename);
        this.vlcNo = vlcNo;
        
        // Replaces the inherited confirmation tag with the VLC one before any step of the task
        // uses it.
        UPDATE_CONFIRM = VDRTagConstants.VLC_UPDATE_CONFIRM;
        
        String sTimeout = VDRSystem.getProperties().
            getProperty("vlc_update_timeout");
        VLC_UPDATE_TIMEOUT = Dortavan.obj2num(sTimeout).intValue();
    }

    /**
     * Initialize connection
     */
    @Override
    protected void initializeConnection(InetAddress host) {
        // With a null host no connection is opened and only the session is set up. The port text
        // comes from the uploader's properties; Integer.parseInt throws NumberFormatException if
        // it is not numeric, since VLCUploader checks only that it is non-empty.
        if (null != host) {
            int port =
                Integer.parseInt(
                    uploader.properties.getProperty(VLCUploader.MODULE_MANAGE_PROCESS_PORT));
            uploader.communicator.connect(host, port);
        }

        initializeSession();
    }

    /**
     * Duplicates are judged by equals; adding one returns false and leaves the list unchanged.
     */
    public boolean addStatusListener(VLCUpdateStatusListener listener) {
        if (!listeners.contains(listener)) {
            return listeners.add(listener);
        }
        return false;
    }
    
    public boolean removeStatusListener(VLCUpdateStatusListener listener) {
        return listeners.remove(listener);
    }
    
    /**
     * Listeners are called in registration order. A callback must not add or remove listeners,
     * because the ArrayList iterator would then throw ConcurrentModificationException.
     */
    private void informAllListener(Informer informer) {
        Iterator<VLCUpdateStatusListener> itr = listeners.iterator();
        while (itr.hasNext()) {
            VLCUpdateStatusListener listener = itr.next();
            informer.inform(listener);
        }
    }
    
    @Override
    protected CommunicatorListener getVLCCommunicatorListener() {
        // Only communicatorGaveUp is handled: the listener logs and detaches itself from
        // vlcCommunicator. Every other event keeps the CommunicatorAdapter defaults.
        return new CommunicatorAdapter() {
            @Override
            public void communicatorGaveUp() {
                LOGGER.info("Give up vlcCommunicator.");
                VLCUpdateTask.this.vlcCommunicator.removeCommunicatorListener(this);
            }
        };
    }
    
    @Override
    protected AbstractSimpleTopicAction createTimeoutAction() {
        return null;
    }

    @Override
    protected void startUpload() {
        if (LOGGER.isInfoEnabled()) {
            LOGGER.info("start upload.");
        }

        // Acceptance is reported before the FTP transfer starts, so listeners see
        // uploadStartAccepted ahead of any upload exception.
        fireUploadStartAcceptedEvent();
        startFTPUpload();
    }
    
    @Override
    protected void startUpdate() {
        if (LOGGER.isInfoEnabled()) {
            LOGGER.info("start update.");
        }
        
        initializeSession();
        VDRTopicSubscriber listener = new VDRTopicSubscriber() {
            @Override
            protected void receiveArray(GNPData[] array) {
                // Replies that arrive after the task has stopped are dropped.
                if (!VLCUpdateTask.this.isRunning()) {
                    return;
                }

                // Two values are needed, the result code and the detail code. A shorter array
                // returns before the try block, so it is logged without stopping the task.
                if (array.length < 2) {
                    LOGGER.error("array's length is " + array.length + ".");
                    return;
                }

                try {
                    int result = Dortavan.obj2num(array[0].getValue()).intValue();
                    if (LOGGER.isInfoEnabled()) {
                        LOGGER.info("update result received. (result=" + result + ")");
                    }

                    // For example, result 3 with detail 7 reaches updateFailed(task, 3, 7); the
                    // detail is read only on failure.
                    if (0 == result) {  // success
                        VLCUpdateTask.this.fireUpdateFinishedEvent();
                    } else {
                        int detail = Dortavan.obj2num(array[1].getValue()).intValue();
                        VLCUpdateTask.this.fireUpdateFailedEvent(result, detail);
                    }
                } finally {
                    // In finally, so one reply ends the task even when converting a value throws.
                    VLCUpdateTask.this.stop();
                }
            }
        };

        // The topic carries the target VLC number as its value, VLC_UPDATE_TIMEOUT as its timeout,
        // and the subscriber above to receive the result array.
        VDRTopic topic =
            new VDRTopic(
                3,
                12,
                VDRTagConstants.VLC_UPDATE_START,
                (byte) 5,
                new GNPDataValue(Integer.valueOf(vlcNo)),  // Target VLC #
                VLC_UPDATE_TIMEOUT,
                1,
                listener);
        // The topic is registered under its own key, then the session is flushed.
        session.subscribeTopic(topic.createTopicKey(), topic);
        session.flush();
    }

    @Override
    protected void notifyAuthorized() {
        // Once authorized, the task goes straight on to confirm that an upload is allowed.
        confirmEnableUpload();
    }

    @Override
    protected void fireAuthenticationFailedEvent() {
        informAllListener(new Informer() {
            public void inform(VLCUpdateStatusListener l) {
                l.authenticationFailed(VLCUpdateTask.this);
            }
        });
    }

    @Override
    protected void fireAuthenticationSucceededEvent() {
        informAllListener(new Informer() {
            public void inform(VLCUpdateStatusListener l) {
                l.authenticationSucceeded(VLCUpdateTask.this);
            }
        });
    }

    @Override
    protected void fireExceptionOccurredInAuthenticationEvent(final Exception ex) {
        informAllListener(new Informer() {
            public void inform(VLCUpdateStatusListener l) {
                l.exceptionOccurredInAuthentication(VLCUpdateTask.this, ex);
            }
        });
    }

    @Override
    protected void fireUploadStartAcceptedEvent() {
        informAllListener(new Informer() {
            public void inform(VLCUpdateStatusListener l) {
                l.uploadStartAccepted(VLCUpdateTask.this);
            }
        });
    }

    @Override
    protected void fireUploadStartDenyedEvent(final int anErrorCode) {
        informAllListener(new Informer() {
            public void inform(VLCUpdateStatusListener l) {
                l.uploadStartDenyed(VLCUpdateTask.this, anErrorCode);
            }
        });
    }

    @Override
    protected void fireExceptionOccurredInUpload(final Exception ex) {
        informAllListener(new Informer() {
            public void inform(VLCUpdateStatusListener l) {
                l.exceptionOccurredInUpload(VLCUpdateTask.this, ex);
            }
        });
    }

    @Override
    protected void fireUpdateFinishedEvent() {
        informAllListener(new Informer() {
            public void inform(VLCUpdateStatusListener l) {
                l.updateFinished(VLCUpdateTask.this);
            }
        });
    }

    /**
     * Left empty on purpose; update failures reach listeners only through the two-code overload
     * below, which receiveArray calls.
     */
    @Override
    protected void fireUpdateFailedEvent(int errorCode) {
        // do nothing
    }
    
    protected void fireUpdateFailedEvent(
        final int anErrorCode, final int aDetailCode) {

        informAllListener(new Informer() {
            public void inform(VLCUpdateStatusListener l) {
                l.updateFailed(VLCUpdateTask.this, anErrorCode, aDetailCode);
            }
        });
    }
    
    @Override
    protected String getUploadPath() {
        // Remote destination of the upload, taken from the uploader's properties; VLCUploader
        // supplies a default.
        return uploader.properties.getProperty(VLCUploader.SOFTWARE_UPLOAD_FILEPATH);
    }

    public SwitchingGNPCommunicator getCommunicator() {
        return uploader.getCommunicator();
    }

    /**
     * Wraps one listener callback so that informAllListener can apply it to every registered
     * listener.
     */
    private interface Informer {
        public void inform(VLCUpdateStatusListener l);
    }
    
}
