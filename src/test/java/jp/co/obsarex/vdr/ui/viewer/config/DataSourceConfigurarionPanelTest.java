/*
 * Sets up enough of VDRSystem's global state for the data source panel to be built outside the
 * application. That state is the properties, a certification agent and a config manager loaded
 * from the shipped empty configuration. After clearComponent, the panel's source data must name
 * the channel path 'Audio,MIC1/MIC2,MIC1 Equipment' with a single space as its value.
 */
package jp.co.obsarex.vdr.ui.viewer.config;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.Properties;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.conf.VDRConfigManager;
import jp.co.obsarex.vdr.controller.CertificationAgent;
import jp.co.obsarex.vdr.controller.SourceConnector;
import jp.co.obsarex.vdr.event.filter.ConfigFilterData;
import jp.co.obsarex.vdr.net.FileTransporter;
import jp.co.obsarex.vdr.net.SwitchingGNPCommunicator;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import dortavan.net.client.DGNPCommunicator;

/**
 * A conning sheet's data source Setup opens on the Audio configuration (first MIC channel,
 * its first equipment parameter) of the shipped configuration, and binds it.
 */
public class DataSourceConfigurarionPanelTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void setupBindsFirstMicEquipment() throws Exception {
        Properties p = VDRSystem.getProperties();
        // This server-port value matches the file configure_fixupstest.xml, which the finally
        // block deletes from the working folder.
        p.setProperty("server-port", "fixupstest");
        p.setProperty("vdr_xsd_file_path_client", "src/main/dist/config/configure.xsd");
        // The schema and content logs go to files under the rule's temporary folder, which JUnit
        // removes after the test.
        p.setProperty("xml_schema_log_file_path", tmp.newFile("schema.txt").getPath());
        p.setProperty("xml_content_log_file_path", tmp.newFile("content.txt").getPath());
        // The connector gets its own property set, with a reply-echo-timeout of 1000 and a
        // server-port of 1, separate from the system properties set above.
        Properties pr = new Properties();
        pr.setProperty("reply-echo-timeout", "1000");
        pr.setProperty("server-port", "1");
        VDRSystem.setCertificationAgent(new CertificationAgent(null, null, null,
                new SourceConnector(new SwitchingGNPCommunicator(null, pr), pr, pr), null));
        try {
            VDRConfigManager manager = new VDRConfigManager(new DGNPCommunicator(null, new Properties()),
                    new FileTransporter());
            // The empty configuration is imported before the manager is installed, so the panel
            // finds a loaded configuration when it is built.
            manager.importConfig(new File("src/main/dist/data/empty_config.xml"));
            VDRSystem.setConfigManager(manager);
            DataSourceConfigurarionPanel panel = new DataSourceConfigurarionPanel();
            // The expected channel and value are read after clearComponent has run on the new
            // panel.
            panel.clearComponent();
            ConfigFilterData data = (ConfigFilterData) panel.getSouceData();
            assertEquals("Audio,MIC1/MIC2,MIC1 Equipment", data.getSeletChannel());
            assertEquals(" ", data.getValue());
        } finally {
            // The deletion runs even when an assertion fails, because the file lands in the
            // working folder and not in the temporary one.
            new File("configure_fixupstest.xml").delete();
        }
    }
}
