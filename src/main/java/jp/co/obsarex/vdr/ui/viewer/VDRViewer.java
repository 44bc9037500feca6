/*
 * Builds and runs the viewer's main window. The constructor first loads the tab and conning
 * definitions from XML under the current directory, copying in the default directory first when
 * the current one fails validation. It then reads whether the source dialog should appear, and
 * lays out an information panel, a tabbed pane of viewer panels and a status bar. Tabs come either
 * from a fixed set of built-in viewers or from the loaded sheet map, where custom viewers are
 * filled with sheets and radar forms. Most dialogs are built on first request and then reused.
 * start shows the frame, whose opening brings up source selection, and quitViewer shuts players
 * and communicators down before ending the JVM.
 */
package jp.co.obsarex.vdr.ui.viewer;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.HeadlessException;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.XMLDecoder;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.app.PollingLauncher;
import jp.co.obsarex.vdr.app.VDRViewerApp;
import jp.co.obsarex.vdr.controller.SourceConnectionListener;
import jp.co.obsarex.vdr.controller.SourceConnector;
import jp.co.obsarex.vdr.dortavan.DortavanViewPanel;
import jp.co.obsarex.vdr.dortavan.sheet.AbstractVDRSheet;
import jp.co.obsarex.vdr.event.AudioPlayAuthEvent;
import jp.co.obsarex.vdr.event.AudioPlayAuthEventListener;
import jp.co.obsarex.vdr.event.ConningHandler;
import jp.co.obsarex.vdr.model.AISEventModel;
import jp.co.obsarex.vdr.model.SerialModel;
import jp.co.obsarex.vdr.source.LiveRemoteSource;
import jp.co.obsarex.vdr.source.VDRDataSource;
import jp.co.obsarex.vdr.ui.GUIParts;
import jp.co.obsarex.vdr.ui.ais.viewer.AISViewer;
import jp.co.obsarex.vdr.ui.audio.AudioSettingDialog;
import jp.co.obsarex.vdr.ui.common.TabPanel;
import jp.co.obsarex.vdr.ui.decoder.DecoderLibraryDialog;
import jp.co.obsarex.vdr.ui.extract.ExportLiveRemoteDataDialog;
import jp.co.obsarex.vdr.ui.extract.ExtractAnalyzeDataDialog;
import jp.co.obsarex.vdr.ui.extract.ExtractDialog;
import jp.co.obsarex.vdr.ui.sourceselect.SourceSelectionDialog;
import jp.co.obsarex.vdr.ui.viewer.config.AlertDefinitionListDialog;
import jp.co.obsarex.vdr.ui.viewer.config.AlertPopupDialog;
import jp.co.obsarex.vdr.ui.viewer.config.BackupDialog;
import jp.co.obsarex.vdr.ui.viewer.config.BuzzerSettingDialog;
import jp.co.obsarex.vdr.ui.viewer.config.LiveRemotePlaySettingDialog;
import jp.co.obsarex.vdr.ui.viewer.config.MaintenanceInfoDialog;
import jp.co.obsarex.vdr.ui.viewer.config.SerialOutputDialog;
import jp.co.obsarex.vdr.ui.viewer.config.SheetListDialog;
import jp.co.obsarex.vdr.ui.viewer.config.property.AbstractProperty;
import jp.co.obsarex.vdr.ui.viewer.config.property.PropertyFactory;
import jp.co.obsarex.vdr.ui.viewer.config.property.form.AISandRadarForm;
import jp.co.obsarex.vdr.ui.viewer.config.property.form.AbstractForm;
import jp.co.obsarex.vdr.util.VDRUtils;

import org.apache.log4j.Logger;

/**
 * VDR Viewer Main Frame.
 */
public class VDRViewer extends JFrame {

	private static final long serialVersionUID = 7021706205254913632L;
	private static final Logger LOGGER = Logger.getLogger(VDRViewer.class);
	/** Viewer Application. */
	private final transient VDRViewerApp app;
	/** Tab Panel which includes VDR Viewer's each panel. */
	final JTabbedPane tabPane = new JTabbedPane();
	/** Audio Setting Dialog. */
	private AudioSettingDialog audioSettingDialog = null;
	/** Data Extracting Dialog. */
	private ExtractDialog extractDialog = null;
	/**
	 * Built on first call to getAnalyzeDataDialog and then reused.
	 */
	private ExtractAnalyzeDataDialog analyzeDataDialog = null;
	/** Decoder Library Dialog. */
	private DecoderLibraryDialog decoderLibraryDialog = null;
	/** Custom Viewer Select Dialog. */
	private SheetListDialog sheetListDialog = null;
	/** Alert Definition Dialog. */
	private AlertDefinitionListDialog alertDefinitionListDialog = null;
	/** Alert Pop-up Dialog. */
	private AlertPopupDialog alertPopupDialog = null;
	/** Serial Output Dialog. */
	private SerialOutputDialog serialOutputDialog = null;
	/** Backup Dialog. */
	private BackupDialog backupDialog = null;
	/** Audio Play password setting Dialog. */
	private AudioPlayPasswordSettingDialog passwordUpdateDialog = null;
	/** Audio Play Authentication password input Dialog. */
	private AudioPlayPasswordDialog passwordDialog = null;
	/** Source Select Dialog. */
	private SourceSelectionDialog sourceSelectionDialog = null;
	/** Alert Buzzer Setting Dialog. */
	private BuzzerSettingDialog buzzerSettingDialog = null;
	/** The size of VDR Viewer's window. */
	private static final int viewerWidth = 1250;
	/**
	 * Together with viewerWidth, this is the preferred size of the central panel for every tab
	 * that is not one of the two large custom viewer types; the scroll pane shows bars when the
	 * window is smaller.
	 */
	private static final int viewerHeight = 944;
	/** True if the source selection dialog is not shown when the viewer opens. */
	private boolean sourceDialog = false;
	/** Manage the Transport files. */
	private ViewerConfigTransportDialog configTransportDialog = null;
	/** Manage the configuration files. */
	private ViewerConfigManagementDialog viewerConfigDialog = null;
	/** Live Remote Setting dialog for play back */
	private final LiveRemotePlaySettingDialog liveRemotePlaySettingDialog;
	/**
	 * Built on first call to getMeasuringNetworkQualityDialog and reused afterwards.
	 */
	private MeasuringNetworkQualityDialog measuringDialog = null;
	/** Built-in viewer panels keyed by class name. */
	private final Map viewerMap;
	/** The default size of the viewer window. */
	private final static Dimension viewerSize = new Dimension(1280, 1024);

