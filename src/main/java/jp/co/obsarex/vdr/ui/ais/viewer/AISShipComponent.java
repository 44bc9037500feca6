/*
 * Draws one AIS ship symbol on the radar display and keeps its on-screen bounds in step with the
 * ship model it observes. Setting a model registers an Observer on it; each model notification
 * reaches update, which for "LOCATION" turns the model's X/Y into panel coordinates through
 * updateLocation and setLocation, then hands the new bounds to the parent's notifyDamaged. paint
 * adds the display-scale transform, draws the body through AISShipDrawer, then either a red X for
 * a lost ship or a course vector, then a label and an orange selection frame, and restores the
 * caller's stroke, colour and transform at the end. setParent must be called first: update returns
 * early without a parent, and paint and the marker methods read the parent's size to choose a
 * scale coefficient.
 */
package jp.co.obsarex.vdr.ui.ais.viewer;

import java.awt.AWTEventMulticaster;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.event.ActionListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.util.Observable;
import java.util.Observer;

import jp.co.obsarex.vdr.ui.ais.model.AISOwnerShipModel;
import jp.co.obsarex.vdr.ui.ais.model.AISShipDrawer;
import jp.co.obsarex.vdr.ui.ais.model.AISShipModel;
import jp.co.obsarex.vdr.ui.ais.utils.ConvertUtil;
import jp.co.obsarex.vdr.ui.ais.viewer.symbols.AISString;
import jp.co.obsarex.vdr.ui.ais.viewer.symbols.IShipView;

import org.apache.log4j.Logger;

public class AISShipComponent implements IShipView {
    /** serialVersionUID */
    private static final long serialVersionUID = 1L;

    private static final Logger LOGGER = Logger.getLogger(AISShipComponent.class);

    public static final int SHIP_WIDTH = 35;

    public static final int SHIP_HEIGHT = 35;

    ActionListener actionListener;

    private AISShipModel ship;

    private AISSkin skin = AISSkin.getInstance();

    /**
     * Inset in pixels for the lost X and the length of the selection corner bars, scaled by the
     * coefficient; it is also added to the label's vertical offset.
     */
    private static final int barWidth = 5;

    public static final Color selectionColor = Color.ORANGE;

    public static final Color lossColor = Color.RED;

    public static final Stroke lostStroke = new BasicStroke(3);

    public static final Stroke boldStroke = new BasicStroke(1.5f);

    public static final Stroke drawStroke = new BasicStroke(1);

    /**
     * One-pixel pen with 6-pixel dashes and 6-pixel gaps; paint switches to it when the heading is
     * NaN.
     */
    public static final Stroke dottedPen = new BasicStroke(1, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 6,
            new float[] { 6, 6 }, 0);

    public static final Stroke vectorMakerStroke = new BasicStroke(2, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 6,
            new float[] { 6, 6 }, 0);

    protected boolean lost;

    protected java.awt.Dimension parentBounds;

    protected java.awt.Rectangle shipBounds;

    protected boolean shipInDanger;

    protected int m_DirectionLen = 40;

    private AISOwnerShipPanel parent;

    private boolean selectable;

    private boolean visibility;

    private AISRadarPanel radarPanel;

    /**
     * One fixed adapter instance, so that setShipModel can pass deleteObserver the same object it
     * gave addObserver.
     */
    private final Observer observer = new Observer() {
        public void update(Observable observable, Object arg) {
            AISShipComponent.this.update(observable, arg);
        }
    };

    /**
     * Scale-only transform: paint adds it to the caller's transform, and setLocation and contains
     * use its inverse to map screen points back into unscaled coordinates.
     */
    private java.awt.geom.AffineTransform shipTransx;

    /** Constructor */
    public AISShipComponent(AISRadarPanel radarPanel, AISShipModel ship) {
        // Chains to the model constructor, which chains to the no-argument one, so default bounds,
        // scale and invisibility are set before the model is attached.
        this(ship);
        this.radarPanel = radarPanel;
    }

    /** Constructor */
    private AISShipComponent(AISShipModel ship) {
        this();
        setShipModel(ship);
    }

