/*
 * Drives a software upload as a chain of request-and-reply steps, where each reply's callback
 * starts the next step. start marks the task running and connects. confirmEnableUpload asks the
 * VLC client whether the upload may proceed, startUpload asks for confirmation over the task's
 * session, startFTPUpload stores the file by FTP, and startUpdate asks the remote side to apply
 * it. A result of 0 moves the chain on; any other result fires a deny or failure event, and the
 * task stops. Subclasses supply the connection, session and upload path, and receive the events.
 */
package jp.co.obsarex.vdr.conf;

import dortavan.beans.Dortavan;

import java.net.InetAddress;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.dataview.VDRTagConstants;
import jp.co.obsarex.vdr.net.AbstractSimpleTopicAction;
import jp.co.obsarex.vdr.net.CommunicatorAdapter;
import jp.co.obsarex.vdr.net.OneTimeSession;
import jp.co.obsarex.vdr.net.SwitchingGNPCommunicator;
import jp.co.obsarex.vdr.net.TopicActions;
import jp.co.obsarex.vdr.net.VDRTopic;
import jp.co.obsarex.vdr.net.VDRTopicSubscriber;
import jp.co.melco.wrc.net.CommunicatorListener;
import jp.co.melco.wrc.net.gnp.GNPData;
import jp.co.melco.wrc.net.gnp.GNPDataTag;
import jp.co.melco.wrc.net.gnp.GNPDataValue;

import org.apache.log4j.Logger;

/***********
 * アップロードタスクを持つクラス
 * 
 */
public abstract class AbstractUploadTask extends VDRAbstractTask {
	/***
	 * LOGGER
	 */
	private static final Logger LOGGER = Logger.getLogger(AbstractUploadTask.class);
	/** 秘密鍵 SELECT_CODE_KEY*/
	public static final byte SELECT_CODE_KEY = 0x01;
	/** 暗号化カラム数 DECRYPTION_COLUM*/
	public static final int DECRYPTION_COLUM = 8;
	/** 文字数 SELECT_CODE_ROW*/
	public static final int SELECT_CODE_ROW = 4;
	/***
	 * AbstractUpdareFile
	 */
	private final AbstractUpdareFile softwareFile;
	/***
	 * ネットワークアドレス
	 */
	protected InetAddress address;
	/***
	 *  アップロードパスワード
	 */
	private String password;
	/***
	 * GNPデータタグ
	 */
	protected GNPDataTag UPDATE_CONFIRM;
	/***
	 * VLC_UPDATE_ACK_TIMEOUT
	 */
	protected int VLC_UPDATE_ACK_TIMEOUT;
	
	/***
	 * アップロード中のVLCクライアントから返信が返ってきたら upload, update 開始させるための通信
	 */
	protected SwitchingGNPCommunicator vlcCommunicator = null;
	
	/***
	 * vlcCommunicatorに登録したCommunicatorListener
	 */
	private CommunicatorListener vlcCommunicatorListener = null;
	
	/***
	 * 引数付きコンストラクタ
	 * 
	 * @param uploader UpLoader
	 * @param abstractUpdareFile アップロードファイル
	 * @param newAddress ネットワークアドレス
	 * @param newPassWord アップロードパスワード
	 */
	public AbstractUploadTask(AbstractUploader uploader,AbstractUpdareFile abstractUpdareFile,
			InetAddress newAddress,String newPassWord){
		// super
		super(uploader);
		// ファイル情報
		softwareFile = abstractUpdareFile;
		// ネットワークアドレス
		address = newAddress;
		// パスワード
		password = newPassWord;
		// 開始タグ
		UPDATE_CONFIRM = VDRTagConstants.SOFTWARE_UPDATE_START;
		// タイムアウト値
		VLC_UPDATE_ACK_TIMEOUT = 30000;
	}
	/***
	 * AbstractUpdareFile取得
	 * 
	 * @return AbstractUpdareFile
	 */
	public AbstractUpdareFile getSoftwareFile(){
		return softwareFile;
	}
	
	/***
	 * 筐体裏入力
	 */
	protected abstract void notifyAuthorized();
	
	
	/***
	 * 接続エラー
	 */
	protected abstract void fireAuthenticationFailedEvent();
	
	/***
	 * 認証成功
	 */
	protected abstract void fireAuthenticationSucceededEvent();
	
	/***
	 * Exception発生
	 * @param e Exception
	 */
	protected abstract void fireExceptionOccurredInAuthenticationEvent(Exception e);
	
	/***
	 * アップロード開始
	 */
	protected abstract void fireUploadStartAcceptedEvent();
	
