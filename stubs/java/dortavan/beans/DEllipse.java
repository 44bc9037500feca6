/*
 * Stand-in of the drawing framework's DEllipse (the framework can't be had): an ellipse in the
 * component's bounds. Written from the callers in this project.
 */
package dortavan.beans;

import dortavan.graphics.DortavanGraphics;

import java.awt.geom.Ellipse2D;

public class DEllipse extends DComponent {

    private static final long serialVersionUID = 1L;

    @Override
    public void draw(DortavanGraphics g) {
        drawShape(g, new Ellipse2D.Float(getX(), getY(), getWidth(), getHeight()), true);
    }
}
