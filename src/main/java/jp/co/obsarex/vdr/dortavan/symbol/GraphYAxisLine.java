/*
 * Draws a graph axis with up to two independent tick scales, primary and secondary, each with its
 * own range, main and sub tick spacing, tick length, color and visibility, as horizontal strokes
 * at x = endX between startY and endY. Every start or end coordinate setter calls resetBounds,
 * which turns each scale's range and tick settings into pixel segments and records the pixel row
 * of value zero. Range and tick setters only store values, so resetBounds must run again before
 * those changes appear. updateBounds then fits the bounds around the axis and all computed
 * segments, and draw paints the axis line, the ticks and the main-tick labels through one shared
 * DecimalFormat. The generic tick, range and color accessors forward to the primary scale.
 */
package jp.co.obsarex.vdr.dortavan.symbol;

import dortavan.beans.DLineGraduation;
import dortavan.beans.Dortavan;
import dortavan.graphics.DColor;
import dortavan.graphics.DTransform;
import dortavan.graphics.DortavanGraphics;

import java.awt.Color;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * グラフのY軸を表す線です。
 */
public class GraphYAxisLine extends DLineGraduation {

	private static final long serialVersionUID = -5141261635457596251L;

	private boolean drawAxis = true;
	private boolean drawTick = true;
	/**
	 * When true, primary ticks extend to the right of endX (positive length) and secondary ticks
	 * to the left, and labels follow each side; false swaps both.
	 */
	private boolean tickDirection = true;
	/**
	 * When false, getTickLabel formats negative values as their absolute value, so labels lose the
	 * minus sign.
	 */
	private boolean sign = true;

	/**
	 * The Draw flag marks that the scale exists: checkPrimary tests it, and for the secondary
	 * scale it also decides whether ticks are computed and counted in the bounds. The Disp flag is
	 * visibility only, and draw needs both flags to be true.
	 */
	private boolean primaryDraw = false;
	private boolean primaryDisp = false;
	private boolean secondaryDraw = false;
	private boolean secondaryDisp = false;

	/**
	 * Tick value min maps near endY and max near startY; all tick segments start at x = endX, not
	 * startX.
	 */
	private int startX, startY;
	private int endX, endY;

	/**
	 * Ranges default to 0..100; getTickSegments produces no ticks unless max is strictly greater
	 * than min.
	 */
	private float primaryMax = 100;
	private float primaryMin = 0;
	private float secondaryMax = 100;
	private float secondaryMin = 0;

	/**
	 * Rebuilt from scratch on every updateBounds call and used only to measure the bounding
	 * rectangle.
	 */
	private Polygon polygon;

	/**
	 * The secondary Tick objects stay null until the secondary scale is enabled through
	 * setSecondary(true) or the boolean constructor.
	 */
	private transient Tick primaryMainTick;
	private transient Tick primarySubTick;
	private transient Tick secondaryMainTick;
	private transient Tick secondarySubTick;

	private Color primaryColor = DColor.parseInt(0x00a3);
	private Color secondaryColor = DColor.parseInt(0x00a3);

	/**
	 * The default pattern "0" prints labels as whole numbers.
	 */
	private DecimalFormat df = new DecimalFormat("0");
	/**
	 * NaN means the range does not include zero; getTickSegments overwrites both fields each time
	 * it gets past its max > min check.
	 */
	private double primaryZeroY = Double.NaN;
	private double secondaryZeroY = Double.NaN;

	/**
	 * デフォルトのGraphYAxisLineオブジェクトを生成します。
	 */
	public GraphYAxisLine() {
		setLineWidth(1);
		primaryMainTick = new Tick();
		primarySubTick = new Tick();
		// The primary scale starts present and visible; setSecondary(false) leaves the secondary
		// Tick objects null.
		setPrimary(true);
		setSecondary(false);
	}

	/**
	 * Secondary軸のGraphYAxisLineオブジェクトを生成します。
	 * @param hasSecondary Secondary軸を持つ場合true
	 */
	public GraphYAxisLine(boolean hasSecondary) {
		this();
		// setSecondary(true) already creates the secondary Tick objects, so the block below
		// replaces them with fresh ones that have zero interval and length.
		setSecondary(hasSecondary);
		if (hasSecondary) {
			secondaryMainTick = new Tick();
			secondarySubTick = new Tick();
		}
	}