	/***
	 * アップロード拒否
	 * @param resultCode result_Code
	 */
	protected abstract void fireUploadStartDenyedEvent(int resultCode);
	
	/***
	 * Exception発生
	 * @param e Exception
	 */
	protected abstract void fireExceptionOccurredInUpload(Exception e);
	
	/***
	 * アップデート完了
	 */
	protected abstract void fireUpdateFinishedEvent();
	
	/***
	 * アップデート失敗
	 * @param resultCode result_Code
	 */
	protected abstract void fireUpdateFailedEvent(int resultCode);
	
	/***
	 * 開始処理
	 */
	public void start(){
		// 開始処理
		started();
		// 接続処理
		initializeConnection(address);
		// 認証成功
		fireAuthenticationSucceededEvent();
		// 筐体裏入力
		notifyAuthorized();
		
	}
	
	/***
	 * 再生中のクライアントがアップロードをブロックしないか確認
	 */
	protected void confirmEnableUpload() {
		
		if(LOGGER.isInfoEnabled()) {
			LOGGER.info("confirmation of enable upload start.");
		}
		
		// 通信
		VDRTopicSubscriber subscriber = new VDRTopicSubscriber() {
			
			@Override
			protected void receiveArray(GNPData[] array) {
				
				// Each subscriber in this class first checks isRunning, so replies that arrive
				// after stop are ignored. It also ignores empty arrays, because only element 0 is
				// read.
				if (!isRunning()) {
					
					return;
				}
				
				if (array.length == 0) {
					
					LOGGER.error("array's length is " + array.length + '.');
					return;
				}
				
				int result = Dortavan.obj2num(array[0].getValue()).intValue();
				if(LOGGER.isInfoEnabled()) {
					LOGGER.info("vlc update result received. (result=" + result + ")");
				}
				
				// Result 0 continues to startUpload; any other value, say 3, is passed to the deny
				// event and the task is stopped.
				if (0 == result) {
					//upload可能
					startUpload();
				} else { //upload できない
					
					fireUploadStartDenyedEvent(result);
					stop();
				}
			}
			
		};
		// A task that is a VLCUpdateTask or RapUpdateTask sends the confirmation over its own
		// communicator. Otherwise a separate VLC upload task is created and connected for the same
		// address and password, and its communicator is used.
		VLCUpdateTask task = null;
		//通信初期化
		if((this instanceof VLCUpdateTask) || (this instanceof RapUpdateTask)) {
			task = (VLCUpdateTask)this;
		} else {
			task = VDRSystem.getVLCUploader().createUploadTask(null, address, password, 0);
			task.initializeConnection(address);
		}
		
		final VDRTopic topic = new VDRTopic(
				3,
				12,
				UPDATE_CONFIRM,
				(byte) 10, 
				new GNPDataValue(getMyAddress()),
				VLC_UPDATE_ACK_TIMEOUT,
				1,
				subscriber);
		// 通信
		vlcCommunicator = task.getCommunicator();
		OneTimeSession session_updateConfirm = new OneTimeSession(topic);
		vlcCommunicator.addSession(session_updateConfirm);
		// The listener is kept in a field so that stop can remove it. If the communicator gives
		// up, the listener starts the upload anyway and then removes itself.
		vlcCommunicatorListener = getVLCCommunicatorListener();
		vlcCommunicator.addCommunicatorListener(vlcCommunicatorListener);
		// If the topic times out, the timeout action also calls startUpload, so a client that does
		// not answer does not block the upload. The actions are attached before the topic is
		// subscribed and flushed, so they are in place when it is sent.
		TopicActions actions = new TopicActions();
		AbstractSimpleTopicAction action_timeout = createTimeoutAction();
		actions.setTimeoutAction(action_timeout);
		topic.setActions(actions);
		session_updateConfirm.subscribeTopic(topic.createTopicKey(), topic);
		session_updateConfirm.flush();
		
	}
	
	/**
	 * プログレス処理
	 */
	protected void progress() {
	}
	
