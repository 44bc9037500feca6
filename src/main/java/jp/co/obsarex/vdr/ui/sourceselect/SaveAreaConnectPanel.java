/*
 * Swing panel for connecting to the save area of a long-term device: the user enters an IP
 * address, analyzes the areas, picks one, analyzes its tracks and then connects. Pressing Analyze
 * Area resets the tables and sends the IP address as a topic. Its reply, handled by
 * settingIPAddressSubscriber, starts the area analysis and a vessel-name request. Selecting a row
 * in the area table sets selectedSource, which the track analysis and connect steps then use. The
 * outstanding request is kept in executingTopic; finishedAreaAnalyzing and clear release it, and
 * doConnect refuses to start while it is set. Button enablement is switched by hand at each step.
 */
package jp.co.obsarex.vdr.ui.sourceselect;

import dortavan.beans.Dortavan;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.net.InetAddress;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import jp.co.obsarex.vdr.app.VDRViewerApp;
import jp.co.obsarex.vdr.model.SystemInformationModel;
import jp.co.obsarex.vdr.net.AbstractSimpleTopicAction;
import jp.co.obsarex.vdr.net.TopicActions;
import jp.co.obsarex.vdr.net.VDRTopic;
import jp.co.obsarex.vdr.net.VDRTopicSubscriber;
import jp.co.obsarex.vdr.source.AreaDataSource;
import jp.co.obsarex.vdr.source.SaveAreaSource;
import jp.co.obsarex.vdr.ui.common.IPTextField;
import jp.co.obsarex.vdr.ui.common.VDRTable;
import jp.co.obsarex.vdr.ui.model.AreaTableModel;
import jp.co.obsarex.vdr.ui.model.StoredTrackTableModel;
import jp.co.melco.wrc.net.gnp.GNPData;
import jp.co.melco.wrc.net.gnp.GNPDataValue;

import org.apache.log4j.Logger;

/**
 * DVE 保存領域の接続パネルです。
 */
public class SaveAreaConnectPanel extends AbstractConnectPanel {

	private static final long serialVersionUID = -1453757788377964586L;

	private static final Logger LOGGER = Logger.getLogger(SaveAreaConnectPanel.class);

	/**
	 * Media type sent with every vessel-name request issued after the IP address is accepted.
	 */
	private static final GNPDataValue MEDIA_TYPE_VESSEL = new GNPDataValue(303);

	/**
	 * ソースタイプを示す文字列
	 */
	public static final String SOURCE_TYPE = "Long Term Device(Save Area)";

	/** テーブルモデル. **/
	private AreaTableModel areaModel = new AreaTableModel();

	/* DVE 保存領域の航跡Table model. */
	private StoredTrackTableModel trackModel = new StoredTrackTableModel();

	/**
	 * Shared status model; this panel writes the device info value ("not connected" or a vessel
	 * name) and notifies its observers after each write.
	 */
	private final transient SystemInformationModel model;
	private IPTextField ipTextField = null;


	/**
	 * DVE 保存領域のDataSource
	 */
	private transient SaveAreaSource saveAreaSouce = null;

	/**
	 * 選択されてDataSource
	 */
	private transient AreaDataSource selectedSource = null;
	/**
	 * Both actions are built during field initialisation and reused for every area analysis
	 * request.
	 */
	private final transient AbstractSimpleTopicAction areaAnalyzeTimeoutAction = createAreaAnalyzeTimeoutAction();
	private final transient AbstractSimpleTopicAction areaAnalyzedAction = createAreaAnalyzedAction();

	/** 領域解析ボタン */
	public JButton areaAnalyzeButton = createAreaAnalyzeButton();

	/**
	 * Receives the reply to the IP-setting topic and, on success, chains into the area analysis.
	 */
	private final transient VDRTopicSubscriber settingIPAddressSubscriber = createSettingIPAddressSubscriber();

