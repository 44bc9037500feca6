/*
 * Holds the settings of a pair of dial meters in one form. It mirrors DialMeterForm, but every
 * field is an array holding one value per dial. The defaults are copied from DialMeterForm's
 * public constants, so both dials start out identical and pick up any change to those constants.
 * Getters hand out the stored arrays and setters keep the caller's arrays, so the form and its
 * caller share state, and nothing enforces the two-entry length.
 */
package jp.co.obsarex.vdr.ui.viewer.config.property.form;

import java.awt.Color;

import jp.co.obsarex.vdr.event.filter.AbstractFilterData;

public class DualDialMeterForm extends AbstractForm {
	public static final int DEFAULT_ANGLE = 270;
	public static final int DEFAULT_ROTATION = 0;
	public static final String DEFAULT_SCALE = "COARSE";
	/**
	 * The peak color default is white, the same as DialMeterForm's peak indicator default.
	 */
	public static final Color DEFAULT_PEAK_COLOR = Color.WHITE;
	/**
	 * Each setting is a two-element array with one entry per dial, and both entries start from the
	 * same DialMeterForm default.
	 */
	private String[] dialTitle = new String[] {
		DialMeterForm.DEFAULT_DIAL_TITLE, DialMeterForm.DEFAULT_DIAL_TITLE
	};
	private String[] unit = new String[] {
		DialMeterForm.DEFAULT_UNIT, DialMeterForm.DEFAULT_UNIT
	};
	/**
	 * As in DialMeterForm, the float defaults are cast to int before formatting, so both start
	 * entries begin as "-100" and both end entries as "100".
	 */
	private String[] startValue = new String[] {
		Integer.toString((int) DialMeterForm.DEFAULT_START_VALUE), Integer.toString((int) DialMeterForm.DEFAULT_START_VALUE)
	};
	private String[] endValue = new String[] {
		Integer.toString((int) DialMeterForm.DEFAULT_END_VALUE), Integer.toString((int) DialMeterForm.DEFAULT_END_VALUE)
	};
	private String[] format = new String[] {
		DialMeterForm.DEFAULT_FORMAT, DialMeterForm.DEFAULT_FORMAT
	};
	/**
	 * A primitive boolean array, so both entries start as false and can never be null.
	 */
	private boolean[] code = new boolean[] {
		DialMeterForm.DEFAULT_CODE, DialMeterForm.DEFAULT_CODE
	};
	private String[] angle = new String[] {
		Integer.toString(DialMeterForm.DEFAULT_ANGLE), Integer.toString(DialMeterForm.DEFAULT_ANGLE)
	};
	private String[] rotation = new String[] {
		Integer.toString(DialMeterForm.DEFAULT_ROTATION), Integer.toString(DialMeterForm.DEFAULT_ROTATION)
	};
	private String[] scale = new String[] {
		DialMeterForm.DEFAULT_SCALE, DialMeterForm.DEFAULT_SCALE
	};
	private Color[] primaryIndicatorColor = new Color[] {
		DialMeterForm.DEFAULT_PRIMARY_INDICATOR_COLOR, DialMeterForm.DEFAULT_PRIMARY_INDICATOR_COLOR
	};
	private Color[] secondaryIndicatorColor = new Color[] {
		DialMeterForm.DEFAULT_SECONDARY_INDICATOR_COLOR, DialMeterForm.DEFAULT_SECONDARY_INDICATOR_COLOR
	};
	private Color[] peakIndicatorColor = new Color[] {
		DEFAULT_PEAK_COLOR, DEFAULT_PEAK_COLOR
	};
	private Color[] positiveScaleColor = new Color[] {
		DialMeterForm.DEFAULT_POSITIVE_SCALE_COLOR, DialMeterForm.DEFAULT_POSITIVE_SCALE_COLOR
	};
	private Color[] negativeScaleColor = new Color[] {
		DialMeterForm.DEFAULT_NEGATIVE_SCALE_COLOR, DialMeterForm.DEFAULT_NEGATIVE_SCALE_COLOR
	};
	/**
	 * Four separate filter-data instances are created, so by default the two dials do not share a
	 * primary or secondary input.
	 */
	private AbstractFilterData[] primary = new AbstractFilterData[] {
		new AbstractFilterData(), new AbstractFilterData()
	};
	private AbstractFilterData[] secondary = new AbstractFilterData[] {
		new AbstractFilterData(), new AbstractFilterData()
	};

	/**
	 * Returns the stored array itself, so writing an element through the result changes this
	 * form's angle for that dial.
	 */
	public String[] getAngle() {
		return angle;
	}

	/**
	 * Keeps the caller's array by reference; nothing here checks its length or its elements.
	 */
	public void setAngle(String[] angle) {
		this.angle = angle;
	}

	/**
	 * Unlike DialMeterForm.isCode, this accessor uses the get prefix because it returns an array,
	 * not a primitive boolean.
	 */
	public boolean[] getCode() {
		return code;
	}

	public void setCode(boolean[] code) {
		this.code = code;
	}

	public String[] getDialTitle() {
		return dialTitle;
	}

	public void setDialTitle(String[] dialTitle) {
		this.dialTitle = dialTitle;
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

	public Color[] getPeakIndicatorColor() {
		return peakIndicatorColor;
	}

	public void setPeakIndicatorColor(Color[] peakIndicatorColor) {
		this.peakIndicatorColor = peakIndicatorColor;
	}

	public Color[] getPositiveScaleColor() {
		return positiveScaleColor;
	}

	public void setPositiveScaleColor(Color[] positiveScaleColor) {
		this.positiveScaleColor = positiveScaleColor;
	}

	public Color[] getPrimaryIndicatorColor() {
		return primaryIndicatorColor;
	}

	public void setPrimaryIndicatorColor(Color[] primaryIndicatorColor) {
		this.primaryIndicatorColor = primaryIndicatorColor;
	}

	public String[] getRotation() {
		return rotation;
	}

	public void setRotation(String[] rotation) {
		this.rotation = rotation;
	}

	public String[] getScale() {
		return scale;
	}

	public void setScale(String[] scale) {
		this.scale = scale;
	}

	public Color[] getSecondaryIndicatorColor() {
		return secondaryIndicatorColor;
	}

	public void setSecondaryIndicatorColor(Color[] secondaryIndicatorColor) {
		this.secondaryIndicatorColor = secondaryIndicatorColor;
	}

	public String[] getStartValue() {
		return startValue;
	}

	public void setStartValue(String[] startValue) {
		this.startValue = startValue;
	}

	public String[] getUnit() {
		return unit;
	}

	public void setUnit(String[] unit) {
		this.unit = unit;
	}

	public Color[] getNegativeScaleColor() {
		return negativeScaleColor;
	}

	public void setNegativeScaleColor(Color[] negativeScaleColor) {
		this.negativeScaleColor = negativeScaleColor;
	}

	public AbstractFilterData[] getPrimary() {
		return primary;
	}

	/**
	 * Stores the given array reference, so later changes to the caller's array show up in this
	 * form.
	 */
	public void setPrimary(AbstractFilterData[] primary) {
		this.primary = primary;
	}

	public AbstractFilterData[] getSecondary() {
		return secondary;
	}

	public void setSecondary(AbstractFilterData[] secondary) {
		this.secondary = secondary;
	}
}
