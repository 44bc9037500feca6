/*
 * Builds a Swing tab that shows live issue, radar-update and audio-status events in a sortable
 * table, with two control panels above it. createContentPane fetches the shared issue logger from
 * VDRSystem and hands it to two inner factories. One binds checkboxes and channel radio buttons to
 * the logger's filter model. The other binds record/stop buttons and settings labels to the logger
 * and its export model. Each factory's getComponent wires listeners, registers an observer that
 * calls apply to copy model state back into the widgets, and then calls apply once. Config-mode
 * listeners registered along the way are collected in configModeListeners and unregistered in
 * removeNotify.
 */
package jp.co.obsarex.vdr.ui.viewer;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.app.VDRViewerApp;
import jp.co.obsarex.vdr.dataview.ChannelSet;
import jp.co.obsarex.vdr.dataview.LoggerActivationListener;
import jp.co.obsarex.vdr.dataview.VDRIssue;
import jp.co.obsarex.vdr.dataview.VDRIssueExportModel;
import jp.co.obsarex.vdr.dataview.VDRIssueFilterModel;
import jp.co.obsarex.vdr.dataview.VDRIssueLogger;
import jp.co.obsarex.vdr.event.AudioStatusUpdateEvent;
import jp.co.obsarex.vdr.event.RadarUpdateEvent;
import jp.co.obsarex.vdr.ui.common.ComponentTitledBorder;
import jp.co.obsarex.vdr.ui.common.TabPanel;
import jp.co.obsarex.vdr.ui.common.TableSorter;
import jp.co.obsarex.vdr.ui.common.VDRTable;
import jp.co.obsarex.vdr.ui.model.DataViewTableModel;
import jp.co.obsarex.vdr.ui.viewer.config.DataConfigDialog;

import org.apache.log4j.Logger;

/**
 * データログの表示用パネル
 * VDRIssueLoggerに保存されたVDRIssueをリアルタイム表示する
 */
public class DataViewer extends TabPanel {

	private static final long serialVersionUID = 1L;
	private static final Logger LOGGER = Logger.getLogger(DataViewer.class);
	/**
	 * Created lazily by the matching getter on first use; null until a button first asks for a
	 * dialog.
	 */
	private SerialSelectDialog serialSelectDialog = null;
	private DataConfigDialog fileSaveDialog = null;
	private SensorSelectDialog sensorSelectDialog = null;
	/**
	 * The single table model behind the viewer: the table reaches it through a TableSorter, the
	 * Clear button empties it, and createViewerPanel registers it as the listener for issues,
	 * audio status and radar events.
	 */
	private final DataViewTableModel model = new DataViewTableModel();
	/**
	 * Filled by the constructors of both inner factories as they register with the config-mode
	 * manager, so removeNotify can unregister exactly those listeners.
	 */
	private List<VDRConfigModeListener> configModeListeners = new ArrayList<VDRConfigModeListener>();
	/**
	 * Built on the raw model, but createViewerPanel later replaces its model with a TableSorter
	 * wrapping that same model.
	 */
	private final VDRTable eventTable = new VDRTable(model);
	
	
	/**
	 * Rejects a null app by logging and throwing the NullPointerException itself; the null check
	 * is the only use of app in this constructor.
	 */
	public DataViewer(final VDRViewerApp app) throws NullPointerException {
		if (null == app) {
			final NullPointerException e = new NullPointerException("Argument is null");
			LOGGER.error(e, e);
			throw e;
		}

		setName("Data");
		setLayout(new BorderLayout());
		add(createContentPane());
		
		addComponentListener(new ComponentAdapter(){
			@Override
			public void componentShown(ComponentEvent e){
				
			}
		});
		
	}

	/**
	 * Passes the same logger instance to both the control panels and the table, so filtering, file
	 * export and rendering all work from one logger's state.
	 */
	private JPanel createContentPane() {
		final JPanel panel = new JPanel(new BorderLayout());
		final VDRIssueLogger issueLogger = VDRSystem.getIssueLogger();
		panel.add(createSelectPanel(issueLogger), BorderLayout.NORTH);
		panel.add(createTablePanel(issueLogger), BorderLayout.CENTER);
		return panel;
	}

	/**
	 * Lays the two control panels side by side, filter controls first and file controls second, in
	 * the order they are added.
	 */
	private Component createSelectPanel(final VDRIssueLogger issueLogger) {
		final JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
		panel.add(createLogSelect(issueLogger.getFilter().getFilterModel()));
		panel.add(createFileSelectPanel(issueLogger));
		return panel;
	}

	/**
	 * Wrapping the table in a scroll pane lets the header show and lets rows scroll once the log
	 * grows past the visible area.
	 */
	private Component createTablePanel(final VDRIssueLogger issueLogger) {
		final VDRTable table = createViewerPanel(issueLogger);
		return new JScrollPane(table);
	}
	
	private Component createLogSelect(final VDRIssueFilterModel filter) {
		return new LogSelectComponentFactory().getComponent(filter);
	}
	
	/**
	 * Unregisters every config-mode listener this viewer added, so the manager stops calling into
	 * widgets of a panel that has left the hierarchy; clearing the list afterwards makes a second
	 * removeNotify a no-op.
	 */
	@Override
	public void removeNotify(){
		super.removeNotify();
		final VDRConfigModeManager manager = VDRSystem.getConfigModeManager();
		for(int index=0; index < configModeListeners.size(); index++){
			manager.removeConfigModeListener(configModeListeners.get(index));
		}
		configModeListeners.clear();
	}
	
