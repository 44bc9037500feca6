/*
 * Shows a modal progress dialog for a software update task and reports each status event both to
 * the log and to the shared infoArea. showAndStart registers an anonymous status listener on the
 * task, then passes the task to the inherited showAndStart. Each callback that ends the run goes
 * through completed or failed, and both of those append a closing line and call uninitialize.
 * Callbacks for intermediate steps only report. The timeout comes from the software_update_timeout
 * system property.
 */
package jp.co.obsarex.vdr.ui.maintenance;

import dortavan.beans.Dortavan;

import java.awt.Dialog;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.conf.SoftwareUpdateStatusListener;
import jp.co.obsarex.vdr.conf.SoftwareUpdateTask;

import org.apache.log4j.Logger;

/**
 *　ソフトウェアアップデートの実行管理ダイアログ.
 */
public class SoftwareUpdateExecuteDialog extends AbstractInformationDialog {

	private static final long serialVersionUID = 1L;
	private static final Logger LOGGER = Logger.getLogger(SoftwareUpdateExecuteDialog.class);

	/**
	 *  コンストラクタ.
	 *
	 *  @param owner 親ダイアログ.
	 */
	public SoftwareUpdateExecuteDialog(Dialog owner) {
		super(owner, true);
	}

	/**
	 *  タイムアウトの時間を返す.
	 *
	 *  @return タイムアウトの時間.
	 */
	@Override
	protected int getTimeout() {
		// Reads software_update_timeout from the system properties, converts it with
		// Dortavan.obj2num and truncates it to an int.
		return Dortavan.obj2num(VDRSystem.getProperties().getProperty("software_update_timeout")).intValue();
	}

	/**
	 *  タイトルラベルを返す.
	 *
	 *  @return タイトルラベル.
	 */
	@Override
	protected String getTitleLabel() {
		return "Software Update Execute";
	}

