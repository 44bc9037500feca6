/*
 * End-to-end tests of the maintenance viewer's configuration screens: downloading, uploading and
 * writing the recorder's configuration, refusing a configuration file that fails the schema, Easy
 * Setup binding a channel and saving, and importing and exporting the equipment database. Every
 * step goes through MaintenanceFixture helpers that open menus, press buttons by window title and
 * text, answer dialogs, choose files and poll with waitFor. The class rule starts one viewer for
 * the whole class, so the tests share its config manager and its equipment database file.
 */
package jp.co.obsarex.vdr.ui.maintenance;

import static jp.co.obsarex.vdr.app.MaintenanceFixture.all;
import static jp.co.obsarex.vdr.app.MaintenanceFixture.answer;
import static jp.co.obsarex.vdr.app.MaintenanceFixture.choose;
import static jp.co.obsarex.vdr.app.MaintenanceFixture.fill;
import static jp.co.obsarex.vdr.app.MaintenanceFixture.find;
import static jp.co.obsarex.vdr.app.MaintenanceFixture.menu;
import static jp.co.obsarex.vdr.app.MaintenanceFixture.operations;
import static jp.co.obsarex.vdr.app.MaintenanceFixture.press;
import static jp.co.obsarex.vdr.app.MaintenanceFixture.shown;
import static jp.co.obsarex.vdr.app.MaintenanceFixture.text;
import static jp.co.obsarex.vdr.app.MaintenanceFixture.waitFor;
import static org.junit.Assert.assertTrue;

import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.function.Predicate;

import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.conf.Category;
import jp.co.obsarex.vdr.conf.EquipmentContext;
import jp.co.obsarex.vdr.ui.model.ChannelContextTreeNode;

import jp.co.obsarex.vdr.app.MaintenanceFixture;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;

/** VDR Config Management and Easy Setup through the Maintenance menu against the recorder stand-in. */
public class ConfigManagementTest {

    /**
     * The viewer is started once for all tests in the class.
     */
    @ClassRule
    public static final ExternalResource VIEWER = MaintenanceFixture.viewer(true);

    @Test
    public void recordersConfigurationIsDownloadedUploadedAndWritten() throws Exception {
        menu("VDR Config Management");
        Window d = shown("VDR Config Management", "Download");
        // By panel order, the second is taken as the system panel and the third as the fixed DRU
        // panel.
        List<?> panels = all(d, VDRConfigInfoPanel.class);
        final Container system = (Container) panels.get(1);
        final Container fixedDru = (Container) panels.get(2);
        // The buttons are pressed only after the system panel reports OK.
        waitFor(() -> text(system).contains("OK"));
        press("VDR Config Management", "Download");
        answer("Warning", "OK");
        // The download is complete once the config manager reports that it has imported the
        // configuration.
        waitFor(() -> MaintenanceFixture.app.getConfigManager().isImported());
        press("VDR Config Management", "Upload");
        answer("Warning", "OK");
        // The upload counts as done once the fixture's operations list contains "513:1:710".
        waitFor(() -> operations().contains("513:1:710"));
        press("VDR Config Management", "Write");
        // Write asks twice: the first warning is confirmed and the second is cancelled.
        answer("Warning", "OK");
        answer("Warning", "Cancel");
        // The write is done when the fixed DRU panel shows OK and shows the same text as the
        // system panel.
        waitFor(() -> text(fixedDru).contains("OK") && text(fixedDru).equals(text(system)));
    }

    @Test
    public void configurationFileAgainstTheSchemaIsRefusedOnImport() throws Exception {
        File bad = new File(Files.createTempDirectory("config").toFile(), "configure.xml");
        // The file is well-formed XML, but its structure does not match the schema.
        Files.write(bad.toPath(), "<configure><category><view/></category></configure>".getBytes(StandardCharsets.UTF_8));
        // Whether Import asks for confirmation depends on the manager's setting state, so that
        // state is read before the menu opens.
        boolean asks = MaintenanceFixture.app.getConfigManager().isSetting();
        menu("VDR Config Management");
        press("VDR Config Management", "Import from...");
        if (asks) {
            answer("Warning", "OK");
        }
        choose(bad);
        // answer returns the dialog's message, which must mention the invalid schema.
        assertTrue(answer("Error", "OK").contains("schema is invalid"));
    }

