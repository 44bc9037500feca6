/*
 * Checks the user alert chain from definition to notification. The first test writes an alert file
 * in the dialog's XML form and loads it into the AlertManager held by VDRSystem. It registers a
 * listener, then circulates two analog values on channel AN001, of which only one may fire the
 * alert. The other tests cover a removed listener, a string-mode serial condition matched against
 * decoded text, and the clone of an alert holding a sensor condition.
 */
package jp.co.obsarex.vdr.useralert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.decoder.SerialDecodeAgent;
import jp.co.obsarex.vdr.event.CirculateEvent;
import jp.co.obsarex.vdr.event.UserAlertEvent;
import jp.co.obsarex.vdr.event.UserAlertEventListener;
import jp.co.obsarex.vdr.net.VDRModelLink;
import jp.co.obsarex.vdr.util.VDRChannel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * An alert defined in the Alert Definition dialog (the file as the dialog saves it) is
 * loaded by the AlertManager and fires when a circulated analog value meets its condition.
 */
public class UserAlertAnalogCheckerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void definedAlertFiresOnAnalogValue() throws Exception {
        File file = tmp.newFile("userAlarm.xml");
        // The occurrence has cond2 10.0, ope2 '<' (escaped as &lt; in the XML) and a blank ope1.
        // Of the two values 5.0 and 15.0 sent below, exactly one event is expected.
        Files.write(file.toPath(), ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><userAlert buzzPlay=\"0\" display=\"true\">"
                + "<alert active=\"true\" alertName=\"HighSpeed\" buzzerFileName=\"\" id=\"HighSpeed\">"
                + "<occurrence alertType=\"1\" channelId=\"AN001\" channelName=\"AN001\" channelType=\"1\" cond2=\"10.0\""
                + " kind=\"Analog\" ope1=\" \" ope2=\"&lt;\"/></alert></userAlert>").getBytes(StandardCharsets.UTF_8));
        // The checker below is given no manager, so the file and the listener are set on the one
        // VDRSystem holds.
        AlertManager manager = VDRSystem.getAlertManager();
        manager.setUserAlertFileName(file.getPath());
        manager.loadUserAlert();
        final List<UserAlertEvent> events = new ArrayList<UserAlertEvent>();
        manager.addUserAlertEventListener(new UserAlertEventListener() {
            public void notifyUserAlert(UserAlertEvent event) {
                events.add(event);
            }
        });

        // The checker's channel ID AN001 matches the channelId in the loaded alert.
        UserAlertAnalogChecker checker = new UserAlertAnalogChecker(new VDRChannel("AN001", 1, "AN001"));
        // 5.0 and then 15.0 on the same channel; one TYPE_OCCUR event for HighSpeed must result
        // from the pair.
        checker.notifyCirculate(new CirculateEvent(new VDRModelLink(110, 1L, 1, Double.valueOf(5.0), "AN001", Double.class)));
        checker.notifyCirculate(new CirculateEvent(new VDRModelLink(110, 1L, 1, Double.valueOf(15.0), "AN001", Double.class)));

        assertEquals(1, events.size());
        assertEquals("HighSpeed", events.get(0).getUserAlert().getAlertName());
        assertEquals(UserAlertEvent.TYPE_OCCUR, events.get(0).getEventType());
    }

    /** A listener that is removed again is no longer told of alerts. */
    @Test
    public void removedListenerIsNotNotified() throws Exception {
        // A fresh manager, not VDRSystem's, so no loaded alerts or earlier listeners can change
        // the count.
        AlertManager manager = new AlertManager();
        final List<UserAlertEvent> events = new ArrayList<UserAlertEvent>();
        UserAlertEventListener listener = new UserAlertEventListener() {
            public void notifyUserAlert(UserAlertEvent event) {
                events.add(event);
            }
        };
        manager.addUserAlertEventListener(listener);

        // The removal must report true for the registered listener before the notification is sent
        // directly to the manager.
        assertTrue(manager.removeUserAlertEventLisner(listener));
        manager.notifyUserAlertEventListener(UserAlertEvent.TYPE_OCCUR, new UserAlert(),
                new VDRModelLink(110, 1L, 1, Double.valueOf(15.0), "AN001", Double.class));
        assertEquals(0, events.size());
    }

    /** A string-mode serial alert fires when the decoded text matches a later one of its candidates. */
    @Test
    public void serialTextAlertFiresOnLaterCandidate() throws Exception {
        File dir = tmp.newFolder("decoder");
        // The decoder file goes into the folder named by the decoder property before the decode
        // agent is created and installed.
        Files.write(new File(dir, "TXT.txt").toPath(), "Search for TXT\nFIELD=4\nTYPE=TEXT\n".getBytes(StandardCharsets.UTF_8));
        VDRSystem.getProperties().setProperty("decoder", dir.getPath());
        VDRSystem.setDecodeAgent(new SerialDecodeAgent());
        SerialAlertCondition cond = new SerialAlertCondition();
        cond.setChannel(new VDRChannel("SE01", 4, "SE01"));
        cond.setCondMode(SerialAlertCondition.CONDMODE_STRING);
        cond.setDecoder("TXT");
        // The candidates are separated by a comma; the sentence below carries the second one, so
        // matching only the first candidate would fail.
        cond.setCond3("ANTENNA OK,ANTENNA OPEN CIRCUIT DETECTED");
        UserAlert alert = new UserAlert();
        alert.setOccurrence(cond);

        // The text ahead of '$' is a timestamp; checkOccur must return true for the decoded text
        // of this line.
        assertTrue(new UserAlertSerialChecker(new VDRChannel("SE01", 4, "SE01")).checkOccur(alert, new VDRModelLink(110, 1L, 1,
                "2024/05/01 10:00:02.000 $GPTXT,01,01,02,ANTENNA OPEN CIRCUIT DETECTED*2D", "SE01", String.class)));
    }

    /** The definition list edits copies (UserAlert.clone): a sensor alert must stay a sensor alert. */
    @Test
    public void copiedSensorAlertStaysSensor() throws Exception {
        SensorAlertCondition sensor = new SensorAlertCondition();
        sensor.setChannel(new VDRChannel("LN01", 14, "LN01"));
        UserAlert alert = new UserAlert();
        alert.setOccurrence(sensor);

        // The clone's occurrence must still be a SensorAlertCondition, not just carry its values.
        assertTrue(((UserAlert) alert.clone()).getOccurrence() instanceof SensorAlertCondition);
    }
}
