/*
 * Modal progress dialog that runs one Live(Remote) export over the local GNP communicator and lets
 * the user cancel it. When the dialog is shown, a new thread sends START_CONVERT_REQUEST with the
 * export path. A reply of 0 starts a chain in which each PROGRESS_CONVERT_REQUEST reply updates
 * the bar and sends the next request one second later, until the status is no longer 0 or the run
 * is stopped. Stop sends STOP_CONVERT_REQUEST, then polls tasklist to kill the converter process
 * and deletes the export folder. The volatile isStopped flag is shared by the event thread, the
 * worker threads and the reply callbacks, and the Stop/Close visibility marks whether a run is
 * still active.
 */
package jp.co.obsarex.vdr.ui.extract;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.net.VDRProtocolDefine;
import jp.co.obsarex.vdr.net.VDRSession;
import jp.co.obsarex.vdr.net.VDRTopic;
import jp.co.obsarex.vdr.net.VDRTopicSubscriber;
import jp.co.obsarex.vdr.util.IOUtils;
import jp.co.melco.wrc.net.gnp.GNPCommunicator;
import jp.co.melco.wrc.net.gnp.GNPData;
import jp.co.melco.wrc.net.gnp.GNPDataTag;
import jp.co.melco.wrc.net.gnp.GNPDataValue;
import jp.co.melco.wrc.net.gnp.GNPTopicSubscriber;

import org.apache.log4j.Logger;

/**
 * Live(Remote) Data Export 進捗表示（含中断）ダイアログ ★★
 * 
 */
