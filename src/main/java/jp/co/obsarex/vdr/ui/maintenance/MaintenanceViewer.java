package jp.co.obsarex.vdr.ui.maintenance;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.HeadlessException;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.border.EtchedBorder;

import jp.co.obsarex.vdr.VDRExitException;
import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.app.MaintenanceViewerApp;
import jp.co.obsarex.vdr.controller.CertificationAgent;
import jp.co.obsarex.vdr.controller.SourceConnectionListener;
import jp.co.obsarex.vdr.controller.SourceConnector;
import jp.co.obsarex.vdr.event.LogInLogForceOutEvent;
import jp.co.obsarex.vdr.event.LogInLogForceOutEventListener;
import jp.co.obsarex.vdr.event.LogOutEvent;
import jp.co.obsarex.vdr.event.LogOutEventListener;
import jp.co.obsarex.vdr.source.VDRDataSource;
import jp.co.obsarex.vdr.ui.maintenance.config.AMSConfigView;
import jp.co.obsarex.vdr.ui.maintenance.config.AnalogConfigView;
import jp.co.obsarex.vdr.ui.maintenance.config.AudioBoardConfigView;
import jp.co.obsarex.vdr.ui.maintenance.config.AudioConfigView;
import jp.co.obsarex.vdr.ui.maintenance.config.DeliveryConfigView;
import jp.co.obsarex.vdr.ui.maintenance.config.DigitalConfigView;
import jp.co.obsarex.vdr.ui.maintenance.config.EasySetupDialog;
import jp.co.obsarex.vdr.ui.maintenance.config.GPSSettingConfigView;
import jp.co.obsarex.vdr.ui.maintenance.config.HardwareInformationConfigView;
import jp.co.obsarex.vdr.ui.maintenance.config.ImageInterfaceConfigView;
import jp.co.obsarex.vdr.ui.maintenance.config.ImageRecordSettingView;
import jp.co.obsarex.vdr.ui.maintenance.config.JunctionBoxConfigView;
import jp.co.obsarex.vdr.ui.maintenance.config.LifetimeUnitConfigView;
import jp.co.obsarex.vdr.ui.maintenance.config.NetworkSettingConfigView;
import jp.co.obsarex.vdr.ui.maintenance.config.SAConfigView;
import jp.co.obsarex.vdr.ui.maintenance.config.SensorConfigView;
import jp.co.obsarex.vdr.ui.maintenance.config.SerialConfigView;
import jp.co.obsarex.vdr.ui.maintenance.config.SoftwareInformationConfigView;
import jp.co.obsarex.vdr.ui.maintenance.config.SoftwareLogCollectDialog;
import jp.co.obsarex.vdr.ui.maintenance.config.SoftwareLogConfigDialog;
import jp.co.obsarex.vdr.ui.maintenance.config.SystemInformationConfigView;
import jp.co.obsarex.vdr.ui.maintenance.config.VLCConfigView;
import jp.co.obsarex.vdr.ui.maintenance.config.VesselInformationConfigView;
import jp.co.obsarex.vdr.ui.viewer.AlertViewer;
import jp.co.obsarex.vdr.ui.viewer.EventViewer;
import jp.co.obsarex.vdr.util.VDRUtils;

import org.apache.log4j.Logger;

/**
 * Viewer of data relation for Maintenance.
 */
public class MaintenanceViewer extends JFrame {

	private static final long serialVersionUID = -1144974910708417132L;

	private static final Logger LOGGER = Logger.getLogger(MaintenanceViewer.class);

	private final transient MaintenanceViewerApp app;
	private final JTabbedPane viewPanel = new JTabbedPane();

	/**
	 * Information Viewer.
	 */
	private final MaintenanceInformationViewer informationViewer;

	/**
	 * User interface of the alerts. All alert types provided.
	 */
	private final AlertViewer alertView;
	/**
	 * User interface of the events. All event types provided.
	 */
	private final EventViewer eventView;
	/**
	 * User interface of the system configuration.
	 */
	private final SystemInformationConfigView systemConfigView;

