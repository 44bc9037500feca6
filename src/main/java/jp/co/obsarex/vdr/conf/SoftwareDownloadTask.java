/*
 * Backs up software from a remote unit over a topic session and the uploader's FTP client. start
 * sends a backup-start topic carrying this host's address. In the reply, the first element is an
 * error code and the second is the file-server path. When the backup is accepted, the file is
 * fetched to the path in software_backup_filepath and a finished topic is sent; sending it stops
 * the task and reports completion. Every step is reported to the registered
 * SoftwareDownloadStatusListener objects through Informer callbacks.
 */
package jp.co.obsarex.vdr.conf;

import dortavan.beans.Dortavan;

import java.io.DataOutput;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import jp.co.obsarex.vdr.dataview.VDRTagConstants;
import jp.co.obsarex.vdr.net.VDRDisposableTopic;
import jp.co.obsarex.vdr.net.VDRTopic;
import jp.co.obsarex.vdr.net.VDRTopicSubscriber;
import jp.co.melco.wrc.net.gnp.GNPData;
import jp.co.melco.wrc.net.gnp.GNPDataValue;

import org.apache.log4j.Logger;

/**
 * 本体もしくはモジュールをバックアップするためのタスク
 *
 */
public class SoftwareDownloadTask extends VDRAbstractTask {

	/** Logger オブジェクト */
	private final static Logger LOGGER = Logger.getLogger(SoftwareDownloadTask.class);

	/** このタスクに対するステータスリスナ */
	private List listeners = new ArrayList();
	
	/**
	 * @param vdrUploader 本体のアップローダ
	 */
	public SoftwareDownloadTask(VDRUploader vdrUploader) {
		super(vdrUploader);
	}

	/**
	 * Duplicates are refused and return false, so each listener hears an event once.
	 */
	public boolean addStatusListener(SoftwareDownloadStatusListener aListener) {
		if (! listeners.contains(aListener)) {
			return listeners.add(aListener);
		}
		
		return false;
	}
	
	public boolean removeStatusListener(SoftwareDownloadStatusListener aListener) {
		return listeners.remove(aListener);
	}
	
	/**
	 * started comes first because receiveArray drops any reply once isRunning is false.
	 * initializeSession runs before notifyStartBackup, which subscribes on session.
	 */
	public void start() {
		started();
		initializeSession();
		notifyStartBackup();
	}
	
	/**
	 * バックアップ開始を通知するトピック
	 */
	protected void notifyStartBackup() {
		VDRTopicSubscriber subscriber = new VDRTopicSubscriber() {
			protected void receiveArray(GNPData[] aData) {
				// A reply that arrives after stop, for example after a cancel, fires no events.
				if (! SoftwareDownloadTask.this.isRunning()) {
					return;//キャンセルしてる
				}
				
				if (0 >= aData.length) {
					LOGGER.error("array's length is " + aData.length + ".");
					for (int i = 0; i < aData.length; i++) {
						LOGGER.info("array[" + i + "] is " + aData[i] + ".");
					}
					
					return;
				}
				
				int errorCode = Dortavan.obj2num(aData[0].getValue()).intValue();
				// A non-zero code means denial. A zero code with no path element is also handled
				// as denial and reports code 0. Listeners hear the denial before the task stops.
				if (0 != errorCode || 1 >= aData.length) {
					fireDownloadStartDenyedEvent(errorCode);
					SoftwareDownloadTask.this.stop();
					return;
				}

				String aPath = aData[1].getValue().toString();
				// The accepted event fires before the transfer, so listeners get the path even if
				// retrieval then fails.
				fireDownloadStartAcceptedEvent(aPath);
				startBackup(aPath);
			}
		};
		
		VDRTopic topic = new VDRTopic(
			3,
			12,
			VDRTagConstants.SOFTWARE_BACKUP_START,
			(byte) 10,
			new GNPDataValue(getMyAddress()),
			30000,
			1,
			subscriber
		) {
			protected void doRequestApply(DataOutput out) throws IOException {
				// Listeners are told the request was sent only after the base class has written
				// it.
				super.doRequestApply(out);
				fireSentRequestStartingBackupEvent();
			}
		};

		session.subscribeTopic(topic.createTopicKey(), topic);
		session.flush();
	}
	
