/*
 * Modal dialog that runs a VLC update task and reports its progress. showAndStart attaches a
 * status listener to the task and then passes the task to the parent class's showAndStart. Each
 * callback logs and appends a line to infoArea. Callbacks that end the update call uninitialize
 * through completed or failed; the others only report. The timeout is read from the
 * vlc_update_timeout system property.
 */
package jp.co.obsarex.vdr.ui.maintenance;

import dortavan.beans.Dortavan;

import java.awt.Dialog;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.conf.VLCUpdateStatusListener;
import jp.co.obsarex.vdr.conf.VLCUpdateTask;

import org.apache.log4j.Logger;

/**
 * VLC Update の実行と状態報告を行うダイアログ。
 */
public class VLCUpdateExecuteDialog extends AbstractInformationDialog {

    /**
     * シリアルバージョンUID
     */
    private static final long serialVersionUID = 1L;

    /**
     * ロガー
     */
    private static final Logger LOGGER = Logger.getLogger(VLCUpdateExecuteDialog.class);

    /**
     * コンストラクタ
     *
     * @param owner
     *            オーナーウィンドウ
     */
    public VLCUpdateExecuteDialog(final Dialog owner) {
        super(owner, true);
    }

    @Override
    protected int getTimeout() {
        // Read each time it is called, converted with Dortavan.obj2num and narrowed to int.
        return Dortavan.obj2num(VDRSystem.getProperties().getProperty("vlc_update_timeout")).intValue();
    }

    @Override
    protected String getTitleLabel() {
        return "VLC Update Execute";
    }

    public void showAndStart(final VLCUpdateTask task) {
        // ステータスリスナーを登録
        task.addStatusListener(new VLCUpdateStatusListener() {
            // Reached only from updateFinished. Like failed, it ends with uninitialize and differs
            // only in the message.
            private void completed() {
                if (LOGGER.isInfoEnabled()) {
                    LOGGER.info("The VLC update task was normally completed.");
                }
                infoArea.append("The VLC update task was normally completed.\n");
                uninitialize();
            }

            // Reached from authenticationFailed, exceptionOccurredInUpload, updateFailed and
            // uploadStartDenyed. Every one of these failures is reported as "cancelled".
            private void failed() {
                if (LOGGER.isInfoEnabled()) {
                    LOGGER.info("The VLC update task was cancelled.");
                }
                infoArea.append("The VLC update task was cancelled.\n");
                uninitialize();
            }

            @Override
            public void authenticationFailed(final VLCUpdateTask task) {
                if (LOGGER.isInfoEnabled()) {
                    LOGGER.info("FAILED in authentication.");
                }
                infoArea.append("FAILED in authentication.\n");
                failed();
            }

            @Override
            public void authenticationSucceeded(final VLCUpdateTask task) {
                if (LOGGER.isInfoEnabled()) {
                    LOGGER.info("Start VLC update.");
                }
                infoArea.append("Start VLC update...\n");
            }

            @Override
            public void exceptionOccurredInAuthentication(final VLCUpdateTask task, final Exception ex) {
                // Unlike the other exception callback, this one does not call failed, so the
                // dialog is not uninitialized here.
                LOGGER.warn("Exception occurred during authentication.", ex);
                infoArea.append("Exception occurred during authentication.\n");
            }

            @Override
            public void exceptionOccurredInUpload(final VLCUpdateTask task, final Exception ex) {
                LOGGER.warn("Exception occurred during uploading.", ex);
                infoArea.append("Exception occurred during uploading.\n");
                failed();
            }

            @Override
            public void updateFailed(final VLCUpdateTask task, final int result, final int errorCode) {
                String reason;
                // The result code selects the reason text. The errorCode is included for result 2,
                // for results 5, 6, 7 and 10000, and for the default case. For example, result 5
                // with errorCode 12 gives "SensorCOM error occurred. (errorCode=12)".
                switch (result) {
                case 1:
                    reason = "failed in writing on VLC software";
                    break;
                case 2:
                    reason = "unknown VLC No." + errorCode;
                    break;
                case 3:
                    reason = "update timeout";
                    break;
                case 4:
                    reason = "VLC updating now";
                    break;
                case 5:
                    reason = "SensorCOM error occurred. (errorCode=" + errorCode + ")";
                    break;
                case 6:
                    reason = "system error occurred. (errorCode=" + errorCode + ")";
                    break;
                case 7:
                    reason = "socket error occurred. (errorCode=" + errorCode + ")";
                    break;
                case 10000:
                    reason = "internal server error occurred. (errorCode=" + errorCode + ")";
                    break;
                default:
                    reason = "unknown exception occurred. (errorCode=" + errorCode + ")";
                    break;
                }
                // output
                infoArea.append("VLC Updating FAILED because " + reason + ".\n");
                if (LOGGER.isInfoEnabled()) {
                    LOGGER.info("VLC Updating FAILED because " + reason + ". (result=" + result + ")");
                }
                failed();
            }

            @Override
            public void updateFinished(final VLCUpdateTask task) {
                if (LOGGER.isInfoEnabled()) {
                    LOGGER.info("VLC Update finished.");
                }
                infoArea.append("VLC Update finished.\n");
                completed();
            }

            @Override
            public void uploadStartAccepted(final VLCUpdateTask task) {
                if (LOGGER.isInfoEnabled()) {
                    LOGGER.info("Starting VLC upload was accepted, and start upload...");
                }
                infoArea.append("Starting VLC upload was accepted.\n");
                infoArea.append("Start VLC upload...\n");
            }

            @Override
            public void uploadStartDenyed(final VLCUpdateTask task, final int errorCode) {
                String reason;
                // Only codes 2, 4, 5 and 6 have their own text; any other code, such as 1 or 3,
                // gets the default reason. For example, errorCode 6 gives "DENIED VLC upload
                // request because another user has been updating.".
                switch (errorCode) {
                case 2:
                    reason = "software updating now";
                    break;
                case 4:
                    reason = "internal server error occurred";
                    break;
                case 5:
                    reason = "rebooting DCU now";
                    break;
                case 6:
                    reason = "another user has been updating";
                    break;
                default:
                    reason = "unknown exception occurred";
                    break;
                }
                // output
                infoArea.append("DENIED VLC upload request because " + reason + ".\n");
                if (LOGGER.isInfoEnabled()) {
                    LOGGER.info("DENIED VLC upload request because " + reason + ". (errorCode=" + errorCode + ")");
                }
                failed();
            }
        });
        // The parent class performs the showing and starting; this override only adds the listener
        // beforehand.
        super.showAndStart(task);
    }
}
