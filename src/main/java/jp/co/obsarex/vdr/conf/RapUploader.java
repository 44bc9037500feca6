/*
 * Holds and checks the settings for sending a RAP update file, and builds the tasks that send it.
 * setProperties lays the caller's values over the defaults, rejects any required key that is left
 * empty, and only then replaces the shared properties. createUploadTask passes this uploader to
 * each new RapUpdateTask.
 */
package jp.co.obsarex.vdr.conf;

import java.net.InetAddress;
import java.util.Properties;

import jp.co.obsarex.vdr.controller.SourceConnector;
import jp.co.obsarex.vdr.net.FileTransporter;

import org.apache.log4j.Logger;

/**
 * RAPアプリのアップデートプログラムを配布する
 *
 */
public class RapUploader extends AbstractUploader {

	/** Logger オブジェクト */
	private static final Logger LOGGER = Logger.getLogger(RapUploader.class);

	/** 配布されるファイルパス */
	public static final String SOFTWARE_UPLOAD_FILEPATH = "rap_upload_filepath";

	/** アップデートプロセスと通信するポート */
	public static final String MODULE_MANAGE_PROCESS_PORT = "vlc_manage_server_port";

	/**
	 * Keys that setProperties requires to be non-empty once the caller's values are merged with
	 * the defaults.
	 */
	private static String[] keyList = {
		SOFTWARE_UPLOAD_FILEPATH	,
		MODULE_MANAGE_PROCESS_PORT	,
	};

	/**
	 * @param aFtp 配布の際に使用する FTPクライアント
	 * @param aConnector 情報取得のためのコネクタ
	 * @param aProps 各種設定値を持つプロパティ
	 */
	public RapUploader(FileTransporter aFtp, SourceConnector aConnector, Properties aProps) throws NullPointerException {
		super(aFtp, aConnector, aProps);
	}

	/**
	 * Base values that the caller's properties override; any key the caller leaves out keeps these
	 * values.
	 */
	protected Properties createDefaultProperties() {
		Properties prop = new Properties();
		prop.put(SOFTWARE_UPLOAD_FILEPATH, "/opt/vr/update");
		prop.put(MODULE_MANAGE_PROCESS_PORT, "10120");
		
		return prop;
	}

	public void setProperties(Properties props) {
		if (null == props) {
			NullPointerException exception = new NullPointerException("Argument is null");
			LOGGER.error(exception, exception);
			throw exception;
		}

		// Caller values overwrite the defaults key by key. Passing only a port such as "10121"
		// keeps the default file path "/opt/vr/update".
		Properties hoge = createDefaultProperties();
		hoge.putAll(props);

		for (int i = 0, length = keyList.length; i < length; i++) {
			String value = hoge.getProperty(keyList[i]);
			// An empty string counts as unset, so a caller cannot blank out a default. The throw
			// happens before the field is assigned, so the previous properties stay in effect.
			if (null == value || 0 >= value.length()) {
				IllegalArgumentException exception = new IllegalArgumentException(keyList[i] + " isn't set.");
				LOGGER.error(exception, exception);
				throw exception;
			}
		}

		properties = hoge;
	}

	public RapUpdateTask createUploadTask(RapUpdateFile file, InetAddress toAddress, String path, int port) {
		return new RapUpdateTask(this, file, toAddress, path, port);
	}
}
