/*
 * Stand-in of the drawing framework's DSheet (the framework can't be had): a page of the display, a
 * java.awt.Container whose kids are its AWT children. It paints its background and its kids in its
 * logical coordinates, magnified by its scale; its AWT size is the scaled one, while getWidth and
 * getHeight tell the sheet's own size; the viewer showing it takes its scaled size. Written from
 * the callers in this project.
 */
package dortavan.beans;

import dortavan.graphics.DBorderStyle;
import dortavan.graphics.DTransform;
import dortavan.graphics.DortavanGraphics;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.PrintJob;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.Vector;

public class DSheet extends Container {

    private static final long serialVersionUID = 1L;

    /** Paints through off-screen layers when the sheet is shown in a Swing viewer. */
    protected LayeredPainter painter;
    protected int viewerMargin;
    protected boolean painted;
    protected boolean updated;
    protected boolean printing;

    private DComponent[] kids = new DComponent[0];
    private int logicalWidth;
    private int logicalHeight;
    private float scaleX = 1f;
    private float scaleY = 1f;
    private Color borderColor;
    private DBorderStyle borderStyle;
    private int border;
    private int marginWidth;
    private int marginHeight;
    private boolean pressed;
    private boolean selected;
    private boolean changeSession;
    private transient DComponent ctrlTarget;
    private String sheetName;
    private int sheetId;
    private String abbrev;
    private String picture;
    private String backgroundPicture;
    private String writerName;
    private String checkerName;
    private String fileId;
    private int createTime;
    private int modifiedTime;
    private int canShared;
    private int geometryPolicy;
    private int exposePolicy;
    private int updatePolicy;

