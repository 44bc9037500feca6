/*
 * Edits one alert threshold condition of four kinds (analog, digital, serial and sensor), one per
 * tab of a modal dialog, and hands the result to the owning AlertDefinitionDialog. A caller sets
 * the occurrence or recovery type with setConditionType, then loads a condition or null with
 * setAlertCondition, which blanks every field and fills the tab matching the condition's class. On
 * OK, getInputAlertCondition rebuilds a condition from the selected tab, and the handler checks
 * its bounds and decoder name. The owner then stores it by alert type. Tab order and operator
 * indexes are shared by all these paths.
 */
package jp.co.obsarex.vdr.ui.viewer.config;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.decoder.Decoder;
import jp.co.obsarex.vdr.decoder.VDRDecoderManager;
import jp.co.obsarex.vdr.ui.common.JRealNumberField;
import jp.co.obsarex.vdr.ui.decoder.DecoderLibraryDialog;
import jp.co.obsarex.vdr.useralert.AbstractAlertCondition;
import jp.co.obsarex.vdr.useralert.AnalogAlertCondition;
import jp.co.obsarex.vdr.useralert.DigitalAlertCondition;
import jp.co.obsarex.vdr.useralert.SensorAlertCondition;
import jp.co.obsarex.vdr.useralert.SerialAlertCondition;
import jp.co.obsarex.vdr.util.VDRChannel;
import jp.co.obsarex.vdr.util.VDRChannelConverter;

import org.apache.log4j.Logger;

/**
 * アラート閾値定義用ダイアログ<br>
 * 4種類のアラートについて閾値定義を行う際に使用されるダイアログ
 */
public class AlertConditionDefinitionDialog extends JDialog {

	/** Serial Version UID */
	private static final long serialVersionUID = -8453371587303665778L;

	/** Logger */
	private static final Logger LOGGER = Logger.getLogger(AlertConditionDefinitionDialog.class);

	/** 演算子表示用配列 */
	private final String[] assumption = { " ", "<", "<=", "==", "!=" };

	/** 演算子(非等値演算子のみ)表示用配列 */
	private final String[] assumption2 = { " ", "<", "<=" };

	// /////////////////////////////////////////////////////////////
	// 以下UI
	// /////////////////////////////////////////////////////////////

	// for Analog
	/** アナログ用入力エリア(条件1) */
	private JRealNumberField analogCond1;

	/** アナログ用コンボボックス(条件1) */
	private JComboBox analogOpe1Box;

	/** アナログ用コンボボックス チャネル情報 */
	private JComboBox analogChannelBox;

	/** アナログ用入力エリア(条件2) */
	private JRealNumberField analogCond2;

	/** アナログ用コンボボックス(条件2) */
	private JComboBox analogOpe2Box;

	// for Digital
	/** ON (条件値1) */
	private JRadioButton digitalRadio1;

	/** OFF (条件値0) */
	private JRadioButton digitalRadio0;

	/** デジタル用コンボボックス(チャネル情報) */
	private JComboBox digitalChannelBox;

	// for Serial
	/** シリアル用ラジオボタン 数値設定 */
	private JRadioButton serialModeNumberButton;

	/** シリアル用ラジオボタン 文字設定 */
	private JRadioButton serialModeStringButton;

	/** シリアル用コンボボックス チャネル情報 */
	private JComboBox serialChannelBox;

	/** シリアル 条件1 入力エリア */
	private JRealNumberField serialCond1;

	/** シリアル 条件2 入力エリア */
	private JRealNumberField serialCond2;

	/** シリアル 条件3 入力エリア */
	private JTextField serialCond3;

	/** シリアル 条件1 コンボボックス */
	private JComboBox serialOpe1Box;

	/** シリアル 条件2 コンボボックス */
	private JComboBox serialOpe2Box;

	/** シリアル用デコーダー */
	private JTextField serialDecoder;

	// for Sensor
	/** センサ 数値設定 */
	private JRadioButton sensorModeNumberButton;

	/** センサ 文字設定 */
	private JRadioButton sensorModeStringButton;

	/** センサチャネル */
	private JComboBox sensorChannelBox;

	/** センサ 条件1 入力エリア */
	private JRealNumberField sensorCond1;

	/** センサ 条件2 入力エリア */
	private JRealNumberField sensorCond2;

	/** センサ 条件3 入力エリア */
	private JTextField sensorCond3;

	/** センサ 条件1 コンボボックス */
	private JComboBox sensorOpe1Box;

	/** センサ 条件2 コンボボックス */
	private JComboBox sensorOpe2Box;

	/** センサ用デコーダー */
	private JTextField sensorDecoder;

	// /////////////////////////////////////////////////////////////
	// 以下UI SUPPORT
	// /////////////////////////////////////////////////////////////

	/** 選択時の閾値種別を表すタブ */
	private JTabbedPane tabbedPane;

	/**
	 * Condition last passed to setAlertCondition, kept as given; it is read only there to pick the
	 * tab and fill the fields.
	 */
	private AbstractAlertCondition orgCondition;

	/**
	 * Decoder library dialog used by both the serial and sensor Library buttons; created lazily by
	 * getLibraryDialog, so both panels hold the same instance.
	 */
	private DecoderLibraryDialog libraryDialog;

	/**
	 * Alert type copied into every condition built by getInputAlertCondition: 1 for occurrence, 2
	 * for recovery. It stays -1 until setConditionType is called, and with -1 the OK handler
	 * reaches neither owner setter and shows its error dialog.
	 */
	private int conditionType = -1;

