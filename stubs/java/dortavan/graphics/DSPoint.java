/*
 * Stand-in of the drawing framework's DSPoint (the framework can't be had): a point of a region's
 * outline. Written from the callers in this project.
 */
package dortavan.graphics;

public class DSPoint implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    public final int x;
    public final int y;
    /** Marks a control point of a curved outline; drawn as a plain corner here. */
    public final boolean control;

    public DSPoint(int x, int y, boolean control) {
        this.x = x;
        this.y = y;
        this.control = control;
    }
}
