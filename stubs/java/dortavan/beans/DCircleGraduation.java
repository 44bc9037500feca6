/*
 * Stand-in of the drawing framework's DCircleGraduation (the framework can't be had): a circular
 * scale round the centre of its bounds. Values from minimum to maximum run over the sweep angle from
 * the start angle (degrees, 0 up, clockwise); main and sub ticks stand at their offsets and
 * intervals (in values) out from the radius. Written from the callers in this project.
 */
package dortavan.beans;

import dortavan.graphics.DortavanGraphics;

import java.awt.geom.Arc2D;

public class DCircleGraduation extends DComponent {

    private static final long serialVersionUID = 1L;

    private float minimum;
    private float maximum = 360f;
    private float startAngle;
    private float angle = 360f;
    private int radius;
    private boolean drawAxis;
    private int scaleDirection;
    private float mainTickOffset;
    private float mainTickLength;
    private float mainTickInterval;
    private float subTickOffset;
    private float subTickLength;
    private float subTickInterval;

    public void setMinimum(float v) {
        minimum = v;
    }

    public void setMaximum(float v) {
        maximum = v;
    }

    public void setStartAngle(float a) {
        startAngle = a;
    }

    public float getStartAngle() {
        return startAngle;
    }

    public void setAngle(float a) {
        angle = a;
    }

    public void setRadius(int r) {
        radius = r;
    }

    public void setDrawAxis(boolean b) {
        drawAxis = b;
    }

    /** 1 ticks inward from the radius, otherwise outward. */
    public void setScaleDirection(int d) {
        scaleDirection = d;
    }

    public void setMainTickOffset(float v) {
        mainTickOffset = v;
    }

    public void setMainTickLength(float v) {
        mainTickLength = v;
    }

    public void setMainTickInterval(float v) {
        mainTickInterval = v;
    }

    public void setSubTickOffset(float v) {
        subTickOffset = v;
    }

    public void setSubTickLength(float v) {
        subTickLength = v;
    }

    public void setSubTickInterval(float v) {
        subTickInterval = v;
    }

    @Override
    public void draw(DortavanGraphics g) {
        double cx = getX() + getWidth() / 2.0;
        double cy = getY() + getHeight() / 2.0;
        g.setLinePen(lineColor, lineWidth, lineStyle, null, null);
        if (drawAxis && radius > 0) {
            g.stroke(new Arc2D.Double(cx - radius, cy - radius, 2 * radius, 2 * radius, 90 - startAngle, -angle,
                    Arc2D.OPEN));
        }
        ticks(g, cx, cy, subTickOffset, subTickInterval, subTickLength);
        ticks(g, cx, cy, mainTickOffset, mainTickInterval, mainTickLength);
    }

    private void ticks(DortavanGraphics g, double cx, double cy, float offset, float interval, float length) {
        if (interval <= 0f || length == 0f || maximum == minimum) {
            return;
        }
        float dir = scaleDirection == 1 ? -1f : 1f;
        for (float v = minimum + offset; v <= maximum + 1e-3f; v += interval) {
            if (v < minimum) {
                continue;
            }
            double a = Math.toRadians(startAngle + angle * Scaling.normalizeValue(v, minimum, maximum));
            double s = Math.sin(a);
            double c = Math.cos(a);
            double r1 = radius + dir * length;
            g.drawLine(Dortavan.round(cx + radius * s), Dortavan.round(cy - radius * c),
                    Dortavan.round(cx + r1 * s), Dortavan.round(cy - r1 * c));
        }
    }
}
