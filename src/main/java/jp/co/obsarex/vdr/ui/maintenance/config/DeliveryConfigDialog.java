/*
 * A modal Swing dialog that creates or edits a single data-delivery channel as a ChannelContext.
 * It reads and writes parameters keyed by number strings: "1" protocol, "2" IP address, "3" port,
 * "4" interface type, "6" channel number or alert bitmask, "7" to "11" active sentences, and "12"
 * the P-sentence flag. The components are built once in the constructor, and the dialog is reused.
 * showDialog() starts a new channel with a null context, and showDialog(ChannelContext) loads an
 * existing one. Both block until OK or Cancel hides the dialog. On OK, notifyFixed validates
 * through isSetParam, obtains a context if there is none, and set writes the widgets back and
 * hands the context to the config manager.
 */
package jp.co.obsarex.vdr.ui.maintenance.config;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.regex.Pattern;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.conf.Category;
import jp.co.obsarex.vdr.conf.ChannelContext;
import jp.co.obsarex.vdr.conf.VDRConstants;
import jp.co.obsarex.vdr.ui.GUIParts;
import jp.co.obsarex.vdr.ui.common.AlphanumericTextField;
import jp.co.obsarex.vdr.ui.common.IPTextField;
import jp.co.obsarex.vdr.ui.common.JNumberField;

import org.apache.log4j.Logger;
import org.w3c.dom.Element;

public class DeliveryConfigDialog extends JDialog {
	private static final long serialVersionUID = 1L;
	private static final Logger LOGGER = Logger
			.getLogger(DeliveryConfigDialog.class);

	// for sentence type
	private final static String[] SENTENCE_NAMES = { "ALL", "ALA", "ALR",
			"DOR", "DPT", "DTM", "ETL", "FIR", "GEN", "GGA", "GNS", "HDG",
			"HDT", "HSS", "HTC", "HTD", "MTW", "MWV", "PRC", "RMC", "ROT",
			"RPM", "RSA", "RTE", "TRC", "TRD", "TTM", "VBW", "VDM", "VDO",
			"VDR", "VHW", "VTG", "WAT", "WPL", "XDR", "ZDA", };
	
	/**
	 * Error kinds passed to showMessageDialog, which turns each one into its warning text by
	 * comparing strings.
	 */
	private final static String KIND_ERROR_EMPTY_IPADDRESS = "ipAddress";
	private final static String KIND_ERROR_EMPTY_PORT = "port";
	private final static String KIND_ERROR_SENTENCE_LENGTH = "sentence length";
	private final static String KIND_ERROR_SENTENCE_EXISTS = "sentence exists";
	private final static String KIND_ERROR_SENTENCE_INC_LOWER = "sentence include lowercase";		
	/** - フラグ：OK時のDialogのリターンコード */
	public static final int APPROVE_OPTION = 0;

	/** - フラグ：キャンセル時のDialogのリターンコード */
	public static final int CANCEL_OPTION = 1;

	/**
	 * The only protocol offered, so index 0 is always "Unicast" and showDialog can select it by
	 * index.
	 */
	private final String[] protocol = { "Unicast" };

	/**
	 * Widgets are created by the create*Panel methods during construction, so they are non-null by
	 * the time any showDialog runs.
	 */
	private JComboBox<String> protocolBox;
	private IPTextField ipAddress;
	private JTextField portText;
	private JTabbedPane interfaceTab;
	private JComboBox<String> analogBox;
	private JComboBox<String> digitalBox;
	private JComboBox<String> serialBox;
	private JComboBox<String> sensorBox;
	private JCheckBox serialDeliPsentense;
	private JCheckBox sensorDeliPsentense;

	/**
	 * Serial tab sentence lists: rightModel holds active sentences, which become keys "7" to "11",
	 * and leftModel holds inactive built-in names. A sentence normally sits in exactly one of the
	 * two.
	 */
	private final DefaultListModel<Object> rightModel =
		new DefaultListModel<Object>();
	private final DefaultListModel<Object> leftModel =
		new DefaultListModel<Object>();
	private final JButton rightButton = new JButton(GUIParts.RIGHT_ICON);
	private final JButton leftButton = new JButton(GUIParts.LEFT_ICON);
	private final JList<Object> leftList = new JList<Object>(leftModel);
	private final JList<Object> rightList = new JList<Object>(rightModel);

	/**
	 * Sensor(LAN) tab counterparts of rightModel/leftModel, kept independently so each tab has its
	 * own active set.
	 */
	private final DefaultListModel<Object> lnRightModel =
		new DefaultListModel<Object>();
	private final DefaultListModel<java.lang.Object> lnLeftModel =
		new DefaultListModel<java.lang.Object>();
	private final JButton lnRightButton = new JButton(GUIParts.RIGHT_ICON);
	private final JButton lnLeftButton = new JButton(GUIParts.LEFT_ICON);
	/**
	 * These buttons move the text typed in the matching edit field into that tab's active list.
	 */
	private final JButton editSerialRightButton =
		new JButton(GUIParts.RIGHT_ICON);
	private final JButton editSensorRightButton =
		new JButton(GUIParts.RIGHT_ICON);
	private final JList<Object> lnLeftList = new JList<java.lang.Object>(
			lnLeftModel);
	private final JList<Object> lnRightList = new JList<java.lang.Object>(
			lnRightModel);

	/**
	 * Null while a new channel is being entered. notifyFixed creates it on OK, and set may replace
	 * it with the context returned when parameter "12" is added.
	 */
	private transient ChannelContext context;
	private AlphanumericTextField serialEditField = new AlphanumericTextField();
	private AlphanumericTextField sensorEditField = new AlphanumericTextField();

