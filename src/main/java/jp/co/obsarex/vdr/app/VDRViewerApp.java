/*
 * Starts the viewer application. The static block and main prepare logging, the serial driver, the
 * data directory and two property sets (live and playback). Main then builds one VDRViewerApp,
 * whose constructor wires communicators, models, players and agents and registers most of them in
 * VDRSystem. A management communicator subscribes to a start-check topic, and its subscriber marks
 * the StartTimetCheckRunner and sets receiveFlag on the Swing thread. startViewer blocks the main
 * thread, polling that flag once a second, and opens the VDRViewer once it is set or exits when
 * the runner reports a timeout.
 */
package jp.co.obsarex.vdr.app;

import com.sun.comm.Win32Driver;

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
import java.util.Set;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.conf.VDRConfigManager;
import jp.co.obsarex.vdr.controller.AudioPlayConnector;
import jp.co.obsarex.vdr.controller.BackupAgent;
import jp.co.obsarex.vdr.controller.CertificationAgent;
import jp.co.obsarex.vdr.controller.PlayEventListener;
import jp.co.obsarex.vdr.controller.SourceAgent;
import jp.co.obsarex.vdr.controller.SourceConnectionListener;
import jp.co.obsarex.vdr.controller.SourceConnector;
import jp.co.obsarex.vdr.controller.SourcePlayer;
import jp.co.obsarex.vdr.dataview.VDRCommunicator;
import jp.co.obsarex.vdr.dataview.VDRIssueLogger;
import jp.co.obsarex.vdr.debug.LPDebug;
import jp.co.obsarex.vdr.decoder.SerialDecodeAgent;
import jp.co.obsarex.vdr.decoder.VDRDecoderManager;
import jp.co.obsarex.vdr.event.ConningHandler;
import jp.co.obsarex.vdr.model.AISEventModel;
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
import jp.co.obsarex.vdr.model.CFViewerConfigModel;
import jp.co.obsarex.vdr.model.DigitalModel;
import jp.co.obsarex.vdr.model.EventHistorySearchModel;
import jp.co.obsarex.vdr.model.EventModel;
import jp.co.obsarex.vdr.model.FixedDRUConfigModel;
import jp.co.obsarex.vdr.model.FixedDRUViewerConfigModel;
import jp.co.obsarex.vdr.model.FloatDRUConfigModel;
import jp.co.obsarex.vdr.model.FloatDRUViewerConfigModel;
import jp.co.obsarex.vdr.model.GPSModel;
import jp.co.obsarex.vdr.model.ImageInterfaceModel;
import jp.co.obsarex.vdr.model.ImageRecordSettingConfigModel;
import jp.co.obsarex.vdr.model.JBModel;
import jp.co.obsarex.vdr.model.LEDStatus;
import jp.co.obsarex.vdr.model.LocalTime;
import jp.co.obsarex.vdr.model.LongTermDeviceConfigModel;
import jp.co.obsarex.vdr.model.LongTermDeviceViewerConfigModel;
import jp.co.obsarex.vdr.model.NetworkModel;
import jp.co.obsarex.vdr.model.NoAckAlertModel;
import jp.co.obsarex.vdr.model.PlayTime;
import jp.co.obsarex.vdr.model.PowerStatus;
import jp.co.obsarex.vdr.model.RapStatus;
import jp.co.obsarex.vdr.model.SAModel;
import jp.co.obsarex.vdr.model.SensorHistoryModel;
import jp.co.obsarex.vdr.model.SensorModel;
import jp.co.obsarex.vdr.model.SerialHistoryModel;
import jp.co.obsarex.vdr.model.SerialModel;
import jp.co.obsarex.vdr.model.SystemConfigModel;
import jp.co.obsarex.vdr.model.UserDiskViewerConfigModel;
import jp.co.obsarex.vdr.model.VDRConfigStatusModel;
import jp.co.obsarex.vdr.model.VDRModelManager;
import jp.co.obsarex.vdr.model.VLCModel;
import jp.co.obsarex.vdr.model.ViewerConfigStatusModel;
import jp.co.obsarex.vdr.model.miccheck.MICCheck;
import jp.co.obsarex.vdr.model.multimedia.AudioPlayer;
import jp.co.obsarex.vdr.model.multimedia.EcdisPlayer;
import jp.co.obsarex.vdr.model.multimedia.RadarImagePlayer;
import jp.co.obsarex.vdr.model.serialoutput.SerialOutputPersistentManager;
import jp.co.obsarex.vdr.net.CommunicatorAdapter;
import jp.co.obsarex.vdr.net.FileTransporter;
import jp.co.obsarex.vdr.net.SwitchingGNPCommunicator;
import jp.co.obsarex.vdr.net.VDRProtocolDefine;
import jp.co.obsarex.vdr.net.VDRSession;
import jp.co.obsarex.vdr.net.VDRTopic;
import jp.co.obsarex.vdr.net.VDRTopicSubscriber;
import jp.co.obsarex.vdr.source.VDRDataSource;
import jp.co.obsarex.vdr.ui.GUIParts;
import jp.co.obsarex.vdr.ui.viewer.ConfigurationForm;
import jp.co.obsarex.vdr.ui.viewer.VDRConfigModeManager;
import jp.co.obsarex.vdr.ui.viewer.VDRViewer;
import jp.co.obsarex.vdr.useralert.AlertManager;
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

