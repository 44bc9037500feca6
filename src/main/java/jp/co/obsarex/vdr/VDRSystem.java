/*
 * Keeps one eagerly created instance that acts as a static registry for the application's shared
 * components and session values. These include the communicators, managers, agents, players and
 * file transporter, along with checksums, the client address and the delivery mode. Each component
 * accessor reads or writes a field of that instance, and every component except the alert manager
 * stays null until its setter stores one. Two property sets are kept: built-in defaults, created
 * lazily by getProperties, and user settings, loaded lazily from a file and rewritten in full on
 * each change. The static helpers check that a viewer configuration directory holds its required
 * files, copy files and directory trees, and read a version value or a PDF through the file
 * transporter. They also map recording-area ids to fixed entries, look for a running process in
 * tasklist output, and replace the JVM default timezone once while remembering the one replaced.
 */
package jp.co.obsarex.vdr;

import dortavan.net.client.DGNPCommunicator;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.nio.channels.FileChannel;
import java.util.Properties;
import java.util.TimeZone;
import java.util.zip.GZIPInputStream;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import jp.co.obsarex.vdr.conf.EquipmentConverter;
import jp.co.obsarex.vdr.conf.VDRConfigManager;
import jp.co.obsarex.vdr.conf.VLCUploader;
import jp.co.obsarex.vdr.controller.AudioPlayConnector;
import jp.co.obsarex.vdr.controller.CertificationAgent;
import jp.co.obsarex.vdr.controller.RecordingAreaAgent;
import jp.co.obsarex.vdr.controller.SoftwareHistoryAgent;
import jp.co.obsarex.vdr.controller.SourceConnector;
import jp.co.obsarex.vdr.controller.SourcePlayer;
import jp.co.obsarex.vdr.dataview.VDRIssueLogger;
import jp.co.obsarex.vdr.decoder.SerialDecodeAgent;
import jp.co.obsarex.vdr.decoder.VDRDecoderManager;
import jp.co.obsarex.vdr.model.VDRModelManager;
import jp.co.obsarex.vdr.model.multimedia.EcdisPlayer;
import jp.co.obsarex.vdr.model.multimedia.RadarImagePlayer;
import jp.co.obsarex.vdr.net.FileTransporter;
import jp.co.obsarex.vdr.net.SwitchingGNPCommunicator;
import jp.co.obsarex.vdr.source.LiveRemoteSettingRule;
import jp.co.obsarex.vdr.source.SaveAreaData;
import jp.co.obsarex.vdr.ui.maintenance.config.VersionContext;
import jp.co.obsarex.vdr.ui.maintenance.config.VersionConverter;
import jp.co.obsarex.vdr.ui.viewer.VDRConfigModeManager;
import jp.co.obsarex.vdr.useralert.AlertManager;
import jp.co.obsarex.vdr.util.FileUtil;
import jp.co.obsarex.vdr.util.IOUtils;

import org.apache.log4j.Logger;
import org.apache.tools.tar.TarEntry;
import org.apache.tools.tar.TarInputStream;
import org.xml.sax.SAXException;

/**
 * Holder of the application-wide components.
 * It is a Singleton.
 */
public class VDRSystem {
    /**
     * One logger serves the static helpers and the instance methods alike, so every message from
     * this class carries the same category.
     */
    private static final Logger LOGGER = Logger.getLogger(VDRSystem.class);

    /**
     * This text matches the start of the playback-server-hostname and playback-server-port keys
     * that createDefaultProperties fills.
     */
    private static final String prefix = "playback-";

    /**
     * These are keys used against the property sets; of them, only MICCHECK_MAX_COUNT gets a value
     * in this class, "99" in createDefaultProperties.
     */
    public final static String STATUS_TEXT_RELOAD_TIME = "Status_text_reload_time";
    public final static String STATUS_TEXT_FILE_NAME   = "Status_text_file_name";
    public final static String STATUS_TEXT_FILE_PATH   = "Status_text_file_path";
    public final static String MICCHECK_MAX_COUNT = "Miccheck_max_count";
    /**
     * Like the other paths here that begin with "./", this one is relative and resolves against
     * the working directory of the process.
     */
    public final static String SAVE_FOLDER = "./data/save";

    /**
     * timezone(Default) save container
     * The default timezone before setupTimeZone() replaced it.
     */
    private static TimeZone ORG_DEFAULT_TIMEZONE;

    /** The communicator used by components. */
    protected SwitchingGNPCommunicator communicator;

    /** localCommunicator  */
    protected DGNPCommunicator localCommunicator;
    /** pollingCommunicator */
    protected DGNPCommunicator pollingCommunicator;
    /** init-property value */
    protected Properties iniProperties;
    /** The issue logger. */
    protected VDRIssueLogger issueLogger;
    /** The alert manager. */
    protected AlertManager alertManager;
    /** The certification agent of user alert. */
    protected CertificationAgent certificationAgent;
    /** ModelManager */
    protected VDRModelManager modelManager;
    /** ConfigManager */
    protected VDRConfigManager configManager;

    /**
     * This is kept apart from configManager, and it stays null until setInitialConfigManager
     * stores a manager, so early callers of getInitialConfigManager get null.
     */
    protected VDRConfigManager initialConfigManager = null;
    /** DecoderManager **/
    protected VDRDecoderManager decoderManager;

    /** The config mode manager **/
    private VDRConfigModeManager configModeManager;

    /** The decode agent for serial output */
    protected SerialDecodeAgent decodeAgent;

    /** The software history agent for apply download*/
    protected SoftwareHistoryAgent softwareHistoryAgent;

    /** The current path */
    protected String currentPath;

    /** The equipment converter for operation GUI */
    private EquipmentConverter equipmentConverter;

    /**
     * This field and the source, radar, ECDIS and recording-area fields below are only stored and
     * returned by their static accessors; each one is null until its setter runs.
     */
    private AudioPlayConnector audioPlayConnector;

    private SourceConnector sourceConnector;

    private SourcePlayer sourcePlayer;

    private RadarImagePlayer radarPlayer;

    private EcdisPlayer ecdisPlayer;

    private RecordingAreaAgent recordingAreaAgent;

    /** VLC Upload FileTransporter Setting*/
    private VLCUploader vlcUploader = null;

    /** User properties loaded from USER_PROP_FILE */
    private Properties userProps;

    /**
     * This instance is built during class initialization, so the private constructor runs exactly
     * once. Static fields declared further down, such as the save-area entries, are set only after
     * the constructor has finished, and the constructor reads none of them.
     */
    protected static final VDRSystem singleton = new VDRSystem();

    /** Radar Image file name keys */
    public static final String RADAR_IMAGE_FILE_NAME = "Radar_image_file_name";

    /** Radar Image file path keys */
    public static final String RADAR_IMAGE_FILE_PATH = "Radar_image_file_path";

    /** image capture timeout keys */
    public static final String IMAGE_CAPTURE_TIMEOUT = "Image_capture_timeout";

    /** radar image capture timeout keys */
    public static final String RADAR_CAPTURE_TIMEOUT = "Radar_capture_timeout";

    /** empty config file path keys */
    public static final String EMPTY_CONFIG_FILE_PATH = "Empty_config_file_path";

    /**
     * createDefaultProperties stores "300000" as a string under this key and the backup and
     * restore keys below it; any parsing is left to the readers.
     */
    public static final String SOFTWARE_UPDATE_TIMEOUT = "software_update_timeout";

    public static final String SOFTWARE_BACKUP_TIMEOUT = "software_backup_timeout";

