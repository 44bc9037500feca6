/*
 * Shows a tab with the alarm history table, a MODE label and a Search button. The table model is
 * normally bound to the live AlarmModel. Pressing Search creates a search dialog on first use,
 * shows it and switches the table to the search model; hiding the dialog switches the table back
 * and sets the label to Play. Config-mode, play-event and connection listeners are recorded in
 * lists when registered, so removeNotify can unregister each of them. The button is enabled only
 * while the player is not stopped.
 */
package jp.co.obsarex.vdr.ui.viewer;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.controller.PlayEventListener;
import jp.co.obsarex.vdr.controller.SourceConnectionListener;
import jp.co.obsarex.vdr.controller.SourcePlayer;
import jp.co.obsarex.vdr.model.AlarmHistorySearchModel;
import jp.co.obsarex.vdr.model.AlarmModel;
import jp.co.obsarex.vdr.source.VDRDataSource;
import jp.co.obsarex.vdr.ui.GUIParts;
import jp.co.obsarex.vdr.ui.common.TabPanel;
import jp.co.obsarex.vdr.ui.common.TableSorter;
import jp.co.obsarex.vdr.ui.common.VDRTable;
import jp.co.obsarex.vdr.ui.model.VDRAlarmHistoryTableModel;
import jp.co.obsarex.vdr.util.ImmutableDate;

import org.apache.log4j.Logger;

/** アラーム表示を含むビュー  */
public class AlarmViewer extends TabPanel {
	private static final long serialVersionUID = -8440775337928867787L;

	/** ロガー */
	private static final Logger LOGGER = Logger.getLogger(AlarmViewer.class);

	/** タイトル：アラーム */
	private static final String ALARM = "Alarm";
	/** 検索ボタン */
	private final JButton searchButton;
	/** アラーム検索ダイアログ*/
	private HistorySearchDialog alarmSearchDialog;

	/** アラームモデル */
	private final transient AlarmModel model;

	/** アラーム検索モデル */
	private final transient AlarmHistorySearchModel searchModel;
	/** アラームデータを表示するテーブルモデル */
	private final VDRAlarmHistoryTableModel alarmTableModel = new VDRAlarmHistoryTableModel();

	/**
	 * Shows one of MODE_NONE, MODE_PLAY or MODE_SEARCH. It is written by both the connection
	 * listener and the dialog's show/hide adapter.
	 */
	private JLabel valuelabel;
	/** ラベル文字：mode None */
	private static final String MODE_NONE = "-";
	/** ラベル文字：mode PLAY*/
	private static final String MODE_PLAY = "Play";
	/** ラベル文字：mode SEARCH*/
	private static final String MODE_SEARCH = "Search";
	/** コンフィグモード切替リスナー一覧 */
	private List<VDRConfigModeListener> configModeListeners = new ArrayList<VDRConfigModeListener>();
	/** Sourceの変更リスナー一覧 */
	private List<SourceConnectionListener> connectionListeners = new ArrayList<SourceConnectionListener>();
	/** 再生イベントリスナー一覧 */
	private List<PlayEventListener> playEventListeners = new ArrayList<PlayEventListener>();

	/**
	 * コンストラクタ
	 *
	 * @throws NullPointerException
	 *             <code>model</code>の引数がnullの場合
	 */
	public AlarmViewer() throws NullPointerException {
		// The model is looked up by class in the model manager; a missing model is logged and
		// thrown as a NullPointerException.
		final AlarmModel aModel = (AlarmModel) VDRSystem.getModelManager().getModel(AlarmModel.class);
		if (null == aModel) {
			final NullPointerException exception = new NullPointerException("Argument is null");
			AlarmViewer.LOGGER.error(exception, exception);
			throw exception;
		}
		this.model = aModel;
		// The search model has no null check; it is first used when the dialog is created.
		this.searchModel = (AlarmHistorySearchModel) VDRSystem.getModelManager().getModel(AlarmHistorySearchModel.class);

		alarmTableModel.setAlarmModel(aModel);
		searchButton = new JButton("Search...");

		// initialize() runs here and again in every addNotify. Each call adds new listeners and
		// records them in the lists.
		initialize();

		this.addComponentListener(new ComponentAdapter(){
			@Override
			public void componentHidden(final ComponentEvent event) {
				// Hiding this panel also closes an open search dialog, which resets the search
				// model.
				if(null != alarmSearchDialog && alarmSearchDialog.isShowing()){
					alarmSearchDialog.close();
				}
			}
		});


		// Sets the button state from the current player state before the layout is built.
		updatePanelComponent();
		constructAlarmPanel();

		setName(AlarmViewer.ALARM);
	}

