/*
 * Stand-in of the drawing framework's DMeterIndicator (the framework can't be had): the needle of a
 * dial. It points from the centre of its bounds to its radius at the start angle plus the share of
 * the sweep angle that the value has of the range (degrees, 0 up, clockwise), with an arrow head.
 * Written from the callers in this project.
 */
package dortavan.beans;

import dortavan.graphics.DArrowStyle;
import dortavan.graphics.DCapStyle;
import dortavan.graphics.DortavanGraphics;

public class DMeterIndicator extends DComponent {

    private static final long serialVersionUID = 1L;

    protected float m_value;
    protected float m_minimum;
    protected float m_maximum = 100f;
    protected float m_startAngle;
    protected float m_angle = 360f;
    protected int m_radius;
    protected int m_arrowSize;
    protected int m_arrowAngle;
    protected int m_arrowInsideAngle;
    protected DArrowStyle arrowStyle;

    public void setValue(float v) {
        m_value = v;
    }

    public float getValue() {
        return m_value;
    }

    public void setMinimum(float v) {
        m_minimum = v;
    }

    public float getMinimum() {
        return m_minimum;
    }

    public void setMaximum(float v) {
        m_maximum = v;
    }

    public float getMaximum() {
        return m_maximum;
    }

    public void setStartAngle(float a) {
        m_startAngle = a;
    }

    public float getStartAngle() {
        return m_startAngle;
    }

    public void setAngle(float a) {
        m_angle = a;
    }

    public float getAngle() {
        return m_angle;
    }

    public void setRadius(int r) {
        m_radius = r;
    }

    public void setArrowSize(int v) {
        m_arrowSize = v;
    }

    public void setArrowAngle(int v) {
        m_arrowAngle = v;
    }

    public void setArrowInsideAngle(int v) {
        m_arrowInsideAngle = v;
    }

    public void setArrowStyle(DArrowStyle s) {
        arrowStyle = s;
    }

    @Override
    public void draw(DortavanGraphics g) {
        double a = Math.toRadians(m_startAngle + m_angle * Scaling.normalizeValue(m_value, m_minimum, m_maximum));
        int cx = getX() + getWidth() / 2;
        int cy = getY() + getHeight() / 2;
        int tx = Dortavan.round(cx + m_radius * Math.sin(a));
        int ty = Dortavan.round(cy - m_radius * Math.cos(a));
        g.setLinePen(lineColor, lineWidth, lineStyle, DCapStyle.D_CAP_BUTT, null);
        g.drawArrowLine(cx, cy, tx, ty, arrowStyle, m_arrowSize, m_arrowAngle, m_arrowInsideAngle);
    }
}
