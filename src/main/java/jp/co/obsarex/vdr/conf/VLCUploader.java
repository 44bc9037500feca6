/*
 * Holds the settings for uploading VLC update files: the remote upload path and the module
 * management port. It creates a VLCUpdateTask bound to itself for each update. setProperties lays
 * the given properties over built-in defaults and rejects the result unless both keys are
 * non-empty.
 */
package jp.co.obsarex.vdr.conf;

import java.net.InetAddress;
import java.util.Properties;

import jp.co.obsarex.vdr.controller.SourceConnector;
import jp.co.obsarex.vdr.net.FileTransporter;

import org.apache.log4j.Logger;

public class VLCUploader extends AbstractUploader {

    private static final Logger LOGGER =
        Logger.getLogger(VLCUploader.class);

    public static final String SOFTWARE_UPLOAD_FILEPATH = "vlc_upload_filepath";
    public static final String MODULE_MANAGE_PROCESS_PORT = "vlc_manage_server_port";

    /**
     * The keys that setProperties requires to be present and non-empty.
     */
    private static String[] keyList = {
        SOFTWARE_UPLOAD_FILEPATH,
        MODULE_MANAGE_PROCESS_PORT
    };

    @Override
    protected Properties createDefaultProperties() {
        Properties properties = new Properties();
        // Defaults that any caller-supplied entry overrides in setProperties.
        properties.put(SOFTWARE_UPLOAD_FILEPATH, "/opt/vr/update/vlc_updatefile.rbf");
        properties.put(MODULE_MANAGE_PROCESS_PORT, "10120");
        return properties;
    }

    public VLCUploader(FileTransporter transporter,
        SourceConnector connector, Properties aProps) throws NullPointerException {
        super(transporter, connector, aProps);
    }

    public VLCUpdateTask createUploadTask(VLCUpdateFile anFile, InetAddress host,
            String filename, int vlcNo) {
        // The task keeps this uploader, so it reads this uploader's properties and communicator.
        return new VLCUpdateTask(this, anFile, host, filename, vlcNo);
    }

    @Override
    public void setProperties(Properties anProps)
        throws IllegalArgumentException, NumberFormatException {
        // Throws NullPointerException on null, even though only other exceptions are declared.
        if (null == anProps) {
            NullPointerException npe = new NullPointerException("Argument is null");
            LOGGER.error(npe, npe);
            throw npe;
        }

        // Defaults go first and the caller's entries overwrite them. For example, passing only the
        // port "10200" keeps the default upload path.
        Properties props = createDefaultProperties();
        props.putAll(anProps);

        IllegalArgumentException iae = null;
        for (int i = 0, imax = keyList.length; i < imax; i++) {
            String data = props.getProperty(keyList[i]);
            // Because the defaults fill both keys, this fails only when the caller supplies an
            // empty string. The value is not checked to be a number here.
            if ((null == data) || (0 >= data.length())) {
                iae = new IllegalArgumentException(keyList[i] + " isn't set.");
                LOGGER.error(iae, iae);
                throw iae;
            }
        }
        
        // Assigned only after every key passes, so a rejected call leaves the previous properties
        // in place.
        this.properties = props;

    }

}
