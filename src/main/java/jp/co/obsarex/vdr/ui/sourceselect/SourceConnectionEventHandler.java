/*
 * Receives the outcome of a source connection attempt: success or failure.
 */
package jp.co.obsarex.vdr.ui.sourceselect;

public interface SourceConnectionEventHandler {
	
	public void sourceConnectionSucceeded();
	public void sourceConnectionFailed();
}
