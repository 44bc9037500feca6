/*
 * Callback interface through which listeners learn that a VDRIssueLogger was activated,
 * inactivated or finished.
 */
package jp.co.obsarex.vdr.dataview;

public interface LoggerActivationListener {

	void notifyActivated(VDRIssueLogger logger);
	void notifyInactivated(VDRIssueLogger logger);
	void notifyFinished(VDRIssueLogger logger);
	
}
