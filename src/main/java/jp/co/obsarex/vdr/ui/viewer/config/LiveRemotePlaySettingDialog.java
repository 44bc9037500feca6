/*
 * Shows a modal dialog for editing one live remote play rule (a LiveRemoteSettingRule) and for
 * keeping a table of saved rules. The rule covers the name, the serial, sensor and AMS channels
 * (chosen in a sub-dialog), analog and digital delivery, audio channels, image streams with a
 * compression rate, and the buffering period. The settingRule field is the working copy. The
 * constructor loads the saved active rule into it, hands it to VDRSystem and fills the table. Each
 * time the dialog is shown, settingRule and the widgets are reloaded from VDRSystem's active rule.
 * Apply validates the widgets, writes them into settingRule, publishes and saves it. Cancel or
 * closing the window copies the active rule back. Add, Delete and Import each rewrite the saved
 * table list.
 */
package jp.co.obsarex.vdr.ui.viewer.config;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.conf.Category;
import jp.co.obsarex.vdr.conf.ChannelContext;
import jp.co.obsarex.vdr.conf.VDRConstants;
import jp.co.obsarex.vdr.controller.SourceConnectionListener;
import jp.co.obsarex.vdr.source.LiveRemoteSettingRule;
import jp.co.obsarex.vdr.source.VDRDataSource;
import jp.co.obsarex.vdr.ui.GUIParts;
import jp.co.obsarex.vdr.ui.common.CharacterLimitField;
import jp.co.obsarex.vdr.ui.common.JNumberField;
import jp.co.obsarex.vdr.ui.common.VDRTable;
import jp.co.obsarex.vdr.ui.viewer.VDRViewer;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * ライブ遠隔再生設定UI.
 */
public class LiveRemotePlaySettingDialog extends JDialog {

	/**
	 * シリアル番号
	 */
	private static final long serialVersionUID = -3981372911257485452L;

	/**
	 * ロガー用オブジェクト
	 */
	private static final Logger LOGGER = Logger.getLogger(LiveRemotePlaySettingDialog.class);

	/**
	 * ビューア
	 */
	private final VDRViewer viewer;

	/**
	 * テーブルモデル
	 */
	private final LiveRemotePlaySettingTableModel model = new LiveRemotePlaySettingTableModel();

	/**
	 * Created lazily by getSerialSelectDialog and then reused, so its widget state lasts across
	 * openings; both reflect methods route the serial part of a rule through it.
	 */
	@SuppressWarnings("javadoc")
	private SensorChannelSelectDialog sensorChannelSelectDialog = null;

	/**
	 * Created lazily by getLiveRemotePlayAddSettingDialog; the reflect methods use it to read and
	 * write the rest of a rule, and the Additional Setting button shows it.
	 */
	@SuppressWarnings("javadoc")
	private LiveRemotePlayAddSettingDialog addSettingDialog = null;

	/**
	 * ファイル選択ダイアログ
	 */
	private final JFileChooser fileChooser = new JFileChooser();

	/**
	 * デフォルトのテキストサイズ
	 */
	private static final int DEFAULT_TEXT_SIZE = 255;

	/**
	 * テキストフィールド
	 */
	private final CharacterLimitField nameText = new CharacterLimitField(DEFAULT_TEXT_SIZE);
	
	/**
	 * Read-only summary of the selected serial, sensor and AMS channels, one line per group,
	 * rebuilt by reflectSensorDataToTextArea.
	 */
	@SuppressWarnings("javadoc")
	private final JTextArea textArea = new JTextArea();

	/**
	 * Name at index i is listed in the summary when bit i of the rule's serial delivery BitSet is
	 * set.
	 */
	@SuppressWarnings("javadoc")
	private static final String[] SERIAL_CH = VDRConstants.LIVE_REMOTE_SETTING_SERIAL_CH;

	/**
	 * Name at index i is listed in the summary when bit i of the rule's sensor delivery BitSet is
	 * set.
	 */
	@SuppressWarnings("javadoc")
	private static final String[] SENSOR_CH = VDRConstants.LIVE_REMOTE_SETTING_SENSOR_CH;

	/**
	 * Name at index i is listed in the summary when bit i of the rule's AMS delivery BitSet is
	 * set.
	 */
	@SuppressWarnings("javadoc")
	private static final String[] AMS_CH = VDRConstants.LIVE_REMOTE_SETTING_AMS_CH;

	/**
	 * アナログチャンネルチェックボックス
	 */
	private final JCheckBox analogCheck = new JCheckBox("Analog");

	/**
	 * デジタルチャンネルチェックボックス
	 */
	private final JCheckBox digitalCheck = new JCheckBox("Digital");

	/**
	 * Index i matches audioCheck[i] and bit i of the rule's audio delivery BitSet; entries from
	 * index 1 on also carry a mic/equipment label.
	 */
	@SuppressWarnings("javadoc")
	private static final String[] AUDIO_STREAMS = VDRConstants.AUDIO_STREAM_NAMES;

	/**
	 * オーディオチェンネルチェックボックス
	 */
	private final JCheckBox[] audioCheck = new JCheckBox[AUDIO_STREAMS.length];
	
	/**
	 * ナビマイク音声機器名称
	 */
	private String defaultMicEquipment = "(/)";
	
	/**
	 * ナビマイク音声機器名称の最大文字数
	 */
	private static final int MIC_EQUIPMENT_LENGTH = 30;

	/**
	 * Each entry gets one checkbox and one compression combo; IMAGE_STREAM_NO maps the same index
	 * to the stream number stored in the rule.
	 */
	@SuppressWarnings("javadoc")
	private static final String[] IMAGE_STREAM = VDRConstants.STREAM_NAMES;

	/**
	 * Matches COMMPRESSION_RATE index for index, so a combo's selected index selects the rate
	 * value that is stored.
	 */
	@SuppressWarnings("javadoc")
	private static final String[] COMMPRESSION_RATE_LABEL = {"25%", "50%", "100%"}; 

