/*
 * Draws a ship using the symbol class stored under IShip.class in its attributes. The symbol class
 * maps to one shared view instance, and ships whose class has no registered view are not drawn.
 */
package jp.co.obsarex.vdr.ui.ais.model;

import java.awt.Graphics2D;
import java.util.HashMap;
import java.util.Map;

import jp.co.obsarex.vdr.ui.ais.viewer.symbols.AISBeacon;
import jp.co.obsarex.vdr.ui.ais.viewer.symbols.AISMarker;
import jp.co.obsarex.vdr.ui.ais.viewer.symbols.AISSimpleShip;
import jp.co.obsarex.vdr.ui.ais.viewer.symbols.IShipView;

public class AISShipDrawer {
	private static final long serialVersionUID = 1L;
	/**
	 * Holds one view instance per symbol class, shared by every ship that uses that class.
	 */
	private static Map drawers = null;

	static {
		drawers = new HashMap();
		drawers.put(AISBeacon.class, new AISBeacon());
		drawers.put(AISMarker.class, new AISMarker());
		drawers.put(AISSimpleShip.class, new AISSimpleShip());
	}

	public static IShipView getDrawer(AISShipModel ship) {
		Class cls = (Class) ship.attributes.get(IShip.class);
		return (IShipView) drawers.get(cls);
	}

	public static void drawShip(Object canvas, Graphics2D newG, AISShipModel ship) {
		IShipView view = getDrawer(ship);
		if (null != view) {
			view.drawShip(canvas, newG, ship);
		}
	}
}