	/**
	 * Joins channel numbers with commas and then drops the trailing comma; for example {1, 3, 7}
	 * builds "1,3,7," and returns "1,3,7". A null or empty array returns "" before any buffer is
	 * made.
	 */
	private static String getChannelsText(final int[] channels){
		if(null == channels || 0 == channels.length){
			return "";
		}else{
			final StringBuffer text = new StringBuffer();
			for(int index=0; index < channels.length; index++){
				text.append(channels[index]).append(",");
			}
			return text.substring(0, text.length() - 1);
		}
	}
	
	private Component createFileSelectPanel(final VDRIssueLogger issueLogger) {
		return new FileSelectComponentFacotry().getComponent(issueLogger);
	}
	
	/**
	 * Owns the filter widgets; the constructor builds the layout, and getComponent then wires the
	 * listeners to a filter model. Each getComponent call adds a full new set of listeners, so a
	 * second call would make every handler run twice.
	 */
	public class LogSelectComponentFactory {
		private final JPanel basePanel = new JPanel();
		private final JCheckBox allFilter = new JCheckBox("Enabled Filter");
		private final JCheckBox analogFilter = new JCheckBox("Analog");
		private final JCheckBox digitalFilter = new JCheckBox("Digital");
		private final JCheckBox radarFilter = new JCheckBox("Radar/ECDIS");
		private final JCheckBox alertFilter = new JCheckBox("Alert");
		private final JCheckBox powerStatusFilter = new JCheckBox("Power Status");
		private final JCheckBox serialFilter = new JCheckBox("Serial");
		private final JCheckBox eventFilter = new JCheckBox("Event");
		private final JRadioButton serialAllButton = new JRadioButton("ALL");
		private final JRadioButton serialSelectButton = new JRadioButton("Select Channel");
		private final JButton serialButton = new JButton("Select...");
		private final JTextArea serialField = new JTextArea();
		private final JCheckBox sensorFilter = new JCheckBox("Sensor(LAN)");
		private final JRadioButton sensorAllButton = new JRadioButton("ALL");
		private final JRadioButton sensorSelectButton = new JRadioButton("Select Channel");
		private final JButton sensorButton = new JButton("Select...");
		private final JTextArea sensorField = new JTextArea();

		public LogSelectComponentFactory() {
			initUIs();
			// A null manager is tolerated: the panel still works, only without the end-of-config
			// refresh.
			final VDRConfigModeManager configModeManager = VDRSystem.getConfigModeManager();
			if(null != configModeManager){
				final VDRConfigModeListener configModeListener = new VDRConfigModeListener() {
					@Override
					public void startConfig() {
					}
					
					// Recomputes enabled states from the widgets' own selections rather than the
					// model, using the same rules as apply. For example, with the master box on,
					// Serial on and Select Channel chosen, the Select... button and the field
					// become enabled.
					@Override
					public void endConfig() {
						serialFilter.setEnabled(allFilter.isSelected());
						analogFilter.setEnabled(allFilter.isSelected());
						digitalFilter.setEnabled(allFilter.isSelected());
						radarFilter.setEnabled(allFilter.isSelected());
						alertFilter.setEnabled(allFilter.isSelected());
						powerStatusFilter.setEnabled(allFilter.isSelected());
						eventFilter.setEnabled(allFilter.isSelected());
						sensorFilter.setEnabled(allFilter.isSelected());
						serialAllButton.setEnabled(allFilter.isSelected() && serialFilter.isSelected());
						serialSelectButton.setEnabled(allFilter.isSelected() && serialFilter.isSelected());
						serialButton.setEnabled(allFilter.isSelected() && serialFilter.isSelected() && serialSelectButton.isSelected());
						serialField.setEnabled(allFilter.isSelected() && serialFilter.isSelected() && serialSelectButton.isSelected());
						sensorAllButton.setEnabled(allFilter.isSelected() && sensorFilter.isSelected());
						sensorSelectButton.setEnabled(allFilter.isSelected() && sensorFilter.isSelected());
						sensorButton.setEnabled(allFilter.isSelected() && sensorFilter.isSelected() && sensorSelectButton.isSelected());
						sensorField.setEnabled(allFilter.isSelected() && sensorFilter.isSelected() && sensorSelectButton.isSelected());
					}
				};
				configModeManager.addConfigModeListener(configModeListener);
				configModeListeners.add(configModeListener);
			}
		}

		/**
		 * Each checkbox handler writes its selection into the matching flag of the filter model
		 * and then notifies observers; the observer added at the end calls apply, so dependent
		 * widgets follow the new model state.
		 */
		public Component getComponent(final VDRIssueFilterModel model) {
			analogFilter.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(final ActionEvent e) {
					if (LOGGER.isInfoEnabled()) {
						LOGGER.info("Analog Filter pressed -> " + analogFilter.isSelected());
					}
					model.setAllowAnalog(analogFilter.isSelected());
					model.notifyObservers();
				}
			});

