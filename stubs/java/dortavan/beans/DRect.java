/*
 * Stand-in of the drawing framework's DRect (the framework can't be had): a rectangle at the
 * component's bounds, optionally with round corners. Written from the callers in this project.
 */
package dortavan.beans;

import dortavan.graphics.DortavanGraphics;

import java.awt.geom.RoundRectangle2D;

public class DRect extends DComponent {

    private static final long serialVersionUID = 1L;

    private int cornerRoundness;

    public void setCornerRoundness(int r) {
        cornerRoundness = r;
    }

    @Override
    public void draw(DortavanGraphics g) {
        drawShape(g, new RoundRectangle2D.Float(getX(), getY(), getWidth(), getHeight(),
                2 * cornerRoundness, 2 * cornerRoundness), true);
    }
}
