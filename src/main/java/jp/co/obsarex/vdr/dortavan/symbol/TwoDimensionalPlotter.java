/*
 * Builds an axis symbol: a prototype figure holding a title, a TwoDimensionalPlotterAxisLine,
 * three value buttons (minimum, middle, maximum) and a unit label, then lays them out as an X or Y
 * axis. The value setters only store numbers in the buttons. setAxisMode copies those numbers into
 * the line's range and positions the children, so values should be set before it. setResolution
 * then derives tick intervals from that range and rebuilds the tick segments. setDrawTickLabel
 * chooses between numbers drawn on the line and the value buttons, and uses the layout type that
 * setAxisMode recorded.
 */
package jp.co.obsarex.vdr.dortavan.symbol;

import dortavan.beans.DComponent;
import dortavan.beans.DFigure;
import dortavan.beans.DRealButton;
import dortavan.beans.DShareLink;
import dortavan.beans.DStringButton;
import dortavan.graphics.DAlignment;
import dortavan.graphics.DBorderStyle;
import dortavan.graphics.DColor;
import dortavan.graphics.DFillStyle;
import dortavan.graphics.DFont;
import dortavan.graphics.DLineStyle;
import dortavan.graphics.DOrientation;

import jp.co.obsarex.vdr.dortavan.AbstractVDRSymbol;

import org.apache.log4j.Logger;

/**
 * sample class Axis Line With main,sub Tick Grid Draw And Digital Value Text.
 */
public class TwoDimensionalPlotter extends AbstractVDRSymbol {

	private static final long serialVersionUID = -8769295987631781071L;

	private static final Logger LOGGER = Logger.getLogger(TwoDimensionalPlotter.class);

	/**
	 * Mode codes accepted by setAxisModeUnderLeft and setAxisModeCentral; any other value is only
	 * logged and changes no layout.
	 */
	public static final int AXIS_MODE_X = 0;
	public static final int AXIS_MODE_Y = 1;

	/** 最小値表示  **/
	private final DRealButton minUnit = createRealButton();
	/** 途中の値表示 **/
	private final DRealButton axisUnit = createRealButton();
	/** 最大値表示 **/
	private final DRealButton maxUnit = createRealButton();
	/** 単位表示 **/
	private final DStringButton unitLabel = createStringButton();

	/**
	 * Assigned in the constructor rather than at declaration, because constructPrototype puts it
	 * in the figure's kid list and must see it already created.
	 */
	private final TwoDimensionalPlotterAxisLine line;

	private final DStringButton title = createStringButton();

	/** 表示形態 */
	private String axisType;

	private int axisMode;
	/**
	 * コンストラクターです。
	 */
	public TwoDimensionalPlotter() {
		// Field initializers have already built the buttons, so creating the line first lets
		// constructPrototype place all six children together.
		line = createDLineGraduation();
		constructPrototype();
	}

	/**
	 * モード指定
	 *
	 * <pre>
	 * Under left x mode & y mode.   (AXIS_MODE_X , AXIS_MODE_Y)
	 * Central       x mode & y mode.
	 * </pre>
	 */
	public void setAxisMode(final String applicationAxisType,final int mode) {
		// Only the exact strings "Under left" and "Central" are recognised; any other text or null
		// only logs a warning and leaves axisType and the layout unchanged.
		if("Under left".equals(applicationAxisType)) {
			axisType = applicationAxisType;
			axisMode = mode;
			setAxisModeUnderLeft(mode);
		} else if("Central".equals(applicationAxisType)) {
			axisType = applicationAxisType;
			setAxisModeCentral(mode);
		} else {
			LOGGER.warn("Unknown axis type --> " + applicationAxisType);
		}
	}

