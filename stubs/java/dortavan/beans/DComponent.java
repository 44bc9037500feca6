/*
 * Stand-in of the drawing framework's DComponent (the framework can't be had): the base of every
 * drawn element, a java.awt.Component whose x, y, width and height are its AWT bounds. It keeps the
 * style properties its callers set (line, fill, border, text) and draws itself in draw(...), in the
 * logical coordinates of the symbol that holds it. Written from the callers in this project.
 */
package dortavan.beans;

import dortavan.graphics.DAlignment;
import dortavan.graphics.DBorderStyle;
import dortavan.graphics.DFillStyle;
import dortavan.graphics.DFont;
import dortavan.graphics.DLineStyle;
import dortavan.graphics.DOrientation;
import dortavan.graphics.DTransform;
import dortavan.graphics.DortavanGraphics;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;

public class DComponent extends java.awt.Component {

    private static final long serialVersionUID = 1L;

    protected Color lineColor = Color.black;
    protected DLineStyle lineStyle;
    protected int lineWidth = 1;
    /** The data status bits of the value shown (1 unpopulated, 0x4000 missing). */
    protected long status;

    protected Color fillColor;
    protected Color fillBackground;
    protected DFillStyle fillStyle;
    protected Color borderColor;
    protected DBorderStyle borderStyle;
    protected int borderWidth;
    protected DAlignment alignment = DAlignment.LEFT;
    protected DOrientation orientation;
    protected int marginWidth;
    protected int marginHeight;

    private Color touchForeground;
    private Color touchBackground;
    private boolean lockable = true;
    private int locks;
    private int systemId;
    private int userId;
    private int commentX;
    private int commentY;
    private boolean operational;
    private boolean topTag;

    public DComponent() {
    }

    // Geometry: the AWT bounds.

    public void setX(int x) {
        setLocation(x, getY());
    }

    public void setY(int y) {
        setLocation(getX(), y);
    }

    public void setWidth(int w) {
        setSize(w, getHeight());
    }

    public void setHeight(int h) {
        setSize(getWidth(), h);
    }

    /** Updates what the component covers under transform t; the bounds here are the AWT bounds. */
    public void updateBounds(DTransform t) {
    }

    // Painting.

    /** Paints through draw(...) when AWT paints this component itself. */
    @Override
    public void paint(Graphics g) {
        if (g.getClipBounds() == null) {
            g.setClip(0, 0, getWidth(), getHeight());
        }
        DTransform t = new DTransform();
        t.translate(-getX(), -getY());
        draw(new DortavanGraphics(g, t));
    }

    /** Draws this element in the logical coordinates of its holder; nothing here. */
    public void draw(DortavanGraphics g) {
    }

    /** Draws kid k with g, keeping g's transform and device graphics as they were. */
    protected static void drawKid(DComponent k, DortavanGraphics g) {
        if (k == null || !k.isVisible()) {
            return;
        }
        DTransform saved = new DTransform();
        saved.copy(g.getTransform());
        Graphics copy = g.getGraphics().create();
        Graphics old = g.swapGraphics(copy);
        try {
            k.draw(g);
        } finally {
            g.swapGraphics(old);
            copy.dispose();
            g.getTransform().copy(saved);
        }
    }

    /** Fills s as the fill style says and outlines it with the line pen. */
    protected void drawShape(DortavanGraphics g, Shape s, boolean filled) {
        if (filled && fillStyle != null && fillStyle.isFilled()) {
            g.fill(s, fillColor);
        }
        if (lineWidth != 0) {
            g.setLinePen(lineColor, lineWidth, lineStyle, null, null);
            g.stroke(s);
        }
    }

    /** Draws a box at the bounds (fill, border) with the text in it. */
    protected void drawBox(DortavanGraphics g, String text) {
        Rectangle r = new Rectangle(getX(), getY(), getWidth(), getHeight());
        if (fillStyle != null && fillStyle.isFilled()) {
            g.fill(r, fillColor);
        }
        if (borderWidth > 0 && borderColor != null) {
            g.setLinePen(borderColor, borderWidth, null, null, null);
            g.stroke(r);
        }
        Font f = getFont() != null ? getFont() : DFont.parseInt(0);
        Color c = getForeground() != null ? getForeground() : Color.white;
        g.drawText(text, r.x, r.y, r.width, r.height, marginWidth,
                alignment != null ? alignment.id : 0, f, c);
    }

    // Line.

    public void setLineColor(Color c) {
        lineColor = c;
    }

    public Color getLineColor() {
        return lineColor;
    }

    public void setLineStyle(DLineStyle s) {
        lineStyle = s;
    }

    public void setLineWidth(int w) {
        lineWidth = w;
    }

    // Fill and border.

    public void setFillColor(Color c) {
        fillColor = c;
    }

    public void setFillBackground(Color c) {
        fillBackground = c;
    }

    public void setFillStyle(DFillStyle s) {
        fillStyle = s;
    }

    public void setBorderColor(Color c) {
        borderColor = c;
    }

    public void setBorderStyle(DBorderStyle s) {
        borderStyle = s;
    }

    public void setBorderWidth(int w) {
        borderWidth = w;
    }

    // Text.

    public void setAlignment(DAlignment a) {
        alignment = a;
    }

    public void setOrientation(DOrientation o) {
        orientation = o;
    }

    public void setMarginWidth(int w) {
        marginWidth = w;
    }

    public void setMarginHeight(int h) {
        marginHeight = h;
    }

    public void setTouchForground(Color c) {
        touchForeground = c;
    }

    public void setTouchBackground(Color c) {
        touchBackground = c;
    }

    // Operation: a locked component takes no input.

    public void setLock(boolean lockable) {
        this.lockable = lockable;
    }

    public synchronized void lock() {
        locks++;
    }

    public synchronized void unlock() {
        if (locks > 0) {
            locks--;
        }
    }

    public void setIsOperational(boolean b) {
        operational = b;
    }

    // Identity as the sheet editor wrote it.

    public void setSystemId(int id) {
        systemId = id;
    }

    public void setUserID(int id) {
        userId = id;
    }

    public int getUserID() {
        return userId;
    }

    public void setCommentX(int x) {
        commentX = x;
    }

    public void setCommentY(int y) {
        commentY = y;
    }

    public void setTopTag(boolean b) {
        topTag = b;
    }

    /** The sheet editor writes "NULL_STRING" for no text. */
    static String text(String s) {
        return s == null || "NULL_STRING".equals(s) ? "" : s;
    }
}
