/*
 * Runs the Tool menu's media tasks through the viewer against the fixture's recorder directory.
 * Two tests upload a sentence information PDF through the shared upload helper. One unpacks the
 * gzipped tar the recorder now holds and compares its first entry byte for byte with the PDF. The
 * other checks that a PDF picked from the working folder survives the upload unchanged. The third
 * test analyses the media, initialises the Fixed DRU rows under a new name, re-analyses to see
 * that name, and then runs the long term device's down-convert.
 */
package jp.co.obsarex.vdr.ui.maintenance;

import static jp.co.obsarex.vdr.app.MaintenanceFixture.answer;
import static jp.co.obsarex.vdr.app.MaintenanceFixture.choose;
import static jp.co.obsarex.vdr.app.MaintenanceFixture.fill;
import static jp.co.obsarex.vdr.app.MaintenanceFixture.find;
import static jp.co.obsarex.vdr.app.MaintenanceFixture.menu;
import static jp.co.obsarex.vdr.app.MaintenanceFixture.press;
import static jp.co.obsarex.vdr.app.MaintenanceFixture.recorder;
import static jp.co.obsarex.vdr.app.MaintenanceFixture.shown;
import static jp.co.obsarex.vdr.app.MaintenanceFixture.shows;
import static jp.co.obsarex.vdr.app.MaintenanceFixture.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.GZIPInputStream;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.apache.tools.tar.TarInputStream;

import jp.co.obsarex.vdr.app.MaintenanceFixture;
import jp.co.obsarex.vdr.ui.common.AlphanumericTextField;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;

/**
 * The Tool menu against the recorder stand-in: the sentence information on
 * the recorder's CF, its media's initialisation and the long term device's down-convert.
 */
public class RecorderMediaTest {

    /**
     * One viewer serves all three tests through the class rule, so each test closes or answers the
     * dialogs it opens.
     */
    @ClassRule
    public static final ExternalResource VIEWER = MaintenanceFixture.viewer(true);

    /** Picks the PDF in Sentence Information Upload, uploads it over the recorder's and waits for the upload's end. */
    private static void upload(File pdf) throws Exception {
        // The order matters: the file is chosen before Upload, and the warning is answered before
        // the result box. The result box is looked up with an empty title and must carry the
        // upload-complete message.
        menu("Sentence Information Upload");
        press("Sentence Information Upload", "Select...");
        choose(pdf);
        press("Sentence Information Upload", "Upload");
        answer("Warning", "OK");
        assertTrue(answer("", "OK").contains("[CONN] Upload complete"));
    }

    @Test
    public void sentenceInformationUploadReplacesTheRecordersPdf() throws Exception {
        // A small ASCII payload beginning with the PDF header, so the unpacked entry can be
        // compared byte for byte.
        byte[] pdf = "%PDF-1.4 sentence information\n".getBytes(StandardCharsets.US_ASCII);
        File file = File.createTempFile("sentence", ".pdf");
        Files.write(file.toPath(), pdf);
        upload(file);
        // The recorder keeps the upload as a gzip-compressed tar under mnt/cf/sentence_inf. Its
        // first entry must be a .pdf whose bytes equal the payload written above.
        TarInputStream tar = new TarInputStream(new GZIPInputStream(
                new FileInputStream(new File(recorder, "mnt/cf/sentence_inf/sentenceInfo.tgz"))));
        try {
            assertTrue(tar.getNextEntry().getName().endsWith(".pdf"));
            ByteArrayOutputStream content = new ByteArrayOutputStream();
            tar.copyEntryContents(content);
            assertArrayEquals(pdf, content.toByteArray());
        } finally {
            tar.close();
            // The dialog packs the PDF in the working folder, the project's in a test, and leaves it there.
            new File("sentenceInfo.tgz").delete();
        }
    }

    @Test
    public void sentenceInformationUploadKeepsAPdfChosenInTheWorkingFolder() throws Exception {
        byte[] pdf = "%PDF-1.4 kept\n".getBytes(StandardCharsets.US_ASCII);
        // An absolute path in the working folder, where the dialog also packs its archive. The
        // assertions below require the picked file to be left in place with its bytes unchanged.
        File file = new File("sentenceKept.pdf").getAbsoluteFile();
        Files.write(file.toPath(), pdf);
        try {
            upload(file);
            assertTrue(file.isFile());
            assertArrayEquals(pdf, Files.readAllBytes(file.toPath()));
        } finally {
            file.delete();
            new File("sentenceInfo.tgz").delete();
        }
    }

    @Test
    public void mediaManagementInitialisesTheFixedDruAndTheLongTermDeviceDownConverts() throws Exception {
        menu("Media Management");
        press("VDR Media Management", "Analyze");
        // The table is looked up once and kept, so the later waits after Analyze read this same
        // table object.
        final JTable devices = (JTable) find(shown("VDR Media Management", "Close"), JTable.class);
        waitFor(() -> shows(devices, "TEST MARU 0001"));
        final JComboBox<?> operation = (JComboBox<?>) find(shown("VDR Media Management", "Close"), JComboBox.class);
        // Choosing the operation and ticking rows change Swing components, so both run on the
        // event thread. Every row whose fourth column reads 'Fixed DRU' gets its first-column box
        // set to true.
        SwingUtilities.invokeAndWait(() -> {
            operation.setSelectedItem("Fixed DRU Initialize");
            for (int r = 0; r < devices.getRowCount(); r++) {
                if ("Fixed DRU".equals(devices.getValueAt(r, 3))) {
                    devices.setValueAt(Boolean.TRUE, r, 0);
                }
            }
        });
        // The new name goes into the dialog's alphanumeric field before Run is pressed.
        fill(shown("VDR Media Management", "Run"), AlphanumericTextField.class, "NEWMARU");
        press("VDR Media Management", "Run");
        answer("Warning", "Yes");
        assertTrue(answer("Information", "OK").contains("[OPERATION] Succeeded in initialization."));
        press("VDR Media Management", "Analyze");
        // A fresh analysis must show the new name: 'NEWMARU 0002', where the first analysis showed
        // 'TEST MARU 0001'.
        waitFor(() -> shows(devices, "NEWMARU 0002"));
        press("VDR Media Management", "Close");

        // The down-convert takes one warning and then reports completion in an information box.
        menu("Long Term Device Down Convert");
        answer("Warning", "OK");
        assertTrue(answer("Information", "OK").contains("Down convert of Long Term Device is completed."));
    }
}
