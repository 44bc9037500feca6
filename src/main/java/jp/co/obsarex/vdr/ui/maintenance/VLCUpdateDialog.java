/*
 * Modal dialog for starting a VLC update: the user picks an update file, sees the DCU address
 * filled from the last connected host, and chooses VLC1 or VLC2. Pressing Update checks the file
 * again, resolves the address, asks the application's uploader for a task, and passes it to an
 * execution dialog that is created on first use. While the dialog is showing, a connection
 * listener is registered. On disconnect it stops the current task, uninitializes the execution
 * dialog, and posts a notice that hides both dialogs. Hiding the dialog clears the path, password,
 * VLC choice and held file.
 */
package jp.co.obsarex.vdr.ui.maintenance;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.io.File;
import java.net.InetAddress;
import java.net.UnknownHostException;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.app.MaintenanceViewerApp;
import jp.co.obsarex.vdr.conf.VLCUpdateFile;
import jp.co.obsarex.vdr.conf.VLCUpdateTask;
import jp.co.obsarex.vdr.controller.SourceConnectionListener;
import jp.co.obsarex.vdr.source.VDRDataSource;
import jp.co.obsarex.vdr.ui.common.IPTextField;
import jp.co.obsarex.vdr.ui.common.JPasswordFormatField;
import jp.co.obsarex.vdr.ui.common.ThreadableMessageDialog;

import org.apache.log4j.Logger;

/**
 * VLC Update Dialog
 */
public class VLCUpdateDialog extends JDialog {

    private static final long serialVersionUID = 3605609618972565313L;
    // ログ
    private static final Logger LOGGER = Logger.getLogger(VLCUpdateDialog.class);
    /**
     * Supplies the VLC uploader that builds the update task in updateVLC.
     */
    private final transient MaintenanceViewerApp app;
    /**
     * Set only in updateVLC, after the file passes the format and existence checks. It is reset to
     * null in that method's finally block, when the dialog is hidden, and when a chosen file is
     * rejected.
     */
    private transient VLCUpdateFile softwareFile = null;
    private final JTextField updateFileText = new JTextField();
    /**
     * Built in the constructor from the resolved last host, which may be null if resolution
     * failed. Its text is replaced with the last connected hostname each time the dialog is shown.
     */
    private final IPTextField ipText;
    /**
     * The panel holding this field is never added to the dialog. This class only ever clears the
     * field, and whatever it holds is passed to the uploader as the password.
     */
    private final JPasswordFormatField passwordField = new JPasswordFormatField();

    private static final Dimension labelSize = new Dimension(100, 20);

    /**
     * Index 0 is "VLC1" and index 1 is "VLC2"; updateVLC sends index + 1, so choosing VLC2 sends
     * VLC number 2.
     */
    private static final String comboData[] = { "VLC1", "VLC2" };
    /**
     * Static, so every instance of this dialog shares this one combo box and its current
     * selection.
     */
    private static final JComboBox<String> vlcSelect = new JComboBox<String>(comboData);

    /**
     * Holds the task from the latest update so the disconnect listener can stop it.
     */
    private transient VLCUpdateTask updateTask;

    /**
     * Created by getUpdateExecutionDialog on the first update and then reused. The disconnect
     * handling reaches it through this field.
     */
    private VLCUpdateExecuteDialog updateExecutionDialog = null;
    /**
     * Posted with SwingUtilities.invokeLater from the disconnect listener, so the notice and
     * hiding run on the event dispatch thread.
     */
    private transient volatile Runnable runner;
    /**
     * Set true on each show and false after the notice is displayed, which limits the disconnect
     * notice to one per showing.
     */
    private boolean show = true;

    /**
     * Only the chooser's default filter. The chooser can still return other files, so the file
     * contents are checked with VLCUpdateFile.isSoftWareFile.
     */
    private static final FileFilter VLC_UPDATE_FILE_FILTER = new FileNameExtensionFilter("VLC update file (*.rbf)", "rbf");

