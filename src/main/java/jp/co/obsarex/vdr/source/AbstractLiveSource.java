/*
 * Live data source identified by an IP address, exposing a single LiveTrack with no start or end
 * time and zero play time. connect registers a listener on the communicator, starts the
 * connection, then creates, registers and returns a new VDRSession immediately, before the
 * connection outcome is known. When the communicator goes live, the listener removes itself and
 * asks the delegator to handle the GNP connection, relaying success or failure to the observable
 * with this source. When the communicator exits, it removes itself and tells the delegator the
 * connection was lost.
 */
package jp.co.obsarex.vdr.source;

import java.net.InetAddress;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.controller.SourceConnectionObservable;
import jp.co.obsarex.vdr.net.CommunicatorAdapter;
import jp.co.obsarex.vdr.net.SwitchingGNPCommunicator;
import jp.co.obsarex.vdr.net.VDRSession;
import jp.co.obsarex.vdr.ui.sourceselect.SourceConnectionDelegator;
import jp.co.obsarex.vdr.ui.sourceselect.SourceConnectionEventHandler;
import jp.co.obsarex.vdr.util.ImmutableDate;

import org.apache.log4j.Logger;

/**
 * Live Data Source
 * 
 * 
 */
public abstract class AbstractLiveSource implements VDRDataSource {
    
    private static final Logger LOGGER = Logger.getLogger(AbstractLiveSource.class);
    
    /** The track */
    private final Track[] tracks = new Track[] { new LiveTrack() };
    
    /** IP address */
    protected final InetAddress ipAddress;
    
    /** The data delegator */
    private final SourceConnectionDelegator delegator;
    
    /**
     * Constructor
     * 
     * @param ipAddress
     *            IP address, non-null
     * @param delegator
     *            The source connection delegator
     */
    public AbstractLiveSource(InetAddress ipAddress, SourceConnectionDelegator delegator) {
        
        // Only ipAddress is checked; the exception is logged before it is thrown.
        if (null == ipAddress) {
            NullPointerException e = new NullPointerException("Argument is null");
            LOGGER.error(e, e);
            throw e;
        }
        
        this.ipAddress = ipAddress;
        this.delegator = delegator;
    }

    /* (non-Javadoc)
     * @see jp.co.obsarex.vdr.source.VDRDataSource#getAllTrack()
     */
    @Override
    public Track[] getAllTrack() {
        // Returns the same one-element array on every call.
        return tracks;
    }

    /**
     * Returns the IP address
     * 
     * @return IP address
     */
    public InetAddress getIPAddress() {
        return ipAddress;
    }

    /* (non-Javadoc)
     * @see jp.co.obsarex.vdr.source.VDRDataSource#getSourceStartTime()
     */
    @Override
    public ImmutableDate getSourceStartTime() {
        // A live source has no recorded range, so both start and end time are null and total play
        // time is 0.
        return null;
    }

    /* (non-Javadoc)
     * @see jp.co.obsarex.vdr.source.VDRDataSource#getSourceEndTime()
     */
    @Override
    public ImmutableDate getSourceEndTime() {
        return null;
    }

    /* (non-Javadoc)
     * @see jp.co.obsarex.vdr.source.VDRDataSource#getTotalPlayTime()
     */
    @Override
    public long getTotalPlayTime() {
        return 0;
    }

    /* (non-Javadoc)
     * @see jp.co.obsarex.vdr.source.VDRDataSource#connect(jp.co.obsarex.vdr.net.SwitchingGNPCommunicator, java.net.InetAddress, int, jp.co.obsarex.vdr.controller.SourceConnectionObservable)
     */
    @Override
    public VDRSession connect(SwitchingGNPCommunicator communicator, InetAddress address, int port,
            SourceConnectionObservable observable) {
    	// The parameters are copied into final locals so the anonymous listener and handler can
    	// capture them.
    	final SwitchingGNPCommunicator communicatorFf = communicator;
    	final SourceConnectionObservable observableFf = observable;
        final CommunicatorAdapter cwListener = new CommunicatorAdapter() {
    
    	    @Override
    	    public void communicatorLive() {
    	        // The listener deregisters itself from the communicator before handing off to the
    	        // delegator.
    	        communicatorFf.removeCommunicatorListener(this);
    	        delegator.gnpConnected(new SourceConnectionEventHandler() {
    	            public void sourceConnectionSucceeded() {
                        LOGGER.info("***** gnpConnected *****");
    	                // AbstractLiveSource.this names the enclosing source, not the handler, so
    	                // the observable is told which source connected.
    	                observableFf.notifyConnected(AbstractLiveSource.this);
    	            }

                    public void sourceConnectionFailed() {
                        observableFf.notifyConnectionFailed(AbstractLiveSource.this);
                    }
    	        });
    	    }
    	    
    	    @Override
    	    public void communicatorExiting() {
    	        // The exit path also removes the listener, so either callback detaches it.
    	        communicatorFf.removeCommunicatorListener(this);
    	        delegator.gnpDisconnected();
    	    }
    	};
    	
    	// The listener is registered before connect is called, so it is in place for any event
    	// that connect produces.
    	communicator.addCommunicatorListener(cwListener);
    	communicator.connect(address, port);
    	
    	// The session is created and added after connect has been called, and it is returned
    	// without waiting for the live or failure callbacks.
    	VDRSession session = new VDRSession();
    	communicator.addSession(session);
    	
    	return session;
    }
    
    /**
     * On disconnect, the file transporter account is reset through the system-wide accessor.
     */
    @Override
    public void disconnecded() {
        // initialize the file transporter account
        VDRSystem.getFileTransporter().initializeAcount();        
    }

    /* (non-Javadoc)
     * @see jp.co.obsarex.vdr.source.VDRDataSource#getName()
     */
    @Override
    public String getName() {
        // Builds "Live (" plus the textual host address plus ")".
        StringBuilder b = new StringBuilder();
        b.append("Live (");
        b.append(ipAddress.getHostAddress());
        b.append(")");
        return b.toString();
    }

    /* (non-Javadoc)
     * @see jp.co.obsarex.vdr.source.VDRDataSource#isLive()
     */
    @Override
    public boolean isLive() {
        // isLive is fixed at true and isMaintenance at false for every live source.
        return true;
    }

    @Override
    public boolean isMaintenance() {
        return false;
    }


}
