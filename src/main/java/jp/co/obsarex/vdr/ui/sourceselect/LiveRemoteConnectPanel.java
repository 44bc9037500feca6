/*
 * Drives the live remote connection from this viewer to a VDR server and shows the IP field for
 * it. doConnect sends the typed IP address through the source agent, and
 * settingIPAddressSubscriber hands a non-failed result to connect. connect opens a
 * LiveRemoteSource on the shared SourceConnector, or reuses an open connection, and then
 * sendMessage posts the live connect request and arms a 10-second timeout. The response subscriber
 * either stores the server's settings and resumes or pauses playback, or offers a forced
 * connection. When the server later sends a reconnect request, the same IP-setting path runs again
 * with isReConnect set. The flags isReConnect and isPlaying, plus connectToipic and connectTimer,
 * are shared by these callbacks; the last two are guarded by the panel's lock.
 */
package jp.co.obsarex.vdr.ui.sourceselect;

import dortavan.beans.Dortavan;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.app.VDRViewerApp;
import jp.co.obsarex.vdr.conf.VDRConstants;
import jp.co.obsarex.vdr.controller.PlaySpeed;
import jp.co.obsarex.vdr.controller.SourceConnector;
import jp.co.obsarex.vdr.net.AbstractSimpleTopicAction;
import jp.co.obsarex.vdr.net.OneTimeSession;
import jp.co.obsarex.vdr.net.TopicActions;
import jp.co.obsarex.vdr.net.VDRProtocolDefine;
import jp.co.obsarex.vdr.net.VDRTopic;
import jp.co.obsarex.vdr.net.VDRTopicSubscriber;
import jp.co.obsarex.vdr.source.LiveRemoteSource;
import jp.co.obsarex.vdr.ui.common.IPTextField;
import jp.co.obsarex.vdr.util.ImmutableDate;
import jp.co.melco.wrc.net.gnp.GNPData;
import jp.co.melco.wrc.net.gnp.GNPDataTag;
import jp.co.melco.wrc.net.gnp.GNPDataValue;
import jp.co.melco.wrc.net.gnp.GNPTopicSubscriber;

import org.apache.log4j.Logger;

/**
 * Live(リモート)ソースに接続するためのパネルです。
 */
public class LiveRemoteConnectPanel extends AbstractConnectPanel {
	/** serial version UID */
	private static final long serialVersionUID = 8661275492002121843L;

	/** ロガー */
	private static final Logger LOGGER = Logger.getLogger(LiveRemoteConnectPanel.class);
	/** ソースの種類 */
	public static final String SOURCE_TYPE = "Live(Remote)";

	/** 接続タイムアウト時間(ms) */
	private static long CONNECT_TIMEOUT = 10000L;

	/**
	 * True while a reconnect cycle runs. It makes an IP-setting failure retry instead of showing a
	 * dialog, makes a timeout retry, enables the config MD5 check, words rejections as
	 * "disconnected" and suppresses the force-connect prompt.
	 */
	private boolean isReConnect = false;

	/** IPアドレステキストフィールド */
	private IPTextField ipTextField = null;

	/** IPアドレス設定結果通知Topicのsubscriber */
	private final transient VDRTopicSubscriber settingIPAddressSubscriber
															= createSettingIPAddressSubscriber();
	/**
	 * A cancelled java.util.Timer cannot be scheduled again, so sendMessage cancels this one and
	 * replaces it for every request.
	 */
	private transient Timer connectTimer = new Timer();
	/**
	 * Shown in a Yes/No dialog when the server rejects a first connection with CONNECTING_LIVE.
	 */
	private final static String FORCE_CONNECT_MESSAGE = "A user is already connected in as \"Live (Remote) Play Mode\"."
			+ System.getProperty("line.separator") + "Compulsorily connect as \"Live (Remote) Play Mode\"?";

