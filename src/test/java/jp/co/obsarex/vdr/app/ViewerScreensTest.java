package jp.co.obsarex.vdr.app;

import static jp.co.obsarex.vdr.app.TestViewer.*;
import static jp.co.obsarex.vdr.app.MaintenanceFixture.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.nio.file.Files;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import jp.co.obsarex.vdr.event.AISEvent;
import jp.co.obsarex.vdr.event.filter.SerialCheckSum;
import jp.co.obsarex.vdr.model.multimedia.RadarImageModel;
import jp.co.obsarex.vdr.ui.ais.model.AISOwnerShipModel;
import jp.co.obsarex.vdr.ui.ais.model.AISShipFactory;
import jp.co.obsarex.vdr.ui.ais.model.AISShipModel;
import jp.co.obsarex.vdr.ui.ais.model.Latitude;
import jp.co.obsarex.vdr.ui.ais.model.Longitude;
import jp.co.obsarex.vdr.ui.ais.viewer.AISViewer;
import jp.co.obsarex.vdr.ui.viewer.AMSViewer;
import jp.co.obsarex.vdr.ui.viewer.AlertViewer;
import jp.co.obsarex.vdr.ui.viewer.AnalogDigitalViewer;
import jp.co.obsarex.vdr.ui.viewer.DataViewer;
import jp.co.obsarex.vdr.ui.viewer.EcdisInformationViewer;
import jp.co.obsarex.vdr.ui.viewer.EventViewer;
import jp.co.obsarex.vdr.ui.viewer.InformationViewer;
import jp.co.obsarex.vdr.ui.viewer.LEDPanel;
import jp.co.obsarex.vdr.ui.viewer.PowerStatusPanel;
import jp.co.obsarex.vdr.ui.viewer.RadarViewer;
import jp.co.obsarex.vdr.ui.viewer.SensorViewer;
import jp.co.obsarex.vdr.ui.viewer.SerialViewer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The viewer's screens while a recording plays (the Fixed DRU of the stand-ins' recorded data),
 * as the viewer's own tabs and header show them: status header, serial, sensor and
 * analog/digital, radar and ECDIS pictures, alerts and their history, events and their
 * history, CAM(AMS), AIS targets, the data tab's logging.
 */
public class ViewerScreensTest {

    @BeforeClass
    public static void startViewer() throws Exception {
        // The Data tab is there in debug mode only.
        System.setProperty("vdr.viewer.debug", "");
        // start builds the viewer and its menus, which connectFixedDru then works through Source
        // Select.
        start();
        connectFixedDru();
    }

    @Before
    public void playFromTheStart() throws Exception {
        // Earlier tests may leave the player mid-track or stopped, so every test replays from
        // position 0 at the same speed.
        play();
    }

    @AfterClass
    public static void stopViewer() throws Exception {
        // Closing the open dialogs and waiting for the connector to go idle comes before stop
        // tears down the communicators and servers.
        disconnect();
        stop();
    }

    /**
     * Takes the first component of the tab's class and waits for each text in turn; the texts need
     * not be in that order on screen.
     */
    private static void shows(Class<? extends Component> tab, String... texts) throws Exception {
        Component c = find(viewer, tab, k -> true);
        for (String t : texts) {
            try {
                waitFor(() -> text((Container) c).contains(t));
            } catch (AssertionError e) {
                // Rethrows with the whole text the tab held, so a failure shows what was actually
                // on screen.
                throw new AssertionError(t + " not in " + text((Container) c));
            }
        }
    }

    @Test
    public void statusHeaderShowsTheRecordersTimeLedsAndPower() throws Exception {
        // Only the prefix of the played time is checked, so any minute from 10:00 to 10:09
        // matches.
        shows(InformationViewer.class, "01/05/2024 10:0", "SI-VDR");
        Component normal = find(viewer, LEDPanel.class, k -> true).getComponent(0);
        // Colours change as playback data arrives, so they are polled rather than read once.
        waitFor(() -> Color.green.equals(normal.getBackground()));
        PowerStatusPanel power = find(viewer, PowerStatusPanel.class, k -> true);
        waitFor(() -> Color.GREEN.equals(power.getComponent(1).getBackground()));
    }