    public static final String SOFTWARE_RESTORE_TIMEOUT = "software_restore_timeout";

    /** equipment DB file path keys */
    public static final String EQUIPMENT_DB_FILEPATH = "equipment_db_file_path";
    /** decoder default value*/
    public static final String DEFAULT_DECODER_PATH = "./decoder";
    /** backup server port*/
    public static final String BACKUP_SERVER_PORT = "backup-server-port";
    /** System Information cycle */
    public static final String SYSTEM_INFO_CYCLE = "System_info_cycle";
    /** Multicast Address */
    public static final Object MULTICAST_ADDRESS = "multicast_address";

    /**
     * getUserProperties reads this file once and doSetUserProperty rewrites it in full; like the
     * other paths here it is relative to the working directory.
     */
    public static final String USER_PROP_FILE = "./.usersettings";
    /**
     * fillDefaultUserProperties sets this user-property key to "true", but only when
     * USER_PROP_FILE does not exist yet.
     */
    public static final String USER_PROP_SERIAL_PORT_WARN_DISP = "serial.port.warn.disp";
    /** backup-data min size(copyStream process) */
    public static final String BACKUP_MIN_SIZE = "backup_min_size";
    /**  Audio status monitoring interval*/
    public static final String AUDIO_STATUS_MONITORING_INTERVAL = "audio_status_monitoring_interval";
    /** XML outputFile upload path (Server Side) */
    public static final String VDR_XML_FILE_PATH_SERVER = "vdr_xml_file_path_server";
    /** xsd file path(Client) */
    public static final String VDR_XSD_FILE_PATH_CLIENT = "vdr_xsd_file_path_client";
    /** XML Schema check log path */
    public static final String XML_SCHEMA_LOG_FILE_PATH = "xml_schema_log_file_path";
    /** XML content check log path */
    public static final String XML_CONTENT_LOG_FILE_PATH = "xml_content_log_file_path";
    /** debug flag for XML content validate */
    public static final String XML_CONTENT_VALIDATION_DEBUG = "xml_content_validation_debug";
    /** Error message on audio setup when turning on Audio Source */
    public static final String AUDIO_SETUP_FAIL_MESSAGE = "audio_setup_fail_message";
    /** debug VDRlogger output directory */
    public static final String LOG_DIRECTORIES = "log_directories";
    /**
     * client temporary-save path for LogFile when downloading
     */
    public static final String ERR_LOG_TMP_PATH = "errorLogTmpPath";

    /**
     * server log collection flags
     */
    public static final String SERVER_LOG_COLLECTION = "serverLogCollection";

    /**
     * server log paths to collect
     */
    public static final String SERVER_LOG_PATH = "serverLogPath";
    /** Media-Control Apply timeout*/
    public static final String MEDIA_OPERATION_TIMEOUT = "media_operation_timeout";
    /** default-font-name */
    public static final String DEFAULT_FONT_NAME = "font_name_default";
    /** default-font-size */
    public static final String DEFAULT_FONT_SIZE = "font_size_default";
    /** numeric-data-display-font-size */
    public static final String NUMERIC_DATA_DISPLAY_FONT_SIZE = "font_size_numeric_data_display";
    /** Media management memorandum file path */
    public static final String MEDIA_MANAGEMENT_MEMO_FILE = "media_management_memo_file";
    /** AISMessageProperty.ini Path*/
    public static final String AIS_MSG_PROP_FILE = "ais_message_property_file";
    /** last connect hostname (IPaddress) */
    public static final String LATEST_CONNECTED_IPADDRESS_KEY  = "lastconnect-server-hostname";
    /** default viewer config path */
    public static final String VIEWER_DEFAULT_KEY  = "ViewerDefault";


    /** ViewerConfig File Name */
    public static final String LIVE_PLAYER_CONFIG_FILENAME  = "vdrViewer.ini";
    /** MaintenanceViewerConfig File Name */
    public static final String MAINTENANCE_VIEWER_CONFIG_FILENAME  = "vdrMaintenanceViewer.ini";

    /**
     * This text is used both as a property key and as that key's default value in
     * createDefaultProperties, so getProperty with it returns the same path until changed; the PDF
     * setting below works the same way.
     */
    public static final String AUTO_DOWNLOAD_SETTING = "./.auto-download-setting";

    public static final String PDF_AUTO_DOWNLOAD_SETTING = "./.pdf-download-setting";

    /** 付属データ表示機能_センテンスデータ設定ファイルの保存先 */
    public static final String SENTENCE_PATH_KEY = "sentenceDataInfoPath";

    /** 自動ダウンロード */
    public static final String AUTOMATIC_DOWNLOAD = "AutoMaticDownload";

    /** PDF自動ダウンロード */
    public static final String PDF_AUTOMATIC_DOWNLOAD = "PdfAutoMaticDownload";

    /** パケット送信回数 */
    public static final String PING_COUNT_KEY = "ping_count";

    /** Echo完了までの待ち時間 */
    public static final String PING_TIMEOUT_KEY = "ping_timeout";

    /** Echoサイズ */
    public static final String PING_SIZE_KEY = "ping_size";

    /** The file transporter. */
    private FileTransporter ftp;

    //NMEAオーディオ対応 接続先確認フラグ
    private boolean specialSettingEnable = false;

    /**
     * The constructor is private, so the singleton field holds the only instance. Only the alert
     * manager is built here, which is why getAlertManager returns an object from class load on
     * while the other component fields start out null.
     */
    private VDRSystem() {
        alertManager = new AlertManager();
    }

