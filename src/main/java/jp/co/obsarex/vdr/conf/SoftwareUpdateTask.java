/*
 * Uploads an update file to a unit after first backing up what that unit holds. Authentication and
 * upload come from AbstractUploadTask. Once authorized, a SoftwareDownloadTask is created on the
 * same uploader and started. Its finished event is what calls confirmEnableUpload, so the upload
 * goes ahead only after the backup completes. Backup denial or failure stops this task and is
 * reported as an event of this task. Events from both phases reach SoftwareUpdateStatusListener
 * objects through Informer callbacks.
 */
package jp.co.obsarex.vdr.conf;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * アップデート対象の本体やモジュールをアップロードするタスク
 *
 */
public class SoftwareUpdateTask extends AbstractUploadTask {

	/** Logger オブジェクト */
	private final static Logger LOGGER = Logger.getLogger(SoftwareUpdateTask.class);

	/** このタスクに対するステータスリスナ */
	private List<SoftwareUpdateStatusListener> listeners = new ArrayList<SoftwareUpdateStatusListener>();

	/** 配布前のバックアップ処理を担当するタスク */
	private SoftwareDownloadTask backupTask;
	
	/**
	 * @param uploader 本体等のアップローダ
	 * @param file 送信するソフトウェアファイル
	 * @param destAddress 送信先のIPアドレス
	 * @param destPath 送信時の送信先のファイルパス
	 */
	public SoftwareUpdateTask(VDRUploader uploader, VDRSoftwareFile file, InetAddress destAddress, String destPath) {
		super(uploader, file, destAddress, destPath);
	}
	
	/**
	 * Duplicates are refused and return false, so each listener hears an event once.
	 */
	public boolean addStatusListener(SoftwareUpdateStatusListener aListener) {
		if (! listeners.contains(aListener)) {
			return listeners.add(aListener);
		}
		
		return false;
	}
	
	public boolean removeStatusListener(SoftwareUpdateStatusListener aListener) {
		return listeners.remove(aListener);
	}
	
	/**
	 * Also stops a running backup so that its reply or finished handling fires no more events.
	 * backupTask stays null until authorization, which the check allows for.
	 */
	public void stop() {
		super.stop();
		
		if (null != backupTask && backupTask.isRunning()) {
			backupTask.stop();
		}
	}

	protected void notifyAuthorized() {
		if (LOGGER.isInfoEnabled()) {
			LOGGER.info("backup start.");
		}

		// A new backup task is made on every authorization and replaces any earlier reference. The
		// cast requires the uploader to be a VDRUploader at runtime; otherwise it throws
		// ClassCastException.
		backupTask = new SoftwareDownloadTask((VDRUploader)uploader);
		backupTask.addStatusListener(new SoftwareDownloadStatusListener() {
			public void downloadFinished(SoftwareDownloadTask aSource) {
				// The upload phase starts only here, after the backup's finished topic has been
				// sent.
				confirmEnableUpload();
			}

			public void downloadStartAccepted(SoftwareDownloadTask aSource, String path) {
				fireDownloadStartAcceptedEvent(path);
			}

			public void downloadStartDenyed(SoftwareDownloadTask aSource, int anErrorCode) {
				// The backup task is still running while its listeners are told of the denial, so
				// stop here also stops it before this task's listeners hear the error code.
				stop();
				fireDownloadStartDenyedEvent(anErrorCode);
			}

			public void exceptionOccurredInBackup(SoftwareDownloadTask aSource, Exception ex) {
				// The backup task does not stop itself on a retrieval exception, so stop here ends
				// both tasks before listeners are told.
				stop();
				fireExceptionOccurredInBackupEvent(ex);
			}

			public void backupStartRequestSent(SoftwareDownloadTask aTask) {
				fireBackupStartRequestSentEvent();
			}
		});
		
		backupTask.start();
	}

	/**
	 * バックアップを開始を要求するパケを送信しました
	 */
	private void fireBackupStartRequestSentEvent() {
		informAllListener(new Informer() {
			public void inform(SoftwareUpdateStatusListener each) {
				each.backupStartRequestSent(SoftwareUpdateTask.this);
			}
		});
	}
	
