/*
 * Tests of serial output. The dispatcher writes each circulated record to its writers, the
 * runner's stop removes the circulate listeners it added to the serial and sensor models, and OK
 * in the config dialog keeps a rule's port. The port tests map COM1 and COM2 to one temporary file
 * through CommPortIdentifier.PORTS_PROPERTY. They clear that property and delete the file in
 * finally, so later tests don't see the mapping.
 */
package jp.co.obsarex.vdr.model.serialoutput;

import static jp.co.obsarex.vdr.app.TestViewer.find;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import javax.comm.CommPort;
import javax.comm.CommPortIdentifier;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import jp.co.melco.wrc.net.gnp.GNPCommunicator;
import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.event.CirculateEvent;
import jp.co.obsarex.vdr.model.SensorModel;
import jp.co.obsarex.vdr.model.SerialModel;
import jp.co.obsarex.vdr.net.VDRModelLink;
import jp.co.obsarex.vdr.source.SerialOutputModel;
import jp.co.obsarex.vdr.source.SerialOutputRule;
import jp.co.obsarex.vdr.ui.model.SerialOutputTableModel;
import jp.co.obsarex.vdr.ui.viewer.config.SerialOutputConfigDialog;
import jp.co.obsarex.vdr.util.VDRChannel;

import org.junit.Test;

/**
 * Serial output: a serial record circulated on a channel is written to the output port's writer as the
 * bare sentence, without the recorder's time prefix.
 */
public class SerialOutputDispatcherTest {

    @Test
    public void writesSentenceOfCirculatedRecord() {
        // The link's value is the whole record, time prefix included, held as a String.
        VDRModelLink link = new VDRModelLink(0xC9, 0x100001L, 1,
                "2024/05/01 10:00:02.000 $GPZDA,100002.00,01,05,2024,00,00*6A", "SI01", String.class);
        SerialOutputDispatcher dispatcher = new SerialOutputDispatcher(link, new VDRChannel("SI01", 1, "SI01"));
        StringWriter out = new StringWriter();
        PrintWriter writer = new PrintWriter(out);
        // The writer is added before the event, since only registered writers receive the
        // sentence.
        dispatcher.addWriter(writer);
        // The event is handed to the dispatcher directly, as the link would hand it over on a
        // circulate.
        dispatcher.notifyCirculate(new CirculateEvent(link));
        dispatcher.clearWriters();
        writer.flush();
        // Everything before "$" is dropped, and the sentence is followed by the platform line
        // separator.
        assertEquals("$GPZDA,100002.00,01,05,2024,00,00*6A" + System.lineSeparator(), out.toString());
    }

    /** Stop detaches the channels of every active rule, serial and sensor alike, from their models. */
    @Test
    public void stopDetachesEveryRulesChannels() throws Exception {
        File port = File.createTempFile("com", ".txt");
        // Both port names point at the same file, so either rule can open its port.
        System.setProperty(CommPortIdentifier.PORTS_PROPERTY, "COM1=" + port + ";COM2=" + port);
        // The runner reads this buffer size from the system properties.
        VDRSystem.getProperties().setProperty("serial_output_buffer", "1024");
        try {
            SerialModel serial = new SerialModel(new GNPCommunicator(null, new Properties()));
            SensorModel sensor = new SensorModel(new GNPCommunicator(null, new Properties()));
            SerialOutputModel rules = new SerialOutputModel() {
            };
            // Rule 1 is active on COM1 for serial channel SI01. Rule 2 is active on COM2 for LN01,
            // so both a serial and a sensor model get a listener.
            rules.getAllRuleList().add(new SerialOutputRule("1", true, "COM1", new ArrayList<String>(Arrays.asList("SI01"))));
            rules.getAllRuleList().add(new SerialOutputRule("2", true, "COM2", new ArrayList<String>(Arrays.asList("LN01"))));
            // The listeners are counted through the private circulateEventList field; if that
            // field were renamed, getDeclaredField would throw and this test would fail.
            Field field = VDRModelLink.class.getDeclaredField("circulateEventList");
            field.setAccessible(true);
            List<?> serialListeners = (List<?>) field.get(serial.getModel(0).getModelLink());
            List<?> sensorListeners = (List<?>) field.get(sensor.getModel(0).getModelLink());
            // The counts are taken before start, so any listener that stop leaves behind shows up
            // as a larger size.
            int serialBefore = serialListeners.size();
            int sensorBefore = sensorListeners.size();

            SerialOutputRunner runner = new SerialOutputRunner(rules, serial, sensor, new SerialOutputTableModel(), null);
            // start is given the same rules and models that the constructor got.
            runner.start(null, rules, serial, sensor, new SerialOutputTableModel(), null);
            runner.stop();
            assertEquals(serialBefore, serialListeners.size());
            assertEquals(sensorBefore, sensorListeners.size());
        } finally {
            System.clearProperty(CommPortIdentifier.PORTS_PROPERTY);
            port.delete();
        }
    }

    /** Modify keeps a rule's port that the running output holds open. */
    @Test
    public void modifyKeepsTheRulesOpenPort() throws Exception {
        File port = File.createTempFile("com", ".txt");
        System.setProperty(CommPortIdentifier.PORTS_PROPERTY, "COM1=" + port + ";COM2=" + port);
        // COM1 is opened outside the dialog, so the port is held open while the dialog runs.
        CommPort open = CommPortIdentifier.getPortIdentifier("COM1").open("output", 0);
        try {
            SerialOutputModel rules = new SerialOutputModel() {
            };
            // The rule is not active, but its port COM1 is the one held open.
            rules.getAllRuleList().add(new SerialOutputRule("1", false, "COM1", new ArrayList<String>(Arrays.asList("SI01"))));
            final JDialog modify = new SerialOutputConfigDialog(new JDialog(), rules, new SerialOutputTableModel(), null, 0, 2);
            // The click runs on the event thread, and invokeAndWait makes the assertion wait until
            // OK has been handled.
            SwingUtilities.invokeAndWait(() -> find(modify, JButton.class, b -> "OK".equals(b.getText())).doClick());
            assertEquals("COM1", rules.getAllRule()[0].getPortName());
        } finally {
            // The port is closed before the mapping is cleared and its file deleted.
            open.close();
            System.clearProperty(CommPortIdentifier.PORTS_PROPERTY);
            port.delete();
        }
    }
}