	/**
	 * コンストラクタ<br>
	 * 
	 * @param parent
	 *            JDialog
	 * @throws NullPointerException
	 *             Null引数防止
	 * @throws HeadlessException
	 *             ヘッドレス防止
	 * 
	 */
	public AlertConditionDefinitionDialog(JDialog parent) throws NullPointerException, HeadlessException {
		// Modal, so setVisible(true) blocks the caller until OK succeeds or Close hides the
		// dialog. The OK handler casts getOwner() to AlertDefinitionDialog, so that cast must hold
		// for the owner passed here. The content is built before pack() so the window is sized to
		// the tabs.
		super(parent, true);
		setTitle("Alert Condition Definition");
		setContentPane(createContentPanel());
		setResizable(false);
		pack();
	}

	/**
	 * コンストラクタ<br>
	 * 
	 * @param parent
	 *            Frame
	 * @throws NullPointerException
	 *             Null引数防止
	 * @throws HeadlessException
	 *             ヘッドレス防止
	 * 
	 */
	public AlertConditionDefinitionDialog(Frame parent) throws NullPointerException, HeadlessException {
		// Builds the same content as the JDialog-owner constructor; only the owner type differs,
		// and the same owner cast applies on OK.
		super(parent, true);
		setTitle("Alert Condition Definition");
		setContentPane(createContentPanel());
		setResizable(false);
		pack();
	}

	/**
	 * ダイアログ コンテントパネル作成<br>
	 * 
	 * @return 作成パネル
	 */
	private JPanel createContentPanel() {
		JPanel contentPanel = new JPanel(new BorderLayout());
		// Definition tabs fill the center and the OK/Close row sits along the bottom.
		contentPanel.add(createDefinitionPanel(), BorderLayout.CENTER);
		contentPanel.add(createButtonPanel(), BorderLayout.SOUTH);
		return contentPanel;
	}

	/**
	 * 閾値定義エリア作成<br>
	 * 
	 * @return 作成パネル
	 */
	private JTabbedPane createDefinitionPanel() {
		tabbedPane = new JTabbedPane();
		// Each builder runs twice per tab. The first call only supplies the tab title through
		// getName(), and the second builds the panel actually added. Because every build reassigns
		// the fields, they end up pointing at the controls of the added panel. Tab indexes 0
		// Analog, 1 Digital, 2 Serial and 3 Sensor are relied on by getInputAlertCondition, the OK
		// checks and the set*AlertCondition methods.
		tabbedPane.addTab(createAnalogPanel().getName(), createAnalogPanel());
		tabbedPane.addTab(createDigitalPanel().getName(), createDigitalPanel());
		tabbedPane.addTab(createSerialPanel().getName(), createSerialPanel());
		tabbedPane.addTab(createSensorPanel().getName(), createSensorPanel());
		return tabbedPane;
	}

	/**
	 * 閾値定義エリア種別 アナログ作成<br>
	 * 
	 * @return 作成パネル
	 */
	private Component createAnalogPanel() {
		// Channel names from this list fill the combo box in list order. initDisplayFields later
		// selects index 0, which needs at least one channel.
		List<VDRChannel> channelList = VDRChannelConverter.getAnalogChannelList();

		JPanel analogPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		analogCond1 = new JRealNumberField();
		analogCond1.setColumns(10);
		// Left operator box offers all of assumption. Its selected index (0 blank, 1 "<", 2 "<=",
		// 3 "==", 4 "!=") is stored as ope1, and index 0 keeps cond1 from being stored.
		analogOpe1Box = new JComboBox(assumption);
		analogChannelBox = new JComboBox();
		for (VDRChannel channelItem : channelList) {
			analogChannelBox.addItem(channelItem.getName());
		}

		analogCond2 = new JRealNumberField();
		analogCond2.setColumns(10);
		// Its index (0 blank, 1 "<", 2 "<=") is stored as ope2 and is loaded back by index in
		// setAnalogAlertCondition.
		analogOpe2Box = new JComboBox(assumption2); // 大小関係のみに制限

		// Add order makes the row read value, operator, channel, operator, value, for example 10 <
		// channel <= 20.
		analogPanel.add(analogCond1);
		analogPanel.add(analogOpe1Box);
		analogPanel.add(analogChannelBox);
		analogPanel.add(analogOpe2Box);
		analogPanel.add(analogCond2);
		analogPanel.setName("Analog");

		return analogPanel;
	}

	/**
	 * 閾値定義エリア種別 デジタル作成<br>
	 * 
	 * @return 作成パネル
	 */
	private Component createDigitalPanel() {
		List<VDRChannel> channelList = VDRChannelConverter.getDigitalChannelList();

		JPanel digitalPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		digitalChannelBox = new JComboBox();
		for (VDRChannel channelItem : channelList) {
			digitalChannelBox.addItem(channelItem.getName());
		}

		// The operator is a fixed "==" label, so a digital condition carries only a 0 or 1 value
		// and no operator index.
		JLabel midCond1 = new JLabel("==");
		JPanel midCond1Panel = new JPanel(new BorderLayout());
		midCond1Panel.add(midCond1, BorderLayout.CENTER);

		JPanel midCond2Panel = new JPanel();
		midCond2Panel.setLayout(new BoxLayout(midCond2Panel, BoxLayout.PAGE_AXIS));
		// The ButtonGroup keeps exactly one of 1 and 0 selected; 1 is the default here and again
		// after initDisplayFields.
		digitalRadio1 = new JRadioButton("1", true);
		digitalRadio0 = new JRadioButton("0");
		ButtonGroup rbGroup = new ButtonGroup();
		rbGroup.add(digitalRadio1);
		rbGroup.add(digitalRadio0);
		midCond2Panel.add(digitalRadio1);
		midCond2Panel.add(digitalRadio0);

		digitalPanel.add(digitalChannelBox);
		digitalPanel.add(midCond1Panel);
		digitalPanel.add(midCond2Panel);
		digitalPanel.setName("Digital");

		return digitalPanel;
	}