	/** List of exit listener. */
	private List<VDRViewerApp.ViewerExitListener> listeners = new ArrayList<VDRViewerApp.ViewerExitListener>();

	/** Maintenance information Dialog. */
	private MaintenanceInfoDialog maintenanceInfoDlg;

	/**
	 * Built on first call to getExportLiveRemoteDataDialog; unlike the other dialogs it receives
	 * no owner frame.
	 */
	private ExportLiveRemoteDataDialog exportLiveRemoteDataDialog;

	/**
	 * Used both in the window title, with the viewer version appended, and in the exit
	 * confirmation prompt.
	 */
	private static final String TITLE = "Live Player V5";

	/**
	 * Left-hand status text, written only through setLiveRemoteStatus; it starts empty.
	 */
	private JLabel remoteStatusBar = new JLabel("");
	/**
	 * Status Bar
	 */
	private final JLabel statusBar = new JLabel();
	/**
	 * Kept so resizeTabPanel can change the preferred size of the scrolled panel when the selected
	 * tab changes.
	 */
	private JPanel vdrGUIPanel;

	/**
	 * This is the default constructor.
	 * 
	 * @param theApp
	 *            VDRViewerApp
	 * @throws NullPointerException
	 *             the specified object is null.
	 * @throws HeadlessException
	 *             if GraphicsEnvironment.isHeadless() returns true.
	 */
	@SuppressWarnings("unchecked")
	public VDRViewer(VDRViewerApp theApp) throws NullPointerException, HeadlessException {
		super();
		// The argument is checked before anything else, because every later step reads the form,
		// models or connectors from it.
		if (null == theApp) {
			final NullPointerException e = new NullPointerException("Argument is null");
			LOGGER.error(e, e);
			throw e;
		}

		// app must be set before createViewerMap, since every viewer that takes the application is
		// built from it.
		app = theApp;
		viewerMap = createViewerMap();

		// Tab data XML decode
		final String filePath = VDRSystem.getCurrentPath();

		// Directory the viewer definitions are read from; it is validated and repaired before any
		// XML is decoded.
		final File existDir = new File(filePath);

		// Fallback directory named by the ViewerDefault property, copied over the current one when
		// validation fails.
		final File oriDir = new File(VDRSystem.getProperties().getProperty("ViewerDefault"));

		if (!VDRSystem.validateCurrentDirStatus(existDir)) {
			VDRSystem.copyDirectory(oriDir, existDir);
		}

		// The sheet and conning maps must be loaded before initialize, because createViewPanel
		// decides between default and user-defined tabs from the sheet map.
		setXMLDecoder(filePath);
		// Dialog display set
		setDialogDisplay();

		// Main Frame initialize.
		initialize();

		// The audio dialog is built eagerly here, so getAudioSettingDialog normally returns this
		// instance rather than creating one.
		audioSettingDialog = new AudioSettingDialog(app, this);
		liveRemotePlaySettingDialog = new LiveRemotePlaySettingDialog(this);
		// Starts polling with the backup communicator once the frame is fully built, passing this
		// frame to it.
		new PollingLauncher(theApp.getBackupCommunicator(), this).execute();
	}

	/**
	 * Set VDR Viewer's panel display class list.
	 * 
	 * @return Map included all the VDR Viewer's components.
	 */
	private Map createViewerMap() {
		// Keys are fully qualified class names, so the same strings found under Class in the sheet
		// map select these instances; each built-in viewer exists once and is shared by any tab
		// that names it.
		Map map = new HashMap();
		// Serial Message Viewer
		SerialViewer serialViewer = new SerialViewer(app);
		map.put(SerialViewer.class.getName(), serialViewer);
		// Sensor Viewer
		SensorViewer sensorViewer = new SensorViewer(app);
		map.put(SensorViewer.class.getName(), sensorViewer);
		// Analog Digital Viewer
		AnalogDigitalViewer analogViewer = new AnalogDigitalViewer(app);
		map.put(AnalogDigitalViewer.class.getName(), analogViewer);
		// Radar Viewer
		RadarViewer radarViewer = new RadarViewer(app);
		map.put(RadarViewer.class.getName(), radarViewer);
		// Alert Viewer
		AlertViewer alertViewer = new AlertViewer();
		map.put(AlertViewer.class.getName(), alertViewer);
		// Event Viewer
		EventViewer eventViewer = new EventViewer();
		map.put(EventViewer.class.getName(), eventViewer);
		// Data Viewer(Hex Editor)
		boolean validMode = VDRUtils.isDebugMode();
		// The hex data viewer is only put in the map in debug mode, so outside it a sheet map
		// entry naming it is reported as unsupported.
		if (validMode) {
			DataViewer dataViewer = new DataViewer(app);
			map.put(DataViewer.class.getName(), dataViewer);
		}
		// ECDIS InformationViewer
		EcdisInformationViewer ecdisViewer = new EcdisInformationViewer(app);
		map.put(EcdisInformationViewer.class.getName(), ecdisViewer);
		// AMS
		AMSViewer amsViewer = new AMSViewer(app);
		map.put(AMSViewer.class.getName(), amsViewer);
		LOGGER.info("##### AMS:" + AMSViewer.class.getName());
		// AIS
		AISEventModel aisEventModel = (AISEventModel) app.getModelManager().getModel(AISEventModel.class);
		AISViewer aisViewer = new AISViewer(aisEventModel, app.getSourcePlayer(), true);
		map.put(AISViewer.class.getName(), aisViewer);

		return map;
	}

	/**
	 * Main Frame initialize method.
	 */
	private void initialize() {
		// Closing is handled by quitViewer, which asks for confirmation; with DO_NOTHING_ON_CLOSE
		// a No answer leaves the window open.
		setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {

			@Override
			public void windowClosing(WindowEvent e) {

				quitViewer();

			}

			// windowOpened fires once, when start makes the frame visible, so source selection is
			// offered right after the window first appears.
			@Override
			public void windowOpened(WindowEvent e) {
				// Source select dialog
				connect();

			}
		});
		getContentPane().setLayout(new BorderLayout());
		// Menu
		VDRMenuBar menu = new VDRMenuBar(this, app);
		this.setJMenuBar(menu);
		// The menu is attached before sizing so its items reflect the current state from the
		// start.
		menu.updateMenuItems();
		// Size
		setSize(VDRUtils.getViewSize(viewerSize));