			digitalFilter.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(final ActionEvent e) {
					if (LOGGER.isInfoEnabled()) {
						LOGGER.info("Digital Filter pressed -> " + digitalFilter.isSelected());
					}
					model.setAllowDigital(digitalFilter.isSelected());
					model.notifyObservers();
				}
			});

			radarFilter.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(final ActionEvent e) {
					if (LOGGER.isInfoEnabled()) {
						LOGGER.info("Radar Filter pressed -> " + radarFilter.isSelected());
					}
					model.setAllowRadar(radarFilter.isSelected());
					model.notifyObservers();
				}
			});

			alertFilter.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(final ActionEvent e) {
					if (LOGGER.isInfoEnabled()) {
						LOGGER.info("Alert Filter pressed -> " + alertFilter.isSelected());
					}
					model.setAllowAlert(alertFilter.isSelected());
					model.notifyObservers();
				}
			});

			powerStatusFilter.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(final ActionEvent e) {
					if (LOGGER.isInfoEnabled()) {
						LOGGER.info("PowerStatus Filter pressed -> " + powerStatusFilter.isSelected());
					}
					model.setAllowPowerStatus(powerStatusFilter.isSelected());
					model.notifyObservers();
				}
			});

			eventFilter.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(final ActionEvent e) {
					if (LOGGER.isInfoEnabled()) {
						LOGGER.info("Event Filter pressed -> " + eventFilter.isSelected());
					}
					model.setAllowEventLog(eventFilter.isSelected());
					model.notifyObservers();
				}
			});

			// The master box switches the whole filter; apply then enables or disables every
			// category checkbox and channel control to match.
			allFilter.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(final ActionEvent e) {
					if (LOGGER.isInfoEnabled()) {
						LOGGER.info("ALL Filter pressed -> " + allFilter.isSelected());
					}
					model.setEnabled(allFilter.isSelected());
					model.notifyObservers();
				}
			});

			serialFilter.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(final ActionEvent e) {
					if (LOGGER.isInfoEnabled()) {
						LOGGER.info("Serial Filter pressed -> " + serialFilter.isSelected());
					}
					model.setAllowSerial(serialFilter.isSelected());
					model.notifyObservers();
				}
			});
			
			// Choosing ALL sets the channel set to all channels; the notification goes to the
			// ChannelSet's observers, not to the filter model's.
			serialAllButton.addActionListener(new ActionListener(){
				
				@Override
				public void actionPerformed(ActionEvent e){
					if(LOGGER.isInfoEnabled()){
						LOGGER.info("SerialALL button pressed.");
					}
					final ChannelSet channels = model.getAllowSerialChannels();
					channels.setAllChannel(serialAllButton.isSelected());
					channels.notifyObservers();
				}
			});

			// The two radio buttons share a ButtonGroup, so selecting Select Channel clears ALL,
			// and the negation here stores allChannel as false.
			serialSelectButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					if (LOGGER.isInfoEnabled()) {
						LOGGER.info("SerialSelectChannel button pressed.");
					}
					final ChannelSet channels = model.getAllowSerialChannels();					
					channels.setAllChannel(!serialSelectButton.isSelected());
					channels.notifyObservers();
				}
			});
			// Loads the model's current serial channel set into the dialog before showing it,
			// positioned next to the button.
			serialButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent event) {
					if (LOGGER.isInfoEnabled()) {
						LOGGER.info("Select button pressed.");
					}
					final SerialSelectDialog dialog = getSerialSelectDialog();
					dialog.setLocationRelativeTo(serialButton);
					dialog.startConfiguration(model.getAllowSerialChannels());
					dialog.setVisible(true);
				}
			});
			
			sensorFilter.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(final ActionEvent e) {
					if (LOGGER.isInfoEnabled()) {
						LOGGER.info("Sensor Filter pressed -> " + sensorFilter.isSelected());
					}
					model.setAllowSensor(sensorFilter.isSelected());
					model.notifyObservers();
				}
			});
			
			sensorAllButton.addActionListener(new ActionListener(){
				
				@Override
				public void actionPerformed(ActionEvent e){
					if(LOGGER.isInfoEnabled()){
						LOGGER.info("Sensor ALL radiobutton pressed.");
					}
					final ChannelSet channels = model.getAllowSensorChannels();
					channels.setAllChannel(sensorAllButton.isSelected());
					channels.notifyObservers();
				}
				
			});
			
			sensorSelectButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					if (LOGGER.isInfoEnabled()) {
						LOGGER.info("Sensor SelectChannel radiobutton pressed.");
					}
					final ChannelSet channels = model.getAllowSensorChannels();					
					channels.setAllChannel(!sensorSelectButton.isSelected());
					channels.notifyObservers();
				}
			});
			
			// Uses the sensor counterpart of the dialog flow above: the sensor channel set is
			// loaded, then the dialog is shown beside its button.
			sensorButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(final ActionEvent e) {
					if (LOGGER.isInfoEnabled()) {
						LOGGER.info("Sensor Select button pressed.");
					}
					final SensorSelectDialog dialog = getSensorSelectDialog();
					dialog.setLocationRelativeTo(sensorButton);
					dialog.startConfiguration(model.getAllowSensorChannels());
					dialog.setVisible(true);
				}
			});
			
			// Resyncs the widgets on every filter-model notification. apply uses setSelected,
			// which fires no ActionEvent, so the handlers above do not run again and no feedback
			// loop forms.
			model.addObserver(new Observer(){
				@Override
				public void update(Observable o, Object arg) {
					apply(model);
				}
			});
			// The initial apply makes the widgets match the model before the user changes
			// anything.
			apply(model);
			return basePanel;
		}

		/**
		 * Builds the layout: a left column holds the serial and sensor panels, each with its
		 * checkbox drawn in its border by ComponentTitledBorder; a right column holds six category
		 * checkboxes; the whole panel is bordered with the master checkbox as its title.
		 */
		public void initUIs() {
			basePanel.setLayout(new BoxLayout(basePanel, BoxLayout.X_AXIS));
			
			final JPanel serialBasePanel = new JPanel();
			serialBasePanel.setLayout(new BoxLayout(serialBasePanel, BoxLayout.Y_AXIS));

			serialFilter.setFocusPainted(false);

			final JPanel serialPanel = createSerialPanel();
			final Border border = BorderFactory.createEtchedBorder();
			serialPanel.setBorder(new ComponentTitledBorder(serialFilter, serialPanel, border));

			serialBasePanel.add(serialPanel);

			final JPanel sensorBasePanel = new JPanel();
			sensorBasePanel.setLayout(new BoxLayout(sensorBasePanel, BoxLayout.Y_AXIS));
			
			sensorFilter.setFocusPainted(false);
			final JPanel sensorPanel = createSensorPanel();
			final Border border2 = BorderFactory.createEtchedBorder();
			sensorPanel.setBorder(new ComponentTitledBorder(sensorFilter, sensorPanel, border2));

			sensorBasePanel.add(sensorPanel);

			final JPanel checkBoxPanel = new JPanel();
			// With five fixed rows and one column, each grid shows its three checkboxes in rows
			// one to three, and each row gets one fifth of the grid's height.
			final JPanel checkBoxPanel1 = new JPanel(new GridLayout(5, 1));
			final JPanel checkBoxPanel2 = new JPanel(new GridLayout(5, 1));

			checkBoxPanel1.add(analogFilter);
			checkBoxPanel1.add(digitalFilter);
			checkBoxPanel1.add(radarFilter);
			checkBoxPanel2.add(powerStatusFilter);
			checkBoxPanel2.add(alertFilter);
			checkBoxPanel2.add(eventFilter);

			checkBoxPanel.add(checkBoxPanel1);
			checkBoxPanel.add(checkBoxPanel2);

			final JPanel leftPanel = new JPanel();
			leftPanel.setLayout(new BoxLayout(leftPanel, BoxLayout.Y_AXIS));
			leftPanel.add(serialBasePanel);
			leftPanel.add(sensorBasePanel);

			final JPanel rightPanel = new JPanel();
			rightPanel.setLayout(new BoxLayout(rightPanel, BoxLayout.Y_AXIS));
			rightPanel.add(checkBoxPanel);
			allFilter.setFocusPainted(false);
			// Reuses the etched border created for the serial panel, drawn here around the whole
			// filter panel.
			basePanel.setBorder(new ComponentTitledBorder(allFilter, basePanel, border));
			basePanel.add(leftPanel);
			basePanel.add(rightPanel);
		}

		/**
		 * Copies the filter model into the widgets in three steps: the master switch, the
		 * per-category selections, and then the channel controls that depend on both.
		 */
		private void apply(final VDRIssueFilterModel filter) {
			//ALLFilterの有効/無効切替
			final boolean isEnabled = filter.isEnabled();
			allFilter.setSelected(isEnabled);
			serialFilter.setEnabled(isEnabled);
			analogFilter.setEnabled(isEnabled);
			digitalFilter.setEnabled(isEnabled);
			radarFilter.setEnabled(isEnabled);
			alertFilter.setEnabled(isEnabled);
			powerStatusFilter.setEnabled(isEnabled);
			eventFilter.setEnabled(isEnabled);
			sensorFilter.setEnabled(isEnabled);
			
			//個別Filterの選択・未選択切替
			serialFilter.setSelected(filter.isAllowSerial());
			analogFilter.setSelected(filter.isAllowAnalog());
			digitalFilter.setSelected(filter.isAllowDigital());
			radarFilter.setSelected(filter.isAllowRadar());
			alertFilter.setSelected(filter.isAllowAlert());
			powerStatusFilter.setSelected(filter.isAllowPowerStatus());
			eventFilter.setSelected(filter.isAllowEventLog());
			sensorFilter.setSelected(filter.isAllowSensor());

			//個別Channelの選択・未選択切替
			final boolean isSerialEnabled = filter.isEnabled() && filter.isAllowSerial();
			final boolean isSerialAllChannel = filter.getAllowSerialChannels().isAllChannel();
			serialAllButton.setEnabled(isSerialEnabled);
			serialSelectButton.setEnabled(isSerialEnabled);
			serialButton.setEnabled(isSerialEnabled && !isSerialAllChannel);
			serialField.setEnabled(isSerialEnabled && !isSerialAllChannel);
			serialAllButton.setSelected(isSerialAllChannel);
			serialSelectButton.setSelected(!isSerialAllChannel);
			// The field always shows the stored channels, even when it is disabled because ALL is
			// chosen.
			serialField.setText(getChannelsText(filter.getAllowSerialChannels().getChannels()));
			
			final boolean isSensorEnabled = filter.isEnabled() && filter.isAllowSensor();
			final boolean isSensorAllChannel = filter.getAllowSensorChannels().isAllChannel();
			sensorAllButton.setEnabled(isSensorEnabled);
			sensorSelectButton.setEnabled(isSensorEnabled);
			sensorButton.setEnabled(isSensorEnabled && !isSensorAllChannel);
			sensorField.setEnabled(isSensorEnabled && !isSensorAllChannel);
			sensorAllButton.setSelected(isSensorAllChannel);
			sensorSelectButton.setSelected(!isSensorAllChannel);
			sensorField.setText(getChannelsText(filter.getAllowSensorChannels().getChannels()));
		}

		/**
		 * Builds three rows: the ALL radio, the Select Channel radio with its button, and a
		 * read-only wrapping text area in a 320x80 scroll pane indented by a 20-pixel box.
		 */
		private JPanel createSerialPanel() {
			final JPanel basePanel = new JPanel();
			basePanel.setLayout(new BoxLayout(basePanel, BoxLayout.Y_AXIS));
			// shared by all rows of this panel
			final FlowLayout leftLayout1 = new FlowLayout(FlowLayout.LEFT);
			final JPanel topPanel = new JPanel(leftLayout1);
			topPanel.add(serialAllButton);

			final JPanel centerPanel1 = new JPanel();
			centerPanel1.setLayout(new BoxLayout(centerPanel1, BoxLayout.Y_AXIS));
			final JPanel centerPanel2 = new JPanel(leftLayout1);
			centerPanel2.add(serialSelectButton);
			centerPanel2.add(serialButton);
			centerPanel1.add(centerPanel2);

			final JPanel centerPanel3 = new JPanel(leftLayout1);
			final JScrollPane scrollPane = new JScrollPane(serialField);
			scrollPane.setPreferredSize(new Dimension(320, 80));
			serialField.setEditable(false);
			serialField.setWrapStyleWord(true);
			serialField.setLineWrap(true);
			scrollPane.setEnabled(false);
			final Box box = Box.createHorizontalBox();
			box.setPreferredSize(new Dimension(20, 10));
			// The FlowLayout instance is shared by three row panels and is read at layout time, so
			// setting its gap here still applies to every row built above.
			leftLayout1.setVgap(0);
			centerPanel3.add(box);
			centerPanel3.add(scrollPane);

			final JPanel centerPanel = new JPanel(new BorderLayout());
			centerPanel.add(centerPanel1, BorderLayout.NORTH);
			centerPanel.add(centerPanel3, BorderLayout.CENTER);

			// allSelect-serialSelect
			final ButtonGroup group = new ButtonGroup();
			group.add(serialAllButton);
			group.add(serialSelectButton);

			basePanel.add(topPanel);
			basePanel.add(centerPanel);

			return basePanel;
		}
		
		/**
		 * Mirrors createSerialPanel for the sensor widgets: same rows, sizes, indentation and a
		 * separate ButtonGroup.
		 */
		private JPanel createSensorPanel() {
			final JPanel basePanel = new JPanel();
			basePanel.setLayout(new BoxLayout(basePanel, BoxLayout.Y_AXIS));
			// shared by all rows of this panel
			final FlowLayout leftLayout1 = new FlowLayout(FlowLayout.LEFT);
			final JPanel topPanel = new JPanel(leftLayout1);
			topPanel.add(sensorAllButton);

			final JPanel centerPanel1 = new JPanel();
			centerPanel1.setLayout(new BoxLayout(centerPanel1, BoxLayout.Y_AXIS));
			final JPanel centerPanel2 = new JPanel(leftLayout1);
			centerPanel2.add(sensorSelectButton);
			centerPanel2.add(sensorButton);
			centerPanel1.add(centerPanel2);

			final JPanel centerPanel3 = new JPanel(leftLayout1);
			final JScrollPane scrollPane = new JScrollPane(sensorField);
			scrollPane.setPreferredSize(new Dimension(320, 80));
			sensorField.setEditable(false);
			sensorField.setWrapStyleWord(true);
			sensorField.setLineWrap(true);
			scrollPane.setEnabled(false);
			final Box box = Box.createHorizontalBox();
			box.setPreferredSize(new Dimension(20, 10));
			leftLayout1.setVgap(0);
			centerPanel3.add(box);
			centerPanel3.add(scrollPane);

			final JPanel centerPanel = new JPanel(new BorderLayout());
			centerPanel.add(centerPanel1, BorderLayout.NORTH);
			centerPanel.add(centerPanel3, BorderLayout.CENTER);

			// Channel select group
			final ButtonGroup group = new ButtonGroup();
			group.add(sensorAllButton);
			group.add(sensorSelectButton);

			basePanel.add(topPanel);
			basePanel.add(centerPanel);

			return basePanel;
		}
	}
	
	/**
	 * Owns the save-to-file widgets; the constructor builds the layout, and getComponent binds
	 * them to a logger and its export model.
	 */
	protected class FileSelectComponentFacotry {
		private final JPanel basePanel = new JPanel();
		private final JButton modifyButton = new JButton("Modify...");
		private final JButton recordingButton = new JButton("Record");
		private final JButton stopButton = new JButton("Stop");
		private final JButton clearButton = new JButton("Clear");
		private final JLabel statusValue = new JLabel("-");
		private final JLabel fileNameValue = new JLabel("-");
		private final JLabel fileSizeValue = new JLabel("-");
		private final JLabel actionValue = new JLabel("-");
		private final JLabel timeValue = new JLabel("-");
		
		
		
		public FileSelectComponentFacotry() {
			initUIs();
			
			final VDRConfigModeManager configModeManager = VDRSystem.getConfigModeManager();
			if(null != configModeManager){
				// Both handlers are empty, but the listener is still added to configModeListeners
				// so removeNotify unregisters it.
				final VDRConfigModeListener configModeListener = new VDRConfigModeListener() {
					@Override
					public void startConfig() {
						
					}
					
					@Override
					public void endConfig() {
						
					}
				};
				configModeManager.addConfigModeListener(configModeListener);
				configModeListeners.add(configModeListener);
			}
		}
		
		/**
		 * Lays out a titled "Save to File" block with Modify, Record and Stop buttons above five
		 * label rows, and beside it a five-row grid whose last row holds Clear.
		 */
		protected void initUIs(){
			final FlowLayout flowLayout = new FlowLayout(FlowLayout.LEFT);
			flowLayout.setVgap(0);
			basePanel.setLayout(flowLayout);

			// Save settings and record/stop buttons
			final JPanel left = new JPanel();
			left.setLayout(new BoxLayout(left, BoxLayout.Y_AXIS));
			final FlowLayout leftLayout1 = new FlowLayout(FlowLayout.LEFT, 0, 0);
			final JPanel leftPanel1 = new JPanel(leftLayout1);

			final FlowLayout leftLayout2 = new FlowLayout(FlowLayout.LEFT);
			leftLayout2.setHgap(0);
			final JPanel leftPanel2 = new JPanel(leftLayout2);
			leftPanel2.add(modifyButton);

			final FlowLayout leftLayout3 = new FlowLayout(FlowLayout.LEFT);
			final JPanel leftPanel3 = new JPanel(leftLayout3);
			// Stop starts disabled; switchedRecordingButton enables it only while the logger is
			// active.
			stopButton.setEnabled(false);
			leftPanel3.add(recordingButton);
			leftPanel3.add(stopButton);

			final JLabel blank = new JLabel();
			// The 115-pixel spacer pushes Record and Stop to the right of Modify within the
			// zero-gap row.
			blank.setPreferredSize(new Dimension(115, 20));

			leftPanel1.add(leftPanel2);
			leftPanel1.add(blank);
			leftPanel1.add(leftPanel3);
			left.add(leftPanel1);

			// One FlowLayout with a 2-pixel vertical gap serves all five label rows.
			final FlowLayout leftClaviculalLayout = new FlowLayout(FlowLayout.LEFT);
			leftClaviculalLayout.setVgap(2);
			// Fixed label and value widths keep the colons and values aligned in one column across
			// the rows.
			final Dimension labelSize = new Dimension(130, 20);
			final Dimension valueSize = new Dimension(200, 20);

			final JPanel statusPanel = new JPanel(leftClaviculalLayout);
			final JLabel statusLabel = new JLabel("Status");
			final JLabel statusCololn = new JLabel(" : ");
			statusLabel.setPreferredSize(labelSize);
			statusValue.setPreferredSize(valueSize);
			statusPanel.add(statusLabel);
			statusPanel.add(statusCololn);
			statusPanel.add(statusValue);
			left.add(statusPanel);

			final JPanel fileNamePanel = new JPanel(leftClaviculalLayout);
			final JLabel fileNameLabel = new JLabel("Output File");
			final JLabel fileNameCololn = new JLabel(" : ");
			fileNameLabel.setPreferredSize(labelSize);
			fileNameValue.setPreferredSize(valueSize);
			fileNamePanel.add(fileNameLabel);
			fileNamePanel.add(fileNameCololn);
			fileNamePanel.add(fileNameValue);
			left.add(fileNamePanel);

			final JPanel fileSizePanel = new JPanel(leftClaviculalLayout);
			final JLabel fileSizeLabel = new JLabel("Max File Size");
			final JLabel fileSizeCololn = new JLabel(" : ");
			fileSizeLabel.setPreferredSize(labelSize);
			fileSizeValue.setPreferredSize(valueSize);
			fileSizePanel.add(fileSizeLabel);
			fileSizePanel.add(fileSizeCololn);
			fileSizePanel.add(fileSizeValue);
			left.add(fileSizePanel);

			final JPanel actionPanel = new JPanel(leftClaviculalLayout);
			final JLabel actionLabel = new JLabel("Max File Size Action");
			final JLabel actionCololn = new JLabel(" : ");
			actionLabel.setPreferredSize(labelSize);
			actionValue.setPreferredSize(valueSize);
			actionPanel.add(actionLabel);
			actionPanel.add(actionCololn);
			actionPanel.add(actionValue);
			left.add(actionPanel);

			final JPanel timePanel = new JPanel(leftClaviculalLayout);
			final JLabel timeLabel = new JLabel("Time");
			final JLabel timeCololn = new JLabel(" : ");
			timeLabel.setPreferredSize(labelSize);
			timeValue.setPreferredSize(valueSize);
			timePanel.add(timeLabel);
			timePanel.add(timeCololn);
			timePanel.add(timeValue);
			left.add(timePanel);
			
			left.setBorder(new TitledBorder("Save to File"));

			// Clear button column
			final JPanel buttons = new JPanel(new GridLayout(5, 1));
			final FlowLayout rightLayout1 = new FlowLayout(FlowLayout.LEFT);
			rightLayout1.setHgap(0);
			final JPanel rightPanel1 = new JPanel(rightLayout1);
			final JLabel blank2 = new JLabel();
			blank2.setPreferredSize(new Dimension(100, 20));
			rightPanel1.add(clearButton);
			rightPanel1.add(blank2);
			// Four empty boxes fill the first four grid rows, so Clear lands in the fifth row.
			buttons.add(Box.createHorizontalBox());
			buttons.add(Box.createHorizontalBox());
			buttons.add(Box.createHorizontalBox());
			buttons.add(Box.createHorizontalBox());
			buttons.add(rightPanel1);

			basePanel.add(left);
			basePanel.add(buttons);
		}

		/**
		 * Wires the buttons to the logger, registers observers so every export-model change and
		 * every logger state change reruns apply, and then applies once before returning the
		 * panel.
		 */
		public Component getComponent(final VDRIssueLogger logger){
			modifyButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(final ActionEvent e) {
					if (LOGGER.isInfoEnabled()) {
						LOGGER.info("Modify button pressed.");
					}

					// Passes the logger's export model to the dialog before showing it, beside the
					// Modify button.
					final DataConfigDialog dialog = getFileSaveDialog();
					dialog.setLocationRelativeTo(modifyButton);
					dialog.startConfiguration(logger.getExportModel());
					dialog.setVisible(true);
				}
			});

			recordingButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(final ActionEvent e) {
					if (LOGGER.isInfoEnabled()) {
						LOGGER.info("Recording button pressed.");
					}

					// Record and Modify are disabled before activate, so repeated clicks cannot
					// start recording twice. If the destination is missing, activate throws
					// FileNotFoundException, and both buttons are re-enabled so the user can fix
					// the path.
					if (!logger.isActive()) {
						try {
							recordingButton.setEnabled(false);
							modifyButton.setEnabled(false);
							logger.activate(logger.getFilter(), logger.getExportModel());
						} catch (final FileNotFoundException e1) {
							LOGGER.warn("Specified by the destination does not exist. ( path=\""
									+ logger.getExportModel().getPath() + "\")", e1);
							recordingButton.setEnabled(true);
							modifyButton.setEnabled(true);
						}
					}
				}
			});

			stopButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(final ActionEvent e) {
					if (LOGGER.isInfoEnabled()) {
						LOGGER.info("Stop button pressed.");
					}

					// Stop is disabled at once so repeated clicks do nothing; the buttons are set
					// again when apply runs after the logger reports that it is inactive.
					if (logger.isActive()) {
						stopButton.setEnabled(false);
						logger.inactivate();
					}
				}
			});

			clearButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(final ActionEvent e) {
					if (LOGGER.isInfoEnabled()) {
						LOGGER.info("Clear button pressed.");
					}
					// Clears only the table model, so rows vanish from the view; the logger and
					// any output file are not touched here.
					model.clear();
				}
			});

			logger.getExportModel().addObserver(new Observer() {
				@Override
				public void update(final Observable o, final Object arg) {
					apply(logger);
				}
			});

			// Every activation change reruns apply. On finish, the status text is overwritten
			// after apply, so it reads "Finished" instead of "Stop".
			logger.addActivationListener(new LoggerActivationListener() {
				@Override
				public void notifyActivated(VDRIssueLogger logger) {
					apply(logger);
				}

				@Override
				public void notifyInactivated(VDRIssueLogger logger) {
					apply(logger);
				}

				@Override
				public void notifyFinished(VDRIssueLogger logger) {
					apply(logger);
					statusValue.setText("Finished");
				}
			});

			apply(logger);
			return basePanel;
		}
		
		/**
		 * Refreshes every status, button and setting label from the logger and its export model in
		 * one pass; all listeners above route through here.
		 */
		protected void apply(final VDRIssueLogger logger){
			final VDRIssueExportModel model = logger.getExportModel();
			statusValue.setText(getStatusLabel(logger));
			switchedRecordingButton(logger);
			fileNameValue.setText(getFileNameLabel(model));
			fileSizeValue.setText(getMaxFileSizeLabel(model));
			actionValue.setText(getActionLabel(model));
			timeValue.setText(getTimeLabel(model));
		}
		
		/**
		 * While active, Record and Modify are off and Stop is on; when inactive, the reverse. Each
		 * setEnabled runs only when the state actually differs.
		 */
		private void switchedRecordingButton(final VDRIssueLogger logger) {
			if (logger.isActive()) {
				if (recordingButton.isEnabled()) {
					recordingButton.setEnabled(false);
				}
				if (modifyButton.isEnabled()) {
					modifyButton.setEnabled(false);
				}

				if (!stopButton.isEnabled()) {
					stopButton.setEnabled(true);
				}
			} else {
				if (!recordingButton.isEnabled()) {
					recordingButton.setEnabled(true);
				}
				if (!modifyButton.isEnabled()) {
					modifyButton.setEnabled(true);
				}

				if (stopButton.isEnabled()) {
					stopButton.setEnabled(false);
				}
			}
		}
		
	}
	
	private String getTimeLabel(final VDRIssueExportModel model){
		return model.isTimeStorage() ? "ON" : "OFF";
	}
	
	/**
	 * Maps the two known action constants to text; any other value shows "-".
	 */
	private String getActionLabel(final VDRIssueExportModel model){
		switch (model.getAction()) {
		case VDRIssueExportModel.ACTION_STOP:
			return "Stop";
		case VDRIssueExportModel.ACTION_REPEAT:
			return "Warn around and continue";
		default:
			return "-";
		}
	}
	
	/**
	 * Maps the five size constants to text; any other value, including an unset one, shows "-".
	 */
	private String getMaxFileSizeLabel(final VDRIssueExportModel model){
		switch (model.getMaxFileSize()) {
		case VDRIssueExportModel.MAX_FILE_SIZE_1M:
			return "1 MB";
		case VDRIssueExportModel.MAX_FILE_SIZE_2M:
			return "2 MB";
		case VDRIssueExportModel.MAX_FILE_SIZE_4M:
			return "4 MB";
		case VDRIssueExportModel.MAX_FILE_SIZE_8M:
			return "8 MB";
		case VDRIssueExportModel.MAX_FILE_SIZE_16M:
			return "16 MB";
		default:
			return "-";
		}
	}
	
	/**
	 * Shows "Saving" only while the logger is active; the finished state is written separately by
	 * notifyFinished.
	 */
	private String getStatusLabel(final VDRIssueLogger logger){
		return logger.isActive() ? "Saving" : "Stop";
	}
	
	private String getFileNameLabel(final VDRIssueExportModel model){
		final String path = model.getPath();
		// The path is cut at the file separator. A path with no separator shows "-", not the
		// bare name. The path must not be null here.
		final int lastIndex = path.lastIndexOf(File.separator);
		// For example, "/logs/data.txt" gives "data.txt".
		return (lastIndex != -1) ? path.substring(lastIndex + 1) : "-";
	}

	/**
	 * Creates the dialog once, owned by this panel's window. If that window is not a Frame, or the
	 * panel is not yet in one, the field stays null, null is returned, and the next call tries
	 * again.
	 */
	private SerialSelectDialog getSerialSelectDialog(){
		if(null == serialSelectDialog){
			final Window app = SwingUtilities.getWindowAncestor(this);
			if(app instanceof Frame){
				serialSelectDialog = new SerialSelectDialog((Frame)app);
			}
		}
		return serialSelectDialog;
	}
	
	/**
	 * Follows the same lazy rule as getSerialSelectDialog, for the sensor dialog.
	 */
	private SensorSelectDialog getSensorSelectDialog(){
		if(null == sensorSelectDialog){
			final Window app = SwingUtilities.getWindowAncestor(this);
			if(app instanceof Frame){
				sensorSelectDialog = new SensorSelectDialog((Frame)app);
			}
		}
		return sensorSelectDialog;
	}
	
	/**
	 * Follows the same lazy rule, for the export-settings dialog opened by Modify.
	 */
	private DataConfigDialog getFileSaveDialog(){
		if(null == fileSaveDialog){
			final Window app = SwingUtilities.getWindowAncestor(this);
			if(app instanceof Frame){
				fileSaveDialog = new DataConfigDialog((Frame)app);
			}
		}
		return fileSaveDialog;
	}
	
	/**
	 * Configures the table: fixed column order, single-row selection, and a TableSorter wrapping
	 * the shared model. Renderers are chosen by column class, and the model is registered with the
	 * communicator, the audio connector and the radar player so it receives events live.
	 */
	private VDRTable createViewerPanel(final VDRIssueLogger logger) {
		// Table
		eventTable.getTableHeader().setReorderingAllowed(false);
		eventTable.setRowSelectionAllowed(true);
		eventTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		final TableSorter sorter = new TableSorter(model, eventTable.getTableHeader());
		eventTable.setModel(sorter);

		// Timestamp column
		eventTable.getColumnModel().getColumn(0).setMaxWidth(200);
		eventTable.getColumnModel().getColumn(0).setPreferredWidth(200);

		// Renderer
		final TableCellRenderer issueRenderer = createIssueCellRenderer(logger);
		// One renderer instance serves all three event classes, so every event cell is drawn by
		// the same wrapping text area.
		eventTable.setDefaultRenderer(VDRIssue.class, issueRenderer);
		eventTable.setDefaultRenderer(RadarUpdateEvent.class, issueRenderer);
		eventTable.setDefaultRenderer(AudioStatusUpdateEvent.class, issueRenderer);

		final TableCellRenderer dateRenderer = createDateCellRenderer();
		eventTable.setDefaultRenderer(Date.class, dateRenderer);

		VDRSystem.getCommunicator().addIssueListener(model);
		VDRSystem.getAudioPlayConnector().addAudioStatusListener(model);
		VDRSystem.getRadarPlayer().addRadarEventListener(model);

		return eventTable;
	}

	/**
	 * Formats Date cells as day/month/year and 24-hour time, and passes other values through
	 * unchanged to the default label renderer.
	 */
	private TableCellRenderer createDateCellRenderer() {
		return new DefaultTableCellRenderer() {
			private static final long serialVersionUID = 1L;

			@Override
			public Component getTableCellRendererComponent(final JTable table, final Object value,
					final boolean isSelected, final boolean hasFocus, final int row, final int column) {
				
				// The formatter is created on every call, so no SimpleDateFormat instance is
				// shared between calls.
				final SimpleDateFormat sdf_serial_log = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");

				return super.getTableCellRendererComponent(table, (value instanceof Date) ? sdf_serial_log.format(value) : value, isSelected, hasFocus, row, column);
			}
		};
	}

	/**
	 * Renders event cells in one lazily created, line-wrapping JTextArea reused for every cell,
	 * and grows or shrinks each row to fit the wrapped text.
	 */
	private TableCellRenderer createIssueCellRenderer(final VDRIssueLogger logger) {
		return new TableCellRenderer() {
			private JTextArea area;

			@Override
			public Component getTableCellRendererComponent(final JTable table, final Object value,
					final boolean isSelected, final boolean hasFocus, final int row, final int column) {

				if (null == area) {
					area = new JTextArea();
					area.setLineWrap(true);
				}

				// Only the width matters here: fixing it to the column width makes
				// getPreferredSize report the wrapped height, and the height of 1 is only a
				// placeholder.
				area.setSize(new Dimension(table.getColumnModel().getColumn(column).getWidth(), 1));

				final String text;
				// Picks the text by runtime type: issues and radar updates use the logger's
				// formatters, audio events use their status's toString, and anything else goes
				// through String.valueOf, which gives "null" for null.
				if (value instanceof VDRIssue) {
					text = logger.getIssueFormatter().format((VDRIssue) value);
				} else if (value instanceof RadarUpdateEvent) {
					text = logger.getRadarInfoFormatter().format((RadarUpdateEvent) value);
				} else if (value instanceof AudioStatusUpdateEvent) {
					text = ((AudioStatusUpdateEvent) value).getAudioStatus().toString();
				} else {
					text = String.valueOf(value);
				}

				area.setText(text);
				// The shared area must take the table's selection or normal colours on every call,
				// or one cell's colours would carry over to the next.
				if (isSelected) {
					area.setForeground(table.getSelectionForeground());
					area.setBackground(table.getSelectionBackground());
				} else {
					area.setForeground(table.getForeground());
					area.setBackground(table.getBackground());
				}
				// Resizing only when the height differs matters because setRowHeight triggers a
				// repaint that renders the cell again. For example, text that wraps to three lines
				// sets the row to three lines' height once, and the next paint finds them equal
				// and stops.
				if (area.getPreferredSize().height != table.getRowHeight(row)) {
					table.setRowHeight(row, area.getPreferredSize().height);
				}

				return area;
			}
		};
	}
}
