/*
 * Holds a compass display's settings as a plain bean: primary and secondary colors, a scale kept
 * as text, and one filter-data object per input. The colors start from the inherited default
 * primary and secondary colors, and no setter checks its argument.
 */
package jp.co.obsarex.vdr.ui.viewer.config.property.form;

import java.awt.Color;

import jp.co.obsarex.vdr.event.filter.AbstractFilterData;

public class CompassForm extends AbstractForm {
	private Color primaryColor = DEFAULT_PRIMARY_COLOR;
	private Color secondaryColor = DEFAULT_SECONDARY_COLOR;
	/**
	 * Kept as a string, so any conversion to a number is left to the code that reads this form.
	 */
	private String scale = "0";
	/**
	 * Each form creates its own filter-data instances, so two new forms do not share one.
	 */
	private AbstractFilterData primary = new AbstractFilterData();
	private AbstractFilterData secondary = new AbstractFilterData();
	
	public Color getPrimaryColor() {
		return primaryColor;
	}

	public void setPrimaryColor(Color primaryColor) {
		this.primaryColor = primaryColor;
	}

	public String getScale() {
		return scale;
	}

	public void setScale(String scale) {
		this.scale = scale;
	}

	public Color getSecondaryColor() {
		return secondaryColor;
	}

	public void setSecondaryColor(Color secondaryColor) {
		this.secondaryColor = secondaryColor;
	}

	public AbstractFilterData getPrimary() {
		return primary;
	}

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
