/*
 * Callback interface notified with each arriving VDRIssue, and separately through notifyEmpty,
 * which carries no issue.
 */
package jp.co.obsarex.vdr.dataview;

public interface VDRIssueListener {

	void notifyArrived( VDRIssue anIssue );
	void notifyEmpty();

}
