package jp.co.obsarex.vdr.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Backup Configuration File Clear empties the Live(Remote) settings cache ./setting/
 * (folders of downloaded configurations) and keeps the folder itself.
 */
public class FileUtilTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void clearsSettingCache() throws Exception {
        File setting = tmp.newFolder("setting");
        File cached = new File(setting, "20240501100000");
        assertTrue(cached.mkdir());
        assertTrue(new File(cached, "configure.xml").createNewFile());
        assertTrue(new File(cached, "vdrViewerConfig.tar").createNewFile());

        assertEquals(FileUtil.DELETE_SUCCESS, FileUtil.deleteFile(setting.getPath() + "/", false));
        assertTrue(setting.isDirectory());
        assertEquals(0, setting.list().length);
    }
}