	/**
	 * Indices into the live connect response array. checkConnectResponce requires the entries
	 * below RESPONCE_CONNECT_RESULT_SIZE to be Integers and the rest up to RESPONCE_RESULT_SIZE to
	 * be Strings.
	 */
	private final static int RESPONCE_RESULT_IDX = 0;
	private final static int RESPONCE_DETAIL_IDX = 1;
	/**
	 * Also the length of the two-element FAILED/INTERNAL_ERROR array that replaces a response
	 * failing validation.
	 */
	private final static int RESPONCE_CONNECT_RESULT_SIZE = 2;
	private final static int RESPONCE_D_USER_NAME_IDX = 2;
	private final static int RESPONCE_D_PASSWORD_IDX = 3;
	private final static int RESPONCE_U_USER_NAME_IDX = 4;
	private final static int RESPONCE_U_PASSWORD_IDX = 5;
	private final static int RESPONCE_VDRCONF_MD5_NAME_IDX = 6;
	private final static int RESPONCE_VDRCONF_DATE_NAME_IDX = 7;
	private final static int RESPONCE_VIEWRCONF_MD5_NAME_IDX = 8;
	private final static int RESPONCE_PDF_MD5_NAME_IDX = 9;
	private final static int RESPONCE_IP_ADRESS_IDX = 10;
	/**
	 * Indices 11 to 16 fill imageResolutions[0] to [5] in this order.
	 */
	private final static int RESPONCE_RADAR1_RESOLUTION_IDX = 11;
	private final static int RESPONCE_RADAR2_RESOLUTION_IDX = 12;
	private final static int RESPONCE_ECDIS_RESOLUTION_IDX = 13;
	private final static int RESPONCE_GENERAL1_RESOLUTION_IDX = 14;
	private final static int RESPONCE_GENERAL2_RESOLUTION_IDX = 15;
	private final static int RESPONCE_ADDITIONAL_RESOLUTION_IDX = 16;
	/**
	 * Minimum length of a valid response; entries past index 16 are ignored.
	 */
	private final static int RESPONCE_RESULT_SIZE = 17;

	/**
	 * Records whether the source player was playing when a reconnect request arrived, so that a
	 * successful reconnection calls playStart rather than playPause.
	 */
	private boolean isPlaying;

	/**
	 * The live connect request still awaiting an answer. sendMessage sets it, and the response
	 * subscriber or the timeout clears it; the timeout compares against it by identity to spot
	 * stale timers.
	 */
	private transient VDRTopic connectToipic = null;

	/**
	 * コンストラクタ
	 *
	 * @param app VDRアプリケーション{@link VDRViewerApp}
	 * @throws NullPointerException appがnullの場合
	 */
	public LiveRemoteConnectPanel(VDRViewerApp app) throws NullPointerException {
		// The null check comes before any field is set, so a null app leaves no half-built panel
		// behind.
		if (null == app) {
			final NullPointerException e = new NullPointerException("Argument is null");
			LOGGER.error(e, e);
			throw e;
		}
		this.app = app;
		viewer = this.app.getViewer();

		// Created before constractPanel, because createConnectedPanel adds this field to the
		// layout.
		ipTextField = new IPTextField(getIPAddress());

		isPlaying = false;

		setName(SOURCE_TYPE);

		// Each time the panel is shown it resets both flags and reloads the IP address. A null
		// address leaves the previous text in place and skips setDirect(false).
		addComponentListener(new ComponentAdapter() {
			/**
			 * {@inheritDoc}
			 */
			public void componentShown(ComponentEvent event) {
				LOGGER.info("LiveRemoteConnectPanel opened.");

				isReConnect = false;		// 再接続状態初期化
				isPlaying = false;			// 再生状態初期化

				app.getViewer().getSourceSelectionDialog().setPdfDownloadCheckboxVisible(true);
				InetAddress inetAddress = getIPAddress();
				if(null == inetAddress) {
					LOGGER.error("InetAddress is null.");
				    return;
				}
				ipTextField.setInetAddress(inetAddress);
				LiveRemoteConnectPanel.this.app.setDirect(false);
			}
		});
		// Applied here as well so that non-direct mode holds before the panel is first shown.
		LiveRemoteConnectPanel.this.app.setDirect(false);
		constractPanel();
	}


	/**
	 * パネルの構築を行います。
	 */
	private void constractPanel() {
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		panel.add(createConnectedPanel());

		// Stacks the "Connect to IP" row above the right-aligned button row.
		JPanel northPanel = new JPanel(new BorderLayout());
		northPanel.add(panel, BorderLayout.NORTH);
		northPanel.add(createButtonPanel(), BorderLayout.CENTER);

		add(northPanel, BorderLayout.NORTH);
	}

	/**
	 * 「Connect to IP」のパネル生成をします。
	 *
	 * @return 「Connect to IP」のパネル
	 */
	private JPanel createConnectedPanel() {
		JPanel connectedToIpPanel = new JPanel();
		connectedToIpPanel.add(new JLabel("Connect to IP :"));
		connectedToIpPanel.add(ipTextField);
		return connectedToIpPanel;
	}

	/**
	 * ボタンのパネル生成をします。
	 *
	 * @return ボタンのパネル
	 */
	private JPanel createButtonPanel() {
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton networkQualityButton = new JButton("Measure for network quality");
		networkQualityButton.addActionListener(new ActionListener() {
			/**
			 * {@inheritDoc}
			 */
			public void actionPerformed(ActionEvent e) {
				LOGGER.info("[Measure for network quality] pressed.");
				// Opening the measurement dialog does not depend on any connection state in this
				// panel.
				viewer.getMeasuringNetworkQualityDialog().setVisible(true);
			}
		});
		buttonPanel.add(networkQualityButton);
		return buttonPanel;
	}
	/**
	* {@inheritDoc}
	*/
	@Override
	protected JButton createTrackAnalyzeButton() {
		// Null means this panel has no track-analyze button.
		return null;
	}