public class ExportLiveRemoteDataProcessDialog
        extends JDialog {

    /** シリアル番号. */
    private static final long serialVersionUID = 4848116032946122339L;

    /**
     * ロガー
     */
    private static final Logger LOGGER = Logger.getLogger(ExportLiveRemoteDataProcessDialog.class);

    /**
     * 終了ボタン
     */
    private final JButton closeButton = new JButton("Close");

    /**
     * 停止ボタン
     */
    private final JButton stopButton = new JButton("Stop");

    /**
     * ステータス
     */
    private final JLabel statusLabel = new JLabel("  0%");

    /**
     * 進捗バー
     */
    private final JProgressBar progressBar = new JProgressBar();

    /**
     * The communicator is fetched once in the constructor; each request adds a new session to it.
     */
    private final transient GNPCommunicator localCommunicator;

    // エクスポート選択時のパス
    private final String exportPath;

    // キャンセルフラグ
    private volatile boolean isStopped = false;

    /** コンストラクタ. */
    public ExportLiveRemoteDataProcessDialog(String path) {
        // The path is used as the value of the start and progress requests and as the folder that
        // is deleted on error or cancel.
        this.exportPath = path;
        localCommunicator = VDRSystem.getLocalCommunicator();
        initialize();
    }

    /**
     * 画面構築 ★★
     */
    private void initialize() {
        // 閉じる操作はリスナー側で処理
        setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        // The window's close control acts like Stop while a run is active, and like Close after it
        // has ended.
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                if (stopButton.isVisible()) {
                    notifyStopped();
                } else if (closeButton.isVisible()) {
                    notifyClosed();
                }
            }
        });
        addComponentListener(new ComponentAdapter() {
            @Override
            public void componentShown(ComponentEvent e) {
                // The flag is reset on every show, so each showing begins a fresh run.
                isStopped = false;
                // The request is sent from a new thread, because setVisible(true) on this modal
                // dialog blocks the thread that shows it.
                Runnable r1 = new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setValue(0);
                        statusLabel.setText("  0%");
                        // 起動要求
                        startRequest();
                    }
                };
                (new Thread(r1)).start();
            }
        });

        setContentPane(createContentPanel());

        setTitle("Live(Remote) Data Export Process");
        setResizable(false);
        // Modal, so the Convert handler in the folder dialog stays blocked until this dialog is
        // hidden.
        setModal(true);
        pack();
    }

    /** パネル構築
     * 
     * @return パネル */
    private Container createContentPanel() {
        Container contentPane = getContentPane();
        contentPane.setLayout(new BoxLayout(contentPane, BoxLayout.Y_AXIS));
        contentPane.add(createProgressPanel());
        contentPane.add(createOperationPanel());
        return contentPane;
    }

    /**
     * 進捗パネル構築 ★★
     * 
     * @return パネル
     */
    private Component createProgressPanel() {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        JLabel label = new JLabel("Progress of ALL :");
        // The bar has a fixed 300x20 size; its default range is 0 to 100, which matches the
        // percent values received.
        progressBar.setPreferredSize(new Dimension(300, 20));

        panel.add(label);
        panel.add(progressBar);
        panel.add(statusLabel);
        return panel;
    }

    /**
     * 操作パネル構築
     * 
     * @return 操作パネル
     */
    private JPanel createOperationPanel() {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));

        // 終了処理 ★★
        closeButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                LOGGER.info("Close button pressed.");
                notifyClosed();
            }
        });

        // 停止処理 ★★
        stopButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                LOGGER.info("Stop button pressed.");
                notifyStopped();
            }
        });

        panel.add(closeButton);
        panel.add(stopButton);

        // A run starts with Stop visible and Close hidden.
        buttonDisplaySwitch(true);
        return panel;
    }

    /**
     * liveremoteconverter.exe の生存チェック（tasklistで判定、実行中なら強制終了） ★★
     * 
     * @return true 実行中、false 停止
     */
    private boolean isRunningConverter() {
        // Runs tasklist and reads it line by line, skipping empty lines and lines that start with
        // "=". Runs of whitespace become commas, so a line such as "liveremoteconverter.exe   1234
        // Console" splits into the name, the PID 1234 and the rest. The first line whose name
        // matches gets taskkill /F on its PID. It returns true when a converter was found and a
        // kill was issued, and false when none was found or tasklist could not start.
        LOGGER.info("**** isRrunningConverter *****");
        ProcessBuilder builder = new ProcessBuilder("tasklist");
        Process process = null;
        try {
            process = builder.start();
        } catch (IOException e) {
            LOGGER.warn(e, e);
            // If tasklist cannot start, the result is false, which ends the caller's poll loop.
            return false;
        }

        boolean isRunning = false; //  実行状況（processList内）
        try (InputStreamReader isr = new InputStreamReader(process.getInputStream()); // プロセス情報取得IO
                BufferedReader br = new BufferedReader(isr); // IO
                ) {
            String buffer = null;
            while ((buffer = br.readLine()) != null) { // １行ごとに取得
                if (!buffer.isEmpty() // 空は除外
                        && !buffer.matches("^=.*")) { // "=====" から始まる行は除外

                    buffer = buffer.replaceAll("\\s+", ","); // 連続する空白を",'1つに
                    // The limit -1 keeps trailing empty fields, so a trailing comma does not
                    // shorten the array.
                    String[] array = buffer.split(",", -1); // 分割(proc name,pid)

                    // The match is exact and case-sensitive, and only the first matching process
                    // is killed in each call.
                    if (array[0].equals("liveremoteconverter.exe")) {
                        LOGGER.info("proc：" + array[0] + "\tPID:" + array[1]);
                        // The kill command is awaited. The next poll shows whether the process is
                        // gone.
                        Process killProcess = Runtime.getRuntime().exec("taskkill /PID " + array[1] + " /F");
                        try {
                            // The kill is awaited before returning; an interrupt is only logged,
                            // and the process is still released.
                            killProcess.waitFor();
                        } catch (InterruptedException e) {
                            LOGGER.warn(e, e);
                        } finally {
                            releaseProcess(killProcess);
                        }
                        isRunning = true;
                        break;
                    }
                }
            }
        } catch (IOException e) {
            LOGGER.warn(e, e);
        } finally {
            // The tasklist process is released whether parsing succeeded or threw.
            releaseProcess(process);
        }
        if (!isRunning) {
            LOGGER.error("**** Kill converter failed. *****");
        }
        return isRunning;
    }

    /**
     * Closes the streams of a child process and destroys it.
     * 
     * @param p child process
     */
    private static void releaseProcess(Process p) {
        // All three pipes of the child are closed before destroy, so none of its handles stay
        // open.
        IOUtils.closeQuietly(p.getOutputStream());
        IOUtils.closeQuietly(p.getErrorStream());
        IOUtils.closeQuietly(p.getInputStream());
        p.destroy();
    }

    /**
     * キャンセル時、ファイル削除 ★★
     * 
     * @param file 残ったことがあるファイルパス
     */
    private void deleteFile(File file) {
        // Deletes only the folder's direct children and then the folder itself. A child that is a
        // non-empty folder fails to delete and is logged, and the folder delete is then logged as
        // failing too.
        File deleteFile = new File(file.getAbsolutePath());
        LOGGER.info("***** delete [" + deleteFile.getAbsolutePath() + "]");
        File[] flist = deleteFile.listFiles();
        // listFiles returns null when the path is not a directory or cannot be read, for example
        // after it has already been deleted.
        if (null == flist) {
            LOGGER.info("There is no file to delete.");
            return;
        }
        int fNum = flist.length;
        for (int i = 0; i < fNum; i++) {
            if (!flist[i].delete()) {
                LOGGER.error("File delete Error.");
            }
        }
        if (!deleteFile.delete()) {
            LOGGER.error("Folder delete Error.");
        }
        LOGGER.info("File Delete finished.");
    }

    /**
     * Close、Stops ボタン表示切替 ★★
     * 
     * @param isStopping true:Stop、　false：Close
     */
    public void buttonDisplaySwitch(boolean isStopping) {
        // Exactly one of the two buttons is visible at any time.
        closeButton.setVisible(!isStopping);
        stopButton.setVisible(isStopping);
    }

    /**
     * [START_CONVERT_REQUEST]を送信 ★★
     */
    private void startRequest() {
        LOGGER.info(">>>>> startRequest( )");
        // [START_CONVERT_REQUEST]
        GNPDataTag subject = VDRProtocolDefine.START_CONVERT_REQUEST;
        File exportPathFile = new File(exportPath);
        // The value sent is the absolute form of the export path.
        GNPDataValue instance = new GNPDataValue(exportPathFile.getAbsolutePath());
        VDRTopic topic = new VDRTopic(3, 12, subject.typeId, subject.instId, subject.attrId,
                (byte) 10, instance, -1, 1, createStartRequestSubscriber());
        // Each request uses a new session added to the communicator; the topic carries the
        // subscriber that handles the reply.
        VDRSession session = new VDRSession();
        localCommunicator.addSession(session);
        session.subscribeTopic(topic.createTopicKey(), topic);
        session.flush();
    }

    /**
     * [START_CONVERT_REQUEST]の返答を受けた処理<br>
     * GNPDataValue[0]==0:Export Start、　 GNPDataValue[0]!=0:Export　Error ★★
     * 
     * @return vdrとの連携
     */
    private GNPTopicSubscriber createStartRequestSubscriber() {
        return new VDRTopicSubscriber() {
            @Override
            protected void receiveArray(GNPData[] v) {
                LOGGER.info("***** receiveArray *****");
                // A reply with no elements is logged and ignored, so the dialog stays in its
                // running state with Stop visible.
                if (v.length < 1) {
                    LOGGER.error("array's length is " + v.length + ".");
                    for (int i = 0; i < v.length; i++) {
                        LOGGER.info("array[" + i + "] is " + v[i] + ".");
                    }
                    return;
                }
                GNPDataValue o = (GNPDataValue) v[0]; // v[0]エクスポート
                // A non-Integer status is ignored in the same way, and no progress polling starts.
                if (!(o.getValue() instanceof Integer)) {
                    LOGGER.warn("Format Error!! data[0] is not parity data");
                    return;
                }
                // Status 0 starts the progress chain on the thread that delivers the reply. Any
                // other value removes the export folder, marks the run stopped and switches the
                // dialog to Close.
                switch ((Integer) o.getValue()) {
                    case 0: // パスチェックOK
                        progressRequest();
                        break;
                    default: // パスチェックNG error
                        File file = new File(exportPath); // フォルダ削除
                        deleteFile(file);
                        isStopped = true;
                        SwingUtilities.invokeLater(new Runnable() {
                            @Override
                            public void run() {
                                buttonDisplaySwitch(false);
                                JOptionPane.showMessageDialog(null, "[FILE] Not Found: Live(Remote) Data", "",
                                        JOptionPane.ERROR_MESSAGE);
                            }
                        });
                        break;
                }
            }
        };
    }

    /**
     * [PROGRESS_CONVERT_REQUEST]を送信 ★★
     */
    private void progressRequest() {
        // The one-second pause spaces the polls, so the bar is updated about once a second; an
        // interrupt only shortens the wait.
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            // NOP
        }
        // [PROGRESS_CONVERT_REQUEST]
        GNPDataTag subject = VDRProtocolDefine.PROGRESS_CONVERT_REQUEST;
        // The path is sent as given; it is already absolute, because the folder dialog passes
        // getAbsolutePath().
        GNPDataValue instance = new GNPDataValue(exportPath);
        VDRTopic topic = new VDRTopic(3, 12, subject.typeId, subject.instId, subject.attrId,
                (byte) 10, instance, -1, 1, createProgressRequestSubscriber());
        VDRSession session = new VDRSession();
        localCommunicator.addSession(session);
        session.subscribeTopic(topic.createTopicKey(), topic);
        session.flush();
    }

    /**
     * [PROGRESS_CONVERT_REQUEST]の返答を受けた処理<br>
     * GNPDataValue[0]==0:Export　Start、　GNPDataValue[0]==1:Export　Success、 それ以外:Export
     * Error <br>
     * ★★
     * 
     * @return vdrとの連携
     */
    protected GNPTopicSubscriber createProgressRequestSubscriber() {
        return new VDRTopicSubscriber() {
            @Override
            protected void receiveArray(GNPData[] v) {
                // A progress reply needs both a status and a percent; a shorter reply is dropped
                // and polling ends.
                if (v.length < 2) {
                    LOGGER.error("array's length is " + v.length + ".");
                    for (int i = 0; i < v.length; i++) {
                        LOGGER.info("array[" + i + "] is " + v[i] + ".");
                    }
                    return;
                }
                // After a stop or an error, replies are dropped and no new request is sent, so the
                // polling chain ends here.
                if (isStopped) {
                    LOGGER.warn("already stopped.");
                    return;
                }
                GNPDataValue o = (GNPDataValue) v[0]; // [0]:Stop判断
                if (!(o.getValue() instanceof Integer)) {
                    LOGGER.warn("Format Error!! data[0] is not parity data");
                    return;
                }
                // For example, the reply [0, 40] sets the bar to 40 and the label to "40%" and
                // polls again; [1, x] sets 100% and shows Close; [2, x] deletes the folder and
                // reports the failure.
                switch ((Integer) o.getValue()) {
                    case 0: // Start converting or Progressing
                        o = (GNPDataValue) v[1]; // v[1] 進捗
                        // A non-Integer percent skips the display update but still sends the next
                        // poll.
                        if (o.getValue() instanceof Integer) {
                            final Integer progress = (Integer) o.getValue();
                            SwingUtilities.invokeLater(new Runnable() {
                                @Override
                                public void run() {
                                    progressBar.setValue(progress);
                                    statusLabel.setText(progress.toString() + "%");
                                }
                            });
                            LOGGER.info("progress: " + progress);
                        }
                        // Each status-0 reply sends the next request, so the chain keeps going
                        // with no loop and no fixed limit.
                        progressRequest();
                        break;
                    // isStopped is not set on success; the visible Close button is what blocks a
                    // later Stop.
                    case 1: // Convert finished
                        SwingUtilities.invokeLater(new Runnable() {
                            @Override
                            public void run() {
                                progressBar.setValue(100);
                                statusLabel.setText("100%");
                                buttonDisplaySwitch(false);
                                JOptionPane.showMessageDialog(null, "[FILE] Completed to export: Live(Remote) Data", "",
                                        JOptionPane.INFORMATION_MESSAGE);
                            }
                        });
                        break;
                    default: // Convert error
                        LOGGER.error("export error");
                        File file = new File(exportPath); // フォルダ削除
                        deleteFile(file);
                        isStopped = true;
                        SwingUtilities.invokeLater(new Runnable() {
                            @Override
                            public void run() {
                                buttonDisplaySwitch(false);
                                JOptionPane.showMessageDialog(null, "[FILE] Could not export: Live(Remote) Data", "",
                                        JOptionPane.ERROR_MESSAGE);
                            }
                        });
                        break;
                }
            }
        };
    }

    /**
     * [STOP_CONVERT_REQUEST]を送信（「Stop」ボタンをクリィクして） ★★
     */
    private void notifyStopped() {
        LOGGER.info(">>>>> notifyStopped( )");
        // Only YES (0) continues; No or closing the confirm box leaves the run going.
        int dialogButton = JOptionPane.showConfirmDialog(null, "Cancel process?", "Warning", JOptionPane.YES_NO_OPTION);
        if (0 != dialogButton) {
            LOGGER.info("stop cancel.");
            return;
        }
        // Close is visible only once the run has finished or failed, so there is nothing left to
        // stop.
        if (closeButton.isVisible()) { // 既にExport終了
            LOGGER.info("already export.");
            return;
        }
        if (isStopped) {
            LOGGER.info("already stop.");
            return;
        }
        // The flag is set before the stop request is sent, so progress replies still in flight are
        // dropped.
        isStopped = true;
        // [STOP_CONVERT_REQUEST]
        GNPDataTag subject = VDRProtocolDefine.STOP_CONVERT_REQUEST;
        // The stop request carries no value and no subscriber, so no reply to it is handled.
        VDRTopic topic = new VDRTopic(3, 12, subject.typeId, subject.instId, subject.attrId,
                (byte) 0, null, -1, 1, null);
        VDRSession session = new VDRSession();
        localCommunicator.addSession(session);
        session.subscribeTopic(topic.createTopicKey(), topic);
        session.flush();

        // liveremotedataconverterの生存チェック
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 実行確認
                boolean isRunning = false;
                // For example, if a converter is found on the first two polls and not on the
                // third, the loop ends after three polls; if one is found every time, tries
                // reaches 10 and the loop ends after the tenth poll.
                int tries = 0;
                // Polls once per second. Each converter found is killed, and the loop ends when
                // none is found, or after ten polls.
                do {
                    try {
                        Thread.sleep(1000); // 1000ミリ秒
                    } catch (InterruptedException e) {
                        LOGGER.warn(e, e);
                    }
                    isRunning = isRunningConverter(); // liveremotedataconverterの生存チェック
                } while (isRunning && ++tries < 10);
                // The folder is deleted only after the poll ends.
                File file = new File(exportPath); // フォルダ削除
                // The folder is deleted whether or not the converter has gone.
                deleteFile(file);
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        JOptionPane.showMessageDialog(null, "[OPERATION] Cancelled.");
                        // After a cancel only Close remains, because isStopped stays true.
                        buttonDisplaySwitch(false);
                    }
                });
            }
        }).start();
    }

    /**
     * 終了要求（「Close」ボタンをクリィクして） ★★
     */
    private void notifyClosed() {
        // Hiding the dialog releases the blocked setVisible(true) in the folder dialog, and
        // dispose then frees this dialog's window resources.
        setVisible(false);
        dispose();
    }

}
