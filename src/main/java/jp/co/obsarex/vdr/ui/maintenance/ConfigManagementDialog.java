/*
 * A modal Swing dialog where a maintenance user moves VDR configuration between an XML file, this
 * application and the VDR, and sees the saved status of each storage device. The buttons start
 * import, export, upload, download, default reset and write-to-disk; each handler asks for its own
 * confirmation and then calls the shared config manager. The display models behind the panels are
 * copies of domain models from the model manager, refreshed by observers. The observers and the
 * connection listener are attached when the dialog is shown and detached when it is hidden, so
 * between showings the dialog sees no changes. It rebuilds those copies on each show.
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
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Observable;
import java.util.Observer;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.app.MaintenanceViewerApp;
import jp.co.obsarex.vdr.conf.Category;
import jp.co.obsarex.vdr.conf.VDRConfigManager;
import jp.co.obsarex.vdr.conf.VDRConfigureXMLUtils;
import jp.co.obsarex.vdr.conf.VDRConfigureXMLValidator;
import jp.co.obsarex.vdr.controller.SourceConnectionListener;
import jp.co.obsarex.vdr.model.CFConfigModel;
import jp.co.obsarex.vdr.model.FixedDRUConfigModel;
import jp.co.obsarex.vdr.model.FloatDRUConfigModel;
import jp.co.obsarex.vdr.model.LongTermDeviceConfigModel;
import jp.co.obsarex.vdr.model.SystemConfigModel;
import jp.co.obsarex.vdr.model.UserDiskConfigModel;
import jp.co.obsarex.vdr.model.VDRConfigStatusModel;
import jp.co.obsarex.vdr.source.VDRDataSource;
import jp.co.obsarex.vdr.ui.GUIParts;
import jp.co.obsarex.vdr.ui.common.ConfirmationFileChooser;
import jp.co.obsarex.vdr.ui.common.ImageIconLabel;
import jp.co.obsarex.vdr.ui.common.LineLabel;
import jp.co.obsarex.vdr.ui.maintenance.config.SystemInformationConfigView;
import jp.co.obsarex.vdr.ui.model.VDRConfigInfoModel;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * メンテナンスユーザで使用するコンフィグレーション設定のためのダイアログです。
 */
public class ConfigManagementDialog extends JDialog {

    private static final long serialVersionUID = -1691738931618566259L;

    /** ロガー */
    private static final Logger LOGGER = Logger.getLogger(ConfigManagementDialog.class);

    /**
     * Milliseconds the Write button stays disabled after a press: ButtonTimerTask re-enables it
     * 3000 ms later on the shared timer.
     */
    private static final int BUTTON_LOCK_TIME = 3000;

    /** メンテナンスアプリケーションへの参照 */
    private final MaintenanceViewerApp app;

    /** コンフィグレーションマネージャーへの参照 */
    private final transient VDRConfigManager configManager;

    /** コンフィグファイルの選択に利用するファイルチューザ */
    private final JFileChooser fileChooser = new ConfirmationFileChooser();

    /** コンフィグ インポート用ボタン */
    private final JButton importButton = new JButton("Import from...");

    /** コンフィグ エクスポート用ボタン */
    private final JButton exportButton = new JButton("Export to...");

    /** コンフィグ アップロードボタン */
    private final JButton uploadButton = new JButton("Upload");

    /** コンフィグ ダウンロードボタン */
    private final JButton downloadButton = new JButton("Download");

    /** コンフィグ デフォルトボタン */
    private final JButton defaultButton = new JButton("Default");

    /** コンフィグ 保存ボタン */
    private final JButton writeToDiskButton = new JButton("Write");

    /**
     * Border of statusPanel whose title carries the overall config status; it is created in
     * creatConfigStatusPanel during initialize, before any show event can touch it.
     */
    private TitledBorder statusTitle;

    private final JPanel statusPanel = new JPanel();

    /**
     * Panel for the config held in this application, backed by viewerModel, which only
     * updateViewerConfig fills.
     */
    private final VDRConfigInfoPanel VIEWER;

    /**
     * Panels for the VDR system and each storage device; each wraps its own VDRConfigInfoModel and
     * is placed in a status row by creatConfigStatusPanel.
     */
    private final VDRConfigInfoPanel SYSTEM;

    private final VDRConfigInfoPanel FIXED_DRU;

    private final VDRConfigInfoPanel FLOAT_DRU;

    private final VDRConfigInfoPanel LONG_TERM_DEVICE;

    private final VDRConfigInfoPanel USER_DISK;

    private final VDRConfigInfoPanel CF;

    /**
     * All seven panels; the show and hide handlers attach and detach their listeners through this
     * array, so a panel left out of it would never get its listeners.
     */
    private final VDRConfigInfoPanel[] panels;

    /**
     * Display model for the local config; updateButtonVisible reads its isStatusOK to decide
     * whether Upload is enabled.
     */
    private final transient VDRConfigInfoModel viewerModel;

    /**
     * Display models for the device panels, holding only status, date and code copied from the
     * matching domain models below.
     */
    private final transient VDRConfigInfoModel systemModel;

    private final transient VDRConfigInfoModel fixedDruModel;

    private final transient VDRConfigInfoModel floatDruModel;

    private final transient VDRConfigInfoModel ltdModel;

    private final transient VDRConfigInfoModel userDiskModel;

    private final transient VDRConfigInfoModel cfModel;

    /**
     * Domain models fetched once from the shared model manager; other parts of the program update
     * these same instances, and the dialog only reads and observes them.
     */
    private final transient SystemConfigModel systemConfigModel;

    private final transient FixedDRUConfigModel fixedDruConfigModel;

    private final transient FloatDRUConfigModel floatDruConfigModel;

    private final transient LongTermDeviceConfigModel ltdConfigModel;

    private final transient UserDiskConfigModel userDiskConfigModel;

    private final transient CFConfigModel cfConfigModel;

    /**
     * Overall config status, shown only as the title of statusTitle.
     */
    private final transient VDRConfigStatusModel statusModel;

    /**
     * Observer references are kept so removeListener can pass the same instances to
     * deleteObserver; addListener replaces all of them on each show.
     */
    private transient Observer statusModelObserver;

    private transient Observer cfConfigModelObserver;

    private transient Observer configManagerObserver;

    private transient Observer viewerModelObserver;

    private transient Observer systemConfigModelObserver;

    private transient Observer fixedDruConfigModelObserver;

    private transient Observer floatDruConfigModelObserver;

    private transient Observer ltdConfigModelObserver;

    private transient Observer userDiskConfigModelObserver;

    /**
     * Told to update its save time after an upload that did not throw.
     */
    private final SystemInformationConfigView systemView;



