/*
 * Presents a modal dialog in which the user picks a recorded track, narrows its time range, ticks
 * the data streams and output formats to extract, and starts extraction into a chosen folder.
 * Check boxes and radio buttons write their choices straight into ten request objects held in
 * fields, and the channel sub-dialogs are built around those same objects; createDialog later
 * hands all ten to ExtractProcessDialog in a fixed order. Either extract button runs
 * preCheckExtractRequest, then getPartSizeRequest sends a size query on a new session, and the
 * reply handler from createSubscriber asks for confirmation before calling extractRequest. Showing
 * the dialog loads tracks from a connected stored source and starts listening for disconnects;
 * hiding it stops listening and calls initialize to clear the choices.
 */
package jp.co.obsarex.vdr.ui.extract;

import dortavan.beans.Dortavan;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.geom.IllegalPathStateException;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.Date;

import javax.swing.AbstractAction;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SpinnerDateModel;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumnModel;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.app.VDRViewerApp;
import jp.co.obsarex.vdr.controller.SourceConnectionListener;
import jp.co.obsarex.vdr.controller.extract.AbstractAnalyzeRequest;
import jp.co.obsarex.vdr.controller.extract.AdditionalAnalyzeRequest;
import jp.co.obsarex.vdr.controller.extract.AmsAnalyzeRequest;
import jp.co.obsarex.vdr.controller.extract.AnalogAnalyzeRequest;
import jp.co.obsarex.vdr.controller.extract.AudioAnalyzeRequest;
import jp.co.obsarex.vdr.controller.extract.DigitalAnalyzeRequest;
import jp.co.obsarex.vdr.controller.extract.HistoryAnalyzeRequest;
import jp.co.obsarex.vdr.controller.extract.RadarAnalyzeRequest;
import jp.co.obsarex.vdr.controller.extract.SensorAnalyzeRequest;
import jp.co.obsarex.vdr.controller.extract.SentenceDataAnalyzeRequest;
import jp.co.obsarex.vdr.controller.extract.SerialAnalyzeRequest;
import jp.co.obsarex.vdr.model.ExtractTrackModel;
import jp.co.obsarex.vdr.net.VDRProtocolDefine;
import jp.co.obsarex.vdr.net.VDRSession;
import jp.co.obsarex.vdr.net.VDRTopic;
import jp.co.obsarex.vdr.net.VDRTopicSubscriber;
import jp.co.obsarex.vdr.source.AreaDataSource;
import jp.co.obsarex.vdr.source.RecordTime;
import jp.co.obsarex.vdr.source.StoredDataSource;
import jp.co.obsarex.vdr.source.VDRDataSource;
import jp.co.obsarex.vdr.ui.GUILayout;
import jp.co.obsarex.vdr.ui.common.GlassPanel;
import jp.co.obsarex.vdr.ui.common.VDRTable;
import jp.co.obsarex.vdr.ui.model.ExtractTrackTableModel;
import jp.co.obsarex.vdr.util.FileUtil;
import jp.co.obsarex.vdr.util.ImmutableDate;
import jp.co.melco.wrc.net.gnp.GNPCommunicator;
import jp.co.melco.wrc.net.gnp.GNPData;
import jp.co.melco.wrc.net.gnp.GNPDataTag;
import jp.co.melco.wrc.net.gnp.GNPDataTime;
import jp.co.melco.wrc.net.gnp.GNPDataValue;
import jp.co.melco.wrc.net.gnp.GNPTopicSubscriber;

import org.apache.log4j.Logger;

/**
 * 抽出/解析のダイアログです.
 * 
 */
public class ExtractAnalyzeDataDialog extends JDialog {
	/** 抽出記録時間の制限時間[s]: 13[h] */
	public static final int RECORD_LIMIT_TIME = 13 * 60 * 60;
	/** 1MB */
	public static final int MB = 1024 * 1024;
	/** ホームディレクトリに30[GB]の空き領域が必要 */
	private static final long ANALYZE_SIZE_LOWER_LIMIT = (long) 30 * 1024 * 1024 * 1024;
	/** サイズの算出時に必要な分ブロック単位：2[blocks/min] */
	private static final int MINUTE_BLOCK_CNT = 2;
	/** サイズの算出時に必要な秒ブロック単位 ：15[sec/block] */
	private static final int BLOCK_SECOND_CNT = 15;
	/** 1.1倍の余裕 */
	private static final double COEFFICIENT = 1.1d;

	/** serialVersionUID */
	private static final long serialVersionUID = 1L;

	/** ロガー */
	private static final Logger LOGGER = Logger
			.getLogger(ExtractAnalyzeDataDialog.class);

	/** Audio ストリーム情報 */
	private static final String[] AUDIO_CHANNELS = new String[] { "VHF1", "VHF2", "MIC1", "MIC2", "MIC3", "MIC4",
		"MIC5", "MIC6", "MIC7", "MIC8" };
	/** Radar ストリーム情報 */
	private static final String[] RADAR_STREAM = new String[] { "Radar1", "Radar2", "ECDIS", "General1", "General2", "Additional" };
	/** Radar ストリーム情報の保持する数値 */
	private static final int[] RADAR_STREAM_NUM = new int[] { 0, 1, 2, 4, 5, 3 };
	/** Additional ストリーム情報 */
	private static final String[] ADDITIONAL_CHANNELS = new String[] { "R1", "R2", "R3", "R4", "E1", "E2", "E3" };
	/** CAM(AMS)選択ストリーム情報 */
	private static final String[] AMS_CHANNELS = new String[] { "CAM1(AMS1)", "CAM2(AMS2)" };

	/** ViewerApp */
	private final transient VDRViewerApp app;
	/** トラックの選択のためのテーブルモデル */
	private final ExtractTrackTableModel tableModel = new ExtractTrackTableModel();
	/** トラックのリスト */
	private transient ExtractTrackModel[] extractModels = new ExtractTrackModel[0];
	/** 構造体を取得するためのトラックの値 */
	private transient ExtractTrackModel selectModel = null;
	/** 取得元のDataSource */
	private transient StoredDataSource dataSource = null;
	/** 抽出開始日時のスピナーモデル */
	private final SpinnerDateModel extractStart = new SpinnerDateModel();
	/** 抽出終了日時のスピナーモデル */
	private final SpinnerDateModel extractEnd = new SpinnerDateModel();
	/** Duration(合計秒数) */
	private final JTextField duration = new JTextField();
	/** シリアルチャンネルを選択するダイアログ */
	private ExtractCannelSelectDialog serialChannelSelectDialog = null;
	/** アナログチャンネルを選択するダイアログ */
	private ExtractCannelSelectDialog analogChannelSelectDialog = null;
	/** デジタルチャンネルを選択するダイアログ */
	private ExtractCannelSelectDialog digitalChannelSelectDialog = null;
	/** センサーデータチャンネルを選択するダイアログ */
	private ExtractCannelSelectDialog sensorChannelSelectDialog = null;
	/** Sentenceデータを選択するためのダイアログ */
	private ExtractSentenceDataSelectDialog sentenceDataSelectDialog = null;
	/** トラックのID　選択のインデックスと同じ値 */
	private JTextField trackNo = new JTextField();
	/** 保存場所のテキスト */
	private final JTextField analyzePath = new JTextField();

	/** Audio 抽出のリクエスト情報 */
	private final transient AudioAnalyzeRequest audioAnalyzeRequest = new AudioAnalyzeRequest();
	/** Radar 抽出のリクエスト情報. */
	private final transient RadarAnalyzeRequest radarAnalyzeRequest = new RadarAnalyzeRequest();
	/** Additional 抽出のリクエスト情報 */
	private final transient AdditionalAnalyzeRequest additionalAnalyzeRequest = new AdditionalAnalyzeRequest();
	/** Serial 抽出のリクエスト情報 */
	private final transient SerialAnalyzeRequest serialAnalyzeRequest = new SerialAnalyzeRequest();
	/** Analog 抽出のリクエスト情報 */
	private final transient AnalogAnalyzeRequest analogAnalyzeRequest = new AnalogAnalyzeRequest();
	/** Digital 抽出のリクエスト情報 */
	private final transient DigitalAnalyzeRequest digitalAnalyzeRequest = new DigitalAnalyzeRequest();
	/** Sensor(Lan) 抽出のリクエスト情報 */
	private final transient SensorAnalyzeRequest sensorAnalyzeRequest = new SensorAnalyzeRequest();
	/** CAM(AMS) 抽出のリクエスト情報 */
	private final transient AmsAnalyzeRequest amsAnalyzeRequest = new AmsAnalyzeRequest();
	/** History 抽出のリクエスト情報 */
	private final transient HistoryAnalyzeRequest historyAnalyzeRequest = new HistoryAnalyzeRequest();
	/** Sentence 抽出のリクエスト情報 */
	private final transient SentenceDataAnalyzeRequest sentenceDataAnalyzeRequest = new SentenceDataAnalyzeRequest();

	/** 期間を選択するためのダイアログ */
	private ExtractSelectPeriodDialog periodDialog = null;

	/** Audio のチェックBox. */
	private final JCheckBox[] audioCheck = new JCheckBox[AUDIO_CHANNELS.length];
	/** Radar のチェックBox */
	private final JCheckBox[] radarCheck = new JCheckBox[RADAR_STREAM.length];
	/** Additional のチェックBox */
	private final JCheckBox[] additionalCheck = new JCheckBox[ADDITIONAL_CHANNELS.length];
	/** Analog のRaw */
	private final JRadioButton analogRow = new JRadioButton("Raw", true);
	/** Analog のEngineer */
	private final JRadioButton analogEngin = new JRadioButton("Engineer");
	/** Digital のRaw */
	private final JRadioButton digitalRow = new JRadioButton("Raw", true);
	/** Digital のEngineer */
	private final JRadioButton digitalEngin = new JRadioButton("Engineer");
	/** CAM(AMS) のチェックBox */
	private final JCheckBox[] amsCheck = new JCheckBox[AMS_CHANNELS.length];
	/** History のラジオボタン */
	private final JRadioButton[] historyButtons = new JRadioButton[3];

	/** Image の形式ラジオボタン */
	private final JRadioButton[] imageFormatButtons = new JRadioButton[3];

	/** IEC 抽出ボタン */
	private final JButton extractIEC = new JButton("Extract IEC Format");
	/** Obsarex 形式の抽出ボタン */
	private final JButton extractObsarex = new JButton("Extract Obsarex Format");
	/** 終了ボタン */
	private final JButton close = new JButton("Close");

