/*
 * Stand-in of the drawing framework's DMsg (the framework can't be had): its message log, written
 * to log4j. The boolean says whether to log at all. Written from the callers in this project.
 */
package dortavan.util;

import java.util.Arrays;

import org.apache.log4j.Logger;

public final class DMsg {

    private static final Logger LOGGER = Logger.getLogger(DMsg.class);

    private DMsg() {
    }

    public static void info(boolean on, String msg) {
        if (on) {
            LOGGER.info(msg);
        }
    }

    public static void warn(boolean on, String msg) {
        if (on) {
            LOGGER.warn(msg);
        }
    }

    /** Warns that cls.method(args) failed with e. */
    public static void fwarn(boolean on, String cls, String method, String[] args, Exception e) {
        if (on) {
            LOGGER.warn(cls + "." + method + Arrays.toString(args) + " failed", e);
        }
    }
}