	private void startBackup(String path) {
		try {
			String backupPath = uploader.properties.getProperty("software_backup_filepath");
			// Any exception here skips the finished topic and goes to listeners instead.
			uploader.ftp.retrieveFile(path, new File(backupPath));
			notifyFinishedBackup();
		} catch (Exception e) {
			LOGGER.error("Exception occurred in backup.", e);
			fireExceptionOccurredInBackupEvent(e);
		}
	}
	
	/**
	 * バックアップ完了を通知するトピック
	 */
	private void notifyFinishedBackup() {
		VDRTopic topic = new VDRDisposableTopic(
			3,
			8,
			VDRTagConstants.SOFTWARE_BACKUP_FINISHED,
			(byte) 10,
			new GNPDataValue(getMyAddress())
		) {
			protected void doRequestApply(DataOutput out) throws IOException {
				super.doRequestApply(out);

				if (LOGGER.isInfoEnabled()) {
					LOGGER.info("sent message that backup has finished.");
				}
				
				// The finished message is still sent after a cancel, but stop and the finished
				// event run only while the task is running, so completion is reported at most
				// once.
				if (! SoftwareDownloadTask.this.isRunning()) {
					return;//キャンセルしてる
				}
				
				SoftwareDownloadTask.this.stop();
				fireDownloadFinishedEvent();
			}
		};

		session.subscribeTopic(topic.createTopicKey(), topic);
		session.flush();
	}

	/**
	 * バックアップを開始を要求するパケを送信しました
	 */
	private void fireSentRequestStartingBackupEvent() {
		informAllListener(new Informer() {
			public void inform(SoftwareDownloadStatusListener each) {
				each.backupStartRequestSent(SoftwareDownloadTask.this);
			}
		});
	}
	
	/**
	 * バックアップの開始を受け付けられました
	 * @param aPath ファイルサーバでのファイルの場所 
	 */
	private void fireDownloadStartAcceptedEvent(final String aPath) {
		informAllListener(new Informer() {
			public void inform(SoftwareDownloadStatusListener each) {
				each.downloadStartAccepted(SoftwareDownloadTask.this, aPath);
			}
		});
	}

	/**
	 * バックアップの開始を拒否されました
	 * @param anErrorCode データフレームに設定されて受信したエラーコード
	 */
	private void fireDownloadStartDenyedEvent(final int anErrorCode) {
		informAllListener(new Informer() {
			public void inform(SoftwareDownloadStatusListener each) {
				each.downloadStartDenyed(SoftwareDownloadTask.this, anErrorCode);
			}
		});
	}

	/**
	 * バックアップ中に例外が発生しました
	 * @param ex 発生した例外
	 */
	private void fireExceptionOccurredInBackupEvent(final Exception ex) {
		informAllListener(new Informer() {
			public void inform(SoftwareDownloadStatusListener each) {
				each.exceptionOccurredInBackup(SoftwareDownloadTask.this, ex);
			}
		});
	}
	
	/**
	 * バックアップが完了しました
	 */
	private void fireDownloadFinishedEvent() {
		informAllListener(new Informer() {
			public void inform(SoftwareDownloadStatusListener each) {
				each.downloadFinished(SoftwareDownloadTask.this);
			}
		});
	}

	/**
	 * @param anInformer 通知を送るインフォーマ
	 */
	private void informAllListener(Informer anInformer) {
		// Listeners are called in registration order on the caller's thread; a listener that
		// throws keeps later ones from being told.
		for (Iterator it = listeners.iterator(); it.hasNext(); ) {
			anInformer.inform((SoftwareDownloadStatusListener)it.next());
		}
	}
	
	/**
	 * リスナに通知するためのお情報
	 *
	 */
	private interface Informer {
	
		void inform(SoftwareDownloadStatusListener aListener);
	}

}