	/**
	 * コンストラクタ
	 * 
	 * @param app VDRViewerApp（null NG）
	 */
	public SaveAreaConnectPanel(VDRViewerApp app, SystemInformationModel model) throws NullPointerException {
		// A null app is logged and rethrown before any field is assigned.
		if (null == app) {
			NullPointerException e = new NullPointerException("Argument is null");
			LOGGER.error(e, e);
			throw e;
		}
		// 親Appの設定
		this.app = app;

		this.model = model;

		this.viewer = this.app.getViewer();

		// Seeds the field with the current address; componentShown and updateIPAddress refresh it
		// later.
		ipTextField = new IPTextField(getIPAddress());

		setName(SOURCE_TYPE);

		this.app.setDirect(false);

		// Runs on every show: it makes the PDF checkbox visible, resets the status to "not
		// connected" and reloads the IP field. If no address is available, it returns before
		// direct mode is switched off again.
		addComponentListener(new ComponentAdapter() {
			/**
			 * (non-Javadoc)
			 * 
			 * @see java.awt.event.ComponentAdapter#componentShown(java.awt.event.ComponentEvent)
			 */
			@Override
			public void componentShown(ComponentEvent e) {
				LOGGER.info("SaveAreaConnectPanel opened.");
				SaveAreaConnectPanel.this.app.getViewer().getSourceSelectionDialog()
						.setPdfDownloadCheckboxVisible(true);
				SaveAreaConnectPanel.this.model.setLanLongTermDeviceInfoValue("not connected");
				SaveAreaConnectPanel.this.model.notifyObservers();

				InetAddress ipAddress = getIPAddress();
			    if(null == ipAddress){
			      LOGGER.error("InetAddress is null.");
			      return;
			    }

				SaveAreaConnectPanel.this.ipTextField.setInetAddress(ipAddress);

				SaveAreaConnectPanel.this.app.setDirect(false);
			}
		});

		// Source for the whole save area. The area table is bound to it for the panel's lifetime,
		// except after a failed analysis.
		saveAreaSouce = new SaveAreaSource("Long Term Device ",
					302, 0, this);

		// Model情報設定
		areaModel.setSource(saveAreaSouce);

		// Model情報設定
		trackModel.setSource(selectedSource);

		// Track analysis stays disabled until an area with at least one track is selected.
		areaAnalyzeButton.setEnabled(true);
		// 航跡解析ボタンは初期状態解析不可
		trackAnalyzeButton.setEnabled(false);

		// パネル生成
		constractPanel();
	}

	/**
	 * Stacks, top to bottom, the vessel/IP row, the area table and the track table.
	 */
	protected void constractPanel() {
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		add(createVesselInfoPanel());
		add(createAreaViewPanel());
		add(createTrackViewPanel());
	}

	/**
	 * 船名情報viewの生成
	 * 
	 * 
	 * @return 船名情報View
	 */
	private JPanel createVesselInfoPanel() {
		// Vessel panel on top, IP entry row beneath it.
		JPanel panel = new JPanel(new BorderLayout());
		JPanel infoPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		JPanel vesselPanel = createVesselPanel();

		infoPanel.add(new JLabel(" Connect to IP :"));
		infoPanel.add(ipTextField);

		panel.add(vesselPanel, BorderLayout.NORTH);
		panel.add(infoPanel, BorderLayout.CENTER);
		return panel;
	}