public class VDRViewerApp {
	
	private static final Logger LOGGER = Logger.getLogger(VDRViewerApp.class);

	/**
	 * Project name handed to DortavanEnv.initialize in main; start-up exits with status 1 if that
	 * call fails.
	 */
	private static final String project = "obsarex.vdr";

	/**
	 * Key prefix marking playback-only overrides: main copies each "playback-X" value to the key
	 * "X" in the playback property set.
	 */
	private static final String prefix = "playback-";
	
	/**
	 * Main data communicator built from the live properties; every model, the source connector,
	 * the source player, the service agent and the certification agent share it, and it is
	 * registered in VDRSystem.
	 */
	private final SwitchingGNPCommunicator communicator;
	
	private final SourceConnector sourceConnector;
	
	private final SourcePlayer sourcePlayer;
	
	private final DServiceAgent serviceAgent;
	
	private final SourceAgent sourceAgent;
	
	private final BackupAgent backupAgent;
	
	private final VDRModelManager modelManager;
	
	private final RadarImagePlayer radarImagePlayer;
	
	private final AudioPlayer audioPlayer;
	
	private final EcdisPlayer ecdisPlayer;

	private final VDRDecoderManager decoderManager;
	
	/**
	 * Its config flag is false while the ticker runs and true after stopTicker.
	 */
	private ConfigurationForm actionForm = new ConfigurationForm();
	
	/**
	 * Loaded from version.properties on the class path; left empty if the loader or the resource
	 * is not found.
	 */
	private final Properties versionProp;

	private final FileTransporter ftp;

	/**
	 * Written on the Swing event thread by the start-check subscriber and polled by startViewer on
	 * the main thread, hence volatile; once true it releases startViewer's loop.
	 */
	private volatile boolean receiveFlag = false;

	/**
	 * Created first in the constructor because the start-check subscriber calls setStatusOfReceive
	 * on it; startViewer runs it on its own thread and polls isTimeout.
	 */
	private final StartTimetCheckRunner runner;

	/**
	 * Carries only the start-check session and is the one link stopped by ViewerExitListener when
	 * the viewer exits.
	 */
	private final DGNPCommunicator managementCommunicator;

	/**
	 * Second SwitchingGNPCommunicator over the live properties; this class creates it but does not
	 * start it, and hands it out through getBackupCommunicator.
	 */
	private final SwitchingGNPCommunicator BackupCommunicator;
	
	/**
	 * Stays "Live" until setSourceType changes it.
	 */
	private String sourceType = "Live";
	
	private boolean isDirect = false;

	private String vdrVersionInfo = "";
	
	/**
	 * Null until startViewer receives the start signal and builds the viewer.
	 */
	private VDRViewer viewer;
	
	/**
	 * Reset to null whenever the source connector reports a disconnect.
	 */
	private byte[] sentenceInformation = null;
	
	static {
        // Enable the system logger
        SystemLogger.enableLogger();
        // Initialize the Win32 serial port driver
		Win32Driver w32Driver = new Win32Driver();
        // Runs once at class load, before main, so the logger and the Win32 serial driver are
        // ready before any property or communicator is set up.
        w32Driver.initialize();
	}