	/** 抽出時の処理中ダイアログ */
	private ExtractProcessDialog extractProcessDialog;

	/** UTCとシリアルチャンネル番号の出力のチェックボックス */
	private final JCheckBox utcAndSerialChNoCheck = new JCheckBox("UTC And Serial Channel No.", true);

	/** ローカルの通信 */
	private final transient GNPCommunicator localCommunicator;

	/** Audioの改行単位の数 */
	private final int LINE_BYLINE_AUDIO_COUNT = 4;

	/** Radarの改行単位の数 */
	private final int LINE_BYLINE_RADAR_COUNT = 3;

	/** 全選択の情報 */
	private final int ALL_SELECE_INFOMAITON = -1;

	/**
	 * コンストラクタ.
	 *
	 * @param app ViewerApp
	 * @param frame フレーム
	 * @throws NullPointerException 引数のnull時のnull例外
	 */
	public ExtractAnalyzeDataDialog(final VDRViewerApp app, final Frame frame)
			throws NullPointerException {
		// Passing true makes the dialog modal to the frame, so a setVisible(true) on it blocks its
		// caller until the dialog is hidden again.
		super(frame, true);
		// nullは許可しない.
		if (null == app) {
			final NullPointerException e = new NullPointerException("Argument is null");
			LOGGER.error("Assert", e);
		}

		// The local communicator is kept for getPartSizeRequest and its reply handler, which add
		// the size-query session to it and later remove it.
		this.localCommunicator = VDRSystem.getLocalCommunicator();

		this.app = app;

		// The four channel dialogs are created here through their lazy getters, each sized from
		// the channel count of its own request object. Later presses of the Select Channel buttons
		// reopen these same instances. The sentence dialog stays uncreated until its button is
		// first pressed.
		getSerialCannelSelectDialog()
				.setChannelCount(this.serialAnalyzeRequest.getAllChannelNum());
		getAnalogCannelSelectDialog()
				.setChannelCount(this.analogAnalyzeRequest.getAllChannelNum());
		getDigitalCannelSelectDialog()
				.setChannelCount(this.digitalAnalyzeRequest.getAllChannelNum());
		getSensorCannelSelectDialog()
				.setChannelCount(this.sensorAnalyzeRequest.getAllChannelNum());

		// Building the content creates every check box and radio button in the arrays that
		// initialize later loops over. It also clicks the first button of each format group, so
		// every request holds a format before the dialog is first shown.
		setContentPane(createContentPanel());
		setTitle("Extractor  Analysis");

		// getPartSizeRequest makes this glass pane visible while the size reply is awaited, and
		// the reply handler hides it again.
		setGlassPane(new GlassPanel(this));

		/* 切断時に処理中ダイアログと本ダイアログを閉じる */
		final SourceConnectionListener listener = new SourceConnectionListener() {
			@Override
			public void connected(final VDRDataSource source) {
			}

			// On a disconnect both dialogs are hidden. Hiding this one fires componentHidden
			// below, which unregisters this listener and resets all choices.
			@Override
			public void disconnected(final VDRDataSource source) {
				// The process dialog is hidden first, so it is not left open over a source that is
				// gone.
				if (null != extractProcessDialog) {
					extractProcessDialog.setVisible(false);
				}
				setVisible(false);
			}
		};
		addComponentListener(new ComponentAdapter() {
			@Override
			public void componentShown(final ComponentEvent e) {
				// The listener is registered and tracks are loaded only when the connected source
				// is a StoredDataSource. For any other source the table keeps what the last
				// initialize left in it.
				final VDRDataSource connectSource = ExtractAnalyzeDataDialog.this.app.getSourceConnector().getConnectSource();
				if (connectSource instanceof StoredDataSource) {
					VDRSystem.getSourceConnector().addConnectionListener(listener);
					setStoredSource((StoredDataSource) connectSource);
					// The save folder goes back to the user's home directory on every showing,
					// whatever was chosen before.
					analyzePath.setText(System.getProperty("user.home")); //$NON-NLS-1$
				}
			}

			@Override
			public void componentHidden(final ComponentEvent e) {
				// Removal runs on every hide, and initialize then clears the source, the stream
				// choices and the sub-dialogs, so the next showing starts from defaults.
				VDRSystem.getSourceConnector().removeConnectionListener(listener);
				initialize();
			}
		});

		// サイズ変更は禁止.
		setResizable(false);
		// pack runs after the content pane and glass pane are set, so the fixed, non-resizable
		// size fits all the panels built above.
		pack();
	}

	/**
	 * 初期化します.
	 */
	private void initialize() {
		// setStoredSource(null) passes null on to the table model and re-reads extractModels from
		// it, so later row indexes refer to the cleared table.
		setStoredSource(null);
		if (null != this.extractProcessDialog) {
			this.extractProcessDialog.setVisible(false);
		}
		// ストリームのクリア
		this.audioAnalyzeRequest.removeALLChannel();
		// Each request is emptied before its check boxes are unticked. setSelected does not fire
		// the boxes' actions, so the request and the boxes both have to be reset explicitly, or
		// they would disagree.
		for (int i = 0; i < this.audioCheck.length; i++) {
			this.audioCheck[i].setSelected(false);
		}
		this.radarAnalyzeRequest.removeALLChannel();
		for (int i = 0; i < this.radarCheck.length; i++) {
			this.radarCheck[i].setSelected(false);
		}
		this.additionalAnalyzeRequest.removeALLChannel();
		for (int i = 0; i < this.additionalCheck.length; i++) {
			this.additionalCheck[i].setSelected(false);
		}
		// doClick, unlike setSelected, fires the radio button's action listener. This selects Raw
		// and also sets the analog request's data conversion back to 0; the digital line below
		// does the same for the digital request.
		this.analogRow.doClick();
		this.digitalRow.doClick();
		this.amsAnalyzeRequest.removeALLChannel();
		for (int i = 0; i < this.amsCheck.length; i++) {
			this.amsCheck[i].setSelected(false);
		}
		// Clicking the first history and image-format buttons runs their actions, so the history
		// kind and the radar format return to the first entries of their arrays. These are the
		// only kind or format buttons kept in fields.
		this.historyButtons[0].doClick();

		this.imageFormatButtons[0].doClick();

		// The UTC and serial channel box is ticked again, matching its state when it was
		// constructed.
		this.utcAndSerialChNoCheck.setSelected(true);

		this.analyzePath.setText(System.getProperty("user.home"));

		// The sub-dialogs are cleared only when they exist. The four channel dialogs exist from
		// the constructor on; the sentence dialog exists only after its button has been pressed
		// once.
		if (null != this.serialChannelSelectDialog) {
			this.serialChannelSelectDialog.clearChannels();
		}
		if (null != this.analogChannelSelectDialog) {
			this.analogChannelSelectDialog.clearChannels();
		}
		if (null != this.digitalChannelSelectDialog) {
			this.digitalChannelSelectDialog.clearChannels();
		}
		if (null != this.sensorChannelSelectDialog) {
			this.sensorChannelSelectDialog.clearChannels();
		}
		if (null != this.sentenceDataSelectDialog) {
			this.sentenceDataSelectDialog.clearData();
		}
	}

	/**
	 * DataSourceをセットします.
	 * @param dataSource DataSource
	 */
	public void setStoredSource(final StoredDataSource dataSource) {
		// The table model is refreshed first and extractModels is then re-read from it, because
		// doTrackSelect indexes extractModels by table row and the two must list the same tracks.
		this.dataSource = dataSource;
		this.tableModel.setStoredSource(dataSource);
		this.extractModels = this.tableModel.getExtractModel();
	}

