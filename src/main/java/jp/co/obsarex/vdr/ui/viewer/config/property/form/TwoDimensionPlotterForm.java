/*
 * Stores the settings of one two-dimensional plot as scalar fields rather than per-slot arrays. A
 * primary series is fed by primaryX1 and primaryY1, and a secondary series by secondaryX2 and
 * secondaryY2. Each series has its own colour, label, unit, value range and symbol, and the plot
 * shares timing, start point, axis, scale, tick-label and title settings. Every accessor is a
 * plain get or set with no validation, so ranges, intervals and points are kept exactly as the
 * text the caller supplies.
 */
package jp.co.obsarex.vdr.ui.viewer.config.property.form;

import java.awt.Color;

import jp.co.obsarex.vdr.event.filter.AbstractFilterData;

/**
 * 2次元プロットConfigurationPageオブジェクトです．
 */
public class TwoDimensionPlotterForm extends AbstractForm {

	private Color primaryColor = DEFAULT_PRIMARY_COLOR;

	private Color secondaryColor = DEFAULT_SECONDARY_COLOR;

	/**
	 * timeSpan and sampleIntrval start as empty strings; unlike the value ranges below, nothing
	 * here gives them a numeric default.
	 */
	private String timeSpan = "";

	private String sampleIntrval = "";

	private String primaryLabel = "";

	private String primaryUnit = "";

	private String secondaryLabel = "";

	private String secondaryUnit = "";

	/**
	 * Range bounds are text. Integer.toString(100) and Integer.toString(-100) give "100" and
	 * "-100", so both series start with the span -100 to 100. Nothing here checks that a new
	 * minimum stays below its maximum.
	 */
	private String primaryMaxValue = Integer.toString(100);

	private String primaryMinValue = Integer.toString(-100);

	private String secondaryMaxValue = Integer.toString(100);

	private String secondaryMinValue = Integer.toString(-100);

	/**
	 * The four data selections are distinct AbstractFilterData instances, so the X and Y sources
	 * of each series, and the two series themselves, can be replaced independently.
	 */
	private AbstractFilterData primaryX1 = new AbstractFilterData();

	private AbstractFilterData primaryY1 = new AbstractFilterData();

	private AbstractFilterData secondaryX2 = new AbstractFilterData();

	private AbstractFilterData secondaryY2 = new AbstractFilterData();

	/**
	 * The start point coordinates and both symbol choices are also held as text, each defaulting
	 * to "0".
	 */
	private String startPointX = "0";

	private String startPointY = "0";

	private String primarySymbol = "0";

	private String secondarySymbol = "0";

	/**
	 * Default axis placement and scale name; the setters store any string given without checking
	 * it against a set of names.
	 */
	private String axisType = "Under left";

	private String scale = "MEDIUM";

	/** 目盛りラベルを表示するか */
	private boolean drawTickLabel = false;

	/**
	 * Kept as a byte with default 1; getTitleAlign and setTitleAlign pass the raw value through
	 * without any range check.
	 */
	private byte titleAlign = 1;

	public Color getPrimaryColor() {
		return primaryColor;
	}

	public void setPrimaryColor(Color primaryColor) {
		this.primaryColor = primaryColor;
	}

	public Color getSecondaryColor() {
		return secondaryColor;
	}

	public void setSecondaryColor(Color secondaryColor) {
		this.secondaryColor = secondaryColor;
	}

	public AbstractFilterData getPrimaryY1() {
		return primaryY1;
	}

	public void setPrimaryY1(AbstractFilterData primaryY1) {
		this.primaryY1 = primaryY1;
	}

	public AbstractFilterData getSecondaryY2() {
		return secondaryY2;
	}

	public void setSecondaryY2(AbstractFilterData secondaryY2) {
		this.secondaryY2 = secondaryY2;
	}

	public String getPrimaryLabel() {
		return primaryLabel;
	}

