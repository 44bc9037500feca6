/*
 * Stand-in of the drawing framework's DLink (the framework can't be had): the base of the links
 * that carry values to components. Written from the callers in this project.
 */
package dortavan.beans;

public abstract class DLink implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    /** Whether values go out through this link (to the plant) rather than in. */
    public boolean isOutput() {
        return false;
    }
}