    /**
     * Width in pixels of each arrow line beside Upload and Download: a row is 150 + 90 + 150 = 390
     * px of content inside a 3 × 150 = 450 px row.
     */
    private static final int LINE_WIDTH = 150;

    /**
     * Shows the disconnect message and hides the dialog; volatile because the connection listener
     * reads it on whichever thread reports the disconnect.
     */
    private transient volatile Runnable runner;

    /**
     * Guard so the disconnect message appears at most once per showing; runner clears it and
     * componentShown sets it again.
     */
    private boolean show = true;

    /**
     * Daemon timer (argument true), so a pending button unlock never keeps the JVM running; every
     * Write press schedules on this one timer.
     */
    private final transient Timer timer = new Timer(true);

    /**
     * Set just before uploadDefaultConfig so that the next systemConfigModel change triggers a
     * download; cleared after that change or when the dialog is hidden.
     */
    private boolean defaultPush = false;

    /**
     * <p>
     * 指定のフレームを親とする ConfigManagementDialog を構築します。
     * </p>
     *
     * @param owner 親フレーム
     * @param maintenanceViewerApplication メンテナンスアプリケーション
     * @param systemView システム情報ビュー
     * @throws NullPointerException 親フレームが null の場合
     * @throws HeadlessException キーボード、マウスが無い場合
     */
    public ConfigManagementDialog(final JFrame owner, final MaintenanceViewerApp maintenanceViewerApplication, final SystemInformationConfigView systemView) throws NullPointerException, HeadlessException {

        super(owner, true);

        // The null check can only come after super, which must be the first statement, so an
        // absent owner is caught here and turned into the documented exception.
        if (null == owner) {

            final NullPointerException NPE = new NullPointerException("Argument is null");

            // Logged before being thrown, so the failure is recorded even if the caller swallows
            // it.
            LOGGER.error(NPE, NPE);

            throw NPE;

        }

        this.app = maintenanceViewerApplication;
        // Every model is obtained before the panels are built, because each panel receives its
        // model in its constructor.
        this.configManager = VDRSystem.getConfigManager();
        this.viewerModel = new VDRConfigInfoModel();
        this.systemModel = new VDRConfigInfoModel();
        this.fixedDruModel = new VDRConfigInfoModel();
        this.floatDruModel = new VDRConfigInfoModel();
        this.ltdModel = new VDRConfigInfoModel();
        this.userDiskModel = new VDRConfigInfoModel();
        this.cfModel = new VDRConfigInfoModel();
        // The cast trusts the model manager to return an instance of the requested class for each
        // key.
        this.systemConfigModel = (SystemConfigModel) VDRSystem.getModelManager().getModel(SystemConfigModel.class);
        this.fixedDruConfigModel = (FixedDRUConfigModel) VDRSystem.getModelManager().getModel(FixedDRUConfigModel.class);
        this.floatDruConfigModel = (FloatDRUConfigModel) VDRSystem.getModelManager().getModel(FloatDRUConfigModel.class);
        this.ltdConfigModel = (LongTermDeviceConfigModel) VDRSystem.getModelManager().getModel(LongTermDeviceConfigModel.class);
        this.userDiskConfigModel = (UserDiskConfigModel) VDRSystem.getModelManager().getModel(UserDiskConfigModel.class);
        this.cfConfigModel = (CFConfigModel) VDRSystem.getModelManager().getModel(CFConfigModel.class);
        this.statusModel = (VDRConfigStatusModel) VDRSystem.getModelManager().getModel(VDRConfigStatusModel.class);
        this.VIEWER = new VDRConfigInfoPanel("Maintenance Viewer Config", viewerModel);
        this.SYSTEM = new VDRConfigInfoPanel("VDR System Config", systemModel);
        this.FIXED_DRU = new VDRConfigInfoPanel("Fixed DRU Saved Config", fixedDruModel);
        this.FLOAT_DRU = new VDRConfigInfoPanel("Float DRU Saved Config", floatDruModel);
        this.LONG_TERM_DEVICE = new VDRConfigInfoPanel("Long Term Device Saved Config", ltdModel);
        this.USER_DISK = new VDRConfigInfoPanel("User Disk Saved Config", userDiskModel);
        this.CF = new VDRConfigInfoPanel("Compact Flash/CFast Saved Config", cfModel);
        this.panels = new VDRConfigInfoPanel[] { VIEWER, SYSTEM, FIXED_DRU, FLOAT_DRU, LONG_TERM_DEVICE, USER_DISK, CF };
        this.systemView = systemView;
        // initialize needs every field above, including panels and the models, to be set already.
        initialize();

    }


