/*
 * Boots the maintenance viewer and wires its components together. main resolves a data path from
 * the file named by the first argument and makes sure the app base directory exists. It copies
 * that directory into the data path when validation fails, then merges vdrMaintenanceViewer.ini
 * into the system properties and derives a playback property set before building the app. The
 * constructor starts a management communicator that asks for a boot count, then builds the local
 * and live communicators, the models and the agents, and registers most of them with VDRSystem.
 * startViewer blocks until the boot-count reply has set receiveFlag, and only then starts
 * MaintenanceViewer; a count above 1 or a runner timeout ends the process instead.
 */
package jp.co.obsarex.vdr.app;

import dortavan.beans.Dortavan;
import dortavan.event.DortavanEnv;
import dortavan.net.client.DGNPCommunicator;
import dortavan.net.client.DServiceAgent;
import dortavan.util.Ticker;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.Map;
import java.util.Properties;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import jp.co.obsarex.vdr.VDRExitException;
import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.conf.EquipmentConverter;
import jp.co.obsarex.vdr.conf.ErrorListManager;
import jp.co.obsarex.vdr.conf.RapUploader;
import jp.co.obsarex.vdr.conf.VDRConfigManager;
import jp.co.obsarex.vdr.conf.VDRUploader;
import jp.co.obsarex.vdr.conf.VLCUploader;
import jp.co.obsarex.vdr.controller.AlertAgent;
import jp.co.obsarex.vdr.controller.CertificationAgent;
import jp.co.obsarex.vdr.controller.MaintenanceController;
import jp.co.obsarex.vdr.controller.PlayEventListener;
import jp.co.obsarex.vdr.controller.RecordingAreaAgent;
import jp.co.obsarex.vdr.controller.SoftwareHistoryAgent;
import jp.co.obsarex.vdr.controller.SourceAgent;
import jp.co.obsarex.vdr.controller.SourceConnectionListener;
import jp.co.obsarex.vdr.controller.SourceConnector;
import jp.co.obsarex.vdr.controller.SourcePlayer;
import jp.co.obsarex.vdr.dataview.VDRCommunicator;
import jp.co.obsarex.vdr.debug.MVDebug;
import jp.co.obsarex.vdr.model.AMSHistoryModel;
import jp.co.obsarex.vdr.model.AMSModel;
import jp.co.obsarex.vdr.model.AbstractVDRModel;
import jp.co.obsarex.vdr.model.AckAlertModel;
import jp.co.obsarex.vdr.model.AlertHistorySearchModel;
import jp.co.obsarex.vdr.model.AlertModel;
import jp.co.obsarex.vdr.model.AlertStatusModel;
import jp.co.obsarex.vdr.model.AnalogModel;
import jp.co.obsarex.vdr.model.AudioBoardModel;
import jp.co.obsarex.vdr.model.CFConfigModel;
import jp.co.obsarex.vdr.model.DigitalModel;
import jp.co.obsarex.vdr.model.EventHistorySearchModel;
import jp.co.obsarex.vdr.model.EventModel;
import jp.co.obsarex.vdr.model.FixedDRUConfigModel;
import jp.co.obsarex.vdr.model.FixedDRUInformation;
import jp.co.obsarex.vdr.model.FloatDRUConfigModel;
import jp.co.obsarex.vdr.model.FloatDRUInformation;
import jp.co.obsarex.vdr.model.GPSModel;
import jp.co.obsarex.vdr.model.ImageInterfaceModel;
import jp.co.obsarex.vdr.model.ImageRecordSettingConfigModel;
import jp.co.obsarex.vdr.model.JBModel;
import jp.co.obsarex.vdr.model.LEDStatus;
import jp.co.obsarex.vdr.model.LongTermDeviceConfigModel;
import jp.co.obsarex.vdr.model.NetworkModel;
import jp.co.obsarex.vdr.model.NoAckAlertModel;
import jp.co.obsarex.vdr.model.PlayTime;
import jp.co.obsarex.vdr.model.PowerStatus;
import jp.co.obsarex.vdr.model.SAModel;
import jp.co.obsarex.vdr.model.SSDInformation;
import jp.co.obsarex.vdr.model.SensorHistoryModel;
import jp.co.obsarex.vdr.model.SensorModel;
import jp.co.obsarex.vdr.model.SerialHistoryModel;
import jp.co.obsarex.vdr.model.SerialModel;
import jp.co.obsarex.vdr.model.StatusMonitor;
import jp.co.obsarex.vdr.model.SystemConfigModel;
import jp.co.obsarex.vdr.model.UserDiskConfigModel;
import jp.co.obsarex.vdr.model.UserDiskInformation;
import jp.co.obsarex.vdr.model.VDRConfigStatusModel;
import jp.co.obsarex.vdr.model.VDRModelManager;
import jp.co.obsarex.vdr.model.VLCModel;
import jp.co.obsarex.vdr.model.miccheck.MICCheck;
import jp.co.obsarex.vdr.model.multimedia.RadarImagePlayer;
import jp.co.obsarex.vdr.net.CommunicatorAdapter;
import jp.co.obsarex.vdr.net.FileTransporter;
import jp.co.obsarex.vdr.net.SwitchingGNPCommunicator;
import jp.co.obsarex.vdr.net.VDRProtocolDefine;
import jp.co.obsarex.vdr.net.VDRSession;
import jp.co.obsarex.vdr.net.VDRTopic;
import jp.co.obsarex.vdr.net.VDRTopicSubscriber;
import jp.co.obsarex.vdr.source.VDRDataSource;
import jp.co.obsarex.vdr.ui.GUIParts;
import jp.co.obsarex.vdr.ui.maintenance.MaintenanceViewer;
import jp.co.obsarex.vdr.ui.maintenance.RecordComparisonAgent;
import jp.co.obsarex.vdr.util.CurrentPathUtil;
import jp.co.obsarex.vdr.util.ImmutableDate;
import jp.co.obsarex.vdr.util.JREVersionChecker;
import jp.co.obsarex.vdr.util.LogWriter;
import jp.co.obsarex.vdr.util.SystemLogger;
import jp.co.obsarex.vdr.util.VDRUtils;
import jp.co.melco.wrc.net.gnp.GNPAdmSessionListener;
import jp.co.melco.wrc.net.gnp.GNPData;
import jp.co.melco.wrc.net.gnp.GNPIssue;
import jp.co.melco.wrc.net.gnp.GNPTopicSubscriber;

