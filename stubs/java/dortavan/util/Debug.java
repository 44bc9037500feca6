/*
 * Stand-in of the drawing framework's Debug switches (the framework can't be had). Written from the
 * callers in this project.
 */
package dortavan.util;

public final class Debug {

    /** Logs the controller events. */
    public static boolean control = false;

    private Debug() {
    }
}
