/*
 * Sends a software file to a unit to restore it, using the authentication and upload steps of
 * AbstractUploadTask. Once authorized, it goes straight to the upload with no backup step, unlike
 * SoftwareUpdateTask. Each protected fire method forwards one event to every registered
 * SoftwareRestoreStatusListener. The upload target comes from the uploader's
 * software_upload_filepath property.
 */
package jp.co.obsarex.vdr.conf;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * バックアップに未リストアの内容に応じて本体やモジュールをリストアするタスク
 *
 */
public class SoftwareRestoreTask extends AbstractUploadTask {

	/** このタスクに対するステータスリスナ */
	private List<SoftwareRestoreStatusListener> listeners = new ArrayList<SoftwareRestoreStatusListener>();

	/**
	 * @param uploader 本体等のアップローダ
	 * @param file 送信するソフトウェアファイル
	 * @param destAddress 送信先のIPアドレス
	 * @param destPath 送信時の送信先のファイルパス
	 */
	public SoftwareRestoreTask(VDRUploader uploader, VDRSoftwareFile file, InetAddress destAddress, String destPath) {
		super(uploader, file, destAddress, destPath);
	}
	
	/**
	 * Duplicates are refused and return false, so each listener hears an event once.
	 */
	public boolean addStatusListener(SoftwareRestoreStatusListener aListener) {
		if (! listeners.contains(aListener)) {
			return listeners.add(aListener);
		}
		
		return false;
	}
	
	public boolean removeStatusListener(SoftwareRestoreStatusListener aListener) {
		return listeners.remove(aListener);
	}

	/**
	 * Authorization leads directly to confirmEnableUpload; nothing runs in between.
	 */
	protected void notifyAuthorized() {
		confirmEnableUpload();
	}

	protected void fireAuthenticationFailedEvent() {
		informAllListener(new Informer() {
			public void inform(SoftwareRestoreStatusListener each) {
				each.authenticationFailed(SoftwareRestoreTask.this);
			}
		});
	}

	protected void fireAuthenticationSucceededEvent() {
		informAllListener(new Informer() {
			public void inform(SoftwareRestoreStatusListener each) {
				each.authenticationSucceeded(SoftwareRestoreTask.this);
			}
		});
	}

	protected void fireExceptionOccurredInAuthenticationEvent(final Exception ex) {
		informAllListener(new Informer() {
			public void inform(SoftwareRestoreStatusListener each) {
				each.exceptionOccurredInAuthentication(SoftwareRestoreTask.this, ex);
			}
		});
	}
	
	protected void fireUploadStartAcceptedEvent() {
		informAllListener(new Informer() {
			public void inform(SoftwareRestoreStatusListener each) {
				each.uploadStartAccepted(SoftwareRestoreTask.this);
			}
		});
	}

	protected void fireUploadStartDenyedEvent(final int errorCode) {
		informAllListener(new Informer() {
			public void inform(SoftwareRestoreStatusListener each) {
				each.uploadStartDenyed(SoftwareRestoreTask.this, errorCode);
			}
		});
	}

	protected void fireExceptionOccurredInUpload(final Exception ex) {
		informAllListener(new Informer() {
			public void inform(SoftwareRestoreStatusListener each) {
				each.exceptionOccurredInUpload(SoftwareRestoreTask.this, ex);
			}
		});
	}

	protected void fireUpdateFinishedEvent() {
		informAllListener(new Informer() {
			public void inform(SoftwareRestoreStatusListener each) {
				each.updateFinished(SoftwareRestoreTask.this);
			}
		});
	}
	
	protected void fireUpdateFailedEvent(final int errorCode) {
		informAllListener(new Informer() {
			public void inform(SoftwareRestoreStatusListener each) {
				each.updateFailed(SoftwareRestoreTask.this, errorCode);
			}
		});
	}

	/**
	 * @param infomer 通知を送るインフォーマ
	 */
	private void informAllListener(Informer infomer) {
		// Listeners are called in registration order; a listener that throws keeps later ones from
		// being told.
		for (Iterator<SoftwareRestoreStatusListener> it = listeners.iterator(); it.hasNext(); ) {
			infomer.inform(it.next());
		}
	}
	
	/**
	 * リスナに通知するためのインタフェース
	 */
	private interface Informer {
	
		void inform(SoftwareRestoreStatusListener listener);
	}

	/**
	 * The property is read on each call rather than stored, so it follows the uploader's current
	 * properties; it yields null if the key is absent.
	 */
	protected String getUploadPath() {
		return uploader.properties.getProperty("software_upload_filepath");
	}
}