import org.apache.log4j.Logger;
import org.xml.sax.SAXException;

/**
 * Holds every component built by the constructor; MaintenanceViewer receives this instance and
 * reaches the components through the getters below.
 */
public class MaintenanceViewerApp {
	/** log4j logger */
	private static final Logger LOGGER = Logger
			.getLogger(MaintenanceViewerApp.class);
	/**
	 * Passed to DortavanEnv.initialize. If that call fails, the process exits with status 1 before
	 * any communicator is created.
	 */
	private static final String project = "obsarex.vdr";
	/**
	 * Keys that start with this prefix are copied into the playback property set with the prefix
	 * removed. For example, "playback-host=a" adds "host=a" there, overriding any live "host"
	 * value in that set only.
	 */
	private final static String prefix = "playback-";
	/**
	 * Live communicator shared by nearly every model, agent and player; it is also registered in
	 * VDRSystem.
	 */
	private final SwitchingGNPCommunicator communicator;
	private final SourceConnector sourceConnector;
	private final SourcePlayer  sourcePlayer;
	private final SourceAgent sourceAgent;
	private final MaintenanceController maintenanceController;
	private final VDRModelManager modelManager;
	private final VDRConfigManager configManager;
	private final RadarImagePlayer radarImagePlayer;
	private final VDRUploader uploader;
	private final VLCUploader vlcUploader;
	private final RapUploader rapUploader;
	private final StatusMonitor statusMonitor;
	private final DServiceAgent serviceAgent;
	public final ErrorListManager errorlistManager;
	private final Properties versionProp;
	private final FileTransporter ftp;
	private final RecordComparisonAgent recorderComparison;
	private AlertAgent alertAgent;
	/**
	 * Written on the Swing event thread by the boot-count handler and read by the polling loop in
	 * startViewer on the main thread, hence volatile.
	 */
	private volatile boolean receiveFlag = false;
	/**
	 * Started by startViewer and told through setStatusOfReceive(true) when the boot count
	 * arrives; its isTimeout result ends the startup wait.
	 */
	private final StartTimetCheckRunner runner;
	/**
	 * Used for the boot-count check and stopped by MaintenanceViewerExitListener.
	 */
	private final DGNPCommunicator managementCommunicator;

