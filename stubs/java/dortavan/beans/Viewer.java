/*
 * Stand-in of the drawing framework's Viewer (the framework can't be had): what shows sheets.
 * Written from the callers in this project.
 */
package dortavan.beans;

public interface Viewer {
}