	/**
	 * PrimaryまたはSecondaryのどちらかの目盛りの方向を返します。
	 * @return 方向を表す値
	 */
	public boolean isTickDirection() {
		return tickDirection;
	}

	/**
	 * PrimaryまたはSecondaryのどちらかの目盛り方向を設定します。
	 * @param tickDirection 目盛りの方向
	 */
	public void setTickDirection(boolean tickDirection) {
		this.tickDirection = tickDirection;
	}

	/**
	 * Primary軸の主目盛りの間隔を設定します。
	 * @param interval 目盛り間隔
	 */
	@Override
	public void setMainTickInterval(float interval) {
		// The inherited single-scale tick setters and getters all forward to the primary scale, so
		// code written against DLineGraduation never reaches the secondary ticks.
		setPrimaryMainTickInterval(interval);
	}

	/**
	 * Primary軸の主目盛りの間隔を調べます。
	 * @return 目盛り間隔
	 */
	public float getMainTickInterval() {
		return getPrimaryMainTickInterval();
	}

	/**
	 * Primary軸の主目盛りの線の長さを設定します。
	 * @param length 目盛りの長さ
	 */
	@Override
	public void setMainTickLength(float length) {
		setPrimaryMainTickLength(length);
	}

	/**
	 * Primary軸の主目盛りの線の長さを調べます。
	 * @return 目盛りの長さ
	 */
	public float getMainTickLength() {
		return getPrimaryMainTickLength();
	}

	/**
	 * Primary軸の副目盛りの間隔を設定します。
	 * @param interval 目盛り間隔
	 */
	@Override
	public void setSubTickInterval(float interval) {
		setPrimarySubTickInterval(interval);
	}

	/**
	 * Primary軸の副目盛りの間隔を調べます。
	 * @return 目盛り間隔
	 */
	public float getSubTickInterval() {
		return getPrimarySubTickInterval();
	}

	/**
	 * Primary軸の副目盛りの線の長さを設定します。
	 * @param length 目盛りの長さ
	 */
	@Override
	public void setSubTickLength(float length) {
		setPrimarySubTickLength(length);
	}

	/**
	 * Primary軸の副目盛りの線の長さを調べます。
	 * @return 目盛りの長さ
	 */
	public float getSubTickLength() {
		return getPrimarySubTickLength();
	}

	/**
	 * Primary軸の目盛りの最大値を設定します。
	 * @param max 最大値
	 */
	@Override
	public void setMaximum(float max) {
		// Like every range and tick setter here, this only stores the value; segments change at
		// the next resetBounds call.
		setPrimaryMaximum(max);
	}

	/**
	 * Primary軸の目盛りの最大値を取り出します。
	 * @return 最大値
	 */
	@Override
	public float getMaximum() {
		return getPrimaryMaximum();
	}

	/**
	 * Primary軸の目盛りの最小値を設定します。
	 * @param min 最小値
	 */
	@Override
	public void setMinimum(float min) {
		setPrimaryMinimum(min);
	}

	/**
	 * Primary軸の目盛りの最小値を取り出します。
	 * @return 最小値
	 */
	@Override
	public float getMinimum() {
		return getPrimaryMinimum();
	}
	
	/**
	 * 軸の色を設定します。
	 * @param color 軸の色
	 */
	public void setColor(Color color) {
		setPrimaryColor(color);
	}
	
	/**
	 * 軸の色を取得します。
	 * @return 軸の色
	 */
	public Color getColor() {
		return getPrimaryColor();
	}
	
	/**
	 * Primary軸の上記メソッドを持つことを表す値を設定します。
	 * @param hasPrimary Primary軸を持つ場合true
	 */
	public void setPrimary(boolean hasPrimary) {
		// Setting presence also resets visibility, so a later setPrimaryVisible(false) must come
		// after this call.
		primaryDraw = hasPrimary;
		primaryDisp = hasPrimary;
	}

	/**
	 * Primary軸の上記メソッドを持つ場合はtrue、持たない場合はfalseを返します。
	 * @return Primary表示を持つ場合はtrue
	 */
	public boolean hasPrimary() {
		return primaryDraw;
	}

