package jp.co.obsarex.vdr.model.serialoutput;

import static org.junit.Assert.assertEquals;

import java.io.PrintWriter;
import java.io.StringWriter;

import jp.co.obsarex.vdr.event.CirculateEvent;
import jp.co.obsarex.vdr.net.VDRModelLink;
import jp.co.obsarex.vdr.util.VDRChannel;

import org.junit.Test;

/**
 * Job 27: a serial record circulated on a channel is written to the output port's writer as the
 * bare sentence, without the recorder's time prefix.
 */
public class SerialOutputDispatcherTest {

    @Test
    public void writesSentenceOfCirculatedRecord() {
        VDRModelLink link = new VDRModelLink(0xC9, 0x100001L, 1,
                "2024/05/01 10:00:02.000 $GPZDA,100002.00,01,05,2024,00,00*6A", "SI01", String.class);
        SerialOutputDispatcher dispatcher = new SerialOutputDispatcher(link, new VDRChannel("SI01", 1, "SI01"));
        StringWriter out = new StringWriter();
        PrintWriter writer = new PrintWriter(out);
        dispatcher.addWriter(writer);
        dispatcher.notifyCirculate(new CirculateEvent(link));
        dispatcher.clearWriters();
        writer.flush();
        assertEquals("$GPZDA,100002.00,01,05,2024,00,00*6A" + System.lineSeparator(), out.toString());
    }
}