		JPanel mainPanel = new JPanel(new BorderLayout());

		JPanel centerPanel = createGUIPanel();
		// Stored before resizeTabPanel(0) runs at the end of initialize, which relies on this
		// field being set.
		vdrGUIPanel = centerPanel;
		JScrollPane scrollPane = new JScrollPane(centerPanel);
		scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
		scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		mainPanel.add(scrollPane, BorderLayout.CENTER); // center
		// Status bar sits below the scroll pane, so it stays visible however the tab content
		// scrolls.
		mainPanel.add(createStatusBar(), BorderLayout.SOUTH); // south
		this.setContentPane(mainPanel);
		String version = app.getVersionProp().getProperty("viewer.version");
		setTitle(TITLE + " (Version " + version + ")");

		// Create Alert Pop up Dialog.
		getAlertPopupDialog();
		// Resize for the first tab
		resizeTabPanel(0);
	}

	/**
	 * Create main panel including VDR Viewer's each panel.
	 * 
	 * @return the main panel of VDR Viewer
	 */
	private JPanel createGUIPanel() {
		JPanel prop = new JPanel(new BorderLayout());
		prop.add(createTopPanel(), BorderLayout.NORTH);
		prop.add(createViewPanel(), BorderLayout.CENTER);
		// Initial preferred size for standard tabs; resizeTabPanel later replaces it for the large
		// custom viewer types.
		prop.setPreferredSize(new Dimension(viewerWidth, viewerHeight));
		return prop;
	}

	/**
	 * Create information panel which displays source type and so on.
	 * 
	 * @return Information panel
	 */
	private JPanel createTopPanel() {
		JPanel prop = new JPanel(new BorderLayout());
		// The information viewer receives this frame as well as the application.
		prop.add(new InformationViewer(app, this), BorderLayout.CENTER);
		return prop;
	}

	/**
	 * TabbedPane which includes VDR Viewer's each panel. The tabs are created
	 * from the form definition data if it exists, otherwise the default tabs
	 * are created.
	 * 
	 * @return TabbedPane JTabbedPane
	 */
	private JTabbedPane createViewPanel() {

		// If the form definition data exists, a corresponding tab is created.
		if (0 == app.getForm().getSheetMap().size() || null == app.getForm().getSheetMap()) {
			// An empty sheet map means no definition was loaded, so the built-in viewers are shown
			// in their fixed order.
			createDefaultTab();
		} else {
			createUserDefinedTab();
		}

		tabPane.setBorder(new EtchedBorder(EtchedBorder.LOWERED));
		final JTabbedPane tabbedPane = tabPane;
		// Double clicks are watched on the tabbed pane itself, not on the viewer panels inside it.
		tabbedPane.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseClicked(MouseEvent me) {

				// double click on a custom viewer while config mode is
				// disabled switches to full screen mode
				if (2 <= me.getClickCount()) {

					// Full screen is only entered for custom viewers and only while configuration
					// mode is off, so double clicks during editing do nothing here.
					if (tabbedPane.getSelectedComponent() instanceof CustomViewer
							&& !VDRSystem.getConfigModeManager().isConfig()) {
						CustomViewer component = (CustomViewer) tabbedPane.getSelectedComponent();

						if (null != component) {
							ConningHandler.activateAllFullscreen(component);
						} else {
							LOGGER.warn("Cannot select component. Do nothing.");
						}
					}
				}
			}
		});

		// Every change of selection resizes the central panel to suit the new tab; a selection
		// index of -1 is ignored by resizeTabPanel.
		tabbedPane.addChangeListener(new ChangeListener() {

			@Override
			public void stateChanged(ChangeEvent e) {

				final int selectedIndex = tabbedPane.getSelectedIndex();
				resizeTabPanel(selectedIndex);
			}
		});

		// The form keeps a reference to this tabbed pane so other code working with the form can
		// reach the tabs.
		app.getForm().setTabbedPane(tabPane);

		return tabbedPane;
	}

	/**
	 * Resize the main panel to fit the selected tab.
	 * 
	 * @param selectedIndex
	 *            index of the selected tab
	 */
	public void resizeTabPanel(int selectedIndex) {
		// Guards against -1, which the tabbed pane reports when no tab is selected, and against
		// indexes past the last tab.
		if (selectedIndex < 0 || selectedIndex >= tabPane.getComponentCount()) {
			return;
		}

		// Tab components are stored in tab order by addTab, so the tab index also indexes the
		// component list.
		final Component selectedcomponent = tabPane.getComponent(selectedIndex);
		if (selectedcomponent instanceof CustomViewerWithWUXGA) {
			// Preferred size becomes 1880 by 1120 pixels; the scroll pane then offers scroll bars
			// when the window is smaller.
			vdrGUIPanel.setPreferredSize(new Dimension(188 * 10, 112 * 10));
			vdrGUIPanel.repaint();
		} else if (selectedcomponent instanceof CustomViewerWith4K) {
			// Preferred size becomes 3810 by 2080 pixels for this viewer type.
			vdrGUIPanel.setPreferredSize(new Dimension(381 * 10, 208 * 10));
			vdrGUIPanel.repaint();
		} else {
			// Any other panel, built-in or plain custom viewer, gets back the standard 1250 by 944
			// size.
			vdrGUIPanel.setPreferredSize(new Dimension(viewerWidth, viewerHeight));

		}
	}

	/**
	 * The tab is created based on the custom form definition file.
	 *
	 */
	@SuppressWarnings("unchecked")
	public void createUserDefinedTab() {

		// Tabs are stored under the string keys "0", "1" and so on; with three entries the loop
		// asks for "0", "1" and "2", so tab order follows those keys rather than map iteration
		// order.
		final HashMap map = app.getForm().getSheetMap();
		final int size = map.size();
		TabPanel tempPanel = null;
		for (int i = 0; i < size; i++) {
			// A key without a Map value is logged and skipped, so gaps in the numbering only drop
			// that tab.
			Object obj = map.get(Integer.toString(i));

			if (obj instanceof Map) {
				Map sheetMap = (Map) obj;
				Object viewerId = null;
				viewerId = sheetMap.get("Class");

				if (viewerId instanceof String) {
					String name = null;
					name = (String) sheetMap.get("Name");

					// Built-in viewers are looked up first, so a Class naming one of them reuses
					// the shared instance from viewerMap rather than creating a new panel.
					if (viewerMap.containsKey(viewerId)) { //Viewer Name Match
						tempPanel = (TabPanel) viewerMap.get(viewerId);
						LOGGER.info("##### getName:" + viewerId.toString());
						if (viewerId.toString().equals(AMSViewer.class.getName())) {
							// The AMS viewer's tab is always labelled CAM(AMS), whatever Name the
							// definition gives it.
							name = "CAM(AMS)";
						}
					} else if (CustomViewerWithWUXGA.class.getName().equals(viewerId)) {
						// The three custom viewer types are built fresh each time and filled from
						// the conning entry that shares the tab's Name.
						tempPanel = createCustomViewerWUXGA(sheetMap.get("Name").toString());
					} else if (CustomViewerWith4K.class.getName().equals(viewerId)) {
						tempPanel = createCustomViewer4K(sheetMap.get("Name").toString());
					} else if (CustomViewer.class.getName().equals(viewerId)) {
						tempPanel = createCustomViewer(sheetMap.get("Name").toString());
					} else {
						LOGGER.warn("Unsupported viewerId specified. (viewerId=" + viewerId + ")");
						// Unknown class names produce no tab; continue skips the naming and icon
						// steps below, which need tempPanel.
						continue;
					}

					tempPanel.setName(name);
					// Icon is optional; without it the panel keeps whatever icon it already has.
					if (sheetMap.get("Icon") != null)
						tempPanel.setIcon(GUIParts.getIcon(sheetMap.get("Icon").toString()));
					// The tab title and icon are read back from the panel, after the name override
					// and icon have been applied.
					tabPane.addTab(tempPanel.getName(), tempPanel.getIcon(), tempPanel);
				} else {
					LOGGER.warn("Illegal argument specified. (key=\"Class\", value=\"" + viewerId + "\")");
				}
			} else {
				LOGGER.warn("Not found TAB of " + i);
			}
		}
	}

	/**
	 * The VDRSheet is arranged in the custom viewer screen based on the custom
	 * form definition file.
	 *
	 * @param sheetName
	 *            the configured sheet name for custom viewer.
	 * @return CustomViewer the created custom viewer
	 */
	@SuppressWarnings("unchecked")
	protected TabPanel createCustomViewer(final String sheetName) {

		CustomViewer viewer = new CustomViewer(app, this);

		// With no conning data the viewer is returned empty, so a custom tab still appears but
		// without sheets.
		final HashMap conningMap = app.getForm().getConningMap();
		if (null == conningMap || 0 == conningMap.size()) {

			return viewer;

		}

		// Each sheet name maps to its own HashMap of forms keyed "0", "1" and so on; any other
		// value type leaves the viewer empty.
		final Object conningObj = conningMap.get(sheetName);
		if (conningObj instanceof HashMap) {

			HashMap formIdMap = (HashMap) conningObj;
			int formIdSize = formIdMap.size();
			for (int i = 0; i < formIdSize; i++) {

				// Entries that are missing or are not forms are skipped, keeping the position of
				// the remaining ones.
				if (formIdMap.get(Integer.toString(i)) instanceof AbstractForm) {

					AbstractForm form = (AbstractForm) formIdMap.get(Integer.toString(i));

					// Radar forms are placed as radar displays; every other form is turned into a
					// sheet by getSelectSheet, which can return null when no property matches the
					// form's key.
					if (form instanceof AISandRadarForm) {

						viewer.addRadar((AISandRadarForm) form);

					} else {

						viewer.addVDRSheet(getSelectSheet(form));

					}

				}

			}

		}
		return viewer;

	}
	
	/**
	 * The VDRSheet is arranged in the custom viewer screen based on the custom
	 * form definition file.
	 *
	 * @param sheetName
	 *            the configured sheet name for custom viewer.
	 * @return CustomViewerWithWUXGA the created custom viewer WUXGA
	 */
	@SuppressWarnings("unchecked")
	protected TabPanel createCustomViewerWUXGA(final String sheetName) {

		// Builds the same content as createCustomViewer, but in the larger viewer type that
		// resizeTabPanel sizes to 1880 by 1120.
		CustomViewerWithWUXGA viewer = new CustomViewerWithWUXGA(app, this);

		final HashMap conningMap = app.getForm().getConningMap();
		if (null == conningMap || 0 == conningMap.size()) {

			return viewer;

		}

		// Conning entries are looked up by the tab's Name, so the sheet name in the definition
		// must match a conning map key exactly.
		final Object conningObj = conningMap.get(sheetName);
		if (conningObj instanceof HashMap) {

			HashMap formIdMap = (HashMap) conningObj;
			int formIdSize = formIdMap.size();
			for (int i = 0; i < formIdSize; i++) {

				if (formIdMap.get(Integer.toString(i)) instanceof AbstractForm) {

					AbstractForm form = (AbstractForm) formIdMap.get(Integer.toString(i));

					if (form instanceof AISandRadarForm) {

						viewer.addRadar((AISandRadarForm) form);

					} else {

						viewer.addVDRSheet(getSelectSheet(form));

					}

				}

			}

		}
		return viewer;

	}
	
	/**
	 * The VDRSheet is arranged in the custom viewer screen based on the custom
	 * form definition file.
	 *
	 * @param sheetName
	 *            the configured sheet name for custom viewer.
	 * @return CustomViewerWith4K the created custom viewer 4K
	 */
	@SuppressWarnings("unchecked")
	protected TabPanel createCustomViewer4K(final String sheetName) {

		// Builds the same content as createCustomViewer, but in the viewer type that
		// resizeTabPanel sizes to 3810 by 2080.
		CustomViewerWith4K viewer = new CustomViewerWith4K(app, this);

		final HashMap conningMap = app.getForm().getConningMap();
		if (null == conningMap || 0 == conningMap.size()) {

			return viewer;

		}

		// A sheet name absent from the conning map gives null here, which fails the instanceof
		// test and leaves the viewer empty.
		final Object conningObj = conningMap.get(sheetName);
		if (conningObj instanceof HashMap) {

			HashMap formIdMap = (HashMap) conningObj;
			int formIdSize = formIdMap.size();
			for (int i = 0; i < formIdSize; i++) {

				if (formIdMap.get(Integer.toString(i)) instanceof AbstractForm) {

					AbstractForm form = (AbstractForm) formIdMap.get(Integer.toString(i));

					if (form instanceof AISandRadarForm) {

						viewer.addRadar((AISandRadarForm) form);

					} else {

						viewer.addVDRSheet(getSelectSheet(form));

					}

				}

			}

		}
		return viewer;

	}

	/**
	 * When the custom form definition file does not exist, the default tabs
	 * are created.
	 *
	 */
	private void createDefaultTab() {
		// The array position fixes the default tab order; viewers absent from viewerMap leave a
		// null slot.
		TabPanel[] panelarray = new TabPanel[10];

		panelarray[0] = (TabPanel) (viewerMap.get(SerialViewer.class.getName()));
		panelarray[1] = (TabPanel) (viewerMap.get(SensorViewer.class.getName()));
		panelarray[2] = (TabPanel) (viewerMap.get(AnalogDigitalViewer.class.getName()));
		panelarray[3] = (TabPanel) (viewerMap.get(RadarViewer.class.getName()));
		panelarray[4] = (TabPanel) (viewerMap.get(AlertViewer.class.getName()));
		panelarray[5] = (TabPanel) (viewerMap.get(EventViewer.class.getName()));
		panelarray[6] = (TabPanel) (viewerMap.get(AISViewer.class.getName()));
		panelarray[7] = (TabPanel) (viewerMap.get(DataViewer.class.getName()));
		panelarray[8] = (TabPanel) (viewerMap.get(EcdisInformationViewer.class.getName()));
		panelarray[9] = (TabPanel) (viewerMap.get(AMSViewer.class.getName()));

		int size = panelarray.length;
		for (int i = 0; i < size; i++) {

			// Null slots are skipped, which drops the data viewer outside debug mode because
			// createViewerMap never created it.
			if (null == panelarray[i]
					|| (panelarray[i].getName().equals(DataViewer.class.getName()) && !VDRUtils.isDebugMode())) {
				// Panels not created (e.g. Data Viewer outside debug mode) get no tab.
			} else {
				LOGGER.info("$$$$$ Name:" + panelarray[i].getName());
				// Each default tab takes its title and icon from the panel itself.
				tabPane.addTab(panelarray[i].getName(), panelarray[i].getIcon(), panelarray[i]);
			}
		}
	}

	/**
	 * Return JPanel which has status bars.
	 * 
	 * @return JPanel
	 */
	private JPanel createStatusBar() {
		// Sets the initial text before any connection event arrives, normally No Connection at
		// startup.
		statusBar.setText(getConnectionStatusLabel());
		statusBar.setHorizontalAlignment(SwingConstants.RIGHT);

		// Connect and disconnect events both recompute the whole label, so it always reflects the
		// connector's current state.
		app.getSourceConnector().addConnectionListener(new SourceConnectionListener() {

			@Override
			public void connected(VDRDataSource source) {
				updateStatusLabel();
			}

			@Override
			public void disconnected(VDRDataSource source) {
				updateStatusLabel();
			}

		});

		// Authentication changes alter the audio part of the label, so these events trigger the
		// same refresh.
		VDRSystem.getCertificationAgent().addAudioPlayAuthEventListener(new AudioPlayAuthEventListener() {

			@Override
			public void notifyAudioPlayAuthEvent(AudioPlayAuthEvent event) {
				updateStatusLabel();
			}

			@Override
			public void notifyAudioPlayChangePasswordEvent(AudioPlayAuthEvent event) {
				updateStatusLabel();
			}

			@Override
			public void notifyAudioDisabled() {
				updateStatusLabel();
			}
		});

		remoteStatusBar.setHorizontalAlignment(SwingConstants.LEFT);
		JPanel pane = new JPanel(new BorderLayout());
		// Connection status is right-aligned on the east side and the live remote status is
		// left-aligned on the west.
		pane.add(statusBar, BorderLayout.EAST);
		pane.add(remoteStatusBar, BorderLayout.WEST);

		JPanel rtnPane = new JPanel(new BorderLayout());
		rtnPane.setBorder(new EtchedBorder(EtchedBorder.LOWERED));
		rtnPane.add(pane);
		return rtnPane;
	}

	/**
	 * Update status label
	 */
	public void updateStatusLabel() {
		// Rebuilds the text from the connector and audio login state rather than patching the old
		// text.
		statusBar.setText(getConnectionStatusLabel());
	}

	/**
	 * Set Live Remote Connection Status
	 * 
	 * @param status
	 *            the status text
	 */
	public void setLiveRemoteStatus(String status) {
		remoteStatusBar.setText(status);
	}

	/**
	 * Return connection status label
	 * 
	 * @return String
	 */
	private String getConnectionStatusLabel() {
		SourceConnector connector = app.getSourceConnector();
		// Connected sources also report whether audio playback is authorized, using the audio play
		// connector's login state.
		if (connector.isConnect()) {
			VDRDataSource source = app.getSourceConnector().getConnectSource();
			boolean authorized = VDRSystem.getAudioPlayConnector().isLogined();
			if (source == null) {
				return "Connected : Unknown [playing audio is " + (authorized ? "" : "NOT ") + "authorized]";
			}
			if (source instanceof LiveRemoteSource) {

				LiveRemoteSource remoteSource = (LiveRemoteSource) source;

				String prefix = "Connected : ";
				// A live remote source that is reconnecting still counts as connected but gets a
				// different prefix; for example, a reconnecting source while not logged in reads
				// Reconnecting... : name [playing audio is NOT authorized].
				if (remoteSource.isReConnecting()) {
					prefix = "Reconnecting... : ";
				}
				return prefix + source.getName() + " [playing audio is " + (authorized ? "" : "NOT ") + "authorized]";

			} else {
				return "Connected : " + source.getName() + " [playing audio is " + (authorized ? "" : "NOT ")
						+ "authorized]";

			}

		} else {

			// When not connected but still trying, the label shows reconnecting without any audio
			// information; otherwise it falls back to No Connection.
			if (connector.isTrying()) {
				VDRDataSource source = app.getSourceConnector().getConnectSource();
				if (source == null) {
					return "Reconnecting... : Unknown";
				}
				return "Reconnecting... : " + source.getName();
			} else {
				return "No Connection";
			}

		}
	}

	/**
	 * VDR Viewer start.
	 */
	public void start() {

		if (LOGGER.isInfoEnabled()) {
			LOGGER.info("VDRViewer Start");
		}

		// The frame is shown on the event dispatch thread; this fires windowOpened, which opens
		// source selection.
		SwingUtilities.invokeLater(new Runnable() {

			@Override
			public void run() {
				setVisible(true);

			}
		});

		// Background thread that requests garbage collection every 30 seconds; an interrupt during
		// the sleep ends the loop.
		Thread gc = new Thread(new Runnable() {

			@Override
			public void run() {
				boolean running = true;
				if (LOGGER.isDebugEnabled())
					LOGGER.debug("System.gc start!!");
				while (running) {
					System.gc();
					try {
						Thread.sleep(1000 * 30);
					} catch (Exception e) {
						running = false;
					}
				}
			}
		});

		// As a daemon thread it does not keep the JVM alive after the other threads finish.
		gc.setDaemon(true);
		gc.start();

	}

	/**
	 * Return AudioSettingDialog.
	 * 
	 * 
	 * @return Audio Setting Dialog
	 */
	public AudioSettingDialog getAudioSettingDialog() {
		// Normally already set by the constructor; the null check only matters if the field was
		// never assigned.
		if (null == audioSettingDialog) {
			audioSettingDialog = new AudioSettingDialog(app, this);
		}
		return audioSettingDialog;
	}

	/**
	 * Return ExtractDialog.
	 * 
	 * 
	 * @return ExtractDialog
	 */
	ExtractDialog getExtractDialog() {
		if (null == extractDialog) {
			// Built on first request and reused, so any state the dialog holds carries over
			// between openings.
			extractDialog = new ExtractDialog(app, this);
		}
		return extractDialog;
	}

	/**
	 * Return ExtractAnalyzeDataDialog.
	 * 
	 * 
	 * @return ExtractAnalyzeDataDialog
	 */
	ExtractAnalyzeDataDialog getAnalyzeDataDialog() {
		if (null == analyzeDataDialog) {
			analyzeDataDialog = new ExtractAnalyzeDataDialog(app, this);
		}
		return analyzeDataDialog;
	}

	/**
	 * Return DecoderLibraryDialog.
	 * 
	 * 
	 * @return DecoderLibraryDialog
	 */
	public DecoderLibraryDialog getDecoderLibraryDialog() {
		if (null == decoderLibraryDialog) {
			// Built with the decoder manager rather than the application, with this frame as
			// owner.
			decoderLibraryDialog = new DecoderLibraryDialog(app.getDecoderManager(), this);
		}
		return decoderLibraryDialog;
	}

	/**
	 * Return AlertPopupDialog.
	 * 
	 * 
	 * @return AlertPopupDialog
	 */
	AlertPopupDialog getAlertPopupDialog() {
		if (null == alertPopupDialog) {
			// initialize calls this once so the pop-up exists before any alert needs it.
			alertPopupDialog = new AlertPopupDialog(this);
		}
		return alertPopupDialog;
	}

	/**
	 * Return SheetListDialog.
	 * 
	 * 
	 * @return SheetListDialog
	 */
	SheetListDialog getSheetListDialog() {
		// removeTabPane clears this field, so the next call builds a fresh dialog that reflects
		// the new tabs.
		if (null == sheetListDialog) {
			sheetListDialog = new SheetListDialog(app, this);
		}
		return sheetListDialog;
	}

	/**
	 * Return AlertDefinitionListDialog.
	 * 
	 * 
	 * @return AlertDefinitionListDialog
	 */
	public AlertDefinitionListDialog getAlertDefinitionListDialog() {
		if (null == alertDefinitionListDialog) {
			alertDefinitionListDialog = new AlertDefinitionListDialog(this);
		}
		return alertDefinitionListDialog;
	}

	/**
	 * Return SerialOutputDialog.
	 * 
	 * 
	 * @return SerialOutputDialog
	 */
	SerialOutputDialog getSerialOutputDialog() {
		if (null == serialOutputDialog) {
			serialOutputDialog = new SerialOutputDialog(app, this);
			// Size and resizability are set only when the dialog is first built; later calls
			// return it as it is.
			serialOutputDialog.setSize(new Dimension(500, 400));
			serialOutputDialog.setResizable(false);
		}
		return serialOutputDialog;
	}

	/**
	 * Return BackupDialog.
	 * 
	 * 
	 * @return BackupDialog
	 */
	BackupDialog getBackupDialog() {

		if (null == backupDialog) {
			backupDialog = new BackupDialog(app, this);
		}
		return backupDialog;

	}

	/**
	 * Return AudioPlayPasswordSettingDialog.
	 * 
	 * 
	 * @return AudioPlayPasswordSettingDialog
	 */
	AudioPlayPasswordSettingDialog getPasswordUpdateDialog() {

		if (null == passwordUpdateDialog) {
			passwordUpdateDialog = new AudioPlayPasswordSettingDialog(this);
		}
		return passwordUpdateDialog;
	}

	/**
	 * Return AudioPlayPasswordDialog.
	 * 
	 * 
	 * @return AudioPlayPasswordDialog
	 */
	AudioPlayPasswordDialog getPasswordDialog() {

		if (null == passwordDialog) {
			passwordDialog = new AudioPlayPasswordDialog(app, this);
		}

		return passwordDialog;
	}

	/**
	 * Return SourceSelectionDialog.
	 * 
	 * 
	 * @return SourceSelectionDialog
	 */
	public SourceSelectionDialog getSourceSelectionDialog() {

		if (null == sourceSelectionDialog) {
			sourceSelectionDialog = new SourceSelectionDialog(app, this);
			// The flag is copied only at creation, so changes to sourceDialog after the first call
			// do not reach the dialog.
			sourceSelectionDialog.setDisplayCheckBoxSelect(sourceDialog);
			// Positioned relative to this frame once, at creation.
			sourceSelectionDialog.setLocationRelativeTo(this);
		}

		return sourceSelectionDialog;
	}

	/**
	 * Return BuzzerSettingDialog.
	 * 
	 * 
	 * @return BuzzerSettingDialog
	 */
	BuzzerSettingDialog getBuzzerSettingDialog() {

		if (null == buzzerSettingDialog) {
			buzzerSettingDialog = new BuzzerSettingDialog(app, this);
		}

		return buzzerSettingDialog;
	}

	/**
	 * Opens the source selection dialog.
	 */
	public void connect() {
		// The dialog is skipped when the settings file marked it as not shown; connect is called
		// from windowOpened.
		if (!sourceDialog) {
			getSourceSelectionDialog().setVisible(true);
		}
	}

	/**
	 * Read whether the Source Select Dialog is displayed from the settings
	 * file.
	 */
	public void setDialogDisplay() {
		// The property names the settings file to read; the file itself uses the same
		// source-dialog key for the flag.
		String filePath = VDRSystem.getProperties().getProperty("source-dialog");
		FileInputStream fis = null;
		try {
			File prop = new File(filePath);
			// A missing settings file is created empty so it exists next time; an empty file
			// leaves the key unset.
			if (!prop.exists()) {
				boolean isCreated = prop.createNewFile();// create new file when no exist file.
				if (!isCreated) {
					throw new IOException("Cannot create new file.");
				}
			}
			fis = new FileInputStream(prop);
			Properties properties = new Properties();
			properties.load(fis);
			// Boolean.valueOf gives false for a missing key or any value other than true, ignoring
			// case, so the dialog is shown by default.
			sourceDialog = Boolean.valueOf(properties.getProperty("source-dialog"));
		} catch (IOException e) {
			// On any read or creation failure sourceDialog keeps its previous value, false unless
			// set before.
			LOGGER.warn(e, e);
		} finally {
			if (null != fis) {
				try {
					fis.close();
				} catch (IOException e) {
					if (LOGGER.isInfoEnabled())
						LOGGER.warn("Files can not read", e);
				}
			}
		}
	}

	/**
	 * XML Decode
	 * 
	 * @param path
	 *            path
	 */
	@SuppressWarnings("unchecked")
	public void setXMLDecoder(String path) {

		try {
			// ViewerDefinition.xml under the sheet folder holds the tab definitions that
			// createViewPanel turns into tabs.
			XMLDecoder decoder = new XMLDecoder(new FileInputStream(path + "/sheet/ViewerDefinition.xml"));
			try {
				// The decoded object is cast to HashMap; the finally block closes the decoder even
				// if the cast fails.
				app.getForm().setSheetMap((HashMap) decoder.readObject());
			} finally {
				decoder.close();
			}

			if (0 == app.getForm().getSheetMap().size() || null == app.getForm().getSheetMap()) {
				LOGGER.warn("There is no SheetMap file.");
			}
			// ConningDefinition.xml is read only after the sheet file succeeds; an IOException
			// from either file is logged and leaves the later maps unset.
			decoder = new XMLDecoder(new FileInputStream(path + "/conning/ConningDefinition.xml"));
			try {
				// This map, keyed by sheet name, is what the createCustomViewer methods read to
				// fill each custom viewer.
				app.getForm().setConningMap((HashMap) decoder.readObject());
			} finally {
				decoder.close();
			}

			if (0 == app.getForm().getConningMap().size() || null == app.getForm().getConningMap()) {
				LOGGER.warn("There is no ConningMap file.");
			}

		} catch (IOException e) {
			LOGGER.warn(e, e);
		}

	}

	/**
	 * Get Select Sheet.
	 * 
	 * @param form
	 *            form
	 * @return AbstractVDRSheet
	 */
	public AbstractVDRSheet getSelectSheet(final AbstractForm form) {

		AbstractVDRSheet sheet = null;
		// The property is chosen by the form's key; this frame and the model and decoder managers
		// are passed to the factory.
		final AbstractProperty property = PropertyFactory.getProperty(form.getKey(), this, app.getModelManager(),
				app.getDecoderManager());

		// With no property for the key, null is returned and no sheet is built.
		if (null != property) {
			property.setVDRComponentForm(form);
			// The form is attached to the property before the sheet is created from it.
			sheet = new AbstractVDRSheet(property, app.getForm());
		}

		return sheet;
	}

	/**
	 * remove tab panel.
	 * 
	 */
	public void removeTabPane() {
		// getComponents returns an array, so removing tabs inside the loop does not disturb the
		// iteration.
		Component[] component = tabPane.getComponents();
		for (int i = 0; i < component.length; i++) {
			// Only custom viewers are removed; the built-in viewers stay, because their instances
			// are shared through viewerMap.
			if (component[i] instanceof CustomViewer) {
				tabPane.remove(component[i]);
			}
		}
		// Dropping the dialog makes getSheetListDialog build a new one that matches the remaining
		// tabs.
		sheetListDialog = null;

	}

	/**
	 * Propagate the configuration mode change to the custom viewers.
	 * 
	 * @param action
	 *            Start or End
	 */
	public void changeConfig(final String action) {

		// Every custom viewer is told about the mode change, whatever the action value.
		Component[] comps = tabPane.getComponents();

		for (int i = 0; i < comps.length; i++) {

			if (comps[i] instanceof CustomViewer) {

				((CustomViewer) comps[i]).changeConfig();
			}
		}

		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("changeConfig MODE:" + action);
		}

		// Only the END action does more: decoder links on the serial model are removed first, then
		// every sheet in the custom viewers is applied.
		if ("END".equals(action)) {

			SerialModel model = (SerialModel) app.getModelManager().getModel(SerialModel.class);
			model.getModelLinkManager().removeDecoder();
			int size = comps.length;
			for (int i = 0; i < size; i++) {
				if (comps[i] instanceof CustomViewer) {
					Component[] content = ((CustomViewer) comps[i]).getComponentPanel().getComponents();
					for (int j = 0; j < content.length; j++) {
						// Only DortavanViewPanel children hold sheets; other components in a
						// viewer's panel are skipped.
						if (!(content[j] instanceof DortavanViewPanel)) {
							continue;
						}
						AbstractVDRSheet sheet = (AbstractVDRSheet) ((DortavanViewPanel) content[j]).getSheet();
						sheet.apply();
					}
				}
			}
		}
	}

	/**
	 * Close the Viewer.
	 */
	public void quitViewer() {
		LOGGER.trace("quitViewer start");

		// Declining the confirmation returns at once, so nothing below runs and the window stays
		// open.
		int choice = JOptionPane.showConfirmDialog(VDRViewer.this, "Exit " + TITLE + "?", "Exit?",
				JOptionPane.YES_NO_OPTION);

		if (JOptionPane.YES_OPTION != choice) {
			return;
		}

		// Each shutdown step has its own catch of Throwable, so a failure is logged and the
		// remaining steps still run.
		try {
			VDRConfigModeManager cMan = VDRSystem.getConfigModeManager();
			// Configuration mode is ended first so editing state is closed before the tabs are
			// removed.
			if (cMan.isConfig()) {
				cMan.endConfig();
				if (LOGGER.isTraceEnabled()) {
					LOGGER.trace("cMan.endConfig( )");
				}
			}
		} catch (Throwable e) {
			LOGGER.warn(e, e);
		}

		// Custom viewer tabs are removed and the window hidden before players and communicators
		// are stopped.
		removeTabPane();
		VDRViewer.this.setVisible(false);
		if (LOGGER.isTraceEnabled()) {
			LOGGER.trace("setVisible end");
		}

		try {
			VDRSystem.getConfigModeManager().removeConfigModeListenerAll();
		} catch (Throwable e) {
			LOGGER.warn(e, e);
		}
		// Stop playing
		try {
			// The audio, radar image and source players are stopped in that order, each
			// independently of the others.
			app.getAudioPlayer().stop();
			if (LOGGER.isTraceEnabled()) {
				LOGGER.trace("app.getAudioPlayer( ).stop( ) end");
			}
		} catch (Throwable e) {
			LOGGER.warn(e, e);
		}

		try {
			app.getRadarImagePlayer().stop();
			if (LOGGER.isTraceEnabled()) {
				LOGGER.trace("app.getRadarImagePlayer( ).stop( ) end");
			}
		} catch (Throwable e) {
			LOGGER.warn(e, e);
		}

		try {
			app.getSourcePlayer().stop();
			if (LOGGER.isTraceEnabled()) {
				LOGGER.trace("app.getSourcePlayer( ).stop( ) end");
			}
		} catch (Throwable e) {
			LOGGER.warn(e, e);
		}

		try {
			// Play event listeners are removed after the players have stopped.
			VDRSystem.getSourcePlayer().removePlayEventListenerAll();
		} catch (Throwable e) {
			LOGGER.warn(e, e);
		}

		try {
			// The remote communicator is disconnected and then the local communicator is stopped.
			VDRSystem.getCommunicator().disconnect();
			if (LOGGER.isTraceEnabled()) {
				LOGGER.trace("VDRSystem.getCommunicator( ).disconnect( ) end");
			}
		} catch (Throwable e) {
			LOGGER.warn(e, e);
		}

		try {
			VDRSystem.getLocalCommunicator().stop();
			if (LOGGER.isTraceEnabled()) {
				LOGGER.trace("VDRSystem.getLocalCommunicator( ).stop( ) end");
			}
		} catch (Throwable e) {
			LOGGER.warn(e, e);
		}

		// Notify the exit listeners

		for (int i = 0; i < listeners.size(); i++) {
			listeners.get(i).exitVDR();
		}

		if (LOGGER.isInfoEnabled()) {
			LOGGER.info("######################### VDRViewer SystemExit #########################");
		}

		// Ends the JVM with status 0, so nothing after quitViewer returns to its caller.
		System.exit(0);
	}

	/**
	 * Return the viewer configuration transport dialog.
	 *
	 * @return return ViewerConfigTransportDialog
	 */
	public ViewerConfigTransportDialog getConfigTransportDialog() {
		if (null == configTransportDialog) {
			// Built on first request and reused for the life of the frame.
			configTransportDialog = new ViewerConfigTransportDialog(app, this);
		}
		return configTransportDialog;
	}

	/**
	 * Manage the configuration files.
	 * 
	 * @return return ViewerConfigManagementDialog
	 */
	public ViewerConfigManagementDialog getViewerConfigManagementDialog() {
		if (null == viewerConfigDialog) {
			viewerConfigDialog = new ViewerConfigManagementDialog(app, this);
		}
		return viewerConfigDialog;
	}

	/**
	 * Add exit listener object.
	 * 
	 * @param listener
	 *            the exit listener.
	 */
	public void addVDRExitListener(VDRViewerApp.ViewerExitListener listener) {
		// Listeners are kept in the order added and called once each by quitViewer.
		listeners.add(listener);
	}

	/**
	 * Return the maintenance information dialog
	 * 
	 * @return The maintenance information dialog
	 */
	public MaintenanceInfoDialog getMaintenanceInfoDialog() {
		// Built on first request, with this frame as owner, and reused afterwards.
		if (null == maintenanceInfoDlg) {
			maintenanceInfoDlg = new MaintenanceInfoDialog(this);
		}
		return maintenanceInfoDlg;
	}


	/**
	 * Created in the constructor, so this never needs to build the dialog.
	 */
	public LiveRemotePlaySettingDialog getLiveRemotePlaySettingDialog() {
		return liveRemotePlaySettingDialog;
	}

	public MeasuringNetworkQualityDialog getMeasuringNetworkQualityDialog() {
		if (measuringDialog == null) {
			measuringDialog = new MeasuringNetworkQualityDialog(app, this);
		}
		return measuringDialog;
	}

	/**
	 * Built on first request and reused; it is the only dialog here created without this frame.
	 */
	public ExportLiveRemoteDataDialog getExportLiveRemoteDataDialog() {
		if (exportLiveRemoteDataDialog == null) {
			exportLiveRemoteDataDialog = new ExportLiveRemoteDataDialog(app);
		}
		return exportLiveRemoteDataDialog;
	}

	/**
	 * Set wait icon
	 *
	 * @param wait if Wait
	 */
	public void setWaitIcon(boolean wait) {
		int cursor = wait ? Cursor.WAIT_CURSOR : Cursor.DEFAULT_CURSOR;
		// The wait cursor is set on the glass pane, which covers the whole frame while visible.
		getGlassPane().setCursor(Cursor.getPredefinedCursor(cursor));
		// Showing the glass pane makes its cursor apply; hiding it restores the normal cursor of
		// the components beneath.
		getGlassPane().setVisible(wait);
	}
}