    /**
     * Wires disconnect handling and the show/hide lifecycle, then builds the content pane; no
     * model observers are attached here, only when the dialog is shown.
     */
    private void initialize() {
        // 接続が切れた場合にパネルを閉じる処理

        this.runner = new Runnable() {

            @Override
            public void run() {

                // Only the first disconnect after a show is reported; a second runner that is
                // already queued finds show false and does nothing.
                if (show == true) {

                    // Cleared before the modal message box blocks, so a runner that arrives while
                    // the box is open does not stack a second message.
                    show = false;

                    final String MESSAGE = "[CONN] Connection error. No VDR connection.";

                    JOptionPane.showMessageDialog(ConfigManagementDialog.this, MESSAGE, "Disconnected", JOptionPane.ERROR_MESSAGE);

                    // Hiding fires componentHidden, which detaches the connection listener, the
                    // panel listeners and every model observer.
                    ConfigManagementDialog.this.setVisible(false);

                }

            }
        };

        final SourceConnectionListener listener = new SourceConnectionListener() {

            @Override
            public void connected(final VDRDataSource source) {
            }

            @Override
            public void disconnected(final VDRDataSource source) {
                // The listener removes itself so later disconnect events queue no more runners;
                // componentHidden asks the connector to remove it as well.
                VDRSystem.getSourceConnector().removeConnectionListener(this);
                // Posted to the event dispatch thread because the message box and setVisible are
                // Swing calls.
                SwingUtilities.invokeLater(runner);
            }
        };

        // 表示・非表示時にリスナーの登録・解除を行う
        addComponentListener(new ComponentAdapter() {

            @Override
            public void componentHidden(final ComponentEvent event) {

                // Reset so a Default press that produced no system model change cannot trigger a
                // download during a later showing.
                defaultPush = false;

                VDRSystem.getSourceConnector().removeConnectionListener(listener);

                for (int i = 0; i < panels.length; i++) {

                    panels[i].removeListener();

                }

                ConfigManagementDialog.this.removeListener();

            }

            // Attaches listeners first, then copies the current state of every domain model into
            // the display models, because changes made while the dialog was hidden were not
            // observed.
            @Override
            public void componentShown(final ComponentEvent event) {

                VDRSystem.getSourceConnector().addConnectionListener(listener);

                show = true;

                for (int i = 0; i < panels.length; i++) {

                    panels[i].addListener();

                }

                ConfigManagementDialog.this.addListener();

                // Same copy the systemConfigModelObserver makes, done here once for the values
                // current at show time.
                systemModel.setConfigStatus(systemConfigModel.getStatus());
                systemModel.setConfigDate(systemConfigModel.getDate());
                systemModel.setConfigCode(systemConfigModel.getCode());
                systemModel.notifyObservers();

                fixedDruModel.setConfigStatus(fixedDruConfigModel.getStatus());
                fixedDruModel.setConfigDate(fixedDruConfigModel.getDate());
                fixedDruModel.setConfigCode(fixedDruConfigModel.getCode());
                fixedDruModel.notifyObservers();

                floatDruModel.setConfigStatus(floatDruConfigModel.getStatus());
                floatDruModel.setConfigDate(floatDruConfigModel.getDate());
                floatDruModel.setConfigCode(floatDruConfigModel.getCode());
                floatDruModel.notifyObservers();

                ltdModel.setConfigStatus(ltdConfigModel.getStatus());
                ltdModel.setConfigDate(ltdConfigModel.getDate());
                ltdModel.setConfigCode(ltdConfigModel.getCode());
                ltdModel.notifyObservers();

                userDiskModel.setConfigStatus(userDiskConfigModel.getStatus());
                userDiskModel.setConfigDate(userDiskConfigModel.getDate());
                userDiskModel.setConfigCode(userDiskConfigModel.getCode());
                userDiskModel.notifyObservers();

                cfModel.setConfigStatus(cfConfigModel.getStatus());
                cfModel.setConfigDate(cfConfigModel.getDate());
                cfModel.setConfigCode(cfConfigModel.getCode());
                cfModel.notifyObservers();

                statusTitle.setTitle("VDR Config Status : " + statusModel.getConfigStatus());
                // Changing a TitledBorder title does not repaint the panel by itself, so it is
                // requested here.
                statusPanel.repaint();
                // Recomputes the local config digest, since an import or download may have
                // happened while the dialog was hidden.
                updateViewerConfig();

            }

        });

        // Fixed 1010×700 size with resizing off, because the inner panels use absolute bounds
        // sized for this window.
        this.setResizable(false);
        this.setTitle("VDR Config Management");
        this.setContentPane(createContentPanel());
        this.setSize(1010, 700);

    }


    /**
     * Runs on each show: it sets the button states once, then registers one new observer per
     * model. Each call overwrites the stored observer fields, so removeListener must run between
     * two calls, or the earlier instances stay registered and can no longer be removed.
     */
    private void addListener() {

        updateButtonVisible();

        // A config manager change can alter isImported and the exported config bytes, so both the
        // button states and the viewer digest are recomputed.
        configManagerObserver = new Observer() {

            @Override
            public void update(final Observable observable, final Object arg) {

                updateButtonVisible();
                updateViewerConfig();

            }

        };

        configManager.addObserver(configManagerObserver);

        // Upload depends on viewerModel.isStatusOK, so the buttons are refreshed whenever the
        // viewer model notifies.
        viewerModelObserver = new Observer() {

            @Override
            public void update(final Observable observable, final Object arg) {

                updateButtonVisible();

            }

        };

        viewerModel.addObserver(viewerModelObserver);

        systemConfigModelObserver = new Observer() {

            @Override
            public void update(final Observable observable, final Object arg) {

                systemModel.setConfigStatus(systemConfigModel.getStatus());
                systemModel.setConfigDate(systemConfigModel.getDate());
                systemModel.setConfigCode(systemConfigModel.getCode());
                systemModel.notifyObservers();

                // Defaultボタン押下後のModel変化
                if (defaultPush == true) {

                    // After a default upload, a download pulls the reset config back into the
                    // config manager; failures are only logged because no user action is waiting
                    // for a result here.
                    LOGGER.info("***** VDR Setting Default *****");

                    try {

                        configManager.downloadConfig();

                    }
                    catch (final IOException e) {
                        LOGGER.warn(e, e);
                    }
                    catch (final SAXException e) {
                        LOGGER.warn(e, e);
                    }

                }

                // Cleared on every system model change, so only the first change after a Default
                // press triggers the download.
                defaultPush = false;

            }

        };

        systemConfigModel.addObserver(systemConfigModelObserver);

        // Same mirroring pattern for each storage device: copy status, date and code from the
        // domain model into the panel's model, then notify it.
        fixedDruConfigModelObserver = new Observer() {

            @Override
            public void update(final Observable observable, final Object arg) {

                fixedDruModel.setConfigStatus(fixedDruConfigModel.getStatus());
                fixedDruModel.setConfigDate(fixedDruConfigModel.getDate());
                fixedDruModel.setConfigCode(fixedDruConfigModel.getCode());
                fixedDruModel.notifyObservers();

            }

        };

        fixedDruConfigModel.addObserver(fixedDruConfigModelObserver);

        floatDruConfigModelObserver = new Observer() {

            @Override
            public void update(final Observable observable, final Object arg) {

                floatDruModel.setConfigStatus(floatDruConfigModel.getStatus());
                floatDruModel.setConfigDate(floatDruConfigModel.getDate());
                floatDruModel.setConfigCode(floatDruConfigModel.getCode());
                floatDruModel.notifyObservers();

            }

        };

        floatDruConfigModel.addObserver(floatDruConfigModelObserver);

        ltdConfigModelObserver = new Observer() {

            @Override
            public void update(final Observable observable, final Object arg) {

                ltdModel.setConfigStatus(ltdConfigModel.getStatus());
                ltdModel.setConfigDate(ltdConfigModel.getDate());
                ltdModel.setConfigCode(ltdConfigModel.getCode());
                ltdModel.notifyObservers();

            }

        };

        ltdConfigModel.addObserver(ltdConfigModelObserver);

        userDiskConfigModelObserver = new Observer() {

            @Override
            public void update(final Observable observable, final Object arg) {

                userDiskModel.setConfigStatus(userDiskConfigModel.getStatus());
                userDiskModel.setConfigDate(userDiskConfigModel.getDate());
                userDiskModel.setConfigCode(userDiskConfigModel.getCode());
                userDiskModel.notifyObservers();

            }

        };

        userDiskConfigModel.addObserver(userDiskConfigModelObserver);

        cfConfigModelObserver = new Observer() {

            @Override
            public void update(final Observable observable, final Object arg) {

                cfModel.setConfigStatus(cfConfigModel.getStatus());
                cfModel.setConfigDate(cfConfigModel.getDate());
                cfModel.setConfigCode(cfConfigModel.getCode());
                cfModel.notifyObservers();

            }

        };

        cfConfigModel.addObserver(cfConfigModelObserver);

        // Logs the overall status when info logging is on and puts it in the border title of
        // statusPanel.
        statusModelObserver = new Observer() {

            @Override
            public void update(final Observable observable, final Object arg) {

                if (LOGGER.isInfoEnabled()) {

                    LOGGER.info("config Status = " + statusModel.getConfigStatus());

                }

                statusTitle.setTitle("VDR Config Status : " + statusModel.getConfigStatus());
                statusPanel.repaint();

            }

        };

        statusModel.addObserver(statusModelObserver);

    }