	public void setPrimaryLabel(String primaryLabel) {
		this.primaryLabel = primaryLabel;
	}

	public String getPrimaryMaxValue() {
		return primaryMaxValue;
	}

	public void setPrimaryMaxValue(String primaryMaxValue) {
		this.primaryMaxValue = primaryMaxValue;
	}

	public String getPrimaryMinValue() {
		return primaryMinValue;
	}

	public void setPrimaryMinValue(String primaryMinValue) {
		this.primaryMinValue = primaryMinValue;
	}

	public String getPrimaryUnit() {
		return primaryUnit;
	}

	public void setPrimaryUnit(String primaryUnit) {
		this.primaryUnit = primaryUnit;
	}

	public String getSampleIntrval() {
		return sampleIntrval;
	}

	public void setSampleIntrval(String sampleIntrval) {
		this.sampleIntrval = sampleIntrval;
	}

	public String getSecondaryLabel() {
		return secondaryLabel;
	}

	public void setSecondaryLabel(String secondaryLabel) {
		this.secondaryLabel = secondaryLabel;
	}

	public String getSecondaryMaxValue() {
		return secondaryMaxValue;
	}

	public void setSecondaryMaxValue(String secondaryMaxValue) {
		this.secondaryMaxValue = secondaryMaxValue;
	}

	public String getSecondaryMinValue() {
		return secondaryMinValue;
	}

	public void setSecondaryMinValue(String secondaryMinValue) {
		this.secondaryMinValue = secondaryMinValue;
	}

	public String getSecondaryUnit() {
		return secondaryUnit;
	}

	public void setSecondaryUnit(String secondaryUnit) {
		this.secondaryUnit = secondaryUnit;
	}

	public String getTimeSpan() {
		return timeSpan;
	}

	public void setTimeSpan(String timeSpan) {
		this.timeSpan = timeSpan;
	}

	public AbstractFilterData getPrimaryX1() {
		return primaryX1;
	}

	public void setPrimaryX1(AbstractFilterData primaryX1) {
		this.primaryX1 = primaryX1;
	}

	public AbstractFilterData getSecondaryX2() {
		return secondaryX2;
	}

	public void setSecondaryX2(AbstractFilterData secondaryX2) {
		this.secondaryX2 = secondaryX2;
	}

	public String getStartPointX() {
		return startPointX;
	}

	public void setStartPointX(String startPointX) {
		this.startPointX = startPointX;
	}

	public String getStartPointY() {
		return startPointY;
	}

	public void setStartPointY(String startPointY) {
		this.startPointY = startPointY;
	}

	public String getPrimarySymbol() {
		return primarySymbol;
	}

	public void setPrimarySymbol(String primarySymbol) {
		this.primarySymbol = primarySymbol;
	}

	public String getSecondarySymbol() {
		return secondarySymbol;
	}

	public void setSecondarySymbol(String secondarySymbol) {
		this.secondarySymbol = secondarySymbol;
	}

	/**
	 * @return axisType
	 */
	public String getAxisType() {
		return axisType;
	}

	/**
	 * @param axisType セットする axisType
	 */
	public void setAxisType(String axisType) {
		this.axisType = axisType;
	}

	/**
	 * @return scale
	 */
	public String getScale() {
		return scale;
	}

	/**
	 * @param scale セットする scale
	 */
	public void setScale(String scale) {
		this.scale = scale;
	}

	/**
	 * @return drawTickLabel
	 */
	public boolean isDrawTickLabel() {
		return drawTickLabel;
	}

	/**
	 * @param drawTickLabel セットする drawTickLabel
	 */
	public void setDrawTickLabel(boolean drawTickLabel) {
		this.drawTickLabel = drawTickLabel;
	}

	public byte getTitleAlign() {
		return titleAlign;
	}

	public void setTitleAlign(byte titleAlign) {
		this.titleAlign = titleAlign;
	}
}