	/**
	 * A stream whose stored rate is found in this array shows as checked with that rate's combo
	 * entry; any other rate shows it unchecked.
	 */
	@SuppressWarnings("javadoc")
	private static final int[] COMMPRESSION_RATE = LiveRemoteSettingRule.COMMPRESSION_RATE;

	/**
	 * イメージチャンネルチェックボックス
	 */
	private final JCheckBox[] imageCheck = new JCheckBox[IMAGE_STREAM.length];

	/**
	 * 圧縮率コンボボックス
	 */
	private final JComboBox[] imageCombo = new JComboBox[IMAGE_STREAM.length];
	
	/**
	 * ストリーム番号
	 */
	private static final int[] IMAGE_STREAM_NO = LiveRemoteSettingRule.IMAGE_STREAM_NO;

	/**
	 * バッファリング期間テキストフィールド
	 */
	private final JNumberField bufferPeriodText = new JNumberField();
	
	/**
	 * Empty parentheses used as the initial image label suffix and as the mic/equipment label when
	 * no imported config supplies names.
	 */
	private final String defaultResolutionLabel = "()";

	/**
	 * 最大バッファリング期間
	 */
	private static final int MAX_BUFFERING_PERIOD = 20;

	/**
	 * 最小バッファリング期間
	 */
	private static final int MIN_BUFFERING_PERIOD = 5;

	/**
	 * ライブ遠隔再生情報テーブル
	 */
	private VDRTable settingTable;

	/**
	 * ライブ遠隔再生情報
	 */
	private final LiveRemoteSettingRule settingRule = new LiveRemoteSettingRule();

	/**
	 * テーブルサイズ
	 */
	private static final int TABLE_MAX_SIZE = 128;

	/**
	 * ファイルフィルター
	 */
	private final static FileFilter FILE_FILTER = new FileNameExtensionFilter("setting file (*.gz)", "gz");

	/**
	 * 拡張子(gz)
	 */
	private static final String FILE_FILTER_STRING = ".gz";

	/**
	 * 削除確認メッセージ
	 */
	private static final String MESSAGE_DELETE_CONFIRM = "[Operation] Does selected setting delete?";

	/**
	 * コンストラクタ.
	 *
	 * @param viewer ビューア
	 */
	public LiveRemotePlaySettingDialog(VDRViewer viewer) {

		// Modal, so setVisible(true) blocks its caller until the dialog is hidden by Apply,
		// Cancel, the window close or a disconnect.
		super(viewer, true);

		// オーディオストリームのチェックボックス設定
		for (int i = 0; i < AUDIO_STREAMS.length; i++) {

			// Channel 0 gets no equipment suffix; the other channels show "(/)" until
			// updateMicEquipment replaces it.
			if (i == 0) {
				audioCheck[i] = new JCheckBox(AUDIO_STREAMS[i]);
			} else {
				audioCheck[i] = new JCheckBox(AUDIO_STREAMS[i] + " " + defaultMicEquipment);
			}
		}

		// イメージストリームのチェックボックス、コンボボックス設定
		for (int i = 0; i < IMAGE_STREAM.length; i++) {
			// Each label reads the stream name plus "()" until setImageResolutionLabel fills in a
			// resolution.
			imageCheck[i] = new JCheckBox(IMAGE_STREAM[i] + defaultResolutionLabel);
			imageCombo[i] = new JComboBox(COMMPRESSION_RATE_LABEL);
			// Index 1 is the "50%" entry, the default until a rule is shown.
			imageCombo[i].setSelectedIndex(1);
		}

		this.viewer = viewer;

		// コンポーネントイベント
		addComponentListener(new ComponentAdapter() {

			// Runs on every showing, so edits left unapplied when the dialog was last hidden are
			// replaced by the active rule from VDRSystem.
			@Override
			public void componentShown(ComponentEvent arg0) {

				LOGGER.info("LiveRemotePlaySettingDialog is open.");

				// ライブ遠隔再生設定を取得
				LiveRemoteSettingRule tmpSettingRule = VDRSystem.getLiveRemoteSettingRule();

				// If no active rule exists, a copy of the current working rule is registered, so
				// the copy below always has a source.
				if (tmpSettingRule == null) {

					LOGGER.info("LiveRemoteSettingRule is null;");

					tmpSettingRule = new LiveRemoteSettingRule();
					tmpSettingRule.copy(settingRule);
					VDRSystem.setLiveRemoteSettingRule(tmpSettingRule);
				}

				// The working copy and then the widgets take the active rule's values; the widgets
				// are filled only here and by the Set button.
				settingRule.copy(tmpSettingRule);

				reflectSettingToDisplay(settingRule);

				repaint();
			}
		});

		// コンフィグデータ監視
		VDRSystem.getConfigManager().addObserver(new Observer() {

			// Any config manager change refreshes the audio checkbox labels from the channel
			// config.
			@Override
			public void update(Observable o, Object arg) {
				updateMicEquipment();
			}
		});
		
		// データーソース接続、切断監視
		SourceConnectionListener sourceConnectorListener = new SourceConnectionListener() {

			@Override
			public void connected(VDRDataSource dataSource) {
			}

			// On disconnect, each image label is reset to the stream name plus "()", the mic
			// labels are rebuilt and the dialog is hidden.
			@Override
			public void disconnected(VDRDataSource dataSource) {

				// 映像解像度を初期化
				String[] label = new String[VDRConstants.STREAM_NAMES.length];
				Arrays.fill(label, "");

				setImageResolutionLabel(label);

				// ナビマイク音声機器名称を更新
				updateMicEquipment();

				//　画面を隠す
				setVisible(false);
			}
		};

		// データーソース接続、切断監視を設定
		VDRSystem.getSourceConnector().addConnectionListener(sourceConnectorListener);

		// 設定データ取得
		List<LiveRemoteSettingRule> list = null;

		// The active rule is read once at construction; if loading fails or returns null,
		// settingRule keeps its defaults.
		try {

			// ライブ遠隔再生設定データをロード
			list = LiveRemoteSettingRuleMangeger.getInstance().loadSettingData();

		} catch (FileNotFoundException e) {

			LOGGER.error("Failed to load file.", e);

		} catch (IOException e) {

			LOGGER.error("Failed to load file.", e);
		}

		if (list == null) {

			LOGGER.info("LiveRemoteSettingRule is null;");

		} else {

			LOGGER.info("LiveRemoteSettingRule exist");

			// ロード設定取得
			LiveRemoteSettingRule tmpSettingRule = list.get(0);

			// インスタンス変数にロード設定をコピー
			settingRule.copy(tmpSettingRule);
		}

		// データ取得クラスに設定を設定
		VDRSystem.setLiveRemoteSettingRule(settingRule);

		// The table comes from a separate saved list (loadSettingDataList), not from the active
		// rule.
		loadTableList();

		// Builds the widgets; they get their values only when the dialog is shown, through
		// componentShown.
		initialize();
	}

