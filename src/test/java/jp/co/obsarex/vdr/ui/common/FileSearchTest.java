package jp.co.obsarex.vdr.ui.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Export tars the result of the second listFiles, which must still hold the first one's files. */
public class FileSearchTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void resultsAccumulateUntilClear() throws Exception {
        File current = tmp.newFolder("current");
        File sub = new File(current, "sheet");
        sub.mkdir();
        new File(sub, "a.xml").createNewFile();
        File decoder = tmp.newFolder("decoder");
        new File(decoder, "b.xml").createNewFile();

        FileSearch search = new FileSearch();
        assertEquals(1, search.listFiles(current.getPath(), null, 2, true).length);
        assertEquals(2, search.listFiles(decoder.getPath(), null, 2, true).length);
        search.clear();
        // directories come after their contents, so deleting in order empties each before it goes
        List<File> dirs = Arrays.asList(search.listFiles(tmp.getRoot().getPath(), null, 3, true));
        assertEquals(3, dirs.size());
        assertTrue(dirs.indexOf(sub) < dirs.indexOf(current));
    }
}
