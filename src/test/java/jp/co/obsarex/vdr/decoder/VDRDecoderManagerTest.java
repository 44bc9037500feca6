/*
 * Tests that run decoder scripts through VDRDecoderManager and its tree model. Each test sets the
 * "decoder" folder property and the current path through the static VDRSystem calls before it
 * builds a manager, so every script lands in a fresh temporary folder the test can read. The first
 * test writes a script, loads that file by name into a SerialDecodeAgent and decodes one record
 * with it. The others check that a written file keeps its blank lines, that two imported decoders
 * with one title get two files, and that adding a decoder under a name sorter leaves its title as
 * given.
 */
package jp.co.obsarex.vdr.decoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.ui.decoder.DecoderTreeModel;
import jp.co.obsarex.vdr.ui.decoder.NameDecodeSorter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The decoder editor's test path. VDRDecoderManager writes the script into the decoder
 * folder, SerialDecodeAgent loads it from there and decodes a serial record (24-character time
 * prefix + sentence). Also the decoder library's model, whose scripts the manager writes.
 */
public class VDRDecoderManagerTest {

    /**
     * JUnit gives each test a new root and deletes it afterwards, so each test can create folders
     * named "decoder" and "current" again without a clash.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void scriptWrittenIntoDecoderFolderDecodesSentence() throws Exception {
        File dir = tmp.newFolder("decoder");
        // Set before writeDecoderFile, so the script lands in dir, which is where the next
        // assertion looks.
        VDRSystem.getProperties().setProperty("decoder", dir.getPath());
        VDRSystem.setCurrentPath(tmp.newFolder("current").getPath());
        VDRDecoderManager manager = new VDRDecoderManager();
        // The file name is the given name plus ".txt", as the path in the next assertion shows.
        manager.writeDecoderFile("test", "Search for HDT\nFIELD=1\n");
        assertTrue(new File(dir, "test.txt").isFile());

        SerialDecodeAgent agent = new SerialDecodeAgent();
        // The agent loads by file name with its extension, so this is the same file the manager
        // wrote.
        assertEquals(SerialDecoderJNI.LOAD_SUCCESS, agent.decoderLoad(true, "test.txt"));
        // "/yyyy/mm/dd HH:MM:SS.sss" is exactly 24 characters, which fills the time prefix, so the
        // agent reads "$HEHDT,123.4,T*2B" as the sentence; with FIELD=1 the expected result is
        // 123.4, and the list names the decoders to apply.
        Map map = agent.getDecoder("/yyyy/mm/dd HH:MM:SS.sss$HEHDT,123.4,T*2B", Arrays.asList("test"));
        // Each result is keyed by the decoder name plus SerialDecodeAgent.DOUBLE, and it comes
        // back as text that is parsed here.
        assertEquals(123.4, Double.parseDouble((String) map.get("test" + SerialDecodeAgent.DOUBLE)), 1e-9);

        assertTrue(manager.decoderDelete("test"));
        agent.decoderUnlode();
    }

    @Test
    public void scriptKeepsItsBlankLinesWhenWritten() throws Exception {
        File dir = tmp.newFolder("decoder");
        VDRSystem.getProperties().setProperty("decoder", dir.getPath());
        VDRSystem.setCurrentPath(tmp.newFolder("current").getPath());
        new VDRDecoderManager().writeDecoderFile("blank", "Search for HDT\n\nFIELD=1\n");
        // readAllLines drops the final line end, so the expected list is three lines with the
        // empty one in the middle.
        assertEquals(Arrays.asList("Search for HDT", "", "FIELD=1"),
                Files.readAllLines(new File(dir, "blank.txt").toPath()));
    }

    /** A library imported with two decoders of one title keeps both, each script in its own file. */
    @Test
    public void importedDecodersOfOneTitleKeepTheirOwnFiles() throws Exception {
        File dir = tmp.newFolder("decoder");
        VDRSystem.getProperties().setProperty("decoder", dir.getPath());
        VDRSystem.setCurrentPath(tmp.newFolder("current").getPath());
        File library = tmp.newFile("library.xml");
        // %d is filled with the FIELD number. &#10; is the XML reference for a line feed, so each
        // script parses into two lines.
        String decoder = "  <NMEA-DECODER Type=\"Analog\" Readonly=\"false\">\n"
                + "    <PROPERTY name=\"Title\">Heading</PROPERTY>\n"
                + "    <PROPERTY name=\"DecoderScript\">Search for HDT&#10;FIELD=%d</PROPERTY>\n"
                + "  </NMEA-DECODER>\n";
        // Both decoders are titled Heading and differ only in FIELD=1 and FIELD=3.
        Files.write(library.toPath(), ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<DECODERS>\n"
                + String.format(decoder, 1) + String.format(decoder, 3) + "</DECODERS>\n").getBytes("UTF-8"));
        VDRDecoderManager manager = new VDRDecoderManager();
        manager.importDecoder(library, null);
        // The files are written only by this call, after the import has filled the model.
        manager.getDecoderModel().createScript();
        assertEquals("Search for HDT\nFIELD=1\n", new String(Files.readAllBytes(new File(dir, "Heading.txt").toPath()), "UTF-8"));
        // The second decoder of the same title gets "(0)" added to its file name, and like the
        // first it gains a trailing line feed.
        assertEquals("Search for HDT\nFIELD=3\n", new String(Files.readAllBytes(new File(dir, "Heading(0).txt").toPath()), "UTF-8"));
    }

    /** A decoder added in the name view keeps the title it was given. */
    @Test
    public void decoderAddedInNameViewKeepsItsTitle() throws Exception {
        VDRSystem.setCurrentPath(tmp.newFolder("current").getPath());
        DecoderTreeModel model = new VDRDecoderManager().getDecoderModel();
        Decoder hdt = new Decoder();
        hdt.setTitle("HDT");
        model.setDecoders(new Decoder[] { hdt });
        // The sorter is set after the decoders, so the add below goes through the name view.
        model.setSorter(new NameDecodeSorter());
        Decoder added = new Decoder();
        added.setTitle("Heading");
        // The new decoder goes under the first node that getRefleshNode returns.
        model.addDecoder(added, model.getRefleshNode()[0]);
        assertEquals("Heading", added.getTitle());
    }
}