	/**
	 * 初期化処理.
	 */
	private void initialize() {

		setTitle("Play Setting");

		// 閉じる
		setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		// With the default close action disabled, closing the window goes through notifyCanceled,
		// the same path as Cancel, so the working rule is restored before hiding.
		addWindowListener(new WindowAdapter() {

			@Override
			public void windowClosing(WindowEvent arg0) {
				notifyCanceled();
			}
		});

		// ファイル選択ダイアログ設定
		fileChooser.setAcceptAllFileFilterUsed(false);
		fileChooser.setFileFilter(FILE_FILTER);

		// リサイズ不可
		setResizable(false);

		setContentPane(createContentPanel());

		// The size comes from the 550x650 scroll pane plus the bottom button row; the dialog is
		// not resizable.
		pack();
	}

	/**
	 * コンテントペイン生成.
	 *
	 * @return コンテントペイン
	 */
	private JPanel createContentPanel() {

		// 設定項目パネル
		JPanel panel1 = new JPanel();
		// Sections are stacked top to bottom in this order; panel2 below holds the table and its
		// buttons.
		panel1.setLayout(new BoxLayout(panel1, BoxLayout.Y_AXIS));
		panel1.add(createNamePanel());
		panel1.add(createSelectSensorPanel());
		panel1.add(createDigitalAnalogSelectPanel());
		panel1.add(createAudioChannelSelectPanel());
		panel1.add(createImageChanelSelectPanel());
		panel1.add(createBufferingPeriodPanel());

		JPanel panel2 = new JPanel();
		panel2.setLayout(new BoxLayout(panel2, BoxLayout.Y_AXIS));
		panel2.add(createSettingButtonPanel());
		panel2.add(createTablePanel());

		// 設定項目パネルとテーブルパネルをまとめたパネル
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		panel.add(panel1);
		panel.add(panel2);

		// パネルをスクロールペインに配置
		JScrollPane scrollPane = new JScrollPane(panel);
		// Fixed viewport size; scroll bars appear when the settings and table together exceed it.
		scrollPane.setPreferredSize(new Dimension(550, 650));
		scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

		JPanel jPanel = new JPanel(new BorderLayout());
		jPanel.add(scrollPane, BorderLayout.CENTER);
		jPanel.add(createBottomButtonPanel(), BorderLayout.SOUTH);

		return jPanel;
	}

	/**
	 * 共通パネル生成.
	 *
	 * @param titleString タイトル
	 * @return 共通パネル
	 */
	private JPanel createCommonPanel(String titleString) {

		// Titled, vertically stacked container shared by the settings sections.
		JPanel panel = new JPanel();

		panel.setBorder(new TitledBorder(titleString));
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

		return panel;
	}

	/**
	 * GridBagConstraint生成
	 * @return GridBagConstraints
	 */
	private GridBagConstraints createGridBagConstraints() {
		
		// gridx RELATIVE puts each component to the right of the previous one in the same row;
		// callers increment gridy to begin a new row. Every cell is left-inset by 20 pixels.
		GridBagConstraints cons = new GridBagConstraints();

		cons.fill = GridBagConstraints.NONE;
		cons.anchor = GridBagConstraints.WEST;
		cons.gridx = GridBagConstraints.RELATIVE;
		cons.gridy = 0;
		cons.insets = new Insets(0, 20, 0, 0);
		cons.gridwidth = 1;
		cons.gridheight = 1;
		cons.weightx = 1.0;
		cons.weighty = 1.0;
		
		return cons;
	}

	/**
	 * 名前パネル生成.
	 *
	 * @return 名前パネル
	 */
	private JPanel createNamePanel() {

		JPanel textFieldPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		nameText.setColumns(30);
		textFieldPanel.add(nameText);

		// ラベルテキストパネル生成
		JPanel textPanel = createCommonPanel("Name");
		// Replaces the etched titled border set by createCommonPanel with an empty one, so the
		// name section keeps its title with no frame.
		textPanel.setBorder(new TitledBorder(new EmptyBorder(0, 0, 0, 0), "Name"));
		textPanel.add(textFieldPanel);

		return textPanel;
	}

	/**
	 * シリアル選択ダイアログを取得.
	 * 
	 * @return シリアル選択ダイアログ
	 */
	private SensorChannelSelectDialog getSerialSelectDialog() {
		
		// Built on first use and kept, because reflectSettingToDisplay and reflectSettingTolData
		// need it even if it was never shown.
		if (null == sensorChannelSelectDialog) {
			sensorChannelSelectDialog = new SensorChannelSelectDialog(LiveRemotePlaySettingDialog.this);
		}
		
		return sensorChannelSelectDialog;
	}