	/**
	 * Starts as CANCEL_OPTION on every show, so closing the window any way other than a successful
	 * OK returns cancel.
	 */
	private int result = CANCEL_OPTION;

	/**
	 * Each alert checkbox owns one bit of the value stored under key "6": serial 1, sensor 2, AMS1
	 * 4, AMS2 8, generated 16.
	 */
	private JCheckBox serialAlertBox = new JCheckBox("Serial Input Alert Delivery", false);
	private JCheckBox sensorAlertBox = new JCheckBox("Sensor(LAN) Input Alert Delivery", false);
	private JCheckBox ams1AlertBox = new JCheckBox("CAM1(AMS1) Input Alert Delivery", false);
	private JCheckBox ams2AlertBox = new JCheckBox("CAM2(AMS2) Input Alert Delivery", false);
	private JCheckBox generatedAlertBox = new JCheckBox("VDR generated Alert Delivery", false);

	/**
	 * Modal dialog, so setVisible(true) in showDialog blocks the caller until the dialog is
	 * hidden. pack() sizes it once, and it is not resizable afterwards.
	 */
	public DeliveryConfigDialog(final Frame frame) throws NullPointerException,
			HeadlessException {
		super(frame, true);
		setTitle("Delivery Config");
		setContentPane(createContentPanel());
		setResizable(false);
		pack();
	}

	/**
	 * New-channel mode: clears context so that notifyFixed will create one, and resets every
	 * widget to defaults before showing.
	 */
	public int showDialog() {
		context = null;
		result = CANCEL_OPTION;

		// The IP field is prefilled with a default address, while the port is left empty and must
		// be typed before OK passes isSetParam.
		protocolBox.setSelectedIndex(0);
		ipAddress.setInetAddressString("10.0.0.100");
		portText.setText("");
		interfaceTab.setSelectedIndex(0);
		analogBox.setSelectedIndex(0);
		digitalBox.setSelectedIndex(0);
		serialBox.setSelectedIndex(0);
		sensorBox.setSelectedIndex(0);

		// Puts every built-in sentence back in the inactive lists and empties the active lists for
		// both tabs.
		addSentenceData();
		addSensorSentenceData();
		serialDeliPsentense.setSelected(true);
		sensorDeliPsentense.setSelected(true);

		serialEditField.setText("");
		sensorEditField.setText("");

		serialAlertBox.setSelected(false);
		sensorAlertBox.setSelected(false);
		ams1AlertBox.setSelected(false);
		ams2AlertBox.setSelected(false);
		generatedAlertBox.setSelected(false);
		// Blocks here until an OK or Cancel handler hides the dialog; result is whatever that
		// handler set.
		setVisible(true);

		return result;

	}

	/**
	 * Edit mode: fills the widgets from the given context, which must be non-null. Key "4" picks
	 * the tab, and only that tab's controls are loaded from the context.
	 */
	public int showDialog(ChannelContext context) {

		this.context = context;
		result = CANCEL_OPTION;

		// A protocol value other than "Unicast" leaves protocolBox on its previous selection.
		if (this.context.getValue("1").equals("Unicast")) {
			protocolBox.setSelectedIndex(0);
		}

		ipAddress.setInetAddressString(this.context.getValue("2"));
		portText.setText(this.context.getValue("3"));

		if (this.context.getValue("4").equals("Analog")) {
			interfaceTab.setSelectedIndex(0);
			// Key "6" is a 1-based channel number, so "3" selects combo index 2.
			int num = Integer.parseInt(this.context.getValue("6"));
			analogBox.setSelectedIndex(num - 1);
		} else if (this.context.getValue("4").equals("Digital")) {
			interfaceTab.setSelectedIndex(1);
			int num = Integer.parseInt(this.context.getValue("6"));
			digitalBox.setSelectedIndex(num - 1);
		} else if (this.context.getValue("4").equals("Serial")) {
			interfaceTab.setSelectedIndex(2);
			serialBox.setSelectedIndex(Integer.parseInt(this.context
					.getValue("6")) - 1);
			resetSentenceData();
			// Key "12" may be missing or empty on older channels; in that case it defaults to
			// "true", so the P-sentence box comes up checked.
			String psDeli = this.context.getValue("12");
			LOGGER.info("DATA_DELIVERY_PSENTENCE:[" + psDeli + "]");
			if (psDeli == null || psDeli.isEmpty())
				psDeli = "true";
			serialDeliPsentense.setSelected(Boolean.valueOf(psDeli));
		} else if (this.context.getValue("4").equals("Sensor(LAN)")) {
			interfaceTab.setSelectedIndex(3);
			sensorBox.setSelectedIndex(Integer.parseInt(this.context
					.getValue("6")) - 1);
			resetSensorSentenceData();
			String psDeli = this.context.getValue("12");
			LOGGER.info("DATA_DELIVERY_PSENTENCE:[" + psDeli + "]");
			if (psDeli == null || psDeli.isEmpty())
				psDeli = "true";
			sensorDeliPsentense.setSelected(Boolean.valueOf(psDeli));
		} else if (this.context.getValue("4").equals("Alert")){
			interfaceTab.setSelectedIndex(4);
			// For Alert, key "6" is a bitmask rather than a channel number, so it is decoded into
			// the five checkboxes instead of a combo index.
			resetAlertDeliverySetting();
		}

		setVisible(true);

		return result;

	}

