/*
 * Stand-in of the drawing framework's DLine (the framework can't be had): a line from (x0, y0) to
 * (x1, y1) with optional arrow heads. Written from the callers in this project.
 */
package dortavan.beans;

import dortavan.graphics.DArrowStyle;
import dortavan.graphics.DCapStyle;
import dortavan.graphics.DortavanGraphics;

public class DLine extends DComponent {

    private static final long serialVersionUID = 1L;

    private int x0;
    private int y0;
    private int x1;
    private int y1;
    private DArrowStyle arrowStyle;
    private int arrowSize;
    private int arrowAngle;
    private int arrowInsideAngle;
    private DCapStyle capStyle;

    public void setX0(int v) {
        x0 = v;
    }

    public int getX0() {
        return x0;
    }

    public void setY0(int v) {
        y0 = v;
    }

    public int getY0() {
        return y0;
    }

    public void setX1(int v) {
        x1 = v;
    }

    public int getX1() {
        return x1;
    }

    public void setY1(int v) {
        y1 = v;
    }

    public int getY1() {
        return y1;
    }

    public void setArrowStyle(DArrowStyle s) {
        arrowStyle = s;
    }

    public void setArrowSize(int v) {
        arrowSize = v;
    }

    public void setArrowAngle(int v) {
        arrowAngle = v;
    }

    public void setArrowInsideAngle(int v) {
        arrowInsideAngle = v;
    }

    public void setLineCapStyle(DCapStyle s) {
        capStyle = s;
    }

    @Override
    public void draw(DortavanGraphics g) {
        g.setLinePen(lineColor, lineWidth, lineStyle, capStyle, null);
        g.drawArrowLine(x0, y0, x1, y1, arrowStyle, arrowSize, arrowAngle, arrowInsideAngle);
    }
}
