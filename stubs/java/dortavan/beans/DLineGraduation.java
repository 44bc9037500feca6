/*
 * Stand-in of the drawing framework's DLineGraduation (the framework can't be had): a straight scale
 * from (startX, startY) to (endX, endY). Values from minimum to maximum run along it; main and sub
 * ticks stand at their offsets and intervals (in values), to the left of the direction of travel
 * (or to the right for scale direction 1). Written from the callers in this project.
 */
package dortavan.beans;

import dortavan.graphics.DCapStyle;
import dortavan.graphics.DJointStyle;
import dortavan.graphics.DTransform;
import dortavan.graphics.DortavanGraphics;

import java.awt.Rectangle;

public class DLineGraduation extends DComponent {

    private static final long serialVersionUID = 1L;

    protected DCapStyle lineCapStyle;
    protected DJointStyle jointStyle;

    private final Rectangle originalBounds = new Rectangle();
    private float minimum;
    private float maximum = 100f;
    private int startX;
    private int startY;
    private int endX;
    private int endY;
    private boolean drawAxis = true;
    private int scaleDirection;
    private float mainTickOffset;
    private float mainTickLength;
    private float mainTickInterval;
    private float subTickOffset;
    private float subTickLength;
    private float subTickInterval;

    /** The bounds of the scale in its own coordinates; callers resize it in place. */
    public Rectangle getOriginalBounds() {
        return originalBounds;
    }

    /** Recomputes the original bounds from the ends. */
    public void resetBounds() {
        originalBounds.setBounds(Math.min(startX, endX), Math.min(startY, endY), Math.abs(endX - startX),
                Math.abs(endY - startY));
    }

    @Override
    public void updateBounds(DTransform t) {
        super.updateBounds(t);
    }

    public void setMinimum(float v) {
        minimum = v;
    }

    public float getMinimum() {
        return minimum;
    }

    public void setMaximum(float v) {
        maximum = v;
    }

    public float getMaximum() {
        return maximum;
    }

    public void setStartX(int v) {
        startX = v;
    }

    public int getStartX() {
        return startX;
    }

    public void setStartY(int v) {
        startY = v;
    }

    public int getStartY() {
        return startY;
    }

    public void setEndX(int v) {
        endX = v;
    }

    public int getEndX() {
        return endX;
    }

    public void setEndY(int v) {
        endY = v;
    }

    public int getEndY() {
        return endY;
    }

    public void setDrawAxis(boolean b) {
        drawAxis = b;
    }

    public boolean isDrawAxis() {
        return drawAxis;
    }

    public void setScaleDirection(int d) {
        scaleDirection = d;
    }

    public int getScaleDirection() {
        return scaleDirection;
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
        g.setLinePen(lineColor, lineWidth, lineStyle, lineCapStyle, jointStyle);
        if (isDrawAxis()) {
            g.drawLine(getStartX(), getStartY(), getEndX(), getEndY());
        }
        ticks(g, subTickOffset, subTickInterval, subTickLength);
        ticks(g, mainTickOffset, mainTickInterval, mainTickLength);
    }

    private void ticks(DortavanGraphics g, float offset, float interval, float length) {
        float min = getMinimum();
        float max = getMaximum();
        int sx = getStartX();
        int sy = getStartY();
        double dx = getEndX() - sx;
        double dy = getEndY() - sy;
        double len = Math.hypot(dx, dy);
        if (interval <= 0f || length == 0f || max == min || len == 0) {
            return;
        }
        double dir = scaleDirection == 1 ? 1 : -1;
        double nx = dir * -dy / len * length;
        double ny = dir * dx / len * length;
        for (float v = min + offset; v <= max + 1e-3f; v += interval) {
            if (v < min) {
                continue;
            }
            float f = Scaling.normalizeValue(v, min, max);
            double px = sx + f * dx;
            double py = sy + f * dy;
            g.drawLine(Dortavan.round(px), Dortavan.round(py), Dortavan.round(px + nx), Dortavan.round(py + ny));
        }
    }
}