    /**
     * Undoes addListener with the stored instances and nulls the fields, so no model keeps a
     * reference to this dialog while it is hidden.
     */
    private void removeListener() {

        this.configManager.deleteObserver(configManagerObserver);
        configManagerObserver = null;

        this.viewerModel.deleteObserver(viewerModelObserver);
        viewerModelObserver = null;

        this.systemConfigModel.deleteObserver(systemConfigModelObserver);
        systemConfigModelObserver = null;

        this.fixedDruConfigModel.deleteObserver(fixedDruConfigModelObserver);
        fixedDruConfigModelObserver = null;

        this.floatDruConfigModel.deleteObserver(floatDruConfigModelObserver);
        floatDruConfigModelObserver = null;

        this.ltdConfigModel.deleteObserver(ltdConfigModelObserver);
        ltdConfigModelObserver = null;

        this.userDiskConfigModel.deleteObserver(userDiskConfigModelObserver);
        userDiskConfigModelObserver = null;

        this.cfConfigModel.deleteObserver(cfConfigModelObserver);
        cfConfigModelObserver = null;

        this.statusModel.deleteObserver(statusModelObserver);
        statusModelObserver = null;

    }


    // コンテント・パネル
    private Container createContentPanel() {

        // The operation area fills the centre, and the Close button row sits at the bottom.
        final JPanel mainPanel = new JPanel(new BorderLayout());

        mainPanel.add(createOperationPanel(), BorderLayout.CENTER);
        mainPanel.add(createButtonPanel(), BorderLayout.SOUTH);

        return mainPanel;

    }