	/**
	 * Primary軸を表示するかどうか指定します。
	 * @param visible 表示する場合true
	 */
	public void setPrimaryVisible(boolean visible) {
		// Throws UnsupportedOperationException when setPrimary(false) has removed the primary
		// scale.
		checkPrimary();
		primaryDisp = visible;
	}

	/**
	 * Primary軸を表示するかどうか取得します。
	 * @return 表示する場合true
	 */
	public boolean isPrimaryVisible() {
		return primaryDisp;
	}

	/**
	 * Primary軸の主目盛りの間隔を設定します。
	 * @param interval Primary軸主目盛り間隔
	 */
	public void setPrimaryMainTickInterval(float interval) {
		primaryMainTick.interval = interval;
	}

	/**
	 * Primary軸の主目盛りの間隔を取り出します。
	 * @return Primary軸主目盛り間隔
	 */
	public float getPrimaryMainTickInterval() {
		return primaryMainTick.interval;
	}

	/**
	 * Primary軸の主目盛りの線の長さを設定します。
	 * @param length 主目盛りの線の長さ
	 */
	public void setPrimaryMainTickLength(float length) {
		primaryMainTick.length = length;
	}

	/**
	 * Primary軸の主目盛りの線の長さを取得します。
	 * @return 主目盛りの線の長さ
	 */
	public float getPrimaryMainTickLength() {
		return primaryMainTick.length;
	}

	/**
	 * Primary軸の副目盛りの間隔を設定します。
	 * @param interval 副目盛りの間隔
	 */
	public void setPrimarySubTickInterval(float interval) {
		primarySubTick.interval = interval;
	}

	/**
	 * Primary軸の副目盛りの間隔を取得します。
	 * @return 副目盛りの間隔
	 */
	public float getPrimarySubTickInterval() {
		return primarySubTick.interval;
	}

	/**
	 * Primary軸の副目盛りの線の長さを設定します。
	 * @param length 副目盛りの線の長さ
	 */
	public void setPrimarySubTickLength(float length) {
		primarySubTick.length = length;
	}

	/**
	 * Primary軸の副目盛りの線の長さを取得します。
	 * @return 副目盛りの線の長さ
	 */
	public float getPrimarySubTickLength() {
		return primarySubTick.length;
	}

	/**
	 * Primary軸の目盛りの最大値を設定します。
	 * @param primaryMax Primary軸最大値
	 */
	public void setPrimaryMaximum(float primaryMax) {
		this.primaryMax = primaryMax;
	}

	/**
	 * Primary軸の目盛りの最大値を取得します。
	 * @return Primary軸最大値
	 */
	public float getPrimaryMaximum() {
		return primaryMax;
	}

	/**
	 * Primary軸の目盛りの最小値を設定します。
	 * @param primaryMin Primary軸最小値
	 */
	public void setPrimaryMinimum(float primaryMin) {
		this.primaryMin = primaryMin;
	}

	/**
	 * Primary軸の目盛りの最小値を取得します。
	 * @return Primary軸最小値
	 */
	public float getPrimaryMinimum() {
		return primaryMin;
	}

	/**
	 * Primary軸の色を設定します。
	 * @param primaryColor Primary軸の色
	 */
	public void setPrimaryColor(Color primaryColor) {
		this.primaryColor = primaryColor;
	}

	/**
	 * Primary軸の色を取得します。
	 * @return Primary軸の色
	 */
	public Color getPrimaryColor() {
		return this.primaryColor;
	}

	/**
	 * Primary軸のゼロに対応する枠内のY座標を指定します。
	 * @param zeroY ゼロに対応するY座標
	 * @return 設定後のゼロに対応するY座標
	 */
	public double setPrimaryZeroY(double zeroY) {
		// The stored value holds only until resetBounds runs, because getTickSegments writes its
		// own computed zero row here.
		this.primaryZeroY = zeroY;
		return this.primaryZeroY;
	}

	/**
	 * Primary軸のゼロに対応する枠内のY座標を取得します。
	 * @return ゼロに対応するY座標
	 */
	public double getPrimaryZeroY() {
		return this.primaryZeroY;
	}



