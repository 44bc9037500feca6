package jp.co.obsarex.vdr.app;

import static jp.co.obsarex.vdr.app.TestViewer.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.JCheckBox;
import javax.swing.JDialog;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Viewer jobs of its menus, through the viewer's own menu bar and the dialogs it opens, on the
 * server stand-ins: the About box, File > Open VDR Config (22), the automatic download at connect
 * (7), Viewer Config Management (21).
 */
public class ViewerToolsTest {

    @BeforeClass
    public static void startViewer() throws Exception {
        start();
    }

    @AfterClass
    public static void stopViewer() throws Exception {
        stop();
    }

    @After
    public void disconnectSource() throws Exception {
        disconnect();
    }

    /** Source Select, the Live source at the stand-ins' address, Connect. */
    private static JDialog connectLive(boolean download) throws Exception {
        menu("Source Select");
        JDialog d = dialog("Automatically download and load Viewer Configuration.");
        for (String box : new String[] { "Automatically download and load Viewer Configuration.",
                "Automatically download and load Sentence Information." }) {
            if (download != find(d, JCheckBox.class, b -> box.equals(b.getText())).isSelected()) {
                click(d, box);
            }
        }
        click(d, "Connect...");
        waitFor(() -> app.getSourceConnector().isConnect());
        return d;
    }

    @Test
    public void aboutShowsTheVersion() throws Exception {
        menu("About");
        assertTrue(message("Version ").contains("VDR Viewer    Version 1.0"));
    }

    @Test
    public void openVdrConfigShowsTheFilesConfiguration() throws Exception {
        menu("Open VDR Config...");
        choose(new File("stubs/data/configure.xml"));
        dialog("Maintenance Information");
        assertTrue(text(viewer).contains("SI-VDR"));
    }

    @Test
    public void liveConnectDownloadsTheViewerConfigAndTheSentenceInformation() throws Exception {
        File conning = dir.resolve("current/conning/ConningDefinition.xml").toFile();
        assertTrue(conning.delete());
        connectLive(true);
        message("[CONN] Download complete: Viewer Config File.");
        message("[CONN] Download complete: PDF File.");
        assertTrue(conning.length() > 0);
        assertTrue(new String(app.getSentenceInformation(), "ISO-8859-1").startsWith("%PDF"));
    }

    @Test
    public void viewerConfigIsExportedUploadedDownloadedAndImported() throws Exception {
        connectLive(false);
        menu("Viewer Config Management");
        JDialog management = dialog("Viewer Config Management");
        File exported = dir.resolve("exported.tar").toFile();
        click(management, "Export to...");
        choose(exported);
        message("[FILE] Export complete");

        File onRecorder = dir.resolve("ftp/opt/vr/data/onlndb/config/vdrViewerConfig.tar").toFile();
        byte[] before = Files.readAllBytes(onRecorder.toPath());
        click(management, "Upload");
        click(dialog("Select..."), "OK");
        click(dialog("Upload Viewer definition to server?"), "OK");
        message("[CONN] Upload complete");
        assertFalse(Arrays.equals(before, Files.readAllBytes(onRecorder.toPath())));

        // Download and Import take the Configuration Mode.
        click(management, "Close");
        menu("Configuration Mode", "ON");
        menu("Viewer Config Management");
        File downloaded = dir.resolve("downloaded.tar").toFile();
        click(management, "Download");
        choose(downloaded);
        click(dialog("Current setting will be overwritten after import. Continue?"), "Yes");
        message("[CONN] Download complete.");
        assertArrayEquals(Files.readAllBytes(onRecorder.toPath()), Files.readAllBytes(downloaded.toPath()));

        File conning = dir.resolve("current/conning/ConningDefinition.xml").toFile();
        assertTrue(conning.delete());
        click(management, "Import from...");
        click(dialog("Continue?"), "Yes");
        choose(exported);
        message("[FILE] Import complete");
        assertTrue(conning.length() > 0);
        click(management, "Close");
        menu("Configuration Mode", "OFF");
        click(dialog("Save ViewerConfig?"), "No");
    }
}
