/*
 * Stand-in of the drawing framework's DTransform (the framework can't be had): the affine map from
 * a component's logical coordinates to the device. Written from the callers in this project.
 */
package dortavan.graphics;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;

public class DTransform extends AffineTransform {

    private static final long serialVersionUID = 1L;

    /** The identity. */
    public DTransform() {
    }

    /** Makes this transform equal to src. */
    public void copy(DTransform src) {
        setTransform(src);
    }

    /** The mean linear scale (for sizes such as line widths, fonts and arrow heads). */
    public double getScale() {
        return Math.sqrt(Math.abs(getDeterminant()));
    }

    public void translate(int x, int y) {
        super.translate(x, y);
    }

    /** Writes into dst the device bounds of the logical rectangle src. */
    public void transformRect(Rectangle dst, Rectangle src) {
        dst.setBounds(createTransformedShape(src).getBounds());
    }

    /** Maps the first n points of src into xs and ys. */
    public void transformPoints(int[] xs, int[] ys, Point[] src, int n) {
        Point2D.Double p = new Point2D.Double();
        for (int i = 0; i < n; i++) {
            transform(src[i], p);
            xs[i] = (int) Math.round(p.x);
            ys[i] = (int) Math.round(p.y);
        }
    }
}
