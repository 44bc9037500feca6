package jp.co.obsarex.vdr.conf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Properties;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.net.FileTransporter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import dortavan.net.client.DGNPCommunicator;

/**
 * Job 22: File>Open VDR Config imports a configuration file (checked against the XSD) and the
 * views read its channels; the shipped configuration has one Audio channel per audio stream, as
 * the extract dialog reads them.
 */
public class VDRConfigManagerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void opensShippedConfiguration() throws Exception {
        Properties p = VDRSystem.getProperties();
        p.setProperty("server-port", "viewer2test");
        p.setProperty("vdr_xsd_file_path_client", "src/main/dist/config/configure.xsd");
        p.setProperty("xml_schema_log_file_path", tmp.newFile("schema.txt").getPath());
        p.setProperty("xml_content_log_file_path", tmp.newFile("content.txt").getPath());
        VDRConfigManager manager = new VDRConfigManager(new DGNPCommunicator(null, new Properties()),
                new FileTransporter());
        try {
            manager.importConfig(new File("src/main/dist/data/empty_config.xml"));
        } finally {
            new File("configure_viewer2test.xml").delete();
        }
        assertTrue(manager.isImported());
        assertEquals(VDRConstants.AUDIO_STREAM_NAMES.length, manager.getChannelContexts(Category.AUDIO).length);
    }
}
