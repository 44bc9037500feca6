/*
 * Draws a triangular AIS target marker turned to the ship's heading, with a heading line from its
 * apex and a short turn line, all scaled by the parent component size. Danger targets get a larger
 * triangle in the loss colour. A NaN heading leaves the triangle unrotated and dashed. Colour,
 * stroke and transform are saved first and restored in finally, so an exception, which is only
 * printed, still leaves the Graphics2D as found.
 */
package jp.co.obsarex.vdr.ui.ais.viewer.symbols;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;

import jp.co.obsarex.vdr.ui.ais.model.AISShipModel;
import jp.co.obsarex.vdr.ui.ais.shapes.IsoscelesTriangle;
import jp.co.obsarex.vdr.ui.ais.utils.ConvertUtil;
import jp.co.obsarex.vdr.ui.ais.viewer.AISShipComponent;

/**
 * 
 * AIS三角マーカーの描画クラス.
 */
public class AISMarker implements IShipView
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * デフォルトの回頭線の長さ
	 */
	private static final int  rotLineLen  = 10;
	
	/**
	 * デフォルトの船首方向線の長さ
	 */
	private static final int  hdgLineLen  = 32;
	
	/**
	 * A dashed stroke, 6 pixels on and 6 off, used for the triangle outline when the heading is
	 * NaN, to show that the direction is not known.
	 */
	private static final Stroke DIRECTION_UNCLEAR_STROKE = new BasicStroke(1.5f, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 6f, new float[] {6, 6}, 0f);
	
	@Override
	public void drawShip(final Object jcomp, final Graphics2D gr, final AISShipModel shipModel)
	{
		final AffineTransform oldAT = gr.getTransform();
		final Color oldColor = gr.getColor();
		final Stroke oldStroke = gr.getStroke();
		
		try
		{
			final AISShipComponent sd = (AISShipComponent)jcomp;
			final Rectangle bounds = sd.getBounds();
			final double theta = Math.toRadians(shipModel.getHeading());
			final double cx = bounds.getCenterX();
			final double cy = bounds.getCenterY();
			
			final Point2D cp = new Point2D.Double(cx, cy);
			
			gr.setColor(Color.YELLOW);
			
			IsoscelesTriangle ic = null;
			
			// A size ratio taken from the parent. For example, 2.0 makes the normal triangle 24 by
			// 36 and the danger triangle 30 by 44, with each value truncated to an int.
			final double ratio = ConvertUtil.judgementComponentSize(sd.getParent().getSize());
			if (shipModel.danger())
			{
				ic = new IsoscelesTriangle(0.0, 0.0, (int)(15* ratio), (int)(22* ratio));
				gr.setColor(AISShipComponent.lossColor);
			}
			else
			{
				ic = new IsoscelesTriangle(0.0, 0.0, (int)(12* ratio), (int)(18* ratio));
			}
			
			if (false == Double.isNaN(theta))
			{
				gr.setStroke(AISShipComponent.boldStroke);
			}
			else
			{
				gr.setStroke(DIRECTION_UNCLEAR_STROKE);
			}
			// The triangle is centred on the component centre before any rotation, so rotating
			// about cp turns it in place.
			ic.setCentroid(cx, cy);
			
			// The rotation builds on a copy of the caller's transform, so existing translation or
			// scaling is kept. With a NaN heading the unrotated copy is set.
			final AffineTransform at = new AffineTransform(oldAT);
			if (false == Double.isNaN(theta))
			{
				at.rotate(theta, cp.getX(), cp.getY());
			}
			gr.setTransform(at);
			gr.draw(ic);
			// The heading and turn lines use the thinner drawStroke but stay under the rotated
			// transform. A line drawn straight up from the apex therefore points along the
			// heading.
			gr.setStroke(AISShipComponent.drawStroke);
			
			if (false == shipModel.isLost())
			{
				//船首線の描画
				final Point top = ic.getTopPoint();
				final int startX = top.x;
				final int startY = top.y;
				// In the rotated frame a smaller y is forward, so the heading line runs on past
				// the apex for 32 times ratio pixels.
				final int endY = startY - (int)(hdgLineLen * ratio);
				
				gr.drawLine(startX, startY, startX, endY);
				
				//回頭角と回頭線の描画
				final double rot = shipModel.rotAngle();
				// A rotAngle of exactly zero draws no turn line. Otherwise the sign picks the side
				// at the far end of the heading line: negative goes left, positive goes right.
				if (0 != rot)
				{
					final int rotlen = (int)(rotLineLen * ratio);
					if (rot < 0.0d)
					{
						gr.drawLine(startX, endY, startX - rotlen, endY);
					}
					else
					{
						gr.drawLine(startX, endY, startX + rotlen, endY);
					}
				}
				
			}
			
			// Called while the rotated transform and drawStroke are still in effect. The finally
			// block restores them afterwards.
			sd.drawShipWidth(gr);
		}
		catch (final Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			gr.setColor(oldColor);
			gr.setStroke(oldStroke);
			gr.setTransform(oldAT);
		}
	}
}
