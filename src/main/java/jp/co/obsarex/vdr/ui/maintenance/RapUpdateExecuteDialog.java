/*
 * Modal progress dialog for a single RAP update task. showAndStart() attaches a status listener
 * that appends a line or a dot to the inherited info area for each task event, then hands the task
 * to the base class. Authentication failure, an upload exception, a failed update and a denied
 * upload end through failed(), and a finished update ends through completed(). Both of these log,
 * append a closing line and call uninitialize(). An exception during authentication is only
 * reported and does not end the dialog itself.
 */
package jp.co.obsarex.vdr.ui.maintenance;

import dortavan.beans.Dortavan;

import java.awt.Dialog;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.conf.RapUpdateStatusListener;
import jp.co.obsarex.vdr.conf.RapUpdateTask;

import org.apache.log4j.Logger;

/** RAPアップデート実行ダイアログ */
public class RapUpdateExecuteDialog extends AbstractInformationDialog {

	private static final long serialVersionUID = -3891368030660607213L;

	/** L4JLogger */
	private static final Logger LOGGER = Logger.getLogger(RapUpdateExecuteDialog.class);


	/**
	 * コンストラクタ
	 * @param owner 所有者ダイアログ
	 */
	public RapUpdateExecuteDialog(final Dialog owner) {
		super(owner, true);
		// Wraps long failure and denial messages inside the info area instead of scrolling them
		// sideways.
		infoArea.setLineWrap(true);
	}

	@Override
	protected int getTimeout() {
			// The configured value is multiplied by 60 000 and then doubled; for example, a
			// setting of 5 gives 600 000.
			return (Dortavan.obj2num(VDRSystem.getProperties().getProperty("rap_update_server_timeout")).intValue() * 60 * 1000) * 2;
	}

	@Override
	protected String getTitleLabel() {
		// RAP Update Execute
		return "RAP Update Execute";
	}

	public void showAndStart(final RapUpdateTask task) {
		// A new listener is added on each call, so each task gets its own handlers for its events.
		task.addStatusListener(new RapUpdateStatusListener() {
			@Override
			public void progress(final RapUpdateTask task) {
				// Appends one dot per progress event, so the line grows as the upload advances.
				infoArea.append(".");
			}
			@Override
			public void authenticationFailed(final RapUpdateTask task) {
				if (LOGGER.isInfoEnabled()) {
					LOGGER.info("FAILED in authentication.");
				}
				infoArea.append("FAILED in authentication.\n");
				failed();
			}
			@Override
			public void authenticationSucceeded(final RapUpdateTask task) {
				if (LOGGER.isInfoEnabled()) {
					LOGGER.info("Start RAP update.");
				}
				infoArea.append("Start RAP update...\n");
			}

			@Override
			public void exceptionOccurredInAuthentication(final RapUpdateTask task, final Exception e) {
				// Unlike the upload case, this handler does not call failed(), so the outcome is
				// left to later task events.
				LOGGER.warn("Exception occurred during authentication.", e);
				infoArea.append("Exception occurred during authentication.\n");
			}
			@Override
			public void exceptionOccurredInUpload(final RapUpdateTask task, final Exception e) {
				LOGGER.warn("Exception occurred during uploading.", e);
				infoArea.append("Exception occurred during uploading.\n");
				failed();
			}
			@Override
			public void updateFailed(final RapUpdateTask task, final int mode, final int errorCode) {
				String errorString = null;
				// Any code other than 1 to 3 is reported as an internal server error.
				switch (errorCode) {
				case 1: errorString = "failed in writing on RAP software";
					break; // 1 = failed in writing on RAP software
				case 2: errorString = "unknown mode";
					break; // 2 = unknown mode
				case 3: errorString = "update timeout";
					break; // 3 = update timeout
				default: errorString = "internal server error occurred";
					break;
				}
				infoArea.append("\nRAP Updating FAILED, because " + errorString +".\n");
				if (LOGGER.isInfoEnabled()) {
					LOGGER.info("RAP Updating FAILED, because " + errorString + ". (result=" + errorCode + ")");
				}
				failed();
			}

			@Override
			public void updateFinished(final RapUpdateTask task) {
				if (LOGGER.isInfoEnabled()) {
					LOGGER.info("RAP Update finished.");
				}
				infoArea.append("\nRAP Update finished.\n");
				completed();
			}

			@Override
			public void uploadStartAccepted(final RapUpdateTask task) {
				if (LOGGER.isInfoEnabled()) {
					LOGGER.info("Starting RAP upload was accepted, and start upload...");
				}
				infoArea.append("Starting RAP upload was accepted.\n");
				infoArea.append("Start RAP upload...\n");
			}

			@Override
			public void uploadStartDenyed(final RapUpdateTask task, final int errorCode) {
				String message = null;
				// Codes other than 2, 5 and 6 are reported as an internal server error.
				switch (errorCode) {
				case 2: message = "software updating now";
					break; // 2 = software updating now
				case 5: message = "rebooting DCU now";
						break; // 5 = rebooting DCU now
				case 6: message = "another user has been updating";
					break; // 6 = another user has been updating
				default: message = "internal server error occurred";
					break;
				}
				infoArea.append("DENIED RAP upload request, because " + message + ".\n");
				if (LOGGER.isInfoEnabled()) {
					LOGGER.info("DENIED RAP upload request, because " + message + ". (errorCode=" + errorCode + ")");
				}
				failed();
			}

			private void completed() {
				if (LOGGER.isInfoEnabled()) {
					LOGGER.info("The RAP update task was normally completed.");
				}
				infoArea.append("The RAP update task was normally completed.\n");
				// Both completed() and failed() end through uninitialize(); the disconnect handler
				// in RapUpdateDialog calls it as well.
				uninitialize();
			}
			private void failed() {
				if (LOGGER.isInfoEnabled()) {
					LOGGER.info("The RAP update task was cancelled.");
				}
				infoArea.append("The RAP update task was cancelled.\n");
				uninitialize();
			}
		});
		super.showAndStart(task);
	}
}