	/**
	 * Stacks the address fields (north), the interface tabs (center) and the OK/Cancel buttons
	 * (south).
	 */
	private JPanel createContentPanel() {

		JPanel contentPanel = new JPanel();

		contentPanel.setLayout(new BorderLayout());
		contentPanel.add(createInformationalPanel(), BorderLayout.NORTH);
		contentPanel.add(createTabPanel(), BorderLayout.CENTER);
		contentPanel.add(createButtonPanel(), BorderLayout.SOUTH);

		return contentPanel;
	}

	private Component createInformationalPanel() {

		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

		JPanel protocolPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		JLabel lbl01 = new JLabel("Protocol");
		JLabel lbl02 = new JLabel(" : ");
		protocolBox = new JComboBox<String>(protocol);
		protocolPanel.add(lbl01);
		protocolPanel.add(lbl02);
		protocolPanel.add(protocolBox);

		JPanel ipAddrPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		JLabel lbl03 = new JLabel("IP Address");
		JLabel lbl04 = new JLabel(" : ");
		ipAddress = new IPTextField();
		ipAddrPanel.add(lbl03);
		ipAddrPanel.add(lbl04);
		ipAddrPanel.add(ipAddress);

		JPanel portNumPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		JLabel lbl05 = new JLabel("Port Number");
		JLabel lbl06 = new JLabel(" : ");
		portText = new JNumberField();
		portText.setColumns(20);
		portNumPanel.add(lbl05);
		portNumPanel.add(lbl06);
		portNumPanel.add(portText);

		Dimension tmpSize = new Dimension(100, 20);
		lbl01.setPreferredSize(tmpSize);
		lbl03.setPreferredSize(tmpSize);
		lbl05.setPreferredSize(tmpSize);

		panel.add(protocolPanel);
		panel.add(ipAddrPanel);
		panel.add(portNumPanel);

		return panel;
	}

	/**
	 * Tab titles are taken from each panel's setName value. isSetParam and set identify the chosen
	 * interface by comparing these titles with "Analog", "Digital", "Serial", "Sensor(LAN)" and
	 * "Alert", so the names and those strings must stay identical.
	 */
	private Component createTabPanel() {

		interfaceTab = new JTabbedPane();

		Component tmpPanel01 = createAnalogPanel();
		Component tmpPanel02 = createDigitalPanel();
		Component tmpPanel03 = createSerialPanel();
		Component tmpPanel04 = createSensorPanel();
		Component tmpPanel05 = createAlertPanel();

		interfaceTab.add(tmpPanel01.getName(), tmpPanel01);
		interfaceTab.add(tmpPanel02.getName(), tmpPanel02);
		interfaceTab.add(tmpPanel03.getName(), tmpPanel03);
		interfaceTab.add(tmpPanel04.getName(), tmpPanel04);
		interfaceTab.add(tmpPanel05.getName(), tmpPanel05);

		return interfaceTab;

	}