    /**
     * Creates the default properties
     * @return the properties
     */
    protected Properties createDefaultProperties() {
        // Every value put here is a String, because Properties.getProperty returns null for values
        // of any other type; readers parse the numbers themselves.
        Properties props = new Properties();

        props.put("server-hostname",       "localhost" );
        props.put(LATEST_CONNECTED_IPADDRESS_KEY,       "" );
        // This copies whatever server-hostname holds at this point, which is "localhost"; later
        // changes to server-hostname do not reach the playback host entry.
        props.put("playback-server-hostname",       props.get("server-hostname") );
        // The live and playback servers get different default ports, "24001" and "24002", so both
        // connections can be configured on one host.
        props.put("server-port",           "24001" );
        props.put("playback-server-port",  "24002" );
        props.put("communicator-name",     "DGNPCommunicator" );

        // The two trial counts and the interval are stored as plain strings; this method gives
        // them no meaning beyond their text.
        props.put("max-connect-trials",    "1" );

        props.put("max-reconnect-trials",  "0" );
        props.put("trial-interval",        "5000"  );

        props.put("io-loop-cycle",         "200"   );

        props.put("reply-hello-timeout",   "15000" );
        props.put("heartbeat-cycle",       "30000" );
        props.put("reply-echo-timeout",    "61000" );
        props.put("socket-SO_TIMEOUT",     "61000" );
        
        // The timeout, save-path and definition-file entries below are default strings; paths that
        // start with "/" are stored exactly as written, with no check that they exist.
        props.put("reboot_timeout",        "3000" );
        props.put("mictest_timeout",       "15000" );
        props.put("extractSavePath",       "./test");
        props.put("sentenceDataInfoPath",  "./config/ExtractSentenceDataInfo.ini");
        // serverLogCollection and serverLogPath each hold four comma-separated items, and readers
        // elsewhere are left to split them.
        props.put("serverLogCollection",   "1,1,1,0");
        props.put("serverLogPath",         "/var/tmp,/opt/vr/data/onlndb/config,/opt/VDR/i686-linux/setting/version,TBD");
        props.put("errorLogTmpPath",       "./trouble");
        props.put("SoftWareLogConfig", 	   "./config/SoftWareLogConfig.ini");
        props.put("ViewerDefault",        "./data/save/default");
        props.put("ViewerDefinition","/sheet/ViewerDefinition.xml");
        props.put("ConningDefinition","/conning/ConningDefinition.xml");
        props.put("DefaultConningPath","/conning/DefaultConningDefinition.xml");
        props.put("errlist_file_name", "/opt/vr/data/onlndb/errcode.xml");
        /** UserAlertConfig */
        props.put("UserAlertConfig", "./config/UserAlarmConfig.ini");
        // The decoder definition file names start with "/" and sit beside the "decoder" directory
        // entry below, which matches DEFAULT_DECODER_PATH.
        props.put("default_decode_filename","/decoder/DefaultDefineDecoder.xml");
        props.put("user_definel_decode_filename","/decoder/UserDefineDecoder.xml");
        props.put("decoder", "./decoder");
        props.put("temp","./temp");
        props.put("source-dialog", "./.dispsetting");
        props.put("ais-setting", "./.aissetting");
        props.put("backup-setting", "./.backupsetting");
        props.put("software_update_timeout", "300000");
        props.put("software_backup_timeout", "300000");
        props.put("software_restore_timeout", "300000");
        props.put("equipment_db_file_path", "./data/equipment.xml");
        props.put("Empty_config_file_path", "./data/empty_config.xml");
        props.put("combobox-test-file", "./.testSentenceHistory");
        // The constant keys used from here on are the public names declared in this class, so
        // callers can look the values up by the same constants.
        props.put(MICCHECK_MAX_COUNT,"99");
        props.put(BACKUP_SERVER_PORT,"24006");
        props.put(SYSTEM_INFO_CYCLE, "5000");
        // MULTICAST_ADDRESS is declared as Object but holds a String. put accepts it, and
        // getProperty(String) still finds the entry because keys are compared by value.
        props.put(MULTICAST_ADDRESS, "239.255.0.1");
        props.put(BACKUP_MIN_SIZE, "100");
        props.put(AUDIO_STATUS_MONITORING_INTERVAL, "1000");
        props.put(VDR_XML_FILE_PATH_SERVER, "/opt/vr/data/onlndb/config/configure.xml");
        props.put(VDR_XSD_FILE_PATH_CLIENT, "./config/configure.xsd");
        props.put(XML_SCHEMA_LOG_FILE_PATH, "./log/schema.txt");
        props.put(XML_CONTENT_LOG_FILE_PATH, "./log/content.txt");
        props.put(XML_CONTENT_VALIDATION_DEBUG, "false");
        props.put(LOG_DIRECTORIES, "./log");
        props.put(MEDIA_OPERATION_TIMEOUT, "120000");
        // Serialログ出力判定のためのキー
        props.put("logFlag", "false");
        // Serial出力設定のためのプロパティ
        props.put("serial_output_buffer", "8192");
        props.put("serial_output_timer", "1000");
        props.put("serial_output_count", "1");
        // 自動ダウンロード
        props.put(AUTO_DOWNLOAD_SETTING, "./.auto-download-setting");
        props.put(AUTOMATIC_DOWNLOAD, "true");
        // VLC_UPDATE_TIMEOUT and the RAP update keys are declared further down the class; as
        // compile-time constants they can already be used here.
        props.put(VLC_UPDATE_TIMEOUT, "300000");
        // PDF自動ダウンロード
        props.put(PDF_AUTO_DOWNLOAD_SETTING, "./.pdf-download-setting");
        props.put(PDF_AUTOMATIC_DOWNLOAD, "true");
        // Echoコマンドのデフォルト値
        props.put(PING_COUNT_KEY, "16");
        // PING_COUNT_KEY, PING_TIMEOUT_KEY and PING_SIZE_KEY get "16", "2000" and "1024" as their
        // defaults.
        props.put(PING_TIMEOUT_KEY, "2000");
        props.put(PING_SIZE_KEY, "1024");
        // Silent-Update Timeout
        props.put(RAP_UPDATE_SERVER_TIMEOUT, "20");
        // The client timeout and echo cycle join the server timeout above as the three
        // silent-update defaults, stored as the strings "20", "60" and "5".
        props.put(RAP_UPDATE_CLIENT_TIMEOUT, "60");
        props.put(RAP_UPDATE_ECHO_CYCLE, "5");

        // Each call returns a new, independent set; only getProperties keeps one.
        return props;
    }

    /**
     * The defaults are built on the first call, and that same live object is returned afterwards,
     * so a change made through any caller's reference is seen by every later caller.
     */
    public static Properties getProperties() {
        if (null == singleton.iniProperties) {
            singleton.iniProperties = singleton.createDefaultProperties();
        }

        return singleton.iniProperties;
    }

    /**
     * Gets the communicator.
     *
     * @return the communicator
     */
    public static SwitchingGNPCommunicator getCommunicator() {
        // This returns null until setCommunicator has stored a communicator.
        return singleton.communicator;
    }

    /**
     * Sets the communicator.
     *
     * @param aCommunicator the new communicator
     */
    public static void setCommunicator(final SwitchingGNPCommunicator aCommunicator) {
        // The new communicator is seen by later callers of getCommunicator, while code that kept
        // the earlier reference goes on using the earlier object.
        singleton.communicator = aCommunicator;
    }

    /**
     * localCommunicator
     * @return localCommunicator
     */
    public static DGNPCommunicator getLocalCommunicator() {
        return singleton.localCommunicator;
    }

    /**
     * Set localCommunicator
     * @param communicator localCommunicator
     */
    public static void setLocalCommunicator(final DGNPCommunicator communicator) {
        singleton.localCommunicator = communicator;
    }

    /**
     * Get pollingCommunicator
     * @return pollingCommunicator
     */
    public static DGNPCommunicator getPollingCommunicator() {
        return singleton.pollingCommunicator;
    }

    /**
     * Set PollingCommunicator
     * @param communicator PollingCommunicator
     */
    public static void setPollingCommunicator(final DGNPCommunicator communicator) {
        singleton.pollingCommunicator = communicator;
    }

    /**
     * Gets the certification agent of user alert.
     *
     * @return the certification agent of user alert
     */
    public static CertificationAgent getCertificationAgent() {
        // This returns null until setCertificationAgent runs, unlike the alert manager below.
        return singleton.certificationAgent;
    }

    /**
     * Sets the certification agent of user alert.
     *
     * @param aCertificationAgent the new certification agent of user alert
     */
    public static void setCertificationAgent(final CertificationAgent aCertificationAgent) {
        singleton.certificationAgent = aCertificationAgent;
    }

    /**
     * Gets the alert manager.
     *
     * @return the alert manager
     */
    public static AlertManager getAlertManager() {
        // No setter exists for this field, so this always returns the instance the constructor
        // created.
        return singleton.alertManager;
    }

    /**
     * Gets the issue logger.
     *
     * @return the issue logger
     */
    public static VDRIssueLogger getIssueLogger() {
        return singleton.issueLogger;
    }

    /**
     * Sets the issue logger.
     *
     * @param anIssueLogger the new issue logger
     */
    public static void setIssueLogger(final VDRIssueLogger anIssueLogger) {
        singleton.issueLogger = anIssueLogger;
    }

    /**
     * Sets model manager
     *
     * @param modelManager the model manager
     */
    public static void setModelManager(final VDRModelManager modelManager) {
        singleton.modelManager = modelManager;
    }

