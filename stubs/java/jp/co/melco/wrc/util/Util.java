/*
 * Stand-in of the communication library's Util (the library can't be had): small formatting
 * helpers. Written from the callers in this project.
 */
package jp.co.melco.wrc.util;

public final class Util {

    private Util() {
    }

    /** The class name of o without its package. */
    public static String getClassName(Object o) {
        String name = o.getClass().getName();
        return name.substring(name.lastIndexOf('.') + 1);
    }

    public static StringBuffer appendHexStringTo(StringBuffer buf, long value) {
        return buf.append("0x").append(Long.toHexString(value));
    }

    public static StringBuffer appendHexStringTo(StringBuffer buf, int value) {
        return buf.append("0x").append(Integer.toHexString(value));
    }
}