    /**
     * コンストラクタ
     *
     * @param app
     *            アプリケーション
     * @param owner
     *            オーナー
     * @throws NullPointerException
     *             Argument is null.
     * @throws HeadlessException
     *             Does not displays on non-GUI system.
     */
    public VLCUpdateDialog(final MaintenanceViewerApp app, final Frame owner) throws NullPointerException, HeadlessException {
        // Modal, so the owner frame is blocked while this dialog is visible.
        super(owner, true);
        // Checked before anything else runs; the error is logged, then thrown.
        if (null == app || null == owner) {
            final NullPointerException error = new NullPointerException("Argument is null");
            LOGGER.error("Assert", error);
            throw error;
        }
        // 最後に接続したホストのアドレスを取得
        InetAddress lastConnector = null;
        // Uses the hostname of the last connection, falling back to the configured
        // server-hostname. If the name cannot be resolved, a warning is logged and lastConnector
        // stays null.
        try {
            String lastHost = VDRSystem.getCommunicator().properties.getProperty("lastconnect-server-hostname");
            if (lastHost == null) {
                lastHost = VDRSystem.getProperties().getProperty("server-hostname");
            }
            lastConnector = InetAddress.getByName(lastHost);
        } catch (UnknownHostException e) {
            LOGGER.warn(e, e);
        }
        // Resets the form on every hide, including the hide done by the disconnect notice. A
        // second hide listener added in initialize removes the connection listener.
        this.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentHidden(final ComponentEvent e) {
                updateFileText.setText("");
                passwordField.setText("");
                vlcSelect.setSelectedIndex(0);
                softwareFile = null;
            }
        });
        // The listeners created here read ipText only when events fire, so ipText can still be
        // assigned after this call.
        initialize();
        ipText = new IPTextField(lastConnector);
        this.app = app;
        setTitle("VLC Update");
        // Must follow the ipText assignment, because createVLCUpdatePanel adds ipText to the
        // layout.
        setContentPane(createContentPanel());
        setResizable(false);
        pack();
    }

    /**
     * Sets up the disconnect handling: runner shows the notice, listener reacts to the disconnect,
     * and the show/hide listener registers listener only while the dialog is visible.
     */
    private void initialize() {
        // 接続断時の通知
        runner = new Runnable() {
            @Override
            public void run() {
                // show makes the notice appear once per showing; componentShown resets it.
                // Nothing is shown once this dialog is hidden.
                if (show && true == VLCUpdateDialog.this.isVisible()) {
                    show = false;
                    JOptionPane.showMessageDialog(VLCUpdateDialog.this, "[CONN] Connection error. No VDR connection.", "Disconnected", JOptionPane.ERROR_MESSAGE);
                    if (null != updateExecutionDialog) {
                        updateExecutionDialog.setVisible(false);
                    }
                    // Hiding fires componentHidden, which clears the form and unregisters the
                    // connection listener.
                    VLCUpdateDialog.this.setVisible(false);
                }
            }
        };
        final SourceConnectionListener listener = new SourceConnectionListener() {
            @Override
            public void disconnected(VDRDataSource from) {
                // Removes itself on the first disconnect so later events do not repeat the
                // handling. componentShown adds it again on the next show.
                VDRSystem.getSourceConnector().removeConnectionListener(this);
                if (null != updateTask) {
                    // Called even if the task has already finished, since updateTask is never
                    // cleared.
                    updateTask.stop();
                }
                if (null != updateExecutionDialog) {
                    updateExecutionDialog.uninitialize();
                }
                SwingUtilities.invokeLater(runner);
            }

            @Override
            public void connected(VDRDataSource to) {
            }
        };
        this.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentShown(final ComponentEvent e) {
                // May be null if no connection has been recorded; it is passed to the field
                // unchanged.
                final String host = VDRSystem.getCommunicator().properties.getProperty("lastconnect-server-hostname");
                ipText.setInetAddressString(host);
                show = true;
                // Added on every show and removed on hide or on disconnect, so the listener is
                // attached only while the dialog is visible.
                VDRSystem.getSourceConnector().addConnectionListener(listener);
            }

            @Override
            public void componentHidden(final ComponentEvent e) {
                VDRSystem.getSourceConnector().removeConnectionListener(listener);
            }
        });
    }

    /**
     * ダイアログのコンテントを生成する。
     *
     * @return ダイアログのコンテント
     */
    private JPanel createContentPanel() {
        final JPanel result = new JPanel(new BorderLayout());
        result.add(createFileHandlingPanel(), BorderLayout.CENTER);
        result.add(createButtonPanel(), BorderLayout.SOUTH);
        return result;
    }

    /**
     * ファイルを選択するためのパネルを生成する。
     *
     * @return ファイルを選択するためのパネル
     */
    private Component createFileHandlingPanel() {
        final JPanel result = new JPanel();
        // Stacks the file row above the address and VLC rows.
        result.setLayout(new BoxLayout(result, BoxLayout.Y_AXIS));
        result.add(createUpdatePanel());

        result.add(createVLCUpdatePanel());
        return result;
    }

    /**
     * ** アップデートするファイルを選択 **
     *
     * @return ファイルを選択するためのパネル
     */
    private Component createUpdatePanel() {
        final JPanel result = new JPanel(new FlowLayout(FlowLayout.CENTER));
        final JLabel filename = new JLabel("Update File");
        final JLabel filenameCollon = new JLabel(":");

        // One chooser per panel, so repeated selections start from the directory used last time.
        final JFileChooser updateFile = new JFileChooser();

        filename.setPreferredSize(labelSize);
        updateFileText.setColumns(30);

        final JButton updateFileSelectButton = new JButton("Select...");
        updateFileSelectButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (LOGGER.isInfoEnabled()) {
                    LOGGER.info("[ Select ] button pressed.");
                }
                updateFile.setFileFilter(VLC_UPDATE_FILE_FILTER);
                // The chooser is centred on the path field, and only an approved selection is
                // examined.
                if (JFileChooser.APPROVE_OPTION == updateFile.showOpenDialog(updateFileText)) {
                    try {
                        // On rejection, the path, password and held file are cleared together so
                        // no stale selection survives.
                        if (VLCUpdateFile.isSoftWareFile(updateFile.getSelectedFile())) { // 拡張子を問わないためフォーマットを確認する
                            updateFileText.setText(updateFile.getSelectedFile().getPath());
                            LOGGER.info("UpdateFile -> [" + updateFileText.getText() + "]");
                        } else {
                            JOptionPane.showMessageDialog(VLCUpdateDialog.this, "[FILE] Cannot be treated as a file.", "Warning", JOptionPane.WARNING_MESSAGE);
                            updateFileText.setText("");
                            passwordField.setText("");
                            softwareFile = null;
                        }
                    } catch (Exception e1) {
                        LOGGER.warn(e1, e1);
                        JOptionPane.showMessageDialog(VLCUpdateDialog.this, "[FILE] Could not read VLC update file", "Warning", JOptionPane.WARNING_MESSAGE);
                    }
                }
            }
        });
        result.add(filename);
        result.add(filenameCollon);
        result.add(updateFileText);
        result.add(updateFileSelectButton);
        return result;
    }

    /**
     * ** VLC Update Components **
     *
     * @return IP アドレスと VLC を選択するためのパネル
     */
    private Component createVLCUpdatePanel() {
        final JPanel result = new JPanel();
        result.setLayout(new BoxLayout(result, BoxLayout.Y_AXIS));

        JLabel label;
        JLabel colon;

        final JPanel addressPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        label = new JLabel("IP Address(DCU)");
        colon = new JLabel(":");
        // Read-only, because the address always comes from the last connected host.
        ipText.setEditable(false);
        label.setPreferredSize(labelSize);
        addressPanel.add(label);
        addressPanel.add(colon);
        addressPanel.add(ipText);

        final JPanel vlcSelectPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        label = new JLabel("VLC Name");
        colon = new JLabel(":");
        label.setPreferredSize(labelSize);
        vlcSelectPanel.add(label);
        vlcSelectPanel.add(colon);
        vlcSelectPanel.add(vlcSelect);

        // パスワードパネルは生成するが画面には配置しない
        final JPanel passwordPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        label = new JLabel("Password");
        colon = new JLabel(":");
        passwordField.setColumns(32);
        label.setPreferredSize(labelSize);
        passwordPanel.add(label);
        passwordPanel.add(colon);
        passwordPanel.add(passwordField);

        // Only the address and VLC rows are placed; the password row stays off screen.
        result.add(addressPanel);
        result.add(vlcSelectPanel);
        return result;
    }

    /**
     * ボタンを配置するためのパネルを生成する。
     *
     * @return ボタンを配置するためのパネル
     */
    private Component createButtonPanel() {
        final JPanel result = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        final JButton apply = new JButton("Update...");
        final JButton close = new JButton("Close");

        apply.addActionListener(new ActionListener() {
            /**
             *
             * @param e
             *            イベントの発生状況
             */
            @Override
            public void actionPerformed(final ActionEvent e) {
                if (LOGGER.isInfoEnabled()) {
                    LOGGER.info("[ Update ] button pressed.");
                    LOGGER.info("Address(DCU) -> [" + ipText.getInetAddressString() + "]"
                            + ", VLC Name -> [" + vlcSelect.getSelectedItem() + "]");
                }
                // 0 is OK_OPTION. Cancel, or closing the confirmation box, starts nothing.
                if (0 == JOptionPane.showConfirmDialog(VLCUpdateDialog.this, "Begin VLC update?", "Update Confirmation", JOptionPane.OK_CANCEL_OPTION)) {
                    updateVLC();
                }
            }
        });

        close.addActionListener(new ActionListener() {
            /**
             *
             * @param e
             *            イベントの発生状況
             */
            @Override
            public void actionPerformed(final ActionEvent e) {
                if (LOGGER.isInfoEnabled()) {
                    LOGGER.info("[ Close ] button pressed.");
                }
                // Hiding, rather than disposing, keeps the dialog for reuse and triggers the
                // componentHidden resets.
                VLCUpdateDialog.this.setVisible(false);
            }
        });
        result.add(apply);
        result.add(close);
        return result;
    }

    /**
     * VLC を更新する。
     */
    private void updateVLC() {
        InetAddress address = null;
        try {
            // The path comes from an editable text field, so a typed path is checked here instead
            // of relying on the chooser's earlier check.
            if (null == updateFileText || true == updateFileText.getText().isEmpty()) {
                LOGGER.warn("VLC Software file is not selected.");
                JOptionPane.showMessageDialog(this, "[OPERATION] not selected [VLC software file]", "Warning",
                        JOptionPane.WARNING_MESSAGE);
                return;
            } else {
                // Each failed check shows a warning and returns early. The finally block still
                // runs and clears the password and held file.
                final File file = new File(updateFileText.getText());
                LOGGER.info("UpdateFile -> [" + updateFileText.getText() + "]");
                if (!VLCUpdateFile.isSoftWareFile(file)) {
                    LOGGER.warn("Cannot be treated as a file.");
                    JOptionPane.showMessageDialog(this, "[FILE] Cannot be treated as a file.", "Warning",
                            JOptionPane.WARNING_MESSAGE);
                    return;
                }
                if (true == file.exists()) {
                    softwareFile = new VLCUpdateFile(file);
                } else {
                    LOGGER.warn("VLC Software file is not found.");
                    JOptionPane.showMessageDialog(this, "[FILE] Not Found: [" + updateFileText.getText() + "]", "Warning",
                            JOptionPane.WARNING_MESSAGE);
                    return;
                }
            }

            // May throw UnknownHostException. The message then shows the text of the IP field.
            address = ipText.getInetAddress();

            // Converts the zero-based selection to the VLC number, so index 0 becomes 1.
            final int vlcNumber = vlcSelect.getSelectedIndex() + 1;

            LOGGER.info("address[" + address.toString() + "] VLC No.[" + vlcNumber + "]");

            updateTask = app.getVLCUploader().createUploadTask(softwareFile,
                    address,
                    String.valueOf(passwordField.getPassword()), vlcNumber);

            // The task is stored in updateTask before it is started, so a disconnect during the
            // run can stop it.
            getUpdateExecutionDialog().showAndStart(updateTask);
        } catch (final UnknownHostException e) {
            LOGGER.warn("Illegal IP address.", e);
            final String message = "[CONN] Connection error. Host unknown [" + ipText.getInetAddressString() + "]";
            LOGGER.error(message);
            ThreadableMessageDialog.showThreadableMessageDialog(this, message, "Warning",
                    JOptionPane.WARNING_MESSAGE);

        } catch (final Exception e) {
            LOGGER.warn(e, e);
            final String message = "[CONN] Could not upload ";
            LOGGER.error(message);
            ThreadableMessageDialog.showThreadableMessageDialog(this, message, "Warning",
                    JOptionPane.WARNING_MESSAGE);

        } finally {
            passwordField.setText("");
            softwareFile = null;
        }
    }

    /**
     * Creates the execution dialog lazily with this dialog as owner and keeps it for later
     * updates.
     */
    private VLCUpdateExecuteDialog getUpdateExecutionDialog() {
        if (null == updateExecutionDialog) {
            updateExecutionDialog = new VLCUpdateExecuteDialog(this);
        }
        return updateExecutionDialog;
    }
}
