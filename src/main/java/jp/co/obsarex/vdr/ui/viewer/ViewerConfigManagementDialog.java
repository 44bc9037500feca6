package jp.co.obsarex.vdr.ui.viewer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Observable;
import java.util.Observer;
import java.util.Properties;

import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.filechooser.FileFilter;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.app.VDRViewerApp;
import jp.co.obsarex.vdr.controller.SourceConnectionListener;
import jp.co.obsarex.vdr.decoder.SerialDecodeAgent;
import jp.co.obsarex.vdr.model.CFViewerConfigModel;
import jp.co.obsarex.vdr.model.FixedDRUViewerConfigModel;
import jp.co.obsarex.vdr.model.FloatDRUViewerConfigModel;
import jp.co.obsarex.vdr.model.LongTermDeviceViewerConfigModel;
import jp.co.obsarex.vdr.model.UserDiskViewerConfigModel;
import jp.co.obsarex.vdr.model.ViewerConfigStatusModel;
import jp.co.obsarex.vdr.net.VDRProtocolDefine;
import jp.co.obsarex.vdr.net.VDRSession;
import jp.co.obsarex.vdr.net.VDRTopic;
import jp.co.obsarex.vdr.net.VDRTopicSubscriber;
import jp.co.obsarex.vdr.source.VDRDataSource;
import jp.co.obsarex.vdr.ui.GUIParts;
import jp.co.obsarex.vdr.ui.common.ConfirmationFileChooser;
import jp.co.obsarex.vdr.ui.common.FileSearch;
import jp.co.obsarex.vdr.ui.common.ImageIconLabel;
import jp.co.obsarex.vdr.ui.common.LineLabel;
import jp.co.obsarex.vdr.ui.model.ViewerConfigIconInfoModel;
import jp.co.obsarex.vdr.ui.model.ViewerConfigInfoModel;
import jp.co.obsarex.vdr.useralert.AlertManager;
import jp.co.obsarex.vdr.util.IOUtils;
import jp.co.melco.wrc.net.gnp.GNPCommunicator;
import jp.co.melco.wrc.net.gnp.GNPData;
import jp.co.melco.wrc.net.gnp.GNPDataTag;
import jp.co.melco.wrc.net.gnp.GNPDataValue;
import jp.co.melco.wrc.net.gnp.GNPTopicSubscriber;

import org.apache.log4j.Logger;
import org.apache.tools.tar.TarEntry;
import org.apache.tools.tar.TarInputStream;
import org.apache.tools.tar.TarOutputStream;

/**
 * ViewerConfigManagementDialogクラス
 *
 */
public class ViewerConfigManagementDialog extends JDialog {

	/**
	 * シリアルID
	 */
	private static final long serialVersionUID = -1691738931618566259L;
	/**
	 * ロガー初期化.
	 */
	private static final Logger LOGGER = Logger
			.getLogger(ViewerConfigManagementDialog.class);

	/**
	 * Enabled only in configuration mode by updateButtonVisible; the export button next to it is
	 * enabled only outside that mode, so at most one of the two is active at a time.
	 */
	private final JButton importButton = new JButton("Import from...");

	private final JButton exportButton = new JButton("Export to...");

	/**
	 * Enabled only outside configuration mode while a live source is connected; its handler also
	 * requires the LAN connect type before anything is uploaded.
	 */
	private final JButton uploadButton = new JButton("Upload");

	/**
	 * Enabled only in configuration mode with a connected source that is not Live(Remote); the
	 * handler then branches on the LAN or Direct connect type.
	 */
	private final JButton downloadButton = new JButton("Download");

	private final JButton refreshButton = new JButton("Refresh");

	/**
	 * Created once with an empty title in creatConfigStatusPanel and kept as the status panel's
	 * border.
	 */
	private TitledBorder statusTitle;
	/**
	 * Holds the five device rows built in creatConfigStatusPanel, stacked vertically; the status
	 * model observer and componentShown repaint it.
	 */
	private final JPanel statusPanel = new JPanel();

	/**
	 * Each info panel is bound to the display model of the same name passed in the constructor,
	 * not to the shared device config models.
	 */
	private final ViewerConfigInfoPanel viewerInfoPanel;
	private final ViewerConfigSourceInfoPanel sourcePanel;
	private final ViewerConfigInfoPanel fixedDruInfoPanel;
	private final ViewerConfigInfoPanel floatDruInfoPanel;
	private final ViewerConfigInfoPanel ltdInfoPanel;
	private final ViewerConfigInfoPanel userDiskInfoPanel;
	private final ViewerConfigInfoPanel cfInfoPanel;
	private final ViewerConfigIconPanel fixedDruIconPanel;
	private final ViewerConfigIconPanel floatDruIconPanel;
	private final ViewerConfigIconPanel ltdIconPanel;
	private final ViewerConfigIconPanel userDiskIconPanel;
	private final ViewerConfigIconPanel cfIconPanel;

	/**
	 * The six info panels whose listeners are added and removed together on show and hide; the
	 * source panel and the five icon panels are handled one by one beside this loop.
	 */
	private final ViewerConfigInfoPanel[] panels;

	/**
	 * Display models created per dialog; they are filled from the shared config models, from
	 * subscriber replies or from updateViewerConfig, and each fill is followed by notifyObservers.
	 */
	private final transient ViewerConfigInfoModel viewerModel;
	private final transient ViewerConfigInfoModel sourceModel;
	private final transient ViewerConfigIconInfoModel fixedDruIconModel;
	private final transient ViewerConfigIconInfoModel floatDruIconModel;
	private final transient ViewerConfigIconInfoModel ltdIconModel;
	private final transient ViewerConfigIconInfoModel userDiskIconModel;
	private final transient ViewerConfigIconInfoModel cfIconModel;
	private final transient ViewerConfigInfoModel fixedDruModel;
	private final transient ViewerConfigInfoModel floatDruModel;
	private final transient ViewerConfigInfoModel ltdModel;
	private final transient ViewerConfigInfoModel userDiskModel;
	private final transient ViewerConfigInfoModel cfModel;

	/**
	 * Shared models fetched from the model manager in the constructor; this dialog observes them
	 * only while it is visible and copies their status and code into the matching display models.
	 */
	private final transient FixedDRUViewerConfigModel fixedDruConfigModel;
	private final transient FloatDRUViewerConfigModel floatDruConfigModel;
	private final transient LongTermDeviceViewerConfigModel ltdConfigModel;
	private final transient UserDiskViewerConfigModel userDiskConfigModel;
	private final transient CFViewerConfigModel cfConfigModel;
	private final transient ViewerConfigStatusModel statusModel;

	/**
	 * Observer instances are created once in initialize so removeListener detaches exactly the
	 * objects addListener attached; java.util.Observable.deleteObserver matches by equals, which
	 * for these anonymous classes is identity.
	 */
	private transient Observer statusModelObserver;
	private transient Observer cfConfigModelObserver;
	private transient Observer viewerModelObserver;
	private transient Observer fixedDruConfigModelObserver;
	private transient Observer floatDruConfigModelObserver;
	private transient Observer ltdConfigModelObserver;
	private transient Observer userDiskConfigModelObserver;
	private transient Observer sourceSelectModelObserver;
	private transient Observer fixedDruIconModelObserver;
	private transient Observer floatDruIconModelObserver;
	private transient Observer ltdIconModelObserver;
	private transient Observer userDiskIconModelObserver;
	private transient Observer cfIconModelObserver;

	/**
	 * Re-runs button enablement on connect and disconnect; registered with the source connector
	 * only while the dialog is shown.
	 */
	private transient SourceConnectionListener connectListener;

	/**
	 * ボタンサイズ
	 */
	private static final Dimension BUTTON_SIZE = new Dimension(100, 20);

	/**
	 * Owner frame of this modal dialog and the target of the tab, decoder and alert reload calls
	 * after an import or download.
	 */
	private final VDRViewer viewer;

	private final transient VDRViewerApp app;

	/**
	 * Remote archive name read from the viewer_config_file system property in the constructor and
	 * passed to the FTP retrieve in downloadViewerConfig; null when the property is absent.
	 */
	private final String VIEWER_CONFIG_FILE;

	/**
	 * Created lazily by getConfigTransportDialog and reused; uploadSubscriber reads its file name
	 * for the result messages.
	 */
	private ViewerConfigTransportDialog configTransportDialog = null;

	/**
	 * Communicator that Direct download and refresh register their sessions with; the reply
	 * callbacks remove a session they cannot close.
	 */
	private final transient GNPCommunicator localCommunicator;

	/**
	 * Target chosen in the Direct branch of notifyDownload before the request is sent and read
	 * later in downloadSubscriber, so the reply is written to the file picked most recently.
	 */
	private File fileName = null;

	/**
	 * Device type identifiers compared against the second element of refresh and upload replies to
	 * choose which display model to update; any other value ends the reply handling, and there is
	 * no identifier for the CF display model.
	 */
	private static final int LTD_TYPE_ID = 302;

	private static final int FIXED_DRU_TYPE_ID = 202;

	private static final int FLOAT_DRU_TYPE_ID = 203;

	private static final int USER_DISK_TYPE_ID = 304;

	/**
	 * 前回接続したサーバのホスト名を保持する
	 */
	private String prevLatestConnectedIPAddress;

	/**
	 * Liveソースが選択されているときの文字列
	 */
	private static final String SOURCE_LIVE = "Live";

	/**
	 * LTD(LAN)ソースが選択されているときの文字列
	 */
	private static final String SOURCE_LTD_LAN = "Long Term Device(LAN)";

	/**
	 * LTD(Direct)ソースが選択されているときの文字列
	 */
	private static final String SOURCE_LTD_DIRECT = "Long Term Device(Direct)";

	/**
	 * Fixed DRUデバイス・アイコンの文字列
	 */
	private static final String SOURCE_FIXED_DRU = "Fixed DRU";

	/**
	 * Float DRUデバイス・アイコンの文字列
	 */
	private static final String SOURCE_FLOAT_DRU = "Float DRU";

	/**
	 * User DiskデバイスUSB・アイコンの文字列
	 */
	private static final String SOURCE_USER_DISK = "User Disk(USB)";

	/**
	 * 保存エリア（LTD）ソースが選択されているときのソース名の文字列
	 */
	private static final String SOURCE_SAVE_AREA = "Long Term Device(Save Area)";

	/**
	 * Extractソースが選択されているときのソース名の文字列
	 */
	private static final String SOURCE_EXTRACT = "Extract";

	/**
	 * A source of this type disables both the download and the refresh buttons in
	 * updateButtonVisible and is classed as LAN by getConnectType.
	 */
	private static final String SOURCE_LIVE_REMOTE = "Live(Remote)";