	/**
	 * User interface of the PCRAP.
	 */
	private PCRAPDialog pcrapDialog = null;
	/**
	 * User interface of the service login.
	 */
	private MaintenanceLoginDialog maintenanceLoginDialog = null;
	/**
	 * User interface of the configuration transport.
	 */
	private ConfigTransportDialog configTransportDialog = null;
	/**
	 * User interface of the Maintenance. It is used for application update.
	 */
	private SoftwareUpdateDialog softwareUpdateDialog = null;
	private SoftwareDownloadDialog softwareDownloadDialog = null;
	/**
	 * User interface of the VLC Maintenance. It is used for application update.
	 */
	private VLCUpdateDialog vlcUpdateDialog = null;
	private RapUpdateDialog rapUpdateDialog = null;

	/**
	 * Manager for data from the connect data source.
	 */
	private SourceMaintenanceDialog sourceMaintenanceDialog = null;
	/**
	 * User interface of the status manager. It is used for application to status manage.
	 */
	private StatusMonitorDialog statusMonitorDialog = null;
	/**
	 * User interface of the Easy setup. It is used for application to easy setup.
	 */
	private EasySetupDialog easySetupDialog = null;
	/**
	 * User interface of the password.
	 */
	private PasswordChangeDialog passwordDialog = null;
	private DcaPasswordChangeDialog dcaPasswordDialog = null;
	/**
	 * User interface of the software history collect.
	 */
	private SoftwareLogCollectDialog softwareLogCollectDialog = null;
	/**
	 * User interface of the software log config.
	 */
	private SoftwareLogConfigDialog softwareLogConfigDialog = null;
	/**
	 * User interface of the record comparison checker.
	 */
	private RecordComparisonDialog recordComparisonDialog = null;
	private SpecialSettingPasswordDialog ssPasswordDialog = null;

	/**
	 * size of the viewer. width = 1250 height = 934
	 */
	private final static int viewerWidth = 1250;
	private final static int viewerHeight = 934;
	private final static Dimension viewerSize = new Dimension(1280, 1024);
	/**
	 * Management of media
	 */
	private MediaManagementDialog mediaManagementDialog = null;
	private DownConvertDialog downConvertDialog = null;
	private ConfigManagementDialog configManagementDialog = null;

	/**
	 * Listeners are only ever added. Each one is called once per doQuitting, in registration
	 * order.
	 */
	private transient List<MaintenanceViewerApp.MaintenanceViewerExitListener> listeners = new ArrayList<>();

	private static final String TITLE = "VDR Maintenance Viewer";

	/**
	 * Initializes MaintenanceViewer with the specified MaintenanceViewerApp object.
	 *
	 * @param app
	 *            application reference to the MaintenanceViewer.
	 * @throws NullPointerException
	 *             <code>MaintenanceViewerApp</code> object is null.
	 * @throws HeadlessException
	 *             if this <code>java.awt.Frame</code> is not supported.
	 */
	public MaintenanceViewer(final MaintenanceViewerApp app) throws NullPointerException, HeadlessException {
		// The null argument is logged before being thrown so that the failure is recorded even if
		// a caller swallows it.
		if (null == app) {
			final NullPointerException e = new NullPointerException("Argument is null");
			LOGGER.error(e, e);
			throw e;
		}
		this.app = app;

		// Viewer create
		this.informationViewer = new MaintenanceInformationViewer(this.app);

		this.alertView = new AlertViewer();
		this.eventView = new EventViewer();
		this.systemConfigView = new SystemInformationConfigView();

		// Initialize
		initialize();
	}

