/*
 * Modal dialog where the user picks an output folder, which starts as the user's home directory,
 * and then starts a Live(Remote) export. On Convert, isFilePath trims and checks the typed path,
 * and createExportFolder makes a new subfolder named by timestamp under it. The absolute path of
 * that subfolder goes to ExportLiveRemoteDataProcessDialog, which runs the conversion. The text
 * field is the one piece of state that the chooser, the checks and the folder creation all read
 * and write. Close only hides this dialog.
 */
package jp.co.obsarex.vdr.ui.extract;

import java.awt.Container;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.app.VDRViewerApp;
import jp.co.obsarex.vdr.ui.common.GlassPanel;
import jp.co.obsarex.vdr.util.FileUtil;

import org.apache.log4j.Logger;

/**
 * Live(Remote) Data Export 選択ダイアログ ★★
 * 
 */
public class ExportLiveRemoteDataDialog
        extends JDialog {

    /**
     * シリアル番号
     */
    private static final long serialVersionUID = 1243758200930702038L;

    /**
     * ロガー
     */
    private static final Logger LOGGER = Logger.getLogger(ExportLiveRemoteDataDialog.class);

    /**
     * アプリケーション
     */
    private final transient VDRViewerApp app;

    /**
     * 実行ボタン
     */
    final JButton convertButton = new JButton("Convert");

    /**
     * 終了ボタン
     */
    final JButton closeButton = new JButton("Close");

    /**
     * パス入力
     */
    final JTextField text = new JTextField();

    /**
     * コンストラクタ
     * 
     * @param app アプリケーション
     */
    public ExportLiveRemoteDataDialog(VDRViewerApp app) {
        this.app = app;
        initialize();
    }

    /**
     * 画面構築 ★★
     */
    private void initialize() {
        // 画面を有効/無効化するためのペインを登録
        setGlassPane(new GlassPanel(this));
        // APPLICATION_MODAL blocks input to every other window of the application while this
        // dialog is open.
        setModalityType(Dialog.ModalityType.APPLICATION_MODAL);

        // createContentPanel fills and returns the dialog's own content pane, so this call sets
        // the same container again.
        setContentPane(createContentPanel());

        setTitle("Live(Remote) Data Export");
        setResizable(false);
        // pack sizes the dialog from the preferred sizes, including the 50-column text field, and
        // the dialog cannot then be resized.
        pack();
    }

    /**
     * パネル構築
     * 
     * @return パネル
     */
    private Container createContentPanel() {
        final Container contentPane = getContentPane();
        // The Y-axis BoxLayout stacks the folder panel above the button panel.
        contentPane.setLayout(new BoxLayout(contentPane, BoxLayout.Y_AXIS));
        contentPane.add(createFileSelectPanel());
        contentPane.add(createOperationPanel());
        return contentPane;
    }

    /**
     * ファイル選択パネル構築 ★★
     * 
     * @return パネル
     */
    private JPanel createFileSelectPanel() {
        final JPanel panel = new JPanel();
        panel.setLayout(new FlowLayout(FlowLayout.LEFT));
        panel.setBorder(new TitledBorder("Folder"));

        // パス
        text.setText(System.getProperty("user.home"));
        text.setColumns(50);

        // 選択
        final JButton button = new JButton("Select...");

        // One chooser is built per panel and reused on every press, so it keeps the folder it last
        // showed between uses.
        final JFileChooser filechooser = new JFileChooser();
        // Only directories can be selected, because the chosen path is the parent of the export
        // folder.
        filechooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        filechooser.setDialogType(JFileChooser.SAVE_DIALOG);

        button.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                if (LOGGER.isInfoEnabled()) {
                    LOGGER.info("Select button pressed.");
                }
                // ファイル選択ダイアログ表示
                final int ret = filechooser.showOpenDialog(text);
                // Only an approved selection replaces the field; Cancel leaves the typed path as
                // it was.
                if (ret == JFileChooser.APPROVE_OPTION) {
                    text.setText(filechooser.getSelectedFile().getPath());
                }
            }
        });

        panel.add(text);
        panel.add(button);

        return panel;
    }

    /**
     * 操作パネル構築 ★★
     * 
     * @return パネル
     */
    private JPanel createOperationPanel() {
        final JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        panel.add(convertButton);
        panel.add(closeButton);

        // 実行処理リスナー
        convertButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                LOGGER.info("Convert button pressed.");
                // isFilePath shows its own message on failure, so this branch only logs and stops.
                boolean ret = isFilePath();
                if (!ret) {
                    LOGGER.error("File path error.");
                    return;
                }

                // createExportFolder returns null both when the timestamped folder already exists
                // and when mkdir fails, and both cases show the same message.
                File file = createExportFolder();
                if (null == file) {
                    // invokeLater shows the message after this listener returns, so the press
                    // finishes handling first.
                    SwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            JOptionPane.showMessageDialog(ExportLiveRemoteDataDialog.this, "Output folder is not specified.",
                                    "Path Error", JOptionPane.ERROR_MESSAGE);
                        }
                    });
                    return;
                }

                // 進捗表示ダイアログ生成
                new ExportLiveRemoteDataProcessDialog(file.getAbsolutePath()).setVisible(true);
            }
        });

        // 終了処理リスナー
        closeButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                LOGGER.info("Close button pressed.");
                // The dialog is hidden but not disposed, so it can be shown again with its field
                // and listeners unchanged.
                setVisible(false);
            }
        });

        return panel;
    }

    /**
     * エクスポートパスの存在確認
     * 
     * @return true:正常、　false：異常
     */
    private boolean isFilePath() {
        // パスの前後のスペースを削除
        String message = text.getText().trim();
        // The trimmed text is written back so the later reads of the field, when the File is built
        // and in createExportFolder, use the trimmed path.
        text.setText(message);

        // 入力のパスが未入力の場合、ガイドメッセージを表示してエクスポートを停止
        if (0 == message.length()) {
            // The message is queued on the event thread while false is returned at once.
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    JOptionPane.showMessageDialog(ExportLiveRemoteDataDialog.this, "Output folder is not specified.",
                            "Path Error", JOptionPane.ERROR_MESSAGE);
                }
            });
            return false;
        }

        // 入力のパスのフォルダーが存在しない場合
        File file = new File(text.getText());
        // FileUtil.checkSavePath is consulted only when the path does not exist; a path that
        // already exists skips straight to the directory check.
        if (!file.exists()) {
            // 保存先として使えない場合、エラーダイアログを表示してエクスポートを停止
            if (!FileUtil.checkSavePath(file.getPath(), 1, false, ExportLiveRemoteDataDialog.this)) {
                // The message appends the File itself, so it shows the rejected path.
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        JOptionPane.showMessageDialog(ExportLiveRemoteDataDialog.this, "[OPERATION] File unavailable." + file,
                                "Warning", JOptionPane.WARNING_MESSAGE);
                    }
                });
                return false;
            }
        }
        // 入力のパスがフォルダーではない場合、エラーダイアログを表示してエクスポートを停止
        if (!file.isDirectory()) {
            // Unlike the other messages, this one is shown at once, and it blocks until the user
            // dismisses it.
            JOptionPane.showMessageDialog(this, "[OPERATION] Directory unavailable." + file);
            return false;
        }

        return true;
    }

    /**
     * Export Folder作成
     * 
     * @return ファイル生成先のパス
     */
    private File createExportFolder() {
        // The folder name is 14 digits from year to second in the time zone from
        // VDRSystem.getOriginalDefaultTimeZone, so each Convert press gets its own folder.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        dateFormat.setTimeZone(VDRSystem.getOriginalDefaultTimeZone());
        String path = text.getText();
        String exportPath = dateFormat.format(new Date());
        // Two Convert presses within the same second produce the same name, and the second press
        // then hits the exists check and gets null.
        File file = new File(path + "/" + exportPath);

        if (file.exists()) {
            LOGGER.error("Directory exists failure. :" + file.getPath());
            return null;
        }

        // mkdir creates only the last level, so it relies on isFilePath having confirmed that the
        // parent is a directory.
        if (!file.mkdir()) {
            LOGGER.error("Directory creation failure. :" + file.getPath());
            return null;
        }
        return file;
    }

}
