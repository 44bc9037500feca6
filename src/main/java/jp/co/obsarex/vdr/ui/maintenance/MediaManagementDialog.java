/*
 * Builds and drives a modal Swing dialog that lists a VDR's recording media and runs one
 * maintenance operation on the rows the user checks: DRU initialize, long-term device or user disk
 * creation or initialize, or save-area release. Analyze asks RecordingAreaAgent to fill the shared
 * MediaManagementTableModel. Every table or combo change re-runs the selection validators, which
 * enable Run only for a valid selection. Run confirms, registers a RecordingAreaEventListener,
 * sends the request and waits for one callback that reports the result and resets the controls.
 * While the isRunning or isAnalyzing flag is set, a pair of threads keyed by timeoutGeneration
 * cancels the wait after a configured time, and a lost connection closes the dialog.
 */
package jp.co.obsarex.vdr.ui.maintenance;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.app.MaintenanceViewerApp;
import jp.co.obsarex.vdr.controller.InitializeTarget;
import jp.co.obsarex.vdr.controller.RecordingAreaAgent;
import jp.co.obsarex.vdr.controller.RecordingAreaEvent;
import jp.co.obsarex.vdr.controller.RecordingAreaEventListener;
import jp.co.obsarex.vdr.controller.SourceConnectionListener;
import jp.co.obsarex.vdr.dataview.VDRTagConstants;
import jp.co.obsarex.vdr.source.VDRDataSource;
import jp.co.obsarex.vdr.ui.common.AlphanumericTextField;
import jp.co.obsarex.vdr.ui.common.IPTextField;
import jp.co.obsarex.vdr.ui.common.ThreadableMessageDialog;
import jp.co.obsarex.vdr.ui.common.VDRTable;
import jp.co.obsarex.vdr.ui.model.MediaManagementTableModel;
import jp.co.obsarex.vdr.util.VDRUtils;

import org.apache.log4j.Logger;

public class MediaManagementDialog extends JDialog {

    private static final long serialVersionUID = 7027599792197022157L;

    private static final Logger LOGGER = Logger.getLogger(MediaManagementDialog.class);

    /**
     * Source of the model manager whose save-function flag gates the save-area release.
     */
    private final transient MaintenanceViewerApp app;

    private final IPTextField ipTextField = new IPTextField();

    /**
     * Passed to every analyze and initialize call. Nothing in this class assigns it after its
     * declaration, so those calls always pass false.
     */
    private boolean isDirect = false;

    /**
     * Shared between the table view, the analyze request that fills it and the validators that
     * read checked rows back out of it.
     */
    private final MediaManagementTableModel tableModel;
    private final transient RecordingAreaAgent areaAgent;

    /**
     * Single-element target arrays handed to RecordingAreaAgent.initialize, one per media kind.
     */
    private static final InitializeTarget[] FIXED_DRU = new InitializeTarget[] { InitializeTarget.FIXED_DRU };
    private static final InitializeTarget[] FLOAT_DRU = new InitializeTarget[] { InitializeTarget.FLOAT_DRU };
    private static final InitializeTarget[] L_TERM_DEVICE = new InitializeTarget[] { InitializeTarget.L_TERM_DEVICE };
    private static final InitializeTarget[] USER_DISK = new InitializeTarget[] { InitializeTarget.USER_DISK };

    private final JComboBox<String> operationCombo = new JComboBox<String>();

    private final AlphanumericTextField vesselNameText = new AlphanumericTextField();
    private final JButton runButton = new JButton("Run");
    private final JButton analyzeButton = new JButton("Analyze");
    private final JButton closeButton = new JButton("Close");

    /**
     * Set by notifyFixed and cleared by whichever result callback, timeout or hide comes first. It
     * is volatile because the timeout threads poll it off the event thread.
     */
    private volatile boolean isRunning = false;
    private final transient TimeoutCheckRunner timeoutRunner;
    /**
     * Holds the result listener of the operation in flight, so the timeout and error paths can
     * unregister it.
     */
    private transient RecordingAreaEventListener listener;
    private volatile boolean isAnalyzing = false;
    /**
     * Bumped by each startTimeoutChecker call. Timeout threads started under an older value see
     * the mismatch and stop, so only the latest wait can time out.
     */
    private volatile int timeoutGeneration = 0;

    /**
     * Posted to the event thread on disconnect. The show flag lets it raise at most one error
     * dialog per showing, and componentShown sets it back to true.
     */
    private transient volatile Runnable runner;
    private boolean show = true;

    /**
     * The combo's display strings double as operation identifiers. Every branch compares the
     * selected item against them, so changing a label changes the dispatch too.
     */
    private static final String FIXED_DRU_INIT            = "Fixed DRU Initialize";
    private static final String FLOAT_DRU_INIT            = "Float DRU Initialize";
    private static final String L_TERM_DEVICE_CREAT        = "Long Term Device Creation";
    private static final String L_TERM_DEVICE_INIT        = "Long Term Device Initialize";
    private static final String USER_DISK_CREAT            = "User Disk Creation";
    private static final String USER_DISK_INIT            = "User Disk Initialize";
    private static final String LTD_SAVE_AREA_RELEASE    = "Long Term Device Save Area Release";

    /**
     * Column positions read from tableModel. Column 2, the capacity column, is never read back.
     */
    private static final int TABEL_INDEX_SELECT            = 0;
    private static final int TABEL_INDEX_DEVICE            = 1;
    private static final int TABEL_INDEX_NAME            = 3;
    private static final int TABEL_INDEX_INFO            = 4;

    private static final int L_TERM_DEVICE_MAX_SELECT_COUNT = 3;
    private static final String DEVICE_NAME_SYSTEM_DISK    = "System Disk";

    /**
     * Record time sent for operations other than user disk creation, which takes its hours from
     * the combo instead.
     */
    private static final int FIXED_DRU_RECORD_TIME        = 0;
    private static final int FLOAT_DRU_RECORD_TIME        = 0;
    private static final int L_TERM_DEVICE_RECORD_TIME    = 0;
    private static final int USER_DISK_RECORD_TIME_INIT = 0;

