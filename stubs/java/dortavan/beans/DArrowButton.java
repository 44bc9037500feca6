/*
 * Stand-in of the drawing framework's DArrowButton (the framework can't be had): a box with an
 * arrow head in its foreground colour pointing up (0), right (1), down (2) or left (3). Written from
 * the callers in this project.
 */
package dortavan.beans;

import dortavan.graphics.DortavanGraphics;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.geom.Path2D;

public class DArrowButton extends DComponent {

    private static final long serialVersionUID = 1L;

    private int direction;

    public void setArrowDirection(int direction) {
        this.direction = direction;
    }

    @Override
    public void draw(DortavanGraphics g) {
        drawBox(g, null);
        Rectangle r = new Rectangle(getX(), getY(), getWidth(), getHeight());
        double cx = r.getCenterX();
        double cy = r.getCenterY();
        double h = Math.min(r.width, r.height) / 2.0 - marginWidth;
        double rot = Math.toRadians(90 * (direction & 3));
        Path2D.Double p = new Path2D.Double();
        for (int i = 0; i < 3; i++) {
            double a = rot + i * 2 * Math.PI / 3;
            double x = cx + h * Math.sin(a);
            double y = cy - h * Math.cos(a);
            if (i == 0) {
                p.moveTo(x, y);
            } else {
                p.lineTo(x, y);
            }
        }
        p.closePath();
        Color c = getForeground();
        g.fill(p, c != null ? c : Color.white);
    }
}
