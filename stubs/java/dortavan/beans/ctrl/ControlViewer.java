/*
 * Stand-in of the drawing framework's ControlViewer (the framework can't be had): the window of the
 * control dialogue. Written from the callers in this project.
 */
package dortavan.beans.ctrl;

public interface ControlViewer {

    void hideController();
}
