/*
 * Tests the first steps of the start against the shipped working folder and temporary folders. The
 * relative src/main/dist path only resolves when the tests run from the project root.
 */
package jp.co.obsarex.vdr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;

import jp.co.obsarex.vdr.util.CurrentPathUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The start's first steps on the shipped working directory (src/main/dist). */
public class StartDataTest {

    private static final File DIST = new File("src/main/dist");

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void currentIniGivesTheDataPathOrNull() throws Exception {
        CurrentPathUtil util = CurrentPathUtil.getInstance();
        // The shipped current.ini gives the data path, a missing file gives null, and a file
        // lacking the expected key also gives null.
        assertEquals("./data/save/current", util.getCurrentPathFromFile(new File(DIST, "current.ini").getPath()));
        assertNull(util.getCurrentPathFromFile(new File(tmp.getRoot(), "missing.ini").getPath()));
        File noKey = tmp.newFile("other.ini");
        FileWriter w = new FileWriter(noKey);
        w.write("save_area=./x\n");
        w.close();
        assertNull(util.getCurrentPathFromFile(noKey.getPath()));
    }

    @Test
    public void brokenCurrentDirIsRefilledFromDefault() throws Exception {
        File defaults = new File(DIST, "data/save/default");
        // The shipped default folder must pass the same check that an empty temporary folder
        // fails.
        assertTrue(VDRSystem.validateCurrentDirStatus(defaults));

        File current = tmp.newFolder("current");
        assertFalse(VDRSystem.validateCurrentDirStatus(current));
        // An empty userAlarm.xml is planted first, so the length check below shows that
        // copyDirectory replaces an existing file with the default contents.
        new File(current, "alarm").mkdir();
        new File(current, "alarm/userAlarm.xml").createNewFile();
        VDRSystem.copyDirectory(defaults, current);
        assertTrue(VDRSystem.validateCurrentDirStatus(current));
        assertTrue(new File(current, "alarm/userAlarm.xml").length() > 0);
    }
}