    /** Constructor */
    private AISShipComponent() {
        // Default 25x25 box; setLocation later centres it on the ship position.
        setBounds(0, 0, 25, 25);
        setDisplayScale(1.0);
        // initialize as invisible.
        setVisible(false);
    }

    /** Update the component position */
    public void setBounds(int x, int y, int width, int height) {
        // A new rectangle replaces the old one, so a Rectangle got earlier from getBounds keeps
        // the old values.
        shipBounds = new java.awt.Rectangle(x, y, width, height);
    }

    /** Obtain the component bounds */
    public java.awt.Rectangle getBounds() {
        return shipBounds;
    }

    /** Obtain the component size */
    public java.awt.Dimension getSize() {
        return new java.awt.Dimension(shipBounds.width, shipBounds.height);
    }

    /** Set the component's location */
    public void setLocation(int x, int y) {
        // The given point becomes the centre of the box after the inverse scale. Example: scale
        // 2.0, point (100, 60), 25x25 box gives (50, 30), so x = 50 - 12 = 38 and y = 30 - 12 =
        // 18.
        Point point = screenToClient(shipTransx, x, y);
        shipBounds.x = point.x - (shipBounds.width / 2);
        shipBounds.y = point.y - (shipBounds.height / 2);
    }

    /** Manage the visibility */
    public void setVisible(boolean visibility) {
        this.visibility = visibility;
    }

    /** set the parent component */
    public void setParent(AISOwnerShipPanel parent) {
        this.parent = parent;
    }

    /** get the parent component */
    public AISOwnerShipPanel getParent() {
        return parent;
    }

    /** set the flag of selectable */
    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    /** update scaling */
    public void setDisplayScale(double scale) {
        shipTransx = new java.awt.geom.AffineTransform();
        shipTransx.setToIdentity();
        shipTransx.setToScale(scale, scale);
    }

    /** set a ship model */
    public final void setShipModel(AISShipModel ship) {
        // The old model is detached before the new one is attached, so a replaced model no longer
        // drives this component; passing null, as removed does, only detaches.
        if (null != this.ship)
            this.ship.deleteObserver(observer);
        this.ship = ship;
        if (null != this.ship)
            this.ship.addObserver(observer);
    }

    /** get a ship model */
    public final AISShipModel getShipModel() {
        return ship;
    }

    /** get component bounds */
    public java.awt.Rectangle getShipBounds() {
        return shipBounds;
    }

    /** get a ship ID */
    public Object getShipID() {
        Object shipID = null;
        if (null != ship) {
            shipID = ship.getAttribute("ID");
        }
        return shipID;
    }

    /** add an ActionListener */
    public void addActionListener(ActionListener actionListener) {
        // AWTEventMulticaster chains listeners; removing one that was never added leaves the chain
        // unchanged.
        this.actionListener = AWTEventMulticaster.add(this.actionListener, actionListener);
    }

    /** remove an ActionListener */
    public void removeActionListener(ActionListener actionListener) {
        this.actionListener = AWTEventMulticaster.remove(this.actionListener, actionListener);
    }

