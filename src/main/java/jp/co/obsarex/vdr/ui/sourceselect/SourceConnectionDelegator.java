/*
 * Callbacks for GNP connect and disconnect; gnpConnected receives the result handler.
 */
package jp.co.obsarex.vdr.ui.sourceselect;

public interface SourceConnectionDelegator {
	
	public void gnpConnected(SourceConnectionEventHandler handler);
	public void gnpDisconnected();
}
