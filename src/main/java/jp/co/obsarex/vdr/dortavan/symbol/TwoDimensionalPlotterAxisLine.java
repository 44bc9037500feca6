/*
 * Draws a straight axis line with main and sub ticks and optional numeric labels, keeping its own
 * tick settings in two Tick holders. Tick setters only store values. resetBounds turns those
 * values into Segment arrays through getTickSegments, using the current endpoints and value range.
 * updateBounds derives the bounding box from the segments, and draw renders the line, every
 * segment and, for main ticks, formatted labels. A setting therefore reaches the screen only after
 * resetBounds and a bounds update.
 */
package jp.co.obsarex.vdr.dortavan.symbol;

import dortavan.beans.DLineGraduation;
import dortavan.beans.Dortavan;
import dortavan.graphics.DCapStyle;
import dortavan.graphics.DTransform;
import dortavan.graphics.DortavanGraphics;

import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.text.DecimalFormat;
import java.util.Vector;

/**
 * sample class Axis Line With main,sub Tick Grid Draw And Digital Value Text.
 */
public class TwoDimensionalPlotterAxisLine extends DLineGraduation {

	private static final long serialVersionUID = 3793761432034496552L;

	// ラベル位置
	public static final int LABEL_POSITION_UP = 0;
	public static final int LABEL_POSITION_DOWN = 1;
	public static final int LABEL_POSITION_RIGHT = 2;
	public static final int LABEL_POSITION_LEFT = 3;
	
	/**
	 * Compared with getScaleDirection(): NONE yields no ticks, POSITIVE and NEGATIVE put ticks on
	 * one side of the line, and BOTH on each side.
	 */
	private static final int TICK_NONE = 0;
	private static final int TICK_POSITIVE = 1;
	private static final int TICK_BOTH = 2;
	private static final int TICK_NEGATIVE = 3;

	/**
	 * Rebuilt on every updateBounds call from the two endpoints and both ends of each tick
	 * segment.
	 */
	private Polygon polygon; // Origin Bounds for all tick.
	protected transient Tick mainTick; // Main Tick Defined
	protected transient Tick subTick; // Sub Tick Defined

	/**
	 * Number format for tick labels
	 */
	private DecimalFormat dm = new DecimalFormat("0");

	/**
	 * 目盛数値の表示位置
	 */
	private int tickLabelPosition = LABEL_POSITION_DOWN;

	/**
	 * 目盛数値を表示するか
	 */
	private  boolean drawTickLabel;

	/**
	 * 目盛数値を表示するか
	 * @return 目盛数値を表示するか
	 */
	public boolean isDrawTickLabel() {
		return drawTickLabel;
	}

	/**
	 * 目盛数値を表示するか
	 * @param drawTickLabel
	 */
	public void setDrawTickLabel(final boolean drawTickLabel) {
		this.drawTickLabel = drawTickLabel;
	}

	/**
	 * 目盛数値の表示位置を取得します。
	 * @return 目盛数値の表示位置
	 */
	public int getTickLabelPosition() {
		return tickLabelPosition;
	}

	/**
	 * 目盛数値の表示位置を設定します。
	 * @param tickLabelPosition
	 */
	public void setTickLabelPosition(final int tickLabelPosition) {
		// Only the four LABEL_POSITION constants are accepted; any other value throws before the
		// field changes.
		if( tickLabelPosition != LABEL_POSITION_DOWN &&
				tickLabelPosition != LABEL_POSITION_LEFT &&
				tickLabelPosition != LABEL_POSITION_RIGHT &&
				tickLabelPosition != LABEL_POSITION_UP 	) {
			throw new IllegalArgumentException("Unknown Value --> " + tickLabelPosition);
		}
		this.tickLabelPosition = tickLabelPosition;
	}

	public TwoDimensionalPlotterAxisLine() {
		setLineWidth(1);
		// The Tick holders are transient and have no initializers, so they are created here; every
		// tick getter and setter assumes they are non-null.
		mainTick = new Tick();
		subTick = new Tick();
	}

	@Override
	public void setMainTickOffset(final float offset) {
		// This and the other tick setters only store the value; segments change on the next
		// resetBounds.
		mainTick.offset = offset;
	}

	public float getMainTickOffset() {
		return mainTick.offset;
	}

	@Override
	public void setMainTickInterval(final float interval) {
		mainTick.interval = interval;
	}

	public float getMainTickInterval() {
		return mainTick.interval;
	}

	@Override
	public void setMainTickLength(final float length) {
		mainTick.length = length;
	}

	public float getMainTickLength() {
		return mainTick.length;
	}