	/**
	 * {@inheritDoc}
	 */
	protected void doConnect() {
		LOGGER.info(" doConnect ");
		// The connect action stays disabled until clear() re-enables it on success, rejection or
		// error.
		connectAction.setEnabled(false);
		isReConnect = false;
		clearTopic();

		//タイムアウト処理の設定
		TopicActions actions = new TopicActions();
		actions.setTimeoutAction(createConnectTimeoutAction());
		// The result arrives in settingIPAddressSubscriber. On timeout, the action only releases
		// the topic and does not call clear().
		executingTopic = app.getSourceAgent().setIPAddress(ipTextField.getInetAddressString()
				, settingIPAddressSubscriber, actions);
	}
	/**
	 * 接続処理のタイムアウト処理を生成します。
	 * @return タイムアウト処理
	 */
	protected AbstractSimpleTopicAction createConnectTimeoutAction() {
		return new AbstractSimpleTopicAction() {
			/**
			 * {@inheritDoc}
			 */
			@Override
			protected void doExecute(VDRTopic topic) {
				//Connectボタンを再び押下可能にするために状態をもとに戻す。
				//以前の処理が実行中かを判断するため、
				//実行中の処理との違いがわかるようにする。
				if (topic.equals(executingTopic)) {
					// Clearing only on a match keeps a late timeout for an older request from
					// dropping the record of a newer one.
					executingTopic = null;
				}
				topic.unsubscribe();
			}
		};
	}

	/**
	 * 再接続
	 */
	public void reConnect(){
		LOGGER.info(" reConnect ");
		// The cycle stops once the shared connector has dropped. This is the only exit from the
		// timeout-driven retry loop below.
		if(!app.getSourceConnector().isConnect()){
			LOGGER.warn("SourceConnector is disconnect.");
			isReConnect = false;
			isPlaying = false;
			viewer.updateStatusLabel();
			return;
		}
		// Set before the status label refresh so the label shows reconnecting, and before the
		// request so its subscriber takes the retry branch on failure.
		isReConnect = true;
		viewer.updateStatusLabel();
		//タイムアウト処理の設定
		TopicActions actions = new TopicActions();
		// Unlike doConnect, this timeout calls reConnect again, so an unanswered IP-setting
		// request is retried for as long as the connector stays connected.
		actions.setTimeoutAction(createReConnectTimeoutAction());

		clearTopic();
		executingTopic = app.getSourceAgent().setIPAddress(ipTextField.getInetAddressString()
				, settingIPAddressSubscriber, actions);
	}



	/**
	 * 再接続処理のタイムアウト処理を生成します。
	 * @return タイムアウト処理
	 */
	private AbstractSimpleTopicAction createReConnectTimeoutAction() {
		return new AbstractSimpleTopicAction() {
			/**
			 * {@inheritDoc}
			 * 再接続
			 */
			@Override
			protected void doExecute(VDRTopic topic) {
				//Connectボタンを再び押下可能にするために状態をもとに戻す。
				//以前の処理が実行中かを判断するため、
				//実行中の処理との違いがわかるようにする。
				if (topic.equals(executingTopic)) {
					executingTopic = null;
				}
				topic.unsubscribe();
				reConnect();
			}
		};
	}

