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

    public static File getFile(String key, String dflt) {
        return new File(get(key, dflt));
    }
}
