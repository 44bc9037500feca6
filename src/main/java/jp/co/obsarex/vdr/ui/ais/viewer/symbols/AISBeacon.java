/*
 * Draws an AIS beacon symbol: a diamond inset from the component bounds, plus a cross at its
 * centre, in the skin's ship foreground colour. The graphics colour and transform are saved first
 * and restored in finally. A failed cast or draw therefore still leaves the caller's Graphics2D as
 * it was, and the exception is only printed.
 */
package jp.co.obsarex.vdr.ui.ais.viewer.symbols;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;

import jp.co.obsarex.vdr.ui.ais.model.AISShipModel;
import jp.co.obsarex.vdr.ui.ais.shapes.Diamond;
import jp.co.obsarex.vdr.ui.ais.utils.ConvertUtil;
import jp.co.obsarex.vdr.ui.ais.viewer.AISShipComponent;
import jp.co.obsarex.vdr.ui.ais.viewer.AISSkin;

/**
 * 
 * AISビーコンの描画クラス.
 */
public class AISBeacon implements IShipView
{
	private static final long	serialVersionUID	= 1L;
	
	/**
	 * クロスの半径
	 */
	private static final int	crossSize	= 5;
	
	/**
	 * スキン
	 */
	private AISSkin				skin			= AISSkin.getInstance();
	
	@Override
	public void drawShip(final Object jcomp, final Graphics2D gr, final AISShipModel shipModel)
	{
		final AffineTransform at = gr.getTransform();
		final Color color = gr.getColor();
		
		try
		{
			final AISShipComponent sd = (AISShipComponent)jcomp;
			final Rectangle rect = new Rectangle(sd.getBounds());
			
			final double cx = rect.getCenterX();
			final double cy = rect.getCenterY();
			
			// Shrinks the rectangle by crossSize on every side, so 30x30 bounds give a 20x20
			// diamond with the same centre as cx, cy.
			rect.grow(-crossSize, -crossSize);
			
			gr.setColor(skin.shipForeground);
			new Diamond(rect).draw(gr);
			
			// The cross arm length scales with the parent size ratio. For example, a ratio of 1.5
			// gives (int)7.5 = 7 pixels on each side of the centre.
			final int ccsize = (int)(crossSize * ConvertUtil.judgementComponentSize(sd.getParent().getSize()));
			gr.drawLine((int)cx - ccsize, (int)cy, (int)cx + ccsize, (int)cy);
			gr.drawLine((int)cx, (int)cy - ccsize, (int)cx, (int)cy + ccsize);
		}
		catch (final Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			gr.setColor(color);
			gr.setTransform(at);
		}
	}
}
