/*
 * Runs a background loop for the live player that polls servers about once a second and shows the
 * answers in the viewer. A daemon thread started by execute first connects the backup
 * communicator. On each pass it requests the backup status until one usable reply arrives,
 * requests a pair of time values, and requests the live remote buffering progress. Each request
 * uses a fresh VDRSession, and that request's subscriber releases the session when its reply
 * comes. The time values are kept in the shared ServerProcessStartupTime singleton.
 */
package jp.co.obsarex.vdr.app;

import dortavan.beans.Dortavan;
import dortavan.net.client.DGNPCommunicator;

import java.net.InetAddress;
import java.net.UnknownHostException;

import javax.swing.JOptionPane;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.dataview.VDRTagConstants;
import jp.co.obsarex.vdr.net.SwitchingGNPCommunicator;
import jp.co.obsarex.vdr.net.VDRProtocolDefine;
import jp.co.obsarex.vdr.net.VDRSession;
import jp.co.obsarex.vdr.net.VDRTopic;
import jp.co.obsarex.vdr.net.VDRTopicSubscriber;
import jp.co.obsarex.vdr.source.LiveRemoteSource;
import jp.co.obsarex.vdr.ui.viewer.VDRViewer;
import jp.co.melco.wrc.net.gnp.GNPData;
import jp.co.melco.wrc.net.gnp.GNPTopicSubscriber;

import org.apache.log4j.Logger;

/**
 * LivePlayerにてポーリング処理を行うクラス
 * 
 * 
 */
public class PollingLauncher {
	/***
	 * LOGGER
	 */
	private static final Logger LOGGER = Logger.getLogger(PollingLauncher.class);
	/** 通信 */
	private final DGNPCommunicator communicator;
	/** 通信 */
	private final SwitchingGNPCommunicator backupCommunicator;
	/***
	 * view
	 */
	private final VDRViewer viewer;
	/***
	 * ServerProcessStartupTime
	 */
	private final ServerProcessStartupTime rc = ServerProcessStartupTime.getInstance();
	/** バッファリング PROGRESS_MAX_VALUE */
	private static final int PROGRESS_MAX_VALUE = 100;
	/** バッファリング PROGRESS_MIN_VALUE */
	private static final int PROGRESS_MIN_VALUE = 0;
	
	
	/**
	 * 引数付きコンストラクタ
	 * 
	 * @param backupCommunicator
	 * @param viewer
	 */
	public PollingLauncher(SwitchingGNPCommunicator backupCommunicator, VDRViewer viewer) {
		communicator = VDRSystem.getPollingCommunicator();
		this.backupCommunicator = backupCommunicator;
		this.viewer = viewer;
	}
	
	/**
	 * 実行処理
	 */
	public void execute() {
		LOGGER.info("Starting worker - PollingLauncher Thread");
		// Thread起動
		Thread thread = new Thread(new PollingWorker());
		thread.setName("PollingLauncher Thread");
		// Daemon, so this thread by itself does not keep the JVM running once the other threads
		// end.
		thread.setDaemon(true);
		thread.start();
	}
	
	/**
	 * ポーリング処理を行う内部クラス
	 */
	class PollingWorker implements Runnable {
		
		/**
		 * WAIT時間定数（msec）
		 */
		private static final long SLEEP_MSEC = 1000;
		
		/**
		 * VDR切断フラグ
		 */
		private boolean endFlag = false;
		/**
		 * バックアップ状態取得終了フラグ
		 */
		private volatile boolean endBackupStatus = false;
		/**
		 * バックアップ状態取得終了フラグ用ロック
		 */
		private final Object backupStatusLock = new Object();
		/**
		 * バッファリング取得済みフラグ
		 */
		private boolean bufferingpStatus = false;
		
		/**
		 * Holds this worker's monitor for the whole loop. wait releases it during each pause, and
		 * that is when the synchronized stop can set endFlag. stop does not notify, so the loop
		 * ends only when the current wait returns.
		 */
		@Override
		public synchronized void run() {
			
			this.connect();
			
			while (true) {
				
				if (endFlag) {
					break;
				}
				
				// The backup status is requested on every pass until a reply with at least seven
				// elements sets endBackupStatus, so a short reply or no reply just means another
				// request a second later.
				if (false == endBackupStatus) {
					this.getBackupStatus();
				}
				
				this.getRcplayerTime();
				
				this.getLiveRemoteStatus();
				
				try {
					this.wait(SLEEP_MSEC);
				} catch (InterruptedException e) {
					// An interrupt only cuts the pause short; the loop goes on unless endFlag is
					// set.
					LOGGER.debug("Thread wait error ", e);
				}
				
			}
		}
		
		/**
		 * ポーリング処理を終了する。
		 */
		public synchronized void stop() {
			
			this.endFlag = true;
		}
		