	/**
	 * Initialize the contents of the frame.
	 */
	private void initialize() {
		// Closing the window must not hide the frame directly. The close button goes through
		// quitViewer's confirmation, so a shutdown always stops the workers and calls System.exit.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(final WindowEvent e) {
				quitViewer("Window closed");
			}
		});

		// Menu
		final VDRMaintenanceMenuBar menubar = new VDRMaintenanceMenuBar(this.app, this);
		setJMenuBar(menubar);
		// Menu enablement is set once here and refreshed again on every login and successful
		// logout event.
		menubar.updateMenuItems(); // Enable Menu Items

		final CertificationAgent certificationAgent = VDRSystem.getCertificationAgent();
		certificationAgent.addLogInForceLogOutEventListener(new LogInLogForceOutEventListener() {

			@Override
            public void notifyForceLogOutEvent(final LogInLogForceOutEvent e) {
				// The warning is queued on the Swing event thread, but doQuitting and
				// releaseConfig below run at once on the notifying thread. Shutdown and config
				// release therefore happen before the user sees the message, and System.exit ends
				// the process only after it is acknowledged.
				SwingUtilities.invokeLater(new Runnable() {

					@Override
					public void run() {
						String lineSeparator = System.getProperty("line.separator");
						StringBuffer sb = new StringBuffer("Forced logout. Another host logged in as serviceman " + lineSeparator);
						sb.append("This viewer will be closed.");

						JOptionPane.showMessageDialog(MaintenanceViewer.this, sb.toString(), "Force Logout", JOptionPane.WARNING_MESSAGE);
						LOGGER.warn(sb.toString());
						setVisible(false);
						System.exit(0);
					}
				});

				doQuitting();
				MaintenanceViewer.this.app.getConfigManager().releaseConfig();
			}

			@Override
            public void notifyLogInEvent(final LogInLogForceOutEvent e) {
				menubar.updateMenuItems();

				// A login event with a non-zero result releases the config, while the menu is
				// refreshed for every result.
				if (0 != e.getResult()) {
					MaintenanceViewer.this.app.getConfigManager().releaseConfig();
				}
			}
		});

		certificationAgent.addLogOutEventListener(new LogOutEventListener() {

			@Override
            public void notifyLogOutEvent(final LogOutEvent e) {
				LOGGER.debug("LogOutEvent received");

				// Result 0 is treated as a normal logout. Result 1 with detail 1 only shows a
				// warning, and other combinations only reach the special setting reset below.
				if (0 == e.getResult()) {
					menubar.updateMenuItems();
					MaintenanceViewer.this.app.getConfigManager().releaseConfig();
				} else if(1 == e.getResult() && 1 == e.getDetail()) {
					// The dialog is shown through invokeLater so that it is built on the Swing
					// event thread, whatever thread delivers the event.
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							JOptionPane.showMessageDialog(MaintenanceViewer.this, "[CONN] Not logged in.", "Warning", JOptionPane.WARNING_MESSAGE);
						}

					});
				}

				// This runs for every logout event regardless of its result, so special settings
				// are always off after any logout notification.
				VDRSystem.setSpecialSettingEnable(false);
			}
		});

		// panels
		setSize(VDRUtils.getViewSize(viewerSize));
		// The panel's preferred size is 1250x934. If the frame from getViewSize is smaller, the
		// scroll pane shows scroll bars instead of clipping the tabs.
		getContentPane().add(new JScrollPane(createGUIPanel()));

		String version = this.app.getVersionProp().getProperty("maintenance.version");
		setTitle(TITLE + " (Version " + version + ")");
	}

	private JPanel createGUIPanel() {
		final JPanel result = new JPanel(new BorderLayout());
		result.add(createTopPanel(), BorderLayout.NORTH);
		result.add(createViewPanel(), BorderLayout.CENTER);
		result.add(createStatusBar(), BorderLayout.SOUTH);
		result.setPreferredSize(new Dimension(viewerWidth, viewerHeight));
		return result;
	}

	private JPanel createTopPanel() {
		final JPanel wrapper = new JPanel(new BorderLayout());
		wrapper.add(this.informationViewer, BorderLayout.CENTER);
		// A width of 0 is ignored in BorderLayout.NORTH, which stretches to the frame width; only
		// the 85 pixel height applies.
		wrapper.setPreferredSize(new Dimension(0, 85));
		return wrapper;
	}

	/**
	 * Tabs appear in the order they are added. Each tab title is the view's own name, which is
	 * also the key getTargetView searches by.
	 */
	private JTabbedPane createViewPanel() {

		// Alert
		this.viewPanel.add(this.alertView.getName(), this.alertView);
		// Events
		this.viewPanel.add(this.eventView.getName(), this.eventView);
		// Serial Port
		final Component serialView = new SerialConfigView();
		this.viewPanel.add(serialView.getName(), serialView);
		// Sensor IF
		final Component sensorView = new SensorConfigView();
		this.viewPanel.add(sensorView.getName(), sensorView);

		// GPS Setting
		final Component gpsSettingView = new GPSSettingConfigView();
		this.viewPanel.add(gpsSettingView.getName(), gpsSettingView);

		// AMS
		final Component amsView = new AMSConfigView();
		this.viewPanel.add(amsView.getName(), amsView);
		// Analog
		final Component analogView = new AnalogConfigView();
		this.viewPanel.add(analogView.getName(), analogView);
		// Digital
		final Component digitalView = new DigitalConfigView();
		this.viewPanel.add(digitalView.getName(), digitalView);
		// SA
		final Component saView = new SAConfigView();
		this.viewPanel.add(saView.getName(), saView);
		// JCT
		final Component junctionBoxView = new JunctionBoxConfigView();
		this.viewPanel.add(junctionBoxView.getName(), junctionBoxView);
		// VLC
		final Component vlcView = new VLCConfigView();
		this.viewPanel.add(vlcView.getName(), vlcView);
		// IMG IF
		ImageInterfaceConfigView imageInterfaceView = new ImageInterfaceConfigView();
		// IMG Record Setting
		ImageRecordSettingView imageRecordSettingView = new ImageRecordSettingView();
		// for Record time setting link
		imageInterfaceView.getTableModel().setImageRecordSettingPanel(imageRecordSettingView.getTableModel());
		this.viewPanel.add(imageInterfaceView.getName(), imageInterfaceView);
		this.viewPanel.add(imageRecordSettingView.getName(), imageRecordSettingView);

		// AUDIO
		final Component audioView = new AudioConfigView();
		this.viewPanel.add(audioView.getName(), audioView);

		// AUDIO Board
		final Component audioBoardView = new AudioBoardConfigView();
		this.viewPanel.add(audioBoardView.getName(), audioBoardView);

		// System
		this.viewPanel.add(this.systemConfigView.getName(), this.systemConfigView);

		// Software
		final Component softwareInformationView = new SoftwareInformationConfigView();
		this.viewPanel.add(softwareInformationView.getName(), softwareInformationView);

		// Hardware
		final Component hardwareInformationView = new HardwareInformationConfigView();
		this.viewPanel.add(hardwareInformationView.getName(), hardwareInformationView);

		// Life Time Unit
		final Component lifetimeUnitView = new LifetimeUnitConfigView();
		this.viewPanel.add(lifetimeUnitView.getName(), lifetimeUnitView);

		// NetworkSetting
		final Component networkSettingView = new NetworkSettingConfigView();
		this.viewPanel.add(networkSettingView.getName(), networkSettingView);

		// VesselInformationSetting
		final Component vesselInformationView = new VesselInformationConfigView();
		this.viewPanel.add(vesselInformationView.getName(), vesselInformationView);

		// Delivery Time
		final Component deliveryView = new DeliveryConfigView();
		this.viewPanel.add(deliveryView.getName(), deliveryView);


		this.viewPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED));

		return this.viewPanel;
	}

	private JPanel createStatusBar() {
		final JPanel wrapper = new JPanel(new BorderLayout());

		// This only sets the initial text; the listeners below keep it current.
		final JLabel statusBar = new JLabel(getConnectionStatusLabel());
		statusBar.setHorizontalAlignment(SwingConstants.RIGHT);

		wrapper.setBorder(new EtchedBorder(EtchedBorder.LOWERED));
		wrapper.add(statusBar);

		// Connection listener
		this.app.getSourceConnector().addConnectionListener(new SourceConnectionListener() {

			@Override
			public void connected(final VDRDataSource source) {
				updateStatusLabel();
			}

			@Override
			public void disconnected(final VDRDataSource source) {
				updateStatusLabel();
			}

			private void updateStatusLabel() {
				statusBar.setText(MaintenanceViewer.this.getConnectionStatusLabel());
			}
		});

		// Certification listener
		VDRSystem.getCertificationAgent().addLogInForceLogOutEventListener(new LogInLogForceOutEventListener() {

			@Override
            public void notifyForceLogOutEvent(final LogInLogForceOutEvent e) {
				updateStatusLabel();
			}

			@Override
            public void notifyLogInEvent(final LogInLogForceOutEvent e) {
				updateStatusLabel();
			}

			private void updateStatusLabel() {
				statusBar.setText(MaintenanceViewer.this.getConnectionStatusLabel());
			}
		});

		VDRSystem.getCertificationAgent().addLogOutEventListener(new LogOutEventListener() {

			@Override
			public void notifyLogOutEvent(LogOutEvent e) {
				statusBar.setText(MaintenanceViewer.this.getConnectionStatusLabel());
			}

		});

		return wrapper;
	}

	private String getConnectionStatusLabel() {
		final SourceConnector sourceConnector = this.app.getSourceConnector();
		// Connected is checked before trying. Both branches read the connect source's name, so a
		// source is expected whenever either flag is set. Example: "Connected : NAME [Serviceman]"
		// or "Reconnecting... : NAME".
		if (sourceConnector.isConnect()) {
			final VDRDataSource connectSource = this.app.getSourceConnector().getConnectSource();
			final boolean certified = (VDRSystem.getCertificationAgent()).isLoginAsAdmin();
			return "Connected : " + connectSource.getName() + " [" + (certified ? "Serviceman" : "Guest") + "]";
		} else if (sourceConnector.isTrying()) {
			final VDRDataSource connectSource = this.app.getSourceConnector().getConnectSource();
			return "Reconnecting... : " + connectSource.getName();
		}
		return "No Connection";
	}

	/**
	 * Start displaying viewer and login dialog.
	 *
	 * @throws VDRExitException
	 *             If initialize fails.
	 */
	public void start() throws VDRExitException {
		if (LOGGER.isInfoEnabled()) {
			LOGGER.info("MaintenanceViewer Start");
		}
		setVisible(true);

		// The login dialog is shown after the frame is visible so that it can be centred on it.
		final MaintenanceLoginDialog dialog = getMaintenanceLoginDialog();
		dialog.setLocationRelativeTo(MaintenanceViewer.this);
		dialog.setVisible(true);
	}

	/**
	 * Get the PCRAP dialog.
	 *
	 * @return reference to PCRAP dialog.
	 */
	public PCRAPDialog getPcrap() {
		// Dialogs are created on first request and the same instance is returned afterwards. State
		// left in a dialog therefore carries over between openings.
		if (null == this.pcrapDialog) {
			this.pcrapDialog = new PCRAPDialog(this, this.app);
		}
		return this.pcrapDialog;
	}

	/**
	 * Get the Login dialog.
	 *
	 * @return reference to Login dialog.
	 */
	public MaintenanceLoginDialog getMaintenanceLoginDialog() {
		if (null == this.maintenanceLoginDialog) {
			this.maintenanceLoginDialog = new MaintenanceLoginDialog(this.app, this);
		}
		return this.maintenanceLoginDialog;
	}

	/**
	 * Get the ConfigTransport dialog.
	 *
	 * @return reference to ConfigTransport dialog.
	 */
	public ConfigTransportDialog getConfigTransportDialog() {
		if (null == this.configTransportDialog) {
			this.configTransportDialog = new ConfigTransportDialog(this.app.getConfigManager(), this,
					this.systemConfigView);
		}
		return this.configTransportDialog;
	}

	/**
	 * Get the software update dialog.
	 */
	public SoftwareUpdateDialog getSoftwareUpdateDialog() {
		if (null == this.softwareUpdateDialog) {
			this.softwareUpdateDialog = new SoftwareUpdateDialog(this.app, this);
		}
		return this.softwareUpdateDialog;
	}

	public SoftwareDownloadDialog getSoftwareDownloadDialog() {
		if (null == this.softwareDownloadDialog) {
			this.softwareDownloadDialog = new SoftwareDownloadDialog(this.app, this);
		}
		return this.softwareDownloadDialog;
	}

	/**
	 * VLC Maintenance Update
	 *
	 * @return VLCUpdateDialog
	 */
	public VLCUpdateDialog getVLCUpdateDialog() {
		if(null == this.vlcUpdateDialog) {
			this.vlcUpdateDialog = new VLCUpdateDialog(this.app, this);
		}
		return this.vlcUpdateDialog;
	}

	public RapUpdateDialog getRapUpdateDialog() {
		if(null == this.rapUpdateDialog) {
			this.rapUpdateDialog = new RapUpdateDialog(this.app, this);
		}
		return this.rapUpdateDialog;
	}

	/**
	 * Get the Source Maintenance dialog. Manager for data from the connect data
	 * source.
	 *
	 * @return reference to Source Maintenance dialog.
	 */
	public SourceMaintenanceDialog getSourceMaintenanceDialog() {
		if (null == this.sourceMaintenanceDialog) {
			this.sourceMaintenanceDialog = new SourceMaintenanceDialog(this);
		}
		return this.sourceMaintenanceDialog;
	}

	/**
	 * Get the status manager dialog. <br> It is used for application to status
	 * manage.
	 *
	 * @return reference to status manager dialog.
	 */
	public StatusMonitorDialog getStatusMonitorDialog() {
		if (null == this.statusMonitorDialog) {
			this.statusMonitorDialog = new StatusMonitorDialog(this.app, this);
		}
		return this.statusMonitorDialog;
	}

	/**
	 * Get the Error viewer. <br>
	 * It is used for application to error view.
	 *
	 * @return reference to Error viewer dialog.
	 */
	public VDRErrorListDialog getErrorListDialog() {
		// Unlike the other getters, this returns a new dialog on every call.
		return new VDRErrorListDialog(this.app, this);
	}

	/**
	 * Get the easy setup dialog. <br> It is used for application to easy setup.
	 *
	 * @return reference to easy setup dialog.
	 */
	public EasySetupDialog getEasySetupDialog() {
		if (null == this.easySetupDialog) {
			this.easySetupDialog = new EasySetupDialog(this);
		}
		return this.easySetupDialog;
	}

	/**
	 * Get the Password change dialog.
	 *
	 * @return reference to Password change dialog.
	 */
	public PasswordChangeDialog getPasswordDialog() {
		if (null == this.passwordDialog) {
			this.passwordDialog = new PasswordChangeDialog(this);
		}
		return this.passwordDialog;
	}

	/**
	 * Get the DCA Password change dialog.
	 *
	 * @return reference to DCA Password change dialog.
	 */
	public DcaPasswordChangeDialog getDcaPasswordDialog() {
		if (null == this.dcaPasswordDialog) {
			this.dcaPasswordDialog = new DcaPasswordChangeDialog(this);
		}
		return this.dcaPasswordDialog;
	}

	/**
	 * VDR Software Log Collection IF
	 */
	public SoftwareLogCollectDialog getSoftwareHistoryDialog() {
		if (null == this.softwareLogCollectDialog) {
			this.softwareLogCollectDialog = new SoftwareLogCollectDialog(this.app, this);
		}
		return this.softwareLogCollectDialog;
	}

	public SoftwareLogConfigDialog  getSoftwareLogConfigDialog() {
		if(null == this.softwareLogConfigDialog) {
			this.softwareLogConfigDialog = new SoftwareLogConfigDialog(this.app, this);
		}
		return this.softwareLogConfigDialog;
	}

	/**
	 * record comparison check
	 */
	public RecordComparisonDialog getRecordComparisonDialog() {
		if (null == this.recordComparisonDialog) {
			this.recordComparisonDialog = new RecordComparisonDialog(this, this.app);
		}
		return this.recordComparisonDialog;
	}

	/**
	 * Get the Media management dialog.
	 */
	public MediaManagementDialog getMediaManagementDialog() {
		if (null == this.mediaManagementDialog) {
			this.mediaManagementDialog = new MediaManagementDialog(this.app, this);
		}
		return this.mediaManagementDialog;
	}


	public DownConvertDialog getDownConvertDialog() {
		if (null == this.downConvertDialog) {
			this.downConvertDialog = new DownConvertDialog(this);
		}
		return this.downConvertDialog;
	}

	public ConfigManagementDialog getConfigManagementDialog() {
		if (null == this.configManagementDialog) {
			this.configManagementDialog = new ConfigManagementDialog(this, this.app, this.systemConfigView);
		}
		return this.configManagementDialog;
	}

	/**
	 * Quit this viewer.
	 *
	 * @param message
	 *            exit message.
	 */
	public void quitViewer(final String message) {
		final String confirm = "Exit VDR Maintenance Viewer?";
		// 0 is YES_OPTION. Choosing No or dismissing the dialog leaves the viewer running.
		final int r = JOptionPane.showConfirmDialog(this, confirm, "Exit?", JOptionPane.YES_NO_OPTION);
		if (0 == r) {
			// The frame is hidden first so it disappears while the shutdown steps run.
			setVisible(false);
			doQuitting();

			if (LOGGER.isInfoEnabled()) {
				LOGGER.info("######################### MaintenanceViewer exited #########################");
			}
			System.exit(0);
		}
	}

	private void doQuitting() {
		/*
		 * Source workers X 2
		 */
		try {
			VDRSystem.getSourcePlayer().stop();
		} catch (Throwable ie) {
			LOGGER.warn(ie, ie);
		}
		try {
			VDRSystem.getRadarPlayer().stop();
		} catch (Throwable ie) {
			LOGGER.warn(ie, ie);
		}

		/*
		 * Terminate local communicator
		 */
		try {
			VDRSystem.getLocalCommunicator().stop();
		} catch (Throwable ie) {
			LOGGER.warn(ie, ie);
		}

		/*
		 * Notify exit listeners
		 */
		for (int i = 0; i < this.listeners.size(); i++) {
			this.listeners.get(i).exitVDR();
		}
	}

	public void addVDRExitListener(final MaintenanceViewerApp.MaintenanceViewerExitListener listener) {
		this.listeners.add(listener);
	}

	/**
	 * SpecialSettingPasswordDialog
	 */
	public SpecialSettingPasswordDialog getSpecialSettingPasswordDialog() {
		if (null == this.ssPasswordDialog) {
			this.ssPasswordDialog = new SpecialSettingPasswordDialog(this);
		}
		return this.ssPasswordDialog;
	}

	/**
	 * Get Target View
	 *
	 * @param targetLabel name of the view
	 * @return last view with the given name, or null
	 */
	public Component getTargetView(String targetLabel){
		// Every tab is compared by name, and the last match wins. The result is null when nothing
		// matches, and each tab component is expected to carry a name.
		Component targetView = null;
		Component[] views = this.viewPanel.getComponents();
		for(Component view : views) {
			if(view.getName().equals(targetLabel)){
				targetView = view;
			}
		}

		return targetView;
	}

	/**
	 * reflect special setting changed (Image Record Setting)
	 *
	 */
	public void imageRecordSettingViewReLoad(){
		// The label must equal the name the ImageRecordSettingView reports to its tab. The
		// instanceof check also covers a null result.
		Component targetView = this.getTargetView("Image Record Setting");
		if(targetView instanceof ImageRecordSettingView) {
			((ImageRecordSettingView)targetView).updateSpecialSettingComponent();
		}
	}

	/**
	 * reflect special setting changed (Software Information)
	 *
	 */
	public void softwareInformationConfigViewReLoad() {
		// The label must equal the name the SoftwareInformationConfigView reports to its tab.
		Component targetView = this.getTargetView("Software");
		if(targetView instanceof SoftwareInformationConfigView) {
			((SoftwareInformationConfigView)targetView).updateSpecialSettingComponent();
		}
	}

}