	private Component createButtonPanel() {

		JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));

		JButton ok_button = new JButton("OK");
		JButton cnl_button = new JButton("Cancel");

		ok_button.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				if (LOGGER.isInfoEnabled()) {
					LOGGER.info("[ OK ] button pressed.");
				}

				// The dialog stays open when validation or saving fails, so the user can correct
				// the input. Only a successful notifyFixed marks the result as approved.
				if (notifyFixed()) {
					// 正常終了処理

					result = APPROVE_OPTION;
					setVisible(false);
				}

			}
		});

		// Cancel never touches the context; the caller just sees CANCEL_OPTION.
		cnl_button.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				if (LOGGER.isInfoEnabled()) {
					LOGGER.info("[ Cancel ] button pressed.");
				}
				result = CANCEL_OPTION;
				setVisible(false);
			}
		});

		panel.add(ok_button);
		panel.add(cnl_button);

		return panel;

	}

	private Component createAnalogPanel() {

		JPanel panel01 = new JPanel(new FlowLayout(FlowLayout.LEFT));
		analogBox = new JComboBox<String>(VDRConstants.ANALOG_SELECT_ITEMS);
		panel01.add(new JLabel("Channel No :"));
		panel01.add(analogBox);

		// The name becomes the tab title and the value written under key "4".
		panel01.setName("Analog");
		return panel01;
	}

	private Component createDigitalPanel() {

		JPanel panel02 = new JPanel(new FlowLayout(FlowLayout.LEFT));
		digitalBox = new JComboBox<String>(VDRConstants.DIGITAL_SELECT_ITEMS);
		panel02.add(new JLabel("Channel No :"));
		panel02.add(digitalBox);

		panel02.setName("Digital");
		return panel02;
	}

	private Component createSerialPanel() {
		JPanel panel = new JPanel();

		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		FlowLayout lay = new FlowLayout(FlowLayout.LEFT);
		JPanel upperPanel = new JPanel(lay);
		serialBox = new JComboBox<String>(VDRConstants.SERIAL_SELECT_ITEMS);
		// P-sentence delivery is on by default. set stores this checkbox's state under key "12"
		// when the Serial tab is chosen.
		serialDeliPsentense = new JCheckBox("Delivery VDR P-sentence");
		serialDeliPsentense.setSelected(true);
		upperPanel.add(new JLabel("Channel No :"));
		upperPanel.add(serialBox);
		upperPanel.add(serialDeliPsentense);

		JPanel sentencePanel = new JPanel(lay);
		Box box = Box.createHorizontalBox();
		box.setPreferredSize(new Dimension(30, 30));
		sentencePanel.add(box);
		sentencePanel.add(createSerialSentencePanel());

		panel.add(upperPanel);
		panel.add(sentencePanel);

		panel.setName("Serial");
		return panel;
	}

	/**
	 * Builds the serial inactive list, the move buttons, the edit field with its add button, and
	 * the active list, and wires the three buttons to leftModel/rightModel.
	 */
	private Component createSerialSentencePanel() {

		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
		EmptyBorder emptyBorder = new EmptyBorder(0, 0, 0, 0);

		JPanel leftPanel = new JPanel();
		JScrollPane leftPane = new JScrollPane(leftList);
		leftPane.setViewportView(leftList);

		leftPanel.setBorder(new TitledBorder(emptyBorder, "Inactive"));
		leftPanel.add(leftPane);

		// Fills the inactive list once during construction; showDialog and resetSentenceData
		// refill it later.
		addSentenceData();

		JPanel rightPanel = new JPanel();
		JScrollPane rightPane = new JScrollPane(rightList);
		rightPane.setViewportView(rightList);
		rightPanel.setBorder(new TitledBorder(emptyBorder, "Active"));
		rightPanel.add(rightPane);

		JPanel centre = new JPanel(new GridLayout(3, 1));

		JPanel btnPanel = new JPanel();
		btnPanel.setLayout(new BoxLayout(btnPanel, BoxLayout.Y_AXIS));
		btnPanel.add(rightButton);

		btnPanel.add(leftButton);

		// Appends the selected inactive entries to the end of the active list in their on-screen
		// order, then removes them from the inactive list.
		rightButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {

				Object[] vals = leftList.getSelectedValues();
				for (int i = 0, n = vals.length; i < n; i++) {
					rightModel.addElement(vals[i]);
				}

				// Removes the row at getSelectedIndex once per selected item. This relies on the
				// list's selection shifting down after each removal, so the lowest still-selected
				// row is the next one removed.
				int cnt = leftList.getSelectedIndices().length;
				for (int i = 0; i < cnt; i++) {
					leftModel.remove(leftList.getSelectedIndex());
				}
			}
		});

		// Moves selected active entries out. Built-in names return to the inactive list, while any
		// other text goes back into the edit field instead. With several custom entries selected,
		// each overwrites the field and the last one remains.
		leftButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				Object[] vals = rightList.getSelectedValues();
				for (int i = 0, n = vals.length; i < n; i++) {

					if (isEditSentence(vals[i].toString()))
						serialEditField.setText(vals[i].toString());
					else
						leftModel.addElement(vals[i]);
				}

				// Uses the same remove-lowest-selected loop as the right button.
				int cnt = rightList.getSelectedIndices().length;
				for (int i = 0; i < cnt; i++) {
					rightModel.remove(rightList.getSelectedIndex());
				}

			}
		});

		centre.add(Box.createVerticalBox());
		centre.add(btnPanel);
		centre.add(Box.createVerticalBox());

		JPanel tmpPane = new JPanel();
		tmpPane.setLayout(new BoxLayout(tmpPane, BoxLayout.X_AXIS));
		tmpPane.add(leftPanel);
		tmpPane.add(centre);

		JPanel tmpPane01 = new JPanel();
		tmpPane01.setLayout(new BoxLayout(tmpPane01, BoxLayout.X_AXIS));
		tmpPane01.add(createSentencePanel(serialEditField));
		tmpPane01.add(editSerialRightButton);

		serialEditField.setAlphanumericOnly(true);

		// Adds the typed sentence to the active list and clears the field.
		editSerialRightButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				String editSentence = serialEditField.getText();
				// A built-in name that is currently inactive is simply moved across without
				// further checks. For example, typing "GGA" while GGA is inactive takes it out of
				// leftModel and appends it to rightModel.
				if (leftModel != null && leftModel.contains(editSentence)) {
					leftModel.removeElement(serialEditField.getText());
				} else {
					// Any other text must pass checkSentence against the active list. On failure a
					// warning has already been shown and nothing is added.
					if(!checkSentence(editSentence, rightModel))
						return;
				}
				rightModel.addElement(serialEditField.getText());
				serialEditField.setText("");

			}
		});

		// The active pane is taller than the inactive one because the edit-sentence row sits under
		// the inactive list in the same column.
		leftPane.setPreferredSize(new Dimension(100, 200));
		rightPane.setPreferredSize(new Dimension(100, 250));

		leftButton.setEnabled(true);
		rightButton.setEnabled(true);
		leftList.setEnabled(true);
		rightList.setEnabled(true);

		JPanel sentencepanel = new JPanel();
		sentencepanel.setLayout(new BoxLayout(sentencepanel, BoxLayout.Y_AXIS));
		sentencepanel.add(tmpPane);
		sentencepanel.add(tmpPane01);
		panel.add(sentencepanel);
		panel.add(rightPanel);

		return panel;
	}

	/**
	 * Used for new channels: all built-in names start inactive and no serial sentence is active.
	 */
	private void addSentenceData() {

		leftModel.clear();
		rightModel.clear();

		int length = SENTENCE_NAMES.length;
		for (int i = 0 ; i < length ; i++)
			leftModel.addElement(SENTENCE_NAMES[i]);
	}

	private void addSensorSentenceData() {
		lnLeftModel.clear();
		lnRightModel.clear();

		// Sensor counterpart of addSentenceData, filling the sensor lists from a copy of
		// SENTENCE_NAMES.
		String[] dummy = SENTENCE_NAMES.clone();
		int length = dummy.length;
		for (int i = 0 ; i < length ; i++)
			lnLeftModel.addElement(dummy[i]);
	}

	/**
	 * Same layout as createSerialPanel, but bound to sensorBox and the sensor P-sentence checkbox.
	 */
	private Component createSensorPanel() {
		JPanel panel = new JPanel();

		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		FlowLayout lay = new FlowLayout(FlowLayout.LEFT);
		JPanel upperPanel = new JPanel(lay);
		sensorBox = new JComboBox<String>(VDRConstants.SENSOR_SELECT_ITEMS);
		sensorDeliPsentense = new JCheckBox("Delivery VDR P-sentence");
		sensorDeliPsentense.setSelected(true);
		upperPanel.add(new JLabel("Channel No :"));
		upperPanel.add(sensorBox);
		upperPanel.add(sensorDeliPsentense);

		JPanel sentencePanel = new JPanel(lay);
		Box box = Box.createHorizontalBox();
		box.setPreferredSize(new Dimension(30, 30));
		sentencePanel.add(box);
		sentencePanel.add(createSensorSentencePanel());

		panel.add(upperPanel);
		panel.add(sentencePanel);

		panel.setName("Sensor(LAN)");

		return panel;
	}

	/**
	 * Mirror of createSerialSentencePanel working on lnLeftModel/lnRightModel,
	 * lnLeftList/lnRightList and sensorEditField, so changes to one tab's list logic usually need
	 * the same change here.
	 */
	private Component createSensorSentencePanel() {

		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
		EmptyBorder emptyBorder = new EmptyBorder(0, 0, 0, 0);

		JPanel leftPanel = new JPanel();
		JScrollPane leftPane = new JScrollPane(lnLeftList);
		leftPane.setViewportView(lnLeftList);

		leftPanel.setBorder(new TitledBorder(emptyBorder, "Inactive"));
		leftPanel.add(leftPane);

		addSensorSentenceData();

		JPanel rightPanel = new JPanel();
		JScrollPane rightPane = new JScrollPane(lnRightList);
		rightPane.setViewportView(lnRightList);
		rightPanel.setBorder(new TitledBorder(emptyBorder, "Active"));
		rightPanel.add(rightPane);

		JPanel centre = new JPanel(new GridLayout(3, 1));

		JPanel btnPanel = new JPanel();
		btnPanel.setLayout(new BoxLayout(btnPanel, BoxLayout.Y_AXIS));
		btnPanel.add(lnRightButton);

		btnPanel.add(lnLeftButton);

		// Moves the selected sensor inactive entries to the active list, removing them with the
		// same lowest-selected-index loop.
		lnRightButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {

				Object[] vals = lnLeftList.getSelectedValues();
				for (int i = 0, n = vals.length; i < n; i++) {
					lnRightModel.addElement(vals[i]);
				}

				int cnt = lnLeftList.getSelectedIndices().length;
				for (int i = 0; i < cnt; i++) {
					lnLeftModel.remove(lnLeftList.getSelectedIndex());
				}
			}
		});

		// Built-in names go back to the sensor inactive list, and custom text goes back into
		// sensorEditField.
		lnLeftButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				Object[] vals = lnRightList.getSelectedValues();
				for (int i = 0, n = vals.length; i < n; i++) {

					if (isEditSentence(vals[i].toString()))
						sensorEditField.setText(vals[i].toString());
					else
						lnLeftModel.addElement(vals[i]);
				}

				int cnt = lnRightList.getSelectedIndices().length;
				for (int i = 0; i < cnt; i++) {
					lnRightModel.remove(lnRightList.getSelectedIndex());
				}

			}
		});

		centre.add(Box.createVerticalBox());
		centre.add(btnPanel);
		centre.add(Box.createVerticalBox());

		JPanel tmpPane = new JPanel();
		tmpPane.setLayout(new BoxLayout(tmpPane, BoxLayout.X_AXIS));
		tmpPane.add(leftPanel);
		tmpPane.add(centre);

		JPanel tmpPane01 = new JPanel();
		tmpPane01.setLayout(new BoxLayout(tmpPane01, BoxLayout.X_AXIS));
		tmpPane01.add(createSentencePanel(sensorEditField));
		tmpPane01.add(editSensorRightButton);

		sensorEditField.setAlphanumericOnly(true);

		// Moves an inactive built-in name directly. Other text must pass checkSentence against
		// lnRightModel before it is appended.
		editSensorRightButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				String editSentence = sensorEditField.getText();
				if (lnLeftModel != null
						&& lnLeftModel.contains(editSentence)) {
					lnLeftModel
							.removeElement(sensorEditField.getText());
				} else {
					if(!checkSentence(editSentence, lnRightModel))
						return;
				}
				lnRightModel.addElement(sensorEditField.getText());
				sensorEditField.setText("");

			}
		});

		leftPane.setPreferredSize(new Dimension(100, 200));
		rightPane.setPreferredSize(new Dimension(100, 250));

		lnLeftButton.setEnabled(true);
		lnRightButton.setEnabled(true);
		lnLeftList.setEnabled(true);
		lnRightList.setEnabled(true);

		JPanel sentencepanel = new JPanel();
		sentencepanel.setLayout(new BoxLayout(sentencepanel, BoxLayout.Y_AXIS));
		sentencepanel.add(tmpPane);
		sentencepanel.add(tmpPane01);
		panel.add(sentencepanel);
		panel.add(rightPanel);
		return panel;
	}
	
	/**
	 * Validates a custom sentence in a fixed order and shows one warning for the first failure.
	 * Built-in names and entries already active are reported as "already exists", then the length
	 * must be exactly 3, then the text must be uppercase letters and digits.
	 */
	private boolean checkSentence(String editSentence, DefaultListModel<Object> model) {
		// 編集センテンスが既に存在するか判定。既存の場合はfalseを返し、エラーダイアログ表示
		if (!isEditSentence(editSentence)) {
			// isEditSentence is false for a built-in name, so typing a built-in name that is not
			// in the inactive list (it is already active) is rejected as existing.
			showMessageDialog(KIND_ERROR_SENTENCE_EXISTS);
			return false;
		}
		if (model != null && model.contains(editSentence)) {
			showMessageDialog(KIND_ERROR_SENTENCE_EXISTS);
			return false;
		}
		// 編集センテンスが3文字か判定。3文字でない場合はfalseを返し、エラーダイアログ表示
		if (editSentence == null || editSentence.length() != 3) {
			// For example, "AB" fails here with the three-letters message, before the character
			// check runs.
			showMessageDialog(KIND_ERROR_SENTENCE_LENGTH);
			return false;
		}
		// 編集センテンスが大文字か判定。大文字でない場合はfalseを返し、エラーダイアログ表示
		if (!Pattern.matches("^[0-9A-Z]+$", editSentence)) {
			// For example, "abc" passes the length check but fails this pattern, so the capitals
			// message is shown.
			showMessageDialog(KIND_ERROR_SENTENCE_INC_LOWER);
			return false;
		}
		return true;

	}

	/**
	 * Returns true only when the text matches none of SENTENCE_NAMES, meaning it is a user-typed
	 * sentence rather than a built-in one. A null argument also returns true.
	 */
	private boolean isEditSentence(String editSentence) {

		boolean ret = true;
		for (String st : SENTENCE_NAMES) {
			if (st.equals(editSentence)) {
				ret = false;
				break;
			}
		}
		return ret;
	}

	/**
	 * Wraps a sentence edit field in an "Edit Sentence" titled panel and sets its width to 15
	 * columns.
	 */
	private Component createSentencePanel(JTextField textField) {

		JPanel panel = new JPanel();
		EmptyBorder border = new EmptyBorder(0, 0, 0, 0);
		panel.setBorder(new TitledBorder(border, "Edit Sentence"));

		textField.setColumns(15);

		panel.add(textField);
		return panel;
	}

	/**
	 * Rebuilds the serial lists from context keys "7" to "11", so context must be set before
	 * calling. Built-in names keep SENTENCE_NAMES order on both sides, and custom sentences are
	 * appended to the active list afterwards.
	 */
	private void resetSentenceData() {

		// Keys of the five sentence slots. set writes active sentences into these same slots in
		// list order.
		String[] sentence = new String[] { "7", "8", "9", "10", "11" };

		leftModel.clear();
		rightModel.clear();

		int length = SENTENCE_NAMES.length;
		int count = sentence.length;
		
		// Each built-in name is active if any of the five slots holds it, and inactive otherwise.
		for (int i = 0; i < length; i++) {
			boolean isRight = false;

			for (int j = 0; j < count; j++) {
				if (SENTENCE_NAMES[i].equals(context.getValue(sentence[j]))) {
	            	rightModel.addElement(SENTENCE_NAMES[i]);
	            	isRight = true;
	            	break;
	            }
			}

			if (!isRight)
				leftModel.addElement(SENTENCE_NAMES[i]);
        }
		
		// A slot value that is non-empty and not a built-in name is a custom sentence. For
		// example, "7"="GGA" and "8"="XYZ" give an active list of GGA then XYZ.
		for (int i = 0; i < count; i++) {
			String value = context.getValue(sentence[i]);
			if (value != null && !value.isEmpty()) {
				boolean isLeft = leftModel.contains(value);
				boolean isRight = rightModel.contains(value);
				if (!isLeft && !isRight) {
					rightModel.addElement(value);
				}
			}
		}                         

		serialEditField.setText("");
	}

	/**
	 * Sensor counterpart of resetSentenceData, filling lnLeftModel/lnRightModel from the same keys
	 * "7" to "11" and clearing sensorEditField.
	 */
	private void resetSensorSentenceData() {

		String[] sentence = new String[] { "7", "8", "9", "10", "11" };

		lnLeftModel.clear();
		lnRightModel.clear();

		int length = SENTENCE_NAMES.length;
		int count = sentence.length;
		
		for (int i = 0; i < length; i++) {
			boolean isRight = false;

			for (int j = 0; j < count; j++) {
				if (SENTENCE_NAMES[i].equals(context.getValue(sentence[j]))) {
	            	lnRightModel.addElement(SENTENCE_NAMES[i]);
	            	isRight = true;
	            	break;
	            }
			}
			
			if (!isRight)
				lnLeftModel.addElement(SENTENCE_NAMES[i]);
        }
		
		for (int i = 0; i < count; i++) {
			String value = context.getValue(sentence[i]);
			if (value != null && !value.isEmpty()) {
				boolean isLeft = lnLeftModel.contains(value);
				boolean isRight = lnRightModel.contains(value);
				if (!isLeft && !isRight) {
					lnRightModel.addElement(value);
				}
			}
		}      

		sensorEditField.setText("");
	}

	/**
	 * Alert tab: one checkbox per alert source, stacked vertically. set packs them into a bitmask.
	 */
	private Component createAlertPanel() {

		JPanel panel05 = new JPanel();
		panel05.setName("Alert");
		panel05.setLayout(new BoxLayout(panel05, BoxLayout.Y_AXIS));
		panel05.add(serialAlertBox);
		panel05.add(sensorAlertBox);
		panel05.add(ams1AlertBox);
		panel05.add(ams2AlertBox);
		panel05.add(generatedAlertBox);

		return panel05;
	}
	

	/**
	 * Runs only after isSetParam succeeds, and returns true only when set has saved the context.
	 */
	private boolean notifyFixed() {
		boolean ret = false;
		if (!isSetParam()) {
			return ret;
		}
		// In new-channel mode the context is requested from the config manager at this point, so
		// cancelling never uses up a channel.
		if (null == context) {
			context = VDRSystem.getConfigManager().createChannelContext(
					Category.DATA_DELIVERY, false);
		}

		// A null result here means no free channel is available; a warning is shown and the dialog
		// stays open.
		if (null != context) {
			// 設定
			ret = set();
		} else {
			// Channelリソースに空きが無い場合には、
			// 設定処理を行わない。
			JOptionPane.showMessageDialog(this,
					"[OPERATION] Exceeded maximum number of channel",
					"Warning", JOptionPane.WARNING_MESSAGE);
		}
		return ret;
	}


	/**
	 * Copies every widget value into context and passes it to the config manager. It always
	 * returns true, and it expects isSetParam to have limited the active lists to five entries.
	 */
	private boolean set() {
		LOGGER.info("Dialog::set() called");

		String flag = this.context.getValue("12");

		// A context without parameter "12" gets one added, defaulting to "true". The context
		// returned by addChannelParameter replaces the current one when it is non-null, so the
		// later setValue("12") has a slot to write to.
		if (flag.isEmpty()) {
			Element psElement = VDRSystem.getConfigManager()
					.createParameterElement();
			psElement.setAttribute("id", "12");
			psElement.setAttribute("name", "Delivery VDR P-sentence");
			psElement.setAttribute("value", "true");
			LOGGER.info("***** " + this.context.getParameterIds().size());

			ChannelContext ctxt = VDRSystem.getConfigManager()
					.addChannelParameter(this.context, psElement);

			if (ctxt != null)
				this.context = ctxt;
		}

		String[] sentence = new String[] { "7", "8", "9", "10", "11" };

		String protocolId = (String) (protocolBox.getSelectedItem());

		this.context.setValue("1", protocolId);

		String ip = ipAddress.getInetAddressString();
		this.context.setValue("2", ip);

		String port = portText.getText();
		this.context.setValue("3", port);

		// The interface is chosen by the selected tab's title, not by which fields were edited.
		String tabName = interfaceTab.getTitleAt(interfaceTab.getSelectedIndex());
		boolean isPs = true;
		
		if (tabName.equals("Analog")) {
			this.context.setValue("4", "Analog");

			// The combo index is stored 1-based, so index 0 is saved as "1", matching the num - 1
			// used when loading.
			int ch = analogBox.getSelectedIndex();
			this.context.setValue("6", Integer.toString(ch + 1));

			for (int i = 0; i < sentence.length; i++) {
				this.context.setValue(sentence[i], "");
			}
		} else if (tabName.equals("Digital")) {
			this.context.setValue("4", "Digital");

			int ch = digitalBox.getSelectedIndex();
			this.context.setValue("6", Integer.toString(ch + 1));

			for (int i = 0; i < sentence.length; i++) {
				this.context.setValue(sentence[i], "");
			}
		} else if (tabName.equals("Serial")) {
			this.context.setValue("4", "Serial");

			int ch = serialBox.getSelectedIndex();
			this.context.setValue("6", Integer.toString(ch + 1));

			// Active sentences fill the slots "7" onward in list order, and the loop after this
			// one blanks any unused slots. For example, two active sentences fill "7" and "8" and
			// leave "9" to "11" empty.
			for (int i = 0; i < rightModel.getSize(); i++) {
				this.context.setValue(sentence[i], (String) rightModel.get(i));
			}

			for (int i = rightModel.getSize(); i < 5; i++) {
				this.context.setValue(sentence[i], "");
			}
			
			// Only the Serial and Sensor(LAN) tabs read a P-sentence checkbox. Analog, Digital and
			// Alert always save "true" under "12".
			isPs = serialDeliPsentense.isSelected();    
		} else if (tabName.equals("Sensor(LAN)")) {
			this.context.setValue("4",  "Sensor(LAN)");

			int ch = sensorBox.getSelectedIndex();
			this.context.setValue("6", Integer.toString(ch + 1));

			for (int i = 0; i < lnRightModel.getSize(); i++) {
				this.context.setValue(sentence[i], (String) lnRightModel
						.get(i));
			}

			for (int i = lnRightModel.getSize(); i < 5; i++) {
				this.context.setValue(sentence[i], "");
			}
			
			isPs = sensorDeliPsentense.isSelected();
		} else if (tabName.equals("Alert")) {
			this.context.setValue("4", "Alert");
			// Builds the alert bitmask. For example, Serial plus CAM2 gives 1 | 8 = 9, which is
			// logged as "1001".
			int flg = 0;
			if (serialAlertBox.isSelected()) 
				flg |= 1;
			
			if (sensorAlertBox.isSelected())
				flg |= 1 << 1;
			
			if (ams1AlertBox.isSelected())
				flg |= 1 << 2;
			
			if (ams2AlertBox.isSelected())
				flg |= 1 << 3;
			
			if (generatedAlertBox.isSelected())
				flg |= 1 << 4;
			LOGGER.info("***** Set Alert [" + Integer.toBinaryString(flg) + "] *****");
			// For Alert, key "6" holds the bitmask as a decimal string, which
			// resetAlertDeliverySetting parses back.
			this.context.setValue("6", Integer.toString(flg));
			// Alert channels always get fixed sentences ALF and ALR in the first two slots, with
			// the other three blanked.
			this.context.setValue(sentence[0], "ALF");
			this.context.setValue(sentence[1], "ALR");
			for (int i = 2; i < sentence.length; i++) {
				this.context.setValue(sentence[i], "");
			}
		}
		
		this.context.setValue("12", Boolean.toString(isPs));

		if (LOGGER.isInfoEnabled()) {
			LOGGER.info("ChannelID -> [" + this.context.getChannelId()
					+ "] Protcol -> [" + protocolId + "] IPAddress -> ["
					+ ipAddress.getInetAddressString() + "] PortNumber -> ["
					+ portText.getText() + "] InterfaceType -> [" + tabName
					+ "] Delivery P-Sentence -> [" + isPs
					+ "] StartChannel -> [" + this.context.getValue("6") +"]");
		}

		// Hands the updated context to the config manager; getChannelContext later returns the
		// same object.
		VDRSystem.getConfigManager().setChannelContext(this.context);

		return true;
	}
	
	/**
	 * Reverses the bitmask written by set. For example, "9" checks Serial and CAM2 and unchecks
	 * the rest. Key "6" must hold an integer string.
	 */
	private void resetAlertDeliverySetting() {
		int flg = Integer.valueOf(context.getValue("6"));
		int serial = flg & 0x01;
		int lan = flg & (0x01 << 1);
		int ams1 = flg & (0x01 << 2);
		int ams2 = flg & (0x01 << 3);
		int generated = flg & (0x01 << 4);

		serialAlertBox.setSelected(serial == 0x01);
		sensorAlertBox.setSelected(lan == (0x01 << 1));
		ams1AlertBox.setSelected(ams1 == (0x01 << 2));
		ams2AlertBox.setSelected(ams2 == (0x01 << 3));
		generatedAlertBox.setSelected(generated == (0x01 << 4));
	}
	

	/**
	 * Checks the common fields first, then the rules for the selected tab, and stops at the first
	 * failure after showing its warning.
	 */
	private boolean isSetParam() {

		//未入力の場合は直ぐに返す
		if (3 == ipAddress.getInetAddressString().trim().length()) {
			// A trimmed address string of exactly three characters is treated as an address that
			// has not been entered.
			showMessageDialog(KIND_ERROR_EMPTY_IPADDRESS);
			return false;
		}

		if (0 == portText.getText().trim().length()) {
			showMessageDialog(KIND_ERROR_EMPTY_PORT);
			return false;
		}

		//選択しているインタフェース毎のチェック
		String tabName = interfaceTab.getTitleAt(interfaceTab.getSelectedIndex());

	
		// Serial and Sensor(LAN) need between one and five active sentences, because set has only
		// the five slots "7" to "11".
		if (tabName.equals("Serial")) {
			if (0 == rightModel.getSize()) {
				JOptionPane.showMessageDialog(this,
						"[OPERATION] not selected  channel ", "Warning",
						JOptionPane.WARNING_MESSAGE);
				return false;
			}
			
			// More than five would make set index beyond the sentence array, so the entry is
			// rejected here.
			if(5 < rightModel.getSize()){

				JOptionPane.showMessageDialog(this,
						"[OPERATION] Exceeded maximum number of active sentence",
						"Warning", JOptionPane.WARNING_MESSAGE);

				return false;
			}
		} else if (tabName.equals("Sensor(LAN)")) {
			if (0 == lnRightModel.getSize()) {
				JOptionPane.showMessageDialog(this,"[OPERATION] not selected  channel ", "Warning",JOptionPane.WARNING_MESSAGE);
				return false;
			}
			
			if(5 < lnRightModel.getSize()){

				JOptionPane.showMessageDialog(this,
						"[OPERATION] Exceeded maximum number of active sentence",
						"Warning", JOptionPane.WARNING_MESSAGE);

				return false;
			}
		} else if (tabName.equals("Alert")) {
			// Alert delivery needs at least one source checked; otherwise the saved bitmask would
			// be 0.
			boolean ret = (serialAlertBox.isSelected() 
					|| sensorAlertBox.isSelected()
					|| ams1AlertBox.isSelected()
					|| ams2AlertBox.isSelected()
					|| generatedAlertBox.isSelected());
			
			if (!ret) {
				JOptionPane.showMessageDialog(this,
						"[OPERATION] not selected  interface", "Warning",
						JOptionPane.WARNING_MESSAGE);
				return false;
			}
		}
		return true;
	}

	/**
	 * Maps an error kind to its text and shows a modal warning with the "[OPERATION] " prefix.
	 */
	private void showMessageDialog(final String kind_error) {

		String message = null;
		if (kind_error.equals(KIND_ERROR_EMPTY_IPADDRESS)) {
			message = "Please input the ip address.";
		} else if (kind_error.equals(KIND_ERROR_EMPTY_PORT)) {
			message = "Please input the port number.";
		} else if (kind_error.equals(KIND_ERROR_SENTENCE_EXISTS)) {
			message = "The sentence already exists.";
		} else if (kind_error.equals(KIND_ERROR_SENTENCE_LENGTH)) {
			message = "Please input sentence in three letters.";
		} else if (kind_error.equals(KIND_ERROR_SENTENCE_INC_LOWER)) {
			message = "Please input sentence in capitals.";
		}
		JOptionPane.showMessageDialog(this, "[OPERATION] " + message, "Warning",
				JOptionPane.WARNING_MESSAGE);
	}

	/**
	 * メソッド. ChannelContext取得.
	 * 
	 * @return ChannelContext
	 */
	public ChannelContext getChannelContext() {
		// Returns the context the dialog last worked on: the created or edited one after OK. It is
		// null after a cancelled new-channel session.
		return context;
	}
}
