/*
 * Base for the update dialog's tasks. started and stop switch a running flag that isRunning
 * reports, and subclass callbacks check that flag. Subclasses supply start, connection and session
 * set-up and tear-down, and the session field.
 */
package jp.co.obsarex.vdr.conf;

import java.net.InetAddress;
import java.net.UnknownHostException;

import jp.co.obsarex.vdr.net.VDRSession;

import org.apache.log4j.Logger;

/*******
 * 
 * updateダイアログのタスク情報を持つクラス
 */
public abstract class AbstractTask {

	/***
	 * LOGGER
	 */
	private final static Logger LOGGER = Logger.getLogger(VDRAbstractTask.class);
	/***
	 * 作成セッション
	 */
	protected VDRSession session = null;
	/***
	 * 状態:running
	 */
	private boolean running = false;
	/***
		 * AbstractTask
		 * 
		 */
	public AbstractTask(VDRUploader uploader) {
	}
	
	/***
	 * 開始処理
	 */
	protected void started() {
		if (LOGGER.isInfoEnabled()) {
			LOGGER.info("task started.");
		}
		running = true;
	}
	/***
	 * 状態取得
	 * @return 状態
	 */
	public boolean isRunning() {
		return running;
	}
	/***
	 * Task停止
	 */
	public void stop() {
		if (LOGGER.isInfoEnabled()) {
			LOGGER.info("task finished.");
		}
		running = false;
	}
	
	/***
	 * 開始
	 * 
	 */
	abstract public void start();
	
	/***
	 * コネクション初期化
	 * 
	 * @param address address
	 */
	protected abstract void initializeConnection(InetAddress address);
	
	/***
	 * セッション初期化
	 */
	protected abstract void initializeSession();
	
	/***
	 * コネクション終了
	 */
	protected abstract void finalizeConnection();
	/***
	 * セッション　Close
	 */
	protected abstract void finalizeSession();
	
	/**
	 * アドレス取得
	 * @return アドレス
	 */
	protected String getMyAddress() {
		String ip = "";
		try {
			ip = InetAddress.getLocalHost().getHostAddress();
		} catch (UnknownHostException e) {
			LOGGER.error("Failed in getting localhost address.", e);
			// If the local host cannot be resolved, the error is logged and a fixed literal
			// address is returned instead, so callers still get an address string.
			ip = "10.0.0.100";
		}
		return ip;
	}
	
}