	/**
	 * Under Left Mode を設定します。
	 *
	 * @param mode AXIS_MODE_X or AXIS_MODE_Y
	 */
	private void setAxisModeUnderLeft(final int mode) {
		// In this layout the middle-value button sits at the origin and supplies the line minimum,
		// while minUnit is hidden. The range is read from the buttons at this call, so later value
		// changes reach the line only through another setAxisMode call.
		if(AXIS_MODE_X == mode) {
			// 系列名
			title.setX(240);
			title.setY(-40);
			// 目盛の最大値
			maxUnit.setX(210);
			maxUnit.setY(5);
			// 単位
			unitLabel.setX(240);
			unitLabel.setY(-30);

			// 目盛の開始点
			line.setStartX(20);
			// The X axis runs horizontally from x 20 to x 250 at y 0, with tick numbers below it.
			line.setStartY(0);
			// 目盛の終端点
			line.setEndX(250);
			line.setEndY(0);
			// 目盛の最大値
			line.setMaximum(maxUnit.getFloatValue());
			// 目盛の最小値
			line.setMinimum(axisUnit.getFloatValue());
			// 目盛数値の表示位置
			line.setTickLabelPosition(TwoDimensionalPlotterAxisLine.LABEL_POSITION_DOWN);

			// 中間値
			axisUnit.setX(-25);
			axisUnit.setY(5);
			// 最小値
			axisUnit.setVisible(true);
			minUnit.setVisible(false);
		} else if(AXIS_MODE_Y == mode) {
			// 系列名
			title.setX(0);
			title.setY(5);
			// 目盛の最大値
			maxUnit.setX(-40);
			maxUnit.setY(25);
			// 単位
			unitLabel.setX(0);
			unitLabel.setY(15);
			// 目盛の開始点
			line.setStartX(20);
			// The Y axis starts at y 200 and ends at y 40, so values grow upward from the origin
			// end; tick numbers go on its left.
			line.setStartY(200);
			// 目盛の終端点
			line.setEndX(20);
			line.setEndY(40);
			// 目盛の最大値
			line.setMaximum(maxUnit.getFloatValue());
			// 目盛の最小値
			line.setMinimum(axisUnit.getFloatValue());
			// 目盛数値の表示位置
			line.setTickLabelPosition(TwoDimensionalPlotterAxisLine.LABEL_POSITION_LEFT);

			// 中間値
			axisUnit.setX(-40);
			axisUnit.setY(190);
			// 最小値
			axisUnit.setVisible(true);
			minUnit.setVisible(false);
		} else {
			LOGGER.warn("Unkown Axis draw mode -->" + mode);
		}
	}

	/**
	 * Central Mode を設定します。
	 *
	 * @param mode AXIS_MODE_X or AXIS_MODE_Y
	 */
	private void setAxisModeCentral(final int mode) {
		// Central layout takes the line minimum from minUnit and shows that button at the origin;
		// the middle-value button is moved toward the axis middle but hidden.
		if(AXIS_MODE_X == mode) {
			// 系列名
			title.setX(240);
			title.setY(-40);
			// 目盛の最大値
			maxUnit.setX(210);
			maxUnit.setY(5);
			// 単位
			unitLabel.setX(240);
			unitLabel.setY(-30);

			// 目盛の開始点
			line.setStartX(20);
			line.setStartY(0);
			// 目盛の終端点
			line.setEndX(250);
			line.setEndY(0);
			// 目盛の最大値
			line.setMaximum(maxUnit.getFloatValue());
			// 目盛の最小値
			line.setMinimum(minUnit.getFloatValue());
			// 目盛数値の表示位置
			line.setTickLabelPosition(TwoDimensionalPlotterAxisLine.LABEL_POSITION_DOWN);

			// 中間値
			axisUnit.setX(110);
			axisUnit.setY(5);
			// 最小値
			axisUnit.setVisible(false);
			minUnit.setX(-25);
			minUnit.setY(5);
			minUnit.setVisible(true);
		} else if(AXIS_MODE_Y == mode) {
			// 系列名
			title.setX(0);
			title.setY(5);
			// 目盛の最大値
			maxUnit.setX(-40);
			maxUnit.setY(25);
			// 単位
			unitLabel.setX(0);
			unitLabel.setY(15);
			// 目盛の開始点
			line.setStartX(20);
			line.setStartY(200);
			// 目盛の終端点
			line.setEndX(20);
			line.setEndY(40);
			// 目盛の最大値
			line.setMaximum(maxUnit.getFloatValue());
			// 目盛の最小値
			line.setMinimum(minUnit.getFloatValue());
			// 目盛数値の表示位置
			line.setTickLabelPosition(TwoDimensionalPlotterAxisLine.LABEL_POSITION_LEFT);

			// 中間値
			axisUnit.setX(-30);
			axisUnit.setY(100);
			// 最小値
			axisUnit.setVisible(false);
			minUnit.setX(-40);
			minUnit.setY(185);
			minUnit.setVisible(true);
		} else {
			LOGGER.warn("Unkown Axis draw mode -->" + mode);
		}
	}

	/**
	 * 目盛数値表示の有無を指定します。
	 * @param drawTickLabel 目盛数値表示の有無
	 */
	public void setDrawTickLabel(final boolean drawTickLabel) {
		// When the line draws its own tick numbers, all three value buttons are hidden so each
		// number appears only once. Otherwise the buttons shown follow the recorded layout type.
		// If no layout was ever set and labels are off, visibility stays as it was.
		line.setDrawTickLabel(drawTickLabel);
		if(!drawTickLabel) {
			if("Under left".equals(axisType)) {
				minUnit.setVisible(false);
				axisUnit.setVisible(true);
				maxUnit.setVisible(true);
			} else if("Central".equals(axisType)) {
				minUnit.setVisible(true);
				axisUnit.setVisible(false);
				maxUnit.setVisible(true);
			}
		} else {
			maxUnit.setVisible(false);
			minUnit.setVisible(false);
			axisUnit.setVisible(false);
		}

	}