    // オペレーション・パネル
    private Component createOperationPanel() {

        // Absolute layout: the handling column starts at x 10 and the status column at x 500, each
        // 490 px wide, within the 1010 px window.
        final JPanel OPERATION_PANEL = new JPanel(null);

        final JPanel HANDLING_PANEL = (JPanel) createHandlingPanel();

        final JPanel CONFIG_STATUS_PANEL = (JPanel) creatConfigStatusPanel();

        HANDLING_PANEL.setBounds(10, 0, 490, 700);

        CONFIG_STATUS_PANEL.setBounds(500, 0, 490, 650);

        OPERATION_PANEL.add(HANDLING_PANEL);
        OPERATION_PANEL.add(CONFIG_STATUS_PANEL);

        // Button listeners are attached once, during construction; each one delegates to a notify
        // method that does its own confirmation.
        importButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(final ActionEvent event) {

                notifyImport();

            }

        });

        exportButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(final ActionEvent event) {

                notifyExport();

            }

        });

        uploadButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(final ActionEvent event) {

                notifyUpload();

            }

        });

        downloadButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(final ActionEvent event) {

                notifyDownload();

            }

        });

        defaultButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(final ActionEvent event) {

                notifyDefault();

            }

        });

        writeToDiskButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(final ActionEvent event) {

                // Disabled before the confirmation dialogs open and re-enabled by the timer 3000
                // ms later whatever the user chooses, so repeated presses cannot stack saves.
                writeToDiskButton.setEnabled(false);

                // A new task for each press, because a TimerTask that has already been scheduled
                // cannot be scheduled again.
                final TimerTask BUTTON_LOCK_TT = new ButtonTimerTask(writeToDiskButton);

                timer.schedule(BUTTON_LOCK_TT, BUTTON_LOCK_TIME);

                notifyWritetoDisk();

            }

        });

        return OPERATION_PANEL;

    }


    /**
     * Left column built with absolute bounds: the Import and Export buttons at the top, LineLabel
     * connectors, the PC icon with the upload and download arrows, the viewer config panel and the
     * write panel.
     */
    private Component createHandlingPanel() {

        final JPanel HANDLING_PANEL = new JPanel(null);

        importButton.setBounds(0, 10, 120, 20);

        HANDLING_PANEL.add(importButton);

        exportButton.setBounds(120, 10, 120, 20);

        HANDLING_PANEL.add(exportButton);

        final LineLabel LABEL3 = new LineLabel(60, 0, 60, 30, 1);

        LABEL3.setBounds(0, 30, 80, 80);

        HANDLING_PANEL.add(LABEL3);

        final LineLabel LABEL5 = new LineLabel(25, 30, 120, 5, 1);

        LABEL5.setBounds(50, 30, 140, 120);

        HANDLING_PANEL.add(LABEL5);

        final JPanel PC_PANEL = createPCpanel();

        PC_PANEL.setBounds(0, 15, 600, 110);

        VIEWER.setBounds(0, 150, 370, 90);

        final JPanel WRITE_PANEL = (JPanel) createWritePanel();

        WRITE_PANEL.setBounds(315, 120, 270, 700);

        HANDLING_PANEL.add(PC_PANEL);
        HANDLING_PANEL.add(VIEWER);
        HANDLING_PANEL.add(WRITE_PANEL);

        return HANDLING_PANEL;

    }


    /**
     * Places the PC icon to the left of the arrow panel that holds Upload and Download.
     */
    private JPanel createPCpanel() {

        final JPanel PC_PANEL = new JPanel(null);

        final JPanel IMAGEICON_PANEL1 = getIconPanel(GUIParts.PCUICON, "PC");

        IMAGEICON_PANEL1.setBounds(30, 50, 60, 70);

        final JPanel ARROW_PANEL = (JPanel) createArrowPanel();

        ARROW_PANEL.setBounds(90, 60, 500, 80);

        PC_PANEL.add(IMAGEICON_PANEL1);

        PC_PANEL.add(ARROW_PANEL);

        return PC_PANEL;

    }


    /**
     * Right column: the Default button with a connector above a vertical stack of six rows, one
     * per config holder, each pairing an icon with its info panel. The stack's titled border is
     * kept in statusTitle for later status updates.
     */
    private Component creatConfigStatusPanel() {

        final JPanel CONFIG_STATUS_PANEL = new JPanel();

        CONFIG_STATUS_PANEL.setLayout(new FlowLayout(FlowLayout.LEFT, 2, 2));

        final JPanel DEFAULT_PANEL = new JPanel(null);

        DEFAULT_PANEL.add(defaultButton);

        defaultButton.setBounds(10, 10, 100, 20);

        final LineLabel LABEL1 = new LineLabel(50, 0, 50, 20, 1);

        LABEL1.setBounds(10, 30, 100, 30);

        // FlowLayout sizes children by their preferred size, and a null-layout panel has no layout
        // manager to compute one, so it is set explicitly.
        DEFAULT_PANEL.setPreferredSize(new Dimension(300, 50));

        DEFAULT_PANEL.add(LABEL1);

        statusPanel.setLayout(new BoxLayout(statusPanel, BoxLayout.Y_AXIS));

        statusPanel.add(createStatusPanel(GUIParts.VDR, SYSTEM, "VDR"));

        statusPanel.add(createStatusPanel(GUIParts.FIXED_DRU_ICON, FIXED_DRU, "Fixed DRU"));

        statusPanel.add(createStatusPanel(GUIParts.FLOAT_DRU_ICON, FLOAT_DRU, "Float DRU"));

        statusPanel.add(createStatusPanel(GUIParts.LONG_TERM_DEVICE, LONG_TERM_DEVICE, "Long Term Device "));

        statusPanel.add(createStatusPanel(GUIParts.USER_DISK, USER_DISK, "User Disk(USB)"));

        statusPanel.add(createStatusPanel(GUIParts.CF, CF, "CF/CFast"));

        // Placeholder title until componentShown or the status observer writes the real status.
        statusTitle = new TitledBorder("VDR Config Status : -");

        statusTitle.setTitleJustification(TitledBorder.CENTER);

        statusPanel.setBorder(statusTitle);

        CONFIG_STATUS_PANEL.add(DEFAULT_PANEL);
        CONFIG_STATUS_PANEL.add(statusPanel);

        return CONFIG_STATUS_PANEL;

    }


    /**
     * One row: the icon with its caption, then the given info panel, centred with no gaps.
     */
    private Component createStatusPanel(final Icon ICON, final JPanel INFO_PANEL, final String TITLE) {

        final JPanel STATUS_PANEL = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));

        final JPanel ICON_PANEL = getIconPanel(ICON, TITLE);

        STATUS_PANEL.add(ICON_PANEL);
        STATUS_PANEL.add(INFO_PANEL);

        return STATUS_PANEL;

    }


    /**
     * Stacks the icon above its caption; the fixed 100×70 preferred size keeps the icon column the
     * same width in every status row.
     */
    private JPanel getIconPanel(final Icon ICON, final String TITLE) {

        final JPanel ICON_PANEL = new JPanel();

        ICON_PANEL.setLayout(new BoxLayout(ICON_PANEL, BoxLayout.Y_AXIS));

        final JPanel PICTURE = new JPanel();

        final ImageIconLabel PICTURELABEL = new ImageIconLabel();

        PICTURELABEL.setIcon(ICON);

        PICTURE.add(PICTURELABEL);

        final JPanel MESSAGE = new JPanel();

        final JLabel MESSAGELABEL = new JLabel(TITLE);

        MESSAGE.add(MESSAGELABEL);

        ICON_PANEL.add(PICTURE);

        ICON_PANEL.add(MESSAGE);

        ICON_PANEL.setPreferredSize(new Dimension(100, 70));

        return ICON_PANEL;

    }


    /**
     * Two 25 px rows: the Upload row has a line, the button and another line, and the Download row
     * has the same three parts. Each button's x is taken from the end of the label before it, so
     * with LINE_WIDTH 150 each button spans x 150 to 240 and the following line starts at 240.
     */
    private Component createArrowPanel() {

        final JPanel ARROW_PANEL = new JPanel(null);

        final JPanel UPLOAD_PANEL = new JPanel(null);

        final JPanel DOWNLOAD_PANEL = new JPanel(null);

        final LineLabel label1 = new LineLabel(0, 10, LINE_WIDTH, 10, 0);

        label1.setBounds(0, 0, LINE_WIDTH, 20);

        UPLOAD_PANEL.add(label1);

        uploadButton.setBounds(label1.getX() + label1.getWidth(), 0, 90, 20);

        UPLOAD_PANEL.add(uploadButton);

        final LineLabel label2 = new LineLabel(0, 10, LINE_WIDTH - 1, 10, 1);

        label2.setBounds(uploadButton.getX() + uploadButton.getWidth(), 0, LINE_WIDTH, 20);

        UPLOAD_PANEL.add(label2);

        final LineLabel label3 = new LineLabel(LINE_WIDTH, 10, 0, 10, 1);

        label3.setBounds(0, 0, LINE_WIDTH, 20);

        DOWNLOAD_PANEL.add(label3);

        downloadButton.setBounds(label3.getX() + label3.getWidth(), 0, 90, 20);

        DOWNLOAD_PANEL.add(downloadButton);

        final LineLabel label4 = new LineLabel(0, 10, LINE_WIDTH, 10, 0);

        label4.setBounds(downloadButton.getX() + downloadButton.getWidth(), 0, LINE_WIDTH, 20);

        DOWNLOAD_PANEL.add(label4);

        // Each row is 3 × 150 = 450 px wide, leaving 60 px to the right of the 390 px of content.
        UPLOAD_PANEL.setBounds(0, 0, (LINE_WIDTH) * 3, 25);

        DOWNLOAD_PANEL.setBounds(0, 25, (LINE_WIDTH) * 3, 25);

        ARROW_PANEL.add(UPLOAD_PANEL);

        ARROW_PANEL.add(DOWNLOAD_PANEL);

        return ARROW_PANEL;

    }


    /**
     * Draws the Write button with its connector lines; all positions are absolute within the
     * panel.
     */
    private Component createWritePanel() {

        final JPanel WRITE_PANEL = new JPanel(null);

        final LineLabel label1 = new LineLabel(0, 5, 80, 5, 0);

        label1.setTwoLineMode(0, 5, 0, 50);

        label1.setBounds(115, 0, 50, 50);

        WRITE_PANEL.add(label1);

        WRITE_PANEL.add(writeToDiskButton);

        writeToDiskButton.setBounds(75, 50, 80, 20);

        final LineLabel label2 = new LineLabel(0, 105, 50, 105, 1);

        label2.setTwoLineMode(0, 30, 0, 475);

        label2.setBounds(115, 0, 100, 560);

        WRITE_PANEL.add(label2);

        final LineLabel label3 = new LineLabel(0, 5, 50, 5, 1);

        label3.setBounds(115, 190, 80, 150);

        WRITE_PANEL.add(label3);

        final LineLabel label4 = new LineLabel(0, 5, 50, 5, 1);

        label4.setBounds(115, 280, 170, 110);

        WRITE_PANEL.add(label4);

        final LineLabel label5 = new LineLabel(0, 5, 50, 5, 1);

        label5.setBounds(115, 370, 170, 110);

        WRITE_PANEL.add(label5);

        final LineLabel label6 = new LineLabel(0, 5, 50, 5, 1);

        label6.setBounds(115, 470, 170, 110);

        WRITE_PANEL.add(label6);

        return WRITE_PANEL;
    }


    /**
     * Import passes through steps, and each one can stop it: a discard confirmation when there are
     * edits, the file choice, existence checks for the XML and the schema file, schema validation,
     * DOM parsing, content validation, and only then importConfig. Each validation writes to its
     * own log file, at a path given by VDRConfigureXMLUtils.
     */
    private void notifyImport() {

        // isSetting reports unsaved edits, which an import replaces, so the user confirms first.
        if (configManager.isSetting()) {

            final String MESSAGE = "Changes made will be discarded. Continue?";

            final int IS_CONTINUE = JOptionPane.showConfirmDialog(this, MESSAGE, "Warning", JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);

            if (IS_CONTINUE != JOptionPane.OK_OPTION) {

                return;

            }

        }

        // Same chooser instance that Export uses.
        final int RESULT = fileChooser.showOpenDialog(this);

        if (JFileChooser.APPROVE_OPTION == RESULT) {

            if (LOGGER.isInfoEnabled()) {

                LOGGER.info("[ Import ] button pressed. Selected file is [" + fileChooser.getSelectedFile() + "]");

            }

            // コンフィグレーションの読込
            final File IMPORT_XML_FILE = fileChooser.getSelectedFile();

            final String XSD_FILE_PATH = VDRConfigureXMLUtils.getClientXSDFilePath();

            final File XSD_FILE = new File(XSD_FILE_PATH);

            // A chooser can return a typed name that does not exist, so existence and file type
            // are checked before validation.
            if ((null == IMPORT_XML_FILE) || (false == IMPORT_XML_FILE.exists()) || (false == IMPORT_XML_FILE.isFile())) {

                final String MSG = "Imported XML file does not exist or is not a file.";

                LOGGER.error(MSG);

                JOptionPane.showMessageDialog(this, "[FILE] Not Found: ", MSG, JOptionPane.WARNING_MESSAGE);

                return;

            }

            if ((null == XSD_FILE) || (false == XSD_FILE.exists()) || (false == XSD_FILE.isFile())) {

                final String MSG = "XSD file does not exist or is not a file.";

                LOGGER.error(MSG);

                JOptionPane.showMessageDialog(this, "[FILE] Not Found: ", MSG, JOptionPane.WARNING_MESSAGE);

                return;

            }

            PrintWriter printWriter = null;

            PrintWriter printWriterForContent = null;

            try {

                // XMLファイルのXMLスキーマ・バリデーション
                final VDRConfigureXMLValidator vdrConfigureXMLValidator = new VDRConfigureXMLValidator();

                final String LOG_FILE_PATH = VDRConfigureXMLUtils.getSchemaLogFilePath();

                // FileOutputStream truncates, so each import overwrites the previous schema log.
                printWriter = new PrintWriter(new BufferedWriter(new OutputStreamWriter(new FileOutputStream(LOG_FILE_PATH))));

                // A true result means the schema check failed, and the import stops with an error
                // dialog.
                final boolean IS_INVALID_XML_SCHEMA_ERROR = vdrConfigureXMLValidator.validateSchema(this, printWriter, IMPORT_XML_FILE, XSD_FILE);

                // Closed here to flush the log before any error dialog; the close in finally then
                // has no further effect on a closed PrintWriter.
                printWriter.close();

                // XMLスキーマ・バリデーション失敗の場合
                if (true == IS_INVALID_XML_SCHEMA_ERROR) {

                    final String ERROR_MESSAGE = "The imported XML file schema is invalid.";
                    VDRConfigureXMLUtils.showErrorMessageDialog(this, ERROR_MESSAGE);

                    return;

                }

                // XMLのDOMの生成 (外部エンティティは読み込まない)
                final DocumentBuilderFactory DOCUMENT_BUILDER_FACTORY = DocumentBuilderFactory.newInstance();

                // Each setFeature throws ParserConfigurationException if the parser lacks the
                // feature, and the catch below reports that as a DOM creation failure.
                DOCUMENT_BUILDER_FACTORY.setFeature("http://xml.org/sax/features/external-general-entities", false);

                DOCUMENT_BUILDER_FACTORY.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

                DOCUMENT_BUILDER_FACTORY.setExpandEntityReferences(false);

                final DocumentBuilder DOCUMENT_BUILDER = DOCUMENT_BUILDER_FACTORY.newDocumentBuilder();

                // Parsed separately because validateContent works on the DOM rather than on the
                // file.
                final Document CONFIG_DOCUMENT = DOCUMENT_BUILDER.parse(IMPORT_XML_FILE);

                // XMLファイルのコンテント・バリデーションの実施
                final String LOG_FILE_PATH_FOR_CONTENT = VDRConfigureXMLUtils.getContentLogFilePath();

                // Also truncated on each import, like the schema log.
                printWriterForContent = new PrintWriter(new BufferedWriter(new OutputStreamWriter(new FileOutputStream(LOG_FILE_PATH_FOR_CONTENT))));

                final boolean IS_INVALID_XML_CONTENT = vdrConfigureXMLValidator.validateContent(this, printWriterForContent, CONFIG_DOCUMENT);

                printWriterForContent.close();

                // In content-validation debug mode a failed content check is ignored and the
                // import goes ahead; the result is still computed above.
                if (true == VDRConfigureXMLUtils.isDebugModeForContentValidation()) {

                    // NOP
                    // コンフィグレーション読込みに進む...

                }
                else {

                    // XMLコンテント・バリデーション失敗の場合
                    if (true == IS_INVALID_XML_CONTENT) {

                        final String ERROR_MESSAGE = "The content of import XML file is illegal";

                        VDRConfigureXMLUtils.showErrorMessageDialog(this, ERROR_MESSAGE);

                        return;

                    }

                }

                // VDR コンフィグレーションファイルの読込
                configManager.importConfig(IMPORT_XML_FILE);

            }
            catch (final SAXException SAXE) {

                // Catches a SAXException from anywhere in the try block, including parse errors
                // from DOCUMENT_BUILDER.
                final String MSG = " XML validation failed.";

                LOGGER.error(MSG, SAXE);

                JOptionPane.showMessageDialog(this, "[FILE] Transformation failed.", MSG, JOptionPane.WARNING_MESSAGE);

            }
            catch (final ParserConfigurationException PCE) {

                final String MSG = "DOM creation failed.";

                LOGGER.error(MSG, PCE);

                JOptionPane.showMessageDialog(this, "[FILE] Transformation failed.", MSG, JOptionPane.WARNING_MESSAGE);

                return;

            }
            catch (final IOException IOE) {

                // Also covers failure to open either log file, since FileOutputStream throws
                // FileNotFoundException, a subclass of IOException.
                final String MSG = "Import processing failed.";

                LOGGER.error(MSG, IOE);

                JOptionPane.showMessageDialog(this, "[FILE] Import error:  ", MSG, JOptionPane.WARNING_MESSAGE);

            }
            finally {

                // Closes whichever writers were opened when a step threw before its own close ran.
                if (null != printWriter) {
                    printWriter.close();
                }

                if (null != printWriterForContent) {
                    printWriterForContent.close();
                }

            }

        }

    }


    /**
     * Asks for confirmation, then for a save file; the chosen file goes straight to exportConfig,
     * and any exception, checked or unchecked, ends in a warning dialog.
     */
    private void notifyExport() {

        final String MSSAGE = "Export VDR config?";

        final int IS_CONTINUE = JOptionPane.showConfirmDialog(this, MSSAGE, "Warning", JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);

        if (IS_CONTINUE != JOptionPane.OK_OPTION) {

            return;

        }

        final int RESULT = fileChooser.showSaveDialog(this);

        if (JFileChooser.APPROVE_OPTION == RESULT) {

            if (LOGGER.isInfoEnabled()) {

                LOGGER.info("[ Export ] button pressed. Selected file is [" + fileChooser.getSelectedFile() + "]");

            }

            try {

                configManager.exportConfig(fileChooser.getSelectedFile());

            }
            catch (final Exception exception) {
                exception.printStackTrace();
                JOptionPane.showMessageDialog(this, "[FILE] Could not export config file.", "Warning", JOptionPane.WARNING_MESSAGE);
            }

        }

    }


    /**
     * Upload needs the user's OK and a version match from checkUploadFile; the system view's save
     * time is updated only after uploadConfig returns without throwing.
     */
    private void notifyUpload() {

        if (LOGGER.isInfoEnabled()) {

            LOGGER.info("[ Upload ] button pressed.");

        }

        try {

            final String MSSAGE = "Upload VDR config?";



            final int IS_CONTINUE = JOptionPane.showConfirmDialog(this, MSSAGE, "Warning", JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);

            if (IS_CONTINUE != JOptionPane.OK_OPTION) {

                return;

            }
            // On a mismatch nothing is sent, and only the version warning is shown.
            if(checkUploadFile()==true){

              configManager.uploadConfig();

              systemView.updateSaveTime();
            }else{

                JOptionPane.showMessageDialog(this, "[FILE] Could not upload config file. [version unmatched]", "Warning", JOptionPane.WARNING_MESSAGE);
            }

        }
        catch (final TransformerException e) {

            LOGGER.error(e, e);

            JOptionPane.showMessageDialog(this, "[FILE] Could not transform config file.", "Warning", JOptionPane.WARNING_MESSAGE);

        }
        catch (final IOException e) {

            LOGGER.error(e, e);

            JOptionPane.showMessageDialog(this, "[CONN] Could not upload config file.", "Warning", JOptionPane.WARNING_MESSAGE);

        }

    }

    /**
     * Two confirmations: one only when there are unsaved edits, then one about overwriting the
     * existing config; cancelling either stops before any transfer.
     */
    private void notifyDownload() {

        if (LOGGER.isInfoEnabled()) {

            LOGGER.info("[ Donwload ] button pressed.");

        }

        if (configManager.isSetting()) {

            final String MESSAGE = "Changes made will be discarded. Continue?";

            final int IS_CONTINUE = JOptionPane.showConfirmDialog(this, MESSAGE, "Warning", JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);

            if (IS_CONTINUE != JOptionPane.OK_OPTION) {

                if (LOGGER.isInfoEnabled()) {

                    LOGGER.info("Download canceled.");

                }

                return;

            }

        }

        try {

            final String MSSAGE = "Existing VDR config will be overwritten after download" + "." + "Continue?";

            final int IS_CONTINUE = JOptionPane.showConfirmDialog(this, MSSAGE, "Warning", JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);

            if (IS_CONTINUE != JOptionPane.OK_OPTION) {

                if (LOGGER.isInfoEnabled()) {

                    LOGGER.info("Download canceled.");

                }

                return;

            }

            configManager.downloadConfig();

        }
        catch (final SAXException SAXE) {

            LOGGER.error(SAXE, SAXE);

            JOptionPane.showMessageDialog(this, "[FILE] Transformation failed.", "Warning", JOptionPane.WARNING_MESSAGE);

        }
        catch (final IOException IOE) {

            LOGGER.error(IOE, IOE);

            JOptionPane.showMessageDialog(this, "[CONN] Download failed. ", "Warning", JOptionPane.WARNING_MESSAGE);

        }

    }


    /**
     * Sets defaultPush before uploading the default config so the system model observer can follow
     * up with a download. If the upload throws, the flag stays set until the next system model
     * change or until the dialog is hidden.
     */
    private void notifyDefault() {

        if (LOGGER.isInfoEnabled()) {

            LOGGER.info("[ Default ] button pressed.");

        }

        try {

            final String MSG = "VDR config will be reset to the default value after execution. " + "Continue?";

            final int IS_CONTINUE = JOptionPane.showConfirmDialog(this, MSG, "Warning", JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);

            if (IS_CONTINUE != JOptionPane.OK_OPTION) {

                if (LOGGER.isInfoEnabled()) {

                    LOGGER.info("Return to Default canceled.");

                }
                return;

            }

            // Must be set before the upload call, because the system model can change as a result
            // of that call.
            this.defaultPush = true;

            configManager.uploadDefaultConfig();

        }
        catch (final TransformerException e) {

            LOGGER.error(e, e);

            JOptionPane.showMessageDialog(this, "[FILE] Could not transform config file.", "Warning", JOptionPane.WARNING_MESSAGE);

        }
        catch (final IOException e) {

            LOGGER.error(e, e);

            JOptionPane.showMessageDialog(this, "[CONN] Could not upload config file.", "Warning", JOptionPane.WARNING_MESSAGE);

        }

    }


    /**
     * Two confirmations: overwriting the device configs, then a reboot. If saveConfig(2) returns
     * false, the error is only logged and the reboot question is not asked.
     */
    private void notifyWritetoDisk() {

        if (LOGGER.isInfoEnabled()) {

            LOGGER.info("[ Write (to Disk) ] button pressed.");

        }

        final String MESSAGE = "Overwrite the Config data in Fixed DRU, Float DRU, Long Term Device, User Disk and Compact Flash/CFast?";

        if (JOptionPane.showConfirmDialog(this, MESSAGE, "Warning", JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE) == JOptionPane.OK_OPTION) {

            if (false == configManager.saveConfig(2)) {

                LOGGER.error("configManager.saveConfig() parameter error.");

            }
            else if (JOptionPane.showConfirmDialog(this, "VDR will be rebooted.Continue?",
                    "Warning", JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE) == JOptionPane.OK_OPTION) {

                if (LOGGER.isInfoEnabled()) {
                    LOGGER.info("Reboot button pressed.");
                }
                // Reached only after the save succeeded and the user accepted the reboot.
                app.getMaintenanceController().reboot();

            }

        }

    }


    /**
     * Close only hides the dialog; componentHidden then detaches the listeners, so the same
     * instance can be shown again.
     */
    private Component createButtonPanel() {

        // ボタン・パネルの生成
        final JPanel BUTTON_PANEL = new JPanel(new FlowLayout(FlowLayout.RIGHT));

        // 閉じるボタンの生成
        final JButton OK_BUTTON = new JButton("Close");

        OK_BUTTON.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(final ActionEvent event) {

                if (LOGGER.isInfoEnabled()) {

                    LOGGER.info("[ Close ] button is pressed.");

                }

                ConfigManagementDialog.this.setVisible(false);

            }

        });

        BUTTON_PANEL.add(OK_BUTTON);

        return BUTTON_PANEL;

    }


    /**
     * Sets each button from the login state, the import state and the viewer status. Download
     * needs a login; Upload needs admin, an imported config and viewer status OK; Export needs an
     * import; Default and Write need admin; Import is enabled on every call. For example, an admin
     * with nothing imported gets Download, Import, Default and Write, but not Upload or Export.
     */
    private void updateButtonVisible() {

        final boolean CERTIFICATED = VDRSystem.getCertificationAgent().isLogined();

        final boolean ADMIN = VDRSystem.getCertificationAgent().isLoginAsAdmin();

        final boolean IS_IMPORTED = VDRSystem.getConfigManager().isImported();

        final boolean STATUS_OK = viewerModel.isStatusOK();

        downloadButton.setEnabled(CERTIFICATED);

        uploadButton.setEnabled(ADMIN && IS_IMPORTED && STATUS_OK);

        importButton.setEnabled(true);

        exportButton.setEnabled(IS_IMPORTED);

        defaultButton.setEnabled(ADMIN);

        writeToDiskButton.setEnabled(ADMIN);

    }


    /**
     * Re-enables the given button when the timer fires. It runs on the Timer's own thread and hands
     * the enable to the event dispatch thread. A null button is ignored.
     */
    private static class ButtonTimerTask extends TimerTask {

        private JButton button = null;


        public ButtonTimerTask(final JButton button) {

            this.button = button;

        }


        @Override
        public void run() {

            // Copied into a final local so the event-thread Runnable can capture it.
            final JButton BUTTON = this.button;

            if (null != BUTTON) {

                SwingUtilities.invokeLater(new Runnable() {

                    @Override
                    public void run() {
                        // Runs on the event dispatch thread, not on the timer thread.
                        BUTTON.setEnabled(true);
                    }
                });

            }

        }

    };



    /**
     * With a config imported, exports it to memory, takes its MD5 digest as a 32-character
     * lowercase hex code, and reads the date from the first system-information channel context.
     * Without an import it shows placeholders. The viewer model is notified in both cases; when an
     * exception is caught, the setters are skipped and the earlier values stay.
     */
    private void updateViewerConfig() {

        final boolean IS_IMPORTED = VDRSystem.getConfigManager().isImported();

        if (IS_IMPORTED) {

            final ByteArrayOutputStream BOS = new ByteArrayOutputStream();

            try {

                configManager.exportConfig(BOS);

                final MessageDigest MD5 = MessageDigest.getInstance("MD5");

                MD5.update(BOS.toByteArray());

                final byte[] CODE = MD5.digest();

                final StringBuffer HEX_STRING = new StringBuffer();

                for (int i = 0; i < CODE.length; i++) {

                    // Java bytes are signed; adding 256 maps -1 to 255 (ff) and -128 to 128 (80).
                    int code = CODE[i];

                    if (code < 0) {

                        code += 256;

                    }

                    // Pads a single hex digit so each byte yields two characters: 10 becomes 0a
                    // rather than a.
                    if (code < 16) {

                        HEX_STRING.append("0");

                    }

                    HEX_STRING.append(Integer.toString(code, 16));

                }

                // Reads value "9" of the first SYSTEM_INFORMATION context; a null anywhere in this
                // chain is caught below as NullPointerException.
                final String date = VDRSystem.getConfigManager().getChannelContexts(Category.SYSTEM_INFORMATION)[0].getValue("9");

                viewerModel.setConfigStatus("OK");
                viewerModel.setConfigDate(date);
                viewerModel.setConfigCode(HEX_STRING.toString());

            }
            catch (final NullPointerException e) {

                LOGGER.warn(e, e);

            }
            catch (final TransformerException e) {

                LOGGER.warn(e, e);

            }
            catch (final NoSuchAlgorithmException e) {

                LOGGER.warn(e, e);

            }
            finally {

                if (null != BOS) {

                    try {

                        BOS.close();

                    }
                    catch (final IOException e) {
                    }

                }

            }

        }
        else {

            // Placeholders shown until a config is imported.
            viewerModel.setConfigStatus("-");
            viewerModel.setConfigDate("--/--/---- --:--:--");
            viewerModel.setConfigCode("-");

        }
        // Notified even after a caught error, so observers such as viewerModelObserver still
        // refresh the buttons.
        viewerModel.notifyObservers();

    }

    /**
     * Reads nothing from the stream, so none of this class's fields are restored on
     * deserialization.
     */
    private void readObject(final ObjectInputStream in) throws IOException, ClassNotFoundException {

        // cannot deserialize object class

    }

    /**
     * CPUバージョンとコンフィグバージョンが一致するかを確認します。
     *
     * @return 一致する場合 true
     */
    private boolean checkUploadFile(){

        // Both versions are compared as ints, and only exact equality passes: 3 and 3 allow the
        // upload, while 3 and 4 block it with the version message.
        int cpuVersion = app.getModelManager().jedgementCPUVersion();

        int configVersion = configManager.jedgementConfigVersion();

        // Both values are logged before the comparison, so a mismatch can be traced from the log.
        LOGGER.info("CPU Version:[" + cpuVersion + "]");

        LOGGER.info("Config Version:[" + configVersion + "]");

        if(cpuVersion!=configVersion){

            LOGGER.error("version unmatched");

            return false;
        }

        return true;
    }
}