    /** drawing */
    public void paint(java.awt.Graphics graphics) {
        // Nothing is drawn until updateLocation has set a position and made the component visible.
        if (null == ship || false == visibility)
            return;

        java.awt.Graphics2D graphics2D = (java.awt.Graphics2D) graphics;
        // Stroke, colour and transform of the shared Graphics are saved here and restored in
        // finally, even when drawing throws.
        java.awt.Stroke stroke = graphics2D.getStroke();
        java.awt.Color color = graphics2D.getColor();
        java.awt.geom.AffineTransform at = graphics2D.getTransform();

        try {
            graphics2D.setColor(skin.shipForeground);
            graphics2D.setStroke(drawStroke);

            // Concatenates the display scale onto the caller's transform.
            graphics2D.transform(shipTransx);

            // draw dotted style when the heading value is invalid
            if (Double.isNaN(ship.getHeading()))
                graphics2D.setStroke(dottedPen);

            // draw ship body
            drawShip(this, graphics2D, ship);

            // draw vector markers
            if (ship.isLost()) {
                drawLostMarker(graphics2D, ship);
            } else {
                drawRateVectorMarker(graphics2D, ship);
            }

            // draw label
            Double coefficient = ConvertUtil.judgementComponentSize(getParent().getSize());
            String labelStr = (String) ship.getAttribute("Label");
            if (null != labelStr && labelStr.length() > 0) {
                AISString label = new AISString(labelStr);
                label.setColor(skin.shipForeground);
                // Label starts at the right edge and just below the box. Example: bounds (38, 18,
                // 25, 25), coefficient 1.0 gives x = 63 and y = 18 + 30 = 48.
                double x = shipBounds.x + (int) (shipBounds.width * coefficient);
                double y = shipBounds.y + (int) ((shipBounds.height + barWidth) * coefficient);
                label.setLocation((int) x, (int) y);
                label.setCoefficient(coefficient);
                label.draw(graphics2D);
            }

            // draw selection marker
            if (ship.isSelected()) {
                // shift of the upper left corner per display scale
                int dev;
                // Only the exact coefficients 2.0 and 1.5 shift the frame's top-left corner; any
                // other value uses no shift. Example: coefficient 2.0 and bounds (38, 18, 25, 25)
                // give dev 25, start (13, -7), end (88, 68) and bars 10 pixels long.
                if (coefficient.equals(2.0))
                    dev = 25;
                else if (coefficient.equals(1.5))
                    dev = 10;
                else
                    dev = 0;

                int widthX = (int) (shipBounds.width * coefficient);
                int heightY = (int) (shipBounds.height * coefficient);

                int startX = shipBounds.x - dev;
                int startY = shipBounds.y - dev;
                int endX = shipBounds.x + widthX;
                int endY = shipBounds.y + heightY;
                int length = (int) (barWidth * coefficient);
                graphics2D.setColor(selectionColor);
                graphics2D.setStroke(drawStroke);

                // Four horizontal bars, then four vertical bars, form a bracket at each corner
                // instead of a full rectangle.
                graphics2D.drawLine(startX, startY, startX + length, startY);
                graphics2D.drawLine(endX, startY, endX - length, startY);
                graphics2D.drawLine(startX, endY, startX + length, endY);
                graphics2D.drawLine(endX - length, endY, endX, endY);

                graphics2D.drawLine(startX, startY, startX, startY + length);
                graphics2D.drawLine(startX, endY - length, startX, endY);
                graphics2D.drawLine(endX, startY, endX, startY + length);
                graphics2D.drawLine(endX, endY - length, endX, endY);
            }
        } catch (Exception error) {
            // A failure while drawing this ship is logged and not thrown to the caller.
            LOGGER.error("failed drawing ship model", error);
        } finally {
            graphics2D.setStroke(stroke);
            graphics2D.setColor(color);
            graphics2D.setTransform(at);
        }
    }

    /**
     * determine whether the point is inside the component
     */
    public boolean contains(java.awt.Point point) {
        // A point counts as a hit only while the selectable flag is set and the inversely scaled
        // point lies inside the bounds.
        Point pointPanel = screenToClient(shipTransx, point.x, point.y);
        if (selectable && shipBounds.contains(pointPanel)) {
            return true;
        }
        return false;
    }

    /**
     * select this component
     */
    public void toggleSelection() {
        // Selection state lives in the model; paint reads it through isSelected.
        ship.toggleSelection();
    }

    /**
     * draw the ship model
     */
    public void drawShip(Object component, Graphics2D graphics2D, AISShipModel ship) {
        AISShipDrawer.drawShip(component, graphics2D, ship);
    }

