/*
 * Holds every setting of a single dial meter as a plain bean: title, unit, value range, number
 * format, code flag, angle, rotation, scale style, five colors and two filter-data inputs. The
 * public DEFAULT_ constants give the starting values, and DualDialMeterForm also reads them to
 * seed both of its dials, so changing one here changes the defaults of both forms. Numeric
 * settings are stored as strings, and no setter validates or converts its input.
 */
package jp.co.obsarex.vdr.ui.viewer.config.property.form;

import java.awt.Color;

import jp.co.obsarex.vdr.event.filter.AbstractFilterData;

public class DialMeterForm extends AbstractForm {
	public static final String DEFAULT_DIAL_TITLE = "";
	public static final String DEFAULT_UNIT = "";
	/**
	 * The range defaults are floats, but the fields below store them as integer text.
	 */
	public static final float DEFAULT_START_VALUE = -100;
	public static final float DEFAULT_END_VALUE = 100;
	public static final String DEFAULT_FORMAT = "0";
	public static final boolean DEFAULT_CODE = false;
	public static final int DEFAULT_ANGLE = 270;
	public static final int DEFAULT_ROTATION = 0;
	public static final String DEFAULT_SCALE = "COARSE";
	/**
	 * The indicator and scale colors reuse inherited default colors, while only the peak indicator
	 * starts as white.
	 */
	public static final Color DEFAULT_PRIMARY_INDICATOR_COLOR = DEFAULT_PRIMARY_COLOR;
	public static final Color DEFAULT_SECONDARY_INDICATOR_COLOR = DEFAULT_SECONDARY_COLOR;
	public static final Color DEFAULT_PEAK_INDICATOR_COLOR = Color.WHITE;
	public static final Color DEFAULT_POSITIVE_SCALE_COLOR = DEFAULT_POSITIVE_COLOR;
	public static final Color DEFAULT_NEGATIVE_SCALE_COLOR = DEFAULT_NEGATIVE_COLOR;

	private String dialTitle = DEFAULT_DIAL_TITLE;
	private String unit = DEFAULT_UNIT;
	/**
	 * The float is cast to int before formatting, so -100f becomes "-100" rather than "-100.0"; a
	 * fractional default such as 2.5f would be truncated to "2".
	 */
	private String startValue = Integer.toString((int) DEFAULT_START_VALUE);
	private String endValue = Integer.toString((int) DEFAULT_END_VALUE);
	private String format = DEFAULT_FORMAT;
	private boolean code = DEFAULT_CODE;
	/**
	 * Angle and rotation are ints formatted directly, giving "270" and "0".
	 */
	private String angle = Integer.toString(DEFAULT_ANGLE);
	private String rotation = Integer.toString(DEFAULT_ROTATION);
	private String scale = DEFAULT_SCALE;
	private Color primaryIndicatorColor = DEFAULT_PRIMARY_INDICATOR_COLOR;
	private Color secondaryIndicatorColor = DEFAULT_SECONDARY_INDICATOR_COLOR;
	private Color peakIndicatorColor = DEFAULT_PEAK_INDICATOR_COLOR;
	private Color positiveScaleColor = DEFAULT_POSITIVE_SCALE_COLOR;
	private Color negativeScaleColor = DEFAULT_NEGATIVE_SCALE_COLOR;
	/**
	 * Each instance creates its own filter-data objects, so forms built separately do not share
	 * them.
	 */
	private AbstractFilterData primary = new AbstractFilterData();
	private AbstractFilterData secondary = new AbstractFilterData();

	/**
	 * Returns the angle as text; if the setter was never called it is "270".
	 */
	public String getAngle() {
		return angle;
	}

	public void setAngle(String angle) {
		this.angle = angle;
	}

	public boolean isCode() {
		return code;
	}

	/**
	 * Only the flag is stored here; how it affects the display is decided by the code that reads
	 * this form.
	 */
	public void setCode(boolean code) {
		this.code = code;
	}

	public String getDialTitle() {
		return dialTitle;
	}

	public void setDialTitle(String dialTitle) {
		this.dialTitle = dialTitle;
	}

	/**
	 * Returns the upper end of the range as text; nothing here checks that it is greater than the
	 * start value.
	 */
	public String getEndValue() {
		return endValue;
	}

	public void setEndValue(String endValue) {
		this.endValue = endValue;
	}

	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public Color getPeakIndicatorColor() {
		return peakIndicatorColor;
	}

	public void setPeakIndicatorColor(Color peakIndicatorColor) {
		this.peakIndicatorColor = peakIndicatorColor;
	}

	public Color getPositiveScaleColor() {
		return positiveScaleColor;
	}

	public void setPositiveScaleColor(Color positiveScaleColor) {
		this.positiveScaleColor = positiveScaleColor;
	}

	public Color getPrimaryIndicatorColor() {
		return primaryIndicatorColor;
	}

	public void setPrimaryIndicatorColor(Color primaryIndicatorColor) {
		this.primaryIndicatorColor = primaryIndicatorColor;
	}

	public String getRotation() {
		return rotation;
	}

	public void setRotation(String rotation) {
		this.rotation = rotation;
	}

	public String getScale() {
		return scale;
	}

	public void setScale(String scale) {
		this.scale = scale;
	}

	public Color getSecondaryIndicatorColor() {
		return secondaryIndicatorColor;
	}

	public void setSecondaryIndicatorColor(Color secondaryIndicatorColor) {
		this.secondaryIndicatorColor = secondaryIndicatorColor;
	}

	public Color getNegativeScaleColor() {
		return negativeScaleColor;
	}

	public void setNegativeScaleColor(Color negativeScaleColor) {
		this.negativeScaleColor = negativeScaleColor;
	}

	public String getStartValue() {
		return startValue;
	}

	public void setStartValue(String startValue) {
		this.startValue = startValue;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public AbstractFilterData getPrimary() {
		return primary;
	}

	/**
	 * Stores the given reference as is, including null.
	 */
	public void setPrimary(AbstractFilterData primary) {
		this.primary = primary;
	}

	public AbstractFilterData getSecondary() {
		return secondary;
	}

	public void setSecondary(AbstractFilterData secondary) {
		this.secondary = secondary;
	}
}