	/**
	 * バックアップの開始を受け付けられました
	 * @param aPath ファイルサーバでのファイルの場所 
	 */
	protected void fireDownloadStartAcceptedEvent(final String aPath) {
		informAllListener(new Informer() {
			public void inform(SoftwareUpdateStatusListener each) {
				each.downloadStartAccepted(SoftwareUpdateTask.this, aPath);
			}
		});
	}

	/**
	 * バックアップの開始を拒否されました
	 * @param anErrorCode データフレームに設定されて受信したエラーコード
	 */
	protected void fireDownloadStartDenyedEvent(final int anErrorCode) {
		informAllListener(new Informer() {
			public void inform(SoftwareUpdateStatusListener each) {
				each.downloadStartDeny(SoftwareUpdateTask.this, anErrorCode);
			}
		});
	}

	/**
	 * バックアップ中に例外が発生しました
	 * @param ex 発生した例外
	 */
	protected void fireExceptionOccurredInBackupEvent(final Exception ex) {
		informAllListener(new Informer() {
			public void inform(SoftwareUpdateStatusListener each) {
				each.exceptionOccurredInBackup(SoftwareUpdateTask.this, ex);
			}
		});
	}

	/**
	 * 認証に失敗しました
	 */
	protected void fireAuthenticationFailedEvent() {
		informAllListener(new Informer() {
			public void inform(SoftwareUpdateStatusListener each) {
				each.authenticationFailed(SoftwareUpdateTask.this);
			}
		});
	}
	
	/**
	 * 認証に成功しました
	 */
	protected void fireAuthenticationSucceededEvent() {
		informAllListener(new Informer() {
			public void inform(SoftwareUpdateStatusListener each) {
				each.authenticationSucceeded(SoftwareUpdateTask.this);
			}
		});
	}

	/**
	 * 認証中に例外が発生しました
	 * @param ex 認証中に発生した例外
	 */
	protected void fireExceptionOccurredInAuthenticationEvent(final Exception ex) {
		informAllListener(new Informer() {
			public void inform(SoftwareUpdateStatusListener each) {
				each.exceptionOccurredInAuthentication(SoftwareUpdateTask.this, ex);
			}
		});
	}

	protected void fireUploadStartAcceptedEvent() {
		informAllListener(new Informer() {
			public void inform(SoftwareUpdateStatusListener each) {
				each.uploadStartAccepted(SoftwareUpdateTask.this);
			}
		});
	}

	protected void fireUploadStartDenyedEvent(final int errorCode) {
		informAllListener(new Informer() {
			public void inform(SoftwareUpdateStatusListener each) {
				each.uploadStartDenyed(SoftwareUpdateTask.this, errorCode);
			}
		});
	}

	protected void fireExceptionOccurredInUpload(final Exception ex) {
		informAllListener(new Informer() {
			public void inform(SoftwareUpdateStatusListener each) {
				each.exceptionOccurredInUpload(SoftwareUpdateTask.this, ex);
			}
		});
	}

	protected void fireUpdateFinishedEvent() {
		informAllListener(new Informer() {
			public void inform(SoftwareUpdateStatusListener each) {
				each.updateFinished(SoftwareUpdateTask.this);
			}
		});
	}
	
	protected void fireUpdateFailedEvent(final int errorCode) {
		informAllListener(new Informer() {
			public void inform(SoftwareUpdateStatusListener each) {
				each.updateFailed(SoftwareUpdateTask.this, errorCode);
			}
		});
	}

	/**
	 * @param informer 通知を送るインフォーマ
	 */
	private void informAllListener(Informer informer) {
		// Listeners are called in registration order; a listener that throws keeps later ones from
		// being told.
		for (Iterator<SoftwareUpdateStatusListener> it = listeners.iterator(); it.hasNext(); ) {
			informer.inform(it.next());
		}
	}
	
	/**
	 * リスナに通知するためのお情報
	 *
	 */
	private interface Informer {
	
		/**
		 * @param listener 通知を受けるリスナ
		 */
		void inform(SoftwareUpdateStatusListener listener);
	}

	/**
	 * The property is read on each call, so it follows the uploader's current properties; it
	 * yields null if the key is absent.
	 */
	protected String getUploadPath() {
		return uploader.properties.getProperty("software_upload_filepath");
	}
}