	/**
	 * Secondary軸の上記メソッドを持つことを表す値を設定します。
	 * @param hasSecondary Secondary軸を持つ場合、true
	 */
	public void setSecondary(boolean hasSecondary) {
		secondaryDraw = hasSecondary;
		secondaryDisp = hasSecondary;
		// Tick objects are created only once; disabling the scale later keeps them and their
		// settings for a later re-enable.
		if (hasSecondary && secondaryMainTick == null) {
			secondaryMainTick = new Tick();
			secondarySubTick = new Tick();
		}
	}

	/**
	 * Secondary軸の上記メソッドを持つ場合はtrue、持たない場合はfalseを返します。
	 * @return Secondary軸を持つ場合true
	 */
	public boolean hasSecondary() {
		return secondaryDraw;
	}

	/**
	 * Secondary軸を表示するかどうか指定します。
	 * @param visible 表示する場合true
	 */
	public void setSecondaryVisible(boolean visible) {
		// checkSecondary has an empty body, so this and the other secondary accessors never throw
		// from that check.
		checkSecondary();
		secondaryDisp = visible;
	}

	/**
	 * Secondary軸を表示するかどうか取得します。
	 * @return 表示する場合true
	 */
	public boolean isSecondaryVisible() {
		return secondaryDisp;
	}

	/**
	 * Secondary軸の主目盛りの間隔を設定します。
	 * @param interval Secondary軸主目盛り間隔
	 */
	public void setSecondaryMainTickInterval(float interval) {
		// Dereferences secondaryMainTick, so it throws NullPointerException if the secondary scale
		// was never enabled.
		checkSecondary();
		secondaryMainTick.interval = interval;
	}

	/**
	 * Secondary軸の主目盛りの間隔を取り出します。
	 * @return Secondary軸主目盛り間隔
	 */
	public float getSecondaryMainTickInterval() {
		checkSecondary();
		return secondaryMainTick.interval;
	}

	/**
	 * Secondary軸の主目盛りの線の長さを設定します。
	 * @param length 主目盛りの線の長さ
	 */
	public void setSecondaryMainTickLength(float length) {
		checkSecondary();
		secondaryMainTick.length = length;
	}

	/**
	 * Secondary軸の主目盛りの線の長さを取得します。
	 * @return 主目盛りの線の長さ
	 */
	public float getSeconaryMainTickLength() {
		checkSecondary();
		return secondaryMainTick.length;
	}

	/**
	 * Secondary軸の副目盛りの間隔を設定します。
	 * @param interval Secondary軸副目盛り間隔
	 */
	public void setSecondarySubTickInterval(float interval) {
		checkSecondary();
		secondarySubTick.interval = interval;
	}

	/**
	 * Secondary軸の副目盛りの間隔を取得します。
	 * @return Secondary軸副目盛り間隔
	 */
	public float getSecondarySubTickInterval() {
		checkSecondary();
		return secondarySubTick.interval;
	}

	/**
	 * Secondary軸の副目盛りの線の長さを設定します。
	 * @param length 副目盛りの線の長さ
	 */
	public void setSecondarySubTickLength(float length) {
		checkSecondary();
		secondarySubTick.length = length;
	}

	/**
	 * Secondary軸の副目盛りの線の長さを取得します。
	 * @return 副目盛りの線の長さ
	 */
	public float getSecondarySubTickLength() {
		checkSecondary();
		return secondarySubTick.length;
	}

	/**
	 * Secondary軸の目盛りの最大値を設定します。
	 * @param secondaryMax Secondary軸最大値
	 */
	public void setSecondaryMaximum(float secondaryMax) {
		checkSecondary();
		this.secondaryMax = secondaryMax;
	}

	/**
	 * Secondary軸の目盛りの最大値を取得します。
	 * @return Secondary軸最大値
	 */
	public float getSecondaryMaximum() {
		checkSecondary();
		return secondaryMax;
	}

	/**
	 * Secondary軸の目盛りの最小値を設定します。
	 * @param secondaryMin Secondary軸最小値
	 */
	public void setSecondaryMinimum(float secondaryMin) {
		checkSecondary();
		this.secondaryMin = secondaryMin;
	}