    public DSheet() {
        addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                DSheet.this.mousePressed(e);
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                DSheet.this.mouseReleased(e);
            }
        });
    }

    protected void mousePressed(MouseEvent e) {
    }

    protected void mouseReleased(MouseEvent e) {
    }

    // Geometry: logical size times scale gives the AWT size.

    public void setX(int x) {
        setLocation(x, getY());
    }

    public void setY(int y) {
        setLocation(getX(), y);
    }

    public void setWidth(int w) {
        logicalWidth = w;
        resize();
    }

    public void setHeight(int h) {
        logicalHeight = h;
        resize();
    }

    public void setScale(float s) {
        setScale(s, s);
    }

    public void setScale(float sx, float sy) {
        scaleX = sx;
        scaleY = sy;
        resize();
        fitViewer();
        repaint();
    }

    @Override
    public void addNotify() {
        super.addNotify();
        fitViewer();
    }

    /** The viewer that shows the sheet takes the sheet's scaled size. */
    private void fitViewer() {
        Container p = getParent();
        if (p instanceof Viewer) {
            p.setSize(getSize());
        }
    }

    private void resize() {
        setSize(Math.round(logicalWidth * scaleX), Math.round(logicalHeight * scaleY));
        if (painter != null) {
            painter.resized = true;
        }
    }

    /** The width of the sheet itself, whatever its scale (the AWT size is scaled). */
    @Override
    public int getWidth() {
        return logicalWidth;
    }

    /** The height of the sheet itself, whatever its scale (the AWT size is scaled). */
    @Override
    public int getHeight() {
        return logicalHeight;
    }

    /** The area the sheet covers in its viewer: its scaled size. */
    @Override
    public Rectangle getBounds(Rectangle rv) {
        Rectangle r = rv != null ? rv : new Rectangle();
        r.setBounds(getX(), getY(), getSize().width, getSize().height);
        return r;
    }

    /** The size of the sheet itself, whatever its scale. */
    @Override
    public Dimension getPreferredSize() {
        return new Dimension(logicalWidth, logicalHeight);
    }

    /** A kid repaints the sheet area it covers, magnified by the scale. */
    @Override
    public void repaint(long tm, int x, int y, int width, int height) {
        super.repaint(tm, (int) Math.floor(x * scaleX), (int) Math.floor(y * scaleY),
                (int) Math.ceil(width * scaleX) + 1, (int) Math.ceil(height * scaleY) + 1);
    }

    // Kids.

    /** The kids become the sheet's AWT children, in place of the former ones. */
    public void setKids(DComponent[] kids) {
        synchronized (getTreeLock()) {
            for (DComponent k : this.kids) {
                remove(k);
            }
            this.kids = kids != null ? kids : new DComponent[0];
            for (DComponent k : this.kids) {
                add(k);
            }
        }
        repaint();
    }

    /** The first kid with the given user id, or null. */
    public DComponent getDComponent(int id) {
        for (DComponent k : kids) {
            if (k.getUserID() == id) {
                return k;
            }
        }
        return null;
    }

    /** The kids with the given user id. */
    public Vector getDComponents(int id) {
        Vector<DComponent> v = new Vector<DComponent>();
        for (DComponent k : kids) {
            if (k.getUserID() == id) {
                v.add(k);
            }
        }
        return v;
    }

    /** The viewer showing this sheet; none, so the sheet paints straight to its graphics. */
    public Viewer getViewer() {
        return null;
    }

    // Painting.

    @Override
    public void paint(Graphics g) {
        Graphics2D g2 = (Graphics2D) g.create();
        try {
            if (g2.getClipBounds() == null) {
                g2.setClip(0, 0, getSize().width, getSize().height);
            }
            paintSheet(g2);
        } finally {
            g2.dispose();
        }
    }

    /** Background, kids in order, border. */
    void paintSheet(Graphics2D g) {
        Color bg = getBackground();
        if (bg != null) {
            g.setColor(bg);
            g.fillRect(0, 0, getSize().width, getSize().height);
        }
        DTransform t = new DTransform();
        t.scale(scaleX, scaleY);
        DortavanGraphics dg = new DortavanGraphics(g, t);
        for (DComponent k : kids) {
            DComponent.drawKid(k, dg);
        }
        if (border > 0 && borderColor != null) {
            dg.setLinePen(borderColor, border, null, null, null);
            dg.stroke(new Rectangle(0, 0, logicalWidth, logicalHeight));
        }
    }

    @Override
    public void update(Graphics g) {
        paint(g);
    }

    public void print(PrintJob job) {
        Graphics g = job.getGraphics();
        if (g != null) {
            try {
                printing = true;
                paint(g);
            } finally {
                printing = false;
                g.dispose();
            }
        }
    }

    /** Called after each painting with whether the sheet had been painted before. */
    public void cmdPaintedCommand(boolean paintedBefore) {
    }

    // Look.

    public void setBorder(int width) {
        border = width;
    }

    public void setBorderColor(Color c) {
        borderColor = c;
    }

    public void setBorderStyle(DBorderStyle s) {
        borderStyle = s;
    }

    public void setMarginWidth(int w) {
        marginWidth = w;
    }

    public void setMarginHeight(int h) {
        marginHeight = h;
    }

    // State.

    public void setPressed(boolean b) {
        pressed = b;
    }

    public void setSelected(boolean b) {
        selected = b;
    }

    public void setChangeSession(boolean b) {
        changeSession = b;
    }

    public void setCtrlTarget(DComponent c) {
        ctrlTarget = c;
    }

    // What the sheet editor wrote about the sheet.

    public void setSheetName(String s) {
        sheetName = s;
    }

    public void setSheetID(int id) {
        sheetId = id;
    }

    public void setAbbrev(String s) {
        abbrev = s;
    }

    public void setPicture(String s) {
        picture = s;
    }

    public void setBackgroundPicture(String s) {
        backgroundPicture = s;
    }

    public void setWriterName(String s) {
        writerName = s;
    }

    public void setCheckerName(String s) {
        checkerName = s;
    }

    public void setFileID(String s) {
        fileId = s;
    }

    public void setCreateTime(int t) {
        createTime = t;
    }

    public void setModifiedTime(int t) {
        modifiedTime = t;
    }

    public void setCanShared(int v) {
        canShared = v;
    }

    public void setGeometryPolicy(int v) {
        geometryPolicy = v;
    }

    public void setExposePolicy(int v) {
        exposePolicy = v;
    }

    public void setUpdatePolicy(int v) {
        updatePolicy = v;
    }

    /** Paints the sheet through off-screen layers 0..depth; layers[depth] is what is shown. */
    public class LayeredPainter {

        protected int depth;
        protected Layer[] layers;
        protected boolean resized = true;

        public LayeredPainter(int depth) {
            this.depth = depth;
            this.layers = new Layer[depth + 1];
        }

        public Layer createLayer() {
            return new Layer(Math.max(1, getSize().width), Math.max(1, getSize().height));
        }

        /** Paints the sheet into layer index and shows it on the top layer. */
        public void doPaint(int index, Rectangle region) {
            Graphics2D g = layers[index].image.createGraphics();
            try {
                g.setClip(toClipBounds(region));
                paintSheet(g);
            } finally {
                g.dispose();
            }
            if (index != depth) {
                Graphics2D top = layers[depth].image.createGraphics();
                layers[index].draw(top, 0, 0);
                top.dispose();
            }
        }

        /** The region of the viewer in the sheet's coordinates. */
        public Shape toClipBounds(Rectangle region) {
            return new Rectangle(region.x - getX(), region.y - getY(), region.width, region.height);
        }

        public void paint(int index, Graphics gc, Rectangle region) {
            if (resized) {
                for (int i = depth; i >= 0; i--) {
                    layers[i] = createLayer();
                }
                index = depth - 1;
                resized = false;
            }
            if (index >= 0) {
                doPaint(index, region);
            }
            gc.setClip(toClipBounds(region));
            layers[depth].draw(gc, 0, 0);
        }
    }

    /** An off-screen image of the sheet. */
    public static class Layer {

        final BufferedImage image;

        public Layer(int width, int height) {
            image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        }

        public void draw(Graphics g, int x, int y) {
            g.drawImage(image, x, y, null);
        }
    }
}
