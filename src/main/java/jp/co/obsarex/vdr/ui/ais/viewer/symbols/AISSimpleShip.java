/*
 * Draws the own-ship symbol: two concentric circles, each doubled by a copy inset one pixel, and a
 * bow line and a beam line crossing at the centre. All of it is turned to the heading and scaled
 * by the parent size ratio. When the heading is NaN only drawShipWidth runs. The rings are rebuilt
 * into fields on every call. Colour and transform are restored in finally, and exceptions are only
 * printed.
 */
package jp.co.obsarex.vdr.ui.ais.viewer.symbols;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;

import jp.co.obsarex.vdr.ui.ais.model.AISShipModel;
import jp.co.obsarex.vdr.ui.ais.shapes.Circle;
import jp.co.obsarex.vdr.ui.ais.utils.ConvertUtil;
import jp.co.obsarex.vdr.ui.ais.viewer.AISShipComponent;

/**
 * 
 * 本船の描画クラス.
 */
public class AISSimpleShip implements IShipView
{
	private static final long	serialVersionUID	= 1L;
	
	static final int			bowLength					= 66;
	static final int			beamHalfLength		= 16;
	static final int			innerRadius				= 5;
	static final int			outerRadius				= 10;
	static final int			diameter					= innerRadius * 4;
	
	private Circle				innerRing;
	private Circle				outerRing;
	
	@Override
	public void drawShip(final Object jcomp, final Graphics2D gr, final AISShipModel shipModel)
	{
		final Color color = gr.getColor();
		final AffineTransform at = gr.getTransform();
		try
		{
			final AISShipComponent sd = (AISShipComponent)jcomp;
			final double theta = Math.toRadians(shipModel.getHeading());
			final Rectangle bounds = sd.getBounds();
			final double cx = bounds.getCenterX();
			final double cy = bounds.getCenterY();
			
			final double ratio = ConvertUtil.judgementComponentSize(sd.getParent().getSize());
			// The ring sizes scale with the parent ratio and are truncated. At a ratio of 1.5 the
			// values passed are 7 for the inner ring and 15 for the outer.
			innerRing = new Circle(cx, cy, (int)(innerRadius * ratio));
			outerRing = new Circle(cx, cy, (int)(outerRadius * ratio));
			
			if (false == Double.isNaN(theta))
			{
				final AffineTransform cat = new AffineTransform(at);
				cat.rotate(theta, cx, cy);
				gr.setTransform(cat);
				
				gr.draw(outerRing);
				gr.draw(innerRing);
				
				// Each copy loses 2 in width and height and moves 1 in x and y, so it keeps the
				// same centre. This draws a second outline one pixel inside each ring, which
				// thickens it.
				final Circle innerTrans = (Circle)innerRing.clone();
				innerTrans.height -= 2;
				innerTrans.width -= 2;
				innerTrans.x += 1;
				innerTrans.y += 1;
				
				final Circle outerTrans = (Circle)outerRing.clone();
				outerTrans.height -= 2;
				outerTrans.width -= 2;
				outerTrans.x += 1;
				outerTrans.y += 1;
				
				gr.draw(outerTrans);
				gr.draw(innerTrans);
				
				// A lost ship keeps its rings but draws no bow or beam line.
				if (false == shipModel.isLost())
				{
					final int startX = (int)Math.round(cx);
					final int startY = (int)Math.round(cy);
					
					// In the rotated frame the bow line runs up from the centre along the heading
					// for 66 times ratio pixels. The beam line crosses it at the centre, 16 times
					// ratio pixels to each side.
					gr.drawLine(startX, startY, startX, startY - (int)(bowLength * ratio));
					gr.drawLine(startX - (int)(beamHalfLength * ratio), startY, startX + (int)(beamHalfLength * ratio), startY);
				}
			}
			
			// Runs whether or not the heading is known, and under the rotated transform when it
			// is.
			sd.drawShipWidth(gr);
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