    /**
     * Gets the model manager.
     *
     * @return the model manager
     */
    public static VDRModelManager getModelManager() {
        return singleton.modelManager;
    }

    /**
     * Sets the configuration manager.
     *
     * @param configManager the new configuration manager
     */
    public static void setConfigManager(final VDRConfigManager configManager) {
        singleton.configManager = configManager;
    }

    /**
     * Gets the configuration manager.
     *
     * @return the configuration manager
     */
    public static VDRConfigManager getConfigManager() {
        return singleton.configManager;
    }

    /**
     * Sets the initial configuration manager.
     *
     * @param configManager the new initial configuration manager
     */
    public static void setInitialConfigManager(final VDRConfigManager configManager) {
        singleton.initialConfigManager = configManager;
    }

    /**
     * Gets the initial configuration manager.
     *
     * @return the initial configuration manager
     */
    public static VDRConfigManager getInitialConfigManager() {
        // The initial manager and the current manager are separate slots, and setting one leaves
        // the other unchanged.
        return singleton.initialConfigManager;
    }

    /**
     * getSoftwareHistoryAgent
     *
     * @return softwareHistory
     */
    public static SoftwareHistoryAgent getSoftwareHistoryAgent() {
        return singleton.softwareHistoryAgent;
    }

    /**
     * setSoftwareHistoryAgent
     *
     * @param softwareHistoryHandler softwareHistory
     */
    public static void setSoftwareHistoryAgent(final SoftwareHistoryAgent softwareHistoryHandler) {
        singleton.softwareHistoryAgent = softwareHistoryHandler;
    }

    /**
     * Gets the decode agent.
     *
     * @return decodeAgent serialEventManager
     */
    public static SerialDecodeAgent getDecodeAgent() {
        return singleton.decodeAgent;
    }

    /**
     * Sets the decode agent.
     *
     * @param decodeAgent SerialEventManager
     */
    public static void setDecodeAgent(final SerialDecodeAgent decodeAgent) {
        singleton.decodeAgent = decodeAgent;
    }

    /**
     * Gets current path
     *
     * @return current path
     */
    public static String getCurrentPath() {
        // This returns null until setCurrentPath is called; no path is ever derived here.
        return singleton.currentPath;
    }

    /**
     * Set current path
     *
     * @param currentPath currentPath
     */
    public static void setCurrentPath(String currentPath) {
        singleton.currentPath = currentPath;
    }

    /**
     * Get decoder manager
     * @return VDRDecoderManager
     */
    public static VDRDecoderManager getDecoderManager() {
        return singleton.decoderManager;
    }
     
    /**
     * Set DecoderManager
     *
     * @param decoderManager the decoder manager
     */
    public static void setDecoderManager(final VDRDecoderManager decoderManager) {
        singleton.decoderManager = decoderManager;
    }

    /**
     * Set config mode manager
     *
     * @param configModeManager configModeManager
     */
    public static void setConfigModeManager(VDRConfigModeManager configModeManager) {
        singleton.configModeManager = configModeManager;
    }

    /**
      * Get the config mode manager
      *
      * @return configModeManager
      */
    public static VDRConfigModeManager getConfigModeManager() {
        return singleton.configModeManager;
    }

    /**
     * Set EquipmentConverter
     *
     * @param equipmentConverter equipmentConverter
     */
    public static void setEquipmentConverter(EquipmentConverter equipmentConverter) {
        singleton.equipmentConverter = equipmentConverter;
    }

    /**
     * Get EquipmentConverter
     *
     * @return equipmentConverter
     */
    public static EquipmentConverter getEquipmentConverter() {
        return singleton.equipmentConverter;
    }

    /**
     * Get AudioPlayConnector
     *
     * @return audioPlayConnector
     */
    public static AudioPlayConnector getAudioPlayConnector() {
        return singleton.audioPlayConnector;
    }

    /**
     * Set AudioPlayConnector
     *
     * @param audioPlayConnector the audioPlayConnector
     */
    public static void setAudioPlayConnector(final AudioPlayConnector audioPlayConnector) {
        singleton.audioPlayConnector = audioPlayConnector;
    }

    /**
     * Gets the source connector.
     *
     * @return the source connector
     */
    public static SourceConnector getSourceConnector() {
        return singleton.sourceConnector;
    }

    /**
     * Sets the source connector.
     *
     * @param sourceConnector the new source connector
     */
    public static void setSourceConnector(final SourceConnector sourceConnector) {
        singleton.sourceConnector = sourceConnector;
    }

    /**
     * Sets the source player
     *
     * @param sourcePlayer THe sourcePlayer
     */
    public static void setSourcePlayer(final SourcePlayer sourcePlayer) {
        singleton.sourcePlayer = sourcePlayer;
    }

    /**
     * Gets the sourcePlayer.
     *
     * @return the sourcePlayer
     */
    public static SourcePlayer getSourcePlayer() {
        return singleton.sourcePlayer;
    }

    /**
     * Sets the radar player
     *
     * @param radarPlayer THe radarPlayer
     */
    public static void setRadarPlayer(final RadarImagePlayer radarPlayer) {
        singleton.radarPlayer = radarPlayer;
    }

    /**
     * Gets the radarPlayer.
     *
     * @return the radarPlayer
     */
    public static RadarImagePlayer getRadarPlayer() {
        return singleton.radarPlayer;
    }

    /**
     * Sets the ecdis player
     *
     * @param ecdisPlayer THe ecdisPlayer
     */
    public static void setEcdisPlayer(final EcdisPlayer ecdisPlayer) {
        singleton.ecdisPlayer = ecdisPlayer;
    }

    /**
     * Gets the ecdisPlayer.
     *
     * @return the ecdisPlayer
     */
    public static EcdisPlayer getEcdisPlayer() {
        return singleton.ecdisPlayer;
    }

    /**
     * Sets the recording manager
     *
     * @param recordingAreaAgent THe recordingAreaAgent
     */
    public static void setRecordingAreaAgent(final RecordingAreaAgent recordingAreaAgent) {
        singleton.recordingAreaAgent = recordingAreaAgent;
    }

    /**
     * Gets the recordingAreaAgent.
     *
     * @return the recordingAreaAgent
     */
    public static RecordingAreaAgent getRecordingAreaAgent() {
        return singleton.recordingAreaAgent;
    }

    /**
     * Get the property value whose key is specified.
     * @param  key specifies the property's key.
     * @return the property value of specified key.
     */
    public static String getUserProperty(final String key) {
       // The user file is loaded on first use. When the file exists, the defaults are not applied,
       // so a key missing from the file, serial.port.warn.disp included, returns null.
       return singleton.getUserProperties().getProperty(key);
    }

    /**
     * Set the property value of specified key.
     * @param   key     specifies the property's key.
     * @param   value   specifies the property's value.
     */
    public static void setUserProperty(final String key, final String value) {
        // The static entry point hands off to the instance method, so loading and saving both
        // happen through the one cached Properties object.
        singleton.doSetUserProperty(key, value);
    }

