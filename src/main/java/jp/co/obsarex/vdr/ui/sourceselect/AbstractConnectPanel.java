/*
 * Provides the base Swing panel for picking a VDR data source and connecting to it, plus the work
 * done once a connection succeeds. Subclasses supply doConnect, clear, the track-analyze button,
 * the IP field and the vessel-name subscriber. actualConnect registers connectionRequestedHandler
 * and asks the shared SourceConnector to connect; that handler's connected callback records the
 * LAN host, may fetch a viewer configuration tar, and hides the window. The tar comes by FTP for
 * LAN (downloadViewerConfig) or as a path in a topic reply for Direct and Extract
 * (importViewerConfig); both unpack it into the current path and reload tabs, alerts and decoders.
 * Listener registration follows show and hide events, and executingTopic and vesselTopic are
 * unsubscribed before being replaced or cleared.
 */
package jp.co.obsarex.vdr.ui.sourceselect;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Properties;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.app.VDRViewerApp;
import jp.co.obsarex.vdr.controller.SourceConnectionListener;
import jp.co.obsarex.vdr.controller.SourceConnector;
import jp.co.obsarex.vdr.decoder.SerialDecodeAgent;
import jp.co.obsarex.vdr.net.AbstractSimpleTopicAction;
import jp.co.obsarex.vdr.net.OneTimeSession;
import jp.co.obsarex.vdr.net.VDRProtocolDefine;
import jp.co.obsarex.vdr.net.VDRSession;
import jp.co.obsarex.vdr.net.VDRTopic;
import jp.co.obsarex.vdr.net.VDRTopicSubscriber;
import jp.co.obsarex.vdr.source.VDRDataSource;
import jp.co.obsarex.vdr.ui.common.FileSearch;
import jp.co.obsarex.vdr.ui.common.IPTextField;
import jp.co.obsarex.vdr.ui.viewer.VDRMenuBar;
import jp.co.obsarex.vdr.ui.viewer.VDRViewer;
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

public abstract class AbstractConnectPanel extends JPanel
{
	
	private static final long serialVersionUID = -5920530156055077194L;
	private static final Logger LOGGER = Logger.getLogger(AbstractConnectPanel.class);
	

	/** The Application object */
	protected transient VDRViewerApp app;

	/** Frame of VDR Viewer */
	protected VDRViewer viewer;

	/**
	 * Built by the overridable createAction during field initialisation, so an override runs
	 * before this class's constructor body and before any subclass field is set. The action clears
	 * the LAN interface setting and then calls doConnect.
	 */
	public Action connectAction = createAction();

	/** 最終RunningTimeのTopic解析に用いるAction。タイムアウト検出用 */
	protected final transient AbstractSimpleTopicAction trackAnalyzeTimeoutAction;
	/** 最終RunningTimeのTopic解析に用いるAction。受信確認用 */
	protected final transient AbstractSimpleTopicAction trackAnalyzedAction;
	/** 最終RunningTimeを取得するためのボタン */
	public JButton trackAnalyzeButton = createTrackAnalyzeButton();
	/** 実行中のTopic */
	protected transient VDRTopic executingTopic;
	/** 接続状態を監視するリスナー */
	protected final SourceConnectionListener connectionHandler;
	/** 接続要求の結果を処理するリスナー */
	protected final SourceConnectionListener connectionRequestedHandler = createConnectionRequestHandler();
	/** 表示・非表示に合わせて、接続リスナーの登録／登録解除を行う */
	protected final ComponentListener connectionManager = createConnectionHandlerManager();
	
	/*
	 * Viewerの[ViewConfig]保存パス
	 * iniファイルで指定
	 */
	private final String VIEWER_CONFIG_FILE;
	
	/** 前回接続に成功したServerIPAddress */
	private String prevLatestConnectedIPAddress = null;
	
	/** localCommunicator */
	private final GNPCommunicator localCommunicator;


	/**
	 * Starts with the not-connected text; createVesselPanel gives it a fixed preferred size of 500
	 * by 15.
	 */
	protected JLabel vesselName = new JLabel("not connected");

	/** vesselName表示部分のサイズ */
	private final Dimension VESSELNAME_LABEL_SIZE = new Dimension(500, 15);

	/** local InitialVesselName Topic */
	protected transient VDRTopic vesselTopic = null;
	
	/**
	 * Field initialisers have already run here in declaration order, so connectAction,
	 * trackAnalyzeButton, connectionRequestedHandler and connectionManager exist. The two track
	 * actions and connectionHandler are only assigned below, so createAction and
	 * createTrackAnalyzeButton see those three as null.
	 */
	public AbstractConnectPanel() {
		super();

		trackAnalyzeTimeoutAction = createTrackAnalyzeTimeoutAction();
		trackAnalyzedAction = createTrackAnalyzedAction();
		connectionHandler = createConnectionHandler();

		// The server-side configuration path comes from the 'viewer_config_file' system property
		// and is later passed to the FTP retrieve in downloadViewerConfig; if the key is missing
		// it stays null.
		VIEWER_CONFIG_FILE = (String)VDRSystem.getProperties().get("viewer_config_file");
		
		
		// The local communicator is captured once; the download sessions and vessel-name sessions
		// are added to it and removed from it. The connectionManager added right after listens to
		// this panel, and addNotify also attaches it to the window.
		this.localCommunicator = VDRSystem.getLocalCommunicator();
		
		/** 表示・非表示に合わせて、接続リスナーの登録／登録解除を行う */
		addComponentListener(connectionManager);
		
	}

	/**
	 * VesselNamePanel Create
	 *
	 * @return vesselName Panel
	 */
	protected JPanel createVesselPanel(){

		JPanel vesselPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		vesselPanel.add(new JLabel(" Vessel : "));

		// A fixed preferred size keeps the FlowLayout row the same width whatever text the label
		// holds.
		vesselName.setPreferredSize(VESSELNAME_LABEL_SIZE);

		vesselPanel.add(vesselName);

		return vesselPanel;
	}

	/* (非 Javadoc)
	 * @see java.awt.Component#addNotify()
	 */
	@Override
	public void addNotify() {
		super.addNotify();

		// connectionManager is also added to the enclosing window, so hiding or showing the dialog
		// adds or removes connectionHandler, not only hiding or showing this panel. addNotify runs
		// when the panel joins a displayable hierarchy, which is when a window ancestor can be
		// looked up.
		SwingUtilities.getWindowAncestor(this).addComponentListener(connectionManager);

	}

	/* (非 Javadoc)
	 * @see java.awt.Component#removeNotify()
	 */
	@Override
	public void removeNotify() {

		super.removeNotify();
		// Mirrors addNotify, so the window no longer holds this panel's listener once the panel is
		// removed.
		SwingUtilities.getWindowAncestor(this).removeComponentListener(connectionManager);
	}
	/**
	 * 表示・非表示に合わせて接続リスナーを登録／登録解除するリスナーを生成して返します。
	 *
	 * @return 接続リスナーの登録を管理するリスナー
	 */
	private ComponentListener createConnectionHandlerManager() {

		return new ComponentAdapter() {
			@Override
			public void componentHidden(final ComponentEvent e) {
				// On hide both listeners are dropped, including a connectionRequestedHandler still
				// pending from actualConnect. A connection result that arrives after the dialog
				// closes then no longer runs this panel's handlers.
				VDRSystem.getSourceConnector().removeConnectionListener(connectionHandler);
				VDRSystem.getSourceConnector().removeConnectionListener(connectionRequestedHandler);
			}

			@Override
			public void componentShown(final ComponentEvent e) {
				// Only connectionHandler is added back on show; connectionRequestedHandler is
				// added once per attempt by actualConnect.
				VDRSystem.getSourceConnector().addConnectionListener(connectionHandler);
			}
		};
	}