    @Test
    public void serialSensorAndAnalogDigitalScreensShowThePlayedData() throws Exception {
        shows(SerialViewer.class, "$GPZDA,1000");
        shows(SensorViewer.class, "$WIMWV,045.0,R,12.4,N,A*1B");
        shows(AnalogDigitalViewer.class, "-3.25");
    }

    @Test
    public void serialChecksumRefusesASentenceWithoutChecksum() {
        // The sentence has no "*hh" checksum field, so it must be refused; no viewer is involved.
        assertFalse(new SerialCheckSum().isOakey("$GPZDA,100002.00,01,05,2024,00,00"));
    }

    /** Opens the tab's Search... and searches the played time (from a day before the time played up to it). */
    private static JDialog searchThePlayedTime(Class<? extends Container> tab) throws Exception {
        // The clicks are queued with invokeLater, so they run in this order on the event thread.
        // The button labels carry their spaces because click matches the text exactly.
        click(find(viewer, tab, k -> true), "Search...");
        JDialog search = dialog("Search");
        click(search, " Start Time ");
        click(search, " End Time ");
        click(search, "Search");
        return search;
    }

    @Test
    public void alertListAndHistorySearchShowTheRecordersAlerts() throws Exception {
        shows(AlertViewer.class, "Power supply failure");
        JDialog search = searchThePlayedTime(AlertViewer.class);
        // text() joins table columns with '|', so each string matches part of one row. The third
        // string has no time, so any row with a Power supply failure caution matches.
        shows(AlertViewer.class, "10:00:15:000|B|Alarm|Gyro heading lost|3022|V:active-unacknowledged",
                "10:00:30:000|B|Alarm|Gyro heading lost|3022|N:normal", "|C|Caution|Power supply failure|");
        // Left open, this dialog's "Search" title would be found again by a later test's dialog
        // lookup.
        click(search, "Close");
    }

    @Test
    public void dataTabRecordsThePlayedDataToTheFileChosen() throws Exception {
        DataViewer data = find(viewer, DataViewer.class, k -> true);
        File log = dir.resolve("data.txt").toFile();
        click(data, "Modify...");
        JDialog config = dialog("Data Config");
        // Setting the path with invokeAndWait finishes before OK's click is queued.
        SwingUtilities.invokeAndWait(() -> find(config, JTextField.class, k -> true).setText(log.getPath()));
        click(config, "OK");
        click(data, "Record");
        // The tab showing the file name confirms that recording targets the chosen file.
        shows(DataViewer.class, "data.txt");
        // Replaying from the start makes the alert text pass through again while recording.
        play();
        waitFor(() -> log.isFile() && new String(Files.readAllBytes(log.toPath()), "UTF-8").contains("Main engine lub oil pressure low"));
        // Stopping the recording keeps the replays of later tests out of the file.
        click(data, "Stop");
    }

    @Test
    public void eventListAndHistorySearchShowTheRecordersEvents() throws Exception {
        shows(EventViewer.class, "Battery supply");
        JDialog search = searchThePlayedTime(EventViewer.class);
        shows(EventViewer.class, "Power on", "Manual save", "Battery supply");
        click(search, "Close");
    }

    @Test
    public void aisScreenListsTheTargetsOfTheSerialChannelChosen() throws Exception {
        click(find(viewer, AISViewer.class, k -> true), "Settings");
        JDialog settings = dialog("AIS Display Properties");
        // (None), then the serial channels: SI02 carries the AIS sentences.
        SwingUtilities.invokeAndWait(() -> find(settings, JComboBox.class, k -> k.getItemCount() > 100).setSelectedIndex(2));
        click(settings, "OK");
        // The AIS sentences are replayed after the channel change, so their targets reach the
        // list.
        play();
        shows(AISViewer.class, "366053209");
    }

    /** A stopped ship at the position given, as the AIS screen's target list computes it. */
    private static AISShipModel stoppedShip(String lat, String lon) {
        AISShipModel ship = new AISShipModel(null, null);
        ship.setAttribute("LAT", new Latitude(lat));
        ship.setAttribute("LON", new Longitude(lon));
        // Zero speed and course make both ships stationary, so the closest approach is now.
        ship.setAttribute("SOG", 0.0);
        ship.setAttribute("COG", 0.0);
        return ship;
    }

