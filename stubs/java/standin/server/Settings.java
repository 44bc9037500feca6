/*
 * Stand-in part of the server stand-ins (the servers can't be had): their settings, read from
 * system properties (-Dkey=value) or from key=value arguments of standin.StandIns.
 */
package standin.server;

import java.io.File;

public final class Settings {

    private Settings() {
    }

    public static String get(String key, String dflt) {
        String v = System.getProperty(key);
        return null == v || v.trim().isEmpty() ? dflt : v.trim();
    }

    public static int getInt(String key, int dflt) {
        return Integer.parseInt(get(key, String.valueOf(dflt)));
    }

    /**
     * A file setting. A relative path that is not found in the working directory is looked up in
     * its parents too, so the defaults (stubs/data/...) work from the project root and below it.
     */
    public static File getFile(String key, String dflt) {
        File f = new File(get(key, dflt));
        if (f.isAbsolute() || f.exists()) {
            return f;
        }
        for (File d = new File("").getAbsoluteFile().getParentFile(); null != d; d = d.getParentFile()) {
            if (new File(d, f.getPath()).exists()) {
                return new File(d, f.getPath());
            }
        }
        return f;
    }

    /** A folder the stand-ins write to: absolute, or relative to the working directory. */
    public static File getDir(String key, String dflt) {
        return new File(get(key, dflt));
    }
}
