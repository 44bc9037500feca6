/*
 * Stand-in of the drawing framework's DBoundaryBar (the framework can't be had): a bar in its
 * bounds filled from the base to the value (horizontal, or bottom-up for orientation 0 and 1), in
 * the fill colour above the boundary and in the boundary colour below it. Written from the callers
 * in this project.
 */
package dortavan.beans;

import dortavan.graphics.DortavanGraphics;

import java.awt.Color;
import java.awt.geom.Rectangle2D;

public class DBoundaryBar extends DComponent {

    private static final long serialVersionUID = 1L;

    private float value;
    private float minimum;
    private float maximum = 100f;
    private float base;
    private float boundary;
    private Color boundaryColor;

    public void setValue(float v) {
        value = v;
    }

    public float getValue() {
        return value;
    }

    public void setMinimum(float v) {
        minimum = v;
    }

    public void setMaximum(float v) {
        maximum = v;
    }

    public void setBase(float v) {
        base = v;
    }

    public void setBoundary(float v) {
        boundary = v;
    }

    public void setBoundaryColor(Color c) {
        boundaryColor = c;
    }

    @Override
    public void draw(DortavanGraphics g) {
        float lo = clamp(Scaling.normalizeValue(Math.min(base, value), minimum, maximum));
        float hi = clamp(Scaling.normalizeValue(Math.max(base, value), minimum, maximum));
        boolean vertical = orientation != null && orientation.id <= 1;
        Rectangle2D.Float r = vertical
                ? new Rectangle2D.Float(getX(), getY() + getHeight() * (1 - hi), getWidth(), getHeight() * (hi - lo))
                : new Rectangle2D.Float(getX() + getWidth() * lo, getY(), getWidth() * (hi - lo), getHeight());
        g.fill(r, value >= boundary ? fillColor : boundaryColor);
        if (borderWidth > 0 && borderColor != null) {
            g.setLinePen(borderColor, borderWidth, null, null, null);
            g.stroke(new Rectangle2D.Float(getX(), getY(), getWidth(), getHeight()));
        }
    }

    private static float clamp(float f) {
        return Math.max(0f, Math.min(1f, f));
    }
}