	private JButton createAreaAnalyzeButton() {
		JButton button = new JButton("Analyze Area");
		// startAreaAnalyzing runs first so the buttons are disabled before the request leaves. Any
		// exception while sending ends the analysis, which releases executingTopic and re-enables
		// only the area button.
		button.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				LOGGER.info("Analyze Area button pressed.");

				SaveAreaConnectPanel.this.startAreaAnalyzing();
				try {
					String host = ipTextField.getInetAddressString();

					saveAreaSouce.setHostAddress(host);

					LOGGER.info("connect to Long Term Device (Save Area) : " + "IP Setting host -->" + host);

					// Only a timeout action is set; the reply is handled by
					// settingIPAddressSubscriber instead.
					TopicActions actions = new TopicActions();
					actions.setTimeoutAction(areaAnalyzeTimeoutAction);
					// IPセット
					SaveAreaConnectPanel.this.executingTopic = app.getSourceAgent().setIPAddress(host,
							settingIPAddressSubscriber, actions);
				} catch (Exception e) {
					LOGGER.warn("Exception occurred during area analyzing.", e);
					SaveAreaConnectPanel.this.finishedAreaAnalyzing();
				}
			}
		});
		return button;
	}

	protected JButton createTrackAnalyzeButton() {
		JButton button = new JButton("Analyze Track");
		// Disables all three buttons, drops the selected area's earlier results and rebinds the
		// track table before issuing the analysis with the inherited track actions. On an
		// exception, only the area button is turned back on.
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				LOGGER.info("Analyze Track button pressed.");
				try {
					// 接続ボタン押下不可
					connectAction.setEnabled(false);
					// 領域解析ボタン押下不可
					areaAnalyzeButton.setEnabled(false);
					// 航跡解析ボタン押下不可
					trackAnalyzeButton.setEnabled(false);

					// 前回までの解析結果をクリアする
					if (null != selectedSource) {
						selectedSource.clearCache();
					}

					// Model情報設定
					trackModel.setSource(selectedSource);
					TopicActions actions = new TopicActions();
					actions.setReceiveAction(trackAnalyzedAction);
					actions.setTimeoutAction(trackAnalyzeTimeoutAction);
					//topicの発行
					executingTopic = app.getSourceAgent().analyze(selectedSource, actions);

				} catch (Exception e) {
					LOGGER.warn("Exception occurred during track analyzing.", e);
					areaAnalyzeButton.setEnabled(true);
				}
			}
		});
		return button;
	}

	/**
	 * The track analysis disabled the area button, so it is restored after the inherited timeout
	 * handling.
	 */
	@Override
	protected void trackAnalyzeTimeout() {
		super.trackAnalyzeTimeout();
		areaAnalyzeButton.setEnabled(true);
	}

	/**
	 * Same restoration of the area button after a successful track analysis.
	 */
	@Override
	protected void trackAnalyzeSucceeded() {
		super.trackAnalyzeSucceeded();
		areaAnalyzeButton.setEnabled(true);
	}

	private AbstractSimpleTopicAction createAreaAnalyzeTimeoutAction() {
		// On timeout it shows an error, cancels any pending vessel-name request and ends the area
		// analysis.
		return new AbstractSimpleTopicAction() {
			protected void doExecute(VDRTopic topic) {
				JOptionPane.showMessageDialog(SaveAreaConnectPanel.this, "[CONN]" + " Timeout occurred during analyzation of the area", "Timeout Error",
						JOptionPane.ERROR_MESSAGE);
				if(null != vesselTopic){
					vesselTopic.unsubscribe();
					vesselTopic=null;
				}
				SaveAreaConnectPanel.this.finishedAreaAnalyzing();// 領域解析完了
			}
		};
	}

	private AbstractSimpleTopicAction createAreaAnalyzedAction() {
		return new AbstractSimpleTopicAction() {
			// If the save area is still unanalyzed when the reply arrives, the reply is treated as
			// a failure. In that case the track table is emptied if needed, the area table is
			// detached, track and connect are disabled and the vessel request is cancelled. On
			// success, the area table already points at saveAreaSouce from startAreaAnalyzing, so
			// only the topic is released.
			protected void doExecute(VDRTopic topic) {
				LOGGER.debug("AbstractSimpleTopicAction.doExecute[CALL]");
				/* 解析が失敗した場合 */
				if ((null != saveAreaSouce) && !saveAreaSouce.isAnalyzed()) {
					// 領域テーブルと航跡テーブルの内容を更新する。
					if (null != selectedSource) {
						if (selectedSource.isAnalyzed()) {
							// Model情報設定
							trackModel.setSource(null);
							// 画面更新
							trackModel.refresh();

							// 前回までの解析結果をクリアする
							selectedSource.clearCache();
						}
					}

					// Model情報設定
					areaModel.setSource(null);
					// 画面更新
					areaModel.refresh();

					// 航跡解析ボタン押下不可
					trackAnalyzeButton.setEnabled(false);
					// 接続ボタン押下不可
					connectAction.setEnabled(false);

					if(null != vesselTopic){
						vesselTopic.unsubscribe();
						vesselTopic=null;
					}

					finishedAreaAnalyzing();// 領域解析完了
					finishedAreaAnalyzing();
					return;
				}
				finishedAreaAnalyzing();// 領域解析完了

			}

		};
	}

	/**
	 * Disabling the buttons comes first so a second request cannot start. The cache is cleared
	 * before rebinding and refreshing, so the area table shows empty while analysis runs.
	 */
	private void startAreaAnalyzing() {
		areaAnalyzeButton.setEnabled(false); // 領域解析ボタン押下不可
		trackAnalyzeButton.setEnabled(false); // 航跡解析ボタン押下不可
		connectAction.setEnabled(false);// 接続ボタン押下不可

		saveAreaSouce.clearCache();// DataSourceのキャッシュをクリアする。

		// Model情報設定
		areaModel.setSource(saveAreaSouce);
		// 画面の更新
		areaModel.refresh();

		trackModel.setSource(null);// Model情報クリア
		trackModel.refresh();// 画面更新

		model.setLanLongTermDeviceInfoValue("not connected");
		model.notifyObservers();
	}

	/**
	 * Nulling executingTopic is what lets doConnect proceed later. Track and connect states are
	 * left to the selection handler.
	 */
	private void finishedAreaAnalyzing() {
		if (null != executingTopic) {
			executingTopic.unsubscribe();
			executingTopic = null;
		}
		areaAnalyzeButton.setEnabled(true); // 領域解析ボタン押下可
	}

	/**
	 * テーブルのカラム設定
	 * 
	 * @param table
	 *            テーブル
	 */
	private void setTableColumun(VDRTable table) {
		// カラムの順番を変更しない
		table.getTableHeader().setReorderingAllowed(false);
		// Applied to both tables: header reordering is off and only a single contiguous block of
		// rows can be selected.
		table.setRowSelectionAllowed(true);
		table.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
	}

	/**
	 * DVE 保存領域pane生成
	 * 
	 * 
	 * @return area pane
	 */
	private JPanel createAreaViewPanel() {
		JPanel panel = new JPanel(new BorderLayout());
		final JPanel areaPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		areaPanel.add(areaAnalyzeButton);
		panel.add(areaPanel, BorderLayout.NORTH);
		final VDRTable areaTable = new VDRTable(areaModel);
		JScrollPane areaTop = new JScrollPane(areaTable);

		// テーブルのカラム設定
		setTableColumun(areaTable);
		panel.add(areaTop, BorderLayout.CENTER);

		// カラムの順番を変更しない
		areaTable.getTableHeader().setReorderingAllowed(false);
		areaTable.setRowSelectionAllowed(true);
		areaTable.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
		// Intermediate adjusting events are skipped, so doSelectAreaAction runs once per finished
		// selection.
		ListSelectionListener selectTracklist = new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent event) {
				if (event.getValueIsAdjusting()) {
					return;
				}

				// This is -1 when the selection is cleared; doSelectAreaAction maps that to no
				// selected area.
				int row = areaTable.getSelectedRow();// 選択された行数

				// 選択された行の内容をテーブルに設定する。
				doSelectAreaAction(row);

			}
		};
		areaTable.getSelectionModel().addListSelectionListener(selectTracklist);

		// First column is capped at 90 pixels in both tables.
		areaTable.getColumnModel().getColumn(0).setMaxWidth(90);
		areaTable.getColumnModel().getColumn(0).setPreferredWidth(90);

		return panel;

	}

	/**
	 * 航跡pane生成
	 * 
	 * 
	 * @return track pane
	 */
	 protected JPanel createTrackViewPanel() {

		 JPanel panel = new JPanel(new BorderLayout());
			final JPanel trackBtnPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));

			// The track table has no selection listener; it only displays trackModel.
			final VDRTable trackTable = new VDRTable(trackModel);
			JScrollPane trackTop = new JScrollPane(trackTable);
			setTableColumun(trackTable);
			trackBtnPanel.add(trackAnalyzeButton);

			panel.add(trackBtnPanel, BorderLayout.NORTH );
			panel.add(trackTop, BorderLayout.CENTER);

			// カラムの順番を変更しない
			trackTable.getTableHeader().setReorderingAllowed(false);
			trackTable.setRowSelectionAllowed(true);
			trackTable.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);

			trackTable.getColumnModel().getColumn(0).setMaxWidth(90);
			trackTable.getColumnModel().getColumn(0).setPreferredWidth(90);

		return panel;

	}

	private boolean isAnalyzable(AreaDataSource source) {
		// Example: a non-null area whose getTrackCount is 0 gives false, so the Analyze Track
		// button stays disabled.
		return source != null && source.getTrackCount() != 0;
	}

	/**
	 * AreaTableで選択された行の処理を行う。
	 * 
	 * @param row
	 */
	private void doSelectAreaAction(int row) {
		// Rows outside getAllArea map to null. With 3 areas, rows 0 to 2 select an area, while row
		// 3 or -1 gives null. Connect is always disabled here until tracks are analyzed again.
		AreaDataSource[] areas = saveAreaSouce.getAllArea();
		boolean isCorrect = ((areas != null) && (0 <= row) && (areas.length > row));
		// 選択された領域を取得
		selectedSource = isCorrect ? areas[row] : null;
		if (null != selectedSource) {
			// 前回までの解析結果をクリアする
			selectedSource.clearCache();
		}
		// Model情報設定
		trackModel.setSource(selectedSource);
		// 選択領域の航跡が１つでも存在する場合、解析可能とする。
		trackAnalyzeButton.setEnabled(isAnalyzable(selectedSource));
		connectAction.setEnabled(false);

	}
	private VDRTopicSubscriber createSettingIPAddressSubscriber() {
		return new VDRTopicSubscriber() {
			protected void receiveArray(GNPData[] array) {
				try {
					LOGGER.debug("[CALL] array's length => " + array.length);
					// An empty reply is logged and ends the analysis on the event thread; the
					// finally block still unsubscribes.
					if (array.length < 1) {
						LOGGER.error("Message format Error!");
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								finishedAreaAnalyzing();
							}
						});
						return;
					}

					// The first element is coerced to Integer. A value of 1 is treated as a
					// connection error; any other value continues to the area analysis.
					Integer result = Dortavan.coerce(array[0].getValue(), Integer.class);
					LOGGER.info("SettingIPAddress result -> " + result);
					if (result.intValue() == 1) {
						//TODO:IPアドレス差し戻し処理
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								JOptionPane.showMessageDialog(
										                      SaveAreaConnectPanel.this,
										           "[CONN]" + " " + "Connection error." + " [" + ipTextField.getInetAddressString() + "]",
										           "Error",
										           JOptionPane.ERROR_MESSAGE);
								clear();
							}
						});
						return;
					}

					if(saveAreaSouce!=null){
						LOGGER.info("saveAreaSouce : " + saveAreaSouce.getName());
					}

					/* 接続時の取得 */
					TopicActions actions = new TopicActions();
					actions.setReceiveAction(areaAnalyzedAction);
					actions.setTimeoutAction(areaAnalyzeTimeoutAction);
					// TopicIDのセット
					executingTopic = app.getSourceAgent().analyze(saveAreaSouce, actions);

					// 船名取得
					vesselTopic = app.getSourceAgent().getVesselName(vesselTopic, getVesselNameSubscriber(),
							MEDIA_TYPE_VESSEL);

				} finally {
					((VDRTopic) topic).unsubscribe();
				}
			}
		};
	}

	/**
	 * Expects selectedSource to be set, since the log line dereferences it. While executingTopic
	 * is non-null, the buttons are restored and nothing is sent.
	 */
	@Override
	protected void doConnect() {
		LOGGER.info("Connect button pressed. connect to [" + selectedSource.getAreaName() + "]");

		trackAnalyzeButton.setEnabled(false);
		areaAnalyzeButton.setEnabled(false);

		if (null != executingTopic) {
			trackAnalyzeButton.setEnabled(true);
			areaAnalyzeButton.setEnabled(true);
			return;
		}

		doConnect(selectedSource);
	}

	private void doConnect(final AreaDataSource source) {
		// An unanalyzed area is analyzed first. If it is still unanalyzed when the reply arrives,
		// the track table is cleared and the buttons come back; otherwise the connection proceeds.
		// An area that is already analyzed connects at once.
		if (!source.isAnalyzed()) {
			TopicActions actions = new TopicActions();
			actions.setReceiveAction(new AbstractSimpleTopicAction() {
				@SuppressWarnings("synthetic-access")
				protected void doExecute(VDRTopic topic) {
					if (!source.isAnalyzed()) {
						trackModel.setSource(null);
						trackModel.refresh();
						clearTopic();
						trackAnalyzeButton.setEnabled(true);
						areaAnalyzeButton.setEnabled(true);
					} else {
						actualConnect(source);
					}
				}

			});
			actions.setTimeoutAction(trackAnalyzeTimeoutAction);
			executingTopic = app.getSourceAgent().analyze(source, actions);
		} else {
			actualConnect(source);
		}
	}

	/**
	 * Returns the panel to its idle state: empty area table, no track table, only Analyze Area
	 * enabled, status "not connected", and stored topics cleared.
	 */
	protected void clear() {
		saveAreaSouce.clearCache();
		areaModel.setSource(saveAreaSouce);
		trackModel.setSource(null);// Model情報クリア
		areaModel.refresh();
		trackModel.refresh();// 画面更新
		areaAnalyzeButton.setEnabled(true);
		trackAnalyzeButton.setEnabled(false);
		connectAction.setEnabled(false);
		//--- Support source information at the status area ---
		model.setLanLongTermDeviceInfoValue("not connected");
		model.notifyObservers();
		// トピック格納クリア
		clearTopic();

	}

	@Override
	protected VDRTopicSubscriber getVesselNameSubscriber(){
	    return new VDRTopicSubscriber() {
	      // An empty reply leaves the status untouched. Otherwise the last non-null value starting
	      // with "LTD" supplies the name as the text after its first "|". Example: "LTD|ABC" gives
	      // "ABC". Without a "|", indexOf returns -1 and substring(0) keeps the whole value. If no
	      // value matches, the status becomes "not connected".
	      protected void receiveArray(GNPData[] array) {
	        LOGGER.debug("[CALL] array's length => " + array.length);
	        if (array.length < 1) {
	          LOGGER.error("Message format Error!");
	          return;
	        }

	        String name = "not connected";
	        for(GNPData data : array){
		      LOGGER.debug(data);
		      if(null == data){
		    	   continue;
		      }
		      LOGGER.debug(data.getValue());
		      String vesselName = (data.getValue()).toString();
		      if(vesselName.startsWith("LTD")){
		    	 name = vesselName.substring(vesselName.indexOf("|")+1);
		      }
		    }
	        LOGGER.info("Get Vessel Name[" + name + "]");
	        model.setLanLongTermDeviceInfoValue(name);
	        model.notifyObservers();
	      }
	    };
	}

	IPTextField getIpTextField() {
		return ipTextField;
	}

	/**
	 * (non-Javadoc)
	 *
	 * @see jp.co.obsarex.vdr.ui.sourceselect.AbstractConnectPanel#initialVesselName()
	 */
	@Override
	public void initialVesselName() {
		// Resets the shared device info, then copies it into the vessel label.
		model.initialDeviceInfoValue();
		updateLabel();
	}

	/**
	 * (non-Javadoc)
	 *
	 * @see jp.co.obsarex.vdr.ui.sourceselect.AbstractConnectPanel#updateLabel()
	 */
	@Override
	protected void updateLabel() {
		vesselName.setText(model.getLanLongTermDeviceInfoValue());

	}

	/**
	 * (non-Javadoc)
	 *
	 * @see jp.co.obsarex.vdr.ui.sourceselect.AbstractConnectPanel#updateIPAddress()
	 */
	@Override
	public void updateIPAddress() {
		// IP Addressを再取得する。
	    InetAddress ipAddress = getIPAddress();
	    if(null == ipAddress){
	      LOGGER.error("InetAddress is null.");
	      return;
	    }
		ipTextField.setInetAddress(ipAddress);
	}

	/**
	 * 親Appを返す。
	 *
	 * @return VDRViewerApp
	 */
	public VDRViewerApp getVDRViewerApp() {
		return app;
	}
}