	/**
	 * 接続時の挙動を管理するリスナーを生成して返します。
	 *
	 * @return 接続時の挙動を管理するリスナー
	 */

	private SourceConnectionListener createConnectionHandler() {
		return new SourceConnectionListener() {
			// Any connection the connector reports while this listener is registered hides the
			// dialog window, including one started elsewhere.
			public void connected(final VDRDataSource aSource) {
				// 接続されると単にパネルを閉じます。
				SwingUtilities.getWindowAncestor(AbstractConnectPanel.this).setVisible(false);
			}

			public void disconnected(final VDRDataSource aSource) {
				// A disconnect resets the subclass's components through clear.
				AbstractConnectPanel.this.clear();
			}
		};
	}
	public Action getConnectAction() {
		return this.connectAction;
	}

	/**
	 * トラックの最終時刻を解析するためのボタンを作成します。
	 * 
	 * @return トラックの最終時刻を解析するためのボタン
	 */
	protected abstract JButton createTrackAnalyzeButton();

	/**
	 * 最終運用時刻のトピック解析のタイムアウト発生に使用されるアクションを作成します。
	 * 
	 * @return 最終運用時刻のトピック解析のタイムアウト発生に使用されるアクション
	 */
	protected AbstractSimpleTopicAction createTrackAnalyzeTimeoutAction() {
		return new AbstractSimpleTopicAction() {
			@Override
			protected void doExecute(final VDRTopic aTopic) {
				// Only the reply for the topic held in executingTopic triggers the timeout
				// handling. A reply for any other topic is just unsubscribed.
				if (aTopic.equals(executingTopic)) {
					trackAnalyzeTimeout();
					// Cleared after handling, so a repeated reply for the same topic is ignored.
					executingTopic = null;
				}
				// トピックの受信が完了すれば、トピックを解除します。
				aTopic.unsubscribe();
			}
		};
	}
	
	/**
	 * 最終運用時刻のトピック解析タイムアウトが発生した場合に、実際に実行されます。<br>
	 * 
	 * デフォルト実装では、ユーザにクエリーを表示し、最終運用時刻を取得しなかったものとみなし、その上で画面の調整を行います。
	 */
	protected void trackAnalyzeTimeout() {
		// showMessageDialog is modal, so the cleanup below runs only after the user dismisses the
		// dialog.
		JOptionPane.showMessageDialog(AbstractConnectPanel.this,
				"[CONN] Timeout occurred during analyzation of theTrack", "Timeout Error",
				JOptionPane.ERROR_MESSAGE);
		// A pending vessel-name request is dropped as well, because no last running time was
		// obtained.
		if (null != vesselTopic) {
			vesselTopic.unsubscribe();
			vesselTopic = null;
		}
		// Re-enabling the button lets the user start the analysis again.
		this.trackAnalyzeButton.setEnabled(true);
	}

	/**
	 * 最終運用時刻のトピック解析に使用されるアクションを作成します。
	 * 
	 * @return 最終運用時刻のトピック解析に使用されるアクション
	 */
	protected AbstractSimpleTopicAction createTrackAnalyzedAction() {
		return new AbstractSimpleTopicAction() {
			@Override
			protected void doExecute(final VDRTopic aTopic) {
				// Same matching rule as the timeout action: the success hook runs only for the
				// currently tracked topic.
				if (aTopic.equals(executingTopic)) {
					trackAnalyzeSucceeded();
					// Nulling the field makes any later reply for this topic a plain unsubscribe.
					executingTopic = null;
				}
				// トピックの受信が完了すれば、トピックを解除します。
				aTopic.unsubscribe();
			}
		};
	}


	/**
	 * 最終運用時刻のトピック解析が完了した場合に、実際に実行されます。<br>
	 * 
	 * デフォルト実装では、もう一度選べるようにViewボタンを再び選択可能な状態にするだけです。
	 */
	protected void trackAnalyzeSucceeded() {
		// The default only re-enables the button; subclasses that override this still need to
		// re-enable it or call super.
		this.trackAnalyzeButton.setEnabled(true);
	}

	/**
	 * プログラム内部から接続させるためのアクションを生成します。<br>
	 *
	 * 接続可能な場合には接続を行います。
	 * @return プログラム内部から接続させるためのアクション
	 */

	protected Action createAction() {
		return new AbstractAction("Connect...") {
			private static final long serialVersionUID = 1L;
			public void actionPerformed(final ActionEvent e) {
				// Clearing the LAN interface and its enable flag before doConnect means a connect
				// started through this action begins with no LAN interface selected.
				VDRSystem.setLanInterface(null);
				VDRSystem.setLanInterfaceEnable(false);
				doConnect();
			}
		};
	}

	/**
	 * 実際に接続させるためのメソッドです。
	 */
	protected abstract void doConnect();

	/**
	 * パネル内部のコンポーネントをクリアします。
	 */
	protected abstract void clear();

	/**
	 * 実行中のTopicとVesselName取得用Topicを解除します。
	 */
	protected void clearTopic() {
		// Each topic is unsubscribed before its field is nulled, so a second call finds both
		// fields null and does nothing.
		if (null != executingTopic) {
			executingTopic.unsubscribe();
			executingTopic = null;
		}
		if (null != vesselTopic) {
			vesselTopic.unsubscribe();
			vesselTopic = null;
		}
	}

	/**
	 * Does nothing here; only a subclass override gives it behaviour.
	 */
	protected void updateLabel(){
	}