	/**
	 * Secondary軸の目盛りの最小値を取得します。
	 * @return Secondary軸最小値
	 */
	public float getSecondaryMinimum() {
		checkSecondary();
		return secondaryMin;
	}

	/**
	 * Secondary軸の色を設定します。
	 * @param secondaryColor Secondary軸の色
	 */
	public void setSecondaryColor(Color secondaryColor) {
		checkSecondary();
		this.secondaryColor = secondaryColor;
	}

	/**
	 * Secondary軸の色を取得します。
	 * @return Secondary軸の色
	 */
	public Color getSecondaryColor() {
		checkSecondary();
		return this.secondaryColor;
	}

	/**
	 * Secondary軸のゼロに対応する枠内のY座標を指定します。
	 * @param zeroY ゼロに対応するY座標
	 */
	public void setSecondaryZeroY(double zeroY) {
		// Overwritten by the next resetBounds when the secondary scale is drawn, as with the
		// primary value.
		this.secondaryZeroY = zeroY;
	}

	/**
	 * Secondary軸のゼロに対応する枠内のY座標を取得します。
	 * @return ゼロに対応するY座標
	 */
	public double getSecondaryZeroY() {
		return this.secondaryZeroY;
	}
	
	
	/**
	 * 軸の表示非表示を設定します。
	 * @param drawAxis 軸を表示する場合true
	 */
	@Override
	public void setDrawAxis(boolean drawAxis) {
		// Affects only the axis line in draw; ticks and labels are still painted when this is
		// false.
		this.drawAxis = drawAxis;
	}

	/**
	 * 軸を表示するか取得します。
	 * @return 軸を表示する場合true
	 */
	@Override
	public boolean isDrawAxis() {
		return drawAxis;
	}

	/**
	 * 目盛を表示するか設定します。
	 * @param drawTick 目盛を表示する場合true
	 */
	public void setDrawTick(boolean drawTick) {
		// When false, draw returns right after the axis line, hiding both scales' ticks and
		// labels.
		this.drawTick = drawTick;
	}

	/**
	 * 目盛りを表示するか取得します。
	 * @return 目盛りを表示する場合true
	 */
	public boolean isDrawTick() {
		return drawTick;
	}

	/**
	 * 軸の始点Xを設定します。
	 * @param startX 軸の始点X
	 */
	@Override
	public void setStartX(int startX) {
		// Each of the four coordinate setters recomputes tick segments at once; the bounds
		// rectangle changes only at the next updateBounds.
		this.startX = startX;
		resetBounds();
	}

	/**
	 * 軸の始点Xを取得します。
	 * @return 軸の始点X
	 */
	@Override
	public int getStartX() {
		return startX;
	}

	/**
	 * 軸の始点Yを設定します。
	 * @param startY 軸の始点Y
	 */
	@Override
	public void setStartY(int startY) {
		this.startY = startY;
		resetBounds();
	}

	/**
	 * 軸の始点Yを取得します。
	 * @return 軸の始点Y
	 */
	@Override
	public int getStartY() {
		return startY;
	}

	/**
	 * 軸の終点Xを設定します。
	 * @param endX 軸の終点X
	 */
	@Override
	public void setEndX(int endX) {
		this.endX = endX;
		resetBounds();
	}

	/**
	 * 軸の終点Xを取得します。
	 * @return 軸の終点X
	 */
	@Override
	public int getEndX() {
		return endX;
	}

	/**
	 * 軸の終点Yを設定します。
	 * @param endY 軸の終点Y
	 */
	@Override
	public void setEndY(int endY) {
		this.endY = endY;
		resetBounds();
	}
	
	/**
	 * 軸の終点Yを取得します。
	 * @return 軸の終点Y
	 */
	@Override
	public int getEndY() {
		return endY;
	}

	/**
	 * 目盛りラベルの書式を設定します。
	 * @param pattern 目盛りラベルの書式文字列
	 */
	public void setTickLabelFormat(String pattern) {
		// DecimalFormat.applyPattern throws IllegalArgumentException for a malformed pattern; the
		// new pattern applies to every label from the next draw on.
		df.applyPattern(pattern);
	}
	