	/**
	 * コンフィグモードと再生イベントのリスナーを登録する
	 */
	private void initialize() {
		final VDRConfigModeManager manager = VDRSystem.getConfigModeManager();
		if(null != manager){
			final VDRConfigModeListener configModeListener = new VDRConfigModeListener() {
				@Override
				public void startConfig() {
					updatePanelComponent();
				}

				@Override
				public void endConfig() {
					updatePanelComponent();
				}
			};
			manager.addConfigModeListener(configModeListener);
			configModeListeners.add(configModeListener);
		}

		// 変更された場合の通知を受け取るようにする
		final SourcePlayer sourcePlayer = VDRSystem.getSourcePlayer();
		if(null != sourcePlayer){
			final PlayEventListener playEventListener = new PlayEventListener() {

				@Override
				public void paused() {
					updatePanelComponent();
				}

				@Override
				public void played(final ImmutableDate aDate) {
					updatePanelComponent();
				}

				@Override
				public void stopped() {
					updatePanelComponent();
				}
			};
			sourcePlayer.addPlayEventListener(playEventListener);
			playEventListeners.add(playEventListener);
		}
	}

	/**
	 * コンポーネントの有効無効が変わるが判定を行う
	 */
	public void updatePanelComponent() {
		final boolean stopped = VDRSystem.getSourcePlayer().isStopped();

		searchButton.setEnabled(!stopped);		// 停止中はボタンを無効
	}

	@Override
	public void removeNotify(){
		// Every recorded listener is removed, and each list is cleared, so the next addNotify
		// starts from empty lists.
		super.removeNotify();

		final VDRConfigModeManager manager = VDRSystem.getConfigModeManager();
		for (int i = 0; i < configModeListeners.size(); i++) {
			manager.removeConfigModeListener(configModeListeners.get(i));
		}
		configModeListeners.clear();

		// 接続監視削除
		for (int i = 0; i < connectionListeners.size(); i++) {
			VDRSystem.getSourceConnector().removeConnectionListener(connectionListeners.get(i));
		}
		connectionListeners.clear();

		for (int i = 0; i < playEventListeners.size(); i++) {
			VDRSystem.getSourcePlayer().removePlayEventListener(playEventListeners.get(i));
		}
		playEventListeners.clear();
	}

	/* (非 Javadoc)
	 * @see java.awt.Component#addNotify()
	 */
	@Override
	public void addNotify(){
		super.addNotify();

		// Re-registers the config-mode and play listeners that removeNotify unregistered.
		initialize();

		// Re-registers the connection listener that keeps the MODE label in step with the source.
		uploadModeLabel();
	}

	/** アラームパネルの構築 */
	private void constructAlarmPanel() {
		this.setLayout(new BorderLayout());

		final JPanel controlPanel = createControlPanel();
		this.add(controlPanel, BorderLayout.NORTH);
		this.add(new JScrollPane(createViewerPanel()), BorderLayout.CENTER);
	}