	/***
	 * CommunicatorListener生成
	 * 
	 * @return CommunicatorListener
	 */
	protected CommunicatorListener getVLCCommunicatorListener() {
		return new CommunicatorAdapter() {
			public void communicatorGaveUp() {
				LOGGER.info("Give up vlcCommunicator.");
				startUpload();
				vlcCommunicator.removeCommunicatorListener(this);
			}
		};
	}
	/***
	 *  タイムアウト処理
	 *  @return createTimeoutAction
	 */
	protected AbstractSimpleTopicAction createTimeoutAction() {
		return new AbstractSimpleTopicAction() {
			@Override
			protected void doExecute(VDRTopic vdrtopic) {
				LOGGER.info("Session timuout.");
				startUpload();
			}
		};
	}
	
	
	/***
	 * アップロード開始
	 * 
	 */
	protected void startUpload() {
		
		
		// update の確認用
		VDRTopicSubscriber subscriber = new VDRTopicSubscriber() {
			@Override
			protected void receiveArray(GNPData[] array) {
				if (!isRunning()) {
					return;
				}
				
				if (array.length == 0) {
					LOGGER.error("array's length is " + array.length + '.');
					return;
				}
				int result = Dortavan.obj2num(array[0].getValue()).intValue();
				
				if(LOGGER.isInfoEnabled()) {
					LOGGER.info("confirmation result received. (result=" + result + ")");
				}
				// Result 0 fires the accepted event and goes on to the FTP transfer; other values
				// deny and stop.
				if (0 == result) { //upload 開始
					fireUploadStartAcceptedEvent();
					startFTPUpload();
				} else {
					fireUploadStartDenyedEvent(result);
					stop();
				}
			}
		};
		
		final VDRTopic topic = new VDRTopic(
				3,
				12,
				VDRTagConstants.SOFTWARE_UPDATE_CONFIRM,
				(byte) 10, 
				new GNPDataValue(getMyAddress()),
				30000, 
				1,
				subscriber);
		// Relies on the inherited session field having been created beforehand by the subclass.
		session.subscribeTopic(topic.createTopicKey(), topic);
		session.flush();
		
		if(LOGGER.isInfoEnabled()) {
			LOGGER.info("confirmation topic subscribed.");
		}
		
	}
	/***
	 * VLCアップロード開始
	 * 
	 */
	protected void startFTPUpload() {
		
		if(LOGGER.isInfoEnabled()) {
			LOGGER.info("start upload.");
		}
		try {
			final String uploadFilePath = getUploadPath();
			// The file is stored at the subclass's upload path, and startUpdate sends the same
			// path again so the remote side can find the file.
			uploader.ftp.storeFile(uploadFilePath,softwareFile.getFile());
			
			if (LOGGER.isInfoEnabled()) {
				LOGGER.info("FTP upload finished.");
			}
			startUpdate();
		} catch (Exception e) {
			// A transfer failure is only reported through fireExceptionOccurredInUpload:
			// startUpdate is skipped, and this method does not call stop.
			LOGGER.error("Exception occurred in uploading.", e);
			fireExceptionOccurredInUpload(e);
		}
	}
	
	protected abstract String getUploadPath() ;
	
	/**
	 * アップデート開始
	 */
	protected void startUpdate() {
		
		if(LOGGER.isInfoEnabled()) {
			LOGGER.info("start update.");
		}
		
		VDRTopicSubscriber subscriber = new VDRTopicSubscriber() {
			
			@Override
			protected void receiveArray(GNPData[] array) {
				
				if (!isRunning()) {
					return;
				}
				
				if (array.length == 0) {
					LOGGER.error("array's length is " + array.length + '.');
					return;
				}
				try {
					int result = Dortavan.obj2num(array[0].getValue()).intValue();
					
					if(LOGGER.isInfoEnabled()) {
						LOGGER.info("update result received. (result=" + result + ")");
					}
					if (0 == result) {
						fireUpdateFinishedEvent();
					} else {
						fireUpdateFailedEvent(result);
					}
				} finally {
					// stop runs in finally, so the task ends after the update reply whether the
					// result is 0 or not, or even if an event handler throws.
					stop();
				}
			}
		};
		
		// The request carries this host's address chained with the upload path.
		final VDRTopic topic = new VDRTopic(
				3,
				12,
				VDRTagConstants.SOFTWARE_UPDATE_START,
				(byte) 10, 
				new GNPDataValue(getMyAddress()).chain(new GNPDataValue(getUploadPath())),
				30000,
				1,
				subscriber);
		session.subscribeTopic(topic.createTopicKey(), topic);
		session.flush();
	}
	
	/**
	 * 停止
	 */
	public void stop() {
		
		super.stop();
		// A VLCUpdateTask keeps its communicator connected here; other tasks disconnect the VLC
		// communicator used for the confirmation. Both kinds remove the listener and then let the
		// subclass close its connection.
		if (!(this instanceof VLCUpdateTask)) {
			vlcCommunicator.disconnect();
		}
		vlcCommunicator.removeCommunicatorListener(vlcCommunicatorListener);
		finalizeConnection();
	}
	
	
}
