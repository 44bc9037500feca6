package jp.co.obsarex.vdr.ui.maintenance;

import static jp.co.obsarex.vdr.app.MaintenanceFixture.menu;
import static jp.co.obsarex.vdr.app.MaintenanceFixture.press;
import static jp.co.obsarex.vdr.app.MaintenanceFixture.shown;
import static jp.co.obsarex.vdr.app.MaintenanceFixture.text;
import static jp.co.obsarex.vdr.app.MaintenanceFixture.waitFor;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.io.File;
import java.io.FileInputStream;

import org.apache.tools.tar.TarEntry;
import org.apache.tools.tar.TarInputStream;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.app.MaintenanceFixture;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Jobs 37 and 40 through the Software Management and Software History menus against the recorder stand-in. */
public class SoftwareManagementTest {

    @BeforeClass
    public static void start() throws Exception {
        MaintenanceFixture.startLoggedIn();
    }

    @AfterClass
    public static void stop() throws Exception {
        MaintenanceFixture.stop();
    }

    @Test
    public void softwareDownloadSavesTheRecordersSoftwareBackup() throws Exception {
        menu("Software Download");
        press("Software Download", "Download Software...");
        press("Download Confirmation", "OK");
        final Window execute = shown("Software Backup Execute", "Close");
        waitFor(() -> text(execute).contains("The backup task was normally completed."));
        TarInputStream tar = new TarInputStream(new FileInputStream(
                new File(VDRSystem.getProperties().getProperty("software_backup_filepath"))));
        try {
            TarEntry e = tar.getNextEntry();
            assertTrue(null != e && e.getName().endsWith("version.xml"));
        } finally {
            tar.close();
        }
        press("Software Backup Execute", "Close");
        press("Software Download", "Close");
    }
}