    /**
     * Set the property value of specified key.
     * @param   key     specifies the property's key.
     * @param   value   specifies the property's value.
     */
    protected void doSetUserProperty(final String key, final String value) {
        // The cached set is fetched first, loading the file if needed, so the save below writes
        // back every existing key and not just the new one.
        Properties userProp = this.getUserProperties();
        // The value changes in memory before the write, so getUserProperty returns it for the rest
        // of the run even when the save fails.
        userProp.setProperty(key, value);

        OutputStream out = null;
        try {
            // Opening FileOutputStream truncates the file, and store then writes every key. For
            // example, setting a=1 while the file holds b=2 leaves a file with both entries plus a
            // header comment.
            out = new FileOutputStream(USER_PROP_FILE);
            userProp.store(out, "User Properties");

        } catch (IOException aProblem) {
            // A failed save is only logged, never thrown, so the caller cannot tell that the file
            // and memory now differ.
            LOGGER.warn("Exception occurred during saving user properties.", aProblem);

        } finally {
            if (null != out) {
                try {
                    // Errors on close are ignored once the store has been attempted.
                    out.close();

                } catch (IOException ignored) { }
            }
        }
    }

    /**
     * Accesses to the user-propeties.
     * @return  the user-properties.
     */
    private Properties getUserProperties() {
        // The file is read only once per run, so later changes made to it by other processes are
        // not seen.
        if (null == this.userProps) {
            // The new object is cached before loading starts, so if load fails partway the partly
            // filled set stays cached and later calls do not try the file again.
            this.userProps = new Properties();

            InputStream in = null;
            try {
                File propFile = new File(USER_PROP_FILE);
                if (propFile.exists()) {
                    in = new FileInputStream(propFile);
                    this.userProps.load(in);

                } else {
                    // The defaults exist only in memory; the file is created by the first
                    // doSetUserProperty call.
                    this.fillDefaultUserProperties(this.userProps);
                }

            } catch (IOException aProblem) {
                // A load error is logged and whatever was read before it stays in use.
                LOGGER.warn("Exception occurred during loading user properties.", aProblem);

            } finally {
                if (null != in) {
                    try {
                        in.close();

                    } catch (IOException ignored) { }
                }
            }
        }

        return this.userProps;
    }

    /**
     * Fills the default user-properties.
     * @param   userProps   user-properties.
     */
    private void fillDefaultUserProperties(Properties userProps) {
        // Boolean.toString(true) stores the text "true", which the value reader must compare as a
        // string.
        userProps.setProperty(USER_PROP_SERIAL_PORT_WARN_DISP, Boolean.toString(true));
    }

    /**
     * Sets the default timezone to the first one with zero offset,
     * keeping the original default.
     */
    public static void setupTimeZone() {
        // The null check makes only the first call act, so later calls leave both the saved
        // original and the current default unchanged.
        if (null == ORG_DEFAULT_TIMEZONE) {
            // getAvailableIDs(0) lists the zone IDs whose raw offset is zero milliseconds, and the
            // first entry is taken, so the zone chosen depends on the JVM's ordering of that list.
            TimeZone tz = TimeZone.getTimeZone(TimeZone.getAvailableIDs(0)[0]);
            // The old default is saved before setDefault replaces it, so
            // getOriginalDefaultTimeZone can still hand it back.
            ORG_DEFAULT_TIMEZONE = TimeZone.getDefault();
            TimeZone.setDefault(tz);
        }
    }

    /**
     * Gets the original default TimeZone.
     * @return  original default TimeZone.
     */
    public static TimeZone getOriginalDefaultTimeZone() {
        // Before setupTimeZone has run, this simply returns the current JVM default.
        return (null != ORG_DEFAULT_TIMEZONE) ? ORG_DEFAULT_TIMEZONE : TimeZone.getDefault();
    }

    /**
     * Sets the file transporter.
     *
     * @param ftp the new file transporter
     */
    public static void setFileTransporter(final FileTransporter ftp) {
        // readVersionFile and downloadPdfFile fetch the transporter through getFileTransporter, so
        // the one stored here is the one they use.
        singleton.ftp = ftp;
    }

    /**
     * Gets the file transporter.
     *
     * @return the file transporter
     */
    public static FileTransporter getFileTransporter() {
        return singleton.ftp;
    }

    /**
     * VLC Upload Uploaderの設定
     * @param vlcUploader
     */
    public static void setVLCUploader(final VLCUploader vlcUploader) {
        singleton.vlcUploader = vlcUploader;
    }

    /**
     * VLC Upload Uploaderの取得
     * @return vlcUploader
     */
    public static VLCUploader getVLCUploader() {
        return singleton.vlcUploader;
    }

    /** lanInterface monitor keys */
    private boolean lanInterfaceEnable = false;
    /**
     * The LAN interface name, checksums, setting date and client address below are plain stored
     * strings; nothing in this class computes them, and each starts as null.
     */
    private String lanInterface = null;

    /** VDRSetting File MD5 */
    private String vdrSettingMd5 = null;
    private String vdrSettingDate = null;

    /** ViewerConfig File MD5 */
    private String viewerConfigMd5 = null;

    /** ExtractSentenceDataInfo.ini File MD5 */
    private String sentenceInfoMd5 = null;

    /** connected client ip address */
    private String clientIPAddress = null;

    public static String getLanInterface() {
        return singleton.lanInterface;
    }

    public static void setLanInterface(final String lanInterface) {
        singleton.lanInterface = lanInterface;
    }

    public static boolean isLanInterfaceEnable() {
        return singleton.lanInterfaceEnable;
    }

    public static void setLanInterfaceEnable(final boolean lanInterfaceEnable) {
        singleton.lanInterfaceEnable = lanInterfaceEnable;
    }

    /**
     * The stored checksum text is returned as given; nothing here compares it with a file.
     */
    public static String getVdrSettingMd5() {
        return singleton.vdrSettingMd5;
    }

    public static void setVdrSettingMd5(final String vdrSettingMd5) {
        singleton.vdrSettingMd5 = vdrSettingMd5;
    }

    public static String getVdrSettingDate() {
        return singleton.vdrSettingDate;
    }

    public static void setVdrSettingDate(final String vdrSettingDate) {
        singleton.vdrSettingDate = vdrSettingDate;
    }

    public static String getViewerConfigMd5() {
        return singleton.viewerConfigMd5;
    }

    public static void setViewerConfigMd5(final String viewerConfigMd5) {
        singleton.viewerConfigMd5 = viewerConfigMd5;
    }

    public static String getSentenceInfoMd5() {
        return singleton.sentenceInfoMd5;
    }

    public static void setSentenceInfoMd5(final String sentenceInfoMd5) {
        singleton.sentenceInfoMd5 = sentenceInfoMd5;
    }

    public static String getClientIPAdress() {
        return singleton.clientIPAddress;
    }

    public static void setClientIPAdress(final String clientIPAddress) {
        singleton.clientIPAddress = clientIPAddress;
    }

    /** liveRemoteSetting */
    private LiveRemoteSettingRule liveRemoteSetting = new LiveRemoteSettingRule();
    /**
     * This returns the one object created with the instance, which is never replaced.
     */
    public static LiveRemoteSettingRule getLiveRemoteSettingRule(){
        return singleton.liveRemoteSetting;
    }

    public static void setLiveRemoteSettingRule(final LiveRemoteSettingRule liveRemoteSetting){
        // The held object is kept and the argument is passed to its copy method, so references
        // obtained earlier from getLiveRemoteSettingRule still point at the same instance.
        singleton.liveRemoteSetting.copy(liveRemoteSetting);
    }

    /** current vdr_setting */
    private String currentVdrSettingPath = null;

    public static void setCurrentVdrSetting(final String currentVdrSettingPath ){
        // This only records the path; nothing in this class reads the file it names.
        singleton.currentVdrSettingPath = currentVdrSettingPath;
    }

    public static String getCurrentVdrSetting() {
        return singleton.currentVdrSettingPath;
    }

