/*
 * Stand-in of the drawing framework's DFigure (the framework can't be had): a group of elements
 * drawn in order, in the same coordinates as the figure. Written from the callers in this project.
 */
package dortavan.beans;

import dortavan.graphics.DortavanGraphics;

public class DFigure extends DComponent {

    private static final long serialVersionUID = 1L;

    private DComponent[] kids = new DComponent[0];

    public void setKids(DComponent[] kids) {
        this.kids = kids != null ? kids : new DComponent[0];
    }

    public DComponent[] getKids() {
        return kids;
    }

    @Override
    public void draw(DortavanGraphics g) {
        for (DComponent k : kids) {
            drawKid(k, g);
        }
    }
}