		/***接続処理
		 * 
		 */
		private void connect(){
			
			InetAddress address = null;
			
			try {
				address = InetAddress.getLocalHost();
			} catch (UnknownHostException e) {
				LOGGER.warn(e, e);
			}
			
			// The port comes from the backup-server-port property; a missing or non-numeric value
			// throws NumberFormatException here, which ends run before the loop starts.
			int port = Integer.parseInt(backupCommunicator.properties.getProperty("backup-server-port"));
			
			backupCommunicator.connect(address, port);
		}
		
		/**
		 * バックアップ状態取得
		 */
		private void getBackupStatus() {
			
			
			//セッション作成
			VDRSession session = new VDRSession();
			
			//通信マネージャにセッションを追加
			backupCommunicator.addSession(session);
			
			// A new session is registered for each request, and the subscriber is bound to it so
			// the reply handler can release exactly this session.
			VDRTopic topic = new VDRTopic(3,
										  12,
										  VDRTagConstants.BACKUP_MONITOR_TAG,
										  (byte) 0,
										  null,
										  12000,
										  -1,
										  createSubscriberBackupStatus(session));
			session.subscribeTopic(topic.createTopicKey(), topic);
			session.flush();
		}
		
		/**
		 *TopicSubscriber生成
		 * 
		 * @param session
		 * @return
		 */
		private GNPTopicSubscriber createSubscriberBackupStatus(final VDRSession session) {
			
			return new VDRTopicSubscriber() {
				@Override
				public void receiveArray(GNPData[] array) {
					
					// The session is released first: closed if closable, otherwise hung and
					// removed from the backup communicator, so per-pass sessions do not pile up.
					if(null != session){
						if(true == session.isClosable()){
							if(true == LOGGER.isDebugEnabled()){
								LOGGER.debug("[PollingLauncher] receiveArray() is called. (session is closable)");
							}
							
							session.close();
						}else{
							if(true == LOGGER.isDebugEnabled()){
								LOGGER.debug("[PollingLauncher] receiveArray() is called. (session isn't closable)");
							}
							
							session.hang();
							backupCommunicator.removeSession(session);
						}
					}
					
					// Element 6 is read below, so at least seven elements are needed. Shorter
					// arrays are logged and ignored, which leaves endBackupStatus false so polling
					// retries.
					if (array.length <= 6) {
						LOGGER.error("array's length is " + array.length + '.');
						//ログが多くなり過ぎない様に、以下をログ出力
						for (int i = 0; i < array.length; i++) {
							LOGGER.info("array["+i+"] is " + array[i] + '.');
						}
						return;
					}
					
					// 一度でもバックアップ状態が取得出来れば終了とする。
					synchronized (backupStatusLock) {
						// Checking and setting the flag under backupStatusLock ensures that, if
						// several replies arrive, only the first usable one shows the dialog and
						// disconnects.
						if (endBackupStatus) {
							return;
						}
						endBackupStatus = true;
					}
					
					//バックアップ実行中の場合、警告を表示する。
					int nReplayRet = Dortavan.obj2num(array[6].getValue()).intValue();
					
					// A value of 0 in element 6 shows the warning. showMessageDialog blocks the
					// thread delivering this reply until the user closes it.
					if(0 == nReplayRet){
						String strMsg = "[OPERATION] Voyage data backup running. Please do stop operation if you want to stop.";
						
						JOptionPane.showMessageDialog(viewer,
													  strMsg,
													  "Warning",
													  JOptionPane.WARNING_MESSAGE);
					}
					
					backupCommunicator.disconnect();
				}
			};
		}
		
		/***
		 * RCPlayrTime取得処理
		 * 
		 */
		private void getRcplayerTime() {
			
			if(VDRSystem.getSourceConnector().isConnect()){
				
				//セッション作成
				VDRSession session = new VDRSession();
				
				//通信マネージャにセッションを追加
				communicator.addSession(session);
				
				VDRTopic topic = new VDRTopic(3,
											  12,
											  VDRProtocolDefine.RCPLAYER_TIME_REQUEST,
											  (byte) 5,
											  null,
											  12000,
											  -1,
											  createSubscriberRcplayerTime(session));
				session.subscribeTopic(topic.createTopicKey(), topic);
				session.flush();
			}
		}
		
