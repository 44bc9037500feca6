/*
 * Stand-in of the drawing framework's DLineMover (the framework can't be had): draws its body line
 * moved to the point between start and end that the value's share of the range gives. Written from
 * the callers in this project.
 */
package dortavan.beans;

import dortavan.graphics.DortavanGraphics;

public class DLineMover extends DComponent {

    private static final long serialVersionUID = 1L;

    private float value;
    private float minimum;
    private float maximum = 100f;
    private int startX;
    private int startY;
    private int endX;
    private int endY;
    private DLine body;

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

    public void setStartX(int v) {
        startX = v;
    }

    public void setStartY(int v) {
        startY = v;
    }

    public void setEndX(int v) {
        endX = v;
    }

    public void setEndY(int v) {
        endY = v;
    }

    public void setBody(DLine body) {
        this.body = body;
    }

    @Override
    public void draw(DortavanGraphics g) {
        if (body == null) {
            return;
        }
        float f = Scaling.normalizeValue(value, minimum, maximum);
        g.getTransform().translate(startX + f * (endX - startX), startY + f * (endY - startY));
        drawKid(body, g);
    }
}