    /** LIVE_REMOTE_PLAYED DIR */
    public static final String LIVE_REMOTE_DATA_PATH = System.getenv("HG_TOP_DIR") + File.separator + "tmp" + File.separator +  "LIVE_REMOTE_PLAYED";

    /** inputdata delivery mode */
    private int deliveryMode = 0;
    /**
     * deliveryMode starts at 0, and the setter stores any int without checking its range.
     */
    public static void setDeliveryMode(final int deliveryMode) {
        singleton.deliveryMode = deliveryMode;
    }
    public static int getDeliveryMode() {
        return singleton.deliveryMode;
    }

    /**
     * ディレクトリ直下にあるvdrXMLファイルの存在チェック
     *
     * @param dirFile 判定対象ディレクトリ
     * @return true：必要なvdrXMLファイルが全て存在
     */
    public static boolean validateCurrentDirStatus(final File dirFile) {

        // Each step below returns false at the first missing piece, so the checks run in a fixed
        // order: the directory, the two ini files, then the alarm, conning, decoder and sheet
        // groups.
        LOGGER.info("validateCurrentDirStatus Start.");
        // A directory that does not exist fails before any file inside it is checked.
        if (!dirFile.exists()) {
            return false;
        }

        //必要Fileが全て存在することをチェック
        File viewerIniFile = new File(dirFile, LIVE_PLAYER_CONFIG_FILENAME);
        File maintenanceViewerIniFile = new File(dirFile, MAINTENANCE_VIEWER_CONFIG_FILENAME);
        // Both viewer ini files must exist and be non-empty; validateFile rejects a regular file
        // of zero length.
        if (!validateFile(viewerIniFile.getAbsolutePath()) || !validateFile(maintenanceViewerIniFile.getAbsolutePath())) {
            return false;
        }

        // かつ、いくつかのDirが存在することもことをチェック
        StringBuffer alarmPath = new StringBuffer(dirFile.toString()).append("/alarm");
        // A subdirectory passes validateFile, because the zero-length test applies only to regular
        // files; if the alarm directory is missing, the else branch fails the whole check.
        if (validateFile(alarmPath.toString())) {
            // All three alarm XML files must be present and non-empty.
            if (!validateFile(new StringBuffer(alarmPath.toString()).append("/comment_userAlarm.xml").toString())) {
                return false;
            }
            if (!validateFile(new StringBuffer(alarmPath.toString()).append("/max-userAlarm.xml").toString())) {
                return false;
            }
            if (!validateFile(new StringBuffer(alarmPath.toString()).append("/userAlarm.xml").toString())) {
                return false;
            }
        } else {
            return false;
        }

        // The conning group works the same way as alarm: the directory must exist and must hold
        // both definition files.
        StringBuffer conningPath = new StringBuffer(dirFile.toString()).append("/conning");
        if (validateFile(conningPath.toString())) {
            if (!validateFile(new StringBuffer(conningPath.toString()).append("/ConningDefinition.xml").toString())) {
                return false;
            }
            if (!validateFile(new StringBuffer(conningPath.toString()).append("/DefaultConningDefinition.xml").toString())) {
                return false;
            }
        } else {
            return false;
        }

        // The decoder directory must hold both the user and the default decoder definition files.
        StringBuffer decoderPath = new StringBuffer(dirFile.toString()).append("/decoder");
        if (validateFile(decoderPath.toString())) {
            if (!validateFile(new StringBuffer(decoderPath.toString()).append("/UserDefineDecoder.xml").toString())) {
                return false;
            }
            if (!validateFile(new StringBuffer(decoderPath.toString()).append("/DefaultDefineDecoder.xml").toString())) {
                return false;
            }
        } else {
            return false;
        }

        // The sheet group needs only ViewerDefinition.xml.
        StringBuffer sheetPath = new StringBuffer(dirFile.toString()).append("/sheet");
        if (validateFile(sheetPath.toString())) {
            if (!validateFile(new StringBuffer(sheetPath.toString()).append("/ViewerDefinition.xml").toString())) {
                return false;
            }
        } else {
            return false;
        }

        // True is reached only after every check above has passed. For example, a directory
        // lacking sheet/ViewerDefinition.xml returns false at the sheet step.
        return true;
    }

    /**
     * パス指定されたファイルが存在するかつサイズが正常かチェックする
     *
     * @param filePath ファイルのパス名
     * @return true：存在していて、サイズも0でない場合
     */
    private static boolean validateFile(final String filePath) {
        // A null or empty path fails at once and is logged; no file is created.
        if (null == filePath || filePath.equals("")) {
            LOGGER.info("[validateFile] filePath is invalid. (" + filePath + ")");
            return false;
        }

        File checkFile = new File(filePath);
        // A path that does not exist is logged and fails.
        if (!checkFile.exists()) {
            LOGGER.info("[validateFile] file doesn't exists. (" + filePath + ")");
            return false;
        }

        // LengthがZeroなファイルがあるときは異常とみなす
        if (checkFile.isFile() && checkFile.length() == 0) {
            // Only a regular file of zero bytes reaches this point.
            LOGGER.info("[validateFile] file-size is zero. (" + filePath + ")");
            return false;
        }

        // Existing directories and non-empty files pass. For example, an empty directory returns
        // true, while a 0-byte ini file returns false.
        return true;
    }

    /**
     * 指定Directory配下をコピーする
     *
     * @param sourceDir コピー元となるディレクトリ
     * @param destDir   コピー先となるディレクトリ
     */
    public static void copyDirectory(final File sourceDir, final File destDir) {
        // The destination is created when missing. If that fails, the whole process ends, so
        // callers never get back control in that case.
        LOGGER.info("copyDirectory start.");

        //コピー先のディレクトリ有無チェック、無ければ作成する
        if (!destDir.exists()) {
            // mkdirs also creates any missing parent directories of destDir.
            boolean result = destDir.mkdirs();
            if (!result) {
                LOGGER.fatal("Viewer Config directory could not make. Viewer close. (" + destDir.getName() + ")");
                JOptionPane.showMessageDialog(null,   "[OPERATION] Please reinstall viewer software.", "Error", JOptionPane.ERROR_MESSAGE);
                // The exit comes after the modal error dialog closes, and the status is 1.
                System.exit(1);
            }
        }

        //コピー元のディレクトリ配下の全ファイルを参照
        File[] files = sourceDir.listFiles();
        // listFiles returns null when sourceDir is not a readable directory. The method then
        // returns quietly, leaving destDir created but empty.
        if (files == null) {
            return;
        }

        // Entries are handled in the order listFiles returns them.
        for (int cnt = 0; cnt < files.length; cnt++) {
            // Subdirectories recurse under matching names, so the whole tree is mirrored; files go
            // to copyFileBinary, which overwrites any existing target.
            if (files[cnt].isDirectory()) {
                //ディレクトリ存在の場合は再帰処理(再度このメソッドを呼び出す)
                copyDirectory(new File(sourceDir, files[cnt].getName()), new File(destDir, files[cnt].getName()));
            } else {
                //ファイル存在の場合はコピー実施
                copyFileBinary(new File(sourceDir, files[cnt].getName()), new File(destDir, files[cnt].getName()));
            }
        }
    }

