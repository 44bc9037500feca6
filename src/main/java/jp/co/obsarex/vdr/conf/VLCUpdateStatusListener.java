/*
 * Callbacks through which a VLCUpdateTask reports upload start, authentication, completion,
 * failure and exceptions. Each callback receives the reporting task, and the failure callbacks
 * also carry integer error codes.
 */
package jp.co.obsarex.vdr.conf;

public interface VLCUpdateStatusListener {
	public void uploadStartAccepted(VLCUpdateTask task);
	public void uploadStartDenyed(VLCUpdateTask task, int error);
	public void exceptionOccurredInUpload(VLCUpdateTask task, Exception e);
	public void updateFinished(VLCUpdateTask task);
	public void updateFailed(VLCUpdateTask task, int updateError, int fileError);

	public void authenticationSucceeded(VLCUpdateTask task);
	public void authenticationFailed(VLCUpdateTask task);
	public void exceptionOccurredInAuthentication(VLCUpdateTask task, Exception e);
}
