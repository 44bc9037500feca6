/*
 * Declares drawing one AIS ship onto a Graphics2D, given an untyped parent object.
 */
package jp.co.obsarex.vdr.ui.ais.viewer.symbols;

import java.awt.Graphics2D;

import jp.co.obsarex.vdr.ui.ais.model.AISShipModel;

public interface IShipView {
	public void drawShip(Object parent,Graphics2D g2D,AISShipModel ship);
}