	/** コントロールパネルの作成
	 * @return JPanel コントロールパネルのビューコンポーネント
	 */
	private JPanel createControlPanel() {
		final JPanel controlPanel = new JPanel(new BorderLayout());

		final JPanel titlePanel = new JPanel();
		titlePanel.setLayout(new BoxLayout(titlePanel, BoxLayout.Y_AXIS));
		final FlowLayout flowLayout = new FlowLayout(FlowLayout.LEFT);

		final JPanel alarmPanel = new JPanel(flowLayout);
		final JLabel titleLabel = new JLabel(ALARM + " History");
		titleLabel.setFont(GUIParts.getEmphasysFont());
		alarmPanel.add(titleLabel);

		final JPanel statusPanel = new JPanel(flowLayout);
		final JLabel modeLabel = new JLabel("MODE : ");
		statusPanel.add(modeLabel);
		valuelabel = new JLabel(MODE_NONE);
		statusPanel.add(valuelabel);
		// Registers the connection listener. The label stays "-" until a connected or disconnected
		// event arrives.
		uploadModeLabel();

		titlePanel.add(alarmPanel);
		titlePanel.add(statusPanel);
		final JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));

		// 検索ダイアログのリスナー
		final ComponentAdapter adapter = new ComponentAdapter(){
			@Override
			public void componentShown(final ComponentEvent event){
				valuelabel.setText(MODE_SEARCH);
			}

			@Override
			public void componentHidden(final ComponentEvent event){
				// The dialog being hidden marks the end of a search, so the label goes back to
				// Play and the table is rebound to the live model.
				valuelabel.setText(MODE_PLAY);

				alarmTableModel.setAlarmModel(model);
			}
		};

		searchButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent event) {
				if (AlarmViewer.LOGGER.isInfoEnabled()) {
					AlarmViewer.LOGGER.info("Search button pressed.");
				}
				// The dialog is built only once and then reused. It needs the panel's window
				// ancestor to be a Frame; otherwise the dialog stays null and the press does
				// nothing.
				if(null == alarmSearchDialog){
					Window window = SwingUtilities.getWindowAncestor(AlarmViewer.this);
					if (window instanceof Frame) {
						alarmSearchDialog = new AlarmHistorySearchDialog((Frame) window, searchModel, alarmTableModel);
						// ダイアログが表示になった場合と非表示になった場合で処理変更のため追加
						alarmSearchDialog.addComponentListener(adapter);
					}
				}
				if (null == alarmSearchDialog) {
					return;
				}
				// The dialog's componentShown then sets the label to Search.
				alarmSearchDialog.setVisible(true);
				// 一度モデルを差し替える。
				alarmTableModel.setAlarmModel(searchModel);
			}
		});
		buttonPanel.add(searchButton);

		controlPanel.add(titlePanel, BorderLayout.WEST);
		controlPanel.add(buttonPanel, BorderLayout.EAST);

		return controlPanel;
	}

	/** ビューパネルの作成
	 * @return JPanel ビューパネルのビューコンポーネント
	 */
	private VDRTable createViewerPanel() {
		final VDRTable alarmTable = new VDRTable();

		alarmTable.getTableHeader().setReorderingAllowed(false);	// 列は移動しない。
		alarmTable.setRowSelectionAllowed(true);					// 選択のみ
		alarmTable.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);	// 連続した範囲の選択のみ

		final TableSorter sorter = new TableSorter(alarmTableModel, alarmTable.getTableHeader());
		// The sorter wraps the table model, so this call sets the sorting status of column 0
		// before the sorter is installed on the table.
		sorter.setSortingStatus(0, -1);

		alarmTable.setModel(sorter);

		// Sets preferred widths of 140, 200 and 390 for the first three columns. The model must
		// therefore provide at least three columns.
		alarmTable.getColumnModel().getColumn(0).setPreferredWidth(140);
		alarmTable.getColumnModel().getColumn(1).setPreferredWidth(200);
		alarmTable.getColumnModel().getColumn(2).setPreferredWidth(390);

		return alarmTable;
	}

	/** モードラベルを表示を実施する。 */
	private void uploadModeLabel() {
		// 変更された場合の通知を受け取るようにする
		final SourceConnectionListener connectionListener = new SourceConnectionListener(){
			@Override
			public void connected(final VDRDataSource aSource) {
				// 接続時は再生モード
				valuelabel.setText(MODE_PLAY);
			}

			@Override
			public void disconnected(final VDRDataSource aSource) {
				// 接続的には再生でない
				valuelabel.setText(MODE_NONE);
			}
		};
		// Each call adds a new listener and records it so removeNotify can unregister it.
		VDRSystem.getSourceConnector().addConnectionListener(connectionListener);
		connectionListeners.add(connectionListener);
	}

	/**
	 * 復元時には何も読み込まない。
	 *
	 * @param in
	 *            入力ストリーム
	 * @see java.io.Serializable
	 */
	private void readObject(final ObjectInputStream in) throws IOException, ClassNotFoundException {
	}

}
