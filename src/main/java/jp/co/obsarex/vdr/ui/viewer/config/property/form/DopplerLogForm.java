/*
 * Holds the settings of a Doppler log display: unit, number format, a code flag, five indicator
 * colors, and four filter-data inputs for longitudinal speed, bow and stern transverse speed and
 * relative wind direction. The colors start from public DEFAULT_ constants, and all of them except
 * the wind-direction color use the inherited foreground color. Every accessor reads or replaces
 * one field directly, without checks.
 */
package jp.co.obsarex.vdr.ui.viewer.config.property.form;

import dortavan.graphics.DColor;

import java.awt.Color;

import jp.co.obsarex.vdr.event.filter.AbstractFilterData;

public class DopplerLogForm extends AbstractForm {
	public static final Color DEFAULT_FORWARD_INDICATOR_COLOR = DEFAULT_FOREGROUND;
	public static final Color DEFAULT_BACKWARD_INDICATOR_COLOR = DEFAULT_FOREGROUND;
	/**
	 * The wind-direction default is built by DColor.parseInt from a fixed integer, unlike the
	 * other four colors, which share the inherited foreground.
	 */
	public static final Color DEFAULT_WIND_DIRECTION_INDICATOR_COLOR = DColor.parseInt(0xA1);
	public static final Color DEFAULT_LEFT_INDICATOR_COLOR = DEFAULT_FOREGROUND;
	public static final Color DEFAULT_RIGHT_INDICATOR_COLOR = DEFAULT_FOREGROUND;
	private String unit = "";
	/**
	 * Unit starts empty, and format starts from the inherited DEFAULT_FORMAT, not from
	 * DialMeterForm's constant of the same name.
	 */
	private String format = DEFAULT_FORMAT;
	private boolean code = false;
	private Color forWardIndicatorColor = DEFAULT_FORWARD_INDICATOR_COLOR;
	private Color backWardIndicatorColor = DEFAULT_BACKWARD_INDICATOR_COLOR;
	private Color windDirectionColor = DEFAULT_WIND_DIRECTION_INDICATOR_COLOR;
	/**
	 * The field and accessor names end in "Colo", so any code that reads properties by name, for
	 * example through bean introspection, must use that spelling.
	 */
	private Color leftIndicatorColo = DEFAULT_LEFT_INDICATOR_COLOR;
	private Color rightIndicatorColo = DEFAULT_RIGHT_INDICATOR_COLOR;
	/**
	 * Each of the four inputs gets its own filter-data instance in every form, so changing one
	 * does not affect the others.
	 */
	private AbstractFilterData longitudinalSpeed = new AbstractFilterData();
	private AbstractFilterData bowTransverseSpeed = new AbstractFilterData();
	private AbstractFilterData sternTransverseSpeed = new AbstractFilterData();
	private AbstractFilterData relativeWindDirection = new AbstractFilterData();

	/**
	 * Returns the backward indicator color, which starts as the inherited foreground color.
	 */
	public Color getBackWardIndicatorColor() {
		return backWardIndicatorColor;
	}

	public void setBackWardIndicatorColor(Color backWardIndicatorColor) {
		this.backWardIndicatorColor = backWardIndicatorColor;
	}

	public boolean isCode() {
		return code;
	}

	public void setCode(boolean code) {
		this.code = code;
	}

	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public Color getForWardIndicatorColor() {
		return forWardIndicatorColor;
	}

	public void setForWardIndicatorColor(Color forWardIndicatorColor) {
		this.forWardIndicatorColor = forWardIndicatorColor;
	}

	public Color getLeftIndicatorColo() {
		return leftIndicatorColo;
	}

	public void setLeftIndicatorColo(Color leftIndicatorColo) {
		this.leftIndicatorColo = leftIndicatorColo;
	}

	public Color getRightIndicatorColo() {
		return rightIndicatorColo;
	}

	public void setRightIndicatorColo(Color rightIndicatorColo) {
		this.rightIndicatorColo = rightIndicatorColo;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public Color getWindDirectionColor() {
		return windDirectionColor;
	}

	public void setWindDirectionColor(Color windDirectionColor) {
		this.windDirectionColor = windDirectionColor;
	}

	/**
	 * Returns the stored object itself, so any changes the caller makes to it are seen by this
	 * form.
	 */
	public AbstractFilterData getBowTransverseSpeed() {
		return bowTransverseSpeed;
	}

	public void setBowTransverseSpeed(AbstractFilterData bowTransverseSpeed) {
		this.bowTransverseSpeed = bowTransverseSpeed;
	}

	public AbstractFilterData getLongitudinalSpeed() {
		return longitudinalSpeed;
	}

	public void setLongitudinalSpeed(AbstractFilterData longitudinalSpeed) {
		this.longitudinalSpeed = longitudinalSpeed;
	}

	public AbstractFilterData getRelativeWindDirection() {
		return relativeWindDirection;
	}

	public void setRelativeWindDirection(AbstractFilterData relativeWindDirection) {
		this.relativeWindDirection = relativeWindDirection;
	}

	public AbstractFilterData getSternTransverseSpeed() {
		return sternTransverseSpeed;
	}

	public void setSternTransverseSpeed(AbstractFilterData sternTransverseSpeed) {
		this.sternTransverseSpeed = sternTransverseSpeed;
	}
}