	/**
	 * 目盛ラベル文字列の書式を取得します。
	 * @return 目盛りラベルの書式文字列
	 */
	public String getTickLabelFormat() {
		return df.toPattern();
	}
	
	/**
	 * 軸のサインの表示の有無を設定します。
	 * @param sign サインを表示する場合true
	 */
	public void setSign(boolean sign) {
		this.sign = sign;
	}
	
	/**
	 * 軸のサインの表示の有無を取得します。
	 * @return サインを表示する場合true
	 */
	public boolean isSign() {
		return this.sign;
	}

	/**
	 * Primary軸に対するY座標(ピクセル)を返します。
	 * @param value 数値
	 * @return 座標
	 */
	public int getPrimaryCoordinate(double value){
		// For example, with startY 0, endY 200 and range 0..100, value 25 gives 200 - 2 * 25 =
		// 150.
		return getCoordinate(value, primaryMax,primaryMin);
	}

	/**
	 * Secondary軸に対するY座標(ピクセル)を返します。
	 * @param value 数値
	 * @return 座標
	 */
	public int getSecondaryCoordinate(double value){
		return getCoordinate(value, secondaryMax,secondaryMin);
	}

	/**
	 * 表示範囲が変更されてたときに再計算します。
	 */
	@Override
	public void resetBounds() {
		// Primary segments are always recomputed, even when the primary scale is absent or hidden.
		Tick[] primaryTicks = {primaryMainTick, primarySubTick};
		for (int i = 0; i < primaryTicks.length; i++) {
			primaryTicks[i].segments = getTickSegments(primaryTicks[i].interval, primaryTicks[i].length, primaryMax, primaryMin, false);
		}

		// Secondary tick objects are created when the secondary axis is enabled.
		if(secondaryDraw) {
			Tick[] left2Ticks = {secondaryMainTick, secondarySubTick};
			for (int i = 0; i < left2Ticks.length; i++) {
				// Passing true makes getTickSegments flip the tick direction and write
				// secondaryZeroY instead of primaryZeroY.
				left2Ticks[i].segments = getTickSegments(left2Ticks[i].interval, left2Ticks[i].length, secondaryMax, secondaryMin, true);
			}
		}
	}

	/**
	 * Measures the axis line plus every tick endpoint, stores that box in the original bounds,
	 * then lets the superclass apply the transform.
	 */
	@Override
	public void updateBounds(DTransform transform) {

		polygon = new Polygon();
		polygon.addPoint(startX, startY);
		polygon.addPoint(endX, endY);

		Tick[] primaryTicks = {primaryMainTick, primarySubTick};
		for (int i = 0; i < primaryTicks.length; i++) {
			// A null segment array means getTickSegments found the range or tick settings
			// unusable, so that tick set adds no points.
			if (primaryTicks[i].segments == null) continue;
			for (int j = 0; j < primaryTicks[i].segments.length; j++) {
				polygon.addPoint(primaryTicks[i].segments[j].p0.x, primaryTicks[i].segments[j].p0.y);
				polygon.addPoint(primaryTicks[i].segments[j].p1.x, primaryTicks[i].segments[j].p1.y);
			}
		}

		// Secondary ticks count whenever the scale exists, even when setSecondaryVisible(false)
		// hides them.
		if(secondaryDraw) {
			Tick[] secondaryTicks = {secondaryMainTick, secondarySubTick};
			for (int i = 0; i < secondaryTicks.length; i++) {
				if (secondaryTicks[i].segments == null) continue;
				for (int j = 0; j < secondaryTicks[i].segments.length; j++) {
					polygon.addPoint(secondaryTicks[i].segments[j].p0.x, secondaryTicks[i].segments[j].p0.y);
					polygon.addPoint(secondaryTicks[i].segments[j].p1.x, secondaryTicks[i].segments[j].p1.y);
				}
			}
		}

		Rectangle rect = polygon.getBounds();
		// Widens the box by half the line width on each side so the stroke's outer edge is inside
		// the bounds.
		getOriginalBounds().setBounds(rect.x - lineWidth / 2, rect.y - lineWidth / 2, rect.width + lineWidth, rect.height + lineWidth);


		// Must come after setOriginalBounds, since the superclass works from the box stored just
		// above.
		super.updateBounds(transform);
	}

