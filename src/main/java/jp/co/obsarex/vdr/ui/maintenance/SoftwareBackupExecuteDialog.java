/*
 * Shows the progress of a software backup by turning each status callback of a SoftwareBackupTask
 * into log entries and lines appended to infoArea. showAndStart attaches one anonymous listener to
 * the task and then hands the task to the inherited showAndStart. Callbacks that end the run go
 * through one of two private helpers, completed or failed, each of which appends a closing line
 * and calls uninitialize; the other callbacks only report progress. The timeout comes from the
 * software_backup_timeout system property, and the title is fixed.
 */
package jp.co.obsarex.vdr.ui.maintenance;

import dortavan.beans.Dortavan;

import java.awt.Dialog;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.conf.SoftwareBackupTask;
import jp.co.obsarex.vdr.conf.SoftwareDownloadStatusListener;
import jp.co.obsarex.vdr.conf.SoftwareDownloadTask;

import org.apache.log4j.Logger;

/**
 * ソフトウェアバックアップ実行ダイアログ
 *
 */
public class SoftwareBackupExecuteDialog extends AbstractInformationDialog {

    /**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * ロガーの取得
	 */
	private static final Logger LOGGER =
		Logger.getLogger(SoftwareBackupExecuteDialog.class);

	/**
	 * コンストラクタ
	 *
	 * @param owner
	 * 		このダイアログの親
	 */
	public SoftwareBackupExecuteDialog (Dialog owner) {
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
		// Reads software_backup_timeout from the system properties on every call and converts the
		// text with Dortavan.obj2num, so a changed property takes effect the next time the value
		// is asked for; intValue truncates the number to an int.
		return Dortavan.obj2num(VDRSystem.getProperties().getProperty(
				"software_backup_timeout")).intValue();
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see jp.co.obsarex.vdr.ui.maintenance.AbstractInformationDialog
	 *   #getTitleLabel()
	 */
	@Override
	protected String getTitleLabel() {
		return "Software Backup Execute";
	}

	/**
	 * ダイアログを表示して渡されたタスクを実行する
	 *
	 * @param backupTask
	 * 		実行するバックアップタスク
	 */
	public void showAndStart (SoftwareBackupTask backupTask) {
		// The listener is attached before super.showAndStart so that it is already in place when
		// the inherited method runs the task; each call adds one more listener to the task it is
		// given.
		backupTask.addStatusListener(new SoftwareDownloadStatusListener() {
			// Shared end of the success path; downloadFinished is its only caller.
			private void completed () {
				if (LOGGER.isInfoEnabled()) {
					LOGGER.info("The backup task was normally completed.");
				}
				infoArea.append("The backup task was normally completed.\n");
				uninitialize();
			}

			// Shared end of both failure paths, downloadStartDenyed and exceptionOccurredInBackup,
			// so the same 'cancelled' line always follows each one's own message.
			private void failed () {
				if (LOGGER.isInfoEnabled()) {
					LOGGER.info("The backup task was cancelled.");
				}
				infoArea.append("The backup task was cancelled.\n");
				uninitialize();
			}

			/*
			 * (non-Javadoc)
			 *
			 * @see jp.co.obsarex.vdr.conf.SoftwareDownloadStatusListener
			 *   #downloadFinished(jp.co.obsarex.vdr.conf.SoftwareDownloadTask)
			 */
			@Override
			public void downloadFinished (SoftwareDownloadTask task) {
				completed();
			}

			/*
			 * (non-Javadoc)
			 *
			 * @see jp.co.obsarex.vdr.conf.SoftwareDownloadStatusListener
			 *   #downloadStartAccepted(jp.co.obsarex.vdr.conf.SoftwareDownloadTask,
			 *     java.lang.String)
			 */
			@Override
			public void downloadStartAccepted (SoftwareDownloadTask task,
					String updateFileName) {
				if (LOGGER.isInfoEnabled()) {
					LOGGER.info("Backup request accepted, and start downloading.");
				}
				infoArea.append("Backup request accepted.\n");
				infoArea.append("Start downloading...\n");
			}

			/*
			 * (non-Javadoc)
			 *
			 * @see jp.co.obsarex.vdr.conf.SoftwareDownloadStatusListener
			 *   #downloadStartDenyed(jp.co.obsarex.vdr.conf.SoftwareDownloadTask, int)
			 */
			@Override
			public void downloadStartDenyed(SoftwareDownloadTask task, int errorCode) {
				String reason = null;
				// Maps the server's error code to text: for example errorCode 3 yields 'failed in
				// creating a file', while any value not listed, such as 0 or 4, takes the default
				// wording.
				switch(errorCode) {
				case 1:
					reason = "another user has been updating";
					break;
				case 2:
					reason = "internal server error occurred";
					break;
				case 3:
					reason = "failed in creating a file";
					break;
				default:
					reason = "unknown exception occurred";
				}
				infoArea.append("DENIED backup request because " + reason + ".\n");
				if (LOGGER.isInfoEnabled()) {
					// The log line also carries the raw errorCode, which the text shown to the
					// user leaves out.
					LOGGER.info("DENIED backup request because " +
							reason + ". (errorCode=" + errorCode + ")");
				}
				failed();
			}

			/*
			 * (non-Javadoc)
			 *
			 * @see jp.co.obsarex.vdr.conf.SoftwareDownloadStatusListener
			 *   #exceptionOccurredInBackup(
			 *     jp.co.obsarex.vdr.conf.SoftwareDownloadTask,
			 *     java.lang.Exception)
			 */
			@Override
			public void exceptionOccurredInBackup (SoftwareDownloadTask task,
					Exception exception) {
				// Logged at warn level with the stack trace and without an isInfoEnabled guard, so
				// it is recorded even when info logging is off.
				LOGGER.warn("Exception occurred during backup.", exception);
				infoArea.append("Exception occurred during backup.\n");
				failed();
			}

			/*
			 * (non-Javadoc)
			 *
			 * @see jp.co.obsarex.vdr.conf.SoftwareDownloadStatusListener
			 *   #backupStartRequestSent(
			 *     jp.co.obsarex.vdr.conf.SoftwareDownloadTask)
			 */
			@Override
			public void backupStartRequestSent (SoftwareDownloadTask task) {
				if (LOGGER.isInfoEnabled()) {
					LOGGER.info("Sent request of starting backup.");
				}
				// Progress step only; it neither completes nor fails the run.
				infoArea.append("Sent request for starting backup.\n");
			}
		});
		super.showAndStart(backupTask);
	}
}