		/***
		 * TopicSubscriber生成
		 * 
		 * @param session
		 * @return
		 */
		private GNPTopicSubscriber createSubscriberRcplayerTime(final VDRSession session) {
			
			return new VDRTopicSubscriber() {
				@Override
				protected void receiveArray(GNPData[] array) {
					
					if(null != session){
						if(true == session.isClosable()){
							if(true == LOGGER.isDebugEnabled()){
								LOGGER.debug("[PollingLauncher] receiveArray() is called. (session is closable)");
							}
							
							session.close();
						}else{
							if(true == LOGGER.isDebugEnabled()){
								LOGGER.debug("[PollingLauncher] receiveArray() is called. (session isn't closable)");
							}
							
							session.hang();
							communicator.removeSession(session);
						}
					}
					
					// Exactly two elements are expected; any other length is logged and the
					// recorded pair is left unchanged.
					if (array.length != 2) {
						LOGGER.error("array's length is " + array.length + '.');
						return;
					}
					
					
					String t1_recv = array[0].getValue().toString();
					String t2_recv = array[1].getValue().toString();
					
					String t1 = rc.getT1();
					String t2 = rc.getT2();
					
					// The first reply finds the recorded values null and only stores them. After
					// that, a change in either value ends the process. For example, recorded A and
					// B with a reply of A and C shows the error and exits with status 1.
					if (null != t1 && null != t2 &&
							(!t1.equals(t1_recv) || !t2.equals(t2_recv)) ){
						
						//「予期せぬエラーが発生しました。LivePlayerを終了します。」のエラーが出た場合
						JOptionPane.showMessageDialog(viewer, "An unexpected error has occurred. I'll finish the LivePlayer.", "Error", JOptionPane.ERROR_MESSAGE);
						System.exit(1);
					}
					
					rc.setT1(t1_recv);
					rc.setT2(t2_recv);
					
					LOGGER.debug("t1=" + t1_recv + "]" + "  t2=[" + t2_recv + "]");
				}
			};
		}
		
		
		
		/***
		 * リモートロード状態取得処理
		 * 
		 */
		private void getLiveRemoteStatus() {
			
			// bufferingpStatus is true from sending a progress request until its reply arrives, so
			// at most one progress request is outstanding and the passes in between send none.
			if(bufferingpStatus) {
				LOGGER.debug("already request");
				return;
			}
			
			// While disconnected, or when the connected source is not a LiveRemoteSource, the
			// status text is cleared instead of sending a request.
			if(VDRSystem.getSourceConnector().isConnect()){
				
				// LiveRemoteSourceでなければリクエストを送らない
				if(!(VDRSystem.getSourceConnector().getConnectSource() instanceof LiveRemoteSource)) {
					viewer.setLiveRemoteStatus("");
					return;
				}
				
				boolean mbStopped = VDRSystem.getSourcePlayer().isStopped();
				boolean mbPaused = VDRSystem.getSourcePlayer().isPaused();
				
				if (mbStopped || mbPaused) {
					viewer.setLiveRemoteStatus("Stopped");
					return;
				}
				
				// bufferingpStatusをtrueにする
				bufferingpStatus = true;
				
				//セッション作成
				VDRSession session = new VDRSession();
				
				//通信マネージャにセッションを追加
				communicator.addSession(session);
				
				VDRTopic topic = new VDRTopic(3,
											  12,
											  VDRProtocolDefine.LIVE_REMOTE_PROGRESS_REQUEST,
											  (byte) 5,
											  null,
											  12000,
											  -1,
											  createSubscriberLiveRemoteStatus(session));
				session.subscribeTopic(topic.createTopicKey(), topic);
				session.flush();
			} else {
				viewer.setLiveRemoteStatus("");
			}
		}
		/***
		 * リモートロード状態受信TopicSubscriber生成
		 * 
		 * @param session
		 * @return
		 */
		private GNPTopicSubscriber createSubscriberLiveRemoteStatus(final VDRSession session) {
			
			return new VDRTopicSubscriber() {
				// The flag is cleared before any check, so even a short or out-of-range reply lets
				// the next pass send a new request.
				@Override
				protected void receiveArray(GNPData[] array) {
					
					// bufferingStatusにfalseを設定
					bufferingpStatus = false;
					
					if(null != session){
						if(true == session.isClosable()){
							if(true == LOGGER.isDebugEnabled()){
								LOGGER.debug("[PollingLauncher] receiveArray() is called. (session is closable)");
							}
							
							session.close();
						}else{
							if(true == LOGGER.isDebugEnabled()){
								LOGGER.debug("[PollingLauncher] receiveArray() is called. (session isn't closable)");
							}
							
							session.hang();
							communicator.removeSession(session);
						}
					}
					
					// Only element 0 is read; an empty array is logged and the displayed status is
					// kept as it was.
					if (array.length < 1) {
						LOGGER.error("array's length is " + array.length + '.');
						return;
					}
					
					// バッファリング状況取得
					int progress = Dortavan.obj2num(array[0].getValue()).intValue();
					
					// Values from 0 to 100 inclusive are shown; 42, for example, becomes Buffering
					// 42%. Anything outside that range is logged and the status text is not
					// changed.
					if((PROGRESS_MIN_VALUE <= progress) && (PROGRESS_MAX_VALUE >= progress)){
						
						// バッファリング状況を表示
						String progressPercent = String.valueOf(progress) + "%";
						viewer.setLiveRemoteStatus("Buffering " + progressPercent);
						
					} else {
						LOGGER.error("Illegal value:[" + progress + "]");
						return;
					}
					
					LOGGER.debug("progress = " + progress + "%"); 
					
				}
			};
		}
	}
}
