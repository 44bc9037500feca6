/*
 * Provides the maintenance screen for image-interface channel settings on top of
 * AbstractConfigView. It loads the channel contexts and config components for its category from
 * the config manager, and an observer reloads the contexts and refreshes the components whenever
 * the manager notifies. The combo with config id "6" acts as a mode. Its value decides which of
 * ids 7, 8, 16 to 20 and 21 to 45 an admin may edit, and which VLC config context fills the
 * two-row CH1/CH2 measurement table. Saving validates the inputs, clears the values the mode makes
 * unused, exports changed components into the selected context, marks status id "5" as "2" when
 * anything changed, and stores the context back.
 */
package jp.co.obsarex.vdr.ui.maintenance.config;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.conf.Category;
import jp.co.obsarex.vdr.conf.ChannelContext;
import jp.co.obsarex.vdr.conf.component.ConfigCheckBox;
import jp.co.obsarex.vdr.conf.component.ConfigComboBox;
import jp.co.obsarex.vdr.conf.component.ConfigComponent;
import jp.co.obsarex.vdr.conf.component.ConfigNumber;
import jp.co.obsarex.vdr.conf.component.ConfigString;
import jp.co.obsarex.vdr.conf.component.ConfigTagField;
import jp.co.obsarex.vdr.ui.common.VDRTable;

import org.apache.log4j.Logger;

/**
 * Image Interface Config View
 */
public class ImageInterfaceConfigView extends AbstractConfigView {

	/**
	 * serial version UID
	 */
	private static final long serialVersionUID = -2221605494717180763L;
	/** logger */
	private static final Logger LOGGER = Logger.getLogger(ImageInterfaceConfigView.class);

	/** table model */
	private final ImageInterfaceChannelSelectTableModel tableModel;

	/** table model */
	private final ImageInterfaceMeasurementTableModel measurementModel;

	/**
	 * Set as the component name of this view at the end of the constructor.
	 */
	private static final String VIEW_TITLE = "Image Interface";

	/**
	 * NON marks a row whose Status text matched none of the known strings, so checkProcess skips
	 * it; OK and NG are written into context value "5" as "0" and "1".
	 */
	private static final int STATUS_VALUE_NON = -1;
	private static final int STATUS_VALUE_OK = 0;
	private static final int STATUS_VALUE_NG = 1;
	/**
	 * Texts compared against the table's Status column; "Active" and "None" both count as OK.
	 */
	private static final String STR_STATUS_NONE = "None";
	private static final String STR_STATUS_ACTIVE = "Active";
	private static final String STR_STATUS_FAIL = "Fail";
	
	/**
	 * Labels of the measurement rows; their order in parameterStrs is the row index given to
	 * setModel, so CH1 is row 0 and CH2 is row 1.
	 */
	private static final String MEASUREMENT_CH1 = "CH1";
	private static final String MEASUREMENT_CH2 = "CH2";
	private final List<String> parameterStrs = Arrays.asList(MEASUREMENT_CH1, MEASUREMENT_CH2);

	// The config components are shared and updateComponents runs on every refresh, so each
	// listener is one instance, removed before it is added.
	private final ChangeListener specifyListener = new ChangeListener() {
		@Override
		public void stateChanged(ChangeEvent e) {
			// Re-evaluates all five specify groups, not only the one whose checkbox changed.
			reflectSpecifySetting();
		}
	};
	private final ActionListener comboListener = new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			// Attached to the id "6" combo; the selected index stands for the mode, so index 2
			// becomes "2". Enable states are applied first, then the VLC table is rebuilt from the
			// unsaved choice.
			JComboBox combo = (JComboBox) e.getSource();
			reflectStatus(combo.getSelectedIndex());