	/**
	 * Stays empty until a data source connects, and is reset to empty on disconnect.
	 */
	private String vdrVersionInfo = "";

	static {
		// Runs when the class is initialized, before main's body, so the logging calls in main
		// already use the enabled logger.
		SystemLogger.enableLogger();
	}
	
	/**
	 * Builds the merged live and playback properties, initializes the GUI parts and DortavanEnv,
	 * then constructs the app, starts the ticker and blocks in startViewer.
	 */
	public static void main(String args[]) {
		if (LOGGER.isInfoEnabled()) {
			LOGGER.info("######################### MaintenanceViewer Start #########################");
			LOGGER.info(JREVersionChecker.getAllSystemProperties());
			int length = args.length;
			for (int i = 0; i < length; i++) {
				if(LOGGER.isInfoEnabled()){
					LOGGER.info("Args[" + i + "]:" + args[i]);
				}
			}
		}

		Properties inpro = new Properties();
		String datapath = "";

		// Only with a first argument are the data path resolved and the ini file loaded; without
		// one an error is logged and startup continues on system properties alone.
		if (0 < args.length && null != args[0]) {
			CurrentPathUtil currentPathUtil = CurrentPathUtil.getInstance();
			datapath = currentPathUtil.getCurrentPathFromFile(args[0]);

			// A null path means current.ini could not be read, and the process exits with status
			// 1.
			if (null == datapath) {
				LOGGER.fatal("##################"
						+ " can't read current.ini " + "##############");
				System.exit(1);
			}

			if (LOGGER.isInfoEnabled()) {
				LOGGER.info("current data path --> " + datapath);
			}
			
			//appBase exist check
			String appBase = VDRSystem.getProperties().getProperty("ViewerDefault");
			File currentPath = new File(datapath);
			File appBasePath = new File(appBase);
			// new File never yields null, so whether the app base directory exists is what decides
			// between exiting and continuing.
			if(currentPath == null || appBasePath == null || !appBasePath.exists()){
				LOGGER.fatal("Viewer Config directory could not exists. Viewer close.");
				JOptionPane.showMessageDialog(null, "[OPERATION] Please reinstall viewer software.","Error" ,JOptionPane.ERROR_MESSAGE);
				System.exit(1);
			}else{
				VDRSystem.setCurrentPath(datapath);
				//ディレクトリの所有者とグループが想定しているものか
				if(!VDRSystem.validateCurrentDirStatus(currentPath)){
					// When the current directory fails the owner and group check, the app base
					// contents are copied into it before the ini file is read from it.
					VDRSystem.copyDirectory(appBasePath, currentPath);
				}
			}
			// Loaded after the copy, so an ini file that was just copied is the one read.
			loadConfigFile(new File(datapath, "vdrMaintenanceViewer.ini"), inpro);
		}else{
			LOGGER.error("Please specify the configuration file.");
		}
		
		VDRSystem.setupTimeZone();
		// A failure to set the system look and feel is only logged as a warning; startup goes on
		// with the default look.
		try {
			UIManager.setLookAndFeel(UIManager
					.getSystemLookAndFeelClassName());
		} catch (Exception e) {
			LOGGER.warn(e, e);
		}

		Properties props = VDRSystem.getProperties();
		// Ini entries override same-named keys in the VDRSystem properties.
		props.putAll(inpro);

		// playback outputならば設定を反映させる
		int len = prefix.length();
		// The clone keeps the playback overrides out of props; iterating props while writing into
		// pb_prop also avoids changing the map being iterated.
		Properties pb_prop = (Properties) props.clone();
		for (Object key : props.keySet()) {
			String k = key.toString();
			if (k.startsWith(prefix)) {
				String val = pb_prop.getProperty(k);
				pb_prop.put(k.substring(len), val);
			}
		}

		GUIParts.initialize();
		try {
			DortavanEnv.initialize(MaintenanceViewerApp.project);
		} catch (final Exception e) {
			LOGGER.fatal("DortavanEnv initialize failed", e);
			System.exit(1);
		}
		// A FileNotFoundException from the constructor prints the stack trace and exits with
		// status 0. The ticker starts before startViewer, which does not return until the viewer
		// is running.
		try {
			final MaintenanceViewerApp app = new MaintenanceViewerApp(props,
					pb_prop);
			app.startTicker();
			app.startViewer();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			System.exit(0);
		}
	}

