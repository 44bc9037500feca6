/*
 * Stand-in of the drawing framework's DRegion (the framework can't be had): a filled polygon through
 * its points. Written from the callers in this project.
 */
package dortavan.beans;

import dortavan.graphics.DSPoint;
import dortavan.graphics.DortavanGraphics;

import java.awt.geom.Path2D;

public class DRegion extends DComponent {

    private static final long serialVersionUID = 1L;

    private DSPoint[] points = new DSPoint[0];
    private int shadowThickness;

    public void setPoints(DSPoint[] points) {
        this.points = points != null ? points : new DSPoint[0];
    }

    public void setShadowThickness(int t) {
        shadowThickness = t;
    }

    @Override
    public void draw(DortavanGraphics g) {
        if (points.length == 0) {
            return;
        }
        Path2D.Float p = new Path2D.Float();
        p.moveTo(points[0].x, points[0].y);
        for (int i = 1; i < points.length; i++) {
            p.lineTo(points[i].x, points[i].y);
        }
        p.closePath();
        drawShape(g, p, true);
    }
}
