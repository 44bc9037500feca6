/*
 * Stand-in of the drawing framework's DEventViewer (the framework can't be had): the event list's
 * colours, taken from the colour table by key. Written from the callers in this project.
 */
package dortavan.beans;

import dortavan.graphics.DColor;

import java.awt.Color;

public class DEventViewer {

    /** The colour registered under key, or null. */
    public static Color getEventColor(int key) {
        return DColor.find(key);
    }
}