    /**
     * draw the rate vector marker
     */
    private void drawRateVectorMarker(Graphics2D graphics2D, AISShipModel model) {
        double direction = model.getCOG();
        // A COG of -1.0 means no course, and then no vector is drawn.
        if (direction != -1.0) {
            // Vector length is 40 pixels times the size coefficient.
            int dev = (int) (40.0 * ConvertUtil.judgementComponentSize(getParent().getSize()));
            Stroke originalStroke = graphics2D.getStroke();
            graphics2D.setStroke(vectorMakerStroke);
            // Compass 0 points up while screen angle 0 points right, hence the 90 degree shift.
            // Example: COG 90 gives 0 radians and a line to the right; COG 0 gives -90 degrees,
            // cos 0 and sin -1, so the line goes up.
            double radians = Math.toRadians(direction - 90);

            Rectangle rect = getBounds();
            int fromX = (int) Math.round(rect.getCenterX());
            int fromY = (int) Math.round(rect.getCenterY());
            int toX = (int) (fromX + dev * Math.cos(radians));
            int toY = (int) (fromY + dev * Math.sin(radians));

            graphics2D.drawLine(fromX, fromY, toX, toY);
            graphics2D.setStroke(originalStroke);
        }
    }

    /**
     * draw a ship width
     */
    public void drawShipWidth(Graphics2D graphics2D) {
        // Only the presence of the ShipWidth attribute is checked; the line runs across the
        // vertical middle from the left edge to the scaled width less 6 pixels.
        Object SHIPWIDTH = ship.getAttribute("ShipWidth");
        if (null != SHIPWIDTH) {
            Rectangle rect = getBounds();
            Dimension size = getParent().getSize();
            int width = (int) (shipBounds.width * ConvertUtil.judgementComponentSize(size));
            int x = shipBounds.x;
            int y = rect.y + Math.round(rect.height / 2.0f);

            graphics2D.drawLine(x, y, shipBounds.x + width - 6, y);
        }
    }

    /** Draw lost marker */
    private void drawLostMarker(java.awt.Graphics2D graphics2D, AISShipModel model) {
        // get the current Stroke and Color.
        java.awt.Stroke stroke = graphics2D.getStroke();
        java.awt.Color color = graphics2D.getColor();

        int MiddleX1 = 0, MiddleY1 = 0, MiddleX2 = 0, MiddleY2 = 0;

        // X end points depend on the coefficient. Example: bounds (38, 18, 25, 25) and coefficient
        // 1.0 give (43, 23) to (58, 38); coefficient 2.0 gives x from 38 + 10 - 10 = 38 to 38 + 40
        // - 10 = 68.
        Double coefficient = ConvertUtil.judgementComponentSize(getParent().getSize());
        if (coefficient.equals(2.0)) {
            MiddleX1 = shipBounds.x + (int) (barWidth * coefficient) - 10;
            MiddleY1 = shipBounds.y + (int) (barWidth * coefficient) - 10;
            MiddleX2 = shipBounds.x + (int) ((shipBounds.width - barWidth) * coefficient) - 10;
            MiddleY2 = shipBounds.y + (int) ((shipBounds.height - barWidth) * coefficient) - 10;
        } else if (coefficient.equals(1.5)) {
            MiddleX1 = shipBounds.x + (int) (barWidth * coefficient) - 5;
            MiddleY1 = shipBounds.y + (int) (barWidth * coefficient) - 5;
            MiddleX2 = shipBounds.x + (int) ((shipBounds.width - barWidth) * coefficient) - 5;
            MiddleY2 = shipBounds.y + (int) ((shipBounds.height - barWidth) * coefficient) - 5;
        } else {
            MiddleX1 = shipBounds.x + barWidth;
            MiddleY1 = shipBounds.y + barWidth;
            MiddleX2 = shipBounds.x + shipBounds.width - barWidth;
            MiddleY2 = shipBounds.y + shipBounds.height - barWidth;
        }

        // set red color and draw X sign.
        graphics2D.setColor(lossColor);
        graphics2D.setStroke(lostStroke);
        // Two crossing diagonals form the X; stroke and colour are put back afterwards so paint
        // continues with its own settings.
        graphics2D.drawLine(MiddleX1, MiddleY1, MiddleX2, MiddleY2);
        graphics2D.drawLine(MiddleX2, MiddleY1, MiddleX1, MiddleY2);

        // restore the Stroke and Color before the method called.
        graphics2D.setStroke(stroke);
        graphics2D.setColor(color);
    }

