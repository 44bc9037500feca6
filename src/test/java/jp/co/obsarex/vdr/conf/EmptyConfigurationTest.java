package jp.co.obsarex.vdr.conf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilderFactory;

import jp.co.obsarex.vdr.conf.component.ConfigComboBox;
import jp.co.obsarex.vdr.conf.component.ConfigComponent;
import jp.co.obsarex.vdr.conf.component.ConfigNetwork;
import jp.co.obsarex.vdr.net.FileTransporter;

import org.junit.Test;

import dortavan.net.client.DGNPCommunicator;

/**
 * Jobs 36 and 41: the shipped empty configuration (Easy Setup's default template) is a 6X
 * configuration, so it can be uploaded to a 6X recorder, and its Network category has the LAN type
 * choice and address fields that the Network view casts them to.
 */
public class EmptyConfigurationTest {

    @Test
    public void emptyConfigurationIsUploadableTo6XAndHasTheNetworkFieldsTheViewReads() throws Exception {
        File empty = new File("src/main/dist/data/empty_config.xml");
        VDRConfigManager manager = new VDRConfigManager(new DGNPCommunicator(null, new Properties()),
                new FileTransporter());
        manager.importConfig(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(empty));
        assertEquals(VDRConfigManager.CONFIG_VERSION_6X, manager.jedgementConfigVersion());
        ConfigConverter converter = new ConfigConverter();
        converter.importXML(new FileInputStream(empty));
        int found = 0;
        for (Object o : converter.getComponents()) {
            ConfigComponent c = (ConfigComponent) o;
            if (Category.NETWROTK_SETTING != c.getCategory()) {
                continue;
            }
            if ("1".equals(c.getId())) {
                assertTrue(c instanceof ConfigComboBox);
                found++;
            } else if ("3".equals(c.getId())) {
                assertTrue(c instanceof ConfigNetwork);
                found++;
            }
        }
        assertEquals(2, found);
    }
}
