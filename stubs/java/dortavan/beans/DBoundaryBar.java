/*
 * Stand-in of the drawing framework's DBoundaryBar (the framework can't be had): a bar in its
 * bounds filled from the base to the value (horizontal, or bottom-up for orientation 0 and 1), the
 * part up to the boundary value in the fill colour and the part beyond it in the boundary colour.
 * Written from the callers in this project.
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
        float lo = Math.min(base, value);
        float hi = Math.max(base, value);
        fill(g, lo, Math.min(hi, boundary), fillColor);
        fill(g, Math.max(lo, boundary), hi, boundaryColor);
        if (borderWidth > 0 && borderColor != null) {
            g.setLinePen(borderColor, borderWidth, null, null, null);
            g.stroke(new Rectangle2D.Float(getX(), getY(), getWidth(), getHeight()));
        }
    }

    /** Fills the part of the bar for the values from lo to hi. */
    private void fill(DortavanGraphics g, float lo, float hi, Color color) {
        if (hi <= lo) {
            return;
        }
        float p = clamp(Scaling.normalizeValue(lo, minimum, maximum));
        float q = clamp(Scaling.normalizeValue(hi, minimum, maximum));
        float a = Math.min(p, q);
        float b = Math.max(p, q);
        boolean vertical = orientation != null && orientation.id <= 1;
        g.fill(vertical
                ? new Rectangle2D.Float(getX(), getY() + getHeight() * (1 - b), getWidth(), getHeight() * (b - a))
                : new Rectangle2D.Float(getX() + getWidth() * a, getY(), getWidth() * (b - a), getHeight()), color);
    }

    private static float clamp(float f) {
        return Math.max(0f, Math.min(1f, f));
    }
}