    /**
     * 指定ファイルをコピーする
     *
     * @param sourceFile コピー元となるファイル
     * @param disFile    コピー先となるファイル
     */
    private static void copyFileBinary(final File sourceFile, final File disFile) {
        // A missing source ends the process with status 1 after a dialog. Only the log text
        // differs between a null source and one that is absent.
        if (sourceFile == null || !sourceFile.exists()) {
            if (sourceFile == null)  {
                LOGGER.fatal("Viewer Config directory could not exist. Viewer close.");
            } else {
                LOGGER.fatal("Viewer Config directory could not exist. Viewer close. (" + sourceFile.getName() + ")");
            }
            JOptionPane.showMessageDialog(null,  "[OPERATION] Please reinstall viewer software.", "Error", JOptionPane.ERROR_MESSAGE);
            System.exit(1);
        }

        // The file is copied in 1024-byte chunks through buffered streams.
        byte[] bBuf = new byte[1024];
        BufferedInputStream bIns = null;
        BufferedOutputStream bOus = null;
        try {
            //ファイル位置をセット：コピー元対象
            bIns = new BufferedInputStream(new FileInputStream(sourceFile));
            // Streamの作成
            bOus = new BufferedOutputStream(new FileOutputStream(disFile));
            // 出力
            int readBuff = 0;
            try {
                // read returns -1 at the end, and each pass writes exactly readBuff bytes, so the
                // last short chunk copies no stale bytes. A 2500-byte file is written as 1024,
                // 1024 and 452 bytes.
                while (-1 != (readBuff = bIns.read(bBuf, 0, bBuf.length))) {
                    bOus.write(bBuf, 0, readBuff);
                }
            } catch (IOException e) {
                // A read or write error prints the stack trace, logs, shows the dialog and exits
                // the process.
                e.printStackTrace();
                LOGGER.fatal("Fatal-error has occurred. Viewer close.");
                JOptionPane.showMessageDialog(null,   "[OPERATION] Please reinstall viewer software.", "Error", JOptionPane.ERROR_MESSAGE);
                System.exit(1);
            }
        } catch (FileNotFoundException e1) {
            // FileNotFoundException covers both a source that cannot be opened and a target that
            // cannot be created.
            LOGGER.fatal("Fatal-error has occurred. Viewer close. (" + sourceFile.getName() + ")");
            JOptionPane.showMessageDialog(null,   "[OPERATION] Please reinstall viewer software.", "Error", JOptionPane.ERROR_MESSAGE);
            System.exit(1);
        } finally {
            try {
                // The output stream is closed first, so its buffer is flushed before the input is
                // released.
                if (null != bOus) {
                    bOus.close();
                }
                if (null != bIns) {
                    bIns.close();
                }
            } catch (IOException e2) {
                // Even a failure while closing the streams ends the process with status 1.
                LOGGER.fatal("Fatal-error has occurred. Viewer close. (" + sourceFile.getName() + ")");
                JOptionPane.showMessageDialog(null,   "[OPERATION] Please reinstall viewer software.", "Error", JOptionPane.ERROR_MESSAGE);
                System.exit(1);
            }
        }
    }

    /**
     * isSpecialSettingEnable
     * @return NMEAオーディオ対応 接続先確認フラグ
     */
    public static boolean isSpecialSettingEnable() {
        // The flag starts as false and changes only through setSpecialSettingEnable.
        return singleton.specialSettingEnable;
    }

    /**
     * setSpecialSettingEnable
     * @param specialSettingEnable NMEAオーディオ対応 接続先確認フラグ
     */
    public static void setSpecialSettingEnable(final boolean specialSettingEnable) {
        singleton.specialSettingEnable = specialSettingEnable;
    }

    /** VLC Upload Timeout */
    public static final String VLC_UPDATE_TIMEOUT      = "vlc_update_timeout";

    /** RapVDR-Silent Update ServerTimeout */
    public static final String RAP_UPDATE_SERVER_TIMEOUT = "rap_update_server_timeout";
    /** RapVDR-Silent Update Client Timeout */
    public static final String RAP_UPDATE_CLIENT_TIMEOUT = "rap_update_client_timeout";
    /** RapVDR-Silent Update Echo Cycle */
    public static final String RAP_UPDATE_ECHO_CYCLE = "rap_update_echo_cycle";

    static final public String VDR_VERSION_FILE = "version.xml";
    /**
     * The version file name is joined to a fixed directory, and getVdrVersion fetches that path
     * through the file transporter.
     */
    static final public String VDR_VERSION_FILE_PATH = "/mnt/cf/" + VDR_VERSION_FILE;
    
    /**
     * This parameter id is passed as-is to VersionContext.getValue to pick the version entry.
     */
    private static final String VDR_VERSION_PARAMID = "1";

    /**
     * バージョンファイルを取得して読み込む
     * @param file 取得するファイルのパス
     * @return 読み込んだVersionConverter、失敗時はnull
     */
    private static VersionConverter readVersionFile(String file) {
        // The converter is created first, so either catch block can set it to null to signal
        // failure.
        VersionConverter vConverter = new VersionConverter();
        try (ByteArrayOutputStream bos = new ByteArrayOutputStream()) {
            // The whole remote file is retrieved into memory before any parsing begins.
            getFileTransporter().retrieveFile(file, bos);
            // The XML is parsed from a byte copy of the downloaded data.
            try (ByteArrayInputStream bais = new ByteArrayInputStream(bos.toByteArray())) {
                vConverter.importXML(bais);
            }            
        } catch (SAXException e) {
            // Parse and transfer failures differ only in their log text, and both make the method
            // return null.
            LOGGER.error("Exception occured in reading version.xml file." );
            vConverter = null;
        } catch (IOException e) {
            LOGGER.error("Exception occured in openning version.xml file." );
            vConverter = null;
        }
        return vConverter;
    }

    /**
     * VDRバージョン取得
     * @return VDRバージョン文字列
     */
    public static String getVdrVersion() {
        // An empty string is the result when the file cannot be read or holds no context. When
        // both exist, whatever getValue returns for the id is passed through.
        String result = "";
        VersionConverter vConverter = readVersionFile(VDR_VERSION_FILE_PATH);
        if (vConverter == null) {
            LOGGER.error("versionConverter is null.");
            return result;
        }

        VersionContext vContext = vConverter.getVersionContext();
        if (null == vContext) {
            LOGGER.error("vContext is null.");
            return result;
        }
        
        // The lookup uses VDR_VERSION_PARAMID against the parsed version context.
        return vContext.getValue(VDR_VERSION_PARAMID);
    }

    // 録音エリアの設定
    private static final SaveAreaData SAVE_AREA1  = new SaveAreaData(1);
    private static final SaveAreaData SAVE_AREA2  = new SaveAreaData(2);
    private static final SaveAreaData SAVE_AREA3  = new SaveAreaData(3);
    private static final SaveAreaData SAVE_AREA4  = new SaveAreaData(4);
    /**
     * This entry is returned for any id that matches none of the four areas in SOURCE_DATA.
     */
    private static final SaveAreaData INVARID_AREA = new SaveAreaData(999);
    /**
     * getSaveAreaData searches these entries in the order listed.
     */
    private static final SaveAreaData SOURCE_DATA[] = new SaveAreaData[] {
            SAVE_AREA1,
            SAVE_AREA2,
            SAVE_AREA3,
            SAVE_AREA4};

    /**
     * The search compares each entry's getInstanceId with the argument and returns the shared
     * entry itself, not a copy, so every caller sees the same object.
     */
    public static SaveAreaData getSaveAreaData(final int instanceId) {
        for (int i = 0 ; i < SOURCE_DATA.length; i++) {
            if (instanceId == SOURCE_DATA[i].getInstanceId()) {
                return SOURCE_DATA[i];
            }
        }
        // An unknown id gets INVARID_AREA rather than null, so callers need no null check.
        return INVARID_AREA;
    }