	/**
	 * 接続時の挙動を管理するリスナーを生成して返します。
	 * 
	 * @return 接続時の挙動を管理するリスナー
	 */
	protected SourceConnectionListener createConnectionRequestHandler() {
		return new SourceConnectionListener() {
			
			@Override
			public void connected(final VDRDataSource source) {

				// getIpTextField is supplied by the subclass; when it returns null, no host is
				// recorded.
				final IPTextField ipText = getIpTextField();
				
				// The host is saved only when getConnectType classifies the application's source
				// type as LAN.
				if ((null != ipText) 
						&& (getConnectType() == "LAN")) 
				{
					try 
					{
						String ipStr = ipText.getInetAddressString();
						// Remembered so that updateConfigParameter later keeps or writes this
						// address in the ini files.
						prevLatestConnectedIPAddress = ipStr;
						VDRSystem.getSourceConnector().writeLastConnectHost(ipText.getInetAddress(), true);
					
						// The same string is also stored in the communicator's properties under
						// 'lastconnect-server-hostname', which getIPAddressString and
						// checkViewerConfig read back.
						Properties prop = VDRSystem.getCommunicator().properties;
						prop.put("lastconnect-server-hostname", ipStr);
					}catch (UnknownHostException e) {
						
						e.printStackTrace();
						// If the field text cannot be resolved, the host is not saved, but the
						// download and window-hiding steps below still run.
						LOGGER.warn("IP Address could not decided. Because IPAddress don't write to congfig file.");
					}	
				}
				// isDonwloadViewerSetting decides this. For LAN the download runs to completion
				// here. For Direct and Extract it only sends a request, and the import happens
				// when the reply reaches downloadSubscriber.
				if (isDonwloadViewerSetting())
				{
					// 接続完了時にViewerConfigを取り込む
					LOGGER.info("******************* viewerConfig Download Start  *******************");
					downloadVdrViewerConfig();
				}

				// リスナー削除処理
				VDRSystem.getSourceConnector().removeConnectionListener(this);

				// 接続されると単にパネルを閉じます。
				SwingUtilities.getWindowAncestor(AbstractConnectPanel.this).setVisible(false);
			}

			@Override
			public void disconnected(final VDRDataSource aSource) {

				// リスナー削除処理 成功・失敗問わず削除処理
				VDRSystem.getSourceConnector().removeConnectionListener(this);

				// The error dialog is shown only for live sources. invokeLater moves it to the
				// event thread, and it appears only if the window is still visible at that time.
				if (aSource.isLive()) {
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							if (SwingUtilities.getWindowAncestor(AbstractConnectPanel.this).isVisible()) {
								JOptionPane.showMessageDialog(AbstractConnectPanel.this,
										"[CONN] Connection error. " + ((aSource != null) ? aSource.getName() : ""),
										"Warning", JOptionPane.ERROR_MESSAGE);
							}
						}
					});
				}
				// clear runs on every disconnect, live or not.
				AbstractConnectPanel.this.clear();
			}
		};
	}
	/**
	 * 接続時にViewerConfigをダウンロードするかを判断します。
	 */
	private boolean isDonwloadViewerSetting()
	{
		boolean bViewerConfig = false;
		// viewer is dereferenced here, so it must be non-null whenever connectionRequestedHandler
		// receives connected.
		bViewerConfig =  this.viewer.getSourceSelectionDialog().getAutoDownloadCheckboxSelect();
		
		boolean bSendHistry = false;
		bSendHistry = ((this instanceof LiveRemoteConnectPanel)? true: false);
		
		// Example: checkbox on and an ordinary panel gives true; checkbox on and a
		// LiveRemoteConnectPanel gives false; checkbox off always gives false.
		if (bViewerConfig && (!bSendHistry) ) 
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	
	
	/**
	 * TOPIC連携動作処理：実際の接続
	 *
	 * @param source 接続先のデータソース
	 */
	protected void actualConnect(final VDRDataSource source) {
		try {

			// While a connect is trying or established, the early return below skips this call.
			// connectionRequestedHandler is then not registered twice and no second connect
			// starts.
			final SourceConnector sourceConnector = VDRSystem.getSourceConnector();

			// 接続中、接続完了の場合はリスナの追加を行わないようにする
			// 接続試行中または接続中の場合
			if (false != sourceConnector.isTrying() || false != sourceConnector.isConnect()) {
				// リターン
				return ;
			}

			// Registered before connect so the result callback is not missed; the handler removes
			// itself on either outcome.
			sourceConnector.addConnectionListener(this.connectionRequestedHandler);

			// A vessel-name topic from an earlier source is dropped before connecting to the new
			// one.
			if (null != vesselTopic) {
				vesselTopic.unsubscribe();
				vesselTopic = null;
			}
			
			// 接続します。
			sourceConnector.connect(source);
		} catch (final IOException ex) {
			// A failed connect is logged and reported in a modal error dialog that names the
			// source.
			LOGGER.warn("Connect failed.", ex);
			JOptionPane.showMessageDialog(this, "[CONN] Connection error. "
					+ source.getName(), "Warning", JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * 接続状態に応じて接続アクションの有効・無効を更新します。
	 */
	protected void updateConnectAction() {
		final SourceConnector sourceConnector = VDRSystem.getSourceConnector();
		// Example: trying false and connected false enables the action; if either flag is true,
		// the action is disabled.
		connectAction.setEnabled(!sourceConnector.isTrying()
				&& !sourceConnector.isConnect());
	}

	/* (非 Javadoc)
	 * @see java.io.Serializable#readObject(java.io.ObjectInputStream)
	 */
	private void readObject(ObjectInputStream rIn) throws IOException, ClassNotFoundException {
	}


	/**
	 * VDRViewerの接続種別を判断します。
	 * @return 接続種別
	 */
	public String getConnectType(){

		String sourceType = this.app.getSourceType();
		boolean isDirect = this.app.isDirect();

		// 'Long Term Device(LAN)' counts as LAN only when the application is not in direct mode,
		// and 'Long Term Device(Direct)' counts as Direct only when it is. The other names map to
		// their result whatever the flag says.
		if (sourceType == "Live" ||
				( sourceType == "Long Term Device(LAN)" && !isDirect ) ||
				sourceType == "Long Term Device(Save Area)" ||
				sourceType == "Live(Remote)")
		{
			LOGGER.info("Lan Connecting");
			return "LAN";
		} else if( sourceType == "Fixed DRU" ||
				sourceType == "Float DRU" ||
				(sourceType == "Long Term Device(Direct)" && isDirect) ||
				sourceType == "User Disk(USB)")
		{
			LOGGER.info("Direct Connecting");
			return "Direct";
		} else if( sourceType == "Extract")
		{
			LOGGER.info("Extract Connecting");
			return "Extract";
		}

		// Any other type, including 'Long Term Device(LAN)' in direct mode, yields this marker.
		// Callers treat it as none of LAN, Direct or Extract: no host is saved and the download
		// shows an error.
		return "Invalid value ";
	}

	/**
	 * ViewerConfigを初期化(Server側からダウンロード、変更点のインポート)を行います
	 */
	private void downloadVdrViewerConfig()
	{
		// getConnectType is evaluated again for each branch test and logs on every call.
		if( getConnectType() == "LAN"){
			LOGGER.info("download on LAN connect");

			if (getIpTextField() != null){
				// The FTP host is set to the address typed in the panel, so the file comes from
				// the server just connected to.
				String strIPAddress = getIpTextField().getInetAddressString();
				LOGGER.info("HostAddress:[" + strIPAddress + "]");

				// ファイルダウンロード時のIPAddressは指定
				app.getFtp().setHostAddress(strIPAddress);
			}

			// The tar is fetched and applied first; then both ini files are updated with the
			// remembered host.
			downloadViewerConfig();
			updateConfigParameter();

		}
		else if( getConnectType() == "Direct" || getConnectType() == "Extract" ){
			// For Direct and Extract the configuration is requested by topic. The reply, handled
			// by downloadSubscriber, carries a file path that importViewerConfig unpacks.
			LOGGER.info("download on Direct connect");

			// ViewerConfigDownload用Topicを生成し、Send
			GNPDataTag tag = VDRProtocolDefine.DIRECT_VIEWER_CONFIG_DOWNLOAD;
			LOGGER.info("notifyDownload type=" + tag.typeId + "id="+ tag.instId + "attr=" + tag.attrId);

			// Each request gets its own session; downloadSubscriber closes it, or hangs it and
			// removes it from the communicator, once the reply arrives.
			VDRSession session = new VDRSession();
			localCommunicator.addSession(session);
			VDRTopic subscr = new VDRTopic(0x03, 
											0x0c, 
											tag.typeId,
											tag.instId, 
											tag.attrId, 
											(byte) 0x0d, null,
											-1, -1, 
											downloadSubscriber(session));
			session.subscribeTopic(subscr.createTopicKey(), subscr);
			// flush sends the subscription; this method returns without waiting for the reply.
			session.flush();

			LOGGER.info("Download message send to server");
		}
		else{
			// Reached when getConnectType returns the invalid marker.
			JOptionPane.showMessageDialog(getParent(), "[CONN] Could not download ", "Error",
			                              JOptionPane.ERROR_MESSAGE);
		}
	}
	/**
	 * サーバからViewerConfigをダウンロードし、Viewerに反映します。
	 */
	public void downloadViewerConfig() {

		// The tar is always staged at ./vdrViewerConfig.tar in the working directory, the same
		// file importViewerConfig uses. After a successful apply it is copied to
		// ./viewerConfig.tar.
		final File srcFile = new File("./vdrViewerConfig.tar");
		try {
			/** ファイルダウンロード実行（vdrViewerConfig.tar） */
			app.getFtp().retrieveFile(VIEWER_CONFIG_FILE, srcFile);
		} catch (final IOException ex) {
			// After a failed transfer any partial file is removed, and the method returns without
			// touching the current configuration.
			if (!srcFile.delete()){
				LOGGER.debug("File deletion goes wrong. :" + "./vdrViewerConfig.tar");
			}
			LOGGER.info("./vdrViewerConfig.tar not Found.");
			return;
		}

		/*
		 * checkViewerConfigメソッド 矛盾発生時に、ファイルを削除、ダイアログ表示
		 */
		if (!checkViewerConfig(srcFile)) {
			// An empty or unreadable tar is deleted and reported. The existing configuration
			// folder stays intact, because the folder is deleted only after this check passes.
			LOGGER.info("viewerConfig Failed. Could not refresh.");
			if (!srcFile.delete())
			{
				LOGGER.warn("Failed Viewer Config could not delete.");
			}
			
			// ViewerConfigが異常なので、失敗画面を出力
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					JOptionPane.showMessageDialog(null, "ViewerConfig is failed. Could not refresh Viewer.");
				}
			});
			return;

		}

		final String currentPath = VDRSystem.getCurrentPath();
		/** 既存のViewerConfigフォルダ削除 */
		if (new File(currentPath).exists())
		{
			// The whole configuration folder is removed and then recreated, so files absent from
			// the new tar do not survive the import.
			deleteFile(currentPath);
		}

		/** Viewerパスフォルダ作成 */
		File dir = new File(currentPath);
		if (!dir.mkdir())
		{
			LOGGER.debug("Directory creation failure. :" + currentPath);
		}

		final String decoderPath = VDRSystem.getProperties().getProperty("decoder");
		boolean bViewerConfig =  true;
		// containsDecoder reads the tar once more, looking for any entry whose name starts with
		// the 'decoder' property path. If one exists that folder is created; otherwise the flag is
		// cleared and CopyUserDefineDecoder runs after extraction.
		if (containsDecoder(srcFile, decoderPath)) {

			/** decoderパスフォルダ作成 */
			File decoderDir = new File(decoderPath);
			if (!decoderDir.mkdir())
			{
				LOGGER.debug("Directory creation failure. :" + decoderPath);
			}
		}else{
			/** decoderを含まないViewerConfig */
			bViewerConfig = false;
		}

		FileInputStream tar = null;
		FileOutputStream dst = null;

		try {
			// The tar is reopened by its literal path, which names the same file as srcFile.
			tar = new FileInputStream("./vdrViewerConfig.tar");
		} catch (final FileNotFoundException exception) {
			LOGGER.info("./vdrViewerConfig.tar not Found.");
			return;
		}

		try (TarInputStream vTar = new TarInputStream(tar)) {

			// The first entry is read before the subfolders are created; the loop below then walks
			// the entries in archive order.
			TarEntry vEntry = vTar.getNextEntry();

			/** sheet、alarm、decoder、conningフォルダ作成 */
			File sheetDir = new File(dir + "/sheet");
			File alarmDir = new File(dir + "/alarm");
			File decoderDir = new File(dir + "/decoder");
			File conningDir = new File(dir + "/conning");
			// Creates the four fixed subfolders that entries are routed into below; a failure here
			// is only logged at debug level.
			if (!(sheetDir.mkdir() && alarmDir.mkdir() && decoderDir.mkdir() && conningDir
			        .mkdir())){
				LOGGER.debug("Directory creation failure. :" + dir);
			}

			while (vEntry != null) {
				final String name = vEntry.getName();
				// The int size only presizes the buffer; copyEntryContents supplies the actual
				// bytes.
				final int size = (int) vEntry.getSize();

				final ByteArrayOutputStream baos = new ByteArrayOutputStream(size);
				// Each entry is read fully into memory before its target file is opened.
				vTar.copyEntryContents(baos);
				final byte data[] = baos.toByteArray();

				// The leading slash guarantees at least two elements for any non-empty name, so
				// index length-2 exists. A root-level 'a.xml' splits to ['', 'a.xml'], so its
				// parent element is the empty string and it goes to the flat case.
				final String[] dirName = ("/" + name).split("/");

				// The parent folder of an entry picks the target subfolder, e.g.
				// "cfg/sheet/s1.xml" gives ["","cfg","sheet","s1.xml"] and is written to
				// currentPath + "/sheet/s1.xml".
				if (vEntry.isDirectory() || dirName[dirName.length - 2].equals("CVS")) {
					/** CVSフォルダ内なら処理破棄(システム系ファイルなので) */
					vEntry = vTar.getNextEntry();
					continue; // 次へ
				}

				// Skips with a warning any entry whose last element is empty, '.', '..' or
				// anything File.getName would shorten, so no output path is built from it.
				if (!isPlainFileName(dirName[dirName.length - 1])) {
					LOGGER.warn(" >> Skip [" + name + "]");
					vEntry = vTar.getNextEntry();
					continue; // 次へ
				}

				/** それ以外は通常処理 */
				if (name.startsWith(decoderPath)) {
					// Entries whose name starts with the decoder property path go flat into that
					// folder under their file name. Entries with the same target file name
					// overwrite earlier ones, because FileOutputStream truncates.
					dst = new FileOutputStream(decoderPath + "/" + dirName[dirName.length - 1]);
				} else {
					if (dirName[dirName.length - 2].equals("alarm")) {
						dst = new FileOutputStream(currentPath + "/alarm/" + dirName[dirName.length - 1]);
					} else if (dirName[dirName.length - 2].equals("sheet")) {
						dst = new FileOutputStream(currentPath + "/sheet/" + dirName[dirName.length - 1]);
					} else if (dirName[dirName.length - 2].equals("decoder")) {
						dst = new FileOutputStream(currentPath + "/decoder/" + dirName[dirName.length - 1]);
					} else if (dirName[dirName.length - 2].equals("conning")) {
						dst = new FileOutputStream(currentPath + "/conning/" + dirName[dirName.length - 1]);
					} else {
						// Example: 'x/alarm/a.txt' goes to currentPath + '/alarm/a.txt', while
						// 'x/other/b.txt' goes to currentPath + '/b.txt'.
						dst = new FileOutputStream(currentPath + "/" + dirName[dirName.length - 1]);
					}
				}

				dst.write(data);
				IOUtils.closeQuietly(dst);
				// The stream is closed and nulled after each entry, so the finally block only
				// closes one left open by an exception during a write.
				dst = null;

				vEntry = vTar.getNextEntry();
			}
		} catch (final IOException ex1) {

			// A read or write failure stops extraction and returns before tabs, alerts or decoders
			// are reloaded; files already written stay in place.
			LOGGER.warn(ex1, ex1);
			return;

		} finally {
			IOUtils.closeQuietly(dst);
			IOUtils.closeQuietly(tar);
		}


		// v.1.11以前のViewerConfigに対して
		// v.1.11用のシートライブラリファイル作成
		// v.1.11なら変更なし
		if(!bViewerConfig){
			// Runs only when no entry lies under the decoder path; CopyUserDefineDecoder is then
			// given the new configuration folder.
			LOGGER.info("V1.11 ViewerConfig Import");
			viewer.getDecoderLibraryDialog().CopyUserDefineDecoder(currentPath);
		}
		// 表示タブの削除・再作成
		viewer.setXMLDecoder(currentPath); // userXMLデコーダーのパスを変更
		// The decoder path is set before the tabs are removed and rebuilt, so the new tabs use the
		// extracted files.
		viewer.removeTabPane();// タブ削除
		viewer.createUserDefinedTab(); // タブ再作成

		/** AlarmDefinitionの再読み込み */
		final Properties properties = VDRSystem.getProperties();
		final String temp = (String) properties.get("user_define_alarm_filename");
		// The property value is appended to currentPath with no separator added, so the value
		// itself must begin with whatever separator the path needs.
		final String alarmfile = currentPath + temp;
		final AlertManager manager = VDRSystem.getAlertManager();
		manager.setUserAlertFileName(alarmfile);
		manager.loadUserAlert();
		// The resize and the table refresh follow the alert reload, so the dialogs show the new
		// definitions.
		viewer.resizeTabPanel(0);
		viewer.getAlertDefinitionListDialog().notifyTableModel();
		
		// デコーダーライブラリーダイアログにある選択中のライブラリモデルのファイルを入れ替える
		viewer.getDecoderLibraryDialog().importLibrary(currentPath);
		
		// The success notice is queued on the event thread; the decoder reload below runs before
		// the dialog appears.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				JOptionPane.showMessageDialog(null,
				                              "[CONN] Download complete: Viewer Config File.");
			}
		});


		/** AlarmDefinitionのダウンロード終了後 続けてデコーダーファイルを反映させる */
		final SerialDecodeAgent serialDecodeAgent = VDRSystem.getDecodeAgent();
		// Decoders are unloaded first, so the newly extracted files replace the old set when
		// decoderLoad runs.
		serialDecodeAgent.decoderUnlode();

		int result = serialDecodeAgent.decoderLoad(false);

		// 0 means no error, 1 a load failure and 2 a syntax error, going by the dialogs shown; any
		// other value is silently ignored.
		switch (result) {
			case 0:
				break;

			case 1:
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						JOptionPane.showMessageDialog(null, "[DECODER] Could not load ");
					}
				});
				break;
			case 2:
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						JOptionPane.showMessageDialog(null, "[DECODER] Syntax error ");
					}
				});
				break;

		}

		try {
			// The applied tar is kept as ./viewerConfig.tar; a copy failure is only logged.
			copyFile(new File("./vdrViewerConfig.tar"), new File("./viewerConfig.tar"));
		} catch (final Exception ex) {
			LOGGER.warn(ex, ex);
		}
	}

	/**
	 *  vdrViewer.iniの設定を読みこみ、"lastconnect-server-hostname"が
	 *  存在しない場合は追加、もしくは変更を行う。
	 */
	public void updateConfigParameter()
	{
		/** vdrViewer.iniの更新 */
		updateConfigParameter("vdrViewer.ini");

		/** vdrMaintenanceViewer.iniの更新 */
		updateConfigParameter("vdrMaintenanceViewer.ini");
		
		// メニューバーの項目のステータスを更新する。
		JMenuBar menubar = viewer.getJMenuBar();
		// Both ini files have been rewritten above; the menu items are refreshed only when the
		// frame's menu bar is a VDRMenuBar.
		if (menubar instanceof VDRMenuBar){
			VDRMenuBar vdrmenubar = (VDRMenuBar) menubar;
			vdrmenubar.updateMenuItems();
		}
	}
	
	/**
	 * 指定されたViewerの設定ファイル内に「lastconnect-server-hostname」が存在しない場合は追加、もしくは変更を行う。
	 *
	 * @param aFileName ファイル名
	 *
	 */
	private void updateConfigParameter(final String aFileName)
	{
		final String currentPath = VDRSystem.getCurrentPath();
		// Without a current path, or when the file does not exist, the update is skipped with an
		// error log and nothing is created.
		if (currentPath == null || currentPath.length() == 0) {
			LOGGER.error("Can't get current-path for " + aFileName + ".");
			return;
		}

		// 設定ファイル(vdrViewer.ini等)
		final File file = new File(currentPath, aFileName);
		if (!file.exists()) {
			LOGGER.error("ConfigFile doesn't exist. (" +
					file.getAbsolutePath() + ")");
			return;
		}

		// 最新接続IPAddress設定
		if (prevLatestConnectedIPAddress == null)
		{
			// When no address has been remembered, this fixed default is written instead.
			prevLatestConnectedIPAddress = "10.0.0.100";
		}

		// Used only for the debug log below.
		Properties prop = VDRSystem.getProperties();
		int findIndex0 = 0;

		BufferedReader bufReader = null;
		FileWriter fileWriter = null;

		StringBuffer strBuf = null;

		// The buffer is sized to the file length plus 1024 characters, so the appended line
		// usually fits without the buffer growing.
		strBuf = new StringBuffer((int) file.length() + 1024);

		// 設定値検索用（読み込み用）バッファ
		String lineStr = "";
		String findStr = "";

		// 検索文字列
		findStr = "lastconnect-server-hostname";
		boolean isExistHostName = false;

		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("[updateConfigParameter] properties = " + prop);
		}

		try {
			bufReader = new BufferedReader(new FileReader(file));

			// 「lastconnect-server-hostname」の行は前回接続IPAddressを含むものだけ残し、
			// 見つからなかった時は末尾に追加
			lineStr = bufReader.readLine();

			while (lineStr != null) {
				if (LOGGER.isDebugEnabled()) {
					LOGGER.debug("[updateConfigParameter] lineStr = " + lineStr);
				}
				if (lineStr.startsWith(findStr)) {
					// A line starting with the key is kept only if it contains the remembered
					// value H anywhere, since indexOf is used. Example:
					// 'lastconnect-server-hostname=H' is kept, a line naming another host is
					// dropped, and a line whose value merely contains H as a substring is also
					// kept.
					findIndex0 = lineStr.indexOf(prevLatestConnectedIPAddress);

					if (findIndex0 == -1) {
						// 前回接続IPAddressを含まない行は削除
						lineStr = bufReader.readLine();
						continue;
					}
					isExistHostName = true;
				}

				// Every kept line is rewritten with the platform line separator, so the file's
				// original line endings are normalised.
				strBuf.append(lineStr).append(System.getProperty("line.separator"));
				// バッファリングされた次の行を読むようにする。
				lineStr = bufReader.readLine();
			}

			// If no line was kept, one key=value line is appended at the end. If several lines
			// matched, all of them stay.
			if (isExistHostName == false) {
				// 設定値を追加します。
				strBuf.append("lastconnect-server-hostname").append("=");
				strBuf.append(prevLatestConnectedIPAddress);
				strBuf.append(System.getProperty("line.separator"));
			}

			// The file is rewritten in place from the buffer. A read error leaves it untouched,
			// because the writer is opened only after reading finishes.
			fileWriter = new FileWriter(file);
			fileWriter.write(strBuf.toString());
			fileWriter.flush();
		} catch (FileNotFoundException fnfEx) {
			LOGGER.error("ConfigFile is not found. (" +
					file.getAbsolutePath() + ")");
			fnfEx.printStackTrace();
		} catch (IOException ioEx) {
			LOGGER.error("IOException has occurred. (" +
					file.getAbsolutePath() + ")");
			ioEx.printStackTrace();
		} finally {
			IOUtils.closeQuietly(bufReader);
			IOUtils.closeQuietly(fileWriter);
		}
	}

	/**
	 * ViewerConfigのTarファイルが読み込めるかを確認します。
	 * 
	 * @return true/false. true:問題なし false:エラー有り
	 */

	private boolean checkViewerConfig(final File aCheckFile) {
		LOGGER.info("checkViewerConfig start.");

		// A zero-length file fails at once.
		if(aCheckFile.length() == 0) {
			return false;
		}

		FileInputStream srcCheckTar = null;
		TarInputStream wkTar = null;
		TarEntry vEntry;

		boolean bFlag = false;
		try {
			// 正常性チェックパス
			srcCheckTar = new FileInputStream(aCheckFile.getAbsolutePath());
		} catch (final FileNotFoundException exception) {
			exception.printStackTrace();
			return false;
		}

		// Side effect: the remembered address is reloaded from the communicator's
		// 'lastconnect-server-hostname' property before updateConfigParameter uses it.
		prevLatestConnectedIPAddress = getIPAddressString(); 
		
		try {
			/*
			 * Tarファイルを開き、エントリの数だけ周回
			 */
			wkTar = new TarInputStream(srcCheckTar);
			vEntry = wkTar.getNextEntry();
			// Walking every entry forces the whole archive to be read, so a truncated or corrupt
			// tar shows up as an IOException. Directories and zero-byte entries are only logged,
			// not rejected.
			while (vEntry != null) {
				if (vEntry.isDirectory()) {
					LOGGER.info(" >> Skip [" + vEntry.getName() + "]");
				} else {
					if (vEntry.getSize() == 0) {
						LOGGER.info(" >> [" + vEntry.getName() + "] is 0 byte.");
					}
				}

				vEntry = wkTar.getNextEntry();
			}

		} catch (final IOException ex1) {
			// Any read error marks the file as bad, and the method returns false after the stream
			// is closed.
			bFlag = true;
			ex1.printStackTrace();
		} finally {
			try {
				if( null != wkTar ){

					wkTar.close();
					wkTar = null;
				}} catch (final IOException ex1) {
				ex1.printStackTrace();
			}
		}

		if (bFlag) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * srcFileをdstFileにコピーする。
	 * 
	 * @param srcFile　コピー元のファイル
	 * @param dstFile　コピー後のファイル
	 */
	public void copyFile(final File srcFile, final File dstFile) throws Exception {
		// Delegates to VDRSystem.copyFile; any exception it throws propagates to the caller.
		VDRSystem.copyFile(srcFile, dstFile);
	}

	/**
	 * ディレクトリ要素を含まない単独のファイル名かを判断します。
	 */
	private static boolean isPlainFileName(final String aName) {
		// Example: 'a.xml' passes; '', '.' and '..' fail, and so does a name containing a
		// separator, because File.getName then returns only the last element.
		return aName.length() > 0 && !".".equals(aName) && !"..".equals(aName)
				&& new File(aName).getName().equals(aName);
	}

	/**
	 * Returns true as soon as any entry name starts with decoderPath. An IOException while opening
	 * or reading gives false, and finally closes both streams even on the early return.
	 */
	private static boolean containsDecoder(final File checkFile, final String decoderPath) {

		FileInputStream srcCheckTar = null;
		TarInputStream wkTar = null;
		try {
			// 正常性チェックパス
			srcCheckTar = new FileInputStream(checkFile);
			wkTar = new TarInputStream(srcCheckTar);
			for (TarEntry vEntry = null; (vEntry = wkTar.getNextEntry()) != null;) {
				if (vEntry.getName().startsWith(decoderPath)) {
					return true;
				}
			}
		} catch (final IOException e) {

		} finally {
			if (null != srcCheckTar) {
				try{
					srcCheckTar.close();
				}catch (final IOException ex1) {
					
				}

			}

			if (null != wkTar) {
				try{
					wkTar.close();
				}catch (final IOException ex1) {
					
				}
				
			}

		}
		
		return false;
	}

	/**
	 * ViewerConfigダウンロード応答を受信するサブスクライバを生成します。
	 * @return GNPTopicSubscriber
	 */
	private GNPTopicSubscriber downloadSubscriber(final VDRSession aSession) {
		if(LOGGER.isDebugEnabled())
		{
			LOGGER.debug("downloadSubscriber[CALL]");
		}
		return new VDRTopicSubscriber() {
			@Override
			protected void receiveArray(final GNPData[] aGNPDatas) {
				LOGGER.info("ViewerConfigManagementDialog::downloadSubscriver() download receive message");

				if(null != aSession)
				{
					// The one-reply session ends first: it is closed if closable, otherwise hung
					// and removed from the local communicator.
					if (aSession.isClosable()) {
						aSession.close();
					}
					else {
						aSession.hang();
						localCommunicator.removeSession(aSession);
					}
				}

				// An empty reply is logged as an error and ignored; the loop below has nothing to
				// print in that case.
				if (aGNPDatas.length <= 0)
				{
					LOGGER.error("array's length is " + aGNPDatas.length +
							".");
					for (int i = 0; i < aGNPDatas.length; i++)
					{
						LOGGER.info("array[" + i + "] is " +
								aGNPDatas[i] + ".");
					}
					return;
				}

				// Element 0 is the result code; zero means the server has no configuration, and
				// handling stops.
				final Number result = (Number) aGNPDatas[0].getValue();
				LOGGER.info("result" + result.intValue());

				if (result.intValue() == 0x0) {
					LOGGER.info("viewerConfig not Found.");
					return;
				}

				// A path needs at least three elements. It is taken from element 2 only when that
				// element is a GNPDataValue holding a String; otherwise a warning is logged and
				// nothing is imported.
				if(aGNPDatas.length <= 2)
				{
					LOGGER.error("array's length is " + aGNPDatas.length +
							".");
					for (int i = 0; i < aGNPDatas.length; i++)
					{
						LOGGER.info("array[" + i + "] is " +
								aGNPDatas[i] + ".");
					}
					return;
				}

				String path = null;

				if(aGNPDatas[2] instanceof GNPDataValue)
				{
					GNPDataValue gnpDataValue = (GNPDataValue)aGNPDatas[2];
					Object value = gnpDataValue.getValue();

					if( value instanceof String )
					{
						path = value.toString();
						LOGGER.info("path=" + path);
					}
				}

				if (path == null)
				{
					LOGGER.warn("path = null");
				}
				else
				{
					// The import runs on the thread that calls receiveArray.
					importViewerConfig( path );
				}
			}
		};
	}

	/**
	 * 指定されたViewerConfigファイルを取り込み、Viewerに反映します。
	 *
	 * @param aPath 取り込むViewerConfigファイルのパス
	 * @return  true/false. true:問題なし false:エラー有り
	 */
	public boolean importViewerConfig(final String aPath)
	{
			// Copies the file at aPath onto the shared staging tar, then repeats the
			// downloadViewerConfig steps: check, wipe and recreate currentPath, extract, rebuild
			// tabs, reload alerts and decoders, keep a copy. It also refreshes the menu bar.
			// Returns false if the copy, the check or the extraction fails.
			String vdrConfigPath = "./vdrViewerConfig.tar";
			final String confiPath = "./viewerConfig.tar";
			final File srcFile0 = new File(vdrConfigPath);

			try
			{
				this.copyFile(new File(aPath), srcFile0);
			}
			catch (final Exception ex)
			{
				LOGGER.warn(ex, ex);
				return false;
			}

			/*
			 * checkViewerConfigメソッド 矛盾発生時に、エラーダイアログ表示
			 */
			if (!checkViewerConfig(srcFile0)) {
				LOGGER.info("viewerConfig Failed. Could not refresh.");
				if (!srcFile0.delete()  )
				{
					LOGGER.warn("Failed Viewer Config could not delete.");
				}

				// ダウンロードが失敗しているから、ダウンロード失敗画面を出力
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						JOptionPane.showMessageDialog(null, "ViewerConfig is failed. Could not refresh Viewer.");
					}
				});

				return false;
			}

			/*
			 * checkViewerConfigメソッド 正常の場合, 続ける
			 */
			final String currentPath = VDRSystem.getCurrentPath();

			/** 既存のViewerConfigフォルダ削除 */
			if (new File(currentPath).exists()) {
				deleteFile(currentPath);
			}

			/** Viewerパスフォルダ作成 */
			File dir = new File(currentPath);

			if (!dir.mkdir())
			{
				LOGGER.debug("Directory creation failure. :" + currentPath);
			}

			final String decoderPath = VDRSystem.getProperties().getProperty("decoder");
			
			// v.1.11以前のViewerConfigかの判断
			boolean v11orBefore = true;
			// Same rule as in downloadViewerConfig: the flag is cleared when no entry lies under
			// the decoder path, which triggers CopyUserDefineDecoder after extraction.
			if(containsDecoder(srcFile0, decoderPath)) 
			{
				/** decoderパスフォルダ作成 */
				File decoderDir = new File(decoderPath);
				
				if (!decoderDir.mkdir())
				{
					LOGGER.debug("Directory creation failure. :" + decoderPath);
				}
			}else{
				// decoderを含まないViewerConfig
				v11orBefore = false;
			}

			FileInputStream vOldTar = null;
			FileOutputStream vOutFile = null;

			try {
				vOldTar = new FileInputStream(vdrConfigPath);

			} catch (final FileNotFoundException exception) {
				LOGGER.error(exception, exception);
				LOGGER.info(vdrConfigPath + " not Found.");
				return false;
			}
			
			try (TarInputStream vTar = new TarInputStream(vOldTar)) {
				/*
				 * Tarファイルを開き、エントリの数だけ周回
				 */
				TarEntry vEntry = vTar.getNextEntry();

				/** sheet、alarm、decoder、conningフォルダ作成 */
				File sheetDir = new File(dir + "/sheet");
				File alarmDir = new File(dir + "/alarm");
				File decoderDir = new File(dir + "/decoder");
				File conningDir = new File(dir + "/conning");
				if (!(sheetDir.mkdir() && alarmDir.mkdir() && decoderDir.mkdir() && conningDir
				    .mkdir())){
					LOGGER.debug("Directory creation failure. :" + dir);
				}

				while (vEntry != null) {
					final String name = vEntry.getName();
					final int size = (int) vEntry.getSize();

					final ByteArrayOutputStream baos = new ByteArrayOutputStream(size);
					vTar.copyEntryContents(baos);
					final byte data[] = baos.toByteArray();

					final String path[] = ("/" + name).split("/");

					// Entries are routed exactly as in downloadViewerConfig: skipped for
					// directories or 'CVS' parents, otherwise sent by decoder prefix or by parent
					// folder name.
					if (vEntry.isDirectory() || path[path.length - 2].equals("CVS")) {
						/** CVSなら処理破棄(システム系ファイルなので) */
						vEntry = vTar.getNextEntry();
						continue; // 次へ
					}

					if (!isPlainFileName(path[path.length - 1])) {
						LOGGER.warn(" >> Skip [" + name + "]");
						vEntry = vTar.getNextEntry();
						continue; // 次へ
					}

					vOutFile = null;
					/** それ以外は通常処理 */
					if (name.startsWith(decoderPath)) {
						vOutFile = new FileOutputStream(decoderPath + "/" + path[path.length - 1]);
					} else {
						if (path[path.length - 2].equals("alarm")) {
							vOutFile = new FileOutputStream(currentPath + "/alarm/" + path[path.length - 1]);
						} else if (path[path.length - 2].equals("sheet")) {
							vOutFile = new FileOutputStream(currentPath + "/sheet/" + path[path.length - 1]);
						} else if (path[path.length - 2].equals("decoder")) {
							vOutFile = new FileOutputStream(currentPath + "/decoder/" + path[path.length - 1]);
						} else if (path[path.length - 2].equals("conning")) {
							vOutFile = new FileOutputStream(currentPath + "/conning/" + path[path.length - 1]);
						}else{
							vOutFile = new FileOutputStream(currentPath + "/" + path[path.length - 1]);
						}
					}

					vOutFile.write(data);
					IOUtils.closeQuietly(vOutFile);

					vEntry = vTar.getNextEntry();
				}

			} catch (final IOException ex1) {
				// An extraction failure returns false after currentPath has already been replaced,
				// so tabs, alerts and decoders are not reloaded.
				LOGGER.warn(ex1, ex1);
				return false;
			} finally {
				IOUtils.closeQuietly(vOutFile);
				IOUtils.closeQuietly(vOldTar);
			}

			
			// v.1.11以前のViewerConfigに対して
			// v.1.11用のシートライブラリファイル作成
			if(!v11orBefore){
				LOGGER.info("V1.11 ViewerConfig Import");
				viewer.getDecoderLibraryDialog().CopyUserDefineDecoder(currentPath);
			}
			// 表示タブを再作成
			viewer.setXMLDecoder(currentPath); // userXMLデコーダーのパスを変更
			viewer.removeTabPane();// タブ削除
			viewer.createUserDefinedTab(); // タブ再作成
			
			/**
			 * AlarmDefinitionの再読み込み
			 */
			final String temp = (String) VDRSystem.getProperties().get("user_define_alarm_filename");
			final String alarmfile = currentPath + temp;
			final AlertManager manager = VDRSystem.getAlertManager();
			manager.setUserAlertFileName(alarmfile);
			manager.loadUserAlert();
			viewer.resizeTabPanel(0); // タブパネルをリサイズ
			viewer.getAlertDefinitionListDialog().notifyTableModel(); // AlertDefinitionListDialogのテーブル更新
			// デコーダーライブラリーダイアログにある選択中のライブラリモデルのファイルを入れ替える
			viewer.getDecoderLibraryDialog().importLibrary(currentPath);

			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					JOptionPane.showMessageDialog(null, "[CONN] Download complete: Viewer Config File.");
				}
			});

			/**
			 * AlarmDefinitionのダウンロード終了後 続けてデコーダーファイルを反映させる
			 */
			final SerialDecodeAgent serialDecodeAgent = VDRSystem.getDecodeAgent();
			serialDecodeAgent.decoderUnlode();
			// Same result codes and dialogs as in downloadViewerConfig.
			int result1 = serialDecodeAgent.decoderLoad(false);
			/** エラーダイアログ表示 */
			switch (result1)
			{
				/** エラー無し */
				case 0:
					break;
				/** decoderのresponceに応じた表示 */
				/** ロードエラー */
				case 1:
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							JOptionPane.showMessageDialog(null, "[DECODER] Could not load ");
						}
					});
					break;
				/** 文法エラー */
				case 2:
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							JOptionPane.showMessageDialog(null, "[DECODER] Syntax error ");
						}
					});
					break;
			}



			try {
				copyFile(new File(vdrConfigPath), new File(confiPath));
				LOGGER.info("file=" + vdrConfigPath);
			} catch (final Exception ex) {
				LOGGER.warn(ex, ex);
			}

			// メニューバーの項目のステータスを更新する。
			JMenuBar menubar = viewer.getJMenuBar();
			if (menubar instanceof VDRMenuBar){
				VDRMenuBar vdrmenubar = (VDRMenuBar) menubar;
				vdrmenubar.updateMenuItems();
			}
			
			// Returns true even when the decoder load reported an error or the final copy failed.
			return true;

	}

	/**
	 * ディレクトリ削除 listFilesで取得したリストに基づき、配下にあるファイルとディレクトリを削除
	 * 
	 * @param pathName
	 *            ディレクトリ指定
	 */
	public void deleteFile(final String pathName) {
		// ファイルリスト
		final FileSearch fileSearch = new FileSearch();
		File[] fileList;
		File[] dirList;
		// ファイルとディレクトリをListに取得
		fileList = fileSearch.listFiles(pathName, null, 2,
		                                true);
		// Files are deleted first, then directories, then the root itself, so each directory has
		// had its files removed before its own delete. A failed File.delete returns false rather
		// than throwing, so only runtime errors reach these warnings.
		dirList = fileSearch.listFiles(pathName, null, 3,
		                               true);

		// ファイル削除
		for (int i = 0; i < fileList.length; i++) {
			try {
				fileList[i].delete();
			} catch (Exception except) {
				LOGGER.warn("Failed to delete files[" + i + "]=[" + fileList[i].getName() + "] " + except.getMessage());
			}
		}

		for (int i = 0; i < dirList.length; i++) {
			try {
				dirList[i].delete();
			} catch (Exception except) {
				LOGGER.warn("Failed to delete dirs[" + i + "]=[" + dirList[i].getName() + "] " + except.getMessage());
			}
		}

		try {
			(new File(pathName)).delete();
		} catch (Exception except) {
			LOGGER.warn("Failed to delete directoryPath=[" + pathName + "] " + except.getMessage());
		}

		fileSearch.clear();
	}

	/**
	 * VesselName取得用のTopicを送信します。
	 *
	 */
	public VDRTopic getVesselName(final VDRTopic aTopic, final GNPDataValue aMediaInfo){
		// aMediaInfo is dereferenced here, so it must be non-null; it also becomes the data value
		// of the request topic.
		LOGGER.info("MediaType:[" + aMediaInfo.getValue() + "]");

		/** Initial Vessel Name Topic生成 */
		GNPDataTag tag = VDRProtocolDefine.CLIENT_INFO_REQUEST;
		VDRTopic subscr = new VDRTopic(0x01, 0x0c, tag.typeId,tag.instId, tag.attrId, (byte)0x0d, aMediaInfo, -1, 0x01,
		                               getVesselNameSubscriber());

		/** OneShot型Sessionの生成 */
		VDRSession ses = new OneTimeSession(subscr);
		// A one-shot session carrying the new topic is registered on the local communicator.
		localCommunicator.addSession(ses);

		// A previous topic passed in is unsubscribed on the new session. An IllegalStateException
		// from that is swallowed and logged only when debug logging is on.
		if (null != aTopic) {
			try {
				ses.unsubscribeTopic(aTopic);
			} catch (final IllegalStateException exception) {
				if (LOGGER.isDebugEnabled()) {
					LOGGER.error(exception);
				}
			}
		}

		ses.subscribeTopic(subscr.createTopicKey(), subscr);
		ses.flush();

		// Returning the topic lets the caller unsubscribe it later, as clearTopic and
		// actualConnect do for vesselTopic.
		return subscr;
	}


	/**
	 * delegation class interface
	 *
	 */
	protected abstract VDRTopicSubscriber getVesselNameSubscriber();

	/**
	 * delegation class interface
	 *
	 */
	public abstract void initialVesselName();

	/**
	 * delegation class interface
	 *
	 */
	public void updateIPAddress()
	{}
	
	/**
	 *  delegation class interface
	 */
	abstract IPTextField getIpTextField();
	
	/** 接続に使用されたIPAddress String */
	protected String getIPAddressString(){
		// Null when the property is absent.
		return VDRSystem.getCommunicator().properties.getProperty("lastconnect-server-hostname");
	}
	
	/** 接続に使用されたIPAddress */
	protected InetAddress getIPAddress(){
		
		String ipStr = getIPAddressString();
		InetAddress ipAdd = null;
		
		try {
			// Passing null here resolves to the loopback address. An unresolvable name is logged,
			// and null is returned.
			ipAdd = InetAddress.getByName(ipStr);
		} catch (UnknownHostException e) {
			LOGGER.warn(e, e);
		}
		
		return ipAdd;
	}
}
