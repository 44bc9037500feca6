/*
 * Stand-in of the drawing framework's DortavanGraphics (the framework can't be had): the drawing
 * context handed to every draw(DortavanGraphics). It holds the device Graphics and the live
 * transform from logical to device coordinates, and draws lines, shapes and text through it.
 * Written from the callers in this project.
 */
package dortavan.graphics;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;

public class DortavanGraphics {

    private Graphics graphics;
    private final DTransform transform;
    private Color lineColor = Color.black;
    private Stroke lineStroke = new BasicStroke(1f);
    private float lineWidth = 1f;
    private Color textColor = Color.black;
    private Font font;

    /** A context over g with the given logical-to-device transform. */
    public DortavanGraphics(Graphics g, DTransform transform) {
        this.graphics = g;
        this.transform = transform;
        if (g instanceof Graphics2D) {
            ((Graphics2D) g).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        }
    }

    /** The device graphics (untransformed). */
    public Graphics getGraphics() {
        return graphics;
    }

    /** Replaces the device graphics, for drawing one kid on a copy; returns the old one. */
    public Graphics swapGraphics(Graphics g) {
        Graphics old = graphics;
        graphics = g;
        return old;
    }

    /** The live transform: changes to it apply to what is drawn next. */
    public DTransform getTransform() {
        return transform;
    }

    /** The pen is never frozen in this stand-in. */
    public boolean isFreezePen() {
        return false;
    }

    public void setLinePen(Color color, int width, DLineStyle style, DCapStyle cap, DJointStyle joint) {
        lineColor = color != null ? color : Color.black;
        lineWidth = width < 1 ? 1f : width;
        float w = (float) Math.max(1.0, lineWidth * transform.getScale());
        float[] dashes = style != null ? style.getDashes() : null;
        int awtCap = cap != null ? cap.awtCap() : BasicStroke.CAP_BUTT;
        int awtJoin = joint != null ? joint.awtJoin() : BasicStroke.JOIN_MITER;
        lineStroke = dashes == null ? new BasicStroke(w, awtCap, awtJoin)
                : new BasicStroke(w, awtCap, awtJoin, 10f, dashes, 0f);
    }

    public void setTextForeground(Color color) {
        textColor = color != null ? color : Color.black;
    }

    /** The font for drawString, given in logical size. */
    public void setFont(Font f) {
        font = f;
    }

    public void drawLine(int x0, int y0, int x1, int y1) {
        stroke(new Line2D.Float(x0, y0, x1, y1));
    }

    public void drawLine(Point p0, Point p1) {
        drawLine(p0.x, p0.y, p1.x, p1.y);
    }

    /** Draws s with its baseline starting at the logical point p. */
    public void drawString(Point p, String s) {
        Point2D d = transform.transform(p, null);
        Font f = font != null ? font : DFont.parseInt(0);
        graphics.setFont(f.deriveFont((float) (f.getSize2D() * transform.getScale())));
        graphics.setColor(textColor);
        graphics.drawString(s, (int) Math.round(d.getX()), (int) Math.round(d.getY()));
    }

    /**
     * Draws the text s in the logical box (x, y, w, h), centred in height and placed by alignment
     * (0 left, 1 centre, 2 right) within the margin.
     */
    public void drawText(String s, int x, int y, int w, int h, int margin, int alignment, Font f, Color color) {
        if (s == null || s.length() == 0) {
            return;
        }
        setFont(f);
        setTextForeground(color);
        FontMetrics fm = graphics.getFontMetrics(f != null ? f : DFont.parseInt(0));
        int tw = fm.stringWidth(s);
        int tx = alignment == 0 ? x + margin : alignment == 2 ? x + w - margin - tw : x + (w - tw) / 2;
        int ty = y + (h + fm.getAscent() - fm.getDescent()) / 2;
        drawString(new Point(tx, ty), s);
    }

    /** Draws a line from (x0, y0) to (x1, y1) with an arrow head of the given size and angle at the ends named by style. */
    public void drawArrowLine(int x0, int y0, int x1, int y1, DArrowStyle style, int size, int angle, int insideAngle) {
        drawLine(x0, y0, x1, y1);
        if (style == null || size <= 0) {
            return;
        }
        if (style.atEnd()) {
            arrowHead(x1, y1, x0, y0, size, angle);
        }
        if (style.atStart()) {
            arrowHead(x0, y0, x1, y1, size, angle);
        }
    }

    private void arrowHead(int tx, int ty, int fx, int fy, int size, int angle) {
        double dir = Math.atan2(fy - ty, fx - tx);
        double half = Math.toRadians(Math.max(1, angle)) / 2;
        Path2D.Double head = new Path2D.Double();
        head.moveTo(tx, ty);
        head.lineTo(tx + size * Math.cos(dir - half), ty + size * Math.sin(dir - half));
        head.lineTo(tx + size * Math.cos(dir + half), ty + size * Math.sin(dir + half));
        head.closePath();
        fill(head, lineColor);
    }

    /** Outlines the logical shape s with the line pen. */
    public void stroke(Shape s) {
        Graphics2D g = (Graphics2D) graphics;
        g.setColor(lineColor);
        g.setStroke(lineStroke);
        g.draw(transform.createTransformedShape(s));
    }

    /** Fills the logical shape s with color. */
    public void fill(Shape s, Color color) {
        if (color == null) {
            return;
        }
        Graphics2D g = (Graphics2D) graphics;
        g.setColor(color);
        g.fill(transform.createTransformedShape(s));
    }
}
