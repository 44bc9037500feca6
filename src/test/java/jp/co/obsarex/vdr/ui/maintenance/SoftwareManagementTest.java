/*
 * Drives the software menus through the viewer and checks what reaches disk or the fixture's
 * recorder. The download test reads the backup tar at the path held in the
 * software_backup_filepath property and expects version.xml as its first entry. The history test
 * collects into a fresh temp folder and waits for one zip holding the server log and the client
 * information file. It then hooks a log4j appender on the SoftwareLogPorts logger to see the
 * configured log level arrive. The RAP test builds a three-entry zip and compares it byte for byte
 * with the copy in the recorder's opt/vr/update folder.
 */
package jp.co.obsarex.vdr.ui.maintenance;

import static jp.co.obsarex.vdr.app.MaintenanceFixture.answer;
import static jp.co.obsarex.vdr.app.MaintenanceFixture.choose;
import static jp.co.obsarex.vdr.app.MaintenanceFixture.menu;
import static jp.co.obsarex.vdr.app.MaintenanceFixture.press;
import static jp.co.obsarex.vdr.app.MaintenanceFixture.shown;
import static jp.co.obsarex.vdr.app.MaintenanceFixture.text;
import static jp.co.obsarex.vdr.app.MaintenanceFixture.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.SimpleLayout;
import org.apache.log4j.WriterAppender;
import org.apache.tools.tar.TarEntry;
import org.apache.tools.tar.TarInputStream;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.app.MaintenanceFixture;
import standin.recorder.SoftwareLogPorts;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;

/**
 * The Software Management and Software History menus against the recorder
 * stand-in: software download and RAP update, software history collect and log level config.
 */
public class SoftwareManagementTest {

    /**
     * One viewer for the class; each test closes the dialogs it opened, so the next test starts
     * from the main window.
     */
    @ClassRule
    public static final ExternalResource VIEWER = MaintenanceFixture.viewer(true);

    @Test
    public void softwareDownloadSavesTheRecordersSoftwareBackup() throws Exception {
        menu("Software Download");
        press("Software Download", "Download Software...");
        press("Download Confirmation", "OK");
        final Window execute = shown("Software Backup Execute", "Close");
        waitFor(() -> text(execute).contains("The backup task was normally completed."));
        // The backup is read as a plain tar with no gzip layer, and only its first entry is
        // checked.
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

    @Test
    public void softwareHistoryIsCollectedAndItsLogLevelSent() throws Exception {
        menu("Software History : Collect");
        press("Software History Collect", "At Once");
        press("Software History Collect", "Select...");
        final File folder = Files.createTempDirectory("collected").toFile();
        choose(folder);
        // Waits until the dialog shows the chosen folder's path before pressing OK, so the collect
        // writes into that folder.
        waitFor(() -> text(shown("Software History Collect", "OK")).contains(folder.getPath()));
        press("Software History Collect", "OK");
        // The folder must hold exactly one file, and that zip must already list vdr_server.log.
        // The entries helper returns an empty string while the zip cannot be opened, so the
        // condition is simply false until then.
        waitFor(() -> 1 == folder.list().length && entries(folder.listFiles()[0]).contains("vdr_server.log"));
        // A newline is put in front so that the whole-name match also works when the client
        // information file is the zip's first entry, which has no newline before it.
        assertTrue(("\n" + entries(folder.listFiles()[0])).contains("\nClientPC_Infomation.txt\n"));

        StringWriter received = new StringWriter();
        // Sets the SoftwareLogPorts logger to INFO and attaches an appender writing into the
        // StringWriter, so the test can read what that class logs.
        Logger recorder = Logger.getLogger(SoftwareLogPorts.class);
        recorder.setLevel(Level.INFO);
        recorder.addAppender(new WriterAppender(new SimpleLayout(), received));
        menu("Software History : Config");
        press("Software History Config", "Send");
        // Pressing Send must lead to the log line for level 0 on port 24101.
        waitFor(() -> received.toString().contains("software log level 0 received on port 24101"));
    }

    @Test
    public void rapUpdateUploadsTheRapSoftware() throws Exception {
        // The file name is kept on the recorder side, since the check below looks for
        // opt/vr/update plus this same name. Each of the three entries holds its own name as ASCII
        // bytes.
        File rap = new File(Files.createTempDirectory("rap").toFile(), "rap_01_02_2024.zip");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(rap))) {
            for (String name : new String[] { "2450103.bin", "2450108.bin", "loader.bin" }) {
                zip.putNextEntry(new ZipEntry(name));
                zip.write(name.getBytes(StandardCharsets.US_ASCII));
            }
        }
        menu("RAP Update");
        press("RAP Update", "Select...");
        choose(rap);
        press("RAP Update", "Update...");
        answer("Update Confirmation", "OK");
        final Window execute = shown("RAP Update Execute", "Close");
        waitFor(() -> text(execute).contains("RAP Update finished."));
        // The recorder's copy must be byte-identical to the chosen zip, so the whole archive is
        // transferred unchanged.
        assertArrayEquals(Files.readAllBytes(rap.toPath()),
                Files.readAllBytes(new File(MaintenanceFixture.recorder, "opt/vr/update/" + rap.getName()).toPath()));
        press("RAP Update Execute", "Close");
        press("RAP Update", "Close");
    }

    /** The names in a zip, none while it is being written. */
    private static String entries(File zip) {
        // Each name is followed by a newline: entries a and b give "a\nb\n". Any IOException, such
        // as from opening an incomplete zip, yields the empty string instead of an error.
        StringBuilder names = new StringBuilder();
        try (ZipFile z = new ZipFile(zip)) {
            for (ZipEntry e : java.util.Collections.list(z.entries())) {
                names.append(e.getName()).append('\n');
            }
        } catch (java.io.IOException e) {
            return "";
        }
        return names.toString();
    }
}
