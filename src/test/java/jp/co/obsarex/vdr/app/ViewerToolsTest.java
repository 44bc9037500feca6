/*
 * Tests that drive the viewer's menus and the dialogs they open, with one viewer shared by the
 * class and a disconnect after each test. Each test opens a menu, answers dialogs by title and
 * button text, then checks files under dir, the message shown, or the viewer's state. Files that
 * tests overwrite on the server side are saved first and written back in a finally block.
 * Configuration Mode is switched on before Download and Import and switched off at the end, and
 * the save offered when leaving it is declined.
 */
package jp.co.obsarex.vdr.app;

import static jp.co.obsarex.vdr.app.TestViewer.*;
import static jp.co.obsarex.vdr.app.MaintenanceFixture.choose;
import static jp.co.obsarex.vdr.app.MaintenanceFixture.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.SwingUtilities;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.ui.common.IPTextField;
import jp.co.obsarex.vdr.ui.common.JNumberField;
import jp.co.obsarex.vdr.ui.extract.ExtractDataSelectDialog;
import jp.co.obsarex.vdr.ui.sourceselect.AbstractConnectPanel;
import jp.co.obsarex.vdr.ui.viewer.config.DriveSelectDialog;

import org.apache.tools.tar.TarEntry;
import org.apache.tools.tar.TarInputStream;
import org.apache.tools.tar.TarOutputStream;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The viewer's menus, through the viewer's own menu bar and the dialogs it opens, on the
 * server stand-ins: the About box, File > Open VDR Config, the automatic download at connect,
 * Viewer Config Management, Extract, Analyze, Live(Remote) Data Export and Clear, Backup, and
 * through the Windows programs' stand-ins Combine, Sentence Information and Measuring.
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

    /** Source Select, the Live source at the stand-ins' address, its automatic downloads on or off, Connect. */
    private static void connectLive(boolean download) throws Exception {
        AbstractConnectPanel live = select("Live");
        Window d = SwingUtilities.getWindowAncestor(live);
        for (String box : new String[] { "Automatically download and load Viewer Configuration.",
                "Automatically download and load Sentence Information." }) {
            // click toggles a box, so a box is clicked only when its state differs from the state
            // wanted. This gives the same result whatever an earlier test left checked.
            if (download != find(d, JCheckBox.class, b -> box.equals(b.getText())).isSelected()) {
                click(d, box);
            }
        }
        connect(live);
    }

    @Test
    public void aboutShowsTheVersion() throws Exception {
        menu("About");
        // The version line is matched with the four spaces the viewer puts before "Version".
        assertTrue(message("Version ").contains("VDR Viewer    Version 1.0"));
    }

    @Test
    public void openVdrConfigShowsTheFilesConfiguration() throws Exception {
        menu("Open VDR Config...");
        choose(new File("stubs/data/configure.xml"));
        dialog("Maintenance Information");
        // Waiting for the Maintenance Information dialog first makes sure the file has been read
        // before the viewer's text is searched.
        assertTrue(text(viewer).contains("SI-VDR"));
    }

    @Test
    public void liveConnectDownloadsTheViewerConfigAndTheSentenceInformation() throws Exception {
        // The definition is deleted, so a non-empty file afterwards can only come from the
        // download.
        File conning = dir.resolve("current/conning/ConningDefinition.xml").toFile();
        assertTrue(conning.delete());
        connectLive(true);
        message("[CONN] Download complete: Viewer Config File.");
        message("[CONN] Download complete: PDF File.");
        assertTrue(conning.length() > 0);
        // ISO-8859-1 maps each byte to one char, so the first four bytes of the PDF data compare
        // as "%PDF".
        assertTrue(new String(app.getSentenceInformation(), "ISO-8859-1").startsWith("%PDF"));
    }

    @Test
    public void liveConnectTakesAViewerConfigWhoseTarListsItsFolders() throws Exception {
        File onRecorder = dir.resolve("ftp/opt/vr/data/onlndb/config/vdrViewerConfig.tar").toFile();
        // The original archive is kept so the finally block can restore it for later tests.
        byte[] shipped = Files.readAllBytes(onRecorder.toPath());
        // The shipped files behind the folder entries that tar writes.
        try (TarInputStream in = new TarInputStream(new ByteArrayInputStream(shipped));
                TarOutputStream out = new TarOutputStream(new FileOutputStream(onRecorder))) {
            // The folder entries go in ahead of the copied entries, so current/ and
            // current/conning/ come before current/conning/ConningDefinition.xml.
            for (String folder : new String[] { "current/", "current/conning/" }) {
                out.putNextEntry(new TarEntry(folder));
                out.closeEntry();
            }
            // Each original entry is copied unchanged, header and contents.
            for (TarEntry e = in.getNextEntry(); null != e; e = in.getNextEntry()) {
                out.putNextEntry(e);
                in.copyEntryContents(out);
                out.closeEntry();
            }
        }
        File conning = dir.resolve("current/conning/ConningDefinition.xml").toFile();
        assertTrue(conning.delete());
        try {
            connectLive(true);
            message("[CONN] Download complete: Viewer Config File.");
            message("[CONN] Download complete: PDF File.");
            assertTrue(conning.length() > 0);
        } finally {
            Files.write(onRecorder.toPath(), shipped);
        }
    }

    @Test
    public void viewerConfigIsExportedUploadedDownloadedAndImported() throws Exception {
        // Automatic downloads are switched off, so the config moves only through the dialog's
        // buttons.
        connectLive(false);
        menu("Viewer Config Management");
        JDialog management = dialog("Viewer Config Management");
        File exported = dir.resolve("exported.tar").toFile();
        click(management, "Export to...");
        choose(exported);
        message("[FILE] Export complete");

        File onRecorder = dir.resolve("ftp/opt/vr/data/onlndb/config/vdrViewerConfig.tar").toFile();
        // The server's archive is saved here to show that Upload changed it.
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
        // Download must fetch, byte for byte, what Upload left on the server.
        assertArrayEquals(Files.readAllBytes(onRecorder.toPath()), Files.readAllBytes(downloaded.toPath()));

        File conning = dir.resolve("current/conning/ConningDefinition.xml").toFile();
        // The definition is deleted, so a non-empty file afterwards shows that Import rewrote it.
        assertTrue(conning.delete());
        click(management, "Import from...");
        click(dialog("Continue?"), "Yes");
        // The archive exported at the start of the test is the one imported.
        choose(exported);
        message("[FILE] Import complete");
        assertTrue(conning.length() > 0);
        click(management, "Close");
        menu("Configuration Mode", "OFF");
        // Saving is declined when leaving Configuration Mode, so the files are left as the import
        // wrote them.
        click(dialog("Save ViewerConfig?"), "No");
    }

    @Test
    public void viewerConfigIsUploadedThroughTheViewersOwnTransportDialog() throws Exception {
        connectLive(false);
        File onRecorder = dir.resolve("ftp/opt/vr/data/onlndb/config/vdrViewerConfig.tar").toFile();
        byte[] shipped = Files.readAllBytes(onRecorder.toPath());
        // The server file is emptied, so any length after Upload shows the upload wrote it.
        Files.write(onRecorder.toPath(), new byte[0]);
        try {
            // invokeLater lets the test go on while the dialog is showing, so the clicks below can
            // answer it.
            SwingUtilities.invokeLater(() -> viewer.getConfigTransportDialog().showDialog());
            click(dialog("Upload"), "OK");
            click(dialog("Upload Viewer definition to server?"), "OK");
            message("[CONN] Upload complete");
            assertTrue(onRecorder.length() > 0);
        } finally {
            Files.write(onRecorder.toPath(), shipped);
        }
    }

    @Test
    public void importTakesAnArchiveThatListsItsFolders() throws Exception {
        // tar's own archives list the folders too (current/, current/conning/, ...).
        File archive = dir.resolve("folders.tar").toFile();
        // Runs the system tar on dir's current folder and requires exit status 0. Unlike the tar
        // built in the test above, the folder entries here are whatever tar writes itself.
        assertEquals(0, new ProcessBuilder("tar", "cf", archive.getPath(), "-C", dir.toString(), "current").start().waitFor());
        File conning = dir.resolve("current/conning/ConningDefinition.xml").toFile();
        assertTrue(conning.delete());
        menu("Configuration Mode", "ON");
        menu("Viewer Config Management");
        JDialog management = dialog("Viewer Config Management");
        click(management, "Import from...");
        click(dialog("Continue?"), "Yes");
        choose(archive);
        message("[FILE] Import complete");
        assertTrue(conning.length() > 0);
        click(management, "Close");
        menu("Configuration Mode", "OFF");
        click(dialog("Save ViewerConfig?"), "No");
    }

    /** Picks a new folder with the dialog's Select..., starts, agrees to the size and waits for the end. */
    private static File extractInto(JDialog extract, String name, String start) throws Exception {
        // mkdir must succeed, so the folder must not exist yet. Each call in a run needs a fresh
        // name.
        File folder = dir.resolve(name).toFile();
        assertTrue(folder.mkdir());
        click(extract, "Select...");
        choose(folder);
        click(extract, start);
        click(dialog("Do you continue extract?"), "Yes");
        JDialog process = dialog("Extraction Process");
        // The extraction runs in the background, and the process dialog reaching 100% marks its
        // end.
        waitFor(() -> text(process).contains("100%"));
        return folder;
    }

    @Test
    public void extractWritesTheTracksIntoTheFolderChosen() throws Exception {
        connectFixedDru();
        menu("Extract");
        // The extract writes one subfolder into the folder chosen, so exactly one entry is
        // expected.
        File[] made = extractInto(dialog("Select Period..."), "extracted", "Start").listFiles();
        assertEquals(1, made.length);
        String info = new String(Files.readAllBytes(new File(made[0], "ExtractInfo.dat").toPath()), "UTF-8");
        // The file's text is the failure message, so a failed check shows what was written.
        assertTrue(info, info.contains("progress=100%,100%,"));
        String data = new String(Files.readAllBytes(new File(made[0], "recorded-data.txt").toPath()), "UTF-8");
        assertTrue(data.contains("Track closed") && data.contains("Track opened"));

        // Track Selection writes the checked track alone.
        message("completed.");
        // Closing the finished process dialog brings back Select Period for the second extract.
        click(dialog("Extraction Process"), "Close");
        JDialog extract = dialog("Select Period...");
        click(extract, "Track Selection");
        JTable tracks = find(extract, JTable.class, k -> true);
        // Row 1 is the second track, and column 0 holds its check box.
        SwingUtilities.invokeAndWait(() -> tracks.setValueAt(true, 1, 0));
        made = extractInto(extract, "selected", "Start").listFiles();
        data = new String(Files.readAllBytes(new File(made[0], "recorded-data.txt").toPath()), "UTF-8");
        // The data must still have a track-opened line but no text starting "2024/05/01 10:0". The
        // data is the failure message.
        assertTrue(data, data.contains("Track opened") && !data.contains("2024/05/01 10:0"));
    }

    @Test
    public void analyzeAsksTheAnalysisOfTheExtractedDataChosen() throws Exception {
        connectExtract();
        menu("Analyze");
        JDialog analyze = dialog("Extractor  Analysis");
        JTable tracks = find(analyze, JTable.class, k -> true);
        // Only the first row is checked for analysis.
        SwingUtilities.invokeAndWait(() -> tracks.setValueAt(true, 0, 0));
        // extractInto is reused here, with the Analyze dialog's own start button.
        File folder = extractInto(analyze, "analysis", "Extract Obsarex Format");
        String events = new String(Files.readAllBytes(new File(folder, "event.csv").toPath()), "UTF-8");
        assertTrue(events.contains("Manual save"));
    }

    @Test
    public void analyzeSentenceCancelKeepsTheSelectionLastConfirmed() throws Exception {
        connectExtract();
        menu("Analyze");
        JDialog analyze = dialog("Extractor  Analysis");
        // A one-element array lets the lambdas store the dialog found, since captured locals must
        // be effectively final.
        JDialog[] select = new JDialog[1];
        // OK with none, a move cancelled, OK again: Cancel then shows nothing selected.
        for (String step : new String[] { "OK", "move", "OK", "Cancel" }) {
            click(analyze, "Select Data...");
            // The showing ExtractDataSelectDialog is looked up again for every step, from all open
            // windows.
            waitFor(() -> null != (select[0] = (JDialog) Arrays.stream(Window.getWindows())
                    .filter(w -> w.isShowing() && w instanceof ExtractDataSelectDialog).findFirst().orElse(null)));
            if ("move".equals(step)) {
                SwingUtilities.invokeAndWait(() -> {
                    find(select[0], JList.class, k -> true).setSelectedIndex(0);
                    // The only button with an icon is taken as the move button. doClick moves the
                    // first item, which was just selected.
                    find(select[0], JButton.class, k -> null != k.getIcon()).doClick();
                });
            }
            // In the move step the dialog is cancelled after the move, so the move must not last.
            click(select[0], "move".equals(step) ? "Cancel" : step);
            waitFor(() -> !select[0].isShowing());
        }
        JList<?> first = find(select[0], JList.class, k -> true);
        // The list that is not the first one found must be empty, because the last OK confirmed no
        // selection.
        assertEquals(0, find(select[0], JList.class, k -> k != first).getModel().getSize());
        click(analyze, "Close");
    }

    @Test
    public void combineStartsTheCombineToolOnce() throws Exception {
        menu("Combine extracted data");
        // The tool is only known to be running once a process of that name shows up.
        waitFor(() -> VDRSystem.isRrunningProcess("combine.exe"));
        menu("Combine extracted data");
        message("[OPERATION] It has already started.");
        // Every child process of the test JVM is destroyed, so the started tool does not outlive
        // the test.
        ProcessHandle.current().descendants().forEach(ProcessHandle::destroy);
    }

    @Test
    public void sentenceInformationWritesThePdfAndOpensIt() throws Exception {
        connectLive(true);
        message("[CONN] Download complete: PDF File.");
        File pdf = new File("sentenceInfo.pdf");
        // The check passes when the file is absent or could be deleted, so the file checked below
        // is written by this test.
        assertTrue(!pdf.exists() || pdf.delete());
        // The environment variable names the file that gets the path of the opened document.
        File opened = new File(System.getenv("OPENED_DOCUMENT"));
        assertTrue(!opened.exists() || opened.delete());
        menu("Sentence Information");
        // cmd /c "<the file>" hands the file to the document opener.
        waitFor(() -> opened.length() > 0);
        assertEquals(pdf.getAbsolutePath(), new String(Files.readAllBytes(opened.toPath()), "UTF-8").trim());
        assertArrayEquals(app.getSentenceInformation(), Files.readAllBytes(pdf.toPath()));
        // No window that is showing may carry the viewer's open-failure text.
        for (Window w : Window.getWindows()) {
            assertFalse(w.isShowing() && text(w).contains("Could not open file."));
        }
    }

    @Test
    public void measuringNetworkQualityMeasuresTheRecorder() throws Exception {
        menu("Measuring for network quality");
        JDialog measuring = dialog("Measuring for network quality");
        click(measuring, "Start");
        waitFor(() -> text(measuring).contains("Measure is finished"));
        // Any asterisk in the dialog text fails the test, and the text is the failure message.
        assertFalse(text(measuring), text(measuring).contains("*"));
    }

    @Test
    public void liveRemoteDataIsExportedAndCleared() throws Exception {
        // What the local playback server keeps of a Live(Remote) play.
        File played = new File(System.getenv("HG_TOP_DIR"), "tmp/LIVE_REMOTE_PLAYED");
        // Passes whether the folder was already there or has just been made.
        assertTrue(played.isDirectory() || played.mkdirs());
        Files.write(new File(played, "played.dat").toPath(), "played".getBytes("UTF-8"));
        menu("Live(Remote) Data Export");
        JDialog export = dialog("Live(Remote) Data Export");
        File folder = dir.resolve("liveRemote").toFile();
        assertTrue(folder.mkdir());
        click(export, "Select...");
        choose(folder);
        click(export, "Convert");
        message("[FILE] Completed to export: Live(Remote) Data");
        // The export must write exactly one entry into the empty folder chosen.
        assertEquals(1, folder.list().length);

        menu("Live(Remote) Data Clear");
        click(dialog("[FILE] Delete Live(Remote) Data?"), "Yes");
        message("[FILE] Completed to delete.");
        assertFalse(new File(played, "played.dat").exists());
    }

    @Test
    public void backupRecordsTheRecorderIntoTheFolderChosen() throws Exception {
        menu("Backup");
        JDialog backup = dialog("Record");
        click(backup, "Modify...");
        JDialog config = dialog("Backup Config");
        File folder = dir.resolve("backup").toFile();
        assertTrue(folder.mkdir());
        SwingUtilities.invokeAndWait(() -> {
            // The IP field gets host. The number field chosen is the one that is not part of the
            // IPTextField.
            find(config, IPTextField.class, k -> true).setInetAddressString(host);
            find(config, JNumberField.class, k -> !(k.getParent() instanceof IPTextField)).setText("200");
        });
        click(config, "Select");
        choose(folder);
        click(config, "OK");
        click(backup, "Record");
        // Deleting everything is agreed to because the folder was just made and is empty.
        click(dialog("Delete all files in folder?"), "Yes");
        // Waits until the dialog shows it is recording and the backup file has content.
        waitFor(() -> text(backup).contains("Recording\n") && new File(folder, "backup.txt").length() > 0);
        click(backup, "Stop");
        waitFor(() -> text(backup).contains("Not Recording"));
    }

    @Test
    public void driveSelectShowsTheDriveChosenAndHandsItToTheBackupConfig() throws Exception {
        menu("Backup");
        click(dialog("Record"), "Modify...");
        JDialog config = dialog("Backup Config");
        // The dialog is built and shown on the event thread without waiting, so the test can
        // answer it.
        SwingUtilities.invokeLater(() -> new DriveSelectDialog(config).setVisible(true));
        JDialog drives = dialog("Drive Select");
        JList<?> list = find(drives, JList.class, k -> true);
        SwingUtilities.invokeAndWait(() -> list.setSelectedIndex(0));
        Object drive = list.getSelectedValue();
        ListCellRenderer<Object> renderer = (ListCellRenderer<Object>) list.getCellRenderer();
        // The same drive rendered selected and not selected must get different backgrounds.
        assertNotEquals(renderer.getListCellRendererComponent(list, drive, 0, false, false).getBackground(),
                renderer.getListCellRendererComponent(list, drive, 0, true, false).getBackground());
        click(drives, "OK");
        JTextField folder = find(config, JTextField.class, k -> !(k instanceof JNumberField));
        // The drive's label text must reach the Backup Config folder field. waitFor allows for the
        // text arriving after the click returns.
        waitFor(() -> ((DriveSelectDialog.ListLabel) drive).getText().equals(folder.getText()));
    }
}