	/**
	 * 解像度
	 *
	 * <pre>
	 * COARSE:  3分割
	 * MEDIUM： 5分割
	 * FINE：   9分割
	 * </pre>
	 */
	public void setResolution(final String resolution) {
		// An unrecognised name keeps divide at 1, giving one main interval over the whole range. A
		// null name throws NullPointerException at the first equals.
		int divide = 1;
		if (resolution.equals("COARSE")) {
			divide = 3;
		} else if(resolution.equals("MEDIUM") ) {
			divide =5;
		} else if(resolution.equals("FINE") ) {
			divide = 9;
		}
		// Reads the line's current range, so setAxisMode must have run first. Example: minimum 0,
		// maximum 100 and MEDIUM give an interval of 20 and a sub interval of 10, which puts main
		// ticks at 0, 20, 40, 60, 80 and 100.
		float min = line.getMinimum();
		float interval = getGraphInterval(min, line.getMaximum()-min, divide);

		line.setMainTickInterval(interval);
		line.setSubTickInterval(interval * 0.5f);

		// Main ticks are twice as long as sub ticks. resetBounds then rebuilds the segments from
		// these settings; without it, draw would still use the old ticks.
		line.setMainTickLength(6);
		line.setSubTickLength(3);
		line.resetBounds();
	}

	/**
	 * 目盛間隔
	 *
	 * @param min 最小値
	 * @param range 範囲
	 * @param divide 分割数
	 * @return 間隔(range / divide)
	 */
	private float getGraphInterval(final float min ,final double range, final int divide){
		// min only feeds the debug log; the result is range / divide, so range 100 with divide 3
		// gives about 33.33. setResolution always passes a divide of at least 1.
		float j = (float) (range / divide);

		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug(	"$$$$$$$$$$$$$$$ getGraphInterval (min, range, divide, result ) = ("+
				 min + "," + range +"," + divide + "," +j +")");
		}