	/**
	 * 再生開始
	 */
	private void playStart(){
        // Stops the player, waits 5 s for the server, then plays from date 0 at speed 1 and
        // restarts audio, radar and ECDIS. The wait blocks the calling subscriber thread.
        app.getSourcePlayer().stop();

        //VDRサーバーが準備中なのでスリープ
        try {
            Thread.sleep(5000);
        } catch (InterruptedException e) {
        	if(LOGGER.isInfoEnabled()) {
        		LOGGER.info("InterruptedException has occurred. " + e);
        	}
        }
		// Reset before playing so that the next reconnect starts from false unless the reconnect
		// subscriber sees playback.
		isPlaying = false;

        //ソースの再生
      	app.getSourcePlayer().play(new ImmutableDate(0), new PlaySpeed(1));

      	//音声の再生
      	VDRSystem.getAudioPlayConnector().play();
      	//Radar画像の再生
  		app.getRadarImagePlayer().play();
  		//ecdis画像の再生
  		app.getEcdisPlayer().play();
	}
	/**
	 * 一時停止
	 */
	private void playPause(){
		// Pauses the source and audio but fully stops the radar and ECDIS image players; isPlaying
		// is left unchanged.
		app.getSourcePlayer().pause();
  		//Radar画像の停止
  		app.getRadarImagePlayer().stop();
  		//ecdis画像の停止
  		app.getEcdisPlayer().stop();
  		//音声の一時停止(Call,GND(Audio))
		VDRSystem.getAudioPlayConnector().pause();

	}
	/**
	 * 初期化します。
	 */
	@Override
	protected void clear() {
		// Called after success, rejection and errors to re-enable Connect and drop the tracked
		// topic.
		connectAction.setEnabled(true);
		clearTopic();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected VDRTopicSubscriber getVesselNameSubscriber() {
		// Null means this panel subscribes to no vessel name.
		return null;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	IPTextField getIpTextField() {
		return ipTextField;
	}

	/**
	 * Vessel Nameの初期化をします。
	 */
	@Override
	public void initialVesselName() {
		// For this source, initialising the vessel name only resets the flags and reloads the IP
		// field.
		updateLabel();
	}
	/**
	 * VesselNameラベルを更新します。
	 * 切り替え時にVesselNameを更新します。
	 */
	@Override
	protected void updateLabel() {
		//Changeボタン押下時の再接続状態にはしない。
		isReConnect = false;
		// Same reset as componentShown, without the PDF checkbox or setDirect calls.
		isPlaying = false;

		clearTopic();
		InetAddress inetAddress = getIPAddress();
		if(null == inetAddress) {
			LOGGER.error("InetAddress is null.");
		    return;
		}
		ipTextField.setInetAddress(inetAddress);
	}

	/**
	 * IPAddress設定結果を受信するSubscriberを生成します。
	 *
	 * @return 生成したSubscriber
	 */
	private VDRTopicSubscriber createSettingIPAddressSubscriber() {
		return new VDRTopicSubscriber() {
			/**
			 * {@inheritDoc}
			 */
			protected void receiveArray(GNPData[] array) {
				// Each IP-setting reply is used once, because the finally block unsubscribes its
				// topic on every path. An empty array calls clear() and stops.
				LOGGER.debug("[CALL] array's length => " + array.length);
				try {
					if (array.length < 1) {
						LOGGER.error("Message format Error! (createSettingIPAddressSubscriber)");
						clear();
						return;
					}

					Integer result = Dortavan.coerce(array[0].getValue(), Integer.class);
					LOGGER.info("SettingIPAddress[" + ipTextField.getInetAddressString() + "] result -> "
							+ result);
					// Any result other than FAILED is treated as success and moves on to the live
					// connect request.
					if (result.intValue() == RESULT_REMOTE_CONNECT.FAILED.getValue()) {
						// During reconnect a failure is retried, not reported. The thread sleeps 5
						// s while the server stops playback, then reConnect is queued on the event
						// thread.
						if(isReConnect) {
							if(!app.getSourceConnector().isConnect()){
								LOGGER.warn("SourceConnector is disconnect.");
								isReConnect = false;
								isPlaying = false;
								return;
							}
							//VDRサーバーが再生停止中なのでスリープ
							try {
								Thread.sleep(5000);
							} catch (InterruptedException e) {
								LOGGER.warn(e,e);
							}
					        //接続を行う
					        SwingUtilities.invokeLater(new Runnable() {
								@Override
								public void run() {
									reConnect();
								}
					        });
					        return;
						}
						// Outside reconnect, the error dialog and clear() both run on the event
						// thread.
						SwingUtilities.invokeLater(new Runnable() {
							@Override
							public void run() {
								JOptionPane.showMessageDialog(LiveRemoteConnectPanel.this
										, "[CONN] Connection error. [" + ipTextField.getInetAddressString() + "]"
										, "Error"
										, JOptionPane.ERROR_MESSAGE);
								clear();
							}
						});
						return;
					}
					connect(REMOTE_CONNECT_TYPE.NON_FORCE_CONNECT);
				} catch (UnknownHostException e) {
					// Raised by connect while building the source address. The warning is queued
					// on the event thread, but clear() runs here straight away.
					LOGGER.warn(e,e);
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							JOptionPane.showMessageDialog(null
									 , "[CONN] Connection error. "
									 + "Host unknown [" + ipTextField.getInetAddressString() + "]"
									 , "Warning"
									 , JOptionPane.WARNING_MESSAGE);
						}
					});
					clear();
				} finally {
					((VDRTopic) topic).unsubscribe();
				}
			}
		};
	}

	/**
	 * 接続処理を行います。
	 * @throws UnknownHostException 接続時のアドレスエラー
	 */
	private void connect(final REMOTE_CONNECT_TYPE type) throws UnknownHostException {
		// Three cases: if already connected, the request is sent at once with no handler; if only
		// trying, nothing is sent; otherwise a listener is added and the new source connects, and
		// gnpConnected sends the request with the connector's handler.
		try {
			SourceConnectionDelegator delegator = new SourceConnectionDelegator() {
				/**
				 * {@inheritDoc}
				 */
				@Override
				public void gnpConnected(SourceConnectionEventHandler handler) {
					LOGGER.info("connected.");
					sendMessage(handler, type);
				}
				/**
				 * {@inheritDoc}
				 */
				@Override
				public void gnpDisconnected() {
					LOGGER.info("connecting stopped.");
				}
			};

			LiveRemoteSource source = new LiveRemoteSource(app, ipTextField.getInetAddress(), delegator
					, this);

			//上で生成したソースのConnectを行う
			try {
				SourceConnector connector = VDRSystem.getSourceConnector();
				if (connector.isTrying() || connector.isConnect()) {
					//既に接続処理中なので重複して実行しない。
					//接続済みの場合は接続要求のみ送信する。
					if(connector.isConnect()) {
						LOGGER.warn("connector.isTrying( ) = " + connector.isTrying());
						LOGGER.warn("connector.isConnect( ) = " + connector.isConnect());
						// Passing a null handler means success or failure of this request is not
						// reported through a connection handler; the response subscriber checks
						// for null.
						sendMessage(null, type);
					}
				} else {
					// This listener is removed again by the timeout task.
					connector.addConnectionListener(connectionRequestedHandler);
					connector.connect(source);
				}

			} catch (IOException e) {
				LOGGER.warn("Connect failed.", e);
				// This dialog is shown from the calling thread, not through invokeLater.
				JOptionPane.showMessageDialog(LiveRemoteConnectPanel.this
											  , "[CONN] Connection error. "+ source.getName()
											  , "Warning"
											  , JOptionPane.ERROR_MESSAGE);
			}
		} catch (UnknownHostException e) {
			//InetAddress生成時のエラー
			throw e;
		}
	}



	/**
	 * VDRサーバに対して、リモート接続情報を通知します。
	 */
	private void sendMessage(final SourceConnectionEventHandler handler, final REMOTE_CONNECT_TYPE type){

		//既に生成されている場合は捨てる。
		if(connectToipic != null){
			// Dropping the previous request keeps one response subscriber live; that request's
			// timer then sees a different topic and does nothing.
			connectToipic.unsubscribe();
			connectToipic = null;
		}

		//サーバーに渡す値を設定
		GNPDataValue v = new GNPDataValue(new Integer(type.getValue()));

        GNPTopicSubscriber subscriber = createSubscriber(handler);
        // reConnectMessage builds a topic with the same constructor arguments, except that its
        // payload is null.
        connectToipic = new VDRTopic(3
        		, 12
        		, (byte) 5
        		, v, 1, subscriber);

		//接続Timer生成
		LOGGER.info("*** live connect Timer Set (sendMessage()) ***");
		LOGGER.info("connect type:[" + type.toString() + "]");

		// CONNECT_TIMEOUT is 10000 ms, so an unanswered request times out after 10 s.
		connectTimer.cancel();
		connectTimer = new Timer();
		// createTimerTask captures connectToipic when called, so it must run after the new topic
		// is assigned above.
		connectTimer.schedule(createTimerTask(handler)
								, CONNECT_TIMEOUT);

		//接続要求
		OneTimeSession session
                = new OneTimeSession(connectToipic);
        // The one-time session is registered with the communicator, subscribed under the topic's
        // key, and flushed to send the request.
        app.getSourceConnector().getCommunicator().addSession(session);
        session.subscribeTopic(connectToipic.createTopicKey()
                              , connectToipic);
        session.flush();
	}



	/**
	 * Live接続要求の応答を受信するSubscriberを生成します。
	 */
	private GNPTopicSubscriber createSubscriber(final SourceConnectionEventHandler handler){
		return new VDRTopicSubscriber() {
			/**
			* {@inheritDoc}
			*/
			@Override
			public GNPDataTag getHeaderTag() {
				return VDRProtocolDefine.LIVE_REMOTE_CONNECT_REQUEST;
			}
			/**
			 * {@inheritDoc}
			 */
			protected void receiveArray(GNPData[] array) {
				// Cancelling and clearing under the panel lock makes a timeout waiting for the
				// lock find a mismatch. For example, a reply at 9.9 s leaves the 10 s task seeing
				// null and returning.
				LOGGER.info("*** connect timer canceled (createSubscriber()) ***");
				synchronized (LiveRemoteConnectPanel.this) {
					connectTimer.cancel();
					connectToipic = null;
				}

				// Any reply shorter than 17 entries or with wrong types, for example a two-element
				// rejection, is rewritten as FAILED with INTERNAL_ERROR.
				if(!checkConnectResponce(array)){
					array = new GNPData[RESPONCE_CONNECT_RESULT_SIZE];
					array[RESPONCE_RESULT_IDX] = new GNPDataValue(new Integer(RESULT_REMOTE_CONNECT.FAILED.getValue()));
					array[RESPONCE_DETAIL_IDX] = new GNPDataValue(new Integer(DETAIL_REMOTE_CONNECT.INTERNAL_ERROR.getValue()));
				}
				int connectResult = Dortavan.obj2num(array[RESPONCE_RESULT_IDX].getValue()).intValue();
				if(RESULT_REMOTE_CONNECT.SUCCEEDED.getValue() == connectResult){
					//成功時arrayは17
					String vdrSettingMd5 = (String)array[RESPONCE_VDRCONF_MD5_NAME_IDX].getValue();
					// Only a reconnection checks the server's VDR config MD5. On a mismatch it
					// disconnects and returns before any server values are stored.
					if(isReConnect) {

						LOGGER.info("getVdrSettingMd5( ):" + VDRSystem.getVdrSettingMd5());
						LOGGER.info("vdrSettingMd5      :" + vdrSettingMd5);
						if(!vdrSettingMd5.equals(VDRSystem.getVdrSettingMd5())){
							//VDR ConfigのMD5比較を行い、異なる場合は切断
							VDRSystem.getSourceConnector().disconnect();
							isReConnect = false;
							isPlaying = false;
							SwingUtilities.invokeLater(new Runnable() {
								@Override
								public void run() {
									JOptionPane.showMessageDialog(null
											, "[CONN] To VDR connection has been rejected. "
													+ "\nBecause VDR Config is different."
											, "Error"
											, JOptionPane.ERROR_MESSAGE);
								}
							});
							return;
						}
					}
					//接続許可
					VDRSystem.setVdrSettingMd5(vdrSettingMd5);
					VDRSystem.setVdrSettingDate((String)array[RESPONCE_VDRCONF_DATE_NAME_IDX].getValue());

					//データダウンロードユーザーの設定
					String dUserName = (String)array[RESPONCE_D_USER_NAME_IDX].getValue();
					String dPassword = (String)array[RESPONCE_D_PASSWORD_IDX].getValue();
					VDRSystem.getFileTransporter().setFtpsDownloadAccount(dUserName, dPassword);
					//データアップロードユーザーの設定
					String uUserName = (String)array[RESPONCE_U_USER_NAME_IDX].getValue();
					String uPassword = (String)array[RESPONCE_U_PASSWORD_IDX].getValue();
					VDRSystem.getFileTransporter().setFtpsUploadAccount(uUserName, uPassword);

					//VesselConfigMd5の設定
					VDRSystem.setViewerConfigMd5((String)array[RESPONCE_VIEWRCONF_MD5_NAME_IDX].getValue());

					//PDF Configファイルの取得
					VDRSystem.setSentenceInfoMd5((String)array[RESPONCE_PDF_MD5_NAME_IDX].getValue());

					//IPAdress
					VDRSystem.setClientIPAdress((String)array[RESPONCE_IP_ADRESS_IDX].getValue());

					// 画像解像度の取得
					final String[] imageResolutions = new String[VDRConstants.STREAM_NAMES.length];
					String resolution = (String)array[RESPONCE_RADAR1_RESOLUTION_IDX].getValue();
					imageResolutions[0] = (null != resolution) ? resolution : "";
					resolution = (String)array[RESPONCE_RADAR2_RESOLUTION_IDX].getValue();
					imageResolutions[1] = (null != resolution) ? resolution : "";
					resolution = (String)array[RESPONCE_ECDIS_RESOLUTION_IDX].getValue();
					imageResolutions[2] = (null != resolution) ? resolution : "";
					resolution = (String)array[RESPONCE_GENERAL1_RESOLUTION_IDX].getValue();
					imageResolutions[3] = (null != resolution) ? resolution : "";
					resolution = (String)array[RESPONCE_GENERAL2_RESOLUTION_IDX].getValue();
					imageResolutions[4] = (null != resolution) ? resolution : "";
					resolution = (String)array[RESPONCE_ADDITIONAL_RESOLUTION_IDX].getValue();
					imageResolutions[5] = (null != resolution) ? resolution : "";
					viewer.getLiveRemotePlaySettingDialog().setImageResolutionLabel(imageResolutions);

					// Ends the reconnect cycle and refreshes the status label.
					if(isReConnect) {
						isReConnect = false;
						viewer.updateStatusLabel();
					}



					//再開処理
	            	reConnectMessage();
	            	if(isPlaying){
	            		playStart();
	            	} else {
	            		playPause();
	            	}

	            	// The handler is null when connect reused an existing connection.
	            	if (handler != null) {
						handler.sourceConnectionSucceeded();
					}
					clear();
				} else {
					//拒否
					int detail = Dortavan.obj2num(array[RESPONCE_DETAIL_IDX].getValue()).intValue();
					final String message = createErrorMessage(DETAIL_REMOTE_CONNECT.getDetail(detail));
					LOGGER.warn(message + " (detail=" + detail + ")");
					// すでに接続中の場合のみ「強制接続」を促す
					if(!isReConnect
							&& detail == DETAIL_REMOTE_CONNECT.CONNECTING_LIVE.getValue()) {
						SwingUtilities.invokeLater(new Runnable() {
							@Override
							public void run() {

								int yesNo = JOptionPane.showConfirmDialog(LiveRemoteConnectPanel.this
																	 , FORCE_CONNECT_MESSAGE
																	 , "Information"
																	 , JOptionPane.YES_NO_OPTION);

								if (yesNo == JOptionPane.YES_OPTION) {
									// 強制接続
									sendMessage(handler, REMOTE_CONNECT_TYPE.FORCE_CONNECT);
								} else {
									if (handler != null) {
										handler.sourceConnectionFailed();
									}

									if (VDRSystem.getSourceConnector().isConnect()) {
										LOGGER.warn("***** disconnected *****");
										VDRSystem.getSourceConnector().disconnect();
										isReConnect = false;
										isPlaying = false;
										return;
									}
								}
							}
						});
					} else {
						SwingUtilities.invokeLater(new Runnable() {
							@Override
							public void run() {
								JOptionPane.showMessageDialog(null , message , "Error"
												, JOptionPane.ERROR_MESSAGE);
							}
						});

						if (handler != null) {
							handler.sourceConnectionFailed();
						}

						if (VDRSystem.getSourceConnector().isConnect()) {
							LOGGER.warn("***** disconnected *****");
							VDRSystem.getSourceConnector().disconnect();
							isReConnect = false;
							isPlaying = false;
						}
					}
					// This runs on the subscriber thread before any queued dialog is answered, so
					// Connect is re-enabled while the prompt is open.
					clear();
				}
			}
		};
	}

	/**
	 * Sends a request with no payload and no timeout. Its subscriber acts only when the server
	 * later sends a reconnect request.
	 */
	private void reConnectMessage(){
		LOGGER.info(">>>>> reConnectMessage( )");
		GNPTopicSubscriber subscriber = createReConnectSubscriber();
		//何も設定しない。
		LOGGER.info("code:[" + subscriber.getHeaderTag().attrId + "]");
        VDRTopic reconnectTopic = new VDRTopic(3
        		, 12
        		, (byte) 5
        		, null, 1, subscriber);
		//再開要求
		OneTimeSession session
                = new OneTimeSession(reconnectTopic);
        app.getSourceConnector().getCommunicator().addSession(session);
        session.subscribeTopic(reconnectTopic.createTopicKey()
                              , reconnectTopic);
        session.flush();
	}

	/**
	 * 再接続要求を受信するSubscriberを生成します。
	 */
	private GNPTopicSubscriber createReConnectSubscriber(){
		return new VDRTopicSubscriber() {
			/**
			* {@inheritDoc}
			*/
			@Override
			public GNPDataTag getHeaderTag() {
				return VDRProtocolDefine.LIVE_REMOTE_RECONNECT_REQUEST;
			}
			/**
			 * {@inheritDoc}
			 */
			protected void receiveArray(GNPData[] array) {
				// Marks the reconnect, records whether the player was running, and pauses. If
				// still connected, it refreshes the label, waits 5 s for the server to change
				// state, and restarts the IP-setting path.
				LOGGER.info("*** createReConnectSubscriber ***");
				isReConnect = true;
				if(app.getSourcePlayer().isPlaying()) {
					isPlaying = true;
					LOGGER.info("***** isPlaying = true *****");
				}
				playPause();
				if(!VDRSystem.getSourceConnector().isConnect()){
					LOGGER.warn("***** disconnected *****");
					return;
				}

				viewer.updateStatusLabel();

				//サーバ側で状態遷移が終わるのを待つため5秒Sleep
				//サーバ側が同期処理のためSleep処理
				try {
					Thread.sleep(5000);
				} catch (InterruptedException e) {
					LOGGER.warn(e,e);
				}
				//再接続処理へ
				reConnect();
			}
		};
	}

	/**
	 * 接続可否を判断します。
	 * @param array 接続結果受信メッセージ
	 * @return true:メッセージ受信OK
	 * 		   false:メッセージ受信NG
	 */
	private boolean checkConnectResponce(GNPData[] array){
		// Returns false for null, for fewer than 17 entries, for a non-GNPDataValue entry, or for
		// a wrong value type at indices 0 to 1 (Integer) or 2 to 16 (String).
		if (array == null) {
			LOGGER.error("array is null.");
			return false;
		}
		// The full dump is built only when debug logging is on; a short reply is always dumped at
		// warn level below.
		if(LOGGER.isDebugEnabled()) {
			for (int i = 0; i < array.length; i++) {
				LOGGER.debug("array["+ i + "] is " + array[i] + ".");
			}
		}

		if (array.length < RESPONCE_RESULT_SIZE) {
			LOGGER.error("Illegal length reply received. "
									+ "(length=" + array.length + ")");
			for (int i = 0; i < array.length; i++) {
				LOGGER.warn("array[" + i + "] is " + array[i] + ".");
			}
			return false;
		}

		for (int i = 0; i < RESPONCE_RESULT_SIZE; i++) {
			if (!(array[i] instanceof GNPDataValue)) {
				LOGGER.warn("Format Error!! array[" + i + "] is not GNPDataValue");
				return false;
			}
			GNPDataValue dataValue = (GNPDataValue) array[i];
			if(i < RESPONCE_CONNECT_RESULT_SIZE){
				if (!(dataValue.getValue() instanceof Integer)) {
					LOGGER.warn("Format Error!! array[" + i + "] is not Integer");
					return false;
				}
			} else {
				if (!(dataValue.getValue() instanceof String)) {
					LOGGER.warn("Format Error!! array[" + i + "] is not String");
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * エラーメッセージを作成します。
	 *
	 * @param detail 詳細理由
	 * @return エラーメッセージ
	 */
	private String createErrorMessage(DETAIL_REMOTE_CONNECT detail) {
		String message = null;
		// INTERNAL_ERROR always uses the reject message. Every other detail uses the
		// "disconnected" text during reconnect and the "rejected" text otherwise.
		switch (detail) {
			case INTERNAL_ERROR:
				message = "[CONN] " + detail.getRejectMessage();
				break;
			case CONNECTING_LIVE:
			default:
				if(isReConnect) {
					message = "[CONN] To VDR connection has been disconnected. "
														+ System.lineSeparator() + detail.getDisconnectMessage();
				} else {
					message = "[CONN] To VDR connection has been rejected. "
														+ System.lineSeparator() + detail.getRejectMessage();
				}
				break;
		}
		return message;
	}

    /**
	 * タイムアウトタスクを作成します。
	 * @return タイムアウトタスク
	 */
	private TimerTask createTimerTask(final SourceConnectionEventHandler handler) {
		// Captured now so that the task can later check whether this request is still the one
		// outstanding.
		final VDRTopic requestTopic = connectToipic;
		return new TimerTask() {
			@Override
			public void run() {
				LOGGER.info("connect timeout occured! (createTimerTask())");
				// Uses the same lock as the response subscriber, so only one of the two acts on a
				// given request.
				synchronized (LiveRemoteConnectPanel.this) {
					// The request has been answered, or replaced by a newer one.
					if (connectToipic != requestTopic) {
						return;
					}
					connectToipic = null;
				}

				// Removes the listener that connect added before connecting a new source.
				VDRSystem.getSourceConnector().removeConnectionListener(connectionRequestedHandler);

				requestTopic.unsubscribe();
				// During reconnect a timeout retries on the event thread instead of reporting
				// failure.
				if(isReConnect) {
					LOGGER.info("***** during reconecting ***** ");
					//再接続中の場合、再度接続を試みる。
					//来るはずのサブスクラバーからの返事が来ないため仕方なくこのルート
				        //接続を行う
				        SwingUtilities.invokeLater(new Runnable() {
							@Override
							public void run() {
								reConnect();
							}
				        });
					return;
				}

				if (handler != null) {
					handler.sourceConnectionFailed();
				}

				// Cancelling from inside its own task is allowed by Timer; the next sendMessage
				// creates a new timer anyway.
				connectTimer.cancel();
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						JOptionPane.showMessageDialog(LiveRemoteConnectPanel.this
								, "Live(Remote) connect failed"
								+ " [ Process was cancelled due to timeout. ]"
								, "Error"
								, JOptionPane.ERROR_MESSAGE);
						// The modal dialog blocks here, so clear() runs after the user dismisses
						// it.
						clear();
					}
				});
			}
		};
	}

	/**
	 * Exposes whether playback is to resume after the current reconnect.
	 */
	public boolean isPlaying(){
		return isPlaying;
	}
	/**
	 * Exposes isReConnect, which reConnect and the reconnect subscriber set before refreshing
	 * viewer.updateStatusLabel.
	 */
	public boolean isReConnecting(){
		return isReConnect;
	}
}