    /**
     * Parallel to RECORD_TIME_VAL: the combo index picks the hours, so index 2 ("216 hours") sends
     * 216. Both arrays must keep the same length and order.
     */
    private static final String[] RECORD_TIME_STR = new String[] {
        "72 hours","144 hours","216 hours","288 hours","360 hours",
        "432 hours","504 hours","576 hours","648 hours","720 hours"};

    // create combo
    private final JComboBox<String> recordTimeCombo = new JComboBox<String>(RECORD_TIME_STR);

    // record time
    private static final int[] RECORD_TIME_VAL = new int[] {
        72,144,216,288,360,432,504,576,648,720};

    // select Area
    private static final String[] SAVE_AREA_STR = new String[] {
        "All Save Area","Save Area 1","Save Area 2","Save Area 3","Save Area 4"};

    // create combo
    private final JComboBox<String> saveAreaCombo = new JComboBox<String>(SAVE_AREA_STR);

    /**
     * Indexed by operationCombo's selected index, so the order must match the addItem sequence in
     * createOperationSelectPanel. Index 6 is only a prefix; the Run handler completes it with the
     * chosen save area.
     */
    private static final String[] RUN_MESSAGE = new String[] {
        "Initialize \"Fixed DRU\" ?",
        "Initialize \"Float DRU\" ?",
        "Format \"Long Term Device\" ?",
        "Initialize \"Long Term Device\" ?",
        "Format \"User Disk\" ?",
        "Initialize \"User Disk\" ?",
        "Release " };

    /**
     * The model, agent and timeout runner are assigned before createContentPanel, because the
     * panel builders wire them into listeners. Building TimeoutCheckRunner parses the
     * media_operation_timeout property, so a missing value (toString on null) or a non-numeric one
     * makes this constructor throw.
     */
    public MediaManagementDialog(MaintenanceViewerApp app, JFrame appFrame) throws NullPointerException, HeadlessException {
        // Passing true makes the dialog modal over the application frame.
        super(appFrame, true);
        this.app = app;
        this.tableModel = new MediaManagementTableModel();
        this.areaAgent = VDRSystem.getRecordingAreaAgent();
        this.timeoutRunner = new TimeoutCheckRunner();

        setTitle("VDR Media Management");
        setContentPane(createContentPanel());
        setSize(new Dimension(800, 550));
        initialize();
    }