	/**
	 * 閾値定義エリア種別 シリアル作成<br>
	 * 
	 * @return 作成パネル
	 */
	private Component createSerialPanel() {
		List<VDRChannel> channelList = VDRChannelConverter.getSerialChannelList();

		JPanel serialPanel = new JPanel();
		serialPanel.setLayout(new BoxLayout(serialPanel, BoxLayout.PAGE_AXIS));
		// Rows are stacked top to bottom as channel, decoder library, separator, numeric condition
		// and letter condition; see the add calls near the end of this method.
		JPanel serialLinePanel1 = new JPanel(new FlowLayout(FlowLayout.LEFT));
		serialLinePanel1.add(new JLabel("Channel"));
		serialChannelBox = new JComboBox();

		serialLinePanel1.add(serialChannelBox);
		JPanel serialLinePanel2 = new JPanel(new FlowLayout(FlowLayout.LEFT));
		// Number mode starts selected, matching setSerialCondEditMode(1) applied by
		// initDisplayFields; the text-less buttons are labelled by the JLabel added before each.
		serialModeNumberButton = new JRadioButton("", true);
		serialCond1 = new JRealNumberField();
		serialOpe1Box = new JComboBox(assumption);
		serialCond2 = new JRealNumberField();
		serialOpe2Box = new JComboBox(assumption2); // 大小関係のみに制限
		serialCond1.setColumns(10);
		serialCond2.setColumns(10);
		serialLinePanel2.add(new JLabel("Number"));
		serialLinePanel2.add(serialModeNumberButton);
		serialLinePanel2.add(serialCond1);
		serialLinePanel2.add(serialOpe1Box);
		serialLinePanel2.add(new JLabel("Channel"));
		serialLinePanel2.add(serialOpe2Box);
		serialLinePanel2.add(serialCond2);

		JPanel serialLinePanel3 = new JPanel(new FlowLayout(FlowLayout.LEFT));
		// Letter mode compares only for equality, so this row has no operator box.
		serialModeStringButton = new JRadioButton("");
		serialCond3 = new JTextField();
		JLabel midCond3 = new JLabel("Equal");
		serialCond3.setColumns(10);
		serialLinePanel3.add(new JLabel("Letter"));
		serialLinePanel3.add(serialModeStringButton);
		serialLinePanel3.add(midCond3);
		serialLinePanel3.add(serialCond3);

		// Items keep list order, which setSelectedChannelPosition searches when loading a
		// condition.
		for (VDRChannel channelItem : channelList) {
			serialChannelBox.addItem(channelItem.getName());
		}

		// ModeSelection
		ButtonGroup modeGroup = new ButtonGroup();
		// Grouping makes the two mode buttons exclusive; the listeners below switch which inputs
		// are editable, and getInputAlertCondition reads the same buttons to set condMode.
		modeGroup.add(serialModeNumberButton);
		modeGroup.add(serialModeStringButton);

		// ラジオボタンアクションリスナ追加
		serialModeNumberButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				setSerialCondEditMode(1);
			}
		});

		serialModeStringButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				setSerialCondEditMode(2);
			}
		});

		// デコーダーライブラリーダイアログの呼び出し
		JPanel serialLinePanel4 = new JPanel(new FlowLayout(FlowLayout.LEFT));
		JButton libBtn = new JButton("Library");
		// Returns the shared library dialog, creating it on the first call; the sensor panel
		// receives the same object.
		libraryDialog = getLibraryDialog();
		libBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				// A null result leaves the current decoder text unchanged; otherwise the title
				// becomes the name the OK handler later looks up among the manager's decoders.
				Decoder serialDecoderData = libraryDialog.createDecoder();
				if (null != serialDecoderData) {
					String name = serialDecoderData.getTitle();
					serialDecoder.setText(name);
				}
			}
		});

		// The listener above reads this field only when clicked, so it is already assigned by
		// then. Disabled, so its text changes only through the Library button,
		// setSerialAlertCondition or initDisplayFields.
		serialDecoder = new JTextField();
		serialDecoder.setColumns(25);
		serialDecoder.setEnabled(false);
		serialLinePanel4.add(libBtn);
		serialLinePanel4.add(serialDecoder);

		serialPanel.add(serialLinePanel1);
		serialPanel.add(serialLinePanel4);
		serialPanel.add(new JSeparator());
		serialPanel.add(serialLinePanel2);
		serialPanel.add(serialLinePanel3);
		serialPanel.setName("Serial");
		return serialPanel;

	}

	/**
	 * シリアル用 入力条件 数値・文字切り替え処理
	 * 
	 * @param mode
	 *            1:数値モード/2:文字モード
	 */
	protected void setSerialCondEditMode(int mode) {
		// Mode 1 opens the numeric row and locks the letter field, mode 2 does the reverse, and
		// any other value changes nothing. Locking only blocks editing: getInputAlertCondition
		// still reads every field whatever the mode, so text left in a locked field is still read.
		if (mode == 1) {
			serialCond1.setEditable(true);
			serialOpe1Box.setEnabled(true);
			serialOpe2Box.setEnabled(true);
			serialCond2.setEditable(true);
			serialCond3.setEditable(false);
		} else if (mode == 2) {
			serialCond1.setEditable(false);
			serialOpe1Box.setEnabled(false);
			serialOpe2Box.setEnabled(false);
			serialCond2.setEditable(false);
			serialCond3.setEditable(true);
		}
	}

	/**
	 * 閾値定義エリア種別 センサ作成<br>
	 * 
	 * @return 作成パネル
	 */
	private Component createSensorPanel() {
		// Sensor panel mirrors the serial layout with its own fields; the same non-empty channel
		// list requirement applies for initDisplayFields.
		List<VDRChannel> channelList = VDRChannelConverter.getSensorChannelList();

		JPanel sensorPanel = new JPanel();
		sensorPanel.setLayout(new BoxLayout(sensorPanel, BoxLayout.PAGE_AXIS));
		JPanel sensorLinePanel1 = new JPanel(new FlowLayout(FlowLayout.LEFT));
		sensorLinePanel1.add(new JLabel("Channel"));
		sensorChannelBox = new JComboBox();

		sensorLinePanel1.add(sensorChannelBox);
		// Despite its name this row holds the sensor numeric controls: left value, ope1 box from
		// assumption, ope2 box from assumption2, right value.
		JPanel serialLinePanel2 = new JPanel(new FlowLayout(FlowLayout.LEFT));
		sensorModeNumberButton = new JRadioButton("", true);
		sensorCond1 = new JRealNumberField();
		sensorOpe1Box = new JComboBox(assumption);
		sensorCond2 = new JRealNumberField();
		sensorOpe2Box = new JComboBox(assumption2); // 大小関係のみに制限
		sensorCond1.setColumns(10);
		sensorCond2.setColumns(10);
		serialLinePanel2.add(new JLabel("Number"));
		serialLinePanel2.add(sensorModeNumberButton);
		serialLinePanel2.add(sensorCond1);
		serialLinePanel2.add(sensorOpe1Box);
		serialLinePanel2.add(new JLabel("Channel"));
		serialLinePanel2.add(sensorOpe2Box);
		serialLinePanel2.add(sensorCond2);

		JPanel sensorLinePanel3 = new JPanel(new FlowLayout(FlowLayout.LEFT));
		sensorModeStringButton = new JRadioButton("");
		sensorCond3 = new JTextField();
		JLabel midCond3 = new JLabel("Equal");
		sensorCond3.setColumns(10);

		sensorLinePanel3.add(new JLabel("Letter"));
		sensorLinePanel3.add(sensorModeStringButton);
		sensorLinePanel3.add(midCond3);
		sensorLinePanel3.add(sensorCond3);

		for (VDRChannel channelItem : channelList) {
			sensorChannelBox.addItem(channelItem.getName());
		}

		// ModeSelection
		ButtonGroup gButton = new ButtonGroup();
		gButton.add(sensorModeNumberButton);
		gButton.add(sensorModeStringButton);

		// ラジオボタンアクションリスナ追加
		sensorModeNumberButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				setSensorCondEditMode(1);
			}
		});

		sensorModeStringButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				setSensorCondEditMode(2);
			}
		});

		// デコーダーライブラリーダイアログの呼び出し
		JPanel sensorLinePanel4 = new JPanel(new FlowLayout(FlowLayout.LEFT));
		JButton libBSensor = new JButton("Library");
		// Same instance as the serial panel's, so both Library buttons open one dialog.
		libraryDialog = getLibraryDialog();
		libBSensor.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				Decoder sensorDecoderData = libraryDialog.createDecoder();
				if (null != sensorDecoderData) {
					String name = sensorDecoderData.getTitle();

					sensorDecoder.setText(name);
				}
			}
		});

		sensorDecoder = new JTextField();
		sensorDecoder.setColumns(25);
		// Disabled like the serial decoder field; only the Library button and the loading methods
		// write it.
		sensorDecoder.setEnabled(false);
		sensorLinePanel4.add(libBSensor);
		sensorLinePanel4.add(sensorDecoder);

		sensorPanel.add(sensorLinePanel1);
		sensorPanel.add(sensorLinePanel4);
		sensorPanel.add(new JSeparator());
		sensorPanel.add(serialLinePanel2);
		sensorPanel.add(sensorLinePanel3);
		// This name becomes the tab title through the first build in createDefinitionPanel.
		sensorPanel.setName("Sensor(LAN)");
		return sensorPanel;

	}

	/**
	 * センサ用 入力条件 数値・文字切り替え処理
	 * 
	 * @param mode
	 *            1:数値モード/2:文字モード
	 */
	protected void setSensorCondEditMode(int mode) {
		// Applies the serial mode rules to the sensor controls: 1 opens numbers, 2 opens the
		// letter field, and other values leave the state unchanged.
		if (mode == 1) {
			sensorCond1.setEditable(true);
			sensorOpe1Box.setEnabled(true);
			sensorOpe2Box.setEnabled(true);
			sensorCond2.setEditable(true);
			sensorCond3.setEditable(false);

		} else if (mode == 2) {
			sensorCond1.setEditable(false);
			sensorOpe1Box.setEnabled(false);
			sensorOpe2Box.setEnabled(false);
			sensorCond2.setEditable(false);
			sensorCond3.setEditable(true);
		}
	}

	/**
	 * ダイアログ ボタンパネル作成<br>
	 * 
	 * @return 作成パネル
	 */
	private Component createButtonPanel() {
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton okButton = new JButton("OK");
		JButton cancelButton = new JButton("Close");

		// OKボタン：ActionListenerを設定
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				// Throws ClassCastException unless the dialog was constructed with an
				// AlertDefinitionDialog owner.
				AlertDefinitionDialog parent = (AlertDefinitionDialog) AlertConditionDefinitionDialog.this.getOwner();
				boolean setResult = false;

				// 入力情報取得
				AbstractAlertCondition inputCond = getInputAlertCondition();
				// getInputAlertCondition returns null only when no tab index 0 to 3 is selected.
				// Double.valueOf inside it throws NumberFormatException for text it cannot parse,
				// and this handler does not catch it.
				if (inputCond == null) {
					LOGGER.warn("Acquisition of alert information went wrong.\uff1a getInputAlertCondition() is null");
					return;
				}

				// inputCondの種別に応じ、条理チェック処理を実施
				// The bounds are checked as the parent stores them: "==" or "!=" drops the right bound.
				parent.outputConditionString(inputCond);

				// On any failed check the handler shows an error dialog and returns, leaving this
				// dialog open with the input intact.
				switch (tabbedPane.getSelectedIndex()) {
					case 0: // アナログ種別ならば
						{
							AnalogAlertCondition cond = (AnalogAlertCondition) inputCond;
							// アナログ種別で、条件1と条件2のうち、左側数値が右側数値より小さくないと異常終了
							if (cond.getCond1() != null && cond.getCond2() != null) {
								// 10 and 20 pass, while 20 and 10, or 15 and 15, fail because the
								// left bound must be strictly smaller. A null bound, from blank
								// text or a blank operator, skips the check.
								if (cond.getCond1().doubleValue() >= cond.getCond2().doubleValue()) {
									JOptionPane.showMessageDialog(AlertConditionDefinitionDialog.this,
										"[OPERATION] Left number should be less than right number.", "",
										JOptionPane.ERROR_MESSAGE); // エラー形式のダイアログ
									return;
								}
							}
						}
						break;
					case 1: // デジタル種別
						break;
					case 2: // シリアル種別ならば
						// isDecoder becomes true when the decoder text matches no title. With
						// titles {"A","B"}, text "B" breaks at i=1 and stays false, while text "C"
						// reaches i=1 without a match and sets true. With no decoders the loop
						// never runs and the check passes.
						boolean isDecoder = false;
						Decoder[] tempDecoder = VDRSystem.getDecoderManager()
								.getDecoderModel().getDecoders();
						for (int i = 0; i < tempDecoder.length; i++) {
							if (serialDecoder
									.getText()
									.equals(
										tempDecoder[i].getTitle())) {
								break;
							} else if (i == tempDecoder.length - 1) {
								isDecoder = true;
							}
						}
						if (isDecoder == true) {
							JOptionPane.showMessageDialog(
								AlertConditionDefinitionDialog.this,
								"[OPERATION] Decoder unavailable.",
								"",
								JOptionPane.ERROR_MESSAGE); // エラー形式のダイアログ
							return;
						}
						// 数値モード時の入力規則チェック
						if (serialModeNumberButton.isSelected()) {
							{
								// Bounds are compared only in number mode; in letter mode the
								// numeric fields are not checked.
								SerialAlertCondition cond = (SerialAlertCondition) inputCond;
								// シリアル種別で、条件1と条件2のうち、left項がright項より小さくないと異常終了
								if (cond.getCond1() != null && cond.getCond2() != null) {
									if (cond.getCond1().doubleValue() >= cond.getCond2().doubleValue()) {
										JOptionPane.showMessageDialog(AlertConditionDefinitionDialog.this,
											"[OPERATION] Left number should be less than right number.",
											"",
											JOptionPane.ERROR_MESSAGE); // エラー形式のダイアログ
										return;
									}
								}
							}
						}
						break;
					case 3: // センサ種別ならば
						// Same title lookup as the serial case, against the sensor decoder text.
						boolean isDecoder2 = false;
						Decoder[] tempDecoder2 = VDRSystem.getDecoderManager()
								.getDecoderModel().getDecoders();
						for (int i = 0; i < tempDecoder2.length; i++) {
							if (sensorDecoder
									.getText()
									.equals((tempDecoder2[i]).getTitle())) {
								break;
							} else if (i == tempDecoder2.length - 1) {
								isDecoder2 = true;
							}
						}
						if (isDecoder2 == true) {
							JOptionPane.showMessageDialog(
								AlertConditionDefinitionDialog.this,
								"[OPERATION] Decoder unavailable.",
								"",
								JOptionPane.ERROR_MESSAGE); // エラー形式のダイアログ
							return;
						}
						// 数値モード時の入力規則チェック
						if (sensorModeNumberButton.isSelected()) {
							{
								// The same strict left-less-than-right rule as the other tabs,
								// applied only in number mode.
								SensorAlertCondition cond = (SensorAlertCondition) inputCond;
								// センサ種別で、条件1と条件2のうち、left項がright項より小さくないと異常終了
								if (cond.getCond1() != null && cond.getCond2() != null) {
									if (cond.getCond1().doubleValue() >= cond.getCond2().doubleValue()) {
										JOptionPane.showMessageDialog(AlertConditionDefinitionDialog.this,
											"[OPERATION] Left number should be less than right number.",
											"",
											JOptionPane.ERROR_MESSAGE); // エラー形式のダイアログ
										return;
									}

								}
							}
						}
						break;
				}
				// 発生またはリカバリ情報チェック
				if (1 == inputCond.getAlertType()) {
					// The type comes from conditionType through getInputAlertCondition. 1 goes to
					// the owner's occurrence setter and 2 to its recovery setter. Any other value,
					// including the default -1, leaves setResult false and leads to the error
					// dialog below.
					setResult = parent.setModifiedOccurrenceCondition(inputCond);// 発生用
				} else if (2 == inputCond.getAlertType()) {
					setResult = parent.setModifiedRecoverCondition(inputCond);// リカバリ用
				} else {
					LOGGER.warn("Unknown Alert Condition Type!!" + inputCond.getAlertType());
				}
				// A false result from the owner keeps the dialog open and shows an error.
				if (false == setResult) { // メモリ上積載処理の結果が失敗時
					JOptionPane.showMessageDialog(
						AlertConditionDefinitionDialog.this,
						"[OPERATION] Define alert condition.",
						"",
						JOptionPane.ERROR_MESSAGE); // エラー形式のダイアログ
					return;
				}
				// 成功時
				AlertConditionDefinitionDialog.this.setVisible(false);
			}
		});

		// CLOSEボタン：ActionListenerを設定
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				// Only hides the dialog and sends nothing to the owner. Fields keep their values
				// until the next setAlertCondition clears them.
				AlertConditionDefinitionDialog.this.setVisible(false);
			}
		});

		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);

		return buttonPanel;
	}

	/**
	 * 編集エリアへ選択中アラートの閾値設定情報をセットする
	 * 
	 * @param condition
	 *            選択アラートの閾値情報
	 */
	public void setAlertCondition(AbstractAlertCondition condition) {
		orgCondition = condition;
		// Clearing first means values from an earlier condition never linger in the other tabs.
		initDisplayFields();// 表示欄を一旦ブランクにする

		if (null == orgCondition) {

			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("AlertCondition is null.");
			}

			// A null condition opens a blank analog tab for a new definition.
			tabbedPane.setSelectedIndex(0); // 画面表示種別をAnalogにする
			return;
		}

		// The order of these instanceof tests decides the tab when a condition matches more than
		// one class; Sensor is tested ahead of Serial.
		if (orgCondition instanceof SensorAlertCondition) { // センサ情報の場合
			setSensorAlertCondition((SensorAlertCondition) orgCondition);
		} else if (orgCondition instanceof SerialAlertCondition) { // シリアル情報の場合
			setSerialAlertCondition((SerialAlertCondition) orgCondition);
		} else if (orgCondition instanceof AnalogAlertCondition) { // アナログ情報の場合
			setAnalogAlertCondition((AnalogAlertCondition) orgCondition);
		} else if (orgCondition instanceof DigitalAlertCondition) { // デジタル情報の場合
			setDigitalAlertCondition((DigitalAlertCondition) orgCondition);
		} else {
			LOGGER.warn("[internal] unknown extends Class! -> " + orgCondition.getChannel().getName());
		}
	}

	/**
	 * 表示欄情報初期化
	 */
	private void initDisplayFields() {
		// Resets every tab, not just the one about to be shown. Texts are blanked, operators go to
		// the blank entry 0, channels go to their first item, digital goes to 1, and serial and
		// sensor go to number mode.
		analogCond1.setText("");// 表示欄をブランクにする
		analogCond2.setText("");
		analogOpe1Box.setSelectedIndex(0);
		analogOpe2Box.setSelectedIndex(0);
		serialDecoder.setText("");
		serialCond1.setText("");
		serialCond2.setText("");
		serialCond3.setText("");
		serialOpe1Box.setSelectedIndex(0);
		serialOpe2Box.setSelectedIndex(0);
		sensorDecoder.setText("");
		sensorCond1.setText("");
		sensorCond2.setText("");
		sensorCond3.setText("");
		sensorOpe1Box.setSelectedIndex(0);
		sensorOpe2Box.setSelectedIndex(0);
		// setSelectedIndex(0) throws IllegalArgumentException on a combo box with no items, so
		// each channel list must be non-empty.
		analogChannelBox.setSelectedIndex(0);
		digitalChannelBox.setSelectedIndex(0);
		serialChannelBox.setSelectedIndex(0);
		sensorChannelBox.setSelectedIndex(0);

		digitalRadio1.setSelected(true); // デジタル用のデフォルトボタンをONにセットする

		serialModeNumberButton.setSelected(true);// デフォルトで数値モード
		// Selecting a radio button in code fires no ActionEvent, so the edit mode is applied
		// directly here.
		setSerialCondEditMode(1);

		sensorModeNumberButton.setSelected(true);// デフォルトで数値モード
		setSensorCondEditMode(1);

	}

	/**
	 * アナログ種別編集エリアへ選択中アラートの閾値設定情報をセットする
	 * 
	 * @param condition
	 *            選択アラートの閾値情報
	 */
	private void setAnalogAlertCondition(AnalogAlertCondition condition) {
		tabbedPane.setSelectedIndex(0); // 画面表示種別をAnalogにする
		// A null bound leaves the field blank from initDisplayFields.
		if (null != condition.getCond1()) {
			analogCond1.setText(condition.getCond1().toString());
		}
		if (null != condition.getCond2()) {
			analogCond2.setText(condition.getCond2().toString());
		}
		// Stored operator indexes select entries directly. ope1 must be 0 to 4 and ope2 0 to 2, or
		// setSelectedIndex throws IllegalArgumentException.
		analogOpe1Box.setSelectedIndex(condition.getOpe1());
		analogOpe2Box.setSelectedIndex(condition.getOpe2());

		// An unknown channel name falls back to the first item.
		setSelectedChannelPosition(analogChannelBox, condition.getChannel().getName());

	}

	/**
	 * デジタル種別編集エリアへ選択中アラートの閾値設定情報をセットする
	 * 
	 * @param condition
	 *            選択アラートの閾値設定情報
	 */
	private void setDigitalAlertCondition(DigitalAlertCondition condition) {
		tabbedPane.setSelectedIndex(1); // 画面表示種別をDIGITALにする
		// Only 0 selects the 0 button; any other stored value shows 1.
		if (0 == condition.getCond1()) {
			// 0の状態のラジオボタンをON＝＞OK
			digitalRadio0.setSelected(true);
		} else {
			// 1の状態のラジオボタンをON＝＞OK
			digitalRadio1.setSelected(true);
		}

		setSelectedChannelPosition(digitalChannelBox, condition.getChannel().getName());
	}

	/**
	 * シリアル種別編集エリアへ選択中アラートの閾値設定情報をセットする
	 * 
	 * @param condition
	 *            選択アラートの閾値設定情報
	 */
	private void setSerialAlertCondition(SerialAlertCondition condition) {
		tabbedPane.setSelectedIndex(2); // 画面表示種別をSERIALにする

		// A mode other than 1 or 2 keeps the number mode left by initDisplayFields.
		if (1 == condition.getCondMode()) { // 数値モードの場合
			serialModeNumberButton.setSelected(true);
			setSerialCondEditMode(1);
		} else if (2 == condition.getCondMode()) { // 文字モードの場合
			serialModeStringButton.setSelected(true);
			setSerialCondEditMode(2);
		}

		if (null != condition.getCond1()) {
			serialCond1.setText(condition.getCond1().toString());
		} else {
			serialCond1.setText("");
		}
		if (null != condition.getCond2()) {
			serialCond2.setText(condition.getCond2().toString());
		} else {
			serialCond2.setText("");
		}
		if (null != condition.getCond3()) {
			serialCond3.setText(condition.getCond3());
		} else {
			serialCond3.setText("");
		}
		// The stored decoder name is shown as is. If no library decoder has that title, the OK
		// check rejects it until one is chosen through Library.
		if (null != condition.getDecoder()) {
			serialDecoder.setText(condition.getDecoder());
		} else {
			serialDecoder.setText("");
		}
		// The same operator index ranges as the analog tab apply here.
		serialOpe1Box.setSelectedIndex(condition.getOpe1());
		serialOpe2Box.setSelectedIndex(condition.getOpe2());

		setSelectedChannelPosition(serialChannelBox, condition.getChannel().getName());
	}

	/**
	 * センサ種別編集エリアへ選択中アラートの閾値設定情報をセットする
	 * 
	 * @param condition
	 *            選択アラートの閾値設定情報
	 */
	private void setSensorAlertCondition(SensorAlertCondition condition) {
		tabbedPane.setSelectedIndex(3); // 画面表示種別をSENSORにする
		// A mode other than 1 or 2 keeps the number mode left by initDisplayFields.
		if (1 == condition.getCondMode()) { // 数値モードの場合
			sensorModeNumberButton.setSelected(true);
			setSensorCondEditMode(1);
		} else if (2 == condition.getCondMode()) { // 文字モードの場合
			sensorModeStringButton.setSelected(true);
			setSensorCondEditMode(2);
		}

		if (null != condition.getCond1()) {
			sensorCond1.setText(condition.getCond1().toString());
		} else {
			sensorCond1.setText("");
		}
		if (null != condition.getCond2()) {
			sensorCond2.setText(condition.getCond2().toString());
		} else {
			sensorCond2.setText("");
		}
		if (null != condition.getCond3()) {
			sensorCond3.setText(condition.getCond3());
		} else {
			sensorCond3.setText("");
		}
		if (null != condition.getDecoder()) {
			sensorDecoder.setText(condition.getDecoder());
		} else {
			sensorDecoder.setText("");
		}
		sensorOpe1Box.setSelectedIndex(condition.getOpe1());
		sensorOpe2Box.setSelectedIndex(condition.getOpe2());

		setSelectedChannelPosition(sensorChannelBox, condition.getChannel().getName());

	}

	/**
	 * コンボボックス上で指定チャネル名の項目を選択する
	 * 
	 * @param channelBox
	 *            コンボボックス
	 * @param channelName
	 *            チャネル情報
	 */
	private void setSelectedChannelPosition(JComboBox channelBox, String channelName) {
		// Leaves the selection unchanged for a null box, an empty box or a null name.
		if (null == channelBox || 0 == channelBox.getItemCount() || null == channelName) {
			return;
		}

		// コンボボックスからitemを取得
		for (int i = 0; i < channelBox.getItemCount(); i++) {
			// Items are the String channel names added by the panel builders, and the first exact
			// match wins. With items {"CH1","CH2"}, "CH2" selects 1 and "CH9" falls through to 0.
			if (((String) channelBox.getItemAt(i)).equals(channelName)) {
				channelBox.setSelectedIndex(i);
				return;
			}
		}

		channelBox.setSelectedIndex(0); // 未知の項目だった場合は先頭を選択
	}

	/**
	 * 編集エリアの入力情報からアラート閾値情報を生成する
	 * 
	 * @return 入力情報から生成したアラート閾値情報
	 */
	public AbstractAlertCondition getInputAlertCondition() {
		// Builds a fresh condition from the selected tab only. Other tabs' fields are ignored.
		AbstractAlertCondition resultCond = null;
		if (0 == tabbedPane.getSelectedIndex()) { // アナログが選択されていた場合
			resultCond = new AnalogAlertCondition();
			// The selected name is passed as both the first and third VDRChannel arguments. The
			// second argument is fixed per tab: 1 analog, 2 digital, 4 serial and 14 sensor.
			String count = (String) analogChannelBox.getSelectedItem();
			resultCond.setChannel(new VDRChannel(
				count, 1, count));

			// A bound is stored only when its text is non-empty and its operator is not the blank
			// entry, so "5" with a blank operator leaves cond1 null. Operator indexes are stored
			// even when the value is skipped.
			if (0 != analogCond1.getText().length() && 0 != analogOpe1Box.getSelectedIndex()) {
				((AnalogAlertCondition) resultCond).setCond1(Double.valueOf(analogCond1.getText()));
			}

			if (0 != analogCond2.getText().length() && 0 != analogOpe2Box.getSelectedIndex()) {
				((AnalogAlertCondition) resultCond).setCond2(Double.valueOf(analogCond2.getText()));
			}
			((AnalogAlertCondition) resultCond).setOpe1(analogOpe1Box.getSelectedIndex());
			((AnalogAlertCondition) resultCond).setOpe2(analogOpe2Box.getSelectedIndex());
		} else if (1 == tabbedPane.getSelectedIndex()) { // デジタルが選択されていた場合
			resultCond = new DigitalAlertCondition();
			String count = (String) digitalChannelBox.getSelectedItem();
			resultCond.setChannel(new VDRChannel(
				count, 2, count));

			// The ButtonGroup keeps one radio selected, so cond1 ends as 0 or 1.
			if (digitalRadio0.isSelected()) {
				((DigitalAlertCondition) resultCond).setCond1(0);
			}
			if (digitalRadio1.isSelected()) {
				((DigitalAlertCondition) resultCond).setCond1(1);
			}
		} else if (2 == tabbedPane.getSelectedIndex()) { // シリアルが選択されていた場合

			resultCond = new SerialAlertCondition();
			// Mode 1 is number and 2 is letter, matching what setSerialAlertCondition reads back.
			if (serialModeNumberButton.isSelected()) { // 数値モードの場合
				((SerialAlertCondition) resultCond).setCondMode(1);
			} else { // 文字モードの場合
				((SerialAlertCondition) resultCond).setCondMode(2);
			}

			String count = (String) serialChannelBox.getSelectedItem();
			resultCond.setChannel(new VDRChannel(
				count, 4, count));

			// Bounds follow the analog rule, while cond3, both operator indexes and the decoder
			// text are stored whatever the mode.
			if (0 != serialCond1.getText().length() && 0 != serialOpe1Box.getSelectedIndex()) {
				((SerialAlertCondition) resultCond).setCond1(Double.valueOf(serialCond1.getText()));
			}

			if (0 != serialCond2.getText().length() && 0 != serialOpe2Box.getSelectedIndex()) {
				((SerialAlertCondition) resultCond).setCond2(Double.valueOf(serialCond2.getText()));
			}

			((SerialAlertCondition) resultCond).setCond3(serialCond3.getText());

			((SerialAlertCondition) resultCond).setOpe1(serialOpe1Box.getSelectedIndex());
			((SerialAlertCondition) resultCond).setOpe2(serialOpe2Box.getSelectedIndex());
			((SerialAlertCondition) resultCond).setDecoder(serialDecoder.getText());

		} else if (3 == tabbedPane.getSelectedIndex()) { // センサが選択されていた場合

			resultCond = new SensorAlertCondition();
			// Mode 1 is number and 2 is letter, matching what setSensorAlertCondition reads back.
			if (sensorModeNumberButton.isSelected()) { // 数値モードの場合
				((SensorAlertCondition) resultCond).setCondMode(1);
			} else { // 文字モードの場合
				((SensorAlertCondition) resultCond).setCondMode(2);
			}

			String count = (String) sensorChannelBox.getSelectedItem();

			resultCond.setChannel(new VDRChannel(
				count, 14, count));

			if (0 != sensorCond1.getText().length() && 0 != sensorOpe1Box.getSelectedIndex()) {
				((SensorAlertCondition) resultCond).setCond1(Double.valueOf(sensorCond1.getText()));
			}

			if (0 != sensorCond2.getText().length() && 0 != sensorOpe2Box.getSelectedIndex()) {
				((SensorAlertCondition) resultCond).setCond2(Double.valueOf(sensorCond2.getText()));
			}

			((SensorAlertCondition) resultCond).setCond3(sensorCond3.getText());

			((SensorAlertCondition) resultCond).setOpe1(sensorOpe1Box.getSelectedIndex());
			((SensorAlertCondition) resultCond).setOpe2(sensorOpe2Box.getSelectedIndex());
			((SensorAlertCondition) resultCond).setDecoder(sensorDecoder.getText());

		}

		if (null != resultCond) { // 生成できた場合
			// This is -1 unless setConditionType was called first.
			resultCond.setAlertType(getConditionType()); // アラート種別を発生情報/リカバリ情報を設定
		}

		return resultCond;
	}

	/**
	 * 対象のアラートに対し、発生/回復情報を示す番号
	 * 
	 * @param type
	 *            1:発生/2:回復
	 */
	public void setConditionType(int type) {
		// Must be called before OK is pressed; the value is copied into each condition built from
		// the fields.
		this.conditionType = type;
	}

	/**
	 * @return conditionType を戻します。
	 */
	public int getConditionType() {
		return conditionType;
	}

	/**
	 * デコーダーライブラリーダイアログ取得 serial ⇔sensor 共用ダイアログ
	 * 
	 * @return デコーダーライブラリーダイアログ
	 */
	public DecoderLibraryDialog getLibraryDialog() {
		// Creates one DecoderLibraryDialog owned by this dialog from the system decoder manager on
		// the first call; later calls return the same instance.
		if (null == libraryDialog) {
			// デコーダ情報を保持するマネージャー取得
			VDRDecoderManager manager = VDRSystem.getDecoderManager();
			libraryDialog = new DecoderLibraryDialog(manager, this);
		}

		return libraryDialog;
	}

}
