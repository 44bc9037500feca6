/*
 * Holds a text label with a location, an optional font and colour, and a scale factor, and draws
 * it centred on its location in bold at 12 times the factor. Callers set values through the
 * setters and then call draw with the target graphics. The font and colour that draw changes are
 * put back at the end of the call.
 */
package jp.co.obsarex.vdr.ui.ais.viewer.symbols;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.awt.font.LineMetrics;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * 
 * AISの文字を描画するクラス.
 */
public class AISString
{
	private static final long	serialVersionUID	= 1L;
	String										m_Text;
	Point2D										m_Location;
	Font											m_Font;
	Color											m_TxtColor;
	
	/**
	 * The multiplier for the font size, 1.0 by default and replaced by setCoefficient.
	 */
	private double						  rate;
	
	/**
	 * Constructor for a string.
	 */
	public AISString(final String nameString)
	{
		this.m_Text = nameString;
		m_Location = new Point2D.Double(0, 0);
		rate = 1.0;
	}
		
	public void setText(final String text)
	{
		this.m_Text = text;
	}
	
	public void setFont(final Font font)
	{
		this.m_Font = font;
	}
	
	public void setColor(final Color color)
	{
		this.m_TxtColor = color;
	}
	
	public void setLocation(final double x, final double y)
	{
		m_Location.setLocation(x, y);
	}
	
	/**
	 * Stores the given point object itself, so later changes the caller makes to it move the
	 * label. A later setLocation(x, y) then writes into that same object.
	 */
	public void setLocation(final Point2D location)
	{
		this.m_Location = location;
	}
	
	public void setCoefficient(final double coefficient)
	{
		this.rate = coefficient;
	}
			
	/**
	 * Draw the String, centered on its x, y position.
	 */
	public void draw(final Graphics2D g)
	{
		Font oldfont = g.getFont();
		Color oldcolor = null;
		
		if (null != m_Font)
		{
			oldfont = g.getFont();
			g.setFont(m_Font);
		}
		if (null != m_TxtColor)
		{
			oldcolor = g.getColor();
			g.setColor(m_TxtColor);
		}
		
		// The bold font derives from m_Font if one was set, otherwise from the graphics' current
		// font. Its size is truncated before deriving: rate 1.5 gives 18, and rate 0.9 gives 10
		// (10.8 truncated).
		final Font boldFont = g.getFont().deriveFont(Font.BOLD, (int)(12 * rate));
		g.setFont(boldFont);
		final FontRenderContext frc = g.getFontRenderContext();
		
		final Rectangle2D bounds = boldFont.getStringBounds(m_Text, frc);
		final LineMetrics lm = boldFont.getLineMetrics(m_Text, frc);
		
		final float width = (float)bounds.getWidth();
		final float height = lm.getHeight();
		final float lineVOffset = lm.getAscent();
		
		// The box is centred on the location. For example, width 40 and height 14 at (100, 50)
		// give a box whose top-left corner is (80, 43).
		final Rectangle2D textBounds = new Rectangle2D.Double(m_Location.getX() - width / 2.0f, m_Location.getY() - height / 2.0f, width, height);
		
		final float textXOffset = (float)(textBounds.getX() + (textBounds.getWidth() - width) / 2.0);
		// The box is exactly the text's width and height, so the centring terms come to zero. The
		// ascent moves the baseline down from the box top, which puts the text's vertical middle
		// on the location's y.
		final float textYOffset = (float)(textBounds.getY() + (textBounds.getHeight() - height) / 2.0 + lineVOffset);
		
		g.drawString(m_Text, textXOffset, textYOffset);
		
		g.setFont(oldfont);
		g.setColor(oldcolor);
	}
	
	/**
	 * @return Returns the text.
	 */
	@Override
	public String toString()
	{
		return m_Text;
	}
	
}