	public static void main(String[] args) {
		
		// System properties and each command-line argument are logged only when INFO is enabled.
		if(LOGGER.isInfoEnabled()) {
			LOGGER.info("######################### VDRViewer Start #########################");
			LOGGER.info(JREVersionChecker.getAllSystemProperties());
			
			int argsLength = args.length;
			for(int argsIdx=0; argsIdx<argsLength; argsIdx++) {
				if(LOGGER.isInfoEnabled()) {
					LOGGER.info("Args["+argsIdx+"]:"+args[argsIdx]);
				}
			}
		}

		Properties startProp = new Properties();

		// args[0] names the file from which CurrentPathUtil resolves the current data path.
		// Without arguments, startProp stays empty, no current path is set, and start-up continues
		// with the system properties alone.
		if (0 < args.length && null != args[0]){
			// get property file	
			String path = CurrentPathUtil.getInstance().getCurrentPathFromFile(args[0]);
			if (null == path){
				//could not read current.ini
				LOGGER.fatal("################## can't read current.ini ##############");
				// A null path means the path file could not be read, so start-up stops with status
				// 1.
				System.exit(1);
			}
			if (LOGGER.isInfoEnabled()) {
				LOGGER.info("current data path --> " + path);
			}
			String viewerDefault = VDRSystem.getProperties().getProperty("ViewerDefault");
			File  currentData = new File(path);
			File defaultData = new File(viewerDefault);
			// The ViewerDefault directory is the template for the data directory, so if it is
			// absent the operator is told to reinstall and the process ends with status 1.
			if(currentData == null || defaultData == null || !defaultData.exists()){
				//Viewer Config directory could not exists.Viewer close.
				LOGGER.fatal("Viewer Config directory could not exists.Viewer close.");
				JOptionPane.showMessageDialog(null, "[OPERATION] Please reinstall viewer software.",
						"Error", JOptionPane.ERROR_MESSAGE);
				System.exit(1);
			}
			// Set the current path
			VDRSystem.setCurrentPath(path);
			
			/* check the current data directory
			 * if it is not valid, copy the default viewer config into it
			 */
			if(!VDRSystem.validateCurrentDirStatus(currentData)){
				// Repairs the current data directory from the template before vdrViewer.ini is
				// read from it; the order matters because the ini file lives in that directory.
				VDRSystem.copyDirectory(defaultData,currentData);	
			}
			
			// Load the configuration file    
			loadConfigFile(new File(path,"vdrViewer.ini"),startProp);
		
		} else {
			LOGGER.error("Please specify the configuration file.");
		}
		
		// Time zone settings
		VDRSystem.setupTimeZone();
		
		// Set the look and feel of the GUI to match the system
		try {
			// Failure to apply the system look and feel only logs a warning, and Swing keeps its
			// default.
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (Exception e) {
			LOGGER.warn(e, e);
		}

		// Merge the properties
		Properties liveProp = VDRSystem.getProperties();
		// Settings from vdrViewer.ini override entries with the same key in the system properties;
		// the result is the live property set.
		liveProp.putAll(startProp);

		// Make properties for playback
		int prefixLen = prefix.length();
		// The clone makes the playback set start as a full copy of the live set. Each prefixed
		// value is then also stored under the unprefixed key: for example, playback-host=A puts
		// host=A into the playback set only, and the prefixed key stays. Iterating liveProp while
		// writing to the clone avoids changing the map being iterated.
		Properties playbackProp = (Properties)liveProp.clone();
		for(Object keyObj : liveProp.keySet()) {
			String key = keyObj.toString();
			if(key.startsWith(prefix)) {
				String value = playbackProp.getProperty(key);
				playbackProp.put(key.substring(prefixLen), value);
			}
		}

		GUIParts.initialize();
		
		try {
			DortavanEnv.initialize(project);
		}catch(Exception e) {
			LOGGER.fatal("DortavanEnv initialize failed",e);
			System.exit(1);
		}

		/*
		 * Delete the extraction folder on each start
		 */
		File extractSaveFile = new File(VDRSystem.getProperties().getProperty("extractSavePath")).getAbsoluteFile();
		// Clears the extraction folder at each start. Plain files directly inside it are deleted
		// one by one, then the folder itself; a failed delete, such as a subfolder that still has
		// content, is only logged. listFiles returns null when the folder does not exist, which
		// skips the loop.
		if(extractSaveFile != null){
			/*
			 * 1.temporary file delete
			 */
			File [] fileList = extractSaveFile.listFiles();
			if (fileList != null) {
				int fileSize = fileList.length;
				for (int fileCount = 0; fileCount < fileSize; fileCount++) {
					if (fileList[fileCount] != null) {
						if(!fileList[fileCount].delete()){
							LOGGER.warn("File delete error. : "+fileList[fileCount].getAbsolutePath());
						}
					}
				}
			}

			/*
			 * 2.temporary folder delete
			 */
			if(!extractSaveFile.delete()){
				LOGGER.warn("Folder delete error. : "+extractSaveFile.getAbsolutePath());
			}
		}

		// Resets ConningHandler to NORMAL before any model or viewer is built.
		ConningHandler.setState(ConningHandler.NORMAL);
		
		// Start
		try {
			// The constructor wires everything. The ticker starts before startViewer, which blocks
			// this thread until the viewer opens or the start check times out.
			VDRViewerApp playbackApp = new VDRViewerApp(liveProp,playbackProp);
			
			// Start ticker
			playbackApp.startTicker();
			
			// Start viewer
			playbackApp.startViewer();
		} catch (FileNotFoundException e) {
			// A FileNotFoundException while building the app ends the process with status 0, not
			// 1.
			System.exit(0);
		}
	
	}
	
	/**
	 * Starts the start-check runner thread, then polls once a second. When receiveFlag is set, the
	 * viewer is built with this app, gets an exit listener and starts. When the runner reports a
	 * timeout first, the operator is told to restart and the process exits with status 1.
	 * receiveFlag is checked before isTimeout, so a signal seen in the same pass wins.
	 */
	private void startViewer(){
		
		//start up
		new Thread(runner).start();

		while(true){
			/*
			 * viewer start message received
			 */
			if(receiveFlag){

				viewer = new VDRViewer(this);
				viewer.addVDRExitListener(new ViewerExitListener());
				viewer.start();
				break;
			}else{
				if(runner.isTimeout()){
					/*
					 * if it is time-out, notify error to operator
					 */
					JFrame f = new JFrame();
					f.setVisible(true);
					f.dispose();
					JOptionPane.showMessageDialog(null, "[OPERATION] Please restart the computer.",
							"Error", JOptionPane.ERROR_MESSAGE);
					System.exit(1);
					break;
				}else{
					try {
						// An interrupt only cuts the wait short; the loop keeps polling.
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						//nothing to do
					}
				}
			}
		}
	}
	
	/**
	 * Loads key=value pairs into startProp. A missing or unreadable file is logged and not
	 * rethrown, leaving startProp with whatever was read, and the stream is closed in every case.
	 */
	private static void loadConfigFile(File path,Properties startProp) {
		
		// Load the properties from the file
		FileInputStream propStream = null;
		try {
			propStream = new FileInputStream(path);
			startProp.load(propStream);
		} catch (FileNotFoundException e) {
			LOGGER.error("The file of the specified path name doesn't exist.",e);
		} catch (IOException e) {
			LOGGER.error("Failure of I/O processing.",e);
		} finally {
			if(null != propStream){
				try {
					propStream.close();
				} catch (IOException e) { LOGGER.warn(e, e); }
			}
		}
		
		if(LOGGER.isInfoEnabled()) {
			Set<Map.Entry<Object,Object>> entries = startProp.entrySet();
			for(Map.Entry<Object,Object> entry : entries) {
				LOGGER.info(entry.getKey() + " : " + entry.getValue());
			}
		}
	}

	/**
	 * Order matters here. The runner must exist before the start-check subscriber can reach it,
	 * and the issue logger must be in VDRSystem before listeners are attached to it. The play
	 * listener reads radarImagePlayer and the audio play connector only when an event fires, so
	 * both must be set by then. An IOException while loading version information aborts
	 * construction with a RuntimeException.
	 */
	private VDRViewerApp(final Properties liveProp, final Properties playbackProp)
		throws FileNotFoundException {
		
		runner = new StartTimetCheckRunner();
		
		// Setup the communication services
		playbackProp.put("max-connect-trials", "-1");
		playbackProp.put("max-reconnect-trials", "-1");
		
		managementCommunicator = createLocalCommunicator(playbackProp, Logger.getLogger("DORTAVAN.mng"));
		DGNPCommunicator localCommunicator = createLocalCommunicator(playbackProp, Logger.getLogger("DORTAVAN.local"));

		// Boolean.valueOf yields false for a missing or non-"true" value, so echo tracing stays
		// off unless logFlag is set.
		final boolean logFlag
			= Boolean.valueOf(VDRSystem.getProperties().getProperty("logFlag")).booleanValue();
		if(logFlag) {
			// Only echo events are printed to standard output, tagged [LOCAL]; the other callbacks
			// are empty.
			managementCommunicator.addAdmSessionListener(new GNPAdmSessionListener() {
				@Override public void adminMessageArrived(int messageSec, String message) {}
				@Override public void applicationServerChanged(int serverId) {}
				@Override public void applicationServerDowned(int serverId) {}
				@Override public void applicationServerUp(int serverId) {}
				@Override public void helloReceived(GNPIssue hello) {}
				@Override public void helloReplyReceived(GNPIssue helloReply) {}
				@Override
				public void echoReceived(GNPIssue echo) {
					System.out.println("[LOCAL] *** " + new Date() + " echoReceived..." + echo);
				}
				@Override
				public void echoReplyReceived(GNPIssue echoReply) {
					System.out.println("[LOCAL] *** " + new Date() + " echoReplyReceived..." + echoReply);
				}
				@Override
				public void echoReplySent() {
					System.out.println("[LOCAL] *** " + new Date() + " echoReplySent");
				}
				@Override public void echoReplyTimeout() {
					System.out.println("[LOCAL] *** " + new Date() + " echoReplyTimeout");
				}
				@Override public void echoSent() {
					System.out.println("[LOCAL] *** " + new Date() + " echoSent");
				}
				@Override public void helloReplySent() {}
				@Override public void helloReplyTimeout() {}
				@Override public void helloSent() {}
			});
		}
		
		// Each time the management link comes up, a fresh session subscribes to the VIEWER_START
		// topic and flushes the subscription.
		managementCommunicator.addCommunicatorListener(new CommunicatorAdapter() {
			@Override
			public void communicatorLive() {
				final VDRSession session = new VDRSession();
				VDRViewerApp.this.managementCommunicator.addSession(session);
				final VDRTopic viewerStartCheck = new VDRTopic(3, 12,
						VDRProtocolDefine.VIEWER_START, (byte) 5, null, createStartCheckSubscriber(session));
				session.subscribeTopic(viewerStartCheck.createTopicKey(),
						viewerStartCheck);
				session.flush();
			}
			
			private GNPTopicSubscriber createStartCheckSubscriber(final VDRSession session) {
				return new VDRTopicSubscriber() {
					@Override
					protected void receiveArray(GNPData[] dataArray) {
						// An empty reply returns before the try, so neither the runner nor
						// receiveFlag is set and the session is left open. The start check then
						// depends on a later delivery or ends in timeout.
						if(dataArray.length == 0){
							LOGGER.error("array's length is "+dataArray.length +".");
							return;
						}
						final int result;
						try {
							// The first value is the boot count. If the conversion throws, the
							// runner is not marked, but the finally block still releases the
							// session.
							result = Dortavan.obj2num(dataArray[0].getValue()).intValue();
							if (LOGGER.isInfoEnabled()) {
								LOGGER.info("VDRViewer boot count : "+result);
							}
							// The runner is marked before the Swing task runs, so it records the
							// reply even though receiveFlag is set later on the event thread.
							runner.setStatusOfReceive(true);
							SwingUtilities.invokeLater(new Runnable(){
								@Override
								public void run(){
									// A count above 1, for example 2, shows the "already running"
									// error and exits with status 0 before receiveFlag is set. A
									// count of 1 or less lets startViewer proceed.
									if(1 < result){
										JFrame f = new JFrame();
										f.setVisible(true);
										f.dispose();
										JOptionPane.showMessageDialog(null, "LivePlayer has already running.", "Error",
												JOptionPane.ERROR_MESSAGE);
										System.exit(0);
									}
									receiveFlag = true;
								}
							});
						} finally {
							// A closable session is closed; otherwise it is hung and removed from
							// the communicator, so after a delivery the check does not stay
							// subscribed.
							if(session.isClosable()) {
								session.close();
								if (LOGGER.isInfoEnabled()) {
									LOGGER.info("session close");
								}
							} else {
								session.hang();
								VDRViewerApp.this.managementCommunicator.removeSession(session);
							}
						}
					}
				};
			}
		});
		managementCommunicator.start();

		// The local communicator is registered in VDRSystem before it starts; the polling
		// communicator below follows the same pattern with its own logger.
		VDRSystem.setLocalCommunicator(localCommunicator);
		localCommunicator.start();
		
		DGNPCommunicator pollingCommunicator = createLocalCommunicator(playbackProp, Logger.getLogger("DORTAVAN.pooling"));
		VDRSystem.setPollingCommunicator(pollingCommunicator);
		pollingCommunicator.start();
		
		// SourceAgent uses the local link. BackupAgent gets its own clone of the live set, so
		// later changes to liveProp do not reach it.
		sourceAgent = new SourceAgent(localCommunicator);
		backupAgent = new BackupAgent((Properties)liveProp.clone());
		
		// Main live communicator; this constructor does not start it.
		communicator = new SwitchingGNPCommunicator(
				new LogWriter(Logger.getLogger("DORTAVAN.live")),
				liveProp);
		
		if(logFlag) {
			// Same echo tracing as above, on the live communicator's delegator and without the
			// [LOCAL] tag.
			communicator.getDelegator().addAdmSessionListener(new GNPAdmSessionListener() {
				@Override public void adminMessageArrived(int messageSec, String message) {}
				@Override public void applicationServerChanged(int appServerId) {}
				@Override public void applicationServerDowned(int appServerId) {}
				@Override public void applicationServerUp(int appServerId) {}
				@Override
				public void echoReceived(GNPIssue echo) {
					System.out.println("*** " + new Date() + " echoReceived..." + echo);
				}
				@Override
				public void echoReplyReceived(GNPIssue echoReply) {
					System.out.println("*** " + new Date() + " echoReplyReceived..." + echoReply);
				}
				@Override
				public void echoReplySent() {
					System.out.println("*** " + new Date() + " echoReplySent");
				}
				@Override
				public void echoReplyTimeout() {
					System.out.println("*** " + new Date() + " echoReplyTimeout");
				}
				@Override
				public void echoSent() {
					System.out.println("*** " + new Date() + " echoSent");
				}
				@Override public void helloReceived(GNPIssue hello) {}
				@Override public void helloReplyReceived(GNPIssue helloReply) {}
				@Override public void helloReplySent() {}
				@Override public void helloReplyTimeout() {}
				@Override public void helloSent() {}
			});
		}
		
		ftp = new FileTransporter(liveProp);
		VDRSystem.setFileTransporter(ftp);
		// The registered config manager and the initial one below are two separate instances over
		// the same communicator and file transporter.
		VDRSystem.setConfigManager(new VDRConfigManager(communicator, ftp));
		
		// The initial setting that is empty should be imported
		VDRConfigManager configMgr = new VDRConfigManager(communicator, ftp);
		String configFileName = VDRSystem.getProperties().getProperty("Empty_config_file_path");
		File configFile = new File(configFileName);
		try {
			configMgr.importConfig(configFile);
		} catch (IOException e) {
			LOGGER.warn(e, e);
		} catch (SAXException e) {
			LOGGER.warn(e, e);
		}
		VDRSystem.setInitialConfigManager(configMgr);

		// All models share the live communicator. VDRModelManager receives them together with this
		// app, and the listeners below start, end or reset collection by group: connect-event
		// driven or play-event driven.
		AbstractVDRModel[] models = new AbstractVDRModel[]{
				new AnalogModel(communicator),
				new DigitalModel(communicator),
				new SerialModel(communicator),
				new LEDStatus(communicator),
				new PowerStatus(communicator),
				new RapStatus(communicator),
				new EventModel(communicator),
				new EventHistorySearchModel(communicator),
				new AlertModel(communicator),
				new AlertHistorySearchModel(communicator),
				new PlayTime(communicator),
				new LocalTime(communicator),
				new SerialHistoryModel(communicator),
				new AISEventModel(communicator),
				new LongTermDeviceViewerConfigModel(communicator),
				new FixedDRUViewerConfigModel(communicator),
				new FloatDRUViewerConfigModel(communicator),
				new UserDiskViewerConfigModel(communicator),
				new CFViewerConfigModel(communicator),
				new ViewerConfigStatusModel(communicator),
				new SensorModel(communicator),
				new SensorHistoryModel(communicator),
				new AMSModel(communicator),
				new AMSHistoryModel(communicator),
				new AckAlertModel(communicator),
				new NoAckAlertModel(communicator),
				new ImageRecordSettingConfigModel(communicator),
				new JBModel(communicator),
				new GPSModel(communicator),
				new NetworkModel(communicator),
				new MICCheck(communicator),
				new AlertStatusModel(communicator),
				new SystemConfigModel(communicator),
				new FixedDRUConfigModel(communicator),
				new FloatDRUConfigModel(communicator),
				new LongTermDeviceConfigModel(communicator),
				new CFConfigModel(communicator),
				new VDRConfigStatusModel(communicator),
				new SAModel(communicator),
				new VLCModel(communicator),
				new ImageInterfaceModel(communicator),
				new AudioBoardModel(communicator)
		};
		modelManager = new VDRModelManager(this,models);
		
		audioPlayer = new AudioPlayer();
		
		decoderManager = new VDRDecoderManager(liveProp);
		
		ecdisPlayer = new EcdisPlayer();
		
		serviceAgent = new DServiceAgent(communicator);
		
		sourceConnector = new SourceConnector(communicator, liveProp, playbackProp);
		VDRSystem.setSourceConnector(sourceConnector);
		// A connection starts the connect-driven models. A disconnection first drops the stored
		// sentence information, then stops those models and resets them.
		sourceConnector.addConnectionListener(new SourceConnectionListener() {
			@Override
			public void connected(VDRDataSource connection) {
				modelManager.startCollect(AbstractVDRModel.CONNECT_EVENT_DRIVEN_MODEL);
			}
			@Override
			public void disconnected(VDRDataSource connection) {
				setSentenceInformation(null);
				modelManager.endCollect(AbstractVDRModel.CONNECT_EVENT_DRIVEN_MODEL);
				modelManager.initialize(AbstractVDRModel.CONNECT_EVENT_DRIVEN_MODEL);
			}
		});

		sourcePlayer = new SourcePlayer(communicator, sourceConnector);
		sourcePlayer.addPlayEventListener(new PlayEventListener() {
			// Seeded from the player's state when the listener is created; it records whether the
			// last event was a pause.
			boolean paused = sourcePlayer.isPaused();
			@Override
			public void paused() {
				// On pause, collection of play-driven models is ended only for a live source; for
				// other sources it is not ended here. Audio, radar and ECDIS output stop in both
				// cases.
				if(VDRSystem.getSourceConnector().getConnectSource().isLive()) {
					modelManager.endCollect(AbstractVDRModel.PLAY_EVENT_DRIVEN_MODEL);
				}
				VDRSystem.getAudioPlayConnector().stop();
				radarImagePlayer.stop();
				ecdisPlayer.stop();
				paused = true;
			}
			@Override
			public void played(ImmutableDate time) {
				// Collection is started unless this play resumes a pause on a non-live source,
				// where it was never ended. With a playback source, pause then play leaves
				// collection untouched; with a live source, pause ends it and play starts it
				// again.
				if(!paused || VDRSystem.getSourceConnector().getConnectSource().isLive()) {
					modelManager.startCollect(AbstractVDRModel.PLAY_EVENT_DRIVEN_MODEL);
				}
				paused = false;
			}
			@Override
			public void stopped() {
				// Stop ends and resets the play-driven models, stops audio, stops and resets both
				// image players, and clears the pause state.
				modelManager.endCollect(AbstractVDRModel.PLAY_EVENT_DRIVEN_MODEL);
				modelManager.initialize(AbstractVDRModel.PLAY_EVENT_DRIVEN_MODEL);
				VDRSystem.getAudioPlayConnector().stop();
				radarImagePlayer.stop();
				radarImagePlayer.initializeModel();
				ecdisPlayer.stop();
				ecdisPlayer.initializeModel();
				paused = false;
			}
		});
		VDRSystem.setSourcePlayer(sourcePlayer);

		// Assigned after the play listener that uses it; the listener reads it through the
		// enclosing instance only when an event fires.
		radarImagePlayer = new RadarImagePlayer();
		
		CertificationAgent certigicationAgent = new CertificationAgent(communicator, liveProp, playbackProp, sourceConnector, sourcePlayer);
		
		VDRSystem.setCommunicator(communicator);
		VDRSystem.setCertificationAgent(certigicationAgent);
		VDRSystem.setDecoderManager(decoderManager);
		VDRSystem.setConfigModeManager(new VDRConfigModeManager());
		// The issue logger is registered here before the lines below attach it as a listener to
		// the audio connector, live communicator, radar player and ECDIS player.
		VDRSystem.setIssueLogger(new VDRIssueLogger());
		
		VDRSystem.setAudioPlayConnector(new AudioPlayConnector(audioPlayer));
		VDRSystem.getAudioPlayConnector().addAudioStatusListener(VDRSystem.getIssueLogger());
		
		VDRSystem.setModelManager(modelManager);
		VDRSystem.getCommunicator().addIssueListener(VDRSystem.getIssueLogger());
		VDRSystem.setDecodeAgent(new SerialDecodeAgent());
		
		VDRSystem.setRadarPlayer(radarImagePlayer);
		VDRSystem.getRadarPlayer().addRadarEventListener(VDRSystem.getIssueLogger());
		
		VDRSystem.setEcdisPlayer(ecdisPlayer);
		VDRSystem.getEcdisPlayer().addEcdisEventListener(VDRSystem.getIssueLogger());

		//-------------- initialize alert manager
		// get user alert file name
		String fName = liveProp.getProperty("user_define_alarm_filename",
				"/userAlarm.xml");
		// get current data path
		String path = VDRSystem.getCurrentPath();
		// Without a current path (no start argument), user alerts are not loaded. Otherwise the
		// file name is appended to the path as is: for example, /opt/data with the default gives
		// /opt/data/userAlarm.xml.
		if (null != path){
			// full path
			String userAlertFName = path + fName;
			// get alert manager
			AlertManager alertManager = VDRSystem.getAlertManager();
			// set file name,initialize
			alertManager.setUserAlertFileName(userAlertFName);
			//user definition alert load
			alertManager.loadUserAlert();
		} else {
			LOGGER.warn("It doesn't set current data path!");
		}
		
		SerialOutputPersistentManager.getInstance().initialize(liveProp);

		// get the version information
		versionProp = new Properties();
		ClassLoader loader = this.getClass().getClassLoader();
		
		InputStream propStream = null;
		
		if(null != loader){
			// version.properties is read from the class path. If the loader or the resource is
			// missing, versionProp stays empty and the start log below prints null for version and
			// build date.
			propStream = loader.getResourceAsStream("jp/co/obsarex/vdr/version.properties");
		}else{
			LOGGER.error("Cannot get resource. Do nothing.");
		}
		
		try {
			if(null != propStream){
				versionProp.load(propStream);
			}
		} catch (IOException e1) {
			LOGGER.error("Exception Occured when loading version information!",e1);
			// A read error aborts construction, while a close error is ignored.
			throw new RuntimeException(e1);
		} finally {
			try {
				if(null != propStream){
					propStream.close();
				}
			} catch (IOException e2) { }
		}

		BackupCommunicator = new SwitchingGNPCommunicator(
				new LogWriter(Logger.getLogger("backup-state")),
				liveProp);
		
		// Do debugging
		if(VDRUtils.isDebugMode()) {
			// LPDebug runs against the live communicator only in debug mode.
			new LPDebug(communicator).execute();
		}

		// Write the start log of viewer
		String version = versionProp.getProperty("viewer.version");
		String buildDate = versionProp.getProperty("built-Date");
		// Logged at WARN, so the start line appears even when INFO is off.
		LOGGER.warn("[NORMAL]Live Player V5 start! version(" +version+" "+buildDate+")");	
	}
	
	/**
	 * Start the ticker
	 */
	public void startTicker() {
		
		// The period 300 and the values in once are passed to Ticker unchanged; the debug line
		// echoes them as Start ticker[300,[4:8:12]].
		int[] once = {4,8,12};
		
		if(LOGGER.isDebugEnabled()) {
			LOGGER.debug("Start ticker[300,["+once[0]+":"+once[1]+":"+once[2]+"]]");
		}
		Ticker.start(300,once);
		// Cleared while the ticker runs; stopTicker stops the ticker and sets the flag again.
		actionForm.setConfigFlag(false);
	}
	
	/**
	 * Stop the ticker
	 */
	public void stopTicker() {
		
		Ticker.stop();
		actionForm.setConfigFlag(true);
	}
	
	public ConfigurationForm getForm() {
		return actionForm;
	}
	
	public SourceConnector getSourceConnector() {
		return sourceConnector;
	}
	
	public SourcePlayer getSourcePlayer() {
		return sourcePlayer;
	}
	
	public DServiceAgent getServiceAgent() {
		return serviceAgent;
	}
	
	public SourceAgent getSourceAgent() {
		return sourceAgent;
	}
	
	public BackupAgent getBackupAgent() {
		return backupAgent;
	}
	
	public VDRModelManager getModelManager() {
		return modelManager;
	}
	
	public RadarImagePlayer getRadarImagePlayer() {
		return radarImagePlayer;
	}
	
	public AudioPlayer getAudioPlayer() {
		return audioPlayer;
	}
	
	public EcdisPlayer getEcdisPlayer() {
		return ecdisPlayer;
	}

	public VDRDecoderManager getDecoderManager() {
		return decoderManager;
	}
	
	public Properties getVersionProp() {
		return versionProp;
	}
	
	public FileTransporter getFtp() {
		return ftp;
	}
	
	public class ViewerExitListener implements VDRExitListener{
		
		/**
		 * Only the management communicator is stopped. Any Throwable is logged at WARN and not
		 * rethrown.
		 */
		public void exitVDR() {
			try {
				managementCommunicator.stop();
				if(LOGGER.isTraceEnabled()) {
					LOGGER.trace("managementCommunicator end");
				}
			} catch(Throwable t) {
				LOGGER.warn(t, t);
			}
		}
	}
	
	public SwitchingGNPCommunicator getCommunicator(){
		return communicator;
	}
	
	public SwitchingGNPCommunicator getBackupCommunicator(){
		return BackupCommunicator;
	}
	
	private DGNPCommunicator createLocalCommunicator(Properties prop, Logger logger){
		// Each call builds a new VDRCommunicator with its own logger, so the management, local and
		// polling links are three separate instances over the playback set.
		return new VDRCommunicator(new LogWriter(logger),prop);
	}
	
	/**
	 * set the data source type.
	 * 
	 * @param sourceType data source type.
	 */
	public void setSourceType(String sourceType){
		this.sourceType = sourceType;
	}
	
	/**
	 * return the data source type.
	 * 
	 * @return data source type.
	 */
	public String getSourceType(){
		return sourceType;
	}

	/**
	 * set flag of direct connection mode.
	 * 
	 * @param isDirect flag of direct connection mode.
	 */
	public void setDirect(boolean isDirect){
		this.isDirect = isDirect;
	}
	
	/**
	 * return direct connection mode
	 * 
	 * @return direct connection mode
	 */
	public boolean isDirect(){
		return this.isDirect;
	}

	/**
	 * It returns the version information of VDR device.
	 * 
	 * @return VDR device version information
	 */
	public String getVdrVersionInfo() {
		return vdrVersionInfo;
	}

	/**
	 * Set the version information of VDR device.
	 * 
	 * @param vdrVersionInfo VDR device Version information
	 */
	public void setVdrVersionInfo(String vdrVersionInfo) {
		this.vdrVersionInfo = vdrVersionInfo;
	}
	
	/**
	 * Returns viewer
	 * 
	 * @return viewer
	 */
	public VDRViewer getViewer() {
		return viewer;
	}

	/**
	 * Sets the sentence information.
	 * 
	 * @param sentenceInformation sentence information
	 */
	public void setSentenceInformation(byte[] sentenceInformation) {
		this.sentenceInformation = sentenceInformation;
	}
	
	/**
	 * Returns the sentence information.
	 * 
	 * @return sentence information
	 */
	public byte[] getSentenceInformation() {
		// Returns the stored array itself; it is null before any set and after a disconnect.
		return sentenceInformation;
	}

}