    /**
     * RapVDRのMOD_VERSIONを保持するファイル
     */
    static final public String MOD_VERSION_FILE = "mod_version.xml";
    /**
     * The module version file name is joined to a fixed directory, the same way as the version
     * file above.
     */
    static final public String MOD_VERSION_FILE_PATH = "/opt/vr/bin/" + MOD_VERSION_FILE;

    /**
     * These two constants are fixed paths to configuration archives; nothing in this class reads
     * them.
     */
    static final public String CONFIG_CURRENT_PATH = "/opt/vr/data/onlndb/config/configure.xml.tgz";
    static final public String CONFIG_LTD_PATH = "/opt/vr/config/tmp/configure.hddz";

    /**
     * tar.gz形式のファイルを取得し、最後のPDFエントリの内容を返す
     */
    public static byte[] downloadPdfFile(InetAddress inet, final String fileName) {

        // Without a transporter there is nothing to fetch from, so null comes back before any
        // other work.
        FileTransporter ftp = getFileTransporter();
        if (null == ftp) {
            LOGGER.error("FileTransporter is null.");
            return null;
        }

        ByteArrayOutputStream byteArrayOutputStream = null;
        ByteArrayInputStream byteArrayInputStream = null;
        byte[] zipTarContent = null;

        try {
            // The address stays set on the shared transporter after this method returns, so later
            // transfers through getFileTransporter go to the same host.
            ftp.setInetAddress(inet);
            byteArrayOutputStream = new ByteArrayOutputStream();
            // The whole archive is buffered in memory before decoding starts.
            ftp.retrieveFile(fileName, byteArrayOutputStream);
            byteArrayInputStream = new ByteArrayInputStream(byteArrayOutputStream.toByteArray());
            // The bytes are first gunzipped and then read as tar entries.
            GZIPInputStream gZipInputStream = new GZIPInputStream(byteArrayInputStream);
            TarInputStream tarInputStream = new TarInputStream(gZipInputStream);

            // getNextEntry returns null once the archive has no more entries, which ends the loop.
            TarEntry entry = tarInputStream.getNextEntry();
            while (null != entry) {
                byte[] buffer;
                // The size from the entry header is only used as the buffer's starting capacity;
                // the output stream grows as needed.
                int fileSize = (int)entry.getSize();
                LOGGER.info("***** File Size [" + fileSize + "] *****");
                ByteArrayOutputStream innerByteArrayOutputStream = new ByteArrayOutputStream(fileSize);
                // This copies the data of the current entry only, so the next getNextEntry moves
                // on to the following one.
                tarInputStream.copyEntryContents(innerByteArrayOutputStream);
                buffer = innerByteArrayOutputStream.toByteArray();

                // Each non-PDF entry queues its own error dialog on the Swing event thread through
                // invokeLater, so the download thread does not wait for it. An archive holding
                // a.pdf, b.txt and c.pdf yields the bytes of c.pdf and one dialog.
                if (!FileUtil.isPdf(buffer)) {
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            JOptionPane.showMessageDialog(null,
                                    "[File] File is not PDF.", "Error",
                                    JOptionPane.ERROR_MESSAGE);
                        }
                    });
                    LOGGER.warn("File is not PDF.");
                    buffer = null;
                }
                // The per-entry buffer is closed before the next entry is read.
                innerByteArrayOutputStream.close();
                // Only a PDF entry replaces the result, so the last PDF in the archive is returned.
                // An archive with no PDF entry returns null.
                if (null != buffer) {
                    zipTarContent = buffer;
                }
                entry = tarInputStream.getNextEntry();
            }
            // Closing the tar stream also closes the gzip and byte streams it wraps.
            tarInputStream.close();

        } catch (Exception e) {
            // Any exception, including a corrupt gzip stream or a failed transfer, is logged and
            // gives null, even if a PDF was found earlier.
            LOGGER.error(e, e);
            return null;
        }
        return zipTarContent;

    }

    /** 付属データUpload Directory */
    public static final String UPLOAD_DIRECTORY_DCU = "/mnt/cf/sentence_inf/";

    /** 付属データUpload File Name */
    public static final String UPLOAD_FILENAME = "sentenceInfo.tgz";

    /** 付属データUpload File Path */
    public static final String UPLOAD_FILENAME_DCU_FULL = "/mnt/cf/sentence_inf/sentenceInfo.tgz";

    /** 付属データUpload Temporary File Path */
    public static final String UPLOAD_FILENAME_DCU_FULL_TEMP = "/mnt/cf/sentence_inf/sentenceInfo.tgz_Temp";

    /** ファイルコピー */
    public static void copyFile(final File fromFile, final File toFile) throws Exception {
        // Both channels start as null so that the finally block can close whichever of them was
        // opened.
        FileChannel inChannel = null;
        FileChannel outChannel = null;
        try {
            // The entire source is transferred with repeated transferTo calls starting at offset 0.
            // An existing target file is overwritten.
            inChannel = new FileInputStream(fromFile).getChannel();
            outChannel = new FileOutputStream(toFile).getChannel();
            long position = 0;
            long size = inChannel.size();
            while (position < size) {
                // transferTo may move fewer bytes than asked for, so the position advances by the
                // returned count. If a 10 MB source returns 8 MB on the first call, the second
                // call asks for the remaining 2 MB from offset 8 MB.
                position += inChannel.transferTo(position, size - position, outChannel);
            }
        } catch(Exception e) {
            // Failures are logged here and passed on to the caller.
            LOGGER.error("Failed copyFile", e);
            // The original exception is rethrown after logging, so callers can see what went
            // wrong.
            throw e;
        } finally {
            // Both channels are closed quietly whatever happened, and a null channel is handed
            // over when its open failed.
            IOUtils.closeQuietly(inChannel);
            IOUtils.closeQuietly(outChannel);
        }
    }

    /** 実行中のプロセスの存在有無を判別 */
    public static boolean isRrunningProcess(final String tagetProcess) {
        // The tasklist command runs with no arguments, and its standard output is read line by
        // line.
        ProcessBuilder pb = new ProcessBuilder("tasklist");
        Process p = null;
        BufferedReader br = null;
        try {
            p = pb.start();
            br = new BufferedReader(new InputStreamReader(p.getInputStream()));
            String line;
            // The first line is read before the loop so the null test can end it when there is no
            // output.
            line = br.readLine();
            while (line != null) {
                // Blank lines and lines starting with "=", such as the row that underlines the
                // column headings, are skipped.
                if (!line.isEmpty() && !line.matches("^=.*")) {
                    // Runs of whitespace become single commas and the line is split on them, so
                    // the first field is the text before the first blank. For example, "java.exe
                    // 1234 Console" yields "java.exe".
                    String[] infos = line.replaceAll("\\s+", ",").split(",", -1);
                    String name = infos[0];
                    // The match is exact and case-sensitive against the given name.
                    if (name.equals(tagetProcess)) {
                        // Returning here still runs the finally block, which closes the reader and
                        // ends the child process.
                        return true;
                    }
                }
                line = br.readLine();
            }

        } catch (IOException e) {
            // If the command cannot be started or its output cannot be read, a warning is logged
            // and the process is reported as not running.
            LOGGER.warn(e, e);
            return false;
        } finally {
            IOUtils.closeQuietly(br);
            if (null != p) {
                // destroy ends tasklist if it is still running when the method returns early.
                p.destroy();
            }
        }
        // False is returned when no line of the output matched the name.
        return false;
    }

}
