/*
 * Creates update, restore and backup tasks for a destination host, all sharing this uploader's
 * settings. Its properties are defaults merged with caller-supplied values. They are checked so
 * that the upload path, the module management port and the backup path are all non-empty.
 */
package jp.co.obsarex.vdr.conf;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.util.Properties;

import jp.co.obsarex.vdr.controller.SourceConnector;
import jp.co.obsarex.vdr.net.FileTransporter;

import org.apache.log4j.Logger;

public class VDRUploader extends AbstractUploader {

	private static final Logger LOGGER = Logger.getLogger(VDRUploader.class);

	public static final String SOFTWARE_UPLOAD_FILEPATH = "software_upload_filepath";
	public static final String MODULE_MANAGE_PROCESS_PORT = "module_manage_server_port";
	public static final String SOFTWARE_BACKUP_FILEPATH = "software_backup_filepath";

	private static final String[] keyList = {
		SOFTWARE_UPLOAD_FILEPATH,
		MODULE_MANAGE_PROCESS_PORT,
		SOFTWARE_BACKUP_FILEPATH
	};

	/**
	 * Always used as the upload path, because setProperties overwrites any caller value for that
	 * key.
	 */
	private static final String SOFTWARE_UPLOAD_FILEPATH_DCU = "/opt/vr/update/vdr.tar";

	/**
	 * Supplies fallback values: backup path ./backup/vdr.tar and port "10110", kept as a string
	 * like every property value.
	 */
	protected Properties createDefaultProperties() {

        final Properties operationProperties = new Properties();
        operationProperties.put(SOFTWARE_UPLOAD_FILEPATH, SOFTWARE_UPLOAD_FILEPATH_DCU);
        operationProperties.put(SOFTWARE_BACKUP_FILEPATH, "./backup/vdr.tar");
        operationProperties.put(MODULE_MANAGE_PROCESS_PORT, "10110");
        return (operationProperties);

	}

	public VDRUploader(FileTransporter transporter,
			SourceConnector connector, Properties properties)
			throws NullPointerException {
		super(transporter, connector, properties);
		// Runs the merge and check so this instance stores the merged, checked set rather than the
		// raw argument.
		setProperties(properties);
	}

	public void setProperties(Properties properties)
		throws IllegalArgumentException, NumberFormatException
	{
		// Null is reported as NullPointerException, not as the declared IllegalArgumentException.
		if(null == properties){
			NullPointerException e =
				new NullPointerException("Argument is null");
			LOGGER.error(e, e);
			throw e;
		}
		Properties props = createDefaultProperties();
		// Caller values override the defaults key by key. For example, a caller that sets only the
		// backup path keeps port 10110.
		props.putAll(properties);

		props.put(SOFTWARE_UPLOAD_FILEPATH, SOFTWARE_UPLOAD_FILEPATH_DCU);

		int length = keyList.length;
		for(int i = 0; i < length; i++){
			String value = props.getProperty(keyList[i]);
			// Defaults fill any missing key, so a key fails here only when the caller set it to an
			// empty string. For example, port "" throws "module_manage_server_port isn't set."
			if(null == value || 0 >= value.length()){
				IllegalArgumentException e =
					new IllegalArgumentException(keyList[i] + " isn't set.");
				LOGGER.error(e, e);
				throw e;
			}
		}
		// Replaced only after every key passes, so a rejected set leaves the earlier properties in
		// place.
		this.properties = props;
	}

	public SoftwareUpdateTask createUploadTask(VDRSoftwareFile file, InetAddress destination, String pw) {
		return new SoftwareUpdateTask(this, file, destination, pw);
	}

	public SoftwareRestoreTask createRestoreTask(VDRSoftwareFile file, InetAddress destination, String pw) {
    	return new SoftwareRestoreTask(this, file, destination, pw);
    }

	public SoftwareBackupTask createBackupTask(InetAddress destination) {
    	return new SoftwareBackupTask(this, destination);
    }

	public VDRSoftwareFile getBackupFile() throws NullPointerException, IllegalArgumentException, IOException {
		// Opens the file at the configured backup path. It fails with IllegalArgumentException if
		// that file is not accepted as a software file, or with IOException if it cannot be read.
		return new VDRSoftwareFile(new File(properties.getProperty(SOFTWARE_BACKUP_FILEPATH)));
	}
}
