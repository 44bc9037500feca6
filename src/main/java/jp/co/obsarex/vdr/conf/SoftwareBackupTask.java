/*
 * Runs the backup exchange of SoftwareDownloadTask against a given address, opening a connection
 * to that address on start and closing it after the parent stop.
 */
package jp.co.obsarex.vdr.conf;

import java.net.InetAddress;

/**
 * 指定したアドレスに接続してバックアップを行うタスク
 *
 */
public class SoftwareBackupTask extends SoftwareDownloadTask {

	private final InetAddress address;

	public SoftwareBackupTask(VDRUploader vdrUploader, InetAddress toAddress) {
		super(vdrUploader);
		address = toAddress;
	}
	
	public void start() {
		started();
		initializeConnection(address);
		notifyStartBackup();
	}

	public void stop() {
		super.stop();
		finalizeConnection();
	}
}
