/*
 * Holds settings for four vertical bar slots as four-element arrays, where index i of every array
 * belongs to slot i. The arrays cover bar colours, primary and secondary AbstractFilterData, top
 * and bottom labels, the mirror flag, the value range, the format and the code flag. Accessors
 * pass arrays by reference, so writing into a returned array edits this form in place. A
 * replacement array is stored without a length check.
 */
package jp.co.obsarex.vdr.ui.viewer.config.property.form;

import java.awt.Color;

import jp.co.obsarex.vdr.event.filter.AbstractFilterData;

import org.apache.log4j.Logger;

/**
 * 垂直バーConfigurationPageクラスです．
 */
public class VerticalBarForm extends AbstractForm {

	private static final Logger LOGGER = Logger.getLogger(VerticalBarForm.class);

	/**
	 * Declaring this constant here hides the inherited DEFAULT_NEGATIVE_COLOR inside this class.
	 * As a result, negativeColor below starts as Color.BLUE in every slot rather than taking the
	 * value the other forms use.
	 */
	public static final Color DEFAULT_NEGATIVE_COLOR = Color.BLUE;
	public static final Color DEFAULT_TRIANGLE_COLOR = Color.GRAY;
	
	/**
	 * All three colour arrays start with the same default in each of the four slots, and each
	 * array can be replaced as a whole through its setter.
	 */
	private Color[] positiveColor = { DEFAULT_POSITIVE_COLOR, DEFAULT_POSITIVE_COLOR, DEFAULT_POSITIVE_COLOR,
			DEFAULT_POSITIVE_COLOR };

	private Color[] negativeColor = { DEFAULT_NEGATIVE_COLOR, DEFAULT_NEGATIVE_COLOR, DEFAULT_NEGATIVE_COLOR,
			DEFAULT_NEGATIVE_COLOR };

	private Color[] triangleColor = { DEFAULT_TRIANGLE_COLOR, DEFAULT_TRIANGLE_COLOR,
		DEFAULT_TRIANGLE_COLOR, DEFAULT_TRIANGLE_COLOR };
	
	private AbstractFilterData[] primary = { new AbstractFilterData(), new AbstractFilterData(),
			new AbstractFilterData(), new AbstractFilterData() };

	private AbstractFilterData[] secondary = { new AbstractFilterData(), new AbstractFilterData(),
			new AbstractFilterData(), new AbstractFilterData() };

	private String[] topLabel = { "", "", "", "" };

	private String[] bottomLabel = { "", "", "", "" };

	/**
	 * Slots 1 and 3 start mirrored and slots 0 and 2 do not, so the default orientation alternates
	 * across the four bars.
	 */
	private boolean[] mirror = { false, true, false, true };

	/**
	 * Each bar's range defaults to the text "-100" up to "100", produced by Integer.toString, so
	 * all four slots start symmetric around zero.
	 */
	private String[] startValue = { Integer.toString(-100), Integer.toString(-100), Integer.toString(-100),
			Integer.toString(-100) };

	private String[] endValue = { Integer.toString(100), Integer.toString(100), Integer.toString(100),
			Integer.toString(100) };

	private String[] format = { DEFAULT_FORMAT, DEFAULT_FORMAT, DEFAULT_FORMAT, DEFAULT_FORMAT };

	private boolean[] code = { true, true, true, true };

	public String[] getBottomLabel() {
		return bottomLabel;
	}

	public void setBottomLabel(String[] bottomLabel) {
		this.bottomLabel = bottomLabel;
	}

	public boolean[] getCode() {
		return code;
	}

	public void setCode(boolean[] code) {
		this.code = code;
	}

	public String[] getEndValue() {
		return endValue;
	}

	public void setEndValue(String[] endValue) {
		this.endValue = endValue;
	}

	public String[] getFormat() {
		return format;
	}

	public void setFormat(String[] format) {
		this.format = format;
	}

	public boolean[] getMirror() {
		return mirror;
	}

	public void setMirror(boolean[] mirror) {
		this.mirror = mirror;
	}

	public Color[] getNegativeColor() {
		return negativeColor;
	}

	public void setNegativeColor(Color[] negativeColor) {
		this.negativeColor = negativeColor;
	}

	public Color[] getPositiveColor() {
		return positiveColor;
	}

	public void setPositiveColor(Color[] positiveColor) {
		this.positiveColor = positiveColor;
	}

	public AbstractFilterData[] getPrimary() {
		return primary;
	}

	public void setPrimary(AbstractFilterData[] primary) {
		this.primary = primary;
	}

	public AbstractFilterData[] getSecondary() {
		return secondary;
	}

	public void setSecondary(AbstractFilterData[] secondary) {
		this.secondary = secondary;
	}

	public String[] getStartValue() {
		return startValue;
	}

	public void setStartValue(String[] startValue) {
		this.startValue = startValue;
	}

	public String[] getTopLabel() {
		return topLabel;
	}

	public void setTopLabel(String[] topLabel) {
		this.topLabel = topLabel;
	}

	public Color[] getTriangleColor() {
		return triangleColor;
	}

	public void setTriangleColor(Color[] triangleColor) {
		this.triangleColor = triangleColor;
	}

}