	/**
	 * ビューア構成ファイル管理ダイアログ
	 *
	 * @param app VDRViewerApp
	 * @param viewer VDRViewer
	 *
	 * @throws NullPointerException viewerがnullの場合
	 * @throws HeadlessException その他により
	 */
	public ViewerConfigManagementDialog(VDRViewerApp app, VDRViewer viewer)
			throws NullPointerException, HeadlessException {
		// The superclass call must come first, so the null check on viewer runs only after the
		// modal dialog has been constructed with it as owner.
		super(viewer, true);

		if (null == viewer) {
			NullPointerException e = new NullPointerException(
					"Argument is null");
			LOGGER.error(e, e);
			throw e;
		}
		this.app = app;
		this.viewer = viewer;
		// Read once here; a later change to the property does not affect this dialog instance.
		this.VIEWER_CONFIG_FILE = (String) VDRSystem.getProperties().get(
				"viewer_config_file");

		// Display models are built before the panels below because each panel constructor receives
		// its model.
		viewerModel = new ViewerConfigInfoModel();
		fixedDruModel = new ViewerConfigInfoModel();
		floatDruModel = new ViewerConfigInfoModel();
		ltdModel = new ViewerConfigInfoModel();
		userDiskModel = new ViewerConfigInfoModel();
		cfModel = new ViewerConfigInfoModel();
		sourceModel = new ViewerConfigInfoModel();
		fixedDruIconModel = new ViewerConfigIconInfoModel();
		floatDruIconModel = new ViewerConfigIconInfoModel();
		ltdIconModel = new ViewerConfigIconInfoModel();
		userDiskIconModel = new ViewerConfigIconInfoModel();
		cfIconModel = new ViewerConfigIconInfoModel();

		// The casts assume the model manager returns an instance of the requested class for each
		// key.
		fixedDruConfigModel = (FixedDRUViewerConfigModel) VDRSystem
				.getModelManager()
				.getModel(FixedDRUViewerConfigModel.class);
		floatDruConfigModel = (FloatDRUViewerConfigModel) VDRSystem
				.getModelManager().getModel(FloatDRUViewerConfigModel.class);
		ltdConfigModel = (LongTermDeviceViewerConfigModel) VDRSystem
				.getModelManager().getModel(
						LongTermDeviceViewerConfigModel.class);
		userDiskConfigModel = (UserDiskViewerConfigModel) VDRSystem
				.getModelManager().getModel(UserDiskViewerConfigModel.class);
		cfConfigModel = (CFViewerConfigModel) VDRSystem.getModelManager()
				.getModel(CFViewerConfigModel.class);
		statusModel = (ViewerConfigStatusModel) VDRSystem.getModelManager()
				.getModel(ViewerConfigStatusModel.class);

		viewerInfoPanel = new ViewerConfigInfoPanel("Maintenance Viewer Config", viewerModel);
		fixedDruInfoPanel = new ViewerConfigInfoPanel("Fixed DRU Saved Config", fixedDruModel);
		floatDruInfoPanel = new ViewerConfigInfoPanel("Float DRU Saved Config", floatDruModel);
		ltdInfoPanel = new ViewerConfigInfoPanel("Long Term Device Saved Config", ltdModel);
		userDiskInfoPanel = new ViewerConfigInfoPanel("User Disk Saved Config", userDiskModel);
		cfInfoPanel = new ViewerConfigInfoPanel("Compact Flash/CFast Saved Config", cfModel);

		sourcePanel = new ViewerConfigSourceInfoPanel(
				"Source Select Status",
				sourceModel);
		fixedDruIconPanel = new ViewerConfigIconPanel("Fixed DRU",
				fixedDruIconModel, GUIParts.FIXED_DRU_ICON);
		floatDruIconPanel = new ViewerConfigIconPanel("Float DRU",
				floatDruIconModel, GUIParts.FLOAT_DRU_ICON);
		ltdIconPanel = new ViewerConfigIconPanel("Long Term Device",
				ltdIconModel, GUIParts.LONG_TERM_DEVICE);
		userDiskIconPanel = new ViewerConfigIconPanel("User Disk(USB)",
				userDiskIconModel, GUIParts.USER_DISK);
		cfIconPanel = new ViewerConfigIconPanel("CF/CFast",
				cfIconModel, GUIParts.CF);

		this.localCommunicator = VDRSystem.getLocalCommunicator();
		// Built after all six info panels exist, since the array stores the references assigned
		// above.
		this.panels = new ViewerConfigInfoPanel[] {
				viewerInfoPanel,
				fixedDruInfoPanel,
				floatDruInfoPanel,
				ltdInfoPanel,
				userDiskInfoPanel,
				cfInfoPanel
		};

		// initialize runs last because its listeners, observers and layout read every field set
		// above.
		initialize();
	}

	private void initialize() {

		// Listener lifetime is tied to visibility: showing attaches the panels and observers, and
		// hiding, including through the Close button, detaches them so the shared models stop
		// updating an invisible dialog.
		addComponentListener(new ComponentAdapter() {
			@Override
			public void componentHidden(ComponentEvent e) {
				// Panels detach first, then this dialog's own observers and connection listener,
				// the reverse of the attach order in componentShown.
				for (int i = 0; i < panels.length; i++) {
					panels[i].removeListener();
				}

				sourcePanel.removeListener();

				fixedDruIconPanel.removeListener();
				floatDruIconPanel.removeListener();
				ltdIconPanel.removeListener();
				userDiskIconPanel.removeListener();
				cfIconPanel.removeListener();

				removeListener();
			}

			@Override
			public void componentShown(ComponentEvent e) {
				LOGGER.info("Viewer Config Management Dialog opened.");

				// Rewrites ./viewerConfig.tar from the decoder directory before anything else, so
				// the MD5 computed by updateViewerConfig at the end of this handler hashes the
				// current state.
				exportViewerConfig();

				// Listeners are attached before the display models are filled below, so the
				// notifyObservers calls that follow reach the panels.
				for (int i = 0; i < panels.length; i++) {
					panels[i].addListener();
				}

				sourcePanel.addListener();

				fixedDruIconPanel.addListener();
				floatDruIconPanel.addListener();
				ltdIconPanel.addListener();
				userDiskIconPanel.addListener();
				cfIconPanel.addListener();

				addListener();

				// 各パネルを設定する
				fixedDruModel.setConfigStatus(fixedDruConfigModel
						.getStatus());
				// Copies the shared model's present values into the display model so the row is
				// correct at once rather than only after the next change of the shared model.
				fixedDruModel.setConfigCode(fixedDruConfigModel.getCode());
				fixedDruModel.notifyObservers();

				floatDruModel.setConfigStatus(floatDruConfigModel
						.getStatus());
				floatDruModel.setConfigCode(floatDruConfigModel.getCode());
				floatDruModel.notifyObservers();

				ltdModel.setConfigStatus(ltdConfigModel.getStatus());
				ltdModel.setConfigCode(ltdConfigModel.getCode());
				ltdModel.notifyObservers();

				userDiskModel
						.setConfigStatus(userDiskConfigModel.getStatus());
				userDiskModel.setConfigCode(userDiskConfigModel.getCode());
				userDiskModel.notifyObservers();

				cfModel.setConfigStatus(cfConfigModel.getStatus());
				cfModel.setConfigCode(cfConfigModel.getCode());
				cfModel.notifyObservers();
				statusPanel.repaint();

				// ソース選択ステータスパネルを正しい文字色に設定する
				String sourceType = getSourceType();

				// Each device label is coloured by the current source; with no source connected
				// getSourceType returns "-", which getIconStringColor maps to gray for every
				// device.
				fixedDruIconModel.setIconStringColor(getIconStringColor(sourceType, SOURCE_FIXED_DRU));
				fixedDruIconModel.notifyObservers();
				floatDruIconModel.setIconStringColor(getIconStringColor(sourceType, SOURCE_FLOAT_DRU));
				floatDruIconModel.notifyObservers();
				// The trailing space in this name is what getIconStringColor and createStatusPanel
				// test for the long term device, so the three literals must stay identical.
				ltdIconModel.setIconStringColor(getIconStringColor(sourceType, "Long Term Device "));
				ltdIconModel.notifyObservers();
				userDiskIconModel.setIconStringColor(getIconStringColor(sourceType, SOURCE_USER_DISK));
				userDiskIconModel.notifyObservers();
				cfIconModel.setIconStringColor(getIconStringColor(sourceType, "CF/CFast"));
				cfIconModel.notifyObservers();

				// 残りの設定
				updateViewerConfig();
				// Runs after the models are filled, and again from connectListener on every
				// connect or disconnect.
				updateButtonVisible();
			}
		});

		// Both events only re-run button enablement; the source passed in is not read.
		connectListener = new SourceConnectionListener() {

			public void connected(VDRDataSource source) {
				updateButtonVisible();
			}

			public void disconnected(VDRDataSource source) {
				updateButtonVisible();
			}
		};

		viewerModelObserver = new Observer() {

			public void update(Observable arg0, Object arg1) {

			}
		};

		// Each of these forwards a change of a shared device model into its display model, with
		// the same three steps componentShown performs once on show.
		fixedDruConfigModelObserver = new Observer() {

			public void update(Observable arg0, Object arg1) {
				fixedDruModel.setConfigStatus(fixedDruConfigModel
						.getStatus());
				fixedDruModel.setConfigCode(fixedDruConfigModel.getCode());
				fixedDruModel.notifyObservers();
			}
		};

		floatDruConfigModelObserver = new Observer() {

			public void update(Observable arg0, Object arg1) {
				floatDruModel.setConfigStatus(floatDruConfigModel
						.getStatus());
				floatDruModel.setConfigCode(floatDruConfigModel.getCode());
				floatDruModel.notifyObservers();
			}
		};

		ltdConfigModelObserver = new Observer() {

			public void update(Observable arg0, Object arg1) {
				ltdModel.setConfigStatus(ltdConfigModel.getStatus());
				ltdModel.setConfigCode(ltdConfigModel.getCode());
				ltdModel.notifyObservers();
			}
		};

		userDiskConfigModelObserver = new Observer() {

			public void update(Observable arg0, Object arg1) {
				userDiskModel.setConfigStatus(userDiskConfigModel
						.getStatus());
				userDiskModel.setConfigCode(userDiskConfigModel.getCode());
				userDiskModel.notifyObservers();
			}
		};

		cfConfigModelObserver = new Observer() {

			public void update(Observable arg0, Object arg1) {
				cfModel.setConfigStatus(cfConfigModel.getStatus());
				cfModel.setConfigCode(cfConfigModel.getCode());
				cfModel.notifyObservers();
			}
		};

		sourceSelectModelObserver = new Observer() {

			public void update(Observable arg0, Object arg1) {
				// 表示に関しては何もしない
			}
		};

		fixedDruIconModelObserver = new Observer() {

			public void update(Observable arg0, Object arg1) {
				// 表示に関しては何もしない
			}
		};

		floatDruIconModelObserver = new Observer() {

			public void update(Observable arg0, Object arg1) {
				// 表示に関しては何もしない
			}
		};

		ltdIconModelObserver = new Observer() {

			public void update(Observable arg0, Object arg1) {
				// 表示に関しては何もしない
			}
		};

		userDiskIconModelObserver = new Observer() {

			public void update(Observable arg0, Object arg1) {
				// 表示に関しては何もしない
			}
		};

		cfIconModelObserver = new Observer() {

			public void update(Observable arg0, Object arg1) {
				// 表示に関しては何もしない
			}
		};

		// Repaints the whole status panel on any status model change; the logged value is read
		// from the shared model at that moment.
		statusModelObserver = new Observer() {

			public void update(Observable arg0, Object arg1) {
				if (LOGGER.isInfoEnabled()) {
					LOGGER.info("config Status = "
							+ statusModel.getConfigStatus());
				}
				statusPanel.repaint();		// ステータスパネルを更新する
			}
		};

		uploadButton.setPreferredSize(BUTTON_SIZE);
		downloadButton.setPreferredSize(BUTTON_SIZE);
		refreshButton.setPreferredSize(BUTTON_SIZE);
		// Resizing is disabled because the operation, handling, PC, arrow and transition panels
		// use null layouts with fixed bounds that do not follow a new size.
		this.setResizable(false);
		this.setTitle("Viewer Config Management");

		// The content panel is built only here, so the button action listeners added in
		// createOperationPanel are registered once.
		this.setContentPane(createContentPanel());

		// 1000 pixels wide leaves room for the status panel placed at x 485 with width 490, which
		// ends at x 975.
		this.setSize(1000, 530);

	}

	/**
	 * Must be paired with removeListener; java.util.Observable.addObserver ignores an observer
	 * already registered, so the model callbacks are not doubled.
	 */
	private void addListener() {
		viewerModel.addObserver(viewerModelObserver);
		fixedDruConfigModel.addObserver(fixedDruConfigModelObserver);
		floatDruConfigModel.addObserver(floatDruConfigModelObserver);
		ltdConfigModel.addObserver(ltdConfigModelObserver);
		userDiskConfigModel.addObserver(userDiskConfigModelObserver);
		cfConfigModel.addObserver(cfConfigModelObserver);
		statusModel.addObserver(statusModelObserver);
		sourceModel.addObserver(sourceSelectModelObserver);
		fixedDruIconModel.addObserver(fixedDruIconModelObserver);
		floatDruIconModel.addObserver(floatDruIconModelObserver);
		ltdIconModel.addObserver(ltdIconModelObserver);
		userDiskIconModel.addObserver(userDiskIconModelObserver);
		cfIconModel.addObserver(cfIconModelObserver);

		VDRSystem.getSourceConnector().addConnectionListener(connectListener);
	}