	@Override
	public void setSubTickOffset(final float offset) {
		subTick.offset = offset;
	}

	public float getSubTickOffset() {
		return subTick.offset ;
	}

	@Override
	public void setSubTickInterval(final float interval) {
		subTick.interval = interval ;
	}

	public float getSubTickInterval() {
		return subTick.interval ;
	}

	@Override
	public void setSubTickLength(final float length) {
		subTick.length = length;
	}

	public float getSubTickLength() {
		return subTick.length;
	}

	@Override
	public void resetBounds() {
		// Main and sub ticks share the line geometry but use their own offset, interval and
		// length. A holder with no ticks gets null segments, which updateBounds and draw skip.
		final Tick[] ticks = { mainTick, subTick };

		for (int n = 0; n < ticks.length; n++) {
			ticks[n].segments = getTickSegments(ticks[n].offset,
					ticks[n].interval, ticks[n].length);
		}
	}

	@Override
	public void updateBounds(final DTransform dt) {
		// The rectangle around the endpoints and tick ends is widened by the line width, so thick
		// strokes stay inside it, before the superclass update with dt.
		polygon = new Polygon();
		polygon.addPoint(getStartX(), getStartY());
		polygon.addPoint(getEndX(), getEndY());

		final Tick[] ticks = { mainTick, subTick };
		for (int n = 0; n < ticks.length; n++) {
			if (ticks[n].segments != null) {
				for (int d = 0; d < ticks[n].segments.length; d++) {
					polygon.addPoint(ticks[n].segments[d].p0.x,
							ticks[n].segments[d].p0.y);
					polygon.addPoint(ticks[n].segments[d].p1.x,
							ticks[n].segments[d].p1.y);
				}
			}
		}
		final Rectangle rb = polygon.getBounds();

		getOriginalBounds().setBounds(rb.x - lineWidth / 2,
				rb.y - lineWidth / 2, rb.width + lineWidth,
				rb.height + lineWidth);
		super.updateBounds(dt);
	}

	// Builds the tick segments along the axis line; null when no ticks apply.
	private Segment[] getTickSegments(final float offset, final float interval,
			final float length) {
		final int endX = getEndX();
		final int startX = getStartX();
		final int endY = getEndY();
		final int startY = getStartY();
		final float maximum = getMaximum();
		final float minimum = getMinimum();

		final int scaleDirection = getScaleDirection();
		float dx;
		float dy;
		Vector<Segment> vector = new Vector<Segment>();
		if (scaleDirection != TICK_NONE) {
			int lx = endX - startX;
			int ly = endY - startY;
			// (dx, dy) is the unit direction from start to end; a zero-length line falls back to
			// (1, 1).
			float k = (float) (Math.sqrt(lx * lx + ly * ly));
			if (k != 0) {
				dx = lx / k;
				dy = ly / k;
			} else {
				dx = 1;
				dy = 1;
			}

			if (maximum > minimum) {
				// Lambda converts a value offset into pixels along each axis direction. Example:
				// start (20,0), end (250,0) and range 0 to 100 give dx 1, dy 0 and lambdaX 2.3.
				// With interval 20, main ticks fall at x 20, 66, 112, 158, 204 and 250.
				float lambdaX = dx * k / (maximum - minimum);
				float lambdaY = dy * k / (maximum - minimum);

				// dz shifts the first tick by half the line width along the axis, with a minimum
				// of 0.5. When the axis runs toward smaller coordinates, 0.5 is added before
				// truncating to int.
				float dz = lineWidth < 1 ? 0.5f : lineWidth / 2.0f;

				int x0 = startX + (int) (dz * dx + (startX < endX ? 0
						: 0.5f));

				int y0 = startY + (int) (dz * dy + (startY < endY ? 0
						: 0.5f));

				// With the signs used below this gives the perpendicular: for a rightward X axis
				// the positive side points up (y minus length), and for an upward Y axis it points
				// left.
				float adx = dy;
				float ady = dx;

				// A non-positive interval would never advance k0, and a non-positive length gives
				// no visible tick, so both return null.
				if (length <= 0 || interval <= 0) {
					return null;
				}

				// k0 counts in value units from offset up to the full range inclusive. Each
				// segment's label is minimum + k0, the value at that tick.
				for (float k0 = offset; k0 <= maximum - minimum; k0 += interval) {

					Point p0 = new Point(Dortavan.round(x0 + lambdaX * k0),
							Dortavan.round(y0 + lambdaY * k0));

					if (scaleDirection == TICK_POSITIVE
							|| scaleDirection == TICK_BOTH) {
						vector.addElement(new Segment(new Point(p0.x, p0.y),
								new Point(Dortavan.round(p0.x + adx * length),
										Dortavan.round(p0.y - ady * length)),
								minimum + k0));

					}
					if (scaleDirection == TICK_NEGATIVE
							|| scaleDirection == TICK_BOTH) {
						vector.addElement(new Segment(new Point(p0.x, p0.y),
								new Point(Dortavan.round(p0.x - adx * length),
										Dortavan.round(p0.y + ady * length)),
								minimum + k0));
					}
				}
				Segment[] sa = new Segment[vector.size()];
				vector.copyInto(sa);
				return sa;
			}
		}
		return null;
	}