    private void initialize() {
        // Disables default closing so the window-closing listener below decides whether the dialog
        // may close.
        setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                // Closing is refused while an operation or analysis is pending, so the result
                // callbacks and timeout threads never act on a hidden dialog.
                if (isRunning || isAnalyzing) return;
                setVisible(false);
            }
        });

        runner = new Runnable() {
            @Override
            public void run() {
                if (show) {
                    if(MediaManagementDialog.this.isVisible()) {
                        show = false;
                        JOptionPane.showMessageDialog(MediaManagementDialog.this, "[CONN] Connection error. No VDR connection.", "Disconnected", JOptionPane.ERROR_MESSAGE);
                        setVisible(false);
                    }
                }
            }
        };

        // This local connection listener is separate from the field listener, which holds the
        // operation result listener.
        final SourceConnectionListener listener = new SourceConnectionListener() {
            public void connected(VDRDataSource source) {
            }

            // The listener removes itself and posts runner through invokeLater, so the error
            // dialog and hide happen on the event dispatch thread.
            public void disconnected(VDRDataSource source) {
                VDRSystem.getSourceConnector().removeConnectionListener(this);
                SwingUtilities.invokeLater(runner);
            }
        };

        addComponentListener(new ComponentAdapter() {
            @Override
            public void componentHidden(ComponentEvent e) {
                // Hiding undoes everything a showing set up: it unregisters the connection
                // listener, re-enables Analyze (which clears isAnalyzing), unlocks the table and
                // empties it.
                VDRSystem.getSourceConnector().removeConnectionListener(listener);
                setAnalyzeEnable(true);
                isRunning = false;
                setOperationVisible();
                tableModel.setCellEditable(isRunning);
                tableModel.clear();
            }

            @Override
            public void componentShown(ComponentEvent e) {
                // Each showing refreshes the address from the last connected host and re-arms the
                // one-shot disconnect dialog before resetting the inputs.
                String hostname = VDRSystem.getCommunicator().properties.getProperty(
                    "lastconnect-server-hostname"
                );
                ipTextField.setInetAddressString(hostname);
                VDRSystem.getSourceConnector().addConnectionListener(listener);
                show = true;
                vesselNameText.setText(""); // 再表示の場合にVessel Nameをemptyにする
                tableModel.clear();         // 再表示の場合にテーブルの中身もクリア
                doSwitchVesselName();
                doSwitchRecordTime();
                doSwitchSelectArea();
            }
        });

        // Selecting an operation re-evaluates Run and the enabled state of the three operation
        // inputs.
        operationCombo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                doSwitchRunButton();
                doSwitchVesselName();
                doSwitchRecordTime();
                doSwitchSelectArea();
            }
        });

        // Any table change, such as a checkbox toggle or rows arriving from analyze, re-runs the
        // Run validation.
        tableModel.addTableModelListener(new TableModelListener() {
            public void tableChanged(TableModelEvent e) {
                doSwitchRunButton();
            }
        });
    }

    private Container createContentPanel() {
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(createSelectPanel(), BorderLayout.CENTER);
        panel.add(createOperationPanel(), BorderLayout.SOUTH);
        return panel;
    }

    private Component createSelectPanel() {
        JPanel panel = new JPanel(new BorderLayout());
        panel.setBorder(new TitledBorder("VDR Media Table"));
        panel.add(createConnectionSelectPanel(), BorderLayout.NORTH);
        panel.add(createTablePanel(), BorderLayout.CENTER);
        return panel;
    }

    private Component createOperationPanel() {
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(createOperationSelectPanel(), BorderLayout.WEST);
        panel.add(createInfomationPanel(), BorderLayout.CENTER);
        panel.add(createButtonPanel(), BorderLayout.SOUTH);
        return panel;
    }

    /**
     * Fills a read-only, word-wrapped help text area from the file named by the
     * media_management_memo_file property. If reading fails, the area is left empty and a warning
     * is logged.
     */
    private JPanel createInfomationPanel() {
        JPanel informationPanel = new JPanel(new BorderLayout());
        informationPanel.setBorder(new EtchedBorder());

        JTextArea txtPane = new JTextArea();
        txtPane.setEditable(false);
        txtPane.setLineWrap(true);
        txtPane.setWrapStyleWord(true);

        JScrollPane scrollPane = new JScrollPane(txtPane);
        // Pins the preferred size taken before any text exists, so a long file scrolls instead of
        // enlarging the panel.
        scrollPane.setPreferredSize(scrollPane.getPreferredSize());
        scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

        BufferedReader reader = null;
        try {
            String filename = VDRSystem.getProperties().getProperty("media_management_memo_file");
            reader = new BufferedReader(new FileReader(filename));
            String buffer;
            String separator = System.getProperty("line.separator");
            while ((buffer = reader.readLine()) != null) {
                txtPane.append(buffer);
                // readLine strips line endings, so the platform separator is added back after each
                // line.
                txtPane.append(separator);
            }
        } catch (IOException e) {
            LOGGER.warn("Exception occurred in opening Media Management Help Document.", e);
            txtPane.setText("");
        } finally {
            if (null != reader) {
                try {
                    reader.close();
                } catch (IOException e) {
                    /* ignore */
                }
            }
        }
        // Moves the caret back to the start so the view opens at the top of the appended text.
        txtPane.setCaretPosition(0);

        informationPanel.add(scrollPane, BorderLayout.CENTER);
        return informationPanel;
    }

    private JPanel createConnectionSelectPanel() {
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

        JPanel northPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        JLabel connectLabel = new JLabel("Connect to IP :");
        // Fills the read-only address field before it is added to the panel.
        setAddress();
        northPanel.add(connectLabel);
        northPanel.add(ipTextField);
        ipTextField.setEditable(false);

        JPanel southPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        southPanel.add(analyzeButton);
        analyzeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (LOGGER.isInfoEnabled()) {
                    LOGGER.info("[ Analyze ] button pressed.");
                }
                // The vessel name and stale rows are cleared before the agent repopulates
                // tableModel.
                vesselNameText.setText("");                                // Analyze実行後に選択しているVessel Nameをemptyにする
                tableModel.clear();                                        // 実行後にテーブルの中身クリア
                areaAgent.startAnalyze(tableModel, isDirect, MediaManagementDialog.this);
                // This must come before startTimeoutChecker: it sets isAnalyzing, and without a
                // set flag both timeout loops would exit at once.
                setAnalyzeEnable(false);
                startTimeoutChecker();
            }
        });

        panel.add(northPanel);
        panel.add(southPanel);
        return panel;
    }

    private Component createTablePanel() {
        VDRTable table = new VDRTable(tableModel);
        JScrollPane scrollPane = new JScrollPane(table);
        table.getColumn("Select").setPreferredWidth(50);
        table.getColumn("Device").setPreferredWidth(90);
        table.getColumn("Capacity").setPreferredWidth(80);
        table.getColumn("Name").setPreferredWidth(120);
        table.getColumn("Information").setPreferredWidth(350);

        return scrollPane;
    }

    private Component createOperationSelectPanel() {
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        panel.setBorder(new TitledBorder("Operation"));

        FlowLayout layout = new FlowLayout(FlowLayout.LEFT);
        Dimension labelDimension = new Dimension(100, 20);

        JPanel northPanel = new JPanel(layout);
        JLabel operationLabel = new JLabel("Operation");
        operationLabel.setPreferredSize(labelDimension);

        operationCombo.addItem(FIXED_DRU_INIT);
        operationCombo.addItem(FLOAT_DRU_INIT);
        operationCombo.addItem(L_TERM_DEVICE_CREAT);
        operationCombo.addItem(L_TERM_DEVICE_INIT);
        operationCombo.addItem(USER_DISK_CREAT);
        operationCombo.addItem(USER_DISK_INIT);
        operationCombo.addItem(LTD_SAVE_AREA_RELEASE);
        operationCombo.setSelectedItem(FIXED_DRU_INIT);

        northPanel.add(operationLabel);
        northPanel.add(operationCombo);

        JPanel middlePanel = new JPanel(layout);
        JLabel vesselNameLabel = new JLabel("Vessel Name");
        vesselNameLabel.setPreferredSize(labelDimension);

        vesselNameText.setColumns(20);

        middlePanel.add(vesselNameLabel);
        middlePanel.add(vesselNameText);
        vesselNameText.setEnabled(false);

        // Record Time
        JPanel recordTimePanel = new JPanel(layout);
        JLabel recordTimeLabel = new JLabel("Record Time");
        recordTimeLabel.setPreferredSize(labelDimension);

        recordTimePanel.add(recordTimeLabel);
        recordTimePanel.add(recordTimeCombo);
        recordTimeCombo.setEnabled(false);

        // Save Area
        JPanel saveAreaPanel = new JPanel(layout);
        JLabel saveAreaLabel = new JLabel("Select Area");
        saveAreaLabel.setPreferredSize(labelDimension);

        saveAreaPanel.add(saveAreaLabel);
        saveAreaPanel.add(saveAreaCombo);
        saveAreaCombo.setEnabled(false);

        JPanel southPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        // Builds a confirmation text from RUN_MESSAGE and starts the operation only on Yes. For
        // save area release with "Save Area 2" selected (index 2), the text reads Release "Save
        // Area 2" ?, then Warning: Erases Save-Area 2 data. Index 0 warns that all save areas are
        // erased.
        runButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (LOGGER.isInfoEnabled()) {
                    LOGGER.info("Run button is presssed.");
                    LOGGER.info("Operation-> "+operationCombo.getSelectedItem()+" " +
                            "VesselName-> "+vesselNameText.getText()+" " +
                                    "Record Time-> "+recordTimeCombo.getSelectedItem()+" " +
                                    		"Select Area->"+saveAreaCombo.getSelectedItem());
                }

                String oppNm = operationCombo.getSelectedItem().toString();
                String msg = RUN_MESSAGE[operationCombo.getSelectedIndex()];

                if(oppNm.equals(LTD_SAVE_AREA_RELEASE))
                {
                    msg += "\"" + saveAreaCombo.getSelectedItem().toString() + "\" ?" + System.lineSeparator();
                    if(saveAreaCombo.getSelectedIndex() == 0)
                        msg += "Warning: Erases All Save-Area data.";
                    else
                        msg += "Warning: Erases Save-Area " + saveAreaCombo.getSelectedIndex() + " data." ;
                }
                else
                    msg += System.lineSeparator() + "Warning: Erases all data.";

                final int result = JOptionPane.showConfirmDialog(MediaManagementDialog.this, msg, "Warning", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
                // showConfirmDialog returns 0 for Yes, so No or closing the prompt cancels.
                if (0 != result) {
                    return;
                }

                notifyFixed();
            }
        });

        southPanel.add(runButton);
        runButton.setEnabled(false);

        panel.add(northPanel);
        panel.add(middlePanel);
        panel.add(recordTimePanel);
        panel.add(saveAreaPanel);
        panel.add(southPanel);
        return panel;
    }

    private Component createButtonPanel() {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        closeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (LOGGER.isInfoEnabled()) {
                    LOGGER.info("Close button is pressed.");
                }
                setVisible(false);
            }
        });
        panel.add(closeButton);
        return panel;
    }

    /**
     * Resolves the last connected host, or the configured server-hostname when none is recorded,
     * and shows its address. An unknown host is logged and leaves the field as it was.
     */
    private void setAddress() {
        InetAddress inetaddr = null;
        try {
            String serverHost = VDRSystem.getCommunicator().properties.getProperty("lastconnect-server-hostname");
            if (serverHost == null ) {
                serverHost = VDRSystem.getProperties().getProperty("server-hostname");
            }
            inetaddr = InetAddress.getByName(serverHost);
        } catch (UnknownHostException e) {
            LOGGER.warn(e, e);
        }
        if (inetaddr != null) {
            ipTextField.setInetAddress(inetaddr);
        }
    }

    /**
     * Vessel name entry is open only for the two DRU initializes and the two creations. The other
     * operations clear it because they derive the name from the selected row.
     */
    private void doSwitchVesselName() {
        String opStr = operationCombo.getSelectedItem().toString();

        if(opStr.equals(FIXED_DRU_INIT) || opStr.equals(FLOAT_DRU_INIT)
                || opStr.equals(L_TERM_DEVICE_CREAT) || opStr.equals(USER_DISK_CREAT)) {
            vesselNameText.setEnabled(true);
        } else {
            vesselNameText.setEnabled(false);
            vesselNameText.setText("");
        }
    }

    private void doSwitchRecordTime() {
        String opStr = operationCombo.getSelectedItem().toString();

        if(opStr.equals(USER_DISK_CREAT)) {
            recordTimeCombo.setEnabled(true);
        } else {
            recordTimeCombo.setEnabled(false);
        }
    }

    private void doSwitchSelectArea() {
        String opStr = operationCombo.getSelectedItem().toString();

        if(opStr.equals(LTD_SAVE_AREA_RELEASE)) {
            saveAreaCombo.setEnabled(true);
        } else {
            saveAreaCombo.setEnabled(false);
        }
    }

    /**
     * Run stays disabled whenever any checked row's name starts with the system disk name, except
     * in debug mode, which enables it unconditionally. Otherwise the operation chooses its
     * validator, each of which reads the current table checkboxes.
     */
    private void doSwitchRunButton() {
        if (VDRUtils.isDebugMode()) {
            runButton.setEnabled(true);
            return;
        }
        if (isSystemSelected()) {
            runButton.setEnabled(false);
            return;
        }

        if (operationCombo.getSelectedItem().equals(FIXED_DRU_INIT)) {
            runButton.setEnabled(isRightSelectionFixedDRU());
        }else if (operationCombo.getSelectedItem().equals(FLOAT_DRU_INIT)) {
            runButton.setEnabled(isRightSelectionFloatDRU());
        }else if (operationCombo.getSelectedItem().equals(L_TERM_DEVICE_CREAT)) {
            runButton.setEnabled(isRightSelectionLTDCreate());
        }else if (operationCombo.getSelectedItem().equals(L_TERM_DEVICE_INIT)) {
            runButton.setEnabled(isRightSelectionLTDInit());
        }else if ((operationCombo.getSelectedItem().equals(USER_DISK_CREAT))
                || (operationCombo.getSelectedItem().equals(USER_DISK_INIT))) {
            runButton.setEnabled(isRightSelectionUserDisk());
        }else if (operationCombo.getSelectedItem().equals(LTD_SAVE_AREA_RELEASE)) {
            runButton.setEnabled(isRightSelectionSaveAreaRelease());
        }else {
            runButton.setEnabled(false);
        }
    }

    private boolean isRightSelectionFixedDRU() {
        return isValidSelectedDeviceName(InitializeTarget.FIXED_DRU.getName());
    }

    private boolean isRightSelectionFloatDRU() {
        return isValidSelectedDeviceName(InitializeTarget.FLOAT_DRU.getName());
    }

    /**
     * Accepts one or two checked rows only when every long-term device row is checked and every
     * checked row is one. Two long-term rows with both checked passes; with only one of them
     * checked, all is 2 but selCount is 1, so it fails.
     */
    private boolean isRightSelectionLTD() {
        int selCount = getSelectCount();
        if (selCount == 1 || selCount == 2) {
            String targetName = InitializeTarget.L_TERM_DEVICE.getName();
            int all = getAllDeviceCount(targetName);
            int sel = getSelectedDeviceCount(targetName);
            if ((selCount == all) && (selCount == sel)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Like isRightSelectionLTD, but it only rejects checked DRU or user-disk rows, so another
     * checked row would still pass the count test.
     */
    private boolean isRightSelectionLTDCreate() {
        int selCount = getSelectCount();
        if (selCount == 1 || selCount == 2) {
            String ltdName = InitializeTarget.L_TERM_DEVICE.getName();
            if(getAllDeviceCount(ltdName) != getSelectedDeviceCount(ltdName)) return false;
            if(getSelectedDeviceCount(InitializeTarget.FIXED_DRU.getName()) != 0) return false;
            if(getSelectedDeviceCount(InitializeTarget.FLOAT_DRU.getName()) != 0) return false;
            if(getSelectedDeviceCount(InitializeTarget.USER_DISK.getName()) != 0) return false;
            return true;
        }

        return false;
    }

    /**
     * Adds a rule on top of isRightSelectionLTD: all checked rows must carry the same vessel name
     * as cut by getLegalVesselName. Rows "SEA 1" and "SEA 2" both give "SEA" and pass; "SEA 1"
     * with "SKY 2" fails.
     */
    private boolean isRightSelectionLTDInit() {
        if (!isRightSelectionLTD()) {
            return false;
        }

        String vesselName = null;
        List<MediaManagementInfo> infos = getSelectedDeviceInfo();
        for (MediaManagementInfo mmi : infos) {
            String name = getLegalVesselName(mmi.getDeviceInfo());
            if(vesselName == null){
                vesselName = name;
            }else{
                if(!vesselName.equals(name)){
                    return false;
                }
            }
        }

        return true;
    }

    private boolean isRightSelectionUserDisk() {
        return isValidSelectedDeviceName(InitializeTarget.USER_DISK.getName());
    }

    /**
     * Release needs the long-term initialize selection and a model manager that reports
     * save-function support.
     */
    private boolean isRightSelectionSaveAreaRelease() {
        boolean isSaveAreaFormatSupport = this.app.getModelManager().isCheckSaveFunction();
        return isRightSelectionLTDInit() && isSaveAreaFormatSupport ;
    }

    /**
     * True only for exactly one checked row whose name equals expectedName exactly. This differs
     * from the startsWith prefix match the count helpers use.
     */
    private boolean isValidSelectedDeviceName(String expectedName) {

        List<MediaManagementInfo> mi = getSelectedDeviceInfo();
        if(mi!=null && mi.size() == 1)
        {
            MediaManagementInfo m = mi.get(0);
            if(m.getDeviceName().equals(expectedName)){
                return true ;
            }
        }
        return false;
    }

    private int getSelectCount() {
        return getSelectedDeviceInfo().size();
    }

    private boolean isSystemSelected() {
        return getSelectedDeviceCount(DEVICE_NAME_SYSTEM_DISK) >= 1;
    }

    /**
     * Counts rows whose name begins with targetType, so numbered names sharing that prefix all
     * count as one device kind.
     */
    private int getAllDeviceCount(String targetType) {
        int deviceCount = 0;
        List<MediaManagementInfo> mi = getAllDeviceInfo();
        for (MediaManagementInfo mmi : mi) {
            if (mmi.getDeviceName().startsWith(targetType)) {
                deviceCount ++;
            }
        }
        return deviceCount;
    }

    private int getSelectedDeviceCount(String targetType) {
        int deviceCount = 0;
        List<MediaManagementInfo> mi = getSelectedDeviceInfo();
        for (MediaManagementInfo mmi : mi) {
            if (mmi.getDeviceName().startsWith(targetType)) {
                deviceCount ++;
            }
        }
        return deviceCount;
    }

    /**
     * Builds a fresh list of checked rows on each call, reading the table through
     * getAllDeviceInfo, so results always reflect current checkbox state.
     */
    private List<MediaManagementInfo> getSelectedDeviceInfo() {
        List<MediaManagementInfo> list = new ArrayList<MediaManagementInfo>();
        List<MediaManagementInfo> mi = getAllDeviceInfo();
        for (MediaManagementInfo m : mi) {
            if(true == m.isSelect()){
                list.add(m);
            }
        }
        return list;
    }

    /**
     * On an empty selection, get(0) throws IndexOutOfBoundsException; callers use it only after a
     * checked row has been found.
     */
    private MediaManagementInfo getFirstSelectedDeviceInfo() {
        List<MediaManagementInfo> mi = getSelectedDeviceInfo();
        if(null == mi){
            throw new IllegalStateException("No device selected.");
        }
        return mi.get(0);
    }

    /**
     * Copies every table row into a new MediaManagementInfo. A select cell that is not a Boolean
     * counts as unchecked.
     */
    private List<MediaManagementInfo> getAllDeviceInfo() {
        List<MediaManagementInfo> list = new ArrayList<MediaManagementInfo>();
        for (int i = 0; i < tableModel.getRowCount(); i++) {
            MediaManagementInfo mmi = new MediaManagementInfo();

            Boolean select = ParseObjectToBoolean(tableModel.getValueAt(i, TABEL_INDEX_SELECT));
            mmi.setSelect(Boolean.TRUE.equals(select));
            mmi.setDeviceType((String) tableModel.getValueAt(i, TABEL_INDEX_DEVICE));
            mmi.setDeviceName((String) tableModel.getValueAt(i, TABEL_INDEX_NAME));
            mmi.setDeviceInfo((String) tableModel.getValueAt(i, TABEL_INDEX_INFO));

            list.add(mmi);
        }
        return list;
    }

    /**
     * Returns the name of the first checked row in table order, or null when none is checked.
     */
    private String getFirstSelectedDevice() {
        for (int i = 0; i < tableModel.getRowCount(); i++) {
            if(isSpecifiedObject(tableModel.getValueAt(i, TABEL_INDEX_SELECT))) {
                return tableModel.getValueAt(i, TABEL_INDEX_NAME).toString();
            }
        }
        return null;
    }

    private String getLTDVesselName() {
        return getLegalVesselName(getFirstSelectedDeviceInfo().getDeviceInfo());
    }

    /**
     * Cuts the info text at its last space, so "OCEAN STAR 3" gives "OCEAN STAR". Text without a
     * space is returned whole, and null stays null.
     */
    private String getLegalVesselName(String info){
        String vesselName = info;
        if(info != null){
            int foundIdx = info.lastIndexOf(' ');
            if(-1 != foundIdx){
                vesselName = info.substring(0, foundIdx);
            }
        }
        return vesselName;
    }

    private String getUserDiskVesselName() {

        return getUserDiskVesselName(getFirstSelectedDeviceInfo().getDeviceInfo());
    }

    /**
     * Cuts at the last opening parenthesis and trims, so "OCEAN STAR (216h)" gives "OCEAN STAR".
     * Without a parenthesis the text is returned unchanged.
     */
    private String getUserDiskVesselName(String info){
        String vesselName = info;
        if(info != null){
            int foundIdx = info.lastIndexOf('(');
            if(-1 != foundIdx){
                vesselName = info.substring(0, foundIdx);
                vesselName = vesselName.trim();      //VESSEL NAME エリアのベッセルネーム接頭語と、括弧の間のスペースを除去する。
            }
        }
        return vesselName;
    }

    /**
     * Locks the controls, collects the checked rows' model objects, registers a one-shot result
     * listener and then sends the request for the chosen operation. The listener is added before
     * the request so a result can't arrive with no one listening. Each callback reports success
     * when getResult() is 0, otherwise the detail message. It then removes itself and restores the
     * controls and an empty table.
     */
    private void notifyFixed() {
        if (LOGGER.isInfoEnabled()) {
            LOGGER.info("[ Run ] button pressed.");
            LOGGER.info("Operation -> [" + operationCombo.getSelectedItem());
        }
        // Must be set before startTimeoutChecker; the timeout loops run only while it or
        // isAnalyzing is set.
        isRunning = true;
        setOperationVisible();
        tableModel.setCellEditable(isRunning);

        try {
            final RecordingAreaAgent agent = VDRSystem.getRecordingAreaAgent();
            ipTextField.getInetAddress();

            // 選択されたMediaデバイス情報のみを抽出
            List<MediaManagement> selectedDev = new ArrayList<MediaManagement>();

            getFirstSelectedDevice();
            // The table model's row objects are sent as they are, in table order, only for rows
            // whose select cell is Boolean true.
            for (int i = 0; i < tableModel.getRowCount(); i++) {
                if(isSpecifiedObject(tableModel.getValueAt(i, TABEL_INDEX_SELECT))){
                    selectedDev.add((MediaManagement) tableModel.getRowObj(i));
                }
            }

            listener = new RecordingAreaEventListener() {
                @Override
                public void notifyInitializeEvent(RecordingAreaEvent event) {
                    try {
                        if (0 == event.getResult()) {
                            ThreadableMessageDialog.showThreadableMessageDialog(MediaManagementDialog.this, "[OPERATION] Succeeded in initialization.", "Information", JOptionPane.INFORMATION_MESSAGE);
                        } else {
                            final StringBuilder msg = new StringBuilder();
                            msg.append("[OPERATION] Failed in initialization.");
                            msg.append(System.getProperty("line.separator"));
                            msg.append("[");
                            msg.append(event.getDetailMessage());
                            msg.append("]");
                            ThreadableMessageDialog.showThreadableMessageDialog(MediaManagementDialog.this, msg.toString(), "Error", JOptionPane.ERROR_MESSAGE);
                        }
                    } finally {
                        // Unregistering in finally keeps a later operation from receiving this
                        // one's events, even when showing the message fails.
                        agent.removeListener(this);
                        isRunning = false;
                        setOperationVisible();
                        doSwitchRecordTime();
                        doSwitchSelectArea();
                        tableModel.setCellEditable(isRunning);
                        tableModel.clear();
                    }
                }
                @Override
                public void notifyToWritableEvent(RecordingAreaEvent event) {
                    try {
                        if (0 == event.getResult()) {
                            ThreadableMessageDialog.showThreadableMessageDialog(MediaManagementDialog.this, "[OPERATION] Succeeded in the release of read-only area.", "Information", JOptionPane.INFORMATION_MESSAGE);
                        } else {
                            final StringBuilder msg = new StringBuilder();
                            msg.append("[OPERATION] Failed in the release of read-only area.");
                            msg.append(System.getProperty("line.separator"));
                            msg.append("[");
                            msg.append(event.getDetailMessage());
                            msg.append("]");
                            ThreadableMessageDialog.showThreadableMessageDialog(MediaManagementDialog.this, msg.toString(), "Error", JOptionPane.ERROR_MESSAGE);
                        }
                    } finally {
                        agent.removeListener(this);
                        isRunning = false;
                        setOperationVisible();
                        doSwitchRecordTime();
                        doSwitchSelectArea();
                        tableModel.setCellEditable(isRunning);
                        tableModel.clear();
                    }
                }

                @Override
                public void notifyFormatEvent(RecordingAreaEvent event) {
                    try {
                        if (0 == event.getResult()) {
                            ThreadableMessageDialog.showThreadableMessageDialog(MediaManagementDialog.this, "[OPERATION] Succeeded in formatting.", "Information", JOptionPane.INFORMATION_MESSAGE);
                        } else {
                            final StringBuilder msg = new StringBuilder();
                            msg.append("[OPERATION] Failed in formatting.");
                            msg.append(System.getProperty("line.separator"));
                            msg.append("[");
                            msg.append(event.getDetailMessage());
                            msg.append("]");
                            ThreadableMessageDialog.showThreadableMessageDialog(MediaManagementDialog.this, msg.toString(), "Error", JOptionPane.ERROR_MESSAGE);
                        }
                    } finally {
                        agent.removeListener(this);
                        isRunning = false;
                        setOperationVisible();
                        doSwitchRecordTime();
                        doSwitchSelectArea();
                        tableModel.setCellEditable(isRunning);
                        tableModel.clear();
                    }
                }

                @Override
                public void notifySaveAreaReleaseEvent(RecordingAreaEvent event) {
                    try {
                        if (0 == event.getResult()) {
                            ThreadableMessageDialog.showThreadableMessageDialog(MediaManagementDialog.this, "[OPERATION] Succeeded in the release of save area.", "Information", JOptionPane.INFORMATION_MESSAGE);
                        } else {
                            final StringBuilder msg = new StringBuilder();
                            msg.append("[OPERATION] Failed in the release of save area.");
                            msg.append(System.lineSeparator());
                            msg.append("[");
                            msg.append(event.getDetailMessage());
                            msg.append("]");
                            ThreadableMessageDialog.showThreadableMessageDialog(MediaManagementDialog.this, msg.toString(), "Error", JOptionPane.ERROR_MESSAGE);
                        }
                    } finally {
                        agent.removeListener(this);
                        isRunning = false;
                        setOperationVisible();
                        doSwitchRecordTime();
                        doSwitchSelectArea();
                        tableModel.setCellEditable(isRunning);
                        tableModel.clear();
                    }
                }
            };
            agent.addListener(listener);

            // DRU initializes send the typed vessel name. Creations use SELECTAREA_FORMAT, and
            // initializes use SELECTAREA_INITIALIZE.
            if (operationCombo.getSelectedItem().equals(FIXED_DRU_INIT)) {

                areaAgent.initialize(
                    VDRTagConstants.SELECTAREA_INITIALIZE,
                    "",
                    new Date().getTime(),
                    FIXED_DRU,
                    selectedDev,
                    vesselNameText.getText(),
                    this.isDirect,
                    FIXED_DRU_RECORD_TIME
                );

            }else if(operationCombo.getSelectedItem().equals(FLOAT_DRU_INIT)){

                areaAgent.initialize(
                    VDRTagConstants.SELECTAREA_INITIALIZE,
                    "",
                    new Date().getTime(),
                    FLOAT_DRU,
                    selectedDev,
                    vesselNameText.getText(),
                    this.isDirect,
                    FLOAT_DRU_RECORD_TIME
                );

            }else if(operationCombo.getSelectedItem().equals(L_TERM_DEVICE_CREAT)){

                areaAgent.initialize(
                    VDRTagConstants.SELECTAREA_FORMAT,
                    "",
                    new Date().getTime(),
                    L_TERM_DEVICE,
                    selectedDev,
                    vesselNameText.getText(),
                    this.isDirect,
                    L_TERM_DEVICE_RECORD_TIME
                );

            }else if(operationCombo.getSelectedItem().equals(L_TERM_DEVICE_INIT)){

                // The vessel name comes from the first checked row's information column, not the
                // text field; the validator has already required it to match across rows.
                areaAgent.initialize(
                    VDRTagConstants.SELECTAREA_INITIALIZE,
                    "",
                    new Date().getTime(),
                    L_TERM_DEVICE,
                    selectedDev,
                    getLTDVesselName(),
                    this.isDirect,
                    L_TERM_DEVICE_RECORD_TIME
                );

            }else if(operationCombo.getSelectedItem().equals(USER_DISK_CREAT)){

                // recordTime から時間を取得し
                int recordTimeVal = RECORD_TIME_VAL[recordTimeCombo.getSelectedIndex()];
                LOGGER.info("USER_DISK_RECORD_TIME -> [" + recordTimeVal + "]");

                // recordTimeVal comes from the combo through RECORD_TIME_VAL; selecting "720
                // hours" (index 9) sends 720.
                areaAgent.initialize(
                        VDRTagConstants.SELECTAREA_FORMAT,
                        "",
                        new Date().getTime(),
                        USER_DISK,
                        selectedDev,
                        vesselNameText.getText(),
                        this.isDirect,
                        recordTimeVal
                );

            }else if(operationCombo.getSelectedItem().equals(USER_DISK_INIT)){

                // The vessel name is taken from the first checked row's information text, cut
                // before its last parenthesis.
                areaAgent.initialize(
                    VDRTagConstants.SELECTAREA_INITIALIZE,
                    "",
                    new Date().getTime(),
                    USER_DISK,
                    selectedDev,
                    getUserDiskVesselName(),
                    this.isDirect,
                    USER_DISK_RECORD_TIME_INIT
                );
            }
            else if(operationCombo.getSelectedItem().equals(LTD_SAVE_AREA_RELEASE))
            {
                // The save area combo index goes straight to the agent: 0 means all save areas,
                // and 1 to 4 select one area.
                areaAgent.releaseSaveArea(
                        VDRTagConstants.SELECTAREA_RELEASE,
                        saveAreaCombo.getSelectedIndex());
            }
            // Runs after the request is sent, so the countdown covers the wait for the result
            // callback.
            startTimeoutChecker();
        } catch (UnknownHostException e) {
            LOGGER.warn(e, e);
            // Undoes the running state set at the top of the method so the dialog is usable again
            // after the failure.
            VDRSystem.getRecordingAreaAgent().removeListener(listener);
            isRunning = false;
            setOperationVisible();
            doSwitchRecordTime();
            doSwitchSelectArea();
            tableModel.setCellEditable(isRunning);
        }
    }


    /**
     * Starts a new timeout wait. Under the runner's monitor it bumps timeoutGeneration and clears
     * the shared flag. It then starts the countdown thread and a watcher that polls the flag each
     * second. If a second call comes while the first wait is pending (analyze at generation 1,
     * then Run at generation 2), the generation-1 threads fail their generation test and stop.
     */
    private void startTimeoutChecker() {
        final int generation;
        synchronized (timeoutRunner) {
            generation = ++timeoutGeneration;
            timeoutRunner.timeoutFlag = false;
        }
        new Thread(timeoutRunner).start();

        new Thread(new Runnable() {
            @Override
            public void run() {
                while ( generation == timeoutGeneration && (isRunning || isAnalyzing) ) {
                    if ( timeoutRunner.isTimeout() ) {
                        SwingUtilities.invokeLater(new Runnable() {
                            @Override
                            public void run() {
                                // Rechecked on the event thread because a result may have arrived,
                                // or a newer wait started, between the poll and this task running.
                                if (generation != timeoutGeneration || !(isRunning || isAnalyzing)) {
                                    return;
                                }
                                if (isAnalyzing) {
                                    // An analysis is stopped at the agent. A pending operation
                                    // only loses its result listener, so a late result is ignored.
                                    areaAgent.stopAnalyzeSession();

                                } else if (isRunning) {
                                    VDRSystem.getRecordingAreaAgent().removeListener(listener);

                                }
                                JOptionPane.showMessageDialog(null, "[OPERATION] Process was cancelled due to timeout.", "Error", JOptionPane.ERROR_MESSAGE);

                                if (isAnalyzing) {
                                    setAnalyzeEnable(true);

                                } else if (isRunning) {
                                    isRunning = false;
                                    setOperationVisible();
                                    doSwitchRecordTime();
                                    doSwitchSelectArea();
                                    tableModel.setCellEditable(isRunning);

                                }
                            }
                        });
                        break;

                    } else {
                        try {
                            Thread.sleep(1000L);

                        } catch (InterruptedException e) {
                            // do nothing
                        }

                    }
                }
            }
        }).start();
    }

    /**
     * Enables or disables Analyze and Close together and keeps isAnalyzing as the inverse, so
     * disabling marks an analysis as pending.
     */
    public void setAnalyzeEnable(boolean enable) {
        analyzeButton.setEnabled(enable);
        closeButton.setEnabled(enable);
        isAnalyzing = (enable == false);
    }

    /**
     * Applies isRunning to every control. The vessel name is editable for labels containing
     * "Creation" or "DRU", matching doSwitchVesselName. Record time is for user disk creation
     * only, and save area is for release only.
     */
    private void setOperationVisible() {
        boolean bCreate = (-1 < operationCombo.getSelectedItem().toString().indexOf("Creation"));
        boolean bDRU = (-1 < operationCombo.getSelectedItem().toString().indexOf("DRU"));

        operationCombo.setEnabled(!isRunning);
        vesselNameText.setEnabled(!isRunning && (bCreate||bDRU));
        boolean bUserDisk = (operationCombo.getSelectedItem().toString().equals(USER_DISK_CREAT));
        recordTimeCombo.setEnabled(!isRunning && (bUserDisk));
        boolean bSaveArea = (operationCombo.getSelectedItem().toString().equals(LTD_SAVE_AREA_RELEASE));
        saveAreaCombo.setEnabled(!isRunning && (bSaveArea));

        // Re-enables Run whatever the selection is; the table listener's doSwitchRunButton is what
        // narrows it again.
        runButton.setEnabled(!isRunning);
        analyzeButton.setEnabled(!isRunning);
        closeButton.setEnabled(!isRunning);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
    }

    private boolean isSpecifiedObject(Object obj) {
        Boolean select = ParseObjectToBoolean(obj);
        if (Boolean.TRUE.equals(select) ) {
            return true;
        }

        return false;
    }

    /**
     * Returns the cell as a Boolean, or null when it is null or of another type, so callers
     * compare with Boolean.TRUE.
     */
    private Boolean ParseObjectToBoolean(Object obj) {
        Boolean select = null;
        if (obj != null && obj instanceof Boolean) {
            select = (Boolean) obj;
        }
        return select;
    }

    /**
     * A snapshot of one table row built by getAllDeviceInfo; changing it does not write back to
     * the table.
     */
    class MediaManagementInfo {
        private boolean select;
        private String  deviceType;
        private String  deviceName;
        private String  deviceInfo;
        public boolean isSelect() {
            return select;
        }
        public void setSelect(boolean select) {
            this.select = select;
        }
        public String getDeviceType() {
            return deviceType;
        }
        public void setDeviceType(String deviceType) {
            this.deviceType = deviceType;
        }
        public String getDeviceName() {
            return deviceName;
        }
        public void setDeviceName(String deviceName) {
            this.deviceName = deviceName;
        }
        public String getDeviceInfo() {
            return deviceInfo;
        }
        public void setDeviceInfo(String deviceInfo) {
            this.deviceInfo = deviceInfo;
        }
    }

    /**
     * Sets the timeout flag when an operation or analysis is still running
     * after the configured "media_operation_timeout" milliseconds.
     */
    public class TimeoutCheckRunner implements Runnable {
        /**
         * Reset by startTimeoutChecker and set only by run, both under this runner's monitor; the
         * watcher thread reads it through isTimeout.
         */
        volatile boolean timeoutFlag = false;
        private final int timeout = Integer.parseInt(VDRSystem.getProperties().get("media_operation_timeout").toString());

        protected boolean isTimeout() {
            return timeoutFlag;
        }

        @Override
        public void run() {
            // Captures the generation that startTimeoutChecker has already bumped before starting
            // this thread.
            final int generation = timeoutGeneration;
            timeoutFlag = false;
            long startTime = System.currentTimeMillis();
            // Sleeps in 500 ms steps until the timeout elapses, a newer wait starts, or both flags
            // clear. With a timeout of 30000, it loops about 60 times.
            while( generation == timeoutGeneration && (isRunning || isAnalyzing) && (timeout > System.currentTimeMillis() - startTime) ) {
                try {
                    Thread.sleep(500L);
                } catch (InterruptedException e) {
                    // ignore
                }
            }
            // startTimeoutChecker bumps the generation under this same monitor. So the generation
            // check and the flag set here can't interleave with that bump-and-reset, and a stale
            // thread cannot flag a newer wait.
            synchronized (this) {
                if(generation == timeoutGeneration && (isRunning || isAnalyzing)) {
                    timeoutFlag = true;
                }
            }
        }
    }
}