	/**
	 * Detaches exactly the instances registered by addListener; deleting an observer that is not
	 * registered is a no-op in java.util.Observable.
	 */
	private void removeListener() {

		viewerModel.deleteObserver(viewerModelObserver);
		fixedDruConfigModel.deleteObserver(fixedDruConfigModelObserver);
		floatDruConfigModel.deleteObserver(floatDruConfigModelObserver);
		ltdConfigModel.deleteObserver(ltdConfigModelObserver);
		userDiskConfigModel.deleteObserver(userDiskConfigModelObserver);
		cfConfigModel.deleteObserver(cfConfigModelObserver);
		statusModel.deleteObserver(statusModelObserver);
		sourceModel.deleteObserver(sourceSelectModelObserver);
		fixedDruIconModel.deleteObserver(fixedDruIconModelObserver);
		floatDruIconModel.deleteObserver(floatDruIconModelObserver);
		ltdIconModel.deleteObserver(ltdIconModelObserver);
		userDiskIconModel.deleteObserver(userDiskIconModelObserver);
		cfIconModel.deleteObserver(cfIconModelObserver);

		VDRSystem.getSourceConnector().removeConnectionListener(connectListener);
	}

	private Container createContentPanel() {

		JPanel contentPanel = new JPanel(new BorderLayout());

		contentPanel.add(createOperationPanel(), BorderLayout.CENTER);
		contentPanel.add(createButtonPanel(), BorderLayout.SOUTH);

		return contentPanel;
	}