		return j;
	}

	public void resetBounds() {
		// Recomputes tick segments from the line's current endpoints and range while keeping the
		// existing intervals and lengths.
		line.resetBounds();
	}

	/**
	 * 目盛数値の表記フォーマットを指定します。
	 * @param style 表記フォーマット
	 */
	public void setFormat(String style) {
		// A single trailing dot is removed, so "0.0." becomes "0.0" and "0." becomes "0". A null
		// style throws NullPointerException here.
		if(style.endsWith("."))
			style = style.substring(0 , style.length()-1);
		line.setTickLabelFormat(style);
	}

	@Override
	protected void constructPrototype(){
		// prototype comes from the superclass. It receives one figure, f0, whose kids are the
		// title, the line, the minimum, middle and maximum buttons, and the unit label, in that
		// order.
		prototype.setSystemId(1);

		final DFigure f0 = new DFigure();
		f0.setSystemId(2);
		f0.setUserID(-1);
		f0.setCommentX(0);
		f0.setCommentY(0);
		f0.setIsOperational(false);
		f0.setTopTag(false);
		f0.setLineColor(DColor.parseInt(-1));
		f0.setLineWidth(-1);
		f0.setLineStyle(DLineStyle.parseInt(-1));

		// Default range is 0 to 100, with both the middle value and the minimum at 0; setAxisMode
		// later copies these values into the line.
		maxUnit.setFloatValue(100);
		axisUnit.setFloatValue(0);
		minUnit.setFloatValue(0);
		f0.setKids(new DComponent[]{title,line,minUnit,axisUnit,maxUnit, unitLabel});

		f0.setFillColor(DColor.parseInt(-1));
		f0.setFillBackground(DColor.parseInt(-1));
		f0.setFillStyle(DFillStyle.parseInt(0));

		prototype.setKids(new DComponent[]{f0});

		// The share link binds f0 to the prototype through its setBody(DComponent) context.
		final DShareLink sl0 = new DShareLink();
		sl0.setValue(f0);
		sl0.setContext(prototype,"setBody",DComponent.class);
		prototype.addDLink(sl0);

		prototype.setClassID("2001");
		prototype.setClassName(TwoDimensionalPlotter.class.getName());
		prototype.setBackground(DColor.parseInt(-1));
	}

	/**
	 * DRealButton を作成し、初期設定を行います。
	 *
	 * @return the new button
	 */
	private DRealButton createRealButton() {
		// Runs from field initializers, before the constructor body, so it cannot rely on line or
		// on anything that constructPrototype sets up.
		final DRealButton b = new DRealButton();
		b.setUserID(-1);
		b.setCommentX(0);
		b.setCommentY(0);
		b.setIsOperational(false);
		b.setTopTag(false);
		b.setBorderWidth(1);
		b.setWidth(60);
		b.setHeight(26);

		b.setBorderColor(DColor.parseInt(-1));
		b.setBorderStyle(DBorderStyle.parseInt(8));
		b.setFillStyle(DFillStyle.parseInt(0));
		b.setFillColor(DColor.parseInt(0));
		b.setFillBackground(DColor.parseInt(-1));
		b.setForeground(DColor.parseInt(163));
		b.setFont(DFont.parseInt(0));

		b.setAlignment(DAlignment.parseInt(0));
		b.setMarginWidth(5);
		b.setOrientation(DOrientation.parseInt(2));
		b.setTouchForground(DColor.parseInt(-1));
		b.setTouchBackground(DColor.parseInt(-1));

		b.setLock(false);

		b.setFrontString("NULL_STRING");
		b.setAfterString("NULL_STRING");
		b.setSign(false);
		b.setLength(8);
		b.setSubLength(0);

		return b;
	}

	/**
	 * DStringButton を作成し、初期設定を行います。
	 *
	 * @return the new button
	 */
	private DStringButton createStringButton() {
		// Also runs from field initializers and gives the title and unit label the same size,
		// colours and margins.
		final DStringButton b = new DStringButton();
		b.setSystemId(3);
		b.setTopTag(false);
		b.setBorderWidth(1);
		b.setWidth(60);
		b.setHeight(30);

		b.setBorderColor(DColor.parseInt(-1));
		b.setBorderStyle(DBorderStyle.parseInt(-1));
		b.setFillStyle(DFillStyle.parseInt(0));
		b.setFillColor(DColor.parseInt(0));
		b.setFillBackground(DColor.parseInt(-1));
		b.setForeground(DColor.parseInt(163));
		b.setFont(DFont.parseInt(0));

		b.setMarginWidth(5);
		b.setOrientation(DOrientation.parseInt(2));
		b.setTouchForground(DColor.parseInt(-1));
		b.setTouchBackground(DColor.parseInt(-1));

		b.setLock(false);
		b.setMarginHeight(5);

		b.setPosition(1);
		return b;
	}

	/**
	 * DLineGraduation を作成し、初期設定を行います。
	 *
	 * @return the new line
	 */
	private TwoDimensionalPlotterAxisLine createDLineGraduation() {
		final TwoDimensionalPlotterAxisLine line = new TwoDimensionalPlotterAxisLine();

		line.setUserID(-1);
		line.setCommentX(0);
		line.setCommentY(0);
		line.setIsOperational(false);
		line.setTopTag(false);

		line.setDrawAxis(true);
		line.setLineColor(DColor.parseInt(163));
		line.setLineWidth(1);
		line.setLineStyle(DLineStyle.parseInt(0));

		// Scale direction 2 equals TICK_BOTH in the axis line, so every tick is drawn on both
		// sides of the axis.
		line.setScaleDirection(2);
		return line;
	}

	/**
	 * 最大値を指定します。
	 * @param value 最大値
	 */
	public void setMaxValue(final float value) {
		// Changes only the button text value; the line maximum follows on the next setAxisMode
		// call.
		maxUnit.setFloatValue(value);
	}

	/**
	 * 最大値を取得します。
	 * @return 最大値
	 */
	public float getMaxValue() {
		return maxUnit.getFloatValue();
	}

	/**
	 * 最小値を指定します。
	 * @param value 最小値
	 */
	public void setMinValue(final float value) {
		// In Central layout this value becomes the line minimum on the next setAxisMode call.
		minUnit.setFloatValue(value);
	}

	/**
	 * 最小値を取得します。
	 * @return 最小値
	 */
	public float getMinValue() {
		return minUnit.getFloatValue();
	}

	/**
	 * 中間値
	 * @return 中間値
	 */
	public float getAxisValue() {
		return axisUnit.getFloatValue();
	}

	/**
	 * 中間値を指定します。
	 * @param value 中間値
	 */
	public void setAxisValue(float value) {
		// In Under left layout this value becomes the line minimum on the next setAxisMode call.
		axisUnit.setFloatValue(value);
	}


	/**
	 * 軸ラベルを設定します。
	 * @param label 軸ラベル
	 */
	public void setAxisLabel(String label) {
		title.setStringValue(label);
	}

	/**
	 * 単位ラベルを設定します。
	 * @param label 単位ラベル
	 */
	public void setUnitLabel(String label) {
		unitLabel.setStringValue(label);
	}
}