			String status = Integer.toString(combo.getSelectedIndex());
			// update vlc infomation
			setVLCInfomation(status);
		}
	};
	private final ActionListener mfdListener = new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			// Attached to the id "16" checkbox, so in mode "1" the tal point fields 17 to 20
			// follow the checkbox at once.
			reflectStatus();
		}
	};

	/**
	 * <h3>Image Interface Config View Constructor</h3>
	 * @throws NullPointerException 
	 */
	public ImageInterfaceConfigView() throws NullPointerException {
		super();
		this.tableModel = new ImageInterfaceChannelSelectTableModel();
		this.measurementModel = new ImageInterfaceMeasurementTableModel();
		
		// Config Manager
		VDRSystem.getConfigManager().addObserver(new Observer() {
			/*
			 (non Javadoc)
			 * @see java.util.Observer#update(java.util.Observable, java.lang.Object)
			 */
			public void update(Observable observable, Object arg) {
				// Runs on every config manager notification, including the ones notifySet and
				// checkProcess send after storing a context, so a save redraws this view from the
				// stored data.
				contexts = VDRSystem.getConfigManager().getChannelContexts(getCategory());
				tableModel.setChannelContexts(contexts);
				updateConfigComponents();
				updateComponents();
			}
		});

		// get config data
		this.contexts = VDRSystem.getConfigManager().getChannelContexts(getCategory());
		// Initial load, so the channel table has rows before any notification arrives.
		this.tableModel.setChannelContexts(this.contexts);
		this.configComponents = VDRSystem.getConfigManager().getConfigComponents(getCategory());

		this.setName(VIEW_TITLE);
	}

	/*
	 (non Javadoc)
	 * @see jp.co.obsarex.vdr.ui.maintenance.config.AbstractConfigView#createChannelSelectTableRenderer()
	 */
	@Override
	protected TableCellRenderer createChannelSelectTableRenderer() {
		InfoCellRenderer renderer;
		
		// The same centred renderer is also installed as the default renderer of the VLC
		// measurement table in createValueViewPanel.
		renderer = new InfoCellRenderer();
		renderer.setHorizontalAlignment(SwingConstants.CENTER);
		
		return renderer;
	}

	/*
	 (non Javadoc)
	 * @see jp.co.obsarex.vdr.ui.maintenance.config.AbstractConfigView#createChannelSelectTableModel()
	 */
	@Override
	protected TableModel createChannelSelectTableModel() {
		// Returns the field instance, so that setChannelContexts calls made later from the
		// observer change what the table shows.
		return this.tableModel;
	}

	@Override
	protected TableModel createMeasurementTableModel() {
		return measurementModel;
	}

	@Override
	protected Component[] createOperationComponents() {
		JButton selectEquipmentButton;
		JButton reflectEquipmentButton;
		JButton checkButton;
		Component[] buttons;
		Component[] comps;

		selectEquipmentButton = new JButton("Select Equipment...");
		// All three added buttons start disabled; this method never enables them.
		selectEquipmentButton.setEnabled(false);
		
		reflectEquipmentButton = new JButton("Reflect Equipment");
		reflectEquipmentButton.setEnabled(false);
		
		checkButton = new JButton("Check");
		checkButton.setName("Check");
		checkButton.setEnabled(false);

		selectEquipmentButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				ChannelContext selectedEquipment;
				int rowIndex;
				
				if (LOGGER.isInfoEnabled()) {
					LOGGER.info("[ SelectEquipment ] button pressed.");
				}
				selectedEquipment = showEquipmentSelectionDialog(selectEquipmentButton);
				if (null != selectedEquipment) {
					reset(selectedEquipment);
					// Channel ids are taken as one-based row numbers: channel "3" refreshes row 2.
					// A non-numeric id throws NumberFormatException here.
					rowIndex = Integer.parseInt(selectedEquipment.getChannelId()) - 1;
					tableModel.fireTableRowsUpdated(rowIndex, rowIndex);
				}
			}
		});

		reflectEquipmentButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				if (LOGGER.isInfoEnabled()) {
					LOGGER.info("[ Reflect Equipment ] button pressed");
				}
				reflectEquipmentDB();
			}
		});
		
		checkButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				if (LOGGER.isInfoEnabled()) {
					LOGGER.info("[ Check ] button pressed.");
				}
				checkButtonProcess();
			}
		});

		// Only the first component the base class returns is kept; any others are left out of the
		// result.
		comps = super.createOperationComponents();
		buttons = new Component[] {
				comps[0],
				selectEquipmentButton,
				reflectEquipmentButton,
				checkButton,
		};

		return buttons;
	}

	private void checkButtonProcess() {
		String[] columnStrings;
		int i, l;
		
		// Finds the Status column by its header text; when no column is titled "Status", the Check
		// button does nothing.
		columnStrings = this.tableModel.getColumnStrings();
		l = columnStrings.length;
		for (i = 0; i < l; i++) {
			if (columnStrings[i].equals("Status")) {
				checkProcess(i, l);
				break;
			}
		}
	}

	private void checkProcess(int columnIndex, int l) {
		boolean flag;
		String valueAt;
		int j, status;
		String value;
		
		flag = false;
		// The column count passed in is replaced by the number of contexts, one per table row.
		l = this.contexts.length;
		for (j = 0; j < l; j++) {
			status = STATUS_VALUE_NON;
			// get status value
			valueAt = (String) this.tableModel.getValueAt(j, columnIndex);
			// A null cell would throw here, and any text other than the three known strings leaves
			// the row's status unchanged.
			if (valueAt.equals(STR_STATUS_ACTIVE) || valueAt.equals(STR_STATUS_NONE)) {
				status = STATUS_VALUE_OK;
			} else if (valueAt.equals(STR_STATUS_FAIL)) {			
				status = STATUS_VALUE_NG;
			}
			// update status
			if (STATUS_VALUE_NON != status) {
				value = String.valueOf(status);
				// check update 
				valueAt = this.contexts[j].setValue("5", value);
				if (!valueAt.equals(value)) {
					// changed then update ChannelContext
					VDRSystem.getConfigManager().setChannelContext(this.contexts[j]);
					// notify status update
					this.contexts[j].notifyObservers();
					VDRSystem.getConfigManager().notifyObservers();
					flag = true;
				}
			}
		}
		if (flag) {
			// Runs once after all rows are processed, and only when at least one row was stored.
			notifyReset();
		}
	}

	/*
	 (non Javadoc)
	 * @see jp.co.obsarex.vdr.ui.maintenance.config.AbstractConfigView#notifySet()
	 */
	@Override
	protected void notifySet() {
		int i, l;
		boolean modified;
		String found = null;
		ConfigComponent status = null;

		// With no channel selected nothing is validated or stored; reset at the end still
		// refreshes the components.
		if (null == selectedContext) {
			// no channel selected
		} else {
			if (false == checkSFID()) {
				LOGGER.error("System Function ID setting is Invalid.");
				JOptionPane.showMessageDialog(this, "[OPERATION] System Function ID setting is Invalid.", "Error", JOptionPane.WARNING_MESSAGE);
				// This return skips reset, so the rejected values stay on screen for correction.
				return;
			}
			modified = false;
			// Clears the context and component values that the current mode makes unused, before
			// the loop below compares components with the context.
			setSFIDData();

			l = configComponents.length;
			for (i = 0; i < l; i++) {

				// Check parameters by type
				if (configComponents[i] instanceof ConfigNumber) {
					// checkParameters is applied to every numeric component before any value is
					// exported; the first failure ends the save.
					if (false == checkParameters(i)) {
						return;
					}
				}
			}
			for (i = 0; i < l; i++) {
				if (configComponents[i].getId().equals("16")) {
					if (configComponents[i] instanceof ConfigCheckBox) {
						JCheckBox check = (JCheckBox)((ConfigCheckBox)configComponents[i]).getComponent();
						// With the tal points checkbox off, the tal point fields are emptied in
						// the components and in the context, while the checkbox itself is left as
						// it is.
						if (!check.isSelected()) {
							// talpoints reset
							initMfdSetting(false);
							selectedContext.setValue("17", "");
							selectedContext.setValue("18", "");
							selectedContext.setValue("19", "");
							selectedContext.setValue("20", "");
						}
					}
				} else if (configComponents[i].getId().equals("21") 
						|| configComponents[i].getId().equals("26") 
						|| configComponents[i].getId().equals("31")
						|| configComponents[i].getId().equals("36") 
						|| configComponents[i].getId().equals("41")) 
				{
					if (configComponents[i] instanceof ConfigCheckBox) {
						ConfigCheckBox configComponent = (ConfigCheckBox)configComponents[i];
						JCheckBox check = (JCheckBox)((ConfigCheckBox)configComponents[i]).getComponent();
						// A specify-group checkbox that the mode has disabled is forced to false
						// in both the component and the context, so a hidden group is never saved
						// as on.
						if (!check.isEnabled()) {
							configComponent.setValue(false);
							selectedContext.setValue(configComponents[i].getId(),Boolean.FALSE.toString());
						}
					}
				}

				// Status is held back from the export loop and handled after it. A component is
				// exported only when its value differs from the context's, and tag fields are
				// never exported or counted as modified.
				if (configComponents[i].getId().equals("5")) {
					status = configComponents[i];
				} else if (!configComponents[i].getValue().equals(selectedContext.getValue(configComponents[i].getId()))) {
					if (configComponents[i] instanceof ConfigTagField) {
					} else {
						// data update
						configComponents[i].exportData(selectedContext);
						modified = true;
					}
				}
			}

			// status update
			if (modified) {
				// update status as modified
				found = "2";
				selectedContext.setValue("5", found);
			} else if (null != status) {
				// set back the content of status
				status.exportData(selectedContext);
			}

			// ConfigManager setChannelContext
			VDRSystem.getConfigManager().setChannelContext(selectedContext);
			selectedContext.notifyObservers();
			VDRSystem.getConfigManager().notifyObservers();

		}
		reset(selectedContext);
	}

	/*
	 (non Javadoc)
	 * @see jp.co.obsarex.vdr.ui.maintenance.config.AbstractConfigView#reset(jp.co.obsarex.vdr.conf.ChannelContext)
	 */
	@Override
	protected void reset(ChannelContext ctx) {
		// The base reset runs first; the components are then reloaded, and their listeners and
		// enable states are set up again.
		super.reset(ctx);

		updateConfigComponents();
		updateComponents();
	}

	/**
	 * Mode "0" clears the VLC channel number, the SFID and the tal points, including the checkbox.
	 * Mode "1" clears only the channel number. Modes "2" and "3" clear the SFID and the tal
	 * points. Modes "4" and "5" clear only the tal points. Any other value changes nothing.
	 */
	private void setSFIDData() {
		int i, l;
		String strSFID;
		
		l = configComponents.length;
		for (i = 0; i < l; i++) {
			if (configComponents[i].getId().equals("6")) {
				strSFID = configComponents[i].getValue();
				if (strSFID.equals("0")) {
					initCHNO();
					initSFID();
					initMfdSetting(true);
					// VLC CHNO reset
					selectedContext.setValue("7", "0");
					// SFID reset
					selectedContext.setValue("8", "");
					// talpoints reset
					selectedContext.setValue("17", "");
					selectedContext.setValue("18", "");
					selectedContext.setValue("19", "");
					selectedContext.setValue("20", "");
				} else if (strSFID.equals("1")) {
					initCHNO();
					// VLC CHNO reset
					selectedContext.setValue("7", "0");
				} else if (strSFID.equals("2")) {
					initSFID();
					initMfdSetting(true);
					// SFID reset
					selectedContext.setValue("8", "");
					// talpoints reset
					selectedContext.setValue("17", "");
					selectedContext.setValue("18", "");
					selectedContext.setValue("19", "");
					selectedContext.setValue("20", "");
				} else if (strSFID.equals("3")) {
					initSFID();
					initMfdSetting(true);
					// SFID reset
					selectedContext.setValue("8", "");
					selectedContext.setValue("8", "");
					// talpoints reset
					selectedContext.setValue("17", "");
					selectedContext.setValue("18", "");
					selectedContext.setValue("19", "");
					selectedContext.setValue("20", "");
				} else if (strSFID.equals("4") || strSFID.equals("5")) {
					initMfdSetting(true);
					// talpoints reset
					selectedContext.setValue("17", "");
					selectedContext.setValue("18", "");
					selectedContext.setValue("19", "");
					selectedContext.setValue("20", "");
				}
				// Only the first component with id "6" is acted on.
				break;
			}
		}
	}

	/*
	 (non Javadoc)
	 * @see jp.co.obsarex.vdr.ui.maintenance.config.AbstractConfigView#getCategory()
	 */
	@Override
	protected Category getCategory() {
		return Category.IMAGE_INTERFACE;
	}

	/*
	 (non Javadoc)
	 * @see jp.co.obsarex.vdr.ui.maintenance.config.AbstractConfigView#selectedChannel(int)
	 */
	@Override
	protected void selectedChannel(int selectedIndex) {
		super.selectedChannel(selectedIndex);

		// A negative index means no channel is selected, so the measurement table is emptied.
		if (0 > selectedIndex) {
			this.measurementModel.clear();
		} else {
			setVLCInfomation();
		}
	}

	private void setVLCInfomation() {
		String status;

		// Reads the stored mode from the selected context, not the combo, while the combo listener
		// passes the unsaved selection.
		status = selectedContext.getValue("6");
		// update vlc infomation
		setVLCInfomation(status);
	}

	private void setVLCInfomation(String status) {
		ChannelContext[] vlcContexts;
		ChannelContext useVlc;
		MeasurementContext value;
		String label;
		int j, l;

		// Modes "0" and "1" use no VLC, so the table is emptied. "2" and "4" use VLC context 0,
		// "3" and "5" use VLC context 1, and index 1 needs at least two VLC contexts.
		if (status.equals("0")
 || status.equals("1")) {
			this.measurementModel.clear();
		} else {
			vlcContexts = VDRSystem.getConfigManager().getChannelContexts(Category.VLC_CONFIG);

			// Here l is the row index and j the row count.
			for (l = 0, j = this.parameterStrs.size(); l < j; l++) {
				label = this.parameterStrs.get(l);
				value = new MeasurementContext(label);
				useVlc = null;
				if (status.equals("2")||status.equals("4")) {
					// get vlc1 setting data
					useVlc = vlcContexts[0];
				} else if (status.equals("3")||status.equals("5")) {
					// get vlc2 setting data
					useVlc = vlcContexts[1];
				}

				// no VLC used then discard data.
				if(useVlc != null) {
					// CH1 takes VLC values "8", "9" and "3", and CH2 takes "14", "15" and "3".
					// Example: mode "5" fills row 0 from values "8", "9" and "3" of
					// vlcContexts[1].
					if(label.equals(MEASUREMENT_CH1)) // CH1
					{
						value.setActive(useVlc.getValue("8"));
						value.setInputPort(useVlc.getValue("9"));
						value.setCheck(useVlc.getValue("3"));
					}
					else if(label.equals(MEASUREMENT_CH2)) // CH2
					{
						value.setActive(useVlc.getValue("14"));
						value.setInputPort(useVlc.getValue("15"));
						value.setCheck(useVlc.getValue("3"));
					}
					this.measurementModel.setModel(l, value);
				} else {
					// For a mode outside "0" to "5", both iterations end here and the table stays
					// empty.
					this.measurementModel.clear();
				}
			}
		}
	}
	/*
	 (non Javadoc)
	 * @see jp.co.obsarex.vdr.ui.maintenance.config.AbstractConfigView#createValueViewPanel()
	 */
	@Override
	protected Component createValueViewPanel() {
		javax.swing.JComponent retPanel = null;
		JScrollPane scrollPane;
		javax.swing.JComponent valueViewPanel;
		TableModel tableModel;
		VDRTable table;
		TableCellRenderer renderer;

		// The measurement model fills a titled "VLC" panel. A null model gives a null panel.
		tableModel = createMeasurementTableModel();
		if (null != tableModel) {
			valueViewPanel = new JPanel();
			valueViewPanel.setLayout(new BorderLayout());
			valueViewPanel.setBorder(new TitledBorder("VLC"));

			table = new VDRTable(tableModel);
			table.setColumnSelectionAllowed(false);
			table.setRowSelectionAllowed(false);

			renderer = createChannelSelectTableRenderer();
			table.setDefaultRenderer(Object.class, renderer);

			// Columns 0 to 3 get centred measurement renderers, so the model must have at least
			// four columns or getColumn throws.
			table.getColumnModel().getColumn(0).setCellRenderer(new MeasurementCellRenderer(SwingConstants.CENTER));
			table.getColumnModel().getColumn(1).setCellRenderer(new MeasurementCellRenderer(SwingConstants.CENTER));
			table.getColumnModel().getColumn(2).setCellRenderer(new MeasurementCellRenderer(SwingConstants.CENTER));
			table.getColumnModel().getColumn(3).setCellRenderer(new MeasurementCellRenderer(SwingConstants.CENTER));

			scrollPane = new JScrollPane(table);
			scrollPane.setSize(500,200);
			valueViewPanel.add(scrollPane);

			retPanel = valueViewPanel;
		} else {
			// nothing table model, then no component
		}
		return retPanel;
	}

	/**
	 * table model getter
	 * @return the tableModel
	 */
	public ImageInterfaceChannelSelectTableModel getTableModel() {
		return tableModel;
	}

	/*
	 (non Javadoc)
	 * @see jp.co.obsarex.vdr.ui.maintenance.config.AbstractConfigView#updateComponents()
	 */
	@Override
	protected void updateComponents() {
		int i, l;
		ConfigComponent component;

		// After the base update, each component is wired by id, and each setup also applies its
		// enable states at once. They run in array order, so a later setup can change what an
		// earlier one enabled.
		super.updateComponents();

		// Set Up Components
		for (i = 0, l = configComponents.length; i < l; i++) {
			component = configComponents[i];

			if (component.getId().equals("6")) {
				setupConfigComboBox(component);
			} else if (component.getId().equals("16")) {
				setupMfdSetting(component);
			} else if (isSpecifySettings(component.getId())) {
				setupSpecifySettings(component);
			}
		}
	}

	boolean isSpecifySettings(String compId){
		// Numeric and inclusive: "21" and "45" match, "46" does not.
		return isWithinRange(compId,"21","45");
	}
	boolean isWithinRange(String targetId, String startId, String endId) {
		try {
			int target = Integer.valueOf(targetId);
			int start = Integer.valueOf(startId);
			int end = Integer.valueOf(endId);
			return start <= target && target <= end;
		} catch (Exception e) {
			LOGGER.warn(e, e);
			return false;
		}
	}

	private void setupSpecifySettings(ConfigComponent component) {
		// Only checkboxes in the range get the listener; the other components in the range are
		// only enabled or disabled by it.
		if (component instanceof ConfigCheckBox) {
			ConfigCheckBox configCheckBox = (ConfigCheckBox)component;
			JCheckBox checkBox = (JCheckBox)configCheckBox.getComponent();
			checkBox.removeChangeListener(specifyListener);
			checkBox.addChangeListener(specifyListener);
			reflectSpecifySetting();
		}
	}
	private void setupConfigComboBox(ConfigComponent component) {
		if (component instanceof ConfigComboBox) {
			ConfigComboBox configComboBox = (ConfigComboBox)component;
			final JComboBox combo = configComboBox.getComboBox();
			combo.removeActionListener(comboListener);
			combo.addActionListener(comboListener);
			// The combo's selected index is used as the mode string.
			reflectStatus(combo.getSelectedIndex());
		}
	}

	private void setupMfdSetting(ConfigComponent component) {
		if (component instanceof ConfigCheckBox) {
			ConfigCheckBox configCheckBox = (ConfigCheckBox)component;
			JCheckBox checkBox = (JCheckBox)configCheckBox.getComponent();
			checkBox.removeActionListener(mfdListener);
			checkBox.addActionListener(mfdListener);
			reflectStatus();
		}
	}

	private void reflectStatus() {
		int i, l;
		ConfigComponent component;

		for (i = 0, l = configComponents.length; i < l; i++) {
			component = configComponents[i];

			if (component.getId().equals("6")) {
				// Uses the string value of the id "6" component as the mode, where the combo
				// listener uses its index.
				reflectStatus(component.getValue());
				break;
			}
		}
	}

	private void reflectSpecifySetting() {
		int i, l;
		ConfigComponent component;
		String compId;
		boolean enabled;

		for (i = 0, l = configComponents.length; i < l; i++) {
			component = configComponents[i];
			compId = component.getId();

			if (component instanceof ConfigCheckBox) {
				ConfigCheckBox configCheckBox = (ConfigCheckBox)component;
				JCheckBox checkBox = (JCheckBox)configCheckBox.getComponent();
				// set specify enable checkbox status
				enabled = checkBox.isSelected() && checkBox.isEnabled();

				// Each group head controls the four ids after it, for example "21" controls "22"
				// to "25".
				if (compId.equals("21")) {
					reflectSpecifySetting(enabled,"22","25");
				} else if (compId.equals("26")) {
					reflectSpecifySetting(enabled,"27","30");
				} else if (compId.equals("31")) {
					reflectSpecifySetting(enabled,"32","35");
				} else if (compId.equals("36")) {
					reflectSpecifySetting(enabled,"37","40");
				} else if (compId.equals("41")) {
					reflectSpecifySetting(enabled,"42","45");
				}
			}
		}
	}

	private void reflectSpecifySetting(boolean isEnable, String startId, String endId) {
		int i, l;
		ConfigComponent target;
		boolean loginAsAdmin;
		loginAsAdmin = VDRSystem.getCertificationAgent().isLoginAsAdmin();

		for (i = 0, l = configComponents.length; i < l; i++) {
			target = configComponents[i];
			if (this.isWithinRange(target.getId(), startId, endId)) {
				// Both range ends are included, and only an admin login can enable a target.
				target.setEnable(loginAsAdmin && isEnable);
			}
		}
	}

	private void reflectStatus(int selectIndex) {
		reflectStatus(Integer.toString(selectIndex));
	}

	private void reflectStatus(String value) {
		int i, l;
		ConfigComponent component;
		boolean loginAsAdmin;
		boolean enabled;

		loginAsAdmin = VDRSystem.getCertificationAgent().isLoginAsAdmin();
		// Holds whether tal points checkbox 16 is checked, but it is read only in mode "1"; in
		// every other mode it stays false.
		enabled = false;
		for (i = 0, l = configComponents.length; i < l; i++) {
			component = configComponents[i];
			if (component.getId().equals("16")) {
				if (value.equals("0")) {
					component.setEnable(false);
				} else if (value.equals("1")) {
					enabled = Boolean.TRUE.toString().equalsIgnoreCase(component.getValue());
					component.setEnable(loginAsAdmin);
				} else if (value.equals("2")) {
					component.setEnable(false);
				} else if (value.equals("3")) {
					component.setEnable(false);
				} else if (value.equals("4")||value.equals("5")) {
					component.setEnable(false);
				}
				break;
			}
		}
		// Mode "0" disables everything. Mode "1" gives ids 8 and 21 to admins, and 17 to 20, 26,
		// 31, 36 and 41 only when 16 is checked. Modes "2" and "3" enable only id 7. Modes "4" and
		// "5" enable 7, 8 and 21. An unknown mode changes nothing. Example: mode "1" as admin with
		// 16 unchecked enables 8 and 21 and disables 17 to 20.
		for (i = 0, l = configComponents.length; i < l; i++) {
			component = configComponents[i];
			if (component.getId().equals("7")) {
				if (value.equals("0")) {
					component.setEnable(false);
				} else if (value.equals("1")) {
					component.setEnable(false);
				} else if (value.equals("2")) {
					component.setEnable(loginAsAdmin);
				} else if (value.equals("3")) {
					component.setEnable(loginAsAdmin);
				} else if (value.equals("4")||value.equals("5")) {
					component.setEnable(loginAsAdmin);
				}
			} else if (component.getId().equals("8")||component.getId().equals("21")) {
				if (value.equals("0")) {
					component.setEnable(false);
				} else if (value.equals("1")) {
					component.setEnable(loginAsAdmin);
				} else if (value.equals("2")) {
					component.setEnable(false);
				} else if (value.equals("3")) {
					component.setEnable(false);
				} else if (value.equals("4")||value.equals("5")) {
					component.setEnable(loginAsAdmin);
				}
			} else if (component.getId().equals("17")||component.getId().equals("18")||component.getId().equals("19")||component.getId().equals("20")||component.getId().equals("26")
					||component.getId().equals("31")||component.getId().equals("36")||component.getId().equals("41")) {
				if (value.equals("0")) {
					component.setEnable(false);
				} else if (value.equals("1")) {
					component.setEnable(loginAsAdmin&&enabled);
				} else if (value.equals("2")) {
					component.setEnable(false);
				} else if (value.equals("3")) {
					component.setEnable(false);
				} else if (value.equals("4")||value.equals("5")) {
					component.setEnable(false);
				}
			}
		}
	}

	/**
	 * <h3>tal points data init method</h3>
	 * this method is tal points data init.
	 * @param sfidInit also reset the tal points setting check box
	 */
	private void initMfdSetting(boolean sfidInit) {
		int i, l;
		String compId;

		for (i = 0, l = configComponents.length; i < l; i++) {
			compId = configComponents[i].getId();
			// Only string components 17 to 20 are emptied; the checkbox 16 is cleared only when
			// sfidInit is true.
			if(configComponents[i] instanceof ConfigString) {
				if (compId.equals("17")||compId.equals("18")
						||compId.equals("19")
						||compId.equals("20")) {
					((ConfigString)configComponents[i]).setValue("");
				}
			} else if(configComponents[i] instanceof ConfigCheckBox) {
				if(sfidInit&&compId.equals("16")) {
					((ConfigCheckBox)configComponents[i]).setValue(false);
				}
			}
		}
	}

	/**
	 * <h3>sfid data init method</h3>
	 * this method is sfid data init.
	 */
	private void initSFID() {
		int i, l;
		String compId;

		for (i = 0, l = configComponents.length; i < l; i++) {
			compId = configComponents[i].getId();
			if(configComponents[i] instanceof ConfigString) {
				// Only the first string component with id "8" is emptied.
				if (compId.equals("8")) {
					((ConfigString)configComponents[i]).setValue("");
					break;
				}
			}
		}
	}

	/**
	 * <h3>VLCCHNO data init method</h3>
	 * this method is VLCCHNO data init.
	 */
	private void initCHNO() {
		int i, l;

		for (i = 0, l = configComponents.length; i < l; i++) {
			if (configComponents[i].getId().equals("7")) {
				// Selects the first entry of the id "7" combo; a non-combo component with id "7"
				// is skipped and the search goes on.
				if(configComponents[i] instanceof ConfigComboBox) {
					ConfigComboBox comBoBox = (ConfigComboBox)configComponents[i];
					comBoBox.setValue(0);
					break;
				}
			}
		}
	}

	/**
	 * <h3>input data check method</h3>
	 * this method is input data check.
	 * @return true : not co-relation error false: co-relation error
	 */
	private boolean checkSFID() {
		boolean ret = true;

		int i, l;
		String sfidOnOff,talPoint1,talPoint2,talPoint3,talPoint4,sfid;
		talPoint1="";
		talPoint2="";
		talPoint3="";
		talPoint4="";
		sfid="";

		l = this.configComponents.length;
		for (i = 0; i < l; i++) {
			ConfigComponent component = this.configComponents[i];
			
			// The check applies only in mode "1" with the tal points checkbox on; either early
			// return accepts the input. When id "6" or "16" is absent, the rules below still run.
			if (component.getId().equals("6")) {
				sfidOnOff = this.configComponents[i].getValue();
				if(!sfidOnOff.equals("1")) {
					return true;
				}
			} else if (component.getId().equals("16")) {
				boolean checked = Boolean.TRUE.toString().equalsIgnoreCase(component.getValue());
				if (!checked) {
					return true;
				}
			} else if (component.getId().equals("8")) {
				sfid = component.getValue();
			} else if (component.getId().equals("17")) {
				talPoint1 = component.getValue();
			} else if (component.getId().equals("18")) {
				talPoint2 = component.getValue();
			} else if (component.getId().equals("19")) {
				talPoint3 = component.getValue();
			} else if (component.getId().equals("20")) {
				talPoint4 = component.getValue();
			}
		}
		// Tal points need an SFID and must be filled in order without gaps. Example: SFID "A",
		// point 1 "x", point 2 empty and point 3 "y" fails the rule on point 2. SFID "A" with only
		// point 1 filled passes.
		if(sfid.isEmpty()&&(!talPoint1.isEmpty()||!talPoint2.isEmpty()||!talPoint3.isEmpty()||!talPoint4.isEmpty())) {
			return false;
		}
		if(talPoint1.isEmpty()&&(!talPoint2.isEmpty()||!talPoint3.isEmpty()||!talPoint4.isEmpty())) {
			return false;
		}
		if(talPoint2.isEmpty()&&(!talPoint3.isEmpty()||!talPoint4.isEmpty())) {
			return false;
		}
		if(talPoint3.isEmpty()&&(!talPoint4.isEmpty())) {
			return false;
		}
		if(sfid.isEmpty()&&talPoint1.isEmpty()&&(!talPoint2.isEmpty()||!talPoint3.isEmpty()||!talPoint4.isEmpty())) {
			return false;
		}
		return ret;
	}
}