    @Test
    public void easySetupBindsAChannelToEquipmentAndSavesTheConfiguration() throws Exception {
        menu("Easy Setup");
        press("Template Selection", "Start...");
        Window setup = shown("Easy Setup", "Save...");
        final JTree channels = (JTree) find(setup, JTree.class);
        // Selects the first channel node whose category is AUDIO.
        select(channels, o -> o instanceof ChannelContextTreeNode
                && Category.AUDIO.equals(((ChannelContextTreeNode) o).getContext().getCategory()));
        // A right click is dispatched on the event thread, 2 pixels inside the selected row, as
        // entered, pressed and released events with button 3; only the release event carries the
        // popup-trigger flag.
        SwingUtilities.invokeAndWait(() -> {
            Rectangle r = channels.getPathBounds(channels.getSelectionPath());
            for (int id : new int[] { MouseEvent.MOUSE_ENTERED, MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED }) {
                channels.dispatchEvent(new MouseEvent(channels, id, 0, InputEvent.BUTTON3_DOWN_MASK, r.x + 2, r.y + 2,
                        1, MouseEvent.MOUSE_RELEASED == id, MouseEvent.BUTTON3));
            }
        });
        // The popup menu has no title, so its Edit item is pressed by the empty title.
        press("", "Edit");
        // The first equipment node in the selection tree is bound to the channel.
        select((JTree) find(shown("Equipment Selection", "OK"), JTree.class), o -> o instanceof EquipmentContext);
        answer("Equipment Selection", "OK");
        File saved = new File(Files.createTempDirectory("easysetup").toFile(), "configure.xml");
        press("Easy Setup", "Save...");
        choose(saved);
        waitFor(() -> saved.isFile());
        String xml = new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8);
        // The saved file must name the chosen equipment's type number, its data name and the
        // Microphone category.
        assertTrue(xml.contains("name=\"Type No.\" value=\"MIC-1\"") && xml.contains("name=\"Data Name\" value=\"Bridge audio\"")
                && xml.contains("name=\"Category\" value=\"Microphone\""));
        press("Easy Setup", "Close");
    }

    @Test
    public void easySetupStartsFromTheDefaultTemplateAndTellsWhenItCannotSave() throws Exception {
        menu("Easy Setup");
        press("Template Selection", "Specified template");
        fill(shown("Template Selection", JTextField.class), JTextField.class, "missing.xml");
        // Switching back to the default template means the name missing.xml, typed under Specified
        // template, is not used to start.
        press("Template Selection", "Default template");
        press("Template Selection", "Start...");
        press("Easy Setup", "Save...");
        // The folder "missing" does not exist inside the new temporary directory, so saving must
        // fail and report it.
        choose(new File(Files.createTempDirectory("easysetup").toFile(), "missing/configure.xml"));
        assertTrue(answer("Easy Setup", "OK").contains("Failed to save"));
        press("Easy Setup", "Close");
    }

    @Test
    public void equipmentDatabaseIsImportedAndExported() throws Exception {
        File dir = Files.createTempDirectory("equipment").toFile();
        File imported = new File(dir, "imported.xml");
        String db = new String(Files.readAllBytes(new File("src/main/dist/data/equipment.xml").toPath()), StandardCharsets.UTF_8);
        // A copy of the distributed database with an extra category for ES-1, inserted before the
        // closing tag so the XML stays well-formed.
        Files.write(imported.toPath(), db.replace("</equipment>", "<category id=\"Echo sounder\"><brand id=\"Generic\">"
                + "<typeNo id=\"ES-1\"><dataName id=\"Depth\" interface=\"serial\"/></typeNo></brand></category></equipment>")
                .getBytes(StandardCharsets.UTF_8));
        // The database file the viewer writes to is taken from the equipment_db_file_path
        // property.
        final File database = new File(VDRSystem.getProperties().getProperty("equipment_db_file_path"));
        menu("Import");
        choose(imported);
        // The import is complete once the viewer's database file contains ES-1.
        waitFor(() -> new String(Files.readAllBytes(database.toPath()), StandardCharsets.UTF_8).contains("ES-1"));
        final File exported = new File(dir, "exported.xml");
        menu("Export");
        choose(exported);
        // The export must write a file that still contains the imported ES-1.
        waitFor(() -> exported.isFile() && new String(Files.readAllBytes(exported.toPath()), StandardCharsets.UTF_8).contains("ES-1"));
    }

    /** Opens the whole tree and selects the first node that the test takes. */
    private static void select(final JTree tree, final Predicate<Object> test) throws Exception {
        // Runs on the event thread and returns only after the search has finished.
        SwingUtilities.invokeAndWait(() -> {
            for (int row = 0; row < tree.getRowCount(); row++) {
                // Expanding a row adds its children as rows below it, so getRowCount grows while
                // the loop runs and the whole tree is searched; if no node matches, the selection
                // is left as it was.
                tree.expandRow(row);
                if (test.test(tree.getPathForRow(row).getLastPathComponent())) {
                    tree.setSelectionRow(row);
                    tree.scrollRowToVisible(row);
                    return;
                }
            }
        });
    }
}