	public void draw(final DortavanGraphics dg) {
		// Ticks come only from stored segments, so nothing but the axis line appears until
		// resetBounds has filled them.
		dg.setLinePen(lineColor, lineWidth, lineStyle, DCapStyle.D_CAP_NOT_LAST,
				jointStyle);

		if (isDrawAxis()) {
			dg.drawLine(getStartX(), getStartY(), getEndX(), getEndY());
		}

		Tick[] ticks = { mainTick, subTick };

		dg.setTextForeground(lineColor);
		for (int n = 0; n < ticks.length; n++) {
			if (ticks[n].segments != null) {
				for (int d = 0; d < ticks[n].segments.length; d++) {
					dg.drawLine(ticks[n].segments[d].p0,
							ticks[n].segments[d].p1);

					// 目盛の数値表示
					if (n == 0 && drawTickLabel) {
						// Labels are drawn only for main ticks, only when drawTickLabel is set,
						// and only when the tick's x is greater than 4.
						if ( ticks[n].segments[d].p0.x - 1 > 3 ) {
							String s = getTickLabel(ticks[n].segments[d].label);

							if (LABEL_POSITION_DOWN == tickLabelPosition) {
								// Up and down labels are moved left by two pixels per character
								// and placed 18 pixels below or above the tick point.
								int x = ticks[n].segments[d].p0.x - s.length() * 2;
								dg.drawString(new Point(x,
										ticks[n].segments[d].p0.y + 18), s);
							} else if (LABEL_POSITION_UP == tickLabelPosition) {
								int x = ticks[n].segments[d].p0.x - s.length() * 2;
								dg.drawString(new Point(x,
										ticks[n].segments[d].p0.y - 18), s);
							} else if (LABEL_POSITION_LEFT == tickLabelPosition) {
								// 左
								int px = ticks[n].segments[0].p0.x -3 - (s.length() * 2 * 4);
								// Left and right labels all take the x of the first segment, so
								// they line up in one column offset by 3 plus 8 pixels per
								// character; for example, "100" at x 20 on the left starts at 20 -
								// 3 - 24 = -7.
								dg.drawString(new Point(px,
										ticks[n].segments[d].p0.y + 5), s);
							} else if (LABEL_POSITION_RIGHT == tickLabelPosition) {
								// 右
								int px = ticks[n].segments[0].p0.x -3 + (s.length() * 2 * 4);
								dg.drawString(new Point(px,
										ticks[n].segments[d].p0.y + 5), s);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * 目盛数値フォーマット指定
	 */
	public void setTickLabelFormat(String style) {
		// An invalid pattern makes DecimalFormat.applyPattern throw IllegalArgumentException.
		dm.applyPattern(style);
	}

	/**
	 * 目盛数値フォーマット取得
	 */
	public String getTickLabelFormat() {
		return dm.toPattern();
	}

	private String getTickLabel(float n) {
		// With the default pattern "0" labels are whole numbers, so 33.33 prints as "33".
		return dm.format(n);
	}

	//////////////////////////////////////////////////////////////
	// INNER CLASS
	//////////////////////////////////////////////////////////////

	static class Tick {
		/**
		 * Offset and interval are in value units along the axis, while length is in pixels across
		 * it.
		 */
		float offset; // first tick offset
		float interval; // gap between ticks
		float length; // length of each tick
		Segment[] segments; // tick segments
	}

	static class Segment {
		/**
		 * p0 lies on the axis, and p1 is the outer end of the tick.
		 */
		Point p0, p1; // line segment. p1 is target.

		float label; // tick label value

		public Segment(Point p0, Point p1, float label) {
			this.p0 = p0;
			this.p1 = p1;
			this.label = label;
		}
	}

	//////////////////////////////////////////////////////////////
	// FOR SERIALIZATION
	//////////////////////////////////////////////////////////////

	private void readObject(ObjectInputStream i) throws IOException,
			ClassNotFoundException {
	}

}
