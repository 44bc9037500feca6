/*
 * Stand-in of the drawing framework's DortavanApplet (the framework can't be had): the applet host
 * of a display. The program runs as an application, so THIS stays null. Written from the callers in
 * this project.
 */
package dortavan.applet;

import dortavan.beans.DSheetEvent;

public class DortavanApplet {

    /** The running applet; none in an application. */
    public static DortavanApplet THIS;

    public void sheetOpened(DSheetEvent e) {
    }

    public void sheetClosed(DSheetEvent e) {
    }
}