	public void draw(DortavanGraphics g) {
		// One pen serves the axis line and both tick sets; only the label text color differs per
		// scale.
		g.setLinePen(lineColor, lineWidth, lineStyle, lineCapStyle, jointStyle);
		if(drawAxis) {
			g.drawLine(startX, startY, endX, endY);
		}
		if (!drawTick) return;

		if (primaryDraw && primaryDisp){
			drawTickAndLabel(g, new Tick[] {primaryMainTick, primarySubTick}, primaryColor, isTickDirection());
		}

		if (secondaryDraw && secondaryDisp) {
			// The secondary labels go on the side opposite the primary ones, matching the flipped
			// tick length from getTickSegments.
			drawTickAndLabel(g, new Tick[] {secondaryMainTick, secondarySubTick}, secondaryColor, !isTickDirection());
		}

	}

	/**
	 * Index 0 of ticks is the main set and is the only one labelled; labelRight picks the label
	 * side.
	 */
	protected void drawTickAndLabel(DortavanGraphics g, GraphYAxisLine.Tick[] ticks, Color color, boolean labelRight) {
		g.setTextForeground(color);
		for (int t = 0; t < ticks.length; t++) {
			if (ticks[t].segments == null) continue;
			Segment[] segments = ticks[t].segments;
			int len = segments.length;
			for (int i = 0; i < len; i++) {
				// skip ticks lying on the first few pixels below the axis start
				if (segments[i].p0.y < startY || segments[i].p0.y > startY + 3) {
					g.drawLine(segments[i].p0, segments[i].p1);
					// Sub ticks, at index 1, are drawn without labels.
					if (t == 0) {
						String label = getTickLabel(segments[i].labelValue);
						// Right labels start 2 px past the tick end. Left labels are right-aligned
						// 3 px left of the axis x using an estimate of 8 px per character; "-25"
						// at axis x 40 starts at 40 - 3 - 24 = 13.
						int labelX = labelRight ? segments[i].p1.x + 2 : segments[0].p0.x - 3 - label.length() * 8;

						// Labels within 8 px of either end are dropped, and the baseline sits 5 px
						// below the tick row.
						if (segments[i].p0.y > startY + 8 && segments[i].p0.y < endY - 8) g.drawString(new Point(labelX, segments[i].p0.y + 5), label);
					}
				}
			}
		}
	}

	/**
	 * Returns null when nothing can be drawn; the zero row is recorded before the tick checks, so
	 * it is updated even when no segments result.
	 */
	protected Segment[] getTickSegments(float interval, float tickLength, float max, float min, boolean isSecondaly) {
		// The span is reduced by the line width, at least 1; startY 0, endY 200 and width 1 give
		// 199, and range 0..100 then gives a factor of 1.99 px per unit.
		float dif = endY - startY - (lineWidth < 1 ? 1 : lineWidth);
		float factor = 0;

		// This early return skips the zero-row update, so the old zero row stays when max is not
		// above min.
		if (!(max > min)) return null;
		factor = dif / (max - min);	// 倍率の計算
		double zeroY = Double.NaN;

		// Zero gets a row only when the range includes it; startY 0, endY 200 and range -50..150
		// give 200 - 200 * 50/200 = 150.
		if (min < 0 && max >= 0) {
			float zeroTick = -min;
			zeroY = (endY -  (endY -  startY) * ((zeroTick) / (max - min)));
		}

		if (isSecondaly) {
			secondaryZeroY = zeroY;
		} else {
			primaryZeroY = zeroY;
		}

		if (tickLength <= 0) return null;
		if (interval <= 0) return null;
		// With a zero row, getSegmentList loops until it passes a pixel bound, which needs a
		// positive factor to ever end.
		if (!(factor > 0) && !Double.isNaN(zeroY)) return null;

		List list = null;
		// Secondary ticks use the opposite length sign from primary ticks, so the two scales point
		// to opposite sides of endX.
		if (isSecondaly)
			list = getSegmentList(max, min, secondaryZeroY, factor, isTickDirection() ? -tickLength : tickLength, interval);
		else
			list = getSegmentList(max, min, primaryZeroY, factor, isTickDirection() ? tickLength : -tickLength, interval);
		// The raw list holds only Segment objects, so the cast of the copied array holds.
		return (Segment[])list.toArray(new Segment[list.size()]);
	}

