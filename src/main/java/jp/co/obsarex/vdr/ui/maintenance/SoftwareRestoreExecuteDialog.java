/*
 * Shows the progress of a software restore by turning each callback of a SoftwareRestoreTask into
 * lines appended to infoArea. showAndStart attaches one anonymous SoftwareRestoreStatusListener
 * and then hands the task to the inherited showAndStart. Callbacks that end the run go through
 * completed or failed, each of which appends a closing line and calls uninitialize; the rest only
 * report progress. Unlike the backup dialog, nothing here is logged, the timeout comes from
 * software_restore_timeout, and the error-code tables differ.
 */
package jp.co.obsarex.vdr.ui.maintenance;

import dortavan.beans.Dortavan;

import java.awt.Dialog;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.conf.SoftwareRestoreStatusListener;
import jp.co.obsarex.vdr.conf.SoftwareRestoreTask;

/**
 * ソフトウェアリストア実行ダイアログ
 *
 */
public class SoftwareRestoreExecuteDialog extends AbstractInformationDialog {

    /**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * コンストラクタ
	 *
	 * @param owner
	 * 		このダイアログの親
	 */
	public SoftwareRestoreExecuteDialog (Dialog owner) {
		super(owner, true);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see jp.co.obsarex.vdr.ui.maintenance.AbstractInformationDialog
	 *   #getTimeout()
	 */
	@Override
	protected int getTimeout() {
		// Read and converted from the property text on every call, so a changed value applies to
		// the next request; intValue truncates the number to an int.
		return Dortavan.obj2num(VDRSystem.getProperties().getProperty(
				"software_restore_timeout")).intValue();
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see jp.co.obsarex.vdr.ui.maintenance.AbstractInformationDialog
	 *   #getTitleLabel()
	 */
	@Override
	protected String getTitleLabel() {
		return "Software Restore Execute";
	}

	/**
	 * ダイアログを表示して渡されたタスクを実行する
	 *
	 * @param restoreTask
	 * 		実行するリストアタスク
	 */
	public void showAndStart (SoftwareRestoreTask restoreTask) {
		// Registered before super.showAndStart so the listener already exists when the inherited
		// method runs the task; each call adds one more listener to the task it is given.
		restoreTask.addStatusListener(new SoftwareRestoreStatusListener() {
			// Reached only from updateFinished, after that callback's own 'Restore finished.'
			// line.
			private void completed () {
				infoArea.append("The restore task was normally completed.\n");
				uninitialize();
			}

			// Final step of authenticationFailed, exceptionOccurredInUpload, updateFailed and
			// uploadStartDenyed, so the 'cancelled' line always follows each one's specific
			// message.
			private void failed () {
				infoArea.append("The restore task was cancelled.\n");
				uninitialize();
			}

			/*
			 * (non-Javadoc)
			 *
			 * @see jp.co.obsarex.vdr.conf.SoftwareRestoreStatusListener
			 *   #authenticationFailed(jp.co.obsarex.vdr.conf.SoftwareRestoreTask)
			 */
			@Override
			public void authenticationFailed (SoftwareRestoreTask task) {
				infoArea.append("FAILED in authentication.\n");
				failed();
			}

			/*
			 * (non-Javadoc)
			 *
			 * @see jp.co.obsarex.vdr.conf.SoftwareRestoreStatusListener
			 *   #authenticationSucceeded(jp.co.obsarex.vdr.conf.SoftwareRestoreTask)
			 */
			@Override
			public void authenticationSucceeded (SoftwareRestoreTask task) {
				// A successful authentication only reports progress; the run continues through the
				// upload callbacks.
				infoArea.append("Start restore...\n");
			}

			/*
			 * (non-Javadoc)
			 *
			 * @see jp.co.obsarex.vdr.conf.SoftwareRestoreStatusListener
			 *   #exceptionOccurredInAuthentication(
			 *     jp.co.obsarex.vdr.conf.SoftwareRestoreTask, java.lang.Exception)
			 */
			@Override
			public void exceptionOccurredInAuthentication (
					SoftwareRestoreTask task, Exception exception) {
				// This only appends a line: of the two exception callbacks, it is the one that
				// does not call failed, so ending the run is left to the other callbacks.
				infoArea.append("Exception occurred during authentication.\n");
			}

			/*
			 * (non-Javadoc)
			 *
			 * @see jp.co.obsarex.vdr.conf.SoftwareRestoreStatusListener
			 *   #exceptionOccurredInUpload(
			 *     jp.co.obsarex.vdr.conf.SoftwareRestoreTask, java.lang.Exception)
			 */
			@Override
			public void exceptionOccurredInUpload (SoftwareRestoreTask task,
					Exception exception) {
				infoArea.append("Exception occurred during uploading.\n");
				failed();
			}

			/*
			 * (non-Javadoc)
			 *
			 * @see jp.co.obsarex.vdr.conf.SoftwareRestoreStatusListener
			 *   #updateFailed(jp.co.obsarex.vdr.conf.SoftwareRestoreTask, int)
			 */
			@Override
			public void updateFailed (SoftwareRestoreTask task, int errorCode) {
				String reason;
				// The codes here differ from those of uploadStartDenyed: 2 means an internal
				// server error and 3 a write failure on the server, while 1 or any value not
				// listed falls to the default.
				switch (errorCode) {
				case 2:
					reason = "internal server error occurred";
					break;
				case 3:
					reason = "failed in writing on server";
					break;
				default:
					reason = "unknown exception occurred";
				}
				infoArea.append("Updating FAILED because " + reason + ".\n");
				failed();
			}

			/*
			 * (non-Javadoc)
			 *
			 * @see jp.co.obsarex.vdr.conf.SoftwareRestoreStatusListener
			 *   #updateFinished(jp.co.obsarex.vdr.conf.SoftwareRestoreTask)
			 */
			@Override
			public void updateFinished (SoftwareRestoreTask task) {
				infoArea.append("Restore finished.\n");
				completed();
			}

			/*
			 * (non-Javadoc)
			 *
			 * @see jp.co.obsarex.vdr.conf.SoftwareRestoreStatusListener
			 *   #uploadStartAccepted(jp.co.obsarex.vdr.conf.SoftwareRestoreTask)
			 */
			@Override
			public void uploadStartAccepted (SoftwareRestoreTask task) {
				infoArea.append("Starting upload was accepted.\n");
				infoArea.append("Start upload...\n");
			}

			/*
			 * (non-Javadoc)
			 *
			 * @see jp.co.obsarex.vdr.conf.SoftwareRestoreStatusListener
			 *   #uploadStartDenyed(jp.co.obsarex.vdr.conf.SoftwareRestoreTask, int)
			 */
			@Override
			public void uploadStartDenyed (SoftwareRestoreTask task,
					int errorCode) {
				String reason = null;
				// Four codes are named; for example errorCode 4 yields 'internal server error
				// occurred', while 0 or 5 gives the default text.
				switch(errorCode) {
				case 1:
					reason = "another user has been downloading";
					break;
				case 2:
					reason = "another user has been updating";
					break;
				case 3:
					reason = "serviceman using the other computer has been logined";
					break;
				case 4:
					reason = "internal server error occurred";
					break;
				default:
					reason = "unknown exception occurred";
				}
				infoArea.append("DENIED upload request because " +
						reason + ".\n");
				failed();
			}
		});
		super.showAndStart(restoreTask);
	}
}
