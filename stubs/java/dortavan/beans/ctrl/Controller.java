/*
 * Stand-in of the drawing framework's Controller (the framework can't be had): the control dialogue
 * class an environment names. Written from the callers in this project.
 */
package dortavan.beans.ctrl;

public class Controller {
}
