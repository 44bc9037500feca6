package jp.co.obsarex.vdr.app;

import static jp.co.obsarex.vdr.app.TestViewer.*;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;

import javax.swing.JDialog;

import jp.co.obsarex.vdr.ui.viewer.AMSViewer;
import jp.co.obsarex.vdr.ui.viewer.AlertViewer;
import jp.co.obsarex.vdr.ui.viewer.AnalogDigitalViewer;
import jp.co.obsarex.vdr.ui.viewer.InformationViewer;
import jp.co.obsarex.vdr.ui.viewer.LEDPanel;
import jp.co.obsarex.vdr.ui.viewer.PowerStatusPanel;
import jp.co.obsarex.vdr.ui.viewer.SensorViewer;
import jp.co.obsarex.vdr.ui.viewer.SerialViewer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The viewer's screens while a recording plays (the Fixed DRU of the stand-ins' recorded data),
 * as the viewer's own tabs and header show them: status header (9), serial, sensor and
 * analog/digital (10), alerts and their history (14), CAM(AMS) (16).
 */
public class ViewerScreensTest {

    @BeforeClass
    public static void startViewer() throws Exception {
        start();
        connectFixedDru();
    }

    @Before
    public void playFromTheStart() throws Exception {
        play();
    }

    @AfterClass
    public static void stopViewer() throws Exception {
        disconnect();
        stop();
    }

    private static void shows(Class<? extends Component> tab, String... texts) throws Exception {
        Component c = find(viewer, tab, k -> true);
        for (String t : texts) {
            try {
                waitFor(() -> text((Container) c).contains(t));
            } catch (AssertionError e) {
                throw new AssertionError(t + " not in " + text((Container) c));
            }
        }
    }

    @Test
    public void statusHeaderShowsTheRecordersTimeLedsAndPower() throws Exception {
        shows(InformationViewer.class, "01/05/2024 10:0", "SI-VDR");
        Component normal = find(viewer, LEDPanel.class, k -> true).getComponent(0);
        waitFor(() -> Color.green.equals(normal.getBackground()));
        PowerStatusPanel power = find(viewer, PowerStatusPanel.class, k -> true);
        waitFor(() -> Color.GREEN.equals(power.getComponent(1).getBackground()));
    }

    @Test
    public void serialSensorAndAnalogDigitalScreensShowThePlayedData() throws Exception {
        shows(SerialViewer.class, "$GPZDA,1000");
        shows(SensorViewer.class, "$WIMWV,045.0,R,12.4,N,A*1B");
        shows(AnalogDigitalViewer.class, "12.5");
    }

    @Test
    public void alertListAndHistorySearchShowTheRecordersAlerts() throws Exception {
        shows(AlertViewer.class, "Gyro heading lost");
        AlertViewer alerts = find(viewer, AlertViewer.class, k -> true);
        click(alerts, "Search...");
        JDialog search = dialog("Search");
        click(search, "Search");
        shows(AlertViewer.class, "10:00:15:000|B|Alarm|Gyro heading lost|3022|V:active-unacknowledged",
                "10:00:30:000|B|Alarm|Gyro heading lost|3022|N:normal", "|C|Caution|Power supply failure|");
        click(search, "Close");
    }

    @Test
    public void camAmsScreenShowsTheAlerts() throws Exception {
        shows(AMSViewer.class, "Main engine lub oil pressure low");
    }
}
