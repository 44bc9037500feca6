/*
 * Swing panel that shows the own-ship radar view and turns mouse input into actions on it. It
 * hosts an AISOwnerShipPanel in its centre: wheel notches zoom that panel, single clicks go to it
 * and then refresh the target list, and double clicks toggle a full-screen window. Mouse movement
 * is converted into a range and bearing from the own-ship origin and published through the shared
 * AISOwnerShipModel singleton. The IAISRadarControl methods switch these behaviours on or off, or
 * pass through to the owner-ship panel.
 */
package jp.co.obsarex.vdr.ui.ais.viewer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.io.IOException;
import java.io.ObjectInputStream;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import jp.co.obsarex.vdr.ui.ais.model.AISOwnerShipModel;
import jp.co.obsarex.vdr.ui.ais.model.AISTargetListTableModel;

import org.apache.log4j.Logger;

public class AISRadarPanel extends DoubleBufferPanel implements MouseWheelListener, MouseListener,
		MouseMotionListener, IAISRadarControl {

	private static final long serialVersionUID = 1L;

	private static final Logger LOGGER = Logger.getLogger(AISRadarPanel.class);

	public final static Cursor CURSOR = AISCursor.getInstance();

	/**
	 * Transient and taken from a singleton, so readObject must fetch it again after
	 * deserialization.
	 */
	protected transient AISOwnerShipModel mainShip = AISOwnerShipModel.getInstance();

	protected AISOwnerShipPanel ownerShip;

	public static final double RADIUS = -1.0;

	private transient AISSkin color = AISSkin.getInstance();

	JFrame parent;

	/**
	 * Starts false, so wheel zooming does nothing until enableMouseWheel(true) is called.
	 */
	protected boolean mouseWheel;

	AISTargetListTableModel targetTableModel;

	protected final AISViewer viewer;

	protected boolean allowFullscreen = true;

	/**
	 * Created lazily on the first permitted double click and then reused, so repeated toggles act
	 * on one window.
	 */
	protected transient AISRadarFullScreen fullScreenWnd;

	AISRadarPanel(AISOwnerShipPanel ownship, AISViewer viewer) {

		ownerShip = ownship;
		setLayout(new BorderLayout());
		setBorder(BorderFactory.createLineBorder(Color.gray));
		setCursor(CURSOR);
		setBackground(color.background);
		add(ownerShip, BorderLayout.CENTER);
		this.viewer = viewer;

		addMouseListener(this);
		addMouseMotionListener(this);
		addMouseWheelListener(this);

		// The viewer's target list panel must already exist here, because its table model is read
		// at construction.
		this.targetTableModel = viewer.getTargetListPanel().getTableModel();

		initialize();
	}

	protected void initialize() {

		Dimension size = ownerShip.getSize();

		if (LOGGER.isDebugEnabled())
			LOGGER.debug("AISOwnerShip(" + size.width + " x " + size.height + ")");
		mainShip.setZoomScale(9);

		// Only a JFrame ancestor is kept; any other window type, or no ancestor, leaves parent
		// unchanged.
		Window topParent = SwingUtilities.getWindowAncestor(this);
		if (topParent instanceof JFrame)
			this.parent = (JFrame) topParent;

	}

	@Override
	public void enableMouseWheel(boolean enable) {
		this.mouseWheel = enable;
	}

	@Override
	public void enableShipSymbolSelection(boolean b) {
		ownerShip.enableShipSymbolSelection(b);
	}

	@Override
	public void setShipDisplayScale(double scale) {
		ownerShip.setShipComponentScale(scale);
	}

	@Override
	public void enableFullScreen(boolean enable) {
		this.allowFullscreen = enable;
	}

	@Override
	public void zoomIn() {
		ownerShip.zoomIn();
	}

	@Override
	public void zoomOut() {
		ownerShip.zoomOut();
	}

	public AISOwnerShipPanel getOwnerShip() {
		return ownerShip;
	}

	public MouseEvent screenToClient(MouseEvent e) {
		Point p = screenToClient(e.getPoint());
		return new MouseEvent(e.getComponent(), e.getID(), e.getWhen(), e.getModifiers(), p.x, p.y, e.getClickCount(),
		    e.isPopupTrigger(), e.getButton());
	}

	protected Point screenToClient(Point p) {

		return null;
	}

	/**
	 * Maps a point back through the inverse of the given transform and truncates to whole pixels.
	 * If the inverse cannot be built, the stack trace is printed and the input coordinates are
	 * returned unchanged.
	 */
	protected Point screenToClient(AffineTransform transform, int x, int y) {
		Point p = new Point(x, y);
		try {
			Point2D.Double dst = new Point2D.Double();
			Point2D pos = transform.createInverse().transform(p, dst);
			p.x = (int) pos.getX();
			p.y = (int) pos.getY();
		} catch (Exception e) {
			p = new Point(x, y);
			e.printStackTrace();
		}
		return p;
	}

	// //////////////////
	// ///// MouseWheelListener

	public void mouseWheelMoved(MouseWheelEvent event) {
		if (false == this.mouseWheel)
			return;

		// Only unit (line) scrolling is handled. A positive rotation, a notch toward the user,
		// zooms out; zero or negative zooms in.
		if (event.getScrollType() == MouseWheelEvent.WHEEL_UNIT_SCROLL) {
			if (0 < event.getWheelRotation()) {
				ownerShip.zoomOut();
			} else {
				ownerShip.zoomIn();
			}
		}
	}

	// //////////////////////
	// / implements MouseListener /////////////

	public void mouseClicked(MouseEvent event) {

		// A double click also delivers a click-count-1 event first, so the single-click path runs
		// before full screen is toggled.
		switch (event.getClickCount()) {
		case 1:
			ownerShip.delegateMouseClick(event);
			// Tells the target list that selection state may have changed after the owner-ship
			// panel handled the click.
			targetTableModel.notifyUpdated();
			break;
		case 2:
			if (this.allowFullscreen) {
				if (null == fullScreenWnd)
					fullScreenWnd = new AISRadarFullScreen(getParent());
				fullScreenWnd.toggle(this);
			}
			break;
		}
	}

	public void mouseEntered(MouseEvent event) {
	}

	public void mouseExited(MouseEvent event) {
	}

	public void mousePressed(MouseEvent event) {
	}

	public void mouseReleased(MouseEvent event) {
	}

	public void mouseDragged(MouseEvent event) {

	}

	/**
	 * Publishes the range and bearing of the cursor position relative to the own ship.
	 */
	public void mouseMoved(MouseEvent event) {

		// No origin means nothing has been laid out yet, so no range or bearing can be computed.
		if (null == ownerShip.origin)
			return;

		Point p = event.getPoint();
		double x1 = p.x;
		double y1 = p.y;
		double x2 = ownerShip.origin.getX();
		double y2 = ownerShip.origin.getY();
		double unit = ownerShip.nmUnit;

		// Pixel offsets are divided by nmUnit to give nautical-mile components, with screen y
		// growing downward.
		double xd = (x1 - x2) / unit;
		double yd = (y1 - y2) / unit;

		double r = Math.sqrt(Math.pow(xd, 2) + Math.pow(yd, 2));
		// Gives the angle from the vertical axis, 0 to 90 degrees. When yd is 0 and xd is not, the
		// division gives infinity and atan returns 90.
		double gamma = (xd == 0 && yd == 0) ? 0 : Math.atan(Math.abs(xd / yd)) * (180 / Math.PI);

		// Folds the angle into a 0–360 bearing, clockwise from up. Up-right keeps gamma, straight
		// right stays 90 and straight up stays 0. Example: a cursor 30 px right and 40 px below
		// the origin, with nmUnit 10, gives xd=3 and yd=4, so r=5 and gamma=36.87, which becomes
		// 180-36.87=143.13.
		if (x1 > x2 && y1 > y2) {
			gamma = 180 - gamma;
		} else if (x1 == x2 && y1 > y2) {
			gamma = 180;
		} else if (x1 < x2 && y1 > y2) {
			gamma = 180 + gamma;
		} else if (x1 < x2 && y1 == y2) {
			gamma = 270;
		} else if (x1 < x2 && y1 < y2) {
			gamma = 360 - gamma;
		}

		mainShip.setAttribute("Range", new Double(r));
		mainShip.setAttribute("Bearing", new Double(gamma));
		// A single notification under "Bearing" carries both the Range and Bearing attributes set
		// just above.
		mainShip.notifyObservers("Bearing");
	}

	/**
	 * for serialize
	 * @param inputstream
	 * @throws IOException
	 * @throws ClassNotFoundException
	 */
	private void readObject(ObjectInputStream inputstream) throws IOException, ClassNotFoundException {

		inputstream.defaultReadObject();
		// Restores the transient singletons that default deserialization leaves null.
		mainShip = AISOwnerShipModel.getInstance();
		color = AISSkin.getInstance();
	}

}