    /** Update the component location */
    public void updateLocation() {
        // only update the location once the parent panel has an origin.
        AISOwnerShipPanel panel = getParent();
        if (null == panel)
            return;
        if (null == panel.origin)
            return;

        // Each cast fails if the attribute is not a Double, and a missing coordinate leaves the
        // component where it is and keeps it hidden.
        Double posX = (Double) ship.getAttribute("X");
        Double posY = (Double) ship.getAttribute("Y");
        if (null != posX && null != posY) {
            // convert ship coordinates to screen location
            double realX = posX * panel.nmUnit;
            // Model Y grows upward while screen y grows downward, hence the minus sign. Example: X
            // 2, Y 1, nmUnit 50, origin (200, 200) give the screen point (300, 150).
            double realY = -1 * posY * panel.nmUnit;
            double x = realX + panel.origin.getX();
            double y = realY + panel.origin.getY();
            this.setLocation((int) Math.round(x), (int) Math.round(y));
            // make visible on screen.
            this.setVisible(true);
        }
    }

    public void setLost(boolean value) {
        this.lost = value;
    }

    /** Update the component display based on a ship's model changes */
    public void update(Observable object, Object arg) {
        // Notifications without an argument, from any observable other than the current model, or
        // arriving before a parent is set are ignored.
        if (null == arg)
            return;
        if (object != ship)
            return;

        if (null == parent)
            return;

        try {
            if (arg.equals("LOCATION")) {
                updateLocation();
                parent.notifyDamaged(shipBounds);
            } else if (arg.equals("lost")) {
                // Lost values 0 and 1 keep the component; any other value removes it from the
                // parent, and for the owner ship calls viewer.doStopped first. A missing value
                // fails on unboxing and ends in the catch below.
                int lossType = (Integer) ship.getAttribute("lost");
                switch (lossType) {
                case 0:
                case 1:
                    break;
                default:
                    if (ship instanceof AISOwnerShipModel) {
                        /* owner ship was lost. */
                        radarPanel.viewer.doStopped();
                        parent.remove(this);
                    } else {
                        /* other ship was lost. */
                        parent.remove(this);
                    }
                    break;
                }
                // After every "lost" notification the owner ship is marked damaged and the target
                // table is refreshed, whatever the loss value.
                radarPanel.ownerShip.notifyDamaged();
                radarPanel.targetTableModel.fireTableDataChanged();
            } else if (arg.equals("select") || arg.equals("Label"))
                radarPanel.ownerShip.notifyDamaged();
        } catch (Exception e) {
            LOGGER.warn("update fail : " + e);
            e.printStackTrace();
        }
    }

    /**
     * Maps a point through the inverse of the given transform, truncating toward zero; if the
     * transform cannot be inverted, for example at scale 0, the point is returned unchanged.
     */
    protected java.awt.Point screenToClient(java.awt.geom.AffineTransform at, int x, int y) {
        Point point = new Point(x, y);
        try {
            Point2D.Double dst = new Point2D.Double();
            at = at.createInverse();
            java.awt.geom.Point2D point2d = at.transform(point, dst);
            point.x = (int) point2d.getX();
            point.y = (int) point2d.getY();
        } catch (Exception e) {
            e.printStackTrace();
            point = new java.awt.Point(x, y);
        }

        return point;
    }

    /** call from parents to destroy this object. */
    public void removed() {
        // Detaches the model observer so the model stops sending updates to this component.
        setShipModel(null);
    }

    /**
     * Two components are equal when both models have non-null, equal IDs; otherwise identity
     * decides, and hashCode follows the same rule so equal components hash alike.
     */
    public boolean equals(Object object) {
        if (object instanceof AISShipComponent) {
            AISShipComponent compo = (AISShipComponent) object;
            if (null != ship && null != compo.ship && null != ship.getId() && null != compo.ship.getId())
                return ship.getId().equals(compo.ship.getId());
        }
        return super.equals(object);
    }

    public int hashCode() {
        if (null != ship && null != ship.getId())
            return ship.getId().hashCode();
        return super.hashCode();
    }

}
