/*
 * Stand-in of the drawing framework's DSimpleViewer (the framework can't be had): the plain graphics
 * viewer an environment creates. Written from the callers in this project.
 */
package dortavan.beans;

public class DSimpleViewer implements Viewer {
}
