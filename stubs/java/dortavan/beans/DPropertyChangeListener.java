/*
 * Stand-in of the drawing framework's DPropertyChangeListener (the framework can't be had): hears of
 * sheets opened and closed in a viewer. Written from the callers in this project.
 */
package dortavan.beans;

public interface DPropertyChangeListener {

    void sheetOpened(DSheetEvent e);

    void sheetClosed(DSheetEvent e);
}
