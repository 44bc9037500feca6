package jp.co.obsarex.vdr.decoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Job 19 / 10: decoders defined in a decoder XML (as DecoderConverter writes it) and in a script file
 * (as VDRDecoderManager.writeDecoderFile writes it) are loaded by NmeaDecodeJNI and decode sentences
 * into the "_str" / "_double" values the serial screens and alerts read.
 */
public class SerialDecoderJNITest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static Decoder decoder(String title, OutputType type, String script) {
        Decoder d = new Decoder();
        d.setTitle(title);
        d.setOutputType(type);
        d.setDecoderScript(script);
        return d;
    }

    @Test
    public void decodesSentencesWithLoadedDecoders() throws Exception {
        File dir = tmp.newFolder("decoder");
        new DecoderConverter().export(new Decoder[] {
                decoder("UTC Date (ZDA)", OutputType.TEXT, "Search for ZDA\nFIELD=4,3,2\nJOIN=/\nTYPE=TEXT"),
                decoder("Depth", OutputType.ANALOG, "Search for DPT\nFIELD=1") },
                new File(dir, "DefaultDefineDecoder.xml"));
        Files.write(new File(dir, "Latitude.txt").toPath(),
                "Search for GGA\nFIELD=2\nTYPE=LATLON\n".getBytes(StandardCharsets.UTF_8));

        SerialDecoderJNI jni = new SerialDecoderJNI();
        assertEquals(SerialDecoderJNI.LOAD_SUCCESS, jni.setLoad(dir.getPath()));

        Map zda = jni.setDecode(Arrays.asList("UTC Date (ZDA)", "Depth"), "$GPZDA,175638.34,28,09,2007,00,00");
        assertEquals("2007/09/28", zda.get("UTC Date (ZDA)_str"));
        assertFalse(zda.containsKey("Depth_str"));

        Map dpt = jni.setDecode(Arrays.asList("Depth"), "$SDDPT,12.5,0.3");
        assertEquals(12.5, Double.parseDouble((String) dpt.get("Depth_double")), 1e-9);

        Map gga = jni.setDecode(Arrays.asList("Latitude"), "$GPGGA,120000,3530.000,S,13930.000,E,1,08,1.0,5.0,M,,M,,");
        assertEquals(-35.5, Double.parseDouble((String) gga.get("Latitude_double")), 1e-9);

        // the decoder editor's test: a script the decoder can't read is a syntax error (2)
        Files.write(new File(dir, "test.txt").toPath(), "FIELDS=1".getBytes(StandardCharsets.UTF_8));
        assertEquals(SerialDecoderJNI.LOAD_ERROR_FOR_FILE, jni.setLoad(new File(dir, "test.txt").getPath()));
    }
}