    @Test
    public void aisTargetStoppedBesideTheStoppedOwnShipGetsItsRangeAsCpaNow() throws Exception {
        AISShipModel target = stoppedShip("35.1", "139.0");
        target.computeAttributes(stoppedShip("35.0", "139.0"));
        // The ships are 0.1 degree of latitude apart, which is 6 minutes and so 6 nautical miles.
        // Because neither ship moves, the CPA is that range and the TCPA is 0.
        assertEquals(6.0, target.getCPA(), 1e-6);
        assertEquals(0.0, target.getTCPA(), 1e-6);
    }

    @Test
    public void aisTargetJustEastAcrossTheAntimeridianBearsEast() throws Exception {
        AISShipModel target = stoppedShip("0.0", "-179.99");
        target.computeAttributes(stoppedShip("0.0", "179.99"));
        // The longitudes -179.99 and 179.99 are only 0.02 degree apart across the antimeridian,
        // with the target to the east, so the bearing is 90.
        assertEquals(90.0, (Double) target.getAttribute("Bearing"), 1e-6);
    }

    /** A ship as the AIS screen builds it from a message of the decoder's fields given (name, value, ...). */
    private static AISShipModel aisShip(String... fields) {
        Map<String, String> message = new HashMap<>();
        // Fields come as name/value pairs; an odd count makes fields[i + 1] overflow the array.
        for (int i = 0; i < fields.length; i += 2) {
            message.put(fields[i], fields[i + 1]);
        }
        return (AISShipModel) AISShipFactory.getInstace().buildShip(AISEvent.createShipEvent(message));
    }

    @Test
    public void aisClassBPositionReportGetsCpaAndTcpaFromTheOwnShip() throws Exception {
        // The own ship is a singleton, so this position stays set for the class's other tests.
        AISOwnerShipModel.getInstance().setAttribute("LAT", new Latitude("35.0"));
        AISOwnerShipModel.getInstance().setAttribute("LON", new Longitude("139.0"));
        // Message 18 is a class B position report. Only the presence of CPA and TCPA is checked,
        // not their values.
        AISShipModel target = aisShip("Message ID", "18", "LAT", "21060000", "LON", "83400000", "SOG", "0", "COG", "0");
        assertNotNull(target.getAttribute("CPA"));
        assertNotNull(target.getAttribute("TCPA"));
    }

    @Test
    public void aisSarAircraftSpeedIsInWholeKnots() throws Exception {
        // A message 9 SAR aircraft's SOG is in whole knots, where other position reports give
        // tenths, so 120 stays 120.0.
        assertEquals(120.0, aisShip("Message ID", "9", "SOG", "120").getSOG(), 1e-9);
    }

    @Test
    public void radarAndEcdisScreensShowTheFramesPlayed() throws Exception {
        for (Class<? extends Component> tab : Arrays.asList(RadarViewer.class, EcdisInformationViewer.class)) {
            // The tab is selected first so its picture viewer is showing while frames play.
            SwingUtilities.invokeAndWait(() -> find(viewer, JTabbedPane.class, k -> true)
                    .setSelectedComponent(find(viewer, tab, k -> true)));
            shows(tab, "2024");
        }
    }

    @Test
    public void radarInformationIsThatOfTheFrameParsed() throws Exception {
        RadarImageModel model = new RadarImageModel(0);
        // Two frames, type 2 then type 1, are parsed in turn into the same model. Each is written
        // big-endian as three ints and a long, followed by the bytes of "info".
        for (int type : new int[] {2, 1}) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeInt(1);
            out.writeInt(4);
            out.writeInt(type);
            out.writeLong(0);
            out.writeBytes("info");
            model.setRawData(bytes.toByteArray());
            model.parseRawData();
        }
        // The information must be that of the last frame parsed, so nothing from the type 2 frame
        // may carry over.
        assertEquals("", model.extractAdditionalInfo());
    }

    @Test
    public void camAmsScreenShowsTheAlerts() throws Exception {
        // The CAM(AMS) tab is expected to list the same engine alert that the data log records.
        shows(AMSViewer.class, "Main engine lub oil pressure low");
    }
}
