/*
 * Round-trips two user alerts through the XML file, using the shared AlertManager. One alert has
 * an analog occurrence condition and the other a sensor recover condition. Buzzer mode and popup
 * flag are set, written, then overwritten before loading, so the values checked must come from the
 * file. Alerts are compared by toString.
 */
package jp.co.obsarex.vdr.conf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.useralert.AlertManager;
import jp.co.obsarex.vdr.useralert.AnalogAlertCondition;
import jp.co.obsarex.vdr.useralert.SensorAlertCondition;
import jp.co.obsarex.vdr.useralert.UserAlert;
import jp.co.obsarex.vdr.util.VDRChannel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Alert definitions, buzzer mode and popup flag saved by the dialogs come back on the next load. */
public class UserAlertFileTest {

    /**
     * Each run gets a new folder, which JUnit deletes afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void writtenAlertsLoadBack() throws Exception {
        AlertManager manager = VDRSystem.getAlertManager();
        manager.setUserAlertFileName(new File(tmp.getRoot(), "alarm/userAlarm.xml").getPath());
        manager.setBuzzerPlayMode(AlertManager.BUZZ_LOOP);
        manager.setDisplayAlertPopup(true);

        UserAlert analog = new UserAlert();
        analog.setId("id1");
        // The name holds XML special characters, a non-ASCII letter and CJK text, so the round
        // trip tests both escaping and encoding.
        analog.setAlertName("Über <temp> & 温度");
        analog.setActive(true);
        AnalogAlertCondition occ = new AnalogAlertCondition();
        occ.setAlertType(1);
        occ.setChannel(new VDRChannel("AN001", 1, "AN001"));
        occ.setCond1(Double.valueOf(1.5));
        occ.setOpe1(AnalogAlertCondition.OPE_OVER);
        analog.setOccurrence(occ);
        UserAlert sensor = new UserAlert();
        sensor.setId("id2");
        sensor.setAlertName("s");
        SensorAlertCondition rec = new SensorAlertCondition();
        rec.setAlertType(2);
        rec.setChannel(new VDRChannel("LN01", 14, "LN01"));
        rec.setCondMode(2);
        rec.setCond3("$GPGGA");
        rec.setDecoder("GGA");
        rec.setOpe2(AnalogAlertCondition.OPE_EQUAL);
        sensor.setRecover(rec);
        List<UserAlert> alerts = new ArrayList<UserAlert>();
        alerts.add(analog);
        alerts.add(sensor);
        new UserAlertFileCreator().writeUserAlertToXML(alerts);

        // These values are overwritten so that the checks below can only pass if the load reads
        // them back from the file.
        manager.setBuzzerPlayMode(AlertManager.BUZZ_NONE);
        manager.setDisplayAlertPopup(false);
        manager.loadUserAlert();

        assertEquals(AlertManager.BUZZ_LOOP, manager.getBuzzerPlayMode());
        assertTrue(manager.isDisplayAlertPopup());
        UserAlert[] read = manager.getAllUserAlerts();
        assertEquals(2, read.length);
        assertEquals(analog.toString(), read[0].toString());
        assertEquals(sensor.toString(), read[1].toString());
        // The sensor alert was given only a recover condition, so its occurrence must come back
        // null.
        assertTrue(read[1].getRecover() instanceof SensorAlertCondition);
        assertNull(read[1].getOccurrence());
        // Only the analog alert uses channel AN001, so exactly one alert is found for it.
        assertEquals(1, manager.getUserAlerts(new VDRChannel("AN001", 1, "AN001")).length);
    }
}