	/**
	 * コンテンツパネルを生成します.
	 * @return コンテンツパネル
	 */
	private Container createContentPanel() {
		final Container contentPane = getContentPane();
		// The content pane stacks vertically: the track table, then the data-selection and
		// file-format panels side by side in a horizontal box, then the options, folder and button
		// rows.
		contentPane.setLayout(new BoxLayout(contentPane, BoxLayout.Y_AXIS));

		final JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));

		// The two side-by-side panels line up row for row only because formatSelectPanel adds
		// blank rows matching the extra rows that the audio, radar and additional check boxes take
		// in dataSelectPanel.
		final JPanel trackPanel = createTrackPanel();
		final JPanel dataPanel = dataSelectPanel();
		final JPanel formatPanel = formatSelectPanel();

		final JPanel additionalInformationPanel = createAdditionalInformationPanel();
		final JPanel filePanel = createFileSelectPanel();
		final JPanel operaPanel = createOperationPanel();

		panel.add(dataPanel);
		panel.add(formatPanel);
		contentPane.add(trackPanel);
		contentPane.add(panel);
		contentPane.add(additionalInformationPanel);
		contentPane.add(filePanel);
		contentPane.add(operaPanel);
		return contentPane;
	}

	/**
	 * 期間の選択用パネルを生成します.
	 *
	 * @return 期間の選択用パネル
	 */
	private JPanel createSelectPeriodPanel() {
		final JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		final JButton button = new JButton("Select Period...");
		button.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				if (LOGGER.isInfoEnabled()) {
					LOGGER.info("[ Select Period ] button pressed."); //$NON-NLS-1$
				}
				// With no source there is no track to narrow, so the button does nothing.
				if (null == ExtractAnalyzeDataDialog.this.dataSource) {
					return;
				}

				// A non-null extraction session whose isClosable returns true blocks the change,
				// and the user gets a message instead of the period dialog.
				final VDRSession session = ExtractAnalyzeDataDialog.this.app
						.getSourceAgent().getextractSession();
				if (session != null && session.isClosable()) {
					JOptionPane
							.showMessageDialog(
									ExtractAnalyzeDataDialog.this,
									"[OPERATION] Period cannot be changed during extraction."); //$NON-NLS-1$
					return;
				}

				// A new period dialog is built on every press, so it receives the current track
				// number text and the currently selected model.
				createPeriodDialog().setVisible(true);
			}
		});
		panel.add(button);
		return panel;
	}

	/**
	 * 期間毎の選択用ダイアログを生成します.
	 * @return 期間の選択のダイアログ
	 */
	private ExtractSelectPeriodDialog createPeriodDialog() {
		// selectModel is null until a table row has been chosen and is set back to null when a
		// process dialog closes. trackNo holds the 1-based row number written by doTrackSelect.
		this.periodDialog = new ExtractSelectPeriodDialog(this.app, this,
				this.trackNo.getText(), this.dataSource, this.tableModel,
				this.selectModel);
		return this.periodDialog;
	}

	/**
	 * ダイアログを生成します.
	 * @return 生成したダイアログ
	 */
	@SuppressWarnings("PMD.NPathComplexity")
	private ExtractProcessDialog createDialog() {
		// The array order fixes the order in which the requests reach ExtractProcessDialog: audio,
		// radar, serial, analog, digital, history, sensor, CAM(AMS), additional, sentence.
		final AbstractAnalyzeRequest[] requests = { this.audioAnalyzeRequest,
				this.radarAnalyzeRequest, this.serialAnalyzeRequest,
				this.analogAnalyzeRequest, this.digitalAnalyzeRequest,
				this.historyAnalyzeRequest, this.sensorAnalyzeRequest,
				this.amsAnalyzeRequest, this.additionalAnalyzeRequest ,this.sentenceDataAnalyzeRequest};
		String requestLine = ""; //$NON-NLS-1$
		// The request strings are joined with a bar: element 0 starts the line and each later one
		// is appended as a bar plus its data, so ten requests give ten fields separated by nine
		// bars.
		for (int i = 0, l = requests.length; i < l; i++) {
			if (null != requests[i]) {
				final String requestData = requests[i].getRequestData();
				if (i != 0) {
					requestLine += "|" + requestData; //$NON-NLS-1$
				} else {
					requestLine = requestData;
				}
			}
		}

		// The temporary folder comes from the extractSavePath property and is made absolute
		// against the working directory. The folder typed in analyzePath is passed separately to
		// the process dialog.
		final String property = VDRSystem.getProperties().getProperty("extractSavePath"); //$NON-NLS-1$
		final File absoluteFile = new File(property).getAbsoluteFile();
		final File file = new File(this.analyzePath.getText());

		// When FileUtil.checkSavePath rejects the temporary folder, null is returned, and
		// extractRequest answers that with an invalid path warning.
		if (false == FileUtil.checkSavePath(absoluteFile.getPath(), 1, true, this)) {
			final IllegalPathStateException e = new IllegalPathStateException();
			LOGGER.warn("Analysis for the temporary folder is not saved.", e); //$NON-NLS-1$
			return null;
		}
		// Every direct entry of the temporary folder is deleted before a new extraction. A failed
		// delete, such as on a subdirectory that is not empty, is only logged and does not stop
		// the extraction.
		final File[] files = absoluteFile.listFiles();
		for (int i = 0; i < files.length; i++) {
			if (!files[i].delete()) {
				LOGGER.error("File delete Error."); //$NON-NLS-1$
			}
		}
		// The process dialog receives the selected track models, both folders, the request array
		// and the all-selected value -1, the same value getPartSizeRequest sends with the size
		// query.
		this.extractProcessDialog = new ExtractProcessDialog(this.app, this,
				this.dataSource, this.tableModel.getSelectedExtractModels(),
				absoluteFile, file, requests, ALL_SELECE_INFOMAITON);

		this.extractProcessDialog.addComponentListener(new ComponentAdapter() {
			@Override
			public void componentHidden(final ComponentEvent e) {
				// When the process dialog is hidden, this listener detaches itself, disposes the
				// dialog and clears both the field and selectModel. The next Select Period then
				// starts with no model, and the disconnect listener no longer reaches a closed
				// dialog.
				ExtractAnalyzeDataDialog.this.extractProcessDialog.removeComponentListener(this);
				ExtractAnalyzeDataDialog.this.extractProcessDialog.dispose();
				ExtractAnalyzeDataDialog.this.extractProcessDialog = null;
				ExtractAnalyzeDataDialog.this.selectModel = null;
			}
		});
		return this.extractProcessDialog;
	}

	/**
	 * 保存パスの処理を行います.
	 *
	 * @return パスが有効の場合はtrueを返却.
	 */
	private boolean isFilePath() {
		final File file = new File(this.analyzePath.getText());
		// A folder that does not exist yet is handed to FileUtil.checkSavePath first. If that
		// accepts it, the directory test below still decides, so a path that is still absent
		// afterwards fails there.
		if (!file.exists()) {
			if (!FileUtil.checkSavePath(file.getPath(), 1, false, this)) {
				JOptionPane.showMessageDialog(this,
					"[OPERATION] Directory unavailable.," + file, //$NON-NLS-1$
					"Warning", //$NON-NLS-1$
					JOptionPane.WARNING_MESSAGE);
				return false;
			}
		}

		// A path naming an ordinary file is rejected here, and so is any path that still does not
		// exist, since isDirectory is false for both.
		if (!file.isDirectory()) {
			JOptionPane.showMessageDialog(this,
					"[OPERATION] Directory unavailable." + file); //$NON-NLS-1$
			return false;
		}
		return true;
	}

	/**
	 * トラックの選択値でレックの実行か否かの情報を表示します.
	 *
	 * @return 全てのトラックが非実行の場合はtrueを返却.
	 */
	private boolean isTrackExecution() {
		// The result reads opposite to the name: true means no track in the whole table, selected
		// or not, reports isExcution, and the user has already been told. preCheckExtractRequest
		// stops on true. Null entries are skipped. Three tracks that were all not executed give
		// the message and true; one executed track among them gives false.
		boolean executed = false;
		for (final ExtractTrackModel model : this.tableModel.getExtractModel()) {
			// 指定したトラックが実行かどうかの情報を取得.
			if (null != model && model.isExcution()) {
				executed = true;
			}
		}
		// 全てのトラックが未実行の場合はエラー情報を表示.
		if (!executed) {
			JOptionPane.showMessageDialog(this,
				"[FORMAT] Please select the executed track"); //$NON-NLS-1$
			return true;
		}
		return false;
	}

	/**
	 * トラックのパネルを生成します.
	 * @return トラックのパネル
	 */
	private JPanel createTrackPanel() {
		final JPanel panel = new JPanel();
		panel.setBorder(new TitledBorder("Track Selection")); //$NON-NLS-1$
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		final VDRTable trackTable = new VDRTable(this.tableModel);
		// Single selection keeps exactly one track in selectModel at a time.
		trackTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		final ListSelectionListener selectionListener = new ListSelectionListener() {

			@Override
			public void valueChanged(final ListSelectionEvent e) {
				// Events fired while the selection is still adjusting are ignored, so
				// doTrackSelect runs once per finished change. A cleared selection reports row -1,
				// which only logs a warning there.
				if (!e.getValueIsAdjusting()) {
					final int selectedRow = trackTable.getSelectedRow();
					ExtractAnalyzeDataDialog.this.doTrackSelect(selectedRow);
				}
			}
		};
		trackTable.getSelectionModel()
				.addListSelectionListener(selectionListener);
		final TableColumnModel columnModel = trackTable.getColumnModel();

		// Column widths come from GUILayout.EXTRACT_COLNUMS. Each width is set as both the
		// preferred and the maximum width, and the table needs at least as many columns as that
		// array has entries.
		final int[] columnNumbers = GUILayout.EXTRACT_COLNUMS;
		for (int i = 0; i < columnNumbers.length; i++) {
			columnModel.getColumn(i).setPreferredWidth(columnNumbers[i]);
			columnModel.getColumn(i).setMaxWidth(columnNumbers[i]);
		}

		final JScrollPane pane = new JScrollPane(trackTable);

		panel.add(pane);
		pane.setPreferredSize(new Dimension(880, 90));
		panel.add(createSelectPeriodPanel());
		return panel;
	}

	/**
	 * Tableが選択された場合の処理です.
	 * @param selectedRow Table選択の列
	 */
	private void doTrackSelect(final int selectedRow) {
		// The row must be a valid index into extractModels. Row 2, for example, shows track number
		// 3 and selects extractModels[2]; update then copies that track's range into the spinners.
		if (0 <= selectedRow && this.extractModels.length > selectedRow) {
			this.trackNo.setText(String.valueOf(selectedRow + 1));
			this.selectModel = this.extractModels[selectedRow];
			update();
		} else {
			LOGGER.warn("Illegal track index[" + selectedRow + "] selected"); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	/**
	 * SpinnerとMAXとMIN情報をmsecを無視して更新します.
	 *
	 */
	private void update() {
		if (null != this.selectModel) {
			// The model's own start and end go into the spinners first, because updateSpinnerLimit
			// derives the bounds from the spinner values, so this order matters.
			final Date startDate = this.selectModel.getStart().toDate();
			final Date endDate = this.selectModel.getEnd().toDate();
			this.extractStart.setValue(startDate);
			this.extractEnd.setValue(endDate);
			updateSpinnerLimit();
		}
	}

	/**
	 * Spinnerの上限と下限の設定を行います.
	 */
	private void updateSpinnerLimit() {
		// msecを無視する
		if (null != this.selectModel) {
			long millisecond =0L;
			// Milliseconds are cut from the track start: a start at 12:00:00.750 has 750
			// subtracted and becomes 12:00:00.000, so the start spinner's lower bound falls on a
			// whole second.
			millisecond = this.selectModel.getTrack().getStart().getTime();
			final Date trackStart=  new Date(millisecond - millisecond % 1000);
			// The current extract start is truncated the same way before it becomes the end
			// spinner's lower bound.
			millisecond = this.extractStart.getDate().getTime();
			final Date extractStart = new Date(millisecond - millisecond % 1000);
			// The local extractStart and extractEnd shadow the spinner fields. Only the names
			// qualified with this refer to the spinner models.
			final Date extractEnd = this.extractEnd.getDate();
			final Date trackEnd = this.selectModel.getTrack().getEnd().toDate();
			// Each spinner is bounded by the other. The start may range from the track start to
			// the current end, and the end from the current start to the track end, so the start
			// cannot pass the end.
			this.extractStart.setStart(trackStart);
			this.extractStart.setEnd(extractEnd);
			this.extractEnd.setStart(extractStart);
			this.extractEnd.setEnd(trackEnd);
			// The spinner values are written back into selectModel, so the selected track's stored
			// range follows what the spinners now hold.
			this.selectModel.setStart(new ImmutableDate(this.extractStart.getDate()));
			this.selectModel.setEnd(new ImmutableDate(this.extractEnd.getDate().getTime()));

			// The duration text is produced by RecordTime from the start and end just stored in
			// the model.
			final RecordTime recordTime = new RecordTime(this.selectModel.getStart(), this.selectModel.getEnd());
			this.duration.setText(recordTime.toString());
		}
	}

	/**
	 * データ選択のパネルを生成します.
	 *
	 * @return データ選択のパネル
	 */
	private JPanel dataSelectPanel() {
		final GridBagLayout layout = new GridBagLayout();
		final GridBagConstraints cons = new GridBagConstraints();
		cons.fill = GridBagConstraints.NONE;
		cons.anchor = GridBagConstraints.WEST;
		// One constraints object is reused for every component. RELATIVE for gridx places each
		// component after the previous one in the current row, gridy is raised by hand to start a
		// new row, and a wider gridwidth is always set back to 1 right after use.
		cons.gridx = GridBagConstraints.RELATIVE;
		cons.gridy = 0;

		cons.insets = new Insets(0, 20, 0, 0);
		cons.gridwidth = 1;
		cons.gridheight = 1;

		cons.weightx = 1;
		cons.weighty = 1;

		final JPanel panel = new JPanel(layout);
		panel.setBorder(new TitledBorder("Data Selection")); //$NON-NLS-1$
		// Audio
		JLabel label = new JLabel("Audio"); //$NON-NLS-1$
		layout.setConstraints(label, cons);
		panel.add(label);
		// Audio places up to four boxes per row, with j counting the boxes already in the current
		// row. VHF1 and VHF2 follow the label on row 0 and two empty panels fill that row. MIC1 to
		// MIC4 then fill row 1 from column 1, and MIC5 to MIC8 fill row 2, because j reaches 4
		// after MIC4 and forces the wrap.
		for (int i = 0, j = 0, l = AUDIO_CHANNELS.length; i < l; i++) {
			this.audioCheck[i] = new JCheckBox();
			// The box index is also the channel number added to or removed from the audio request,
			// so VHF1 is channel 0 and MIC8 is channel 9.
			final Integer channelIndex = Integer.valueOf(i);
			this.audioCheck[i].setAction(new AbstractAction(AUDIO_CHANNELS[i]) {
				private static final long serialVersionUID = 1L;

				@Override
				public void actionPerformed(final ActionEvent e) {

					// The action runs after Swing has toggled the box, so isSelected already gives
					// the new state.
					if (ExtractAnalyzeDataDialog.this.audioCheck[channelIndex.intValue()].isSelected()) {
						ExtractAnalyzeDataDialog.this.audioAnalyzeRequest.addChannel(channelIndex.intValue());
					} else {
						ExtractAnalyzeDataDialog.this.audioAnalyzeRequest.removeChannel(channelIndex.intValue());
					}
				}
			});

			if (j >= this.LINE_BYLINE_AUDIO_COUNT) {
				cons.gridy++;
				cons.gridx = 1;
				j = 0;
			}
			layout.setConstraints(this.audioCheck[i], cons);
			panel.add(this.audioCheck[i]);
			if (j < this.LINE_BYLINE_AUDIO_COUNT) {
				cons.gridx = GridBagConstraints.RELATIVE;
				j++;
			}

			// VHFの後ろは空きで埋めて改行する
			if (i == 1) {
				// The empty panels take VHF2's preferred size, so the row stays as wide as four
				// boxes.
				final JPanel emptyAudioPanel = new JPanel();
				emptyAudioPanel.setPreferredSize(this.audioCheck[i].getPreferredSize());
				layout.setConstraints(emptyAudioPanel, cons);
				panel.add(emptyAudioPanel);
				final JPanel emptyAudioPanel2 = new JPanel();
				emptyAudioPanel2.setPreferredSize(this.audioCheck[i]
						.getPreferredSize());
				layout.setConstraints(emptyAudioPanel2, cons);
				panel.add(emptyAudioPanel2);
				cons.gridy++;
				cons.gridx = 1;
				j = 0;
			}
		}

		// Radar
		cons.gridy++;
		label = new JLabel("Radar"); //$NON-NLS-1$
		layout.setConstraints(label, cons);
		panel.add(label);
		// Radar shows its six streams three to a row. Radar1, Radar2 and ECDIS follow the label;
		// when i reaches 3 a new row starts at column 1 with General1, General2 and Additional.
		for (int i = 0, l = RADAR_STREAM.length; i < l; i++) {
			final int channelIndex = i;
			this.radarCheck[i] = new JCheckBox();
			this.radarCheck[i].setAction(new AbstractAction(RADAR_STREAM[i]) {
				private static final long serialVersionUID = 1L;

				@Override
				public void actionPerformed(final ActionEvent e) {
					if (ExtractAnalyzeDataDialog.this.radarCheck[channelIndex].isSelected()) {
						// The display index is mapped through RADAR_STREAM_NUM, so in display
						// order the request receives 0, 1, 2, 4, 5 and 3. Ticking Additional, the
						// sixth box, adds channel 3.
						ExtractAnalyzeDataDialog.this.radarAnalyzeRequest.addChannel(RADAR_STREAM_NUM[channelIndex]);
					} else {
						ExtractAnalyzeDataDialog.this.radarAnalyzeRequest.removeChannel(RADAR_STREAM_NUM[channelIndex]);
					}
				}
			});

			if (0 != i && 0 == (i % this.LINE_BYLINE_RADAR_COUNT)) {
				cons.gridy++;
				cons.gridx = 1;
			}
			layout.setConstraints(this.radarCheck[i], cons);
			panel.add(this.radarCheck[i]);

			// After a wrap, the boxes that follow go back to relative placement behind the one
			// just put in column 1.
			if (0 != i && 0 == (i % this.LINE_BYLINE_RADAR_COUNT)) {
				cons.gridx = GridBagConstraints.RELATIVE;
			}
		}

		// Additional
		cons.gridy++;
		label = new JLabel("Additional Info"); //$NON-NLS-1$
		layout.setConstraints(label, cons);
		panel.add(label);
		// Additional info wraps after four boxes: R1 to R4 on the first row, then E1 to E3 from
		// column 1 on the next. The box index itself is the channel number sent to the request.
		for (int i = 0, l = ADDITIONAL_CHANNELS.length; i < l; i++) {
			final int channelIndex = i;
			this.additionalCheck[i] = new JCheckBox();
			this.additionalCheck[i].setAction(new AbstractAction(ADDITIONAL_CHANNELS[i]) {
				private static final long serialVersionUID = 1L;

				@Override
				public void actionPerformed(final ActionEvent e) {
					if (ExtractAnalyzeDataDialog.this.additionalCheck[channelIndex].isSelected()) {
						ExtractAnalyzeDataDialog.this.additionalAnalyzeRequest.addChannel(channelIndex);
					} else {
						ExtractAnalyzeDataDialog.this.additionalAnalyzeRequest.removeChannel(channelIndex);
					}
				}
			});

			if (0 != i && 0 == (i % 4)) {
				cons.gridy++;
				cons.gridx = 1;
			}
			layout.setConstraints(this.additionalCheck[i], cons);
			panel.add(this.additionalCheck[i]);

			if (0 != i && 0 == (i % 4)) {
				cons.gridx = GridBagConstraints.RELATIVE;
			}
		}

		// Serial
		cons.gridy++;
		label = new JLabel("Serial"); //$NON-NLS-1$
		layout.setConstraints(label, cons);
		panel.add(label);

		JButton button = new JButton("Select Channel..."); //$NON-NLS-1$
		button.setHorizontalAlignment(SwingConstants.LEFT);
		// The first Select Channel button's preferred size is reused for the Sensor, Analog,
		// Digital and Sentence buttons, so all these buttons share one width.
		Dimension dim = button.getPreferredSize();
		dim.setSize(dim.getWidth(), dim.getHeight());
		button.setPreferredSize(dim);
		button.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(final ActionEvent e) {
				if (LOGGER.isInfoEnabled()) {
					LOGGER.info("Serial Select button pressed."); //$NON-NLS-1$
				}
				// The serial dialog already exists from the constructor, so the same instance is
				// reopened on each press until initialize clears its channels.
				getSerialCannelSelectDialog().setVisible(true);
			}
		});
		// The button spans two grid columns, and gridwidth goes back to 1 so the components that
		// follow take a single column.
		cons.gridwidth = 2;
		layout.setConstraints(button, cons);
		panel.add(button);
		cons.gridwidth = 1;

		// Sensor
		cons.gridy++;
		label = new JLabel("Sensor(LAN)"); //$NON-NLS-1$
		layout.setConstraints(label, cons);
		panel.add(label);

		button = new JButton("Select Channel..."); //$NON-NLS-1$
		button.setHorizontalAlignment(SwingConstants.LEFT);
		button.setPreferredSize(dim);
		button.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(final ActionEvent e) {
				getSensorCannelSelectDialog().setVisible(true);
			}
		});
		cons.gridwidth = 2;
		layout.setConstraints(button, cons);
		panel.add(button);
		cons.gridwidth = 1;

		// ANALOG
		cons.gridy++;
		label = new JLabel("Analog"); //$NON-NLS-1$
		layout.setConstraints(label, cons);
		panel.add(label);

		button = new JButton("Select Channel..."); //$NON-NLS-1$
		button.setHorizontalAlignment(SwingConstants.LEFT);
		button.setPreferredSize(dim);
		button.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				if (LOGGER.isInfoEnabled()) {
					LOGGER.info("Analog Select button pressed."); //$NON-NLS-1$
				}
				getAnalogCannelSelectDialog().setVisible(true);
			}
		});
		cons.gridwidth = 2;
		layout.setConstraints(button, cons);
		panel.add(button);
		cons.gridwidth = 1;

		final ButtonGroup analogGroup = new ButtonGroup();
		// Raw sends data conversion 0 and Engineer sends 1 to the analog request, and the
		// ButtonGroup keeps exactly one of them selected. Raw starts out selected, but its action
		// fires only when it is clicked, for instance by initialize.
		this.analogRow.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				// 0: Raw
				ExtractAnalyzeDataDialog.this.analogAnalyzeRequest.setDataConvert(0);
			}
		});
		this.analogEngin.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				// 1: Engineer
				ExtractAnalyzeDataDialog.this.analogAnalyzeRequest.setDataConvert(1);
			}
		});
		analogGroup.add(this.analogRow);
		analogGroup.add(this.analogEngin);
		final JPanel analogPanel = new JPanel();
		analogPanel.setLayout(new BoxLayout(analogPanel, BoxLayout.X_AXIS));
		analogPanel.add(this.analogRow);
		analogPanel.add(new JLabel("   ")); //$NON-NLS-1$
		analogPanel.add(this.analogEngin);

		cons.gridwidth = 2;
		layout.setConstraints(analogPanel, cons);
		panel.add(analogPanel);
		cons.gridwidth = 1;

		// DIGITAL
		cons.gridy++;
		label = new JLabel("Digital"); //$NON-NLS-1$
		layout.setConstraints(label, cons);
		panel.add(label);

		button = new JButton("Select Channel..."); //$NON-NLS-1$
		button.setHorizontalAlignment(SwingConstants.LEFT);
		button.setPreferredSize(dim);
		button.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				getDigitalCannelSelectDialog().setVisible(true);
			}
		});
		cons.gridwidth = 2;
		layout.setConstraints(button, cons);
		panel.add(button);
		cons.gridwidth = 1;

		final ButtonGroup digitalGroup = new ButtonGroup();
		// The digital pair works like the analog pair: Raw sets conversion 0 and Engineer sets 1
		// on the digital request.
		this.digitalRow.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				// 0: Raw
				ExtractAnalyzeDataDialog.this.digitalAnalyzeRequest
						.setDataConvert(0);
			}
		});
		this.digitalEngin.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				// 1: Engineer
				ExtractAnalyzeDataDialog.this.digitalAnalyzeRequest
						.setDataConvert(1);
			}
		});
		digitalGroup.add(this.digitalRow);
		digitalGroup.add(this.digitalEngin);
		final JPanel digitalPanel = new JPanel();
		digitalPanel.setLayout(new BoxLayout(digitalPanel, BoxLayout.X_AXIS));
		digitalPanel.add(this.digitalRow);
		digitalPanel.add(new JLabel("   ")); //$NON-NLS-1$
		digitalPanel.add(this.digitalEngin);

		cons.gridwidth = 2;
		layout.setConstraints(digitalPanel, cons);
		panel.add(digitalPanel);
		cons.gridwidth = 1;

		// CAM(AMS)
		cons.gridy++;
		label = new JLabel("CAM(AMS)"); //$NON-NLS-1$
		layout.setConstraints(label, cons);
		panel.add(label);
		// Both CAM(AMS) boxes sit on one row after the label, and box index 0 or 1 is the channel
		// number sent to the request.
		for (int i = 0, l = AMS_CHANNELS.length; i < l; i++) {
			final int channelIndex = i;
			this.amsCheck[i] = new JCheckBox();
			this.amsCheck[i].setAction(new AbstractAction(AMS_CHANNELS[i]) {
				private static final long serialVersionUID = 1L;
				@Override
				public void actionPerformed(final ActionEvent e) {
					if (ExtractAnalyzeDataDialog.this.amsCheck[channelIndex].isSelected()) {
						ExtractAnalyzeDataDialog.this.amsAnalyzeRequest.addChannel(channelIndex);
					} else {
						ExtractAnalyzeDataDialog.this.amsAnalyzeRequest.removeChannel(channelIndex);
					}
				}
			});
			layout.setConstraints(this.amsCheck[i], cons);
			panel.add(this.amsCheck[i]);
		}

		// History
		cons.gridy++;
		label = new JLabel("History"); //$NON-NLS-1$
		final ButtonGroup history = new ButtonGroup();
		layout.setConstraints(label, cons);
		panel.add(label);
		final JPanel historyPanel = new JPanel();
		historyPanel.setLayout(new BoxLayout(historyPanel, BoxLayout.X_AXIS));
		// There is one radio button per HistoryKind entry, each stored in historyButtons so
		// initialize can click the first one again.
		final HistoryAnalyzeRequest.HistoryKind[] historyKinds = HistoryAnalyzeRequest.HistoryKind.getArray();
		for (int i = 0, l = historyKinds.length; i < l; i++) {
			final int kindIndex = i;
			this.historyButtons[i] = new JRadioButton();
			this.historyButtons[i].setAction(new AbstractAction(historyKinds[i].toString()) {
				private static final long serialVersionUID = 1L;

				@Override
				public void actionPerformed(final ActionEvent e) {
					ExtractAnalyzeDataDialog.this.historyAnalyzeRequest.setKind(historyKinds[kindIndex]);
				}
			});
			history.add(this.historyButtons[i]);
			historyPanel.add(this.historyButtons[i]);
			historyPanel.add(new JLabel("   ")); //$NON-NLS-1$
			// The first kind is clicked at once, so the history request holds a kind before the
			// user chooses one.
			if (0 == kindIndex) {
				this.historyButtons[i].doClick();
			}
		}
		// The history buttons sit in one panel that spans four grid columns.
		cons.gridwidth = 4;
		layout.setConstraints(historyPanel, cons);
		panel.add(historyPanel);
		cons.gridwidth = 1;

		// Sentence
		cons.gridy++;
		label = new JLabel("Sentence"); //$NON-NLS-1$
		layout.setConstraints(label, cons);
		panel.add(label);

		button = new JButton("Select Data..."); //$NON-NLS-1$
		button.setHorizontalAlignment(SwingConstants.LEFT);
		button.setPreferredSize(dim);
		button.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(final ActionEvent e) {
				if (LOGGER.isInfoEnabled()) {
					LOGGER.info("Data Select button pressed."); //$NON-NLS-1$
				}
				// The sentence dialog is created on the first press and opened through showDialog.
				getSentenceDataSelectDialog().showDialog();
			}
		});
		cons.gridwidth = 2;
		layout.setConstraints(button, cons);
		panel.add(button);
		cons.gridwidth = 1;

		cons.gridy++;

		return panel;
	}

	/**
	 * 形式の選択のパネルを生成します.
	 *
	 * @return 形式の選択のパネル
	 */
	private JPanel formatSelectPanel() {
		final GridBagLayout layout = new GridBagLayout();
		final GridBagConstraints cons = new GridBagConstraints();
		cons.fill = GridBagConstraints.NONE;
		cons.anchor = GridBagConstraints.WEST;
		// The same constraints pattern as in dataSelectPanel is used here, with one row per data
		// type and blank rows added so each type lines up with its rows in the data-selection
		// panel.
		cons.gridx = GridBagConstraints.RELATIVE;
		cons.gridy = 0;

		cons.insets = new Insets(0, 20, 0, 0);
		cons.gridwidth = 1;
		cons.gridheight = 1;

		cons.weightx = 1;
		cons.weighty = 1;

		final JPanel panel = new JPanel(layout);
		panel.setBorder(new TitledBorder("File Format")); //$NON-NLS-1$
		// AUDIO
		JLabel label = new JLabel("Audio"); //$NON-NLS-1$
		layout.setConstraints(label, cons);
		panel.add(label);
		final ButtonGroup audioFormat = new ButtonGroup();

		final AudioAnalyzeRequest.AudioAnalyzeFormat[] audioFormats = AudioAnalyzeRequest.AudioAnalyzeFormat.getArray();
		for (int i = 0, l = audioFormats.length; i < l; i++) {
			final int index = i;
			final JRadioButton button = new JRadioButton();
			button.setAction(new AbstractAction(audioFormats[i].toString()) {
				private static final long serialVersionUID = 1L;

				@Override
				public void actionPerformed(final ActionEvent e) {
					ExtractAnalyzeDataDialog.this
							.audioAnalyzeRequest.setFormat(audioFormats[index]);
				}
			});
			// Each audio format button spans two columns. The first one is clicked so the audio
			// request starts with the first format returned by getArray.
			cons.gridwidth = 2;
			audioFormat.add(button);
			layout.setConstraints(button, cons);
			panel.add(button);
			if (0 == i) {
				button.doClick();
			}
		}
		cons.gridwidth = 1;
		cons.gridy++;

		// サイズ調整の為のパネル空取り
		Dimension dim = this.audioCheck[0].getPreferredSize();
		// The blank labels take an audio check box's height with the width forced to 20. Two of
		// them, LINE_BYLINE_AUDIO_COUNT minus 2, follow the audio row, giving three rows to match
		// the VHF row and the two MIC rows opposite.
		dim.setSize(20.0, dim.getHeight());
		for (int i = 0; i < this.LINE_BYLINE_AUDIO_COUNT - 2; i++) {
			final JLabel blanc = new JLabel(" "); //$NON-NLS-1$
			blanc.setPreferredSize(dim);
			layout.setConstraints(blanc, cons);
			panel.add(blanc);
			cons.gridy++;
		}

		// Radar
		label = new JLabel("Radar"); //$NON-NLS-1$
		layout.setConstraints(label, cons);
		panel.add(label);
		final ButtonGroup radarFormat = new ButtonGroup();

		// Radar formats are kept in imageFormatButtons so initialize can click the first one
		// again; it is clicked here as well to set the initial radar format.
		final RadarAnalyzeRequest.ImageFormat[] imageFormats = RadarAnalyzeRequest.ImageFormat.getArray();
		for (int i = 0, l = imageFormats.length; i < l; i++) {
			final int formatIndex = i;
			this.imageFormatButtons[i] = new JRadioButton();
			this.imageFormatButtons[i]
					.setAction(new AbstractAction(imageFormats[i].toString()) {
						private static final long serialVersionUID = 1L;

						@Override
						public void actionPerformed(final ActionEvent e) {
							ExtractAnalyzeDataDialog.this.radarAnalyzeRequest
									.setFormat(imageFormats[formatIndex]);
						}
					});
			radarFormat.add(this.imageFormatButtons[i]);
			layout.setConstraints(this.imageFormatButtons[i], cons);
			panel.add(this.imageFormatButtons[i]);
			if (0 == formatIndex) {
				this.imageFormatButtons[i].doClick();
			}
		}
		cons.gridy++;

		// One blank row after the radar formats matches the second row of radar check boxes.
		final JLabel blanc = new JLabel(" "); //$NON-NLS-1$
		blanc.setPreferredSize(dim);
		layout.setConstraints(blanc, cons);
		panel.add(blanc);
		cons.gridy++;

		// Additional
		label = new JLabel("Additional Info"); //$NON-NLS-1$
		layout.setConstraints(label, cons);
		panel.add(label);
		final ButtonGroup additionalFormat = new ButtonGroup();

		final AdditionalAnalyzeRequest.AdditionalAnalyzeFormat[] additionalFormats = AdditionalAnalyzeRequest.AdditionalAnalyzeFormat.getArray();
		for (int i = 0, l = additionalFormats.length; i < l; i++) {
			final int formatIndex = i;
			final JRadioButton button = new JRadioButton();
			button.setAction(new AbstractAction(additionalFormats[i].toString()) {
				private static final long serialVersionUID = 1L;

				@Override
				public void actionPerformed(final ActionEvent e) {
					ExtractAnalyzeDataDialog.this.additionalAnalyzeRequest
							.setFormat(additionalFormats[formatIndex]);
				}
			});
			additionalFormat.add(button);
			layout.setConstraints(button, cons);
			panel.add(button);
			if (0 == formatIndex) {
				button.doClick();
			}
		}
		cons.gridy++;

		// LINE_BYLINE_RADAR_COUNT minus 2 gives one blank row after the additional formats,
		// matching the E1 to E3 row of additional check boxes.
		for (int i = 0; i < LINE_BYLINE_RADAR_COUNT - 2; i++) {
			final JLabel spaceLabel = new JLabel(" "); //$NON-NLS-1$
			spaceLabel.setPreferredSize(dim);
			layout.setConstraints(spaceLabel, cons);
			panel.add(spaceLabel);
			cons.gridy++;
		}

		// SERIAL
		label = new JLabel("Serial"); //$NON-NLS-1$
		layout.setConstraints(label, cons);
		panel.add(label);
		final ButtonGroup serialFormat = new ButtonGroup();

		// From here on each type takes a single row, as in the data-selection panel and in the
		// same order: serial, sensor, analog, digital, CAM(AMS), history, sentence. Each group
		// clicks its first button so its request starts with the first format from that type's
		// getArray.
		final SerialAnalyzeRequest.SerialAnalyzeFormat[] serialFormats = SerialAnalyzeRequest.SerialAnalyzeFormat.getArray();
		for (int i = 0, l = serialFormats.length; i < l; i++) {
			final int formatIndex = i;
			final JRadioButton button = new JRadioButton();
			button.setAction(new AbstractAction(serialFormats[i].toString()) {
				private static final long serialVersionUID = 1L;
				@Override
				public void actionPerformed(final ActionEvent e) {
					ExtractAnalyzeDataDialog.this.serialAnalyzeRequest
							.setFormat(serialFormats[formatIndex]);
				}
			});
			serialFormat.add(button);
			layout.setConstraints(button, cons);
			panel.add(button);
			if (0 == formatIndex) {
				button.doClick();
			}
		}
		cons.gridy++;

		// Sensor
		label = new JLabel("Sensor(LAN)"); //$NON-NLS-1$
		layout.setConstraints(label, cons);
		panel.add(label);
		final ButtonGroup sensorFormat = new ButtonGroup();

		final SensorAnalyzeRequest.SensorAnalyzeFormat[] sensorFormats = SensorAnalyzeRequest.SensorAnalyzeFormat.getArray();
		for (int i = 0, l = sensorFormats.length; i < l; i++) {
			final int formatIndex = i;
			final JRadioButton button = new JRadioButton();
			button.setAction(new AbstractAction(sensorFormats[i].toString()) {
				private static final long serialVersionUID = 1L;
				@Override
				public void actionPerformed(final ActionEvent e) {
					ExtractAnalyzeDataDialog.this.sensorAnalyzeRequest
							.setFormat(sensorFormats[formatIndex]);
				}
			});
			sensorFormat.add(button);
			layout.setConstraints(button, cons);
			panel.add(button);
			if (0 == formatIndex) {
				button.doClick();
			}
		}
		cons.gridy++;


		// ANALOG
		label = new JLabel("Analog"); //$NON-NLS-1$
		layout.setConstraints(label, cons);
		panel.add(label);
		final ButtonGroup analogFormat = new ButtonGroup();

		final AnalogAnalyzeRequest.AnalogAnalyzeFormat[] analogFormats = AnalogAnalyzeRequest.AnalogAnalyzeFormat.getArray();
		for (int i = 0, l = analogFormats.length; i < l; i++) {
			final int formatIndex = i;
			final JRadioButton button = new JRadioButton();
			button.setAction(new AbstractAction(analogFormats[i].toString()) {
				private static final long serialVersionUID = 1L;
				@Override
				public void actionPerformed(final ActionEvent e) {
					ExtractAnalyzeDataDialog.this.analogAnalyzeRequest.setFormat(analogFormats[formatIndex]);
				}
			});
			analogFormat.add(button);
			layout.setConstraints(button, cons);
			panel.add(button);
			if (0 == formatIndex) {
				button.doClick();
			}
		}
		cons.gridy++;

		// DIGITAL
		label = new JLabel("Digital"); //$NON-NLS-1$
		layout.setConstraints(label, cons);
		panel.add(label);
		final ButtonGroup digitalFormat = new ButtonGroup();

		final DigitalAnalyzeRequest.DigitalAnalyzeFormat[] digitalFormats = DigitalAnalyzeRequest.DigitalAnalyzeFormat.getArray();
		for (int i = 0, l = digitalFormats.length; i < l; i++) {
			final int formatIndex = i;
			final JRadioButton button = new JRadioButton();
			button.setAction(new AbstractAction(digitalFormats[i].toString()) {
				private static final long serialVersionUID = 1L;
				@Override
				public void actionPerformed(final ActionEvent e) {
					ExtractAnalyzeDataDialog.this.digitalAnalyzeRequest.setFormat(digitalFormats[formatIndex]);
				}
			});
			digitalFormat.add(button);
			layout.setConstraints(button, cons);
			panel.add(button);
			if (0 == formatIndex) {
				button.doClick();
			}
		}
		cons.gridy++;

		// CAM(AMS)
		label = new JLabel("CAM(AMS)"); //$NON-NLS-1$
		layout.setConstraints(label, cons);
		panel.add(label);
		final ButtonGroup amsFormat = new ButtonGroup();

		final AmsAnalyzeRequest.AmsAnalyzeFormat[] amsFormats = AmsAnalyzeRequest.AmsAnalyzeFormat.getArray();
		for (int i = 0, l = amsFormats.length; i < l; i++) {
			final int formatIndex = i;
			final JRadioButton button = new JRadioButton();
			button.setAction(new AbstractAction(amsFormats[i].toString()) {
				private static final long serialVersionUID = 1L;
				@Override
				public void actionPerformed(final ActionEvent e) {
					ExtractAnalyzeDataDialog.this.amsAnalyzeRequest.setFormat(amsFormats[formatIndex]);
				}
			});
			amsFormat.add(button);
			layout.setConstraints(button, cons);
			panel.add(button);
			if (0 == formatIndex) {
				button.doClick();
			}
		}
		cons.gridy++;

		// History
		label = new JLabel("History"); //$NON-NLS-1$
		layout.setConstraints(label, cons);
		panel.add(label);
		final ButtonGroup historyFormat = new ButtonGroup();
		final HistoryAnalyzeRequest.HistoryAnalyzeFormat[] historyFormats = HistoryAnalyzeRequest.HistoryAnalyzeFormat.getArray();
		for (int i = 0, l = historyFormats.length; i < l; i++) {
			final int formatIndex = i;
			final JRadioButton button = new JRadioButton();
			button.setAction(new AbstractAction(historyFormats[i].toString()) {
				private static final long serialVersionUID = 1L;

				@Override
				public void actionPerformed(final ActionEvent e) {
					ExtractAnalyzeDataDialog.this.historyAnalyzeRequest.setFormat(historyFormats[formatIndex]);
				}
			});
			historyFormat.add(button);
			layout.setConstraints(button, cons);
			panel.add(button);
			if (0 == formatIndex) {
				button.doClick();
			}
		}
		cons.gridy++;

		/* Sentence */
		label = new JLabel("Sentence"); //$NON-NLS-1$
		layout.setConstraints(label, cons);
		panel.add(label);

		final ButtonGroup sentenceDataFormatButtons = new ButtonGroup();
		final SentenceDataAnalyzeRequest.SentenceDataAnalyzeFormat[] sentenceDataFormats = SentenceDataAnalyzeRequest.SentenceDataAnalyzeFormat.getArray();
		for (int i = 0, l = sentenceDataFormats.length; i < l; i++) {
			final int formatIndex = i;
			final JRadioButton button = new JRadioButton();
			button.setAction(new AbstractAction(sentenceDataFormats[i].toString()) {
				private static final long serialVersionUID = 1L;

				@Override
				public void actionPerformed(final ActionEvent e) {
					ExtractAnalyzeDataDialog.this.sentenceDataAnalyzeRequest.setFormat(sentenceDataFormats[formatIndex]);
				}
			});

			sentenceDataFormatButtons.add(button);
			layout.setConstraints(button, cons);
			panel.add(button);
			if (0 == formatIndex) {
				button.doClick();
			}
		}

		return panel;
	}

	/**
	 * 抽出オプションのパネルを生成します.
	 *
	 * @return 抽出オプションのパネル
	 */
	private JPanel createAdditionalInformationPanel() {
		final JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		panel.setBorder(new TitledBorder("Additional Information")); //$NON-NLS-1$
		// Only the second extract button reads this box; the IEC button sends true whatever its
		// state.
		panel.add(this.utcAndSerialChNoCheck);
		return panel;
	}

	/**
	 * 格納するフォルダの指定のパネルを生成します.
	 * @return 格納するフォルダの指定のパネル
	 */
	private JPanel createFileSelectPanel() {
		final JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		panel.setBorder(new TitledBorder("Folder/Filename")); //$NON-NLS-1$
		this.analyzePath.setText(System.getProperty("user.home")); //$NON-NLS-1$
		this.analyzePath.setColumns(80);

		final JButton button = new JButton("Select..."); //$NON-NLS-1$

		// The chooser is created once, so it reopens in the last directory it showed. Only
		// directories can be picked, and analyzePath changes only when the user approves a choice.
		final JFileChooser filechooser = new JFileChooser();
		// ディレクトリのみを選択できるようにする
		filechooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		filechooser.setDialogType(JFileChooser.SAVE_DIALOG);

		button.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				if (filechooser.showOpenDialog(ExtractAnalyzeDataDialog.this.analyzePath) == JFileChooser.APPROVE_OPTION) {
					ExtractAnalyzeDataDialog.this.analyzePath.setText(filechooser.getSelectedFile().getPath());
				}
			}
		});

		panel.add(this.analyzePath);
		panel.add(button);

		return panel;
	}

	/**
	 * 具体的な処理を行うパネルを生成します.
	 * @return 処理を行うパネル
	 */
	private JPanel createOperationPanel() {
		final JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));

		this.extractIEC.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				if (LOGGER.isInfoEnabled()) {
					LOGGER.info("[ Extract IEC Format ] button pressed."); //$NON-NLS-1$
				}
				// Extraction is refused while the stored source reports files still downloading.
				// With no source this test is skipped and the pre-checks decide.
				if (ExtractAnalyzeDataDialog.this.dataSource != null
						&& !ExtractAnalyzeDataDialog.this.dataSource.isFileDownloaded()) {
					LOGGER.info("During downloading some files."); //$NON-NLS-1$
					JOptionPane.showMessageDialog(ExtractAnalyzeDataDialog.this,
							"During downloading some files.", //$NON-NLS-1$
							"Warn", JOptionPane.WARNING_MESSAGE); //$NON-NLS-1$
					return;
				}

				if (false == preCheckExtractRequest()) {
					return;
				}

				// The IEC format is extract type 1 and always asks for UTC and serial channel
				// numbers.
				ExtractAnalyzeDataDialog.this.app.getSourceAgent().setExtractType(1);
				ExtractAnalyzeDataDialog.this.app.getSourceAgent().setOutputUTCAndSerialChNo(true);
				// This returns as soon as the query is sent; the rest of the flow continues in the
				// size-reply handler built by createSubscriber.
				getPartSizeRequest();
			}
		});
		this.extractObsarex.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				if (LOGGER.isInfoEnabled()) {
					LOGGER.info("[ Extract Obsarex Format ] button pressed."); //$NON-NLS-1$
				}
				if (ExtractAnalyzeDataDialog.this.dataSource != null
						&& !ExtractAnalyzeDataDialog.this.dataSource.isFileDownloaded()) {
					LOGGER.info("During downloading some files."); //$NON-NLS-1$
					JOptionPane.showMessageDialog(ExtractAnalyzeDataDialog.this,
							"During downloading some files.", //$NON-NLS-1$
							"Warn", JOptionPane.WARNING_MESSAGE); //$NON-NLS-1$
					return;
				}

				if (false == preCheckExtractRequest()) {
					return;
				}

				// Obsarex format is type 0 and is the only path that honours the UTC/serial
				// checkbox.
				ExtractAnalyzeDataDialog.this.app.getSourceAgent().setExtractType(0);
				ExtractAnalyzeDataDialog.this.app.getSourceAgent()
						.setOutputUTCAndSerialChNo(ExtractAnalyzeDataDialog.this.utcAndSerialChNoCheck.isSelected());
				getPartSizeRequest();
			}
		});
		this.close.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				if (LOGGER.isInfoEnabled()) {
					LOGGER.info("[ Close ] button pressed."); //$NON-NLS-1$
				}
				ExtractAnalyzeDataDialog.this.setVisible(false);
			}
		});
		panel.add(this.extractIEC);
		panel.add(this.extractObsarex);
		panel.add(this.close);
		// The IEC button is the default button, so pressing Enter in the dialog starts an IEC
		// extraction.
		getRootPane().setDefaultButton(this.extractIEC);
		return panel;
	}

	/**
	 * 抽出リクエストの事前チェック
	 */
	private boolean preCheckExtractRequest() {
		// Checks run in this order: wait out a pending stop, then folder, executed track, total
		// time and free space. Each failing check has already shown its own message, so the
		// callers simply return on false.
		int cnt = 0;
		// Receive state 3 is polled up to ten times, 500 ms apart, so up to 5 seconds. The sleep
		// runs on the thread that delivered the button action, so the dialog does not repaint
		// meanwhile. If the state is still 3 afterwards, only a warning is logged and the checks
		// continue.
		int receiveState = this.app.getSourceAgent().getReceiveState();
		// 停止要求の処理中(3)は最大10回、500[ms]ずつ待つ
		while (receiveState == 3 && cnt < 10) {
			cnt++;
			LOGGER.info("[ Extract ] Stop Request is processing... " //$NON-NLS-1$
					+ "(" + cnt + ")"); //$NON-NLS-1$ //$NON-NLS-2$
			try {
				Thread.sleep(500L);
			} catch (InterruptedException e) {
				// 処理なし
			}
			receiveState = this.app.getSourceAgent().getReceiveState();
		}
		if (receiveState == 3) {
			LOGGER.warn("[ Extract ] Stop Request is processing... " //$NON-NLS-1$
					+ "(" + cnt + ")"); //$NON-NLS-1$ //$NON-NLS-2$
		}

		// 保存パスの処理
		if (false == isFilePath()) {
			return false;
		}
		// トラックに対してのレックが実行かを判定
		if (true == isTrackExecution()) {
			return false;
		}
		// 記録時間が一定以上の場合は抽出ができないようにする
		final long totalSec = getTotalSec();
		// Two selected tracks of 7 hours each give 50400 s, above the 46800 s limit of 13 hours,
		// and are refused. Exactly 46800 s passes, because the test is strictly greater.
		if (RECORD_LIMIT_TIME < totalSec) {
			LOGGER.warn("recording term is over. : " //$NON-NLS-1$
					+ totalSec + "[s]"); //$NON-NLS-1$
			JOptionPane.showMessageDialog(this,
				"[OPERATION] Please set a recording term within 13 hours."); //$NON-NLS-1$
			return false;
		}
		// 事前の容量チェック
		final File file = new File((System.getProperty("user.home"))); //$NON-NLS-1$
		if (file != null) {
			// Free space is measured on the user's home directory, not on the chosen folder, and
			// must be at least 30 GiB, which is 32212254720 bytes. The limit is computed in long
			// arithmetic because 30 times 1024 cubed is beyond the int range.
			final long fs = file.getFreeSpace();
			if (fs < ANALYZE_SIZE_LOWER_LIMIT) {
				LOGGER.warn("Not sufficient capacity. : " + fs + "[byte]"); //$NON-NLS-1$ //$NON-NLS-2$
				JOptionPane.showMessageDialog(this,
					"[ANALYZE] Could not analyze: There is not sufficient capacity."); //$NON-NLS-1$
				return false;
			}
		}

		return true;
	}

	/**
	 * 記録時間の合計値を取得します.
	 * @return 記録時間の合計[S]
	 */
	private long getTotalSec() {
		// Only selected models count, and a record time of -1 is skipped: selections reporting
		// 600, -1 and 1200 seconds sum to 1800. With nothing selected the total is 0.
		long totalSec = 0;

		final ExtractTrackModel[] extractTrackModel = this.tableModel.getSelectedExtractModels();
		for (int i = 0;  i < extractTrackModel.length; ++i) {
			final long sec = extractTrackModel[i].getRecordTimeSecond();
			if (-1 != sec) {
				totalSec += sec;
			}
		}
		return totalSec;
	}

	/**
	 * ボタンのEnableを設定します.
	 * 処理中はボタンをdisableにする.
	 *
	 * @param isEnabled true: Enabled
	 */
	private void setEnabledButton(final boolean isEnabled) {
		// Both extract buttons and Close are disabled together while the size query is
		// outstanding, so no second query or close can start before the reply handler enables them
		// again.
		this.extractIEC.setEnabled(isEnabled);
		this.extractObsarex.setEnabled(isEnabled);
		this.close.setEnabled(isEnabled);
	}

	/**
	 * 必要サイズ取得.
	 */
	private void getPartSizeRequest() {
		// The buttons and the glass pane are released only in the reply handler's receiveArray,
		// once the size reply arrives.
		setEnabledButton(false);
		getGlassPane().setVisible(true);

		LOGGER.info("Extract Total Time: " + getTotalSec() + " sec"); //$NON-NLS-1$ //$NON-NLS-2$
		long time = 0;
		String startingPartNoString = ""; //$NON-NLS-1$
		String endingPartNoString = ""; //$NON-NLS-1$

		// The end time and the start and end record numbers come only from the first selected
		// track with a valid record time. When no track qualifies, time stays 0 and both numbers
		// stay empty strings.
		final ExtractTrackModel[] extractTrackModel = this.tableModel.getSelectedExtractModels();
		for (int i = 0;  i < extractTrackModel.length; ++i) {
			final long sec = extractTrackModel[i].getRecordTimeSecond();
			if (-1 != sec) {
				time = extractTrackModel[i].getEnd().getTime();
				startingPartNoString = extractTrackModel[i].getTrack().getStartTrackRecordNo();
				endingPartNoString = extractTrackModel[i].getTrack().getEndTrackRecordNo();
				break;
			}
		}

		// The query is a chain headed by the selected time. The value 1, the start and end record
		// numbers and the selection -1 are chained onto it in that order.
		final GNPDataValue req = new GNPDataValue(1);

		// 選択時間
		final GNPDataValue time2 = new GNPDataValue(new GNPDataTime(time));
		time2.chain(req);

		// startingPartNoString
		final GNPDataValue startValue = new GNPDataValue(startingPartNoString);
		final GNPDataValue endValue = new GNPDataValue(endingPartNoString);
		time2.chain(startValue);
		time2.chain(endValue);

		final int select = ALL_SELECE_INFOMAITON;
		time2.chain(new GNPDataValue(select));
		// The selection -1 is logged as 0xffffffff, with 32 ones in binary.
		LOGGER.info("Select:[0x" //$NON-NLS-1$
					+ Integer.toHexString(select)
					+ "]" + "(" + Integer.toBinaryString(select) + ")"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		// A new session is added to the local communicator for this one query; the reply handler
		// closes it, or hangs it and removes it, when the reply comes.
		final VDRSession session = new VDRSession();
		this.localCommunicator.addSession(session);


		final GNPDataTag sizeTag;
		// An AreaDataSource takes its size-request tag from the save area registered under its
		// instance id; any other source uses the protocol's EXTRACT_SIZE_REQUEST tag.
		if(dataSource instanceof AreaDataSource) {
	    	sizeTag = VDRSystem.getSaveAreaData(((AreaDataSource)dataSource).getAreaData().getInstanceId())
	    			.getExtractSizeRequeatTag();
		} else {
	    	sizeTag = VDRProtocolDefine.EXTRACT_SIZE_REQUEST;
		}
		final VDRTopic topic = new VDRTopic(
				3,
				12,
				sizeTag,
				(byte) 10,
				time2,
				12000,
				-1,
				createSubscriber(session));

		// Subscribing registers the topic with the handler from createSubscriber, and flush then
		// sends the pending request.
		session.subscribeTopic(topic.createTopicKey(), topic);
		session.flush();
	}

	/**
	 * サイズの計算を行います.
	 *
	 * @param blockCnt 取得するブロック数
	 * @param seltime 選択された時間
	 * @param coefficient 乗算する係数
	 * @return 容量
	 */
	public static final double getCalcByte(final int blockCnt, final long seltime, final double coefficient) {

		// blockCnt divided by MINUTE_BLOCK_CNT is int division and seltime divided by
		// BLOCK_SECOND_CNT is long division, so each drops its remainder before the product is
		// scaled by the coefficient. For 10 blocks over 3600 s with 1.1: 5 times 240 is 1200,
		// giving 1320.0. For 7 blocks over 100 s: 3 times 6 is 18, giving 19.8. A blockCnt of 0 or
		// 1, or a seltime under 15, gives 0.
		return (blockCnt / MINUTE_BLOCK_CNT) * (seltime / BLOCK_SECOND_CNT) * coefficient;
	}

	/**
	 * 必要サイズ取得リクエストのサブスクライバーを生成します.
	 *
	 * @param session セッション
	 * @return サブスクライバー
	 */
	private GNPTopicSubscriber createSubscriber(final VDRSession session) {
		return new VDRTopicSubscriber() {
			// The dialog is unblocked before anything else, so the buttons become usable again
			// whether the reply is good, bad or the user then cancels.
			@Override
			protected void receiveArray(final GNPData[] datas) {
				// GlassPane解除
				ExtractAnalyzeDataDialog.this.getGlassPane().setVisible(false);
				ExtractAnalyzeDataDialog.this.setEnabledButton(true);

				// トピック購読除去
				if (null != session) {
					// A closable session is closed; any other session is hung and removed from the
					// local communicator, so each query's session is released once its reply
					// arrives.
					if (session.isClosable()) {
						session.close();
					} else {
						session.hang();
						ExtractAnalyzeDataDialog.this.localCommunicator.removeSession(session);
					}
				}

				// If the dialog was hidden while the reply was awaited, the reply is dropped and
				// no question is asked.
				if (false == ExtractAnalyzeDataDialog.this.isVisible()) {
					return;
				}

				// A usable reply has at least two elements, and element 0 must convert to the
				// number 1. Anything else counts as a failed size query.
				boolean result = true;

				// 配列個数判定
				if (datas.length < 2) {
					LOGGER.error("array's length is " + datas.length + "."); //$NON-NLS-1$ //$NON-NLS-2$
					result = false;
				} else {
					// リクエストステータス判定
					if (1 != Dortavan.obj2num(datas[0].getValue()).intValue()) {
						LOGGER.error("result is faild"); //$NON-NLS-1$
						result = false;
					}
				}

				// リクエスト受付チェック
				if (!result) {
					// エラー
					if (0 != JOptionPane.showConfirmDialog(ExtractAnalyzeDataDialog.this,
							"[EXTRACT] Get size failed. Do you continue extract?", //$NON-NLS-1$
							"Warning", //$NON-NLS-1$
							JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE)) {
						// After a failed size query the user may still go ahead. Yes, option 0,
						// skips the size and space comparison and goes straight to extractRequest;
						// any other answer ends here.
						return;
					}
				} else {

					// 容量取得
					final int partSize = Dortavan.obj2num(datas[1].getValue()).intValue();
					final long totalSec = ExtractAnalyzeDataDialog.this.getTotalSec();
					// Element 1 is the block count passed to getCalcByte, together with the total
					// selected seconds and the 1.1 coefficient.
					final double size = ExtractAnalyzeDataDialog.getCalcByte(partSize, totalSec, COEFFICIENT);

					final File file = new File(ExtractAnalyzeDataDialog.this.analyzePath.getText());
					if (file != null) {
						// Free space is read from the chosen folder here, whereas
						// preCheckExtractRequest measured the home directory.
						final double fs = file.getFreeSpace();

						// Estimates under 1 MiB show as 1 MB: 1320 bytes give 0 after the integer
						// conversion, which is then raised to 1.
						int mbsize = (int) (size / MB);
						if (1 > mbsize) {
							mbsize = 1;
						}

						final StringBuffer buffer = new StringBuffer();
						buffer.append("\n"); //$NON-NLS-1$
						buffer.append("  "); //$NON-NLS-1$
						buffer.append("Extract size"); //$NON-NLS-1$
						buffer.append("  "); //$NON-NLS-1$
						buffer.append(mbsize);
						buffer.append(" MB.\n"); //$NON-NLS-1$
						buffer.append("  "); //$NON-NLS-1$
						buffer.append("Disk space"); //$NON-NLS-1$
						buffer.append("  "); //$NON-NLS-1$
						buffer.append((int) (fs / MB));
						buffer.append(" MB.\n"); //$NON-NLS-1$

						LOGGER.info("Extract size" //$NON-NLS-1$
									+ ": " + size + " [Byte], " //$NON-NLS-1$ //$NON-NLS-2$
									+ "Disk space" //$NON-NLS-1$
									+ ": " + fs + " [Byte]"); //$NON-NLS-1$ //$NON-NLS-2$

						// The user confirms whether or not the estimate fits. Only the leading
						// sentence, the title and the icon differ between the two cases, and any
						// answer other than Yes cancels.
						if (fs < size) {
							buffer.insert(0, "Over disk space. Do you continue extract?"); //$NON-NLS-1$
							LOGGER.info("Over disk space."); //$NON-NLS-1$

							if (0 != JOptionPane.showConfirmDialog(ExtractAnalyzeDataDialog.this, buffer,
									"Warning", //$NON-NLS-1$
									JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE)) {
								LOGGER.info("Analyze Cancel."); //$NON-NLS-1$
								return;
							}
						} else {
							buffer.insert(0, "Do you continue extract?"); //$NON-NLS-1$
							if (0 != JOptionPane.showConfirmDialog(ExtractAnalyzeDataDialog.this, buffer,
									"Question", //$NON-NLS-1$
									JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE)) {
								LOGGER.info("Analyze Cancel."); //$NON-NLS-1$
								return;
							}
						}
					}
				}
				// 抽出リクエスト
				ExtractAnalyzeDataDialog.this.extractRequest();
			}
		};
	}

	/**
	 * エクストラクトリクエストを作成します.
	 */
	private void extractRequest() {
		// 抽出開始
		final ExtractProcessDialog dialog = createDialog();
		// createDialog returns null only when the temporary folder check fails, which is why this
		// case shows the invalid path message.
		if (null != dialog) {
			// The modal process dialog is shown from a new thread, so setVisible(true) blocks that
			// thread rather than this one until the dialog is hidden. dispose then runs as well as
			// the dispose done by createDialog's hidden listener.
			new Thread( //
					new Runnable() {
						@Override
						public void run() {
							// モーダルダイアログのため閉じられるまで戻らない
							dialog.setVisible(true);
							dialog.dispose();
						}
					}).start();
		} else {
			JOptionPane.showMessageDialog(this,
					"Invalid directory path", //$NON-NLS-1$
					"Warning", //$NON-NLS-1$
							JOptionPane.WARNING_MESSAGE);
		}
	}

	/**
	 * Serialチャンネルダイアログを生成します.
	 *
	 * @return チャンネル選択のダイアログ
	 */
	private ExtractCannelSelectDialog getSerialCannelSelectDialog() {
		// The dialog is created once and bound to the serial request, the same object createDialog
		// later passes on, so every opening shows the same instance.
		if (null == this.serialChannelSelectDialog) {
			this.serialChannelSelectDialog = new ExtractCannelSelectDialog(this,
					this.serialAnalyzeRequest);
		}

		return this.serialChannelSelectDialog;
	}

	/**
	 * Analogチャンネルダイアログを生成します.
	 *
	 * @return チャンネル選択のダイアログ
	 */
	private ExtractCannelSelectDialog getAnalogCannelSelectDialog() {
		// The dialog is created once and bound to the analog request, which createDialog later
		// passes to the process dialog.
		if (null == this.analogChannelSelectDialog) {
			this.analogChannelSelectDialog = new ExtractCannelSelectDialog(this,
					this.analogAnalyzeRequest);
		}

		return this.analogChannelSelectDialog;
	}

	/**
	 * Digitalチャンネルダイアログを生成します.
	 *
	 * @return チャンネル選択のダイアログ
	 */
	private ExtractCannelSelectDialog getDigitalCannelSelectDialog() {
		// The dialog is created once and bound to the digital request, which createDialog later
		// passes to the process dialog.
		if (null == this.digitalChannelSelectDialog) {
			this.digitalChannelSelectDialog = new ExtractCannelSelectDialog(this,
					this.digitalAnalyzeRequest);
		}

		return this.digitalChannelSelectDialog;
	}

	/**
	 * Sensorデータチャンネルダイアログを生成します.
	 *
	 * @return チャンネル選択のダイアログ
	 */
	private ExtractCannelSelectDialog getSensorCannelSelectDialog() {
		// The dialog is created once and bound to the sensor request, which createDialog later
		// passes to the process dialog.
		if (null == this.sensorChannelSelectDialog) {
			this.sensorChannelSelectDialog = new ExtractCannelSelectDialog(this,
					this.sensorAnalyzeRequest);
		}

		return this.sensorChannelSelectDialog;
	}

	/**
	 * Sentenceデータ選択ダイアログを生成します.
	 *
	 * @return データ選択のダイアログ
	 */
	private ExtractSentenceDataSelectDialog getSentenceDataSelectDialog() {
		// Unlike the channel dialogs, this one is first created when its button is pressed, which
		// is why initialize clears it only when it exists.
		if (null == this.sentenceDataSelectDialog) {
			this.sentenceDataSelectDialog = new ExtractSentenceDataSelectDialog(this,
					this.sentenceDataAnalyzeRequest);
		}

		return this.sentenceDataSelectDialog;
	}


	/**
	 * デシリアライズメソッド.
	 *
	 * @param in オブジェクト
	 * @throws IOException 不正例外
	 * @throws ClassNotFoundException Class例外
	 */
	private void readObject(final ObjectInputStream in) throws IOException, ClassNotFoundException {
	}
}
