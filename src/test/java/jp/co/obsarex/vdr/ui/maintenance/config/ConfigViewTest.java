/*
 * Downloads the recorder's configuration through the application's config manager. It then brings
 * the audio configuration tab to the front and waits until its MIC Test button exists and is
 * enabled. The click is queued on the event thread, so the test thread stays free to find the
 * MICTest dialog, press Test and wait for '42' in the results table.
 */
package jp.co.obsarex.vdr.ui.maintenance.config;

import static jp.co.obsarex.vdr.app.MaintenanceFixture.app;
import static jp.co.obsarex.vdr.app.MaintenanceFixture.find;
import static jp.co.obsarex.vdr.app.MaintenanceFixture.press;
import static jp.co.obsarex.vdr.app.MaintenanceFixture.shows;
import static jp.co.obsarex.vdr.app.MaintenanceFixture.viewer;
import static jp.co.obsarex.vdr.app.MaintenanceFixture.waitFor;

import javax.swing.AbstractButton;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import jp.co.obsarex.vdr.app.MaintenanceFixture;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;

/** The configuration views, on the recorder's configuration downloaded from the recorder stand-in. */
public class ConfigViewTest {

    @ClassRule
    public static final ExternalResource VIEWER = MaintenanceFixture.viewer(true);

    @Test
    public void micTestOfTheAudioViewShowsTheMicrophonesLevels() throws Exception {
        app.getConfigManager().downloadConfig();
        final AudioConfigView audio = (AudioConfigView) find(viewer.getContentPane(), AudioConfigView.class);
        // Selecting the tab changes Swing state, so it runs on the event thread and the test waits
        // for it. The view's parent is cast to a tabbed pane.
        SwingUtilities.invokeAndWait(() -> ((JTabbedPane) audio.getParent()).setSelectedComponent(audio));
        // The button is looked up anew on each check, so the condition holds only once it exists
        // and is enabled.
        waitFor(() -> null != find(audio, "MIC Test...") && find(audio, "MIC Test...").isEnabled());
        final AbstractButton micTest = (AbstractButton) find(audio, "MIC Test...");
        // invokeLater does not wait for the click to be handled, so the test thread goes on to
        // look for the dialog the click opens.
        SwingUtilities.invokeLater(() -> micTest.doClick(0));
        final JTable results = (JTable) find(press("MICTest", "Test"), JTable.class);
        waitFor(() -> shows(results, "42"));
        press("MICTest", "Close");
    }
}