	/**
	 *  実行の表示をして開始する.
	 *
	 *  @param updateTask 更新実行タスク.
	 */
	public void showAndStart(SoftwareUpdateTask updateTask) {
		// The listener is attached before the inherited showAndStart runs, so it is already in
		// place for any status event raised from that point on.
		updateTask.addStatusListener(new SoftwareUpdateStatusListener() {
			// This is the only success ending, and only updateFinished reaches it.
			private void completed() {
				if (LOGGER.isInfoEnabled()) {
					LOGGER.info("The backup task was normally completed.");
				}
				infoArea.append("The update task was normally completed.\n");
				uninitialize();
			}

			// This is the shared failure ending. authenticationFailed, downloadStartDeny,
			// exceptionOccurredInBackup, exceptionOccurredInUpload, updateFailed and
			// uploadStartDenyed all call it.
			private void failed() {
				if (LOGGER.isInfoEnabled()) {
					LOGGER.info("The update task was cancelled.");
				}
				infoArea.append("The update task was cancelled.\n");
				uninitialize();
			}

			@Override
			public void authenticationFailed(SoftwareUpdateTask iwsuTask) {
				if (LOGGER.isInfoEnabled()) {
					LOGGER.info("FAILED in authentication.");
				}
				infoArea.append("FAILED in authentication.\n");
				failed();
			}

			@Override
			public void authenticationSucceeded(SoftwareUpdateTask iwsuTask) {
				if (LOGGER.isInfoEnabled()) {
					LOGGER.info("Start backup...");
				}
				infoArea.append("Start backup...\n");
			}

			@Override
			public void downloadStartAccepted(SoftwareUpdateTask updateTask, String tranId) {
				if (LOGGER.isInfoEnabled()) {
					LOGGER.info("Backup request accepted, and start downloading...");
				}
				infoArea.append("Backup request accepted.\n");
				infoArea.append("Start downloading...\n");
			}

			@Override
			public void downloadStartDeny(SoftwareUpdateTask updateTask, int errorCode) {
				String cause;
				// Maps the server's deny code to a reason. For example, errorCode 1 appends
				// "DENIED backup request because another user has been updating.", and any code
				// other than 1, 2 or 3 gives the "unknown exception occurred" text.
				switch (errorCode) {
					case 3:
						cause = "failed in creating a file";
						break;
					case 1:
						cause = "another user has been updating";
						break;
					case 2:
						cause = "internal server error occurred";
						break;
					default:
						cause = "unknown exception occurred";
						break;
				}
				infoArea.append("DENIED backup request because " + cause + ".\n");
				if (LOGGER.isInfoEnabled()) {
					LOGGER.info("DENIED backup request because " + cause + ". (errorCode=" + errorCode + ")");
				}
				failed();
			}

			@Override
			public void exceptionOccurredInAuthentication(SoftwareUpdateTask updateTask, Exception exception) {
				LOGGER.warn("Exception occurred during authentication.", exception);
				infoArea.append("Exception occurred during authentication.\n");
			}

			@Override
			public void exceptionOccurredInBackup(SoftwareUpdateTask updateTask, Exception exception) {
				LOGGER.warn("Exception occurred during backup.", exception);
				infoArea.append("Exception occurred during backup.\n");
				failed();
			}

			@Override
			public void exceptionOccurredInUpload(SoftwareUpdateTask updateTask, Exception exception) {
				LOGGER.warn("Exception occurred during uploading.", exception);
				infoArea.append("Exception occurred during uploading.\n");
				failed();
			}

			@Override
			public void updateFailed(SoftwareUpdateTask updateTask, int errorCode) {
				String cause;
				// Only codes 2 and 3 have their own text here, so a code of 1 falls to the default
				// "unknown exception occurred".
				switch (errorCode) {
					case 3:
						cause = "failed in writing on server";
						break;
					case 2:
						cause = "internal server error occurred";
						break;
					default:
						cause = "unknown exception occurred";
						break;
				}
				infoArea.append("Updating FAILED because " + cause + ".\n");
				if (LOGGER.isInfoEnabled()) {
					LOGGER.info("Updating FAILED because " + cause + ". (errorCode=" + errorCode + ")");
				}
				failed();
			}

			@Override
			public void updateFinished(SoftwareUpdateTask updateTask) {
				if (LOGGER.isInfoEnabled()) {
					LOGGER.info("Update finished.");
				}
				infoArea.append("Update finished.\n");
				completed();
			}

			@Override
			public void uploadStartAccepted(SoftwareUpdateTask updateTask) {
				if (LOGGER.isInfoEnabled()) {
					LOGGER.info("Starting upload was accepted, and start upload...");
				}
				infoArea.append("Starting upload was accepted.\n");
				infoArea.append("Start upload...\n");
			}

			@Override
			public void uploadStartDenyed(SoftwareUpdateTask updateTask, int errorCode) {
				String cause;
				// Codes 2 and 6 give the same reason text. For example, errorCode 5 appends
				// "DENYED upload request because rebooting DCU now.", and codes outside 1 to 6 use
				// the default.
				switch (errorCode) {
					case 3:
						cause = "serviceman using the other computer has been logined";
						break;
					case 1:
						cause = "another user has been downloading";
						break;
					case 4:
						cause = "internal server error occurred";
						break;
					case 2:
						cause = "another user has been updating";
						break;
					case 5:
						cause = "rebooting DCU now";
						break;
					case 6:
						cause = "another user has been updating";
						break;
					default:
						cause = "unknown exception occurred";
						break;
				}
				infoArea.append("DENYED upload request because " + cause + ".\n");
				if (LOGGER.isInfoEnabled()) {
					LOGGER.info("DENYED upload request because " + cause + ". (errorCode=" + errorCode + ")");
				}
				failed();
			}

			@Override
			public void backupStartRequestSent(SoftwareUpdateTask iwsuTask) {
				if (LOGGER.isInfoEnabled()) {
					LOGGER.info("Sent request of starting backup.");
				}
				infoArea.append("Sent request of starting backup.\n");
			}
		});

		// This is called after registration, so the task already has this dialog's listener when
		// the inherited start logic receives it.
		super.showAndStart(updateTask);
	}

}
