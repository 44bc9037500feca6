package jp.co.obsarex.vdr.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Job 17: AisLibraryJNI decodes VDM/VDO sentences (as AISEventModel hands them on, checksum cut off)
 * into the attributes AISShipFactory reads, raw units left to the viewer.
 */
public class AISEventParserTest {

    @Test
    public void decodesPositionAndTwoSentenceVoyageReports() {
        AISEventParser parser = new AISEventParser();
        parser.setInit("./decoder");

        AISEvent position = parser.parse("!AIVDM,1,1,,A,13u?etPv2;0n:dDPwUM1U1Cb069D,0");
        assertTrue(position instanceof VDMEvent);
        assertEquals("1", position.getAttribute("Message ID"));
        assertEquals("265547250", position.getAttribute("MMSI").toString());
        assertEquals("34596212", position.getAttribute("LAT"));
        assertEquals("7099786", position.getAttribute("LON"));
        assertEquals("139", position.getAttribute("SOG"));
        assertEquals("404", position.getAttribute("COG"));
        assertTrue(parser.parse("!AIVDO,1,1,,A,13u?etPv2;0n:dDPwUM1U1Cb069D,0") instanceof VDOEvent);

        assertNull(parser.parse("!AIVDM,2,1,3,B,55P5TL01VIaAL@7WKO@mBplU@<PDhh000000001S;AJ::4A80?4i@E53,0"));
        AISEvent voyage = parser.parse("!AIVDM,2,2,3,B,1@0000000000000,2");
        assertEquals("5", voyage.getAttribute("Message ID"));
        assertEquals("MT.MITCHELL", voyage.getAttribute("Name"));
        assertEquals("WDA9674", voyage.getAttribute("Callsign"));
        assertEquals("SEATTLE", voyage.getAttribute("Destination"));
        assertEquals("6710932", voyage.getAttribute("IMO No."));
    }
}
