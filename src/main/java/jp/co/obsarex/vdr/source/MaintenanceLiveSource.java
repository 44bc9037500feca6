package jp.co.obsarex.vdr.source;

import java.net.InetAddress;

import jp.co.obsarex.vdr.controller.SourceConnector;
import jp.co.obsarex.vdr.ui.sourceselect.SourceConnectionDelegator;

/**
 * MaintenanceLive Source
 * 
 * 
 */
public class MaintenanceLiveSource extends AbstractLiveSource {
	
	/**
     * Constructs the MaintenanceLive Source.
     * 
     * @param ipAddress the ip address of source machine
     * @param delegator the delegator to connect to the source
     */
    public MaintenanceLiveSource(final InetAddress ipAddress, final SourceConnectionDelegator delegator) {
        super(ipAddress, delegator);
    }

    /*
     * (non-Javadoc)
     * @see jp.co.obsarex.vdr.source.Source#isMaintenance()
     */
    @Override
    public boolean isMaintenance() {
    	// Unlike LiveSource, connecting in maintenance mode downloads nothing, because
    	// notifyConnected does nothing here.
    	return true;
    }
    /*
     * (non-Javadoc)
     * @see jp.co.obsarex.vdr.source.Source#notifyConnected()
     */
	@Override
	public void notifyConnected(final SourceConnector sourceConnector) {
		// Do Nothing
	}
}