	/**
	 * Polls once a second on the calling thread while the runner thread checks for a timeout.
	 * Interrupts during the sleep are ignored.
	 */
	private void startViewer(){
		new Thread(runner).start();

		for (;;) {
			if (this.receiveFlag) {
				break;
			}

			// Without a boot-count reply this is the only way out of the loop; it shows a restart
			// message and exits with status 0.
			if (runner.isTimeout()) {
				// タイムアウト
				JOptionPane.showMessageDialog(null, "[OPERATION] Please restart the computer.","Error" ,JOptionPane.ERROR_MESSAGE);
				System.exit(0);
			}
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}
		}

		try {
			// A VDRExitException from construction or start is logged and ends the process with
			// status 0.
			MaintenanceViewer mv = new MaintenanceViewer(this);
			mv.addVDRExitListener(new MaintenanceViewerExitListener());
			mv.start();
		} catch (VDRExitException e) {
			LOGGER.warn("MaintenanceViewer exit :: reason -> " + e.getMessage());
			System.exit(0);
		}
	}

	/**
	 * Read failures are only logged, so props keeps whatever loaded before the failure, or nothing
	 * at all. Every entry in props is logged at info level afterwards.
	 */
	private static void loadConfigFile(File file, Properties props) {
		FileInputStream fStream = null;
		try {
			fStream = new FileInputStream(file);
			props.load(fStream);
		} catch (FileNotFoundException fnfe) {
			LOGGER.error("The file of the specified path name doesn't exist.", fnfe);
		} catch (IOException ioe) {
			LOGGER.error("Failure of I/O processing.", ioe);
		} finally {
			if (null != fStream) {
				try {
					fStream.close();
				} catch (IOException e) {
					LOGGER.warn(e, e);
				}
			}
		}
		if (LOGGER.isInfoEnabled()) {
			for (Map.Entry<Object, Object> e : props.entrySet()) {
				LOGGER.info(e.getKey() + " : " + e.getValue());
			}
		}
	}

	/**
	 * Order matters here: the management communicator is built and started first so the boot-count
	 * check runs while the remaining components are built. The local communicator comes next
	 * because SourceAgent and RecordingAreaAgent need it, and the live communicator follows
	 * because the models depend on it.
	 */
	private MaintenanceViewerApp(Properties props, Properties pb_props)
			throws FileNotFoundException {
		this.runner = new StartTimetCheckRunner();

		// 複数毎回の起動チェックを行う為の設定
		Properties clone = (Properties) pb_props.clone();
		// Both the management and the local communicator are built from the same clone of the
		// playback properties.
		this.managementCommunicator = createLocalCommunicator(clone,
				Logger.getLogger("DORTAVAN.management"));
		DGNPCommunicator local = createLocalCommunicator(clone,
				Logger.getLogger("DORTAVAN.local"));
		// The listener is added before start() so it is in place when the communicator goes live.
		this.managementCommunicator
				.addCommunicatorListener(new CommunicatorAdapter() {
					// On going live, a fresh session subscribes to the MAINTENANCE_START topic
					// with the boot-count subscriber and is flushed so the request is sent.
					public void communicatorLive() {
						VDRSession session = new VDRSession();
						managementCommunicator.addSession(session);
						VDRTopic topic = new VDRTopic(3, 12,
								VDRProtocolDefine.MAINTENANCE_START,
								(byte) 0x05, null,
								createStartCheckSubscriber(session));
						session.subscribeTopic(topic.createTopicKey(), topic);
						session.flush();
					}

					private GNPTopicSubscriber createStartCheckSubscriber(
							final VDRSession session) {
						return new VDRTopicSubscriber() {
							@Override
							protected void receiveArray(GNPData[] data) {
								// An empty reply is logged and dropped without notifying the
								// runner, so startViewer keeps waiting until it gets a later reply
								// or the runner times out.
								if (0 == data.length) {
									LOGGER.error("array's length is "
											+ data.length + ".");
									return;
								}
								try {
									// The first element is read as an int boot count. For example,
									// 1 leads to receiveFlag = true, while 2 shows the "already
									// running" dialog and exits with status 0.
									final int result = Dortavan.obj2num(
											data[0].getValue()).intValue();

									if (LOGGER.isInfoEnabled()) {
										LOGGER.info("##### MaintenanceViewer boot Count : "
												+ result + " #####");
									}

									// The runner is notified here on the receiving thread, before
									// the check runs on the event thread.
									runner.setStatusOfReceive(true);
									SwingUtilities.invokeLater(new Runnable() {
										public void run() {
											if (1 < result) {
												JFrame fObj = new JFrame();
												fObj.setVisible(true);
												fObj.dispose();
												JOptionPane
														.showMessageDialog(
																null,
																"MaintenanceViewer has already running.",
																"Error",
																JOptionPane.ERROR_MESSAGE);
												System.exit(0);
											}

											// Reached for any count of 1 or less, including 0, and
											// releases the loop in startViewer.
											receiveFlag = true;
										}
									});
								} finally {
									// Runs after every non-empty reply, whatever the count: the
									// session is closed if it is closable, otherwise it is hung
									// and removed from the management communicator.
									if (session.isClosable()) {
										session.close();
										if (LOGGER.isInfoEnabled()) {
											LOGGER.info("session close");
										}
									} else {
										session.hang();
										managementCommunicator
												.removeSession(session);
									}
								}
							}
						};
					}
				});
		this.managementCommunicator.start();

		VDRSystem.setLocalCommunicator(local);
		// Registered in VDRSystem and started before SourceAgent wraps it.
		local.start();
		sourceAgent = new SourceAgent(local);

		// Built from the full live properties rather than the playback set.
		communicator = new SwitchingGNPCommunicator(new LogWriter(
				Logger.getLogger("DORTAVAN.live")), props);
		// With logFlag "true", echo traffic on the live connection is printed to stdout with
		// timestamps. Hello, server and admin events are ignored, and a missing logFlag counts as
		// false.
		if (Boolean.valueOf(VDRSystem.getProperties().getProperty("logFlag"))) {
			communicator.getDelegator().addAdmSessionListener(
					new GNPAdmSessionListener() {

						public void helloSent() {
						}

						public void helloReceived(GNPIssue issue) {
						}

						public void helloReplySent() {
						}

						public void helloReplyReceived(GNPIssue issue) {
						}

						public void helloReplyTimeout() {
						}

						public void echoSent() {
							System.out.println("*** " + new Date()
									+ " echoSent");
						}

						public void echoReceived(GNPIssue issue) {
							System.out.println("*** " + new Date()
									+ " echoReceived..." + issue);
						}

						public void echoReplySent() {
							System.out.println("*** " + new Date()
									+ " echoReplySent");
						}

						public void echoReplyReceived(GNPIssue issue) {
							System.out.println("*** " + new Date()
									+ " echoReplyReceived..." + issue);
						}

						public void echoReplyTimeout() {
							System.out.println("*** " + new Date()
									+ " echoReplyTimeout");
						}

						public void applicationServerUp(int channel) {
						}

						public void applicationServerDowned(int channel) {
						}

						public void applicationServerChanged(int channel) {
						}

						public void adminMessageArrived(int channel, String msg) {
						}
					});
		}
		VDRSystem.setCommunicator(communicator);

		// One file transporter built from the live properties is shared by the radar player, the
		// config manager, the uploaders, the controller, the status monitor and the error list.
		ftp = new FileTransporter(props);
		VDRSystem.setFileTransporter(ftp);
		radarImagePlayer = new RadarImagePlayer(communicator, ftp);
		VDRSystem.setRadarPlayer(radarImagePlayer);
		// Created before the models because the DRU, SSD and user disk information models take it.
		configManager = new VDRConfigManager(communicator, ftp);
		VDRSystem.setConfigManager(configManager);

		// The model manager starts, ends and initializes collection by group constant,
		// CONNECT_EVENT_DRIVEN_MODEL or PLAY_EVENT_DRIVEN_MODEL, from the source connection and
		// playback listeners below.
		AbstractVDRModel models[] = {
				// Analog
				new AnalogModel(communicator),
				// Digital
				new DigitalModel(communicator),
				// Serial
				new SerialModel(communicator),
				// LED
				new LEDStatus(communicator),
				// Power
				new PowerStatus(communicator),
				// eventHistory
				new EventModel(communicator),
				// eventHistory Search
				new EventHistorySearchModel(communicator),
				// alertHistory
				new AlertModel(communicator),
				// alertHistory Search
				new AlertHistorySearchModel(communicator),
				// play Time
				new PlayTime(communicator),
				// serial history
				new SerialHistoryModel(communicator),
				// ACK 済みアラート
				new AckAlertModel(communicator),
				// 未 ACK 済みアラート
				new NoAckAlertModel(communicator),
				// fixedDRUinformation
				new FixedDRUInformation(communicator, configManager),
				// floatDRUinformation
				new FloatDRUInformation(communicator, configManager),
				// SSDinformation
				new SSDInformation(communicator, configManager),
				// user disk information
				new UserDiskInformation(communicator, configManager),
				// image record setting config
				new ImageRecordSettingConfigModel(communicator),
				// jbinformation
				new JBModel(communicator),
				// GPS
				new GPSModel(communicator),
				// NetWork
				new NetworkModel(communicator),
				// mic check
				new MICCheck(communicator),
				// alertStatus
				new AlertStatusModel(communicator),
				// SystemConfig
				new SystemConfigModel(communicator),
				// fixedDRU config
				new FixedDRUConfigModel(communicator),
				// floatDRU config
				new FloatDRUConfigModel(communicator),
				// LongTermDeviceConfig
				new LongTermDeviceConfigModel(communicator),
				// UserDiskConfig
				new UserDiskConfigModel(communicator),
				//CF Config
				new CFConfigModel(communicator),
				//VDR Config status
				new VDRConfigStatusModel(communicator),
				//ServiceAgent状態
				new SAModel(communicator),
				//AMS Status
				new AMSModel(communicator),
				//AMS History
				new AMSHistoryModel(communicator),
				//Voyage Log Conv
				new VLCModel(communicator),
				// Image Interface
				new ImageInterfaceModel(communicator),
				//Audio Board
				new AudioBoardModel(communicator),
				//センサ
				new SensorModel(communicator),
				//センサ検索
				new SensorHistoryModel(communicator)

		};
		modelManager = new VDRModelManager(this, models);
		VDRSystem.setModelManager(modelManager);
		serviceAgent = new DServiceAgent(communicator);
		// Gets both property sets, so connections can use either the live or the playback
		// settings.
		sourceConnector = new SourceConnector(communicator, props, pb_props);
		VDRSystem.setSourceConnector(sourceConnector);
		sourceConnector.addConnectionListener(new SourceConnectionListener() {
			// On connect, the VDR version is read from VDRSystem, stored for getVdrVersionInfo,
			// logged, and the connect-driven models start collecting.
			public void connected(VDRDataSource source) {

				//vdr Versionを取得する
				String vdrVersion = VDRSystem.getVdrVersion();
				setVdrVersionInfo(vdrVersion);
				LOGGER.info("VDR version[" + vdrVersion + "]");

				modelManager.startCollect(AbstractVDRModel.CONNECT_EVENT_DRIVEN_MODEL);
			}

			// On disconnect, the stored version is cleared, and the connect-driven models stop
			// collecting and are reinitialized for the next connection.
			public void disconnected(VDRDataSource source) {
				setVdrVersionInfo("");
				modelManager.endCollect(AbstractVDRModel.CONNECT_EVENT_DRIVEN_MODEL);
				modelManager.initialize(AbstractVDRModel.CONNECT_EVENT_DRIVEN_MODEL);
			}
		});

		// All three uploaders share the transporter and the connector; of the three, only the VLC
		// uploader is registered in VDRSystem.
		uploader = new VDRUploader(ftp, sourceConnector, props);
		vlcUploader = new VLCUploader(ftp, sourceConnector, props);
		rapUploader = new RapUploader(ftp, sourceConnector, props);
		VDRSystem.setVLCUploader(vlcUploader);

		SoftwareHistoryAgent softwareHistoryAgent = new SoftwareHistoryAgent();
		VDRSystem.setSoftwareHistoryAgent(softwareHistoryAgent);

		RecordingAreaAgent recordingAreaAgent = new RecordingAreaAgent(
				communicator, local);
		VDRSystem.setRecordingAreaAgent(recordingAreaAgent);

		maintenanceController = new MaintenanceController(sourceConnector,
				ftp);

		sourcePlayer = new SourcePlayer(communicator, sourceConnector);
		sourcePlayer.addPlayEventListener(new PlayEventListener() {
			// Starts from the player's paused state at registration time.
			boolean paused = sourcePlayer.isPaused();

			// Collection is stopped on pause only for a live source. With recorded data the
			// play-driven models keep collecting while paused.
			public void paused() {
				if(VDRSystem.getSourceConnector().getConnectSource().isLive()){
					modelManager.endCollect(AbstractVDRModel.PLAY_EVENT_DRIVEN_MODEL);
				}
				paused = true;
			}

			public void played(ImmutableDate startTime) {
				// Trace for recorded data: pause leaves collection running with paused = true, and
				// play then skips startCollect because it never stopped. Trace for live data:
				// pause ends collection, and play restarts it because isLive is true.
				if(!paused || VDRSystem.getSourceConnector().getConnectSource().isLive()){
					modelManager.startCollect(AbstractVDRModel.PLAY_EVENT_DRIVEN_MODEL);
				}
				paused = false;
			}

			// Stop always ends and reinitializes the play-driven models, resets the radar player
			// and clears the paused state.
			public void stopped() {
				modelManager.endCollect(AbstractVDRModel.PLAY_EVENT_DRIVEN_MODEL);
				modelManager.initialize(AbstractVDRModel.PLAY_EVENT_DRIVEN_MODEL);
				radarImagePlayer.initializeModel();
				paused = false;
			}
		});
		VDRSystem.setSourcePlayer(sourcePlayer);
		statusMonitor = new StatusMonitor(communicator, ftp);
		errorlistManager = new ErrorListManager(ftp);
		recorderComparison = new RecordComparisonAgent(communicator);
		// Built after the connector and the player because it takes both, along with both property
		// sets.
		VDRSystem.setCertificationAgent(new CertificationAgent(communicator,
				props, pb_props, sourceConnector, sourcePlayer));

		EquipmentConverter ec = new EquipmentConverter();
		try {
			// A missing file or a parse error is only logged; the converter is still registered,
			// just without that data.
			ec.importXML(new FileInputStream(VDRSystem.getProperties()
					.getProperty("equipment_db_file_path")));
		} catch (SAXException e) {
			LOGGER.error("Exception occured in reading equipment.xml file.", e);
		} catch (IOException e) {
			LOGGER.error("Exception occured in reading equipment.xml file.", e);
		}
		VDRSystem.setEquipmentConverter(ec);

		alertAgent = new AlertAgent(communicator);

		// MaintenanceViewerのバージョン読み込み
		versionProp = new Properties();
		// A null class loader or a missing resource leaves versionProp empty, so the start log
		// shows null for both values. A read error instead throws a RuntimeException out of the
		// constructor, which main does not catch.
		ClassLoader loader = this.getClass().getClassLoader();
		InputStream is = null;
		if (loader != null) {
			is = loader.getResourceAsStream("jp/co/obsarex/vdr/version.properties");
		} else {
			LOGGER.error("Cannot get resource. Do nothing.");
		}
		try {
			if (is != null) {
				versionProp.load(is);
			}
		} catch (IOException e) {
			LOGGER.error("Exception Occured when loading version information!",
					e);
			throw new RuntimeException(e);
		} finally {
			try {
				if (is != null) {
					is.close();
				}
			} catch (IOException e2) {
				// do nothing
			}
		}

		// MVDebugモード
		if (VDRUtils.isDebugMode()) {
			new MVDebug(communicator).execute();
		}

		// Logged at warn level, so the start line appears even when info logging is off.
		LOGGER.warn("[NORMAL]Maintenance Viewer start! version("
				+ versionProp.getProperty("maintenance.version") + " "
				+ versionProp.getProperty("built-Date") + ")");
	}

	/**
	 * 指定時間に送信する為の設定を行う
	 */
	private void startTicker() {
		// Both the interval of 300 and the three time values are fixed and passed to Ticker.start
		// unchanged.
		int[] timeSet = new int[3];

		// 時刻は変更しない
		timeSet[0] = 4;
		timeSet[1] = 8;
		timeSet[2] = 12;

		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Start ticker[" + 300 + ","
					+ "[" + timeSet[0] + ":" + timeSet[1] + ":" + timeSet[2]
					+ "]]");
		}

		Ticker.start(300, timeSet);
	}

	/**
	 * Each getter returns a field assigned once in the constructor.
	 */
	public SourceConnector getSourceConnector() {
		return sourceConnector;
	}

	public SourceAgent getSourceAgent(){
		return sourceAgent;
	}

	public MaintenanceController getMaintenanceController(){
		return maintenanceController;
	}

	public VDRModelManager getModelManager() {
		return modelManager;
	}

	public VDRConfigManager getConfigManager() {
		return configManager;
	}

	public RadarImagePlayer getRadarImagePlayer() {
		return radarImagePlayer;
	}

	public VDRUploader getUploader() {
		return uploader;
	}

	public VLCUploader getVLCUploader() {
		return vlcUploader;
	}
	public RapUploader getRapUploader() {
		return rapUploader;
	}

	public StatusMonitor getStatusMonitor() {
		return statusMonitor;
	}

	public DServiceAgent getServiceAgent() {
		return serviceAgent;
	}

	public ErrorListManager getErrorListManager() {
		return errorlistManager;
	}

	public Properties getVersionProp() {
		return versionProp;
	}

	public FileTransporter getFtp() {
		return ftp;
	}

	public SourcePlayer getSourcePlayer(){
		return sourcePlayer;
	}

	public RecordComparisonAgent getRecordComparison() {
		return recorderComparison;
	}

	/**
	 * alertAgent is not final but is assigned only in the constructor.
	 */
	public AlertAgent getAlertAgent() {
		return alertAgent;
	}

	private DGNPCommunicator createLocalCommunicator(Properties props,
			Logger logger) {
		// Each call creates a new VDRCommunicator, so the constructor's two calls produce separate
		// instances that share one properties object.
		return new VDRCommunicator(new LogWriter(logger), props);
	}

	/**
	 * Registered on the MaintenanceViewer by startViewer. On exit it stops the management
	 * communicator, logging any Throwable as a warning instead of letting it propagate.
	 */
	public class MaintenanceViewerExitListener implements VDRExitListener {
		public void exitVDR() {
			try {
				managementCommunicator.stop();
				if (LOGGER.isTraceEnabled()) {
					LOGGER.trace("managementCommunicator end");
				}
			} catch (Throwable e) {
				LOGGER.warn(e, e);
			}
		}
	}

	/**
	 * @return vdrVersionInfo
	 */
	public String getVdrVersionInfo() {
		return vdrVersionInfo;
	}

	/**
	 * @param vdrVersionInfo 設定する vdrVersionInfo
	 */
	public void setVdrVersionInfo(String vdrVersionInfo) {
		this.vdrVersionInfo = vdrVersionInfo;
	}

}
