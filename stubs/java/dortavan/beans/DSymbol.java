/*
 * Stand-in of the drawing framework's DSymbol (the framework can't be had): an element drawn from a
 * prototype body (getDrawn()) placed at the symbol's x, y and scaled by its scale. Periodic symbols
 * repaint on each tick of the Ticker while they are shown. Written from the callers in this project.
 */
package dortavan.beans;

import dortavan.graphics.DTransform;
import dortavan.graphics.DortavanGraphics;
import dortavan.util.Ticker;

import java.awt.Rectangle;

public class DSymbol extends DComponent {

    private static final long serialVersionUID = 1L;

    private float scaleX = 1f;
    private float scaleY = 1f;
    private int nextSheet = -1;
    private float angle01;
    private float angle10;
    private boolean symbolOperational;
    private boolean selected;
    private transient Runnable ticked;

    public DSymbol() {
    }

    /** The body to draw; none here, a project symbol returns its prototype's body. */
    public DComponent getDrawn() {
        return null;
    }

    /** Whether the symbol repaints on every tick. */
    protected boolean doIsPeriodic() {
        return false;
    }

    @Override
    public void draw(DortavanGraphics g) {
        DTransform saved = new DTransform();
        saved.copy(g.getTransform());
        g.getTransform().translate(getX(), getY());
        g.getTransform().scale(scaleX, scaleY);
        drawKid(getDrawn(), g);
        g.getTransform().copy(saved);
    }

    /** The bounds drawn on the sheet: a new rectangle each call. */
    public Rectangle getDrawingBounds() {
        return new Rectangle(getX(), getY(), getWidth(), getHeight());
    }

    public void redraw() {
        repaint();
    }

    @Override
    public void addNotify() {
        super.addNotify();
        if (doIsPeriodic()) {
            if (ticked == null) {
                ticked = this::repaint;
            }
            Ticker.addListener(ticked);
        }
    }

    @Override
    public void removeNotify() {
        if (ticked != null) {
            Ticker.removeListener(ticked);
        }
        super.removeNotify();
    }

    public void setScaleX(float s) {
        scaleX = s;
    }

    public void setScaleY(float s) {
        scaleY = s;
    }

    public void setAngle01(float a) {
        angle01 = a;
    }

    public void setAngle10(float a) {
        angle10 = a;
    }

    public void setNextSheet(int n) {
        nextSheet = n;
    }

    public void setIsSymbolOperational(boolean b) {
        symbolOperational = b;
    }

    public boolean isSelected() {
        return selected;
    }
}