	/**
	 * LiveRemotePlayAddSettingDialogを取得.
	 * 
	 * @return LiveRemotePlayAddSetting設定ダイアログ
	 */
	private LiveRemotePlayAddSettingDialog getLiveRemotePlayAddSettingDialog() {
		
		if (null == addSettingDialog) {
			addSettingDialog = new LiveRemotePlayAddSettingDialog(LiveRemotePlaySettingDialog.this);
		}
		
		return addSettingDialog;
	}

	/**
	 * 選択センサーパネル
	 *
	 * @return 選択センサーパネル
	 */
	private JPanel createSelectSensorPanel() {

		FlowLayout layout = new FlowLayout(FlowLayout.LEFT);

		// ボタンパネル
		JPanel buttonPanel = new JPanel(layout);
		
		// Declared final so the listener can place the sub-dialog relative to this button.
		final JButton buton = new JButton("Sensor Channel Select");

		buton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent event) {

				LOGGER.info("[Sensor Channel Select] button pressed.");

				SensorChannelSelectDialog sensorChannelSelectDialog = getSerialSelectDialog();
				sensorChannelSelectDialog.setLocationRelativeTo(buton);
				sensorChannelSelectDialog.setVisible(true);
			}
		});

		buttonPanel.add(buton);

		// テキストパネル
		JPanel textPanel = new JPanel(layout);

		// Fixed 350x50 area with word wrap; only program code changes its text.
		textArea.setPreferredSize(new Dimension(350, 50));
		textArea.setEditable(false);
		textArea.setWrapStyleWord(true);
		textArea.setLineWrap(true);
		textArea.setEditable(false);
		textArea.setBorder(new EtchedBorder(EtchedBorder.RAISED));
		textPanel.add(textArea);

		// ラベルテキストパネル生成
		JPanel textLabelPanel = createCommonPanel("Sensor Channel Setting");
		textLabelPanel.add(buttonPanel);
		textLabelPanel.add(textPanel);

		return textLabelPanel;
	}

	/**
	 * デジタル・アナログ選択パネル.
	 *
	 * @return デジタル・アナログ選択パネル
	 */
	private JPanel createDigitalAnalogSelectPanel() {

		GridBagLayout layout = new GridBagLayout();

		GridBagConstraints cons = createGridBagConstraints();

		// GridBagLayout keeps its own copy of the constraints, so one object serves both
		// checkboxes; with gridx RELATIVE, Analog (added first) sits left of Digital.
		layout.setConstraints(digitalCheck, cons);
		layout.setConstraints(analogCheck, cons);

		JPanel checkBoxPanel = new JPanel(layout);
		checkBoxPanel.add(analogCheck);
		checkBoxPanel.add(digitalCheck);

		// ラベルテキストパネル生成
		JPanel textLabelPanel = createCommonPanel("Select Analog/Digital");
		textLabelPanel.add(checkBoxPanel);

		return textLabelPanel;
	}

	/**
	 * オーディオチャンネル選択パネル.
	 *
	 * @return オーディオチャンネル選択パネル
	 */
	private JPanel createAudioChannelSelectPanel() {

		GridBagLayout layout = new GridBagLayout();
		GridBagConstraints cons = createGridBagConstraints();

		JPanel checkBoxPanel = new JPanel(layout);

		for (int i = 0; i < AUDIO_STREAMS.length; i++) {

			JCheckBox checkBox = audioCheck[i];
			layout.setConstraints(checkBox, cons);
			checkBoxPanel.add(checkBox);
			// Moves the next checkbox to a new row, so the audio channels form one column.
			cons.gridy++;
		}

		// ラベルテキストパネル生成
		JPanel textLabelPanel = createCommonPanel("Select Audio Channel");
		textLabelPanel.add(checkBoxPanel);

		return textLabelPanel;
	}

	/**
	 * 映像ストリーム選択パネル.
	 *
	 * @return 映像ストリーム選択パネル
	 */
	private JPanel createImageChanelSelectPanel() {

		GridBagLayout layout = new GridBagLayout();
		GridBagConstraints cons = createGridBagConstraints();

		JPanel checkBoxPanel = new JPanel(layout);

		// Two streams per row, each a checkbox then a combo. After every second stream gridy grows
		// by 2, so with five streams the rows are 0 (streams 0 and 1), 2 (2 and 3) and 4 (4).
		int x = 0;
		for (int i = 0; i < IMAGE_STREAM.length; i++) {

			// Checkbox anchored left and combo anchored right within their cells.
			cons.anchor = GridBagConstraints.WEST;
			layout.setConstraints(imageCheck[i], cons);
			checkBoxPanel.add(imageCheck[i]);
			cons.anchor = GridBagConstraints.EAST;
			layout.setConstraints(imageCombo[i], cons);
			checkBoxPanel.add(imageCombo[i]);

			x++;
			if (x >= 2) {
				cons.gridy++;
				cons.gridy++;

				x = 0;
			}
		}

		// ラベルテキストパネル生成
		JPanel textLabelPanel = createCommonPanel("Select and Setting Image Channel");
		textLabelPanel.add(checkBoxPanel);

		return textLabelPanel;
	}
	
	/**
	 * バッファリング期間パネル.
	 * 
	 * @return バッファリング期間パネル
	 */
	private JPanel createBufferingPeriodPanel() {

		JPanel bufferingPeriodPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));

		// The label text takes its bounds from the constants also used by checkVaule, so the two
		// stay in step.
		JLabel bufferingPeriodLable = new JLabel("Buffering Period (" + MIN_BUFFERING_PERIOD + "-"
				+ MAX_BUFFERING_PERIOD + " Sec)");

		bufferPeriodText.setLimit(2);
		bufferPeriodText.setHorizontalAlignment(SwingConstants.CENTER);

		/*
		 * バッファーパネルのサイズ指定
		 */
		bufferPeriodText.setPreferredSize(new Dimension(72, 21));
		LOGGER.info("Size width=" + bufferPeriodText.getPreferredSize().getWidth() + " height=" + bufferPeriodText.getPreferredSize().getHeight());

		bufferingPeriodPanel.add(bufferingPeriodLable);
		bufferingPeriodPanel.add(bufferPeriodText);

		return bufferingPeriodPanel;
	}

	/**
	 * 設定ボタンパネル.
	 *
	 * @return 設定ボタンパネル
	 */
	private JPanel createSettingButtonPanel() {

		JPanel jPanel = new JPanel(new BorderLayout());
		jPanel.add(createSettingLeftButtonPanel(), BorderLayout.WEST);
		jPanel.add(createSettingRightButtonPanel(), BorderLayout.EAST);

		return jPanel;
	}

	/**
	 * 設定左側ボタンパネル.
	 *
	 * @return 設定左側ボタンパネル
	 */
	private JPanel createSettingLeftButtonPanel() {

		JPanel jPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));

		// ボタン[Import]を生成
		JButton importButton = new JButton("Import");
		importButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {

				LOGGER.info("[Import] button pressed.");

				int ret = fileChooser.showOpenDialog(LiveRemotePlaySettingDialog.this);
				// 0 equals JFileChooser.APPROVE_OPTION, so a cancelled or failed chooser does
				// nothing.
				if (0 == ret) {

					LOGGER.info("Selected file is [" + fileChooser.getSelectedFile() + "]");

					// A false result covers a null file, a load error or a null list; in each case
					// the table is unchanged.
					if (!notifyImport(fileChooser.getSelectedFile())) {

						JOptionPane.showMessageDialog(LiveRemotePlaySettingDialog.this,
								"[OPERATION] Failed to import.", "Warning", JOptionPane.WARNING_MESSAGE);
					}
				}
			}
		});

		// ボタン[Export]を生成
		JButton exportButton = new JButton("Export");
		exportButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {

				LOGGER.info("[Export] button pressed.");

				int ret = fileChooser.showSaveDialog(LiveRemotePlaySettingDialog.this);

				// Proceeds only when the user approved a file in the save chooser.
				if (0 == ret) {

					LOGGER.info("Selected file is [" + fileChooser.getSelectedFile() + "]");

					if (!notifyExport(fileChooser.getSelectedFile())) {

						JOptionPane.showMessageDialog(LiveRemotePlaySettingDialog.this,
								"[OPERATION] Failed to export.", "Warning", JOptionPane.WARNING_MESSAGE);
					}
				}
			}
		});

		jPanel.add(importButton);
		jPanel.add(exportButton);

		return jPanel;
	}

	/**
	 * インポートを通知.
	 * 
	 * @param targetFile 対象ファイル
	 * @return 対象ファイルのインポート結果
	 */
	private boolean notifyImport(File targetFile) {

		// No file means no import and a false result, which the caller shows as a warning.
		if (targetFile == null) {

			LOGGER.error("File is null.");

			return false;
		}

		// 設定データ取得
		List<LiveRemoteSettingRule> list = null;

		try {

			// Reads the chosen file; a load exception or a null list returns false before the
			// table is touched.
			list = LiveRemoteSettingRuleMangeger.getInstance().loadSaveData(targetFile.getAbsolutePath());

		} catch (FileNotFoundException e) {

			LOGGER.error("Failed to load file.", e);

			return false;

		} catch (IOException e) {

			LOGGER.error("Failed to load file.", e);

			return false;
		}

		if (list == null) {

			LOGGER.error("LiveRemoteSettingRuleList is null.");

			return false;
		}

		// テーブルモデル更新
		model.setLiveRemoteSettingRuleList(list);

		// 設定ルールのリストを保存する
		saveTableList();

		// 設定ルールのリストをロードする
		loadTableList();

		return true;
	}

	/**
	 * エクスポートを通知.
	 * @param targetFile 対象ファイル
	 * @return 対象ファイルのエクスポート結果
	 */
	private boolean notifyExport(File targetFile) {

		if (targetFile == null) {

			LOGGER.error("File is null.");

			return false;
		}

		// A directory cannot be a copy target, so it is rejected before the name is changed.
		if (targetFile.isDirectory()) {

			LOGGER.error("Selected file is [" + targetFile + "] is directory.");

			return false;
		}

		// ファイル名の拡張子チェック
		if (!targetFile.getPath().endsWith(FILE_FILTER_STRING)) {

			// 拡張子を付ける
			targetFile = new File(targetFile.getPath() + FILE_FILTER_STRING);
		}

		// 内部データのコピー対象ファイル
		File srcFile = new File("./data/LiveRemoteSettingRuleList.xml.gz");

		try {

			// コピー実行
			Files.copy(srcFile.toPath(), targetFile.toPath(), StandardCopyOption.REPLACE_EXISTING);

		} catch (IOException e) {

			LOGGER.warn(e, e);

			return false;
		}

		return true;
	}

	/**
	 * 設定右側ボタンパネル.
	 * 
	 * @return 設定右側ボタンパネル
	 */
	private JPanel createSettingRightButtonPanel() {

		JPanel jPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));

		// ボタン[Add]を生成
		final JButton addButton = new JButton("Add");
		addButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent event) {

				LOGGER.info("[Add] button pressed.");

				// テーブルデータの上限を超えるかチェック
				if (TABLE_MAX_SIZE <= model.getRowCount()) {

					String errMsg =
							"[OPERATION] The addition beyond the upper limit is not possible."
									+ " (the upper limit is " + TABLE_MAX_SIZE + ")";

					JOptionPane
							.showMessageDialog(LiveRemotePlaySettingDialog.this, errMsg, "Warning", JOptionPane.WARNING_MESSAGE);

					LOGGER.warn(errMsg);

					return;
				}

				// 各値のチェック
				if (checkVaule() == false) {

					LOGGER.warn("vaule error");

					return;
				}

				// ライブ遠隔再生情報を生成
				LiveRemoteSettingRule ds = new LiveRemoteSettingRule();

				// 画面項目をデータに設定
				reflectSettingTolData(ds);

				// テーブルデータにライブ遠隔再生情報を追加
				model.addLiveRemoteSettingRule(ds);

				// 設定ルールのリストを保存
				saveTableList();
			}
		});

		jPanel.add(addButton);

		// ボタン[Delete]を生成
		final JButton deleteButton = new JButton("Delete");
		deleteButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent event) {

				LOGGER.info("[Delete] button pressed.");

				// 選択行を取得（0オリジン）
				int selectRow = settingTable.getSelectedRow();

				LOGGER.info("select row[" + selectRow + "]");

				// -1 means no row is selected, and then neither the confirmation nor the delete
				// happens.
				if (selectRow < 0) {

					LOGGER.debug("Not selected.");

					return;
				}

				int result = JOptionPane.showConfirmDialog(LiveRemotePlaySettingDialog.this,
						MESSAGE_DELETE_CONFIRM, "Warning", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);

				// Answering No or closing the confirmation keeps the row.
				if (result != JOptionPane.YES_OPTION) {

					LOGGER.info("Canceled deletion.");

					return;
				}

				// 選択された行のライブ遠隔再生情報を削除
				model.deleteLiveRemoteSettingRule(selectRow);

				// 設定ルールのリストを保存する
				saveTableList();
			}
		});

		jPanel.add(deleteButton);

		// ボタン[Set]を生成
		final JButton setButton = new JButton("Set");
		setButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent event) {

				LOGGER.info("[Set] button pressed.");

				// テーブルデータを取得
				int selectRow = settingTable.getSelectedRow();
				LiveRemoteSettingRule ds = (LiveRemoteSettingRule) model.getRowObj(selectRow);

				// テーブルデータを画面に反映
				reflectSettingToDisplay(ds);
			}
		});

		jPanel.add(setButton);

		return jPanel;
	}

	/**
	 * 各値のチェック.
	 * @return チェック結果
	 */
	private boolean checkVaule() {
		
		boolean result;

		// Length check against the same 255 limit the name field was built with.
		if (nameText.getText().length() > DEFAULT_TEXT_SIZE) {

			String errMsg =
					"[OPERATION] string is too long. [Name]";

			JOptionPane.showMessageDialog(LiveRemotePlaySettingDialog.this, errMsg, "Warning", JOptionPane.WARNING_MESSAGE);

			LOGGER.warn(errMsg);

			return false;
		}

		int bufferingPeriod = 0;

		// バッファリング期間の値チェック
		try {

			// Empty or non-numeric text throws and is caught below as invalid. The range is
			// inclusive: "4" and "21" fail, "5" and "20" pass.
			bufferingPeriod = Integer.parseInt(bufferPeriodText.getText());

			if (MIN_BUFFERING_PERIOD <= bufferingPeriod && bufferingPeriod <= MAX_BUFFERING_PERIOD) {
				result = true;
			} else {
				result = false;
			}

		} catch (Exception e) {

			result = false;

			LOGGER.warn(e, e);
		}

		if (result == false) {

			String errMsg = "[OPERATION] Invalid value. [Buffering Period]";

			JOptionPane.showMessageDialog(LiveRemotePlaySettingDialog.this, errMsg, "Warning", JOptionPane.WARNING_MESSAGE);

			// When parsing failed, the logged value is the initial 0.
			LOGGER.warn(
					"Buffering Period is invalid value. "
							+ "Buffering Period[" + bufferingPeriod + "]");

			return false;
		}

		return true;
	}

	/**
	 * ライブ遠隔再生設定データロード
	 */
	private void loadTableList() {

		// ライブ遠隔再生設定データ取得
		List<LiveRemoteSettingRule> list = null;

		// ライブ遠隔再生設定データをロード
		try {

			// On a load error the method returns early, so the table keeps its previous rows.
			list = LiveRemoteSettingRuleMangeger.getInstance().loadSettingDataList();

		} catch (FileNotFoundException e) {

			LOGGER.error("Failed to load file.", e);

			return;

		} catch (IOException e) {

			LOGGER.error("Failed to load file.", e);

			return;
		}

		// テーブルモデルを更新
		model.setLiveRemoteSettingRuleList(list);
	}

	/**
	 * 設定ルールのリストを保存する
	 */
	private void saveTableList() {

		// Collects the rows in model order and saves them as the whole list. Save errors are only
		// logged, and the user sees no message.
		try {

			// 保存対象リスト
			List<LiveRemoteSettingRule> list = new ArrayList<LiveRemoteSettingRule>();

			// リストにテーブル内のデータを追加
			int tableRowSize = model.getRowCount();

			for (int i = 0; i < tableRowSize; i++) {

				LiveRemoteSettingRule data = (LiveRemoteSettingRule) model.getRowObj(i);

				list.add(data);
			}

			// リストの内容を保存
			LiveRemoteSettingRuleMangeger.getInstance().saveSettingRule(list);

		} catch (FileNotFoundException e) {

			LOGGER.error("Failed to save file.", e);

		} catch (IOException e) {

			LOGGER.error("Failed to save file.", e);

		}
	}

	/**
	 * テーブルパネル.
	 * 
	 * @return テーブルパネル
	 */
	private Component createTablePanel() {

		// テーブル生成
		settingTable = new VDRTable(model);
		// Fixed columns and single selection, so getSelectedRow names the one row that Delete and
		// Set act on.
		settingTable.getTableHeader().setReorderingAllowed(false);
		settingTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		settingTable.setRowSelectionAllowed(true);

		// テーブルをスクロールペインに配置
		JScrollPane scrollPane = new JScrollPane(settingTable);
		// The vertical bar is always shown, so the 500x115 table area keeps the same width whether
		// or not rows overflow.
		scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		scrollPane.setPreferredSize(new Dimension(500, 115));

		return scrollPane;
	}

	/**
	 * 下段ボタンパネル.
	 * 
	 * @return 下段ボタンパネル
	 */
	private JPanel createBottomButtonPanel() {

		// Add Settingボタンパネル
		JPanel btnLeftPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));

		JButton btnAddSetting = new JButton("Additional Setting");
		btnAddSetting.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent event) {
				LOGGER.info("[Additional Setting] button pressed.");
				// Every press reuses the same lazily built sub-dialog, which keeps its state
				// between openings.
				getLiveRemotePlayAddSettingDialog().setVisible(true);
			}
		});

		btnLeftPanel.add(btnAddSetting);

		// Apply/Cancelボタンパネル
		JPanel btnRightPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));

		// Applyボタン
		JButton btnApply = new JButton("Apply");
		btnApply.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {

				LOGGER.info("[Apply] button pressed.");

				// 各値のチェック
				if (checkVaule() == false) {

					return;
				}

				// 画面項目を内部データに格納
				reflectSettingToInternalData();

				// データ取得クラスに設定を反映
				VDRSystem.setLiveRemoteSettingRule(settingRule);

				// ライブ遠隔再生設定データを保存
				try {

					// Saves only the single working rule; a failure is logged, and the rule stays
					// active and the dialog still closes.
					LiveRemoteSettingRuleMangeger.getInstance().saveSettingRule(settingRule);

				} catch (FileNotFoundException e1) {

					LOGGER.error("Failed to save file.", e1);

				} catch (IOException e1) {

					LOGGER.error("Failed to save file.", e1);
				}
				
				// ライブ音声再生ボタン画面設定変更
				viewer.getAudioSettingDialog().setAudioButtonEnable(VDRSystem.getSourceConnector().getConnectSource());

				// 画面を閉じる
				setVisible(false);
			}
		});

		btnRightPanel.add(btnApply);

		// Cancelボタン
		JButton btnCancel = new JButton("Cancel");
		btnCancel.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {

				LOGGER.info("[Cancel] button pressed.");

				// ライブ遠隔再生設定画面を閉じる
				notifyCanceled();
			}
		});

		btnRightPanel.add(btnCancel);

		JPanel jPanel = new JPanel(new BorderLayout());
		jPanel.add(btnLeftPanel, BorderLayout.WEST);
		jPanel.add(btnRightPanel, BorderLayout.EAST);

		return jPanel;
	}

	/**
	 * ライブ遠隔再生設定を画面に反映する.
	 * @param info ライブ遠隔再生設定
	 */
	private void reflectSettingToDisplay(LiveRemoteSettingRule info) {

		// A null rule leaves every widget as it is.
		if (info == null) {

			LOGGER.warn("Argument is null.");

			return;
		}

		// 名前設定
		nameText.setText(info.getName());
		
		// シリアル設定
		getSerialSelectDialog().reflectSettingToDisplay(info);

		// センサチャンネル設定
		reflectSensorDataToTextArea(info);

		// デジタルアナログ設定
		analogCheck.setSelected(info.getAnalogDeliSetting());
		digitalCheck.setSelected(info.getDigitalDeliSetting());

		// オーディオ配信設定
		for (int i = 0; i < audioCheck.length; i++) {

			// Bit i of the audio BitSet drives audioCheck[i].
			audioCheck[i].setSelected(info.getAudioDeliSetting().get(i));

			LOGGER.info(audioCheck[i].getText() + " isSelected[" + info.getAudioDeliSetting().get(i) + "]");
		}

		// イメージ配信設定
		for (int i = 0; i < imageCheck.length; i++) {

			// Looks up the stored rate for the stream's number. If the rate is in
			// COMMPRESSION_RATE, the stream is checked and its combo moves to that index (index 2
			// shows "100%"). Otherwise the combo keeps its previous choice.
			int rate = info.getImageDeliSetting(IMAGE_STREAM_NO[i]);
			boolean isSelected = ArrayUtils.contains(COMMPRESSION_RATE, rate);

			// チェックボックス設定
			imageCheck[i].setSelected(isSelected);

			LOGGER.info(imageCheck[i].getText() + " = rate[" + rate + "] isSelected[" + isSelected + "]");

			// 圧縮率設定
			if (isSelected) {
				int index = ArrayUtils.indexOf(COMMPRESSION_RATE, rate);
				imageCombo[i].setSelectedIndex(index);
			}
		}

		// バッファリング期間設定
		bufferPeriodText.setText(String.valueOf(info.getBufferingPeriod()));
		
		// LiveRemoteAddSettingDialog設定設定
		getLiveRemotePlayAddSettingDialog().reflectSettingToDisplay(info);
	}

	/**
	 * シリアル、センサ、AMSの配信設定をテキストエリアに表示する.
	 * @param info ライブ遠隔再生設定
	 */
	public void reflectSensorDataToTextArea(LiveRemoteSettingRule info) {

		// Cleared first, because reflectTextArea only appends; the result is three lines: serial,
		// then sensor, then AMS.
		textArea.setText("");

		reflectTextArea(SERIAL_CH, info.getSerialDeliSetting());

		reflectTextArea(SENSOR_CH, info.getSensorDeliSetting());

		reflectTextArea(AMS_CH, info.getAmsDeliSetting());
	}

	/**
	 * 選択されたチャンネル名をカンマ区切りで1行としてテキストエリアに追加する.
	 * @param suffix チャンネル名
	 * @param deliSetting 配信設定
	 */
	private void reflectTextArea(String[] suffix, BitSet deliSetting) {

		String separater = ", ";
		// Starts with one space. With names A, B and C and bits 0 and 2 set, the line is " A, C".
		// With no bits set it is a single space, so each group still takes one line.
		StringBuffer str = new StringBuffer(" ");

		boolean isSelected = false;

		for (int i = 0; i < suffix.length; i++) {

			// Only bits below suffix.length are read; higher bits are ignored.
			if (deliSetting.get(i)) {

				str.append(isSelected ? separater : "");

				isSelected = true;
				str.append(suffix[i]);
			}
		}

		String endLine = System.lineSeparator();

		String sb = str.toString() + endLine;

		textArea.append(sb);
	}

	/**
	 * 画面項目を内部データに格納する.
	 */
	private void reflectSettingToInternalData() {

		// Applies the widgets to the working rule; callers validate with checkVaule beforehand.
		reflectSettingTolData(settingRule);
	}

	/**
	 * 画面項目をライブ遠隔再生設定に格納する.
	 * @param info ライブ遠隔再生設定
	 */
	private void reflectSettingTolData(LiveRemoteSettingRule info) {

		// 名前設定
		info.setName(nameText.getText());
		
		// シリアル設定
		getSerialSelectDialog().reflectSettingToData(info);

		// デジタルアナログ設定
		info.setAnalogDeliSetting(analogCheck.isSelected());
		info.setDigitalDeliSetting(digitalCheck.isSelected());

		// オーディオ配信設定
		for (int i = 0; i < audioCheck.length; i++) {

			// Writes each audio checkbox into bit i of the rule's audio BitSet.
			info.getAudioDeliSetting().set(i, audioCheck[i].isSelected());
		}

		// イメージ配信設定
		for (int i = 0; i < imageCheck.length; i++) {

			int imageIndex = imageCombo[i].getSelectedIndex();
			// A checked stream stores the rate at the combo's index; an unchecked stream stores 0
			// whatever the combo shows.
			int rate = imageCheck[i].isSelected() ? COMMPRESSION_RATE[imageIndex] : 0;

			info.setImageDeliSetting(IMAGE_STREAM_NO[i], rate);

			LOGGER.info(imageCheck[i].getText() + ":" + rate + " %");
		}

		// バッファリング期間設定
		info.setBufferingPeriod(Integer.valueOf(bufferPeriodText.getText()));
		
		// The additional-settings sub-dialog writes its part into the same rule.
		getLiveRemotePlayAddSettingDialog().reflectSettingToData(info);
	}

	/**
	 * ライブ遠隔再生設定.
	 * 
	 * @return ライブ遠隔再生設定
	 */
	public LiveRemoteSettingRule getSettingRule() {
		// Returns the working object itself, not a copy.
		return settingRule;
	}

	/**
	 * ライブ遠隔再生情報の「」部分を変更する.
	 * 
	 * @param label ラベル内容
	 */
	public void setImageResolutionLabel(String[] label) {

		// Needs at least one label per image stream, otherwise nothing changes. Each label is
		// wrapped in parentheses, so "" yields the stream name plus "()".
		if (label == null || label.length < IMAGE_STREAM.length) {

			LOGGER.warn("Argument is invalid.");

			return;
		}

		for (int i = 0; i < IMAGE_STREAM.length; i++) {

			imageCheck[i].setText(IMAGE_STREAM[i] + "(" + label[i] + ")");
		}

		repaint();
	}
	
	/**
	 * ライブ遠隔再生情報の「() 」部分を変更する.
	 * 
	 * @param label ラベル内容
	 */
	private void setMicEquipmentLabel(String[] label) {
		
		// Needs one entry per audio stream. Entry 0 is never used; the rest are appended after a
		// space as given, so they must carry their own parentheses.
		if (label == null || label.length < AUDIO_STREAMS.length) {
			
			LOGGER.warn("Argument is invalid.");
			
			return;
		}
		
		// Ch1から音声機器名を設定
		for (int i = 1; i < AUDIO_STREAMS.length; i++) {
			
			audioCheck[i].setText(AUDIO_STREAMS[i] + " " + label[i]);
		}
		
		repaint();
	}

	/**
	 * ライブ遠隔再生情報のナビマイク音声機器名称を更新.
	 */
	private void updateMicEquipment() {

		// デフォルトの音声機器名称を取得(Ch1から)
		String[] micEquipmentName = new String[AUDIO_STREAMS.length];

		// Starts every channel from 1 on at "()"; entry 0 stays null and is skipped by
		// setMicEquipmentLabel.
		for (int i = 1; i < AUDIO_STREAMS.length; i++) {
			micEquipmentName[i] = defaultResolutionLabel;
		}

		// VDRコンフィグをロードした場合
		if (VDRSystem.getConfigManager().isImported()) {

			// 音声チャンネル設定の取得
			ChannelContext[] channelContext =
					VDRSystem.getConfigManager().getChannelContexts(Category.AUDIO);

			// 音声チャンネル設定が正しいか判断
			if (channelContext == null || channelContext.length < AUDIO_STREAMS.length) {

				LOGGER.warn("VDR Config is invalid.");

			} else {

				// Ch1から音声機器名称を設定
				for (int i = 1; i < AUDIO_STREAMS.length; i++) {

					// Each channel's two values pass through replaceInvalidCharacter before they
					// are formatted.
					String micName = GUIParts.replaceInvalidCharacter(channelContext[i].getValue("11"));
					String facilityName = GUIParts.replaceInvalidCharacter(channelContext[i].getValue("12"));

					// Each part is cut to 30 characters by abbreviate, so a 40-character name
					// becomes its first 27 characters plus "...", giving a label like
					// "(mic/facility)".
					micEquipmentName[i] = String.format(
							"(%s/%s)",
							StringUtils.abbreviate(micName, MIC_EQUIPMENT_LENGTH),
							StringUtils.abbreviate(facilityName, MIC_EQUIPMENT_LENGTH));
				}
			}
		}

		// ナビマイク音声機器名称ラベルを設定
		setMicEquipmentLabel(micEquipmentName);
	}

	/**
	 * ライブ遠隔再生ルール取り消しを通知.
	 */
	private void notifyCanceled() {

		// Drops unapplied edits by copying the active rule back into the working rule, then hides
		// the dialog.
		settingRule.copy(VDRSystem.getLiveRemoteSettingRule());

		setVisible(false);
	}
}
