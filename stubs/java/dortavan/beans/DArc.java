/*
 * Stand-in of the drawing framework's DArc (the framework can't be had): an arc of the ellipse in
 * the component's bounds from fan angle 1 over fan angle 2 degrees (0 up, clockwise). Written from
 * the callers in this project.
 */
package dortavan.beans;

import dortavan.graphics.DArcMode;
import dortavan.graphics.DortavanGraphics;

import java.awt.geom.Arc2D;

public class DArc extends DComponent {

    private static final long serialVersionUID = 1L;

    private float fanAngle1;
    private float fanAngle2;
    private DArcMode arcMode;

    public void setFanAngle1(float a) {
        fanAngle1 = a;
    }

    public float getFanAngle1() {
        return fanAngle1;
    }

    public void setFanAngle2(float a) {
        fanAngle2 = a;
    }

    public float getFanAngle2() {
        return fanAngle2;
    }

    public void setArcMode(DArcMode m) {
        arcMode = m;
    }

    @Override
    public void draw(DortavanGraphics g) {
        if (fanAngle2 == 0f) {
            return;
        }
        int type = arcMode == null || arcMode.id == 0 ? Arc2D.OPEN : arcMode.id == 1 ? Arc2D.CHORD : Arc2D.PIE;
        drawShape(g, new Arc2D.Float(getX(), getY(), getWidth(), getHeight(), 90f - fanAngle1, -fanAngle2, type),
                type != Arc2D.OPEN);
    }
}