	/**
	 * @param max 最大値
	 * @param min 最小値
	 * @param zeroY ゼロに対応するY座標
	 * @param factor 倍率
	 * @param tickLength 目盛りの長さ
	 * @param interval ticks間隔
	 * @return 目盛の間隔データリスト
	 */
	protected List getSegmentList(float max, float min, double zeroY, float factor, float tickLength, float interval) {

		ArrayList list = new ArrayList();
		// With a zero row, ticks are stepped outward from zero in both directions, so zero always
		// lands on a tick even when min is not a multiple of interval.
		if (!Double.isNaN(zeroY)) {
			int yp = 0;
			// Steps below zero toward endY, labelling -interval, -2*interval, ..., and stops at
			// the first row past endY.
			for (int i = 1; ; i++) {
				yp = Dortavan.round(zeroY + factor * interval * i);
				if (yp > endY) break;
				Point p0 = new Point(endX, yp);
				list.add(new Segment(
						new Point(p0.x, p0.y),
						new Point(Dortavan.round(p0.x + tickLength), p0.y),
						-interval * i));
			}
			// Starts at i = 0, so the zero tick itself is added here, then steps up until a row is
			// above startY.
			for (int i = 0; ; i++) {
				yp = Dortavan.round(zeroY - factor * interval * i);
				if (yp < startY) break;
				Point p0 = new Point(endX, yp);
				list.add(new Segment(
						new Point(p0.x, p0.y),
						new Point(Dortavan.round(p0.x + tickLength), p0.y),
						interval * i));
			}
		} else {
			int n = 0;
			// Without zero in range, ticks start at min on row endY and step up; range 0..100,
			// interval 25 and factor 1.99 give rows near 200, 150, 100, 51 and 1 with values 0 to
			// 100.
			for (float yp = 0; yp <= max - min; yp += interval) {
				Point p0 = new Point(endX, Dortavan.round(endY - factor * yp));
				float value = min + interval * n++;
				list.add(new Segment(
						new Point(p0.x, p0.y),
						new Point(Dortavan.round(p0.x + tickLength), p0.y),
						value));
			}
		}
		return list;
	}

	/**
	 * Gates primary operations on presence, not on visibility.
	 */
	private void checkPrimary() {
		if (!primaryDraw) throw new UnsupportedOperationException("Not have primary.");
	}

	/**
	 * Has no body, so secondary accessors rely only on the Tick objects already existing.
	 */
	private void checkSecondary() {
	}

	// The serialized field data is not read.
	private void readObject (ObjectInputStream s) throws IOException, ClassNotFoundException { }

	/**
	 * One tick stroke: p0 lies on x = endX, p1 is offset by the signed tick length on the same
	 * row, and labelValue is the scale value shown for main ticks.
	 */
	static class Segment {

		public Segment(Point p0, Point p1, float labelValue) {
			this.p0 = p0;
			this.p1 = p1;
			this.labelValue = labelValue;
		}

		Point p0;
		Point p1;
		float labelValue;
	}

	/**
	 * Settings and computed strokes for one tick set; segments is null until resetBounds succeeds
	 * and after it rejects the settings.
	 */
	static class Tick {
		public Tick() {
		}

		float interval;
		float length;
		Segment[] segments;
	}

	/**
	 * With the default pattern and sign false, -12.5 becomes 12.5, which DecimalFormat's half-even
	 * rounding prints as "12".
	 */
	public String getTickLabel(float value) {
		float wkValue = value;
		if (!this.sign && (value < 0)) wkValue = Math.abs(value);
		return df.format(wkValue);
	}

	/**
	 * Unlike the tick factor, this uses the full endY - startY span; range 0..100 over 0..200 maps
	 * value 50 to 200 - 2 * 50 = 100.
	 */
	private int getCoordinate(double value, float max, float min) {
		float dif = endY - startY;
		float factor = dif / (max - min);
		return Dortavan.round(endY - factor * (value - min));
	}
}