	private Component createOperationPanel() {

		// Null layout: the two child panels are placed by absolute bounds, the handling panel at x
		// 10 and the status panel 485 pixels across and 60 down.
		JPanel operationPanel = new JPanel(null);
		JPanel operationChildPanel1 = (JPanel) createHandlingPanel();
		JPanel operationChildPanel2 = (JPanel) creatConfigStatusPanel();

		operationChildPanel1.setBounds(10, 0, 475, 550);
		operationChildPanel2.setBounds(0 + 485, 0 + 60, 490, 400);

		operationPanel.add(operationChildPanel1);
		operationPanel.add(operationChildPanel2);

		// The five transfer buttons are fields, so their handlers are attached here once while the
		// content panel is built.
		importButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				notifyImport();
			}
		});

		exportButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				notifyExport();
			}
		});

		uploadButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				if (LOGGER.isInfoEnabled()) {
					LOGGER.info("Upload button pressed.");
				}
				notifyUpload();
			}
		});

		downloadButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				if (LOGGER.isInfoEnabled()) {
					LOGGER.info("Download button pressed.");
				}
				notifyDownload();
			}
		});

		refreshButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				if (LOGGER.isInfoEnabled()) {
					LOGGER.info("Refresh button pressed.");
				}
				notifyRefresh();
			}
		});

		return operationPanel;
	}

	private Component createHandlingPanel() {

		JPanel handlingPanel = new JPanel(null);

		// The three buttons sit side by side at x 0, 120 and 240, each 120 wide, so refresh ends
		// at x 360, the width also given to the info panels below.
		importButton.setBounds(0, 10, 120, 20);
		handlingPanel.add(importButton);

		exportButton.setBounds(120, 10, 120, 20);
		handlingPanel.add(exportButton);

		refreshButton.setBounds(120 + 120, 10, 120, 20);
		handlingPanel.add(refreshButton);

		LineLabel lineLabelLeft = new LineLabel(60, 0, 60, 40, 1);
		lineLabelLeft.setBounds(0 + 0, 0 + 30, 80, 80);
		handlingPanel.add(lineLabelLeft);

		LineLabel lineLabelRight = new LineLabel(25, 45, 120, 5, 1);
		lineLabelRight.setBounds(0 + 50, 0 + 30, 140, 120);
		handlingPanel.add(lineLabelRight);

		JPanel pcPanel = createPCpanel();
		pcPanel.setBounds(0, 25, 330, 120);
		handlingPanel.add(pcPanel);
		// The viewer panel starts at y 180 and the source panel 120 lower at y 300; with both 110
		// high this leaves a 10 pixel gap between them.
		viewerInfoPanel.setBounds(0, 180, 360, 110);
		handlingPanel.add(viewerInfoPanel);
		sourcePanel.setBounds(0, 180 + 120, 360, 110);
		handlingPanel.add(sourcePanel);

		JPanel transitionPanel = (JPanel) createTransitionPanel();
		// Placed 330 across, to the right of the PC panel's 330 width, and 90 down; its height is
		// 70 times 10, which is 700 pixels.
		transitionPanel.setBounds(0 + 330, 0 + 90, 400, 70 * 10);
		handlingPanel.add(transitionPanel);

		return handlingPanel;
	}

	private JPanel createPCpanel() {

		JPanel pcPanel = new JPanel(null);

		// The label colour is fixed when the panel is built: "PC" matches no device name, so it is
		// black when the source is Live and gray in every other case.
		JPanel uiconPanel = getIconPanel(GUIParts.PCUICON, "PC");
		uiconPanel.setBounds(20, 55, 60, 70);
		pcPanel.add(uiconPanel);

		JPanel arrowPanel = (JPanel) createArrowPanel();
		// The upload and download rows sit to the right of the PC icon, which ends at x 80.
		arrowPanel.setBounds(80, 60, 250, 80);
		pcPanel.add(arrowPanel);

		return pcPanel;
	}

	private Component creatConfigStatusPanel() {

		JPanel configStatusPanel = new JPanel();
		configStatusPanel.setLayout(new BoxLayout(configStatusPanel,
				BoxLayout.Y_AXIS));

		// Rows are stacked top to bottom in the order added: Fixed DRU, Float DRU, long term
		// device, user disk and CF/CFast.
		statusPanel.setLayout(new BoxLayout(statusPanel, BoxLayout.Y_AXIS));

		// The data labels of all six info panels are hidden here, including the viewer panel
		// placed in the handling panel.
		viewerInfoPanel.setDataLabelVisible(false);
		fixedDruInfoPanel.setDataLabelVisible(false);
		floatDruInfoPanel.setDataLabelVisible(false);
		ltdInfoPanel.setDataLabelVisible(false);
		userDiskInfoPanel.setDataLabelVisible(false);
		cfInfoPanel.setDataLabelVisible(false);

		// Fixed DRU
		statusPanel.add(createStatusPanel(GUIParts.FIXED_DRU_ICON,
				fixedDruInfoPanel, SOURCE_FIXED_DRU));

		// Float DRU
		statusPanel.add(createStatusPanel(GUIParts.FLOAT_DRU_ICON,
				floatDruInfoPanel, SOURCE_FLOAT_DRU));

		// Long Term Device
		statusPanel.add(createStatusPanel(GUIParts.LONG_TERM_DEVICE,
				ltdInfoPanel, "Long Term Device "));

		// User Disk(USB)
		statusPanel.add(createStatusPanel(GUIParts.USER_DISK,
				userDiskInfoPanel, SOURCE_USER_DISK));

		// CF/CFast
		statusPanel.add(createStatusPanel(GUIParts.CF,
				cfInfoPanel, "CF/CFast"));

		// TitledBorderは1回だけ宣言して使いまわす
		statusTitle = new TitledBorder("");
		statusPanel.setBorder(statusTitle);

		configStatusPanel.add(statusPanel);

		return configStatusPanel;
	}

	private Component createStatusPanel(Icon icon, JPanel infoPanel, String deviceName) {
		// The device name selects which icon panel field goes into the row; any name not equal to
		// one of the first four falls through to the CF panel, and each icon panel is added to one
		// row only, since a Swing component has a single parent.
		JPanel ret = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));
		if (SOURCE_FIXED_DRU.equals(deviceName)) {
			ret.add(fixedDruIconPanel);
		} else if (SOURCE_FLOAT_DRU.equals(deviceName)) {
			ret.add(floatDruIconPanel);
		} else if ("Long Term Device ".equals(deviceName)) {
			ret.add(ltdIconPanel);
		} else if (SOURCE_USER_DISK.equals(deviceName)) {
			ret.add(userDiskIconPanel);
		} else {
			ret.add(cfIconPanel);
		}

		ret.add(infoPanel);

		return ret;
	}

	private JPanel getIconPanel(Icon icon, String text) {

		JPanel resPanel = new JPanel();
		resPanel.setLayout(new BoxLayout(resPanel, BoxLayout.Y_AXIS));

		// 文字色
		String sourceType = getSourceType();
		Color color = getIconStringColor(sourceType, text);
		// 背景表示
		JPanel iconPanel = new JPanel();
		ImageIconLabel iconLabel = new ImageIconLabel();
		iconLabel.setIcon(icon);
		iconPanel.add(iconLabel);

		JPanel labelPanel = new JPanel();
		JLabel label = new JLabel(text);
		label.setForeground(color);
		labelPanel.add(label);
		resPanel.add(iconPanel);
		resPanel.add(labelPanel);

		// The caller's setBounds, 60 by 70 in createPCpanel, decides the actual size because the
		// parent has a null layout.
		resPanel.setPreferredSize(new Dimension(70, 70));
		return resPanel;
	}

	private Component createArrowPanel() {

		JPanel arrowPanel = new JPanel(null);
		// The same left-aligned FlowLayout with zero gaps serves both rows, so each arrow line
		// sits directly against its button.
		FlowLayout layout = new FlowLayout(FlowLayout.LEFT, 0, 0);
		JPanel upArrowPanel = new JPanel(layout);
		JPanel downArrowPanel = new JPanel(layout);

		upArrowPanel.add(new LineLabel(0, 10, 175, 10, 0));
		upArrowPanel.add(uploadButton);
		// Upload row at y 0 and download row at y 25, each 25 high, filling 50 of the 80 pixels
		// the PC panel gives this panel.
		upArrowPanel.setBounds(0, 0, 250, 25);
		arrowPanel.add(upArrowPanel);

		downArrowPanel.add(new LineLabel(175, 10, 0, 10, 3));
		downArrowPanel.add(downloadButton);
		downArrowPanel.setBounds(0, 0 + 25, 250, 25);
		arrowPanel.add(downArrowPanel);

		return arrowPanel;
	}

	private Component createTransitionPanel() {

		JPanel transitionPanel = new JPanel(null);

		LineLabel lineLabel1 = new LineLabel(0, 5, 140, 5, 1);
		lineLabel1.setBounds(0, 0, 250, 70 * 2 + 10);
		transitionPanel.add(lineLabel1);
		LineLabel lineLabel8 = new LineLabel(0, 80, 70, 80, 1);
		// The two-line mode spans (70 + 10) * 4 - 10 = 310 pixels, ten less than the 320 pixel
		// bounds height of this label.
		lineLabel8.setTwoLineMode(0, 5, 0, (70 + 10) * 4 - 10);
		lineLabel8.setBounds(70, 0, 110, (70 + 10) * 4);
		transitionPanel.add(lineLabel8);
		LineLabel lineLabel3 = new LineLabel(0, 5, 70, 5, 1);
		lineLabel3.setBounds(0 + 70, 70 * 2 + 10, 70 + 40, 20);
		transitionPanel.add(lineLabel3);
		LineLabel lineLabel5 = new LineLabel(0, 5, 70, 5, 1);
		lineLabel5.setBounds(70, 70 * 3 + 10 + 5, 70 + 40, 20);
		transitionPanel.add(lineLabel5);
		LineLabel lineLabel7 = new LineLabel(0, 5, 70, 5, 1);
		lineLabel7.setBounds(70, 70 * 4 + 10 + 5 + 5 + 5, 70 + 40, 20);
		transitionPanel.add(lineLabel7);

		LineLabel lineLabel2 = new LineLabel(0, 5, 145, 5, 2);
		lineLabel2.setBounds(0, 0 + 25, 250, 70 * 2 + 10);
		transitionPanel.add(lineLabel2);
		LineLabel lineLabel9 = new LineLabel(0, 80, 80, 80, 2);
		lineLabel9.setTwoLineMode(0, 5, 0, (70 + 10) * 4 - 10);
		lineLabel9.setBounds(90, 0 + 25, 70 + 40, (70 + 10) * 4 - 10);
		transitionPanel.add(lineLabel9);
		LineLabel lineLabel4 = new LineLabel(0, 5, 80, 5, 2);
		lineLabel4.setBounds(0 + 90, 70 * 2 + 10 + 25, 70 + 40, 20);
		transitionPanel.add(lineLabel4);
		LineLabel lineLabel6 = new LineLabel(0, 5, 80, 5, 2);
		lineLabel6.setBounds(90, 70 * 3 + 10 + 5 + 25, 70 + 40, 20);
		transitionPanel.add(lineLabel6);
		LineLabel lineLabel10 = new LineLabel(0, 5, 80, 5, 2);
		lineLabel10.setBounds(90, 70 * 4 + 10 + 5 + 5 + 5 + 25, 70 + 40, 20);
		transitionPanel.add(lineLabel10);

		return transitionPanel;
	}

	/**
	 * The two ini rewrites and the code refresh run whatever importViewerConfig did, including
	 * when the user cancelled, so they act on the files already in the current path.
	 */
	private void notifyImport() {
		importViewerConfig();
		updateConfigParameter("vdrViewer.ini");
		updateConfigParameter("vdrMaintenanceViewer.ini");
		updateViewerConfig();
	}

	/**
	 * エクスポート動作
	 */
	protected void notifyExport() {
		// Only an explicit cancel stops here; any other return value goes on to read the selected
		// file.
		ConfirmationFileChooser fileChooser = new ConfirmationFileChooser();
		int returnVal = fileChooser.showSaveDialog(null);
		if (JFileChooser.CANCEL_OPTION == returnVal) {
			return;
		}

		if (LOGGER.isInfoEnabled()) {
			LOGGER.info("Export button pressed.");
		}

		File file = fileChooser.getSelectedFile();
		String fileName = file.getAbsolutePath();
		// The suffix test uses the bare file name: "cfg" becomes "cfg.tar" while "cfg.tar" is
		// kept; "cfg.TAR" gets a second suffix because endsWith is case-sensitive.
		if (!file.getName().endsWith(".tar")) {
			fileName += ".tar";
		}
		// The archive holds only the decoder files gathered by exportViewerConfig; success or
		// failure is reported by a message dialog with no owner.
		if (exportViewerConfig(fileName)) {
			JOptionPane.showMessageDialog(null,
					"[FILE] Export complete: " + fileName);
		} else {
			JOptionPane
					.showMessageDialog(null, "[FILE] Could not export: "
							+ fileName, "Internal error",
							JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * アップロード動作
	 */
	protected void notifyUpload() {

		// Only the LAN connect type uploads; Direct, "-" and the invalid marker all show the same
		// error.
		String connect = getConnectType();
		if (connect.equals("LAN")) {
			uploadViewerConfig();
		} else {
			JOptionPane.showMessageDialog(getParent(),
					"[CONN] Could not upload ", "Error",
					JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * ダウンロード動作
	 */
	protected void notifyDownload() {

		String connect = getConnectType();
		if (connect.equals("LAN")) {
			LOGGER.info("download on LAN connect");

			// The FTP target is the server-hostname entry of the communicator's delegator
			// properties, set before the synchronous retrieve in downloadViewerConfig.
			String target = VDRSystem.getCommunicator().getDelegator().properties
					.getProperty("server-hostname");
			app.getFtp().setHostAddress(target);

			downloadViewerConfig();
			// These follow downloadViewerConfig on return whether it completed, was cancelled or
			// failed, rewriting the lastconnect line of both ini files in the current path.
			updateConfigParameter("vdrViewer.ini");
			updateConfigParameter("vdrMaintenanceViewer.ini");
			updateViewerConfig();

		} else if (connect.equals("Direct")) {
			LOGGER.info("download on Direct connect");

			JFileChooser fileChooser = new JFileChooser();
			int returnVal = fileChooser.showSaveDialog(null);
			if (JFileChooser.CANCEL_OPTION == returnVal) {
				return;
			}
			// Stored in a field rather than a local because the reply arrives later in
			// downloadSubscriber, which builds the .tar file name from it.
			fileName = fileChooser.getSelectedFile();

			GNPDataTag mTag = VDRProtocolDefine.DIRECT_VIEWER_CONFIG_DOWNLOAD;
			LOGGER.info("notifyDownload type=" + mTag.typeId
					+ "id=" + mTag.instId + "attr=" + mTag.attrId);

			VDRSession session = new VDRSession();

			localCommunicator.addSession(session);
			// The session is passed into the subscriber so the reply handler can close it, or hang
			// it and remove it from the communicator, once the reply arrives.
			VDRTopic topic = new VDRTopic(3, 12, mTag.typeId, mTag.instId,
					mTag.attrId, (byte) 13, null, -1, -1,
					downloadSubscriber(session));
			// Subscribing registers the topic and flush sends it; nothing further happens here
			// until downloadSubscriber receives the reply.
			session.subscribeTopic(topic.createTopicKey(), topic);
			session.flush();

			LOGGER.info("Download message send to server");

		} else {
			JOptionPane.showMessageDialog(getParent(),
					"[CONN] Could not download ", "Error",
					JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * 更新動作
	 */
	protected void notifyRefresh() {

		// Only the Direct connect type sends a request from this method.
		String connect = getConnectType();
		if (connect.equals("LAN")) {
			//未実装
		} else if (connect.equals("Direct")) {
			LOGGER.info("refresh on direct connect");

			GNPDataTag mTag = VDRProtocolDefine.DIRECT_VIEWER_CONFIG_STATUS;
			LOGGER.info("notifyUpload type=" + mTag.typeId
					+ "id=" + mTag.instId + "attr=" + mTag.attrId);
			VDRSession session = new VDRSession();

			localCommunicator.addSession(session);
			// Same request shape as the Direct download except for the tag and the subscriber; the
			// reply updates at most one device's display model.
			VDRTopic topic = new VDRTopic(3, 12, mTag.typeId, mTag.instId,
					mTag.attrId, (byte) 13, null, -1, -1,
					refreshSubscriber(session));
			session.subscribeTopic(topic.createTopicKey(), topic);
			session.flush();

			LOGGER.info("Refresh message send to server");

		} else if (connect.equals("Extract")) {
			LOGGER.info("refresh on extract connect");
		}
	}

	/**
	 * ソースタイプを取得
	 *
	 * @return String
	 */
	public String getSourceType() {
		// Returns "-" while no source is connected; getConnectType and the colour logic treat that
		// value as not connected.
		if (app.getSourceConnector().isConnect()) {
			return app.getSourceType();
		}

		return "-";
	}

	/**
	 * 接続タイプを取得
	 *
	 * @return ret
	 */
	public String getConnectType() {

		// The class comes from the source type and the app's direct flag: Long Term Device(LAN)
		// with direct false gives "LAN", Long Term Device(Direct) with direct true gives "Direct",
		// and Long Term Device(LAN) with direct true matches neither and becomes "Invalid value ".
		String sourceType = getSourceType();
		if (sourceType.equals("-")) {
			return "-";
		}

		String ret;
		boolean direct = app.isDirect();	// DirectConnectか否か
		// LAN経由で接続されているソースかを判定する
		if (sourceType.equals(SOURCE_LIVE)
				|| (sourceType.equals(SOURCE_LTD_LAN) && !direct)
						|| sourceType.equals(SOURCE_SAVE_AREA)
						|| sourceType.equals(SOURCE_LIVE_REMOTE)) {
			LOGGER.info("Lan Connecting");
			ret = "LAN";
		} else if (sourceType.equals(SOURCE_FIXED_DRU)
				|| sourceType.equals(SOURCE_FLOAT_DRU)
				|| (sourceType.equals(SOURCE_LTD_DIRECT) && direct)
				|| sourceType.equals(SOURCE_USER_DISK)) {
			LOGGER.info("Direct Connecting");
			ret = "Direct";
		} else if (sourceType.equals(SOURCE_EXTRACT)) {
			// Extract is reported as "-", the same value as no connection, so callers comparing
			// with LAN or Direct take their error or no-op branch.
			ret = "-";
			LOGGER.info("Extract Connecting");
		} else {
			LOGGER.warn("Invalid value. [" + sourceType + "]");
			// The trailing space is part of the returned marker; callers test only for "LAN" and
			// "Direct", so this value takes their fallback branch.
			ret = "Invalid value ";
		}

		return ret;
	}

	/**
	 * アイコンの文字色を取得する
	 * @param sourceType 現在のソース文字列
	 * @param deviceName デバイス名称
	 * @return 文字色
	 */
	private Color getIconStringColor(String sourceType, String deviceName) {
		// ソース選択ステータスパネルのLive接続アイコンを正しい文字色に設定する
		if (SOURCE_LIVE.equals(sourceType)) {
			// Under a Live source every device label is black, and under Extract every one is
			// gray.
			return Color.BLACK;
		} else if (SOURCE_EXTRACT.equals(sourceType)) {
			return Color.GRAY;
		} else if (SOURCE_FIXED_DRU.equals(sourceType)) {
			// For a device source only the label of that same device is black: source Float DRU
			// makes the Fixed DRU label gray and the Float DRU label black.
			if (SOURCE_FIXED_DRU.equals(deviceName)) {
				return Color.BLACK;
			} else {
				return Color.GRAY;
			}
		} else if (SOURCE_FLOAT_DRU.equals(sourceType)) {
			if (SOURCE_FLOAT_DRU.equals(deviceName)) {
				return Color.BLACK;
			} else {
				return Color.GRAY;
			}
		} else if (SOURCE_LTD_LAN.equals(sourceType)
				|| SOURCE_LTD_DIRECT.equals(sourceType)) {
			// Both long term device sources highlight the label spelled with a trailing space;
			// CF/CFast has no source of its own here and is black only under Live.
			if ("Long Term Device ".equals(deviceName)) {
				return Color.BLACK;
			} else {
				return Color.GRAY;
			}
		} else if (SOURCE_USER_DISK.equals(sourceType)) {
			if (SOURCE_USER_DISK.equals(deviceName)) {
				return Color.BLACK;
			} else {
				return Color.GRAY;
			}
		}

		// Reached for Save Area, Live(Remote), "-" and any other source string.
		return Color.GRAY;

	}

	private Component createButtonPanel() {

		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));

		JButton closeButton = new JButton("Close");

		closeButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				if (LOGGER.isInfoEnabled()) {
					LOGGER.info("Close button pressed.");
				}
				// Hiding the dialog fires componentHidden, which detaches every panel, the
				// observers and the connection listener.
				setVisible(false);
			}
		});

		buttonPanel.add(closeButton);

		return buttonPanel;

	}

	/**
	 * With config mode C, connected K, live L and remote R: download needs C, K and not R; upload
	 * needs not C, K and L; refresh needs only not R; import needs C; export needs not C. Example:
	 * normal mode connected to a live source of type Live enables upload, refresh and export only.
	 */
	private void updateButtonVisible() {
		boolean mode = VDRSystem.getConfigModeManager().isConfig(); // 通常モードか構成モードか
		boolean sourceConnect = VDRSystem.getSourceConnector().isConnect(); // ソースに接続済みか未接続か
		boolean sourceLive = false;
		if (sourceConnect) { // 接続済みの場合のソースタイプ
			// getConnectSource is queried only after isConnect is true, so a disconnected state
			// leaves sourceLive false.
			sourceLive = VDRSystem.getSourceConnector().getConnectSource()
					.isLive();
		}
		final boolean remoteSource = this.getSourceType().equals(
				SOURCE_LIVE_REMOTE);

		downloadButton.setEnabled(mode && sourceConnect && !remoteSource);
		uploadButton.setEnabled(!mode && sourceConnect && sourceLive);
		refreshButton.setEnabled(!remoteSource);
		importButton.setEnabled(mode);
		exportButton.setEnabled(!mode);
	}

	private void updateViewerConfig() {
		try {
			// The viewer's own status is always set to "OK"; only its code varies, as the MD5 hex
			// of ./viewerConfig.tar, or null when that file cannot be read.
			viewerModel.setConfigStatus("OK");
			viewerModel.setConfigCode(getViewerConfigCode());

			sourceModel.setSourceType(getSourceType());
			sourceModel.setConnectType(getConnectType());

		} catch (NullPointerException e) {
			LOGGER.warn(e, e);
		} catch (NoSuchAlgorithmException nsae) {
			LOGGER.warn(nsae, nsae);
		}

		// The menu bar is refreshed only when it is a VDRMenuBar.
		JMenuBar menuBar = viewer.getJMenuBar();
		if (menuBar instanceof VDRMenuBar) {
			((VDRMenuBar) menuBar).updateMenuItems();
		}
		// Notification runs after the catch blocks, so the panels are refreshed with whatever
		// values were set even if the hash or source lookup threw.
		viewerModel.notifyObservers();
		sourceModel.notifyObservers();
	}

	/**
	 * Viewer Config MD5コード取得
	 *
	 * @return byteToString String
	 *
	 * @throws NoSuchAlgorithmException MD5が利用できない場合
	 */
	private String getViewerConfigCode() throws NoSuchAlgorithmException {

		@SuppressWarnings("resource")
		ByteArrayOutputStream bao = new ByteArrayOutputStream();
		FileInputStream inStream = null;
		String byteToString = null;
		try {
			// Hashes the fixed local archive that exportViewerConfig, import and download all
			// write; a missing file is logged and the method returns null.
			inStream = new FileInputStream(new File("./" + "viewerConfig"
					+ ".tar"));

			// MD5 is an algorithm every Java platform must provide for MessageDigest, so the
			// declared NoSuchAlgorithmException is passed to the caller rather than handled here.
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.reset();

			int len;
			byte[] buf = new byte[1024 + 4];
			while (-1 != (len = inStream.read(buf))) {
				md.update(buf, 0, len);
			}

			byte bytes[] = md.digest();
			StringBuffer hexString = new StringBuffer();

			for (int i = 0; i < bytes.length; i++) {
				// Each digest byte becomes two lowercase hex digits: byte -1 becomes 255 after
				// adding 256 and prints "ff", byte 10 is padded to "0a"; the 16 MD5 bytes give a
				// 32-character string.
				int data = bytes[i];
				// 負の値の場合は256を足して0～255の値にする
				if (data < 0) {
					data += 256;
				}
				// もし16未満の場合は2桁必要であるから0を頭に付与する
				if (data < 16) {
					hexString.append("0");
				}
				// 連結する
				hexString.append(Integer.toString(data, 16));
			}
			byteToString = hexString.toString();

		} catch (FileNotFoundException e) {
			LOGGER.warn(e, e);
		} catch (IOException e) {
			LOGGER.warn(e, e);
		} finally {
			if (null != inStream) {
				try {
					inStream.close();
				} catch (IOException e) {
					LOGGER.warn(e, e);
				}
			}
			if (null != bao) {

				try {
					bao.close();
				} catch (IOException e) {
					LOGGER.warn(e, e);
				}
			}
		}

		LOGGER.info("MD5=" + byteToString);
		return byteToString;
	}

	/**
	 * LANでのアップロード
	 */
	public void uploadViewerConfig() {
		// The upload itself is left to the transport dialog; this method only points the FTP
		// client at the server-hostname entry first and places the dialog next to the upload
		// button.
		LOGGER.info("Upload on Lan Connect");

		String target = VDRSystem.getCommunicator().getDelegator().properties
				.getProperty("server-hostname");

		app.getFtp().setHostAddress(target);

		final ViewerConfigTransportDialog dialog = getConfigTransportDialog();
		dialog.setLocationRelativeTo(uploadButton);

		dialog.showDialog();
	}

	/**
	 *  LANでのダウンロード
	 */
	public void downloadViewerConfig() {
		// The save target is asked for first; only an explicit cancel aborts, and a missing .tar
		// suffix is appended the same way as in notifyExport.
		JFileChooser fileChooser = new JFileChooser();
		int returnVal = fileChooser.showSaveDialog(null);
		if (JFileChooser.CANCEL_OPTION == returnVal) {
			return;
		}

		File file = fileChooser.getSelectedFile();
		String fileName = file.getAbsolutePath();
		if (!file.getName().endsWith(".tar")) {
			fileName += ".tar";
		}

		File downloadToFile = new File(fileName);
		try {
			// On a failed retrieve the partly written file is deleted so no truncated archive is
			// left at the chosen path.
			app.getFtp().retrieveFile(VIEWER_CONFIG_FILE, downloadToFile);
		} catch (IOException e) {
			LOGGER.warn(e, e);

			// 中途半端なDownloadファイルを削除する
			if (!downloadToFile.delete()) {
				LOGGER.warn("Failed tar File could not delete.");
			}
			JOptionPane.showMessageDialog(null,
					"[CONN] Could not download " + fileName, "error",
					JOptionPane.ERROR_MESSAGE);
			return;
		}

		// ビューア構成ファイルに異常がないかチェックし、異常があれば適用しない
		if (!checkViewerConfig(downloadToFile)) {
			// Reached when the archive is empty, cannot be opened or cannot be walked; it is
			// deleted before anything in the current path is touched.
			LOGGER.info("viewerConfig Failed. Could not refresh.");
			// 中途半端なDownloadファイルを削除する
			if (!downloadToFile.delete()) {
				LOGGER.warn("Failed Viewer Config could not delete.");
			}
			JOptionPane.showMessageDialog(null,
					"ViewerConfig is failed. Could not refresh Viewer.");
			return;
		}

		// current内のcurrent-pathのディレクトリ存在チェック
		String cpPath = VDRSystem.getCurrentPath();
		// From here on the current path is cleared and recreated before extraction, so an error
		// later in this method leaves it holding only what was extracted so far.
		if (new File(cpPath).exists()) {
			// current-pathの既存ファイルを削除する
			deleteFile(cpPath);
		}
		File currentPath = new File(cpPath);
		boolean ret = currentPath.mkdir();
		if (!ret) {
			LOGGER.warn("Creation of a current directory goes wrong.");
		}

		// 1 when the archive has entries under the decoder path, which then replace that
		// directory; 0 for an archive without them, in which case user-defined decoders are copied
		// into the current path after extraction.
		int decoderCreateFlag = 1;
		String decoderPath = VDRSystem.getProperties().getProperty(
				"decoder");
		if (containsDecoder(downloadToFile, decoderPath)) {
			// decoder内の既存ファイルを削除する
			deleteFile(decoderPath);
			ret = new File(decoderPath).mkdir();
			if (!ret) {
				LOGGER.warn("File creation failure .\uff1a" + decoderPath);
			}
		} else {
			decoderCreateFlag = 0;
		}

		FileOutputStream out = null;

		FileInputStream inStream = null;
		try {
			inStream = new FileInputStream((fileName));
		} catch (FileNotFoundException e2) {
			LOGGER.error(e2, e2);
			JOptionPane.showMessageDialog(null, "[FILE] Not Found: "
					+ fileName, "error", JOptionPane.ERROR_MESSAGE);

			return;
		}

		try {
			// The four subdirectories are created before the loop so entryTarget can place alarm,
			// sheet, decoder and conning entries into existing parents.
			try (TarInputStream tar = new TarInputStream(inStream)) {
				TarEntry entry = tar.getNextEntry();

				(new File(currentPath + "/sheet")).mkdir();
				(new File(currentPath + "/alarm")).mkdir();
				(new File(currentPath + "/decoder")).mkdir();
				(new File(currentPath + "/conning")).mkdir();
				while (entry != null) {
					String entryName = entry.getName();
					// The entry size is used only as the initial buffer capacity;
					// copyEntryContents writes the whole entry body into the buffer.
					int entrySize = (int) entry.getSize();
					ByteArrayOutputStream bao = new ByteArrayOutputStream(
							entrySize);
					tar.copyEntryContents(bao);
					byte[] body = bao.toByteArray();
					// Prefixing a slash gives at least two elements: "cfg/alarm/a.xml" splits to
					// "", "cfg", "alarm", "a.xml", so the parent is "alarm" and the name "a.xml";
					// a top-level "vdrViewer.ini" gives parent "" and falls to the last branch.
					String[] fileNameArray = ("/" + entryName).split("/");
					if (!entry.isDirectory() && !fileNameArray[fileNameArray.length - 2].equals("CVS")) {
						out = null;

						String name = fileNameArray[fileNameArray.length - 1];
						File target;
						// Decoder entries are matched by path prefix before the parent-folder
						// checks, and only the last path component is kept, so nested decoder
						// folders are flattened into the decoder directory.
						if (entryName.startsWith(decoderPath)) {
							target = entryTarget(decoderPath, name);
						} else if (fileNameArray[fileNameArray.length - 2].equals("alarm")) {
							target = entryTarget(cpPath + "/alarm", name);
						} else if (fileNameArray[fileNameArray.length - 2].equals("sheet")) {
							target = entryTarget(cpPath + "/sheet", name);
						} else if (fileNameArray[fileNameArray.length - 2].equals("decoder")) {
							target = entryTarget(cpPath + "/decoder", name);
						} else if (fileNameArray[fileNameArray.length - 2].equals("conning")) {
							target = entryTarget(cpPath + "/conning", name);
						} else {
							target = entryTarget(cpPath, name);
						}
						// entryTarget returns null for a name that would not land directly inside
						// the chosen directory, and such an entry is skipped.
						if (null != target) {
							out = new FileOutputStream(target);
							out.write(body);
							IOUtils.closeQuietly(out);
						}
					}
					entry = tar.getNextEntry();
				}
			}

		} catch (IOException e1) {
			LOGGER.warn(e1, e1);
			return;
		} finally {
			IOUtils.closeQuietly(out);
			IOUtils.closeQuietly(inStream);
		}

		// Done before the confirmation below, so the user decoder copy happens even if the user
		// then declines.
		if (decoderCreateFlag == 0) {
			LOGGER.info("V1.11 ViewerConfig Import");
			// 自動でユーザデコーダーをコピー
			viewer.getDecoderLibraryDialog().CopyUserDefineDecoder(cpPath);
		}

		// The question comes after extraction: answering no leaves the new files in place but
		// skips reloading tabs, alerts and decoders and the local archive copy.
		int result = JOptionPane.showConfirmDialog(null, // 確認ダイアログ
				"Current setting will be overwritten after import. Continue?",
				"Confirm", JOptionPane.YES_NO_OPTION);
		if (JOptionPane.YES_OPTION != result) {
			return;
		}

		// Reload order: XML decoder from the current path, then the user tabs are rebuilt, then
		// the user alert file is reloaded and the decoder library imported.
		viewer.setXMLDecoder(cpPath);
		viewer.removeTabPane();
		viewer.createUserDefinedTab();
		viewer.resizeTabPanel(0);

		// アラームファイルを読み直す
		String currentAlarmFileName = (String) VDRSystem.getProperties().get(
				"user_define_alarm_filename");
		// The alarm file property is appended to the current path with no separator added between
		// them.
		String currentUserAlaramFileName = cpPath + currentAlarmFileName;
		AlertManager alertManager = VDRSystem.getAlertManager();
		alertManager.setUserAlertFileName(currentUserAlaramFileName);

		alertManager.loadUserAlert();

		viewer.getAlertDefinitionListDialog().notifyTableModel();

		viewer.getDecoderLibraryDialog().importLibrary(cpPath);

		JOptionPane.showMessageDialog(null, "[CONN] Download complete. ");

		// デコーダをリロードする
		SerialDecodeAgent decodeAgent = VDRSystem.getDecodeAgent();
		// Decoders are unloaded before loading again; a return of 1 or 2 shows a message and any
		// other value is silent.
		decodeAgent.decoderUnlode();
		int decoderLoadReturn = decodeAgent.decoderLoad(false);
		switch (decoderLoadReturn) {
		case 1:
			JOptionPane.showMessageDialog(null, "[DECODER] Could not load ");
			break;
		case 2:
			JOptionPane.showMessageDialog(null, "[DECODER] Syntax error ");
			break;
		default:
			break;
		}

		// ローカルディスクにコピーを保持する
		try {
			// Keeping a copy as ./viewerConfig.tar makes the next updateViewerConfig hash the
			// archive that was just applied.
			copyFile(new File(fileName), new File("./" + "viewerConfig"
					+ ".tar"));
		} catch (Exception e) {
			LOGGER.warn(e, e);
		}

	}

	/**
	 * ダウンロードしたファイルをチェックします。
	 *
	 * @param file ファイル
	 * @return 異常なしは true , 異常があれば false
	 */
	private boolean checkViewerConfig(File file) {
		// The archive is accepted when every tar header can be read; directories are skipped and
		// zero-byte entries only logged, neither fails the check.
		LOGGER.info("checkViewerConfig start.");

		TarInputStream tis = null;
		// A zero-length file, which is also what File.length reports for a missing file, fails at
		// once.
		if (file.length() == 0) {
			return false;
		}

		FileInputStream fis = null;
		try {
			fis = new FileInputStream(file.getAbsolutePath());
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return false;
		}

		boolean result = true;

		// Side effect used later by updateConfigParameter: the last connected host is captured on
		// every check that gets past opening the file, before the archive is read.
		prevLatestConnectedIPAddress = (String) VDRSystem.getCommunicator().properties
				.get("lastconnect-server-hostname");
		try {
			tis = new TarInputStream(fis);
			TarEntry entry = tis.getNextEntry();
			while (entry != null) {
				if (entry.isDirectory()) {
					LOGGER.info(" >> Skip [" + entry.getName() + "]");
					entry = tis.getNextEntry();
					continue;
				}
				// A zero-byte entry is logged and still passes.
				if (entry.getSize() == 0) {
					LOGGER.info(" >> [" + entry.getName() + "] is 0 byte.");
				}
				entry = tis.getNextEntry();
			}
		} catch (IOException e) {
			e.printStackTrace();
			result = false;
		} finally {
			try {
				if (tis != null) {
					tis.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// An IOException while walking headers makes the result false; a failure to close only
		// prints a stack trace.
		if (result == false) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * ConfigFileの更新を行います。
	 *
	 * @param configFileName Configファイル名
	 */
	private void updateConfigParameter(String configFileName) {
		// Rewrites one ini file in the current path so it keeps a lastconnect-server-hostname line
		// for the host captured by checkViewerConfig; it returns quietly when the path or the file
		// is missing.
		String targetPath = VDRSystem.getCurrentPath();

		if ((targetPath == null) || (targetPath.length() == 0)) {
			LOGGER.error("Can't get current-path for " + configFileName + ".");
			return;
		}

		File targetFile = new File(targetPath, configFileName);

		if (!targetFile.exists()) {
			LOGGER.error("ConfigFile doesn't exist. ("
					+ targetFile.getAbsolutePath() + ")");
			return;
		}

		// Without a captured host a fixed default host string is written instead.
		if (this.prevLatestConnectedIPAddress == null) {
			this.prevLatestConnectedIPAddress = "10.0.0.100";
		}

		// プロパティ取得
		Properties properties = VDRSystem.getProperties();

		// configFile、initファイル読み込み
		BufferedReader reader = null;
		FileWriter writer = null;
		// Sized to the file length plus 1024 so the rewritten text, which can grow by one line,
		// rarely needs the buffer to expand.
		StringBuffer writeBuff = new StringBuffer((int) targetFile.length() + 1024);

		boolean found = false;
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("[updateConfigParameter] properties = " + properties);
		}
		try {
			reader = new BufferedReader(new FileReader(targetFile));

			String lineStr = reader.readLine();

			while (lineStr != null) {
				if (LOGGER.isDebugEnabled()) {
					LOGGER.debug("[updateConfigParameter] lineStr = " + lineStr);
				}
				// 前回接続先を含まないlastconnect-server-hostnameの行は書き戻さない
				if (lineStr.startsWith("lastconnect-server-hostname")) {
					// indexOf is a substring test: with host "hostA", the line
					// "lastconnect-server-hostname=hostB" is dropped, while
					// "lastconnect-server-hostname=hostA2" is kept as a match.
					if (lineStr.indexOf(this.prevLatestConnectedIPAddress) == -1) {
						lineStr = reader.readLine();
						continue;
					}
					found = true;
				}

				// Kept lines are written back with the platform line separator, whatever separator
				// the file had before.
				writeBuff.append(lineStr).append(System.getProperty("line.separator"));
				lineStr = reader.readLine();
			}

			// When no kept line matched, one "lastconnect-server-hostname=" line with the captured
			// host is appended, so a file whose only such line named another host ends with
			// exactly one line naming the captured host.
			if (!found) {
				writeBuff.append("lastconnect-server-hostname").append("=");
				writeBuff.append(this.prevLatestConnectedIPAddress);
				writeBuff.append(System.getProperty("line.separator"));
			}

			// The file is opened for writing only after it has been read completely, so its whole
			// content is in the buffer before truncation.
			writer = new FileWriter(targetFile);
			writer.write(writeBuff.toString());
			writer.flush();
		} catch (FileNotFoundException e) {
			LOGGER.error("ConfigFile is not found. (" + targetFile.getAbsolutePath() + ")");
			e.printStackTrace();
			return;
		} catch (IOException e) {
			LOGGER.error("IOException has occurred. (" + targetFile.getAbsolutePath() + ")");
			e.printStackTrace();
		} finally {
			IOUtils.closeQuietly(reader);
			IOUtils.closeQuietly(writer);
		}

	}

	/**
	 * 構成ファイルをTarファイルで保存します。
	 *
	 * @param fileName ファイル名
	 * @return boolean 成功したとき true / 失敗したときに false
	 */
	public boolean exportViewerConfig(String fileName) {
		// Restores the current path from the ViewerDefault directory when validation fails, then
		// writes the files found under the decoder path into the tar.
		FileSearch fileData = new FileSearch();
		String targetCurrentPath = VDRSystem.getCurrentPath();

		// ViewerDefault -> currentへコピー
		File defaultCP = new File(VDRSystem.getProperties().getProperty(
				"ViewerDefault"));
		File currentCP = new File(targetCurrentPath);

		if (!VDRSystem.validateCurrentDirStatus(currentCP)) {
			VDRSystem.copyDirectory(defaultCP, currentCP);
		}

		fileData.listFiles(targetCurrentPath, null, 2, true);

		String decoderPath = VDRSystem.getProperties().getProperty("decoder");
		// Search type 2 is the one deleteFile names as its file search type, so files are listed
		// here, not directories.
		File[] decoderFiles = fileData.listFiles(decoderPath, null,
				2, true);

		InputStream in = null;
		// try-with-resources closes the tar stream and the file stream on both outcomes; an
		// IOException returns false and can leave a partly written archive at the target.
		try (FileOutputStream out = new FileOutputStream(fileName);
			TarOutputStream tarOut = new TarOutputStream(out)) {

			// GNU long-name mode lets entry names exceed the 100-character name field of a plain
			// tar header.
			tarOut.setLongFileMode(TarOutputStream.LONGFILE_GNU);

			// decoderTableのファイル追加
			for (int i = 0; i < decoderFiles.length; i++) {
				// Any path containing "CVS" anywhere is skipped, not only files inside CVS
				// folders.
				if (-1 != decoderFiles[i].getAbsolutePath().indexOf("CVS")) {
					continue;
				}

				// The entry name and size come from the file itself, and the header is written
				// before the body is copied in 100-byte chunks.
				TarEntry entry = new TarEntry(decoderFiles[i]);
				in = new BufferedInputStream(
						new FileInputStream(decoderFiles[i]));

				tarOut.putNextEntry(entry);
				int count = 0;
				byte data[] = new byte[100];
				while ((count = in.read(data, 0, data.length)) != -1) {
					tarOut.write(data, 0, count);
				}

				// Each input stream is closed after its entry; the finally block closes the last
				// one if a read failed mid-entry.
				in.close();
				tarOut.closeEntry();
			}

		} catch (IOException e) {
			LOGGER.warn(e, e);
			return false;
		} finally {
			IOUtils.closeQuietly(in);
		}

		return true;
	}

	/**
	 * 構成ファイルを既定のTarファイルに保存します。
	 */
	public void exportViewerConfig() {
		// Fixed relative name in the working directory; the boolean result is not used here.
		String fileName = "./viewerConfig.tar";
		exportViewerConfig(fileName);
	}

	/**
	 * Tarファイルから構成ファイルを読み込みます。
	 */
	public void importViewerConfig() {

		// Confirmation comes first here, before any file is chosen; answering anything but yes
		// changes nothing.
		int result = JOptionPane.showConfirmDialog(null, // 確認ダイアログ
				"Current setting will be overwritten after import. Continue?",
				"Confirm", JOptionPane.YES_NO_OPTION);
		if (JOptionPane.YES_OPTION != result) {
			return;
		}

		if (LOGGER.isInfoEnabled()) {
			LOGGER.info("Import button pressed.");
		}

		JFileChooser fileChooser = new JFileChooser();
		// Only the .tar filter is offered, but directories are accepted so the user can browse
		// into them.
		fileChooser.removeChoosableFileFilter(fileChooser
				.getAcceptAllFileFilter());
		FileFilter filter = new FileFilter() {

			@Override
			public boolean accept(File f) {
				if (f.isDirectory()) {
					return true;
				}
				if ((f.getName().endsWith(".tar"))) {
					return true;
				}
				return false;
			}

			@Override
			public String getDescription() {
				return "VDR Definition files (*.tar)";
			}
		};
		fileChooser.setFileFilter(filter);
		int returnVal = fileChooser.showOpenDialog(null);
		if (JFileChooser.CANCEL_OPTION == returnVal) {
			return;
		}

		File file = fileChooser.getSelectedFile();

		if (LOGGER.isInfoEnabled()) {
			LOGGER.info("importViewerConfig import --> " + file);
		}
		// ビューア構成ファイルに異常がないかチェックし、異常があれば適用しない
		if (!checkViewerConfig(file)) {
			// An archive that fails checkViewerConfig is rejected before the current path is
			// cleared.
			LOGGER.info("viewerConfig Failed. Could not refresh.");
			JOptionPane.showMessageDialog(null,
					"ViewerConfig is failed. Could not refresh Viewer.");
			return;
		}

		FileInputStream inStream = null;
		try {
			inStream = new FileInputStream(file);
		} catch (FileNotFoundException e2) {
			LOGGER.warn(e2, e2);
			return;
		}

		// Past this point the current path is deleted and recreated, so a failure during
		// extraction leaves it partly filled.
		String currentPath = VDRSystem.getCurrentPath();
		// current内既存ファイルチェック
		if (new File(currentPath).exists()) {
			// 既存ファイル削除
			deleteFile(currentPath);
		}

		File currentPathFile = new File(currentPath);
		currentPathFile.mkdir();

		// Same decoder rule as the download paths: decoder entries in the archive replace the
		// decoder directory, otherwise user-defined decoders are copied after extraction.
		int decoderCreateFlag = 1;
		String decoderPath = VDRSystem.getProperties().getProperty(
				"decoder");
		if (containsDecoder(file, decoderPath)) {
			deleteFile(decoderPath);
			(new File(decoderPath)).mkdir();
		} else {
			decoderCreateFlag = 0;
		}

		FileOutputStream out = null;

		try (TarInputStream tar = new TarInputStream(inStream)) {

			// The subdirectories below are created before the first entry is copied so entryTarget
			// has existing parents.
			TarEntry entry = tar.getNextEntry();

			(new File(currentPathFile + "/sheet")).mkdir();
			(new File(currentPathFile + "/alarm")).mkdir();
			(new File(currentPathFile + "/decoder")).mkdir();
			(new File(currentPathFile + "/conning")).mkdir();
			while (entry != null) {
				String entryName = entry.getName();
				int entrySize = (int) entry.getSize();
				ByteArrayOutputStream bao = new ByteArrayOutputStream(
						entrySize);
				tar.copyEntryContents(bao);
				byte[] body = bao.toByteArray();
				// Same path split as in downloadViewerConfig: the next-to-last element is the
				// parent folder and the last one the file name.
				String[] fileNameArray = ("/" + entryName).split("/");
				if (!entry.isDirectory() && !fileNameArray[fileNameArray.length - 2].equals("CVS")) {
					out = null;

					String name = fileNameArray[fileNameArray.length - 1];
					File target = null;
					// Unlike the download paths, only decoder entries, the alarm, sheet, decoder
					// and conning folders and the two ini files are written; any other entry keeps
					// target null and is skipped.
					if (entryName.startsWith(decoderPath)) {
						target = entryTarget(decoderPath, name);
					} else if (fileNameArray[fileNameArray.length - 2].equals("alarm")) {
						target = entryTarget(currentPathFile + "/alarm", name);
					} else if (fileNameArray[fileNameArray.length - 2].equals("sheet")) {
						target = entryTarget(currentPathFile + "/sheet", name);
					} else if (fileNameArray[fileNameArray.length - 2].equals("decoder")) {
						target = entryTarget(currentPathFile + "/decoder", name);
					} else if (fileNameArray[fileNameArray.length - 2].equals("conning")) {
						target = entryTarget(currentPathFile + "/conning", name);
					} else if (fileNameArray[fileNameArray.length - 1].equals("vdrViewer.ini")) {
						target = entryTarget(currentPathFile.getPath(), name);
					} else if (fileNameArray[fileNameArray.length - 1].equals("vdrMaintenanceViewer.ini")) {
						target = entryTarget(currentPathFile.getPath(), name);
					}
					if (null != target) {
						out = new FileOutputStream(target);
						out.write(body);
						// Each output is closed right after writing; the finally block covers a
						// stream left open by a failed write.
						out.close();
					}
				}
				entry = tar.getNextEntry();
			}
		} catch (IOException e1) {
			LOGGER.warn(e1, e1);
			JOptionPane.showMessageDialog(null,
					"[FILE] Could not import " + file, "Internal error",
					JOptionPane.ERROR_MESSAGE);
			// After an I/O error the current path stays cleared or partly filled and nothing is
			// reloaded.
			return;
		} finally {
			IOUtils.closeQuietly(out);
		}

		if (decoderCreateFlag == 0) {
			LOGGER.info("V1.11 ViewerConfig Import");
			// 自動でユーザデコーダーをコピー
			viewer.getDecoderLibraryDialog().CopyUserDefineDecoder(currentPath);
		}

		// Same reload steps as downloadViewerConfig, except that resizeTabPanel runs just before
		// the alert reload.
		viewer.setXMLDecoder(currentPath);
		viewer.removeTabPane();
		viewer.createUserDefinedTab();

		// アラームファイルを読み直す
		String currentAlarmFileName = (String) VDRSystem.getProperties().get(
				"user_define_alarm_filename");
		String currentUserAlaramFileName = currentPath + currentAlarmFileName;
		AlertManager alertManager = VDRSystem.getAlertManager();
		alertManager.setUserAlertFileName(currentUserAlaramFileName);
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("new User Alert File -> " + currentUserAlaramFileName);
		}
		viewer.resizeTabPanel(0);
		alertManager.loadUserAlert();
		viewer.getAlertDefinitionListDialog().notifyTableModel();

		viewer.getDecoderLibraryDialog().importLibrary(currentPath);

		JOptionPane.showMessageDialog(null, "[FILE] Import complete: "
				+ file);

		// デコーダをリロードする
		SerialDecodeAgent decodeAgent = VDRSystem.getDecodeAgent();
		decodeAgent.decoderUnlode();
		int decoderLoadReturn = decodeAgent.decoderLoad(false);
		switch (decoderLoadReturn) {
		case 1:
			JOptionPane.showMessageDialog(null, "[DECODER] Could not load ");
			break;
		case 2:
			JOptionPane.showMessageDialog(null, "[DECODER] Syntax error ");
			break;
		default:
			break;
		}

		// ローカルディスクにコピーを保持する
		try {
			// If the chosen archive already is ./viewerConfig.tar, copyFile sees the same
			// canonical file and returns without copying.
			copyFile(file, new File("./" + "viewerConfig" + ".tar"));

		} catch (Exception e) {
			LOGGER.warn(e, e);
		}

	}

	/**
	 * 構成ファイルにデコーダが入っているか調べる
	 *
	 * @param file 調べるファイル
	 * @param decoderName デコーダのパス
	 * @return boolean デコーダが入っていた場合 true
	 */
	private static boolean containsDecoder(File file, String decoderName) {
		// Returns true at the first entry whose name starts with the decoder path; an unreadable
		// archive counts as having no decoder entries, which sends callers to the user-decoder
		// copy.
		TarInputStream tar = null;
		FileInputStream inStream = null;
		try {
			inStream = new FileInputStream(file);
			tar = new TarInputStream(inStream);
			TarEntry entry = null;

			while ((entry = tar.getNextEntry()) != null) {
				if (entry.getName().startsWith(decoderName)) {
					return true;
				}
			}

		} catch (IOException e) {
			return false;
		} finally {
			// The finally block closes both streams also when returning true from inside the loop.
			if (null != inStream) {
				try {
					inStream.close();
				} catch (IOException e) {
					// 閉じれない時は諦める
				}
			}
			if (null != tar) {
				try {
					tar.close();
				} catch (IOException e) {
					// 閉じれない時は諦める
				}
			}
		}
		return false;
	}

	/**
	 * 展開先ディレクトリ直下のファイルを求める
	 *
	 * @param dir 展開先ディレクトリ
	 * @param name ファイル名
	 * @return 展開先ファイル。ディレクトリ直下に収まらない場合は null
	 * @throws IOException パスを解決できない場合
	 */
	private static File entryTarget(String dir, String name) throws IOException {
		// Both paths are made canonical, resolving ".", ".." and links, and the entry is accepted
		// only if its parent is the base itself. Example: name "a.xml" under /cur/alarm resolves
		// to /cur/alarm/a.xml and is kept; name ".." resolves to /cur, whose parent is not
		// /cur/alarm, so null is returned.
		File base = new File(dir).getCanonicalFile();
		// getCanonicalFile throws IOException when a path cannot be resolved, and the callers'
		// extraction loops then stop in their IOException handler.
		File target = new File(base, name).getCanonicalFile();
		if (!base.equals(target.getParentFile())) {
			LOGGER.warn("Skip entry [" + name + "]");
			return null;
		}
		return target;
	}

	/**
	 * 指定パス配下のファイルとディレクトリ、およびパス自体を削除する
	 *
	 * @param path 削除するディレクトリのパス
	 */
	private void deleteFile(String path) {
		// Deletes every file under the path, then every directory, then the path itself, since a
		// directory can be deleted only once it is empty.
		FileSearch fileData = new FileSearch();
		int fileSearchType = 2;
		File[] fileObj = fileData.listFiles(path, null, fileSearchType, true);

		int dirType = 3;
		File[] dirObj = fileData.listFiles(path, null, dirType, true);

		// File.delete reports an ordinary failure through its boolean result; the catch blocks
		// here log runtime exceptions only.
		for (int i = 0; i < fileObj.length; i++) {
			try {

				fileObj[i].delete();
			} catch (Exception e) {
				LOGGER.warn("Failed to delete files[" + i + "]=["
						+ fileObj[i].getName() + "] " + e.getMessage());
			}
		}
		for (int i = 0; i < dirObj.length; i++) {
			try {

				dirObj[i].delete();
			} catch (Exception e) {
				LOGGER.warn("Failed to delete dirs[" + i + "]=["
						+ dirObj[i].getName() + "] " + e.getMessage());
			}
		}
		try {

			(new File(path)).delete();
		} catch (Exception e) {
			LOGGER.warn("Failed to delete directoryPath=[" + path + "] "
					+ e.getMessage());
		}
		fileData.clear();
	}

	/**
	 * Built on the first upload and kept for the life of this dialog, so later uploads reuse the
	 * same transport dialog.
	 */
	public ViewerConfigTransportDialog getConfigTransportDialog() {
		if (null == configTransportDialog) {
			configTransportDialog = new ViewerConfigTransportDialog(app, this);
		}
		return configTransportDialog;
	}

	/**
	 * Comparing canonical files makes "./viewerConfig.tar" and its absolute form count as the same
	 * file; getCanonicalFile can itself throw IOException, which does reach the caller.
	 */
	public void copyFile(File infile, File outfile) throws Exception {
		// A file copied onto itself would be emptied.
		if (infile.getCanonicalFile().equals(outfile.getCanonicalFile())) {
			return;
		}

		try {
			VDRSystem.copyFile(infile, outfile);
		} catch (Exception e) {
			// A copy failure is logged by VDRSystem.copyFile and not rethrown, so callers' catch
			// blocks do not see it.
		}
	}

	private void readObject(ObjectInputStream in) throws IOException,
			ClassNotFoundException {
	}

	/**
	 * Builds the handler for a Direct status reply: element 0 is a result code, element 1 a device
	 * type identifier, and elements 3 and 4 the configuration status and code strings for that
	 * device; element 2 is not read.
	 */
	private GNPTopicSubscriber refreshSubscriber(final VDRSession session) {

		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("refreshSubscriber[CALL]");
		}
		return new VDRTopicSubscriber() {

			@Override
			protected void receiveArray(GNPData[] array) {
				LOGGER.info("ViewerConfigManagementDialog::refresh receive message");

				// サブスクライブ開放
				if (null != session) {
					// The session is released before the reply is parsed, so it is freed even when
					// parsing ends early; a session that cannot close is hung and removed from the
					// local communicator.
					if (session.isClosable()) {
						session.close();
					} else {
						session.hang();
						localCommunicator.removeSession(session);
					}
				}

				// At least two elements are needed to read the result and the device type.
				if (array.length <= 1) {
					LOGGER.error("array's length is " + array.length + ".");
					for (int i = 0; i < array.length; i++) {
						LOGGER.info("array[" + i + "] is "
								+ array[i] + ".");
					}
					return;
				}
				Number result = (Number) array[0].getValue();
				LOGGER.info("result=" + result.intValue());
				// A result of 0 queues a failure message on the Swing event thread, but the reply
				// is still parsed and the device's display model still updated.
				if (result.intValue() == 0) {
					SwingUtilities.invokeLater(new Runnable() {

						@Override
						public void run() {
							JOptionPane.showMessageDialog(ViewerConfigManagementDialog.this.getParent(),
									"[CONN] Could not refresh");
						}
					});
				}

				int nDeviceType = 0;
				// An identifier other than the four device constants ends handling, so a reply
				// cannot update the CF display model.
				Number id = (Number) array[1].getValue();
				if (id.intValue() == FIXED_DRU_TYPE_ID) {
					nDeviceType = FIXED_DRU_TYPE_ID;

				} else if (id.intValue() == FLOAT_DRU_TYPE_ID) {
					nDeviceType = FLOAT_DRU_TYPE_ID;

				} else if (id.intValue() == LTD_TYPE_ID) {
					nDeviceType = LTD_TYPE_ID;

				} else if (id.intValue() == USER_DISK_TYPE_ID) {
					nDeviceType = USER_DISK_TYPE_ID;

				} else {
					LOGGER.warn("received device type is illegal.");
					return;
				}
				// Five elements are needed to reach index 4.
				if (array.length <= 4) {
					LOGGER.error("array's length is " + array.length + ".");
					for (int i = 0; i < array.length; i++) {
						LOGGER.info("array[" + i + "] is "
								+ array[i] + ".");
					}
					return;
				}

				String configStatus = null;
				// A status or code that is not a string value leaves the field null, and null is
				// what the display model then receives.
				if (array[3] instanceof GNPDataValue) {
					Object status = ((GNPDataValue) array[3]).getValue();
					if (status instanceof String) {
						configStatus = status.toString();
					}
				}

				String configCode = null;
				if (array[4] instanceof GNPDataValue) {
					Object code = ((GNPDataValue) array[4]).getValue();
					if (code instanceof String) {
						configCode = code.toString();
					}
				}

				if (nDeviceType == FIXED_DRU_TYPE_ID) {
					fixedDruModel.setConfigStatus(configStatus);
					fixedDruModel.setConfigCode(configCode);
					fixedDruModel.notifyObservers();
				} else if (nDeviceType == FLOAT_DRU_TYPE_ID) {
					floatDruModel.setConfigStatus(configStatus);
					floatDruModel.setConfigCode(configCode);
					floatDruModel.notifyObservers();
				} else if (nDeviceType == LTD_TYPE_ID) {
					ltdModel.setConfigStatus(configStatus);
					ltdModel.setConfigCode(configCode);
					ltdModel.notifyObservers();
				} else if (nDeviceType == USER_DISK_TYPE_ID) {
					userDiskModel.setConfigStatus(configStatus);
					userDiskModel.setConfigCode(configCode);
					userDiskModel.notifyObservers();
				}
			}
		};
	}

	/**
	 * Handler for an upload result with the same element layout as the refresh reply, but success
	 * here is a result of 1 and every other value is reported as failure; it does not manage a
	 * session.
	 */
	public GNPTopicSubscriber uploadSubscriber() {

		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("uploadSubscriber[CALL]");
		}
		return new VDRTopicSubscriber() {

			@Override
			protected void receiveArray(GNPData[] array) {
				LOGGER.info("ViewerConfigManagementDialog::uploadSubscriver() upload receive message");

				if (array.length <= 0) {
					LOGGER.error("array's length is " + array.length + ".");
					for (int i = 0; i < array.length; i++) {
						LOGGER.info("array[" + i + "] is "
								+ array[i] + ".");
					}
					return;
				}
				Number result = (Number) array[0].getValue();
				LOGGER.info("result" + result.intValue());
				// The success message is queued first and appends the transport dialog's file name
				// directly after the text, with no space.
				if (result.intValue() == 1) {
					SwingUtilities.invokeLater(new Runnable() {

						@Override
						public void run() {
							JOptionPane.showMessageDialog(
									ViewerConfigManagementDialog.this.getParent(),
									"[CONN] Upload complete"
											+ configTransportDialog
													.getFileName());
						}
					});
					// uploadに成功した場合、アップロードしたビューア構成ファイルの情報を受け取る
					if (array.length <= 1) {
						LOGGER.error("array's length is "
								+ array.length + ".");
						for (int i = 0; i < array.length; i++) {
							LOGGER.info("array[" + i
									+ "] is " + array[i] + ".");
						}
						return;
					}
					int nDeviceType = 0;
					// Parsing after success mirrors refreshSubscriber: an unknown device
					// identifier or fewer than five elements stops without updating a model.
					Number id = (Number) array[1].getValue();
					if (id.intValue() == FIXED_DRU_TYPE_ID) {
						nDeviceType = FIXED_DRU_TYPE_ID;

					} else if (id.intValue() == FLOAT_DRU_TYPE_ID) {
						nDeviceType = FLOAT_DRU_TYPE_ID;

					} else if (id.intValue() == LTD_TYPE_ID) {
						nDeviceType = LTD_TYPE_ID;

					} else if (id.intValue() == USER_DISK_TYPE_ID) {
						nDeviceType = USER_DISK_TYPE_ID;

					} else {
						LOGGER.warn("received device type is illegal.");
						return;
					}
					if (array.length <= 4) {
						LOGGER.error("array's length is "
								+ array.length + ".");
						for (int i = 0; i < array.length; i++) {
							LOGGER.info("array[" + i
									+ "] is " + array[i] + ".");
						}
						return;
					}
					String configStatus = null;
					if (array[3] instanceof GNPDataValue) {
						Object status = ((GNPDataValue) array[3])
								.getValue();
						if (status instanceof String) {
							configStatus = status.toString();
							LOGGER.info("status="
									+ configStatus);
						}
					}

					String configCode = null;
					if (array[4] instanceof GNPDataValue) {
						Object code = ((GNPDataValue) array[4])
								.getValue();
						if (code instanceof String) {
							configCode = code.toString();
						}
					}
					if (nDeviceType == FIXED_DRU_TYPE_ID) {
						fixedDruModel.setConfigStatus(configStatus);
						fixedDruModel.setConfigCode(configCode);
						fixedDruModel.notifyObservers();
					} else if (nDeviceType == FLOAT_DRU_TYPE_ID) {
						floatDruModel.setConfigStatus(configStatus);
						floatDruModel.setConfigCode(configCode);
						floatDruModel.notifyObservers();
					} else if (nDeviceType == LTD_TYPE_ID) {
						ltdModel.setConfigStatus(configStatus);
						ltdModel.setConfigCode(configCode);
						ltdModel.notifyObservers();
					} else if (nDeviceType == USER_DISK_TYPE_ID) {
						userDiskModel
								.setConfigStatus(configStatus);
						userDiskModel.setConfigCode(configCode);
						userDiskModel.notifyObservers();
					}
				} else {
					SwingUtilities.invokeLater(new Runnable() {

						@Override
						public void run() {
							JOptionPane.showMessageDialog(
									ViewerConfigManagementDialog.this.getParent(),
									"[CONN] Could not upload "
											+ configTransportDialog
													.getFileName(),
									"Internal error",
									JOptionPane.ERROR_MESSAGE);
						}
					});

				}
			}
		};
	}

	/**
	 * Handler for a Direct download reply: element 0 is the result, where 0 is failure, and
	 * element 2 a path string; the archive at that path is copied to the file chosen in
	 * notifyDownload and applied like a LAN download.
	 */
	private GNPTopicSubscriber downloadSubscriber(final VDRSession session) {

		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("downloadSubscriber[CALL]");
		}
		return new VDRTopicSubscriber() {

			@Override
			protected void receiveArray(GNPData[] array) {
				LOGGER.info("ViewerConfigManagementDialog::downloadSubscriver() download receive message");

				// サブスクライブ開放
				if (null != session) {
					// Released first, as in refreshSubscriber, so early returns below do not leave
					// the session open.
					if (session.isClosable()) {
						session.close();
					} else {
						session.hang();
						localCommunicator.removeSession(session);
					}
				}

				if (array.length <= 0) {
					LOGGER.error("array's length is " + array.length + ".");
					for (int i = 0; i < array.length; i++) {
						LOGGER.info("array[" + i + "] is "
								+ array[i] + ".");
					}
					return;
				}
				Number result = (Number) array[0].getValue();
				LOGGER.info("result" + result.intValue());
				// Unlike the refresh reply, a failure result stops handling here.
				if (result.intValue() == 0) {
					SwingUtilities.invokeLater(new Runnable() {

						@Override
						public void run() {
							JOptionPane.showMessageDialog(ViewerConfigManagementDialog.this.getParent(),
									"[CONN] Could not download ");
						}
					});
					return;
				}

				// Three elements are needed to read the path at index 2; a missing or non-string
				// path is logged and ends handling.
				if (array.length <= 2) {
					LOGGER.error("array's length is " + array.length + ".");
					for (int i = 0; i < array.length; i++) {
						LOGGER.info("array[" + i + "] is "
								+ array[i] + ".");
					}
					return;
				}
				String path = null;
				if (array[2] instanceof GNPDataValue) {
					Object status = ((GNPDataValue) array[2]).getValue();
					if (status instanceof String) {
						path = status.toString();
						LOGGER.info("path=" + path);
					}
				}
				if (path == null) {
					LOGGER.warn("path=" + path);
					return;
				}

				FileInputStream inStream = null;
				// Uses the fileName field set when the request was sent, with .tar appended when
				// the name lacks it.
				String fileNameStr = fileName.getAbsolutePath();
				if (!fileName.getName().endsWith(".tar")) {
					fileNameStr += ".tar";
				}

				File file = new File(fileNameStr);
				File sourceFile = new File(path);

				try {
					// A copy that produced no file is caught by the check below, since File.length
					// reports 0 for a missing file.
					copyFile(sourceFile, file);
				} catch (Exception e) {
					LOGGER.warn(e, e);
				}

				// ビューア構成ファイルに異常がないかチェックし、異常があれば適用しない
				if (!checkViewerConfig(file)) {
					LOGGER.info("viewerConfig Failed. Could not refresh.");
					// 中途半端なDownloadファイルを削除する
					if (!file.delete()) {
						LOGGER.warn("Failed Viewer Config could not delete.");
					}
					SwingUtilities.invokeLater(new Runnable() {

						@Override
						public void run() {
							JOptionPane.showMessageDialog(
									null,
									"ViewerConfig is failed. Could not refresh Viewer.");
						}
					});
					return;
				}

				// current内のcurrent-pathのディレクトリ存在チェック
				final String cpPath = VDRSystem.getCurrentPath();
				// As in downloadViewerConfig, the current path is cleared and recreated, and the
				// decoder directory replaced when the archive has decoder entries, before
				// extraction.
				if (new File(cpPath).exists()) {
					// current-pathの既存ファイルを削除する
					deleteFile(cpPath);
				}
				File currentPath = new File(cpPath);
				currentPath.mkdir();

				int decoderCreateFlag = 1;
				String decoderPath = VDRSystem.getProperties()
						.getProperty("decoder");
				if (containsDecoder(file, decoderPath)) {
					// decoder内の既存ファイルを削除する
					deleteFile(decoderPath);
					(new File(decoderPath)).mkdir();
				} else {
					decoderCreateFlag = 0;
				}

				FileOutputStream out = null;
				try {
					inStream = new FileInputStream((fileNameStr));
				} catch (FileNotFoundException e2) {
					LOGGER.error(e2, e2);
					SwingUtilities.invokeLater(new Runnable() {

						@Override
						public void run() {
							JOptionPane.showMessageDialog(null,
									"[FILE] Not Found: " + fileName,
									"error",
									JOptionPane.ERROR_MESSAGE);
						}
					});
					return;
				}

				try {
					try (TarInputStream tar = new TarInputStream(inStream)) {
						TarEntry entry = tar.getNextEntry();

						(new File(currentPath + "/sheet")).mkdir();
						(new File(currentPath + "/alarm")).mkdir();
						(new File(currentPath + "/decoder")).mkdir();
						(new File(currentPath + "/conning")).mkdir();
						while (entry != null) {
							String entryName = entry.getName();
							int entrySize = (int) entry.getSize();
							ByteArrayOutputStream bao = new ByteArrayOutputStream(
									entrySize);
							tar.copyEntryContents(bao);
							byte[] body = bao.toByteArray();
							String[] fileNameArry = ("/" + entryName).split("/");
							if (!entry.isDirectory() && !fileNameArry[fileNameArry.length - 2]
									.equals("CVS")) {
								out = null;

								String name = fileNameArry[fileNameArry.length - 1];
								File target;
								// Entries are routed as in downloadViewerConfig, with anything
								// outside the named folders written directly into the current
								// path.
								if (entryName.startsWith(decoderPath)) {
									target = entryTarget(decoderPath, name);
								} else if (fileNameArry[fileNameArry.length - 2]
										.equals("alarm")) {
									target = entryTarget(cpPath + "/alarm", name);
								} else if (fileNameArry[fileNameArry.length - 2]
										.equals("sheet")) {
									target = entryTarget(cpPath + "/sheet", name);
								} else if (fileNameArry[fileNameArry.length - 2].equals("decoder")) {
									target = entryTarget(cpPath + "/decoder", name);
								} else if (fileNameArry[fileNameArry.length - 2].equals("conning")) {
									target = entryTarget(cpPath + "/conning", name);
								} else {
									target = entryTarget(cpPath, name);
								}
								if (null != target) {
									out = new FileOutputStream(target);
									out.write(body);
									IOUtils.closeQuietly(out);
								}
							}
							entry = tar.getNextEntry();
						}
					}
				} catch (IOException e1) {
					// An extraction error is logged and processing goes on to the decoder copy and
					// the confirmation, where downloadViewerConfig returns instead.
					LOGGER.warn(e1, e1);
				} finally {
					IOUtils.closeQuietly(out);
					IOUtils.closeQuietly(inStream);
				}

				if (decoderCreateFlag == 0) {
					LOGGER.info("V1.11 ViewerConfig Import");
					// 自動でユーザデコーダーをコピー
					viewer.getDecoderLibraryDialog().CopyUserDefineDecoder(
							cpPath);
				}

				// A final copy of the name is needed for the anonymous Runnable below.
				final String copiedFileNameStr = fileNameStr;
				// The confirmation and all reload steps run later on the Swing event thread; the
				// nested invokeLater calls queue the decoder messages after this task.
				SwingUtilities.invokeLater(new Runnable() {

					@Override
					public void run() {
				int result1 = JOptionPane.showConfirmDialog(null, // 確認ダイアログ
						"Current setting will be overwritten after import. Continue?",
						"Confirm", JOptionPane.YES_NO_OPTION);
				if (JOptionPane.YES_OPTION != result1) {
					return;
				}
				viewer.setXMLDecoder(cpPath);
				viewer.removeTabPane();
				viewer.createUserDefinedTab();

				// アラームファイルを読み直す
				String currentAlarmFileName = (String) VDRSystem
						.getProperties().get(
								"user_define_alarm_filename");
				String currentUserAlaramFileName = cpPath
						+ currentAlarmFileName;
				AlertManager alertManager = VDRSystem.getAlertManager();
				alertManager.setUserAlertFileName(currentUserAlaramFileName);

				alertManager.loadUserAlert();
				viewer.resizeTabPanel(0);

				viewer.getAlertDefinitionListDialog().notifyTableModel();

				viewer.getDecoderLibraryDialog().importLibrary(cpPath);

				JOptionPane.showMessageDialog(null,
						"[CONN] Download complete. ");

				// デコーダをリロードする
				SerialDecodeAgent decodeAgent = VDRSystem
						.getDecodeAgent();
				decodeAgent.decoderUnlode();
				int decoderLoadReturn = decodeAgent.decoderLoad(false);
				switch (decoderLoadReturn) {
				case 1:
					SwingUtilities.invokeLater(new Runnable() {

						@Override
						public void run() {
							JOptionPane.showMessageDialog(null,
									"[DECODER] Could not load ");
						}
					});
					break;
				case 2:
					SwingUtilities.invokeLater(new Runnable() {

						@Override
						public void run() {
							JOptionPane.showMessageDialog(null,
									"[DECODER] Syntax error ");
						}
					});
					break;
				default:
					break;
				}

				// ローカルディスクにコピーを保持する
				try {
					// updateViewerConfig runs after the copy so the viewer code becomes the hash
					// of the archive just applied.
					copyFile(new File(copiedFileNameStr), new File("./"
							+ "viewerConfig" + ".tar"));
					LOGGER.info("file=" + copiedFileNameStr);
				} catch (Exception e) {
					LOGGER.warn(e, e);
				}
				// Statusを変える
				updateViewerConfig();
					}
				});
			}
		};
	}
}
