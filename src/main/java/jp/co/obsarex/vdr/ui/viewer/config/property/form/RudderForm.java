/*
 * Keeps the settings of two rudder slots as two-element arrays: four colours, title, code flag,
 * angle, scale, and two AbstractFilterData selections named primary and secondary. Index i in
 * every array belongs to slot i. Getters return the stored arrays and setters replace them by
 * reference with no length check, so the pairing across arrays holds only while every array keeps
 * two entries in the same order.
 */
package jp.co.obsarex.vdr.ui.viewer.config.property.form;

import java.awt.Color;

import jp.co.obsarex.vdr.event.filter.AbstractFilterData;

/**
 * ラダーConfigurationPageオブジェクトです．
 */
public class RudderForm extends AbstractForm {

	public static final int DEFAULT_ANGLE = 90;

	public static final String DEFAULT_SCALE = "FINE";

	public static final boolean DEFAULT_CODE = false;

	private Color[] primaryColor = { DEFAULT_PRIMARY_COLOR, DEFAULT_PRIMARY_COLOR };

	private Color[] secondaryColor = { DEFAULT_SECONDARY_COLOR, DEFAULT_SECONDARY_COLOR };

	private Color[] positiveColor = { DEFAULT_POSITIVE_COLOR, DEFAULT_POSITIVE_COLOR };

	private Color[] negativColor = { DEFAULT_NEGATIVE_COLOR, DEFAULT_NEGATIVE_COLOR };

	private String[] objectTitle = { "", "" };

	/**
	 * Both slots start with DEFAULT_CODE, which is false, unlike PitchAndRollForm whose code flags
	 * start true.
	 */
	private boolean[] code = { DEFAULT_CODE, DEFAULT_CODE };

	/**
	 * The angle is held as text: Integer.toString(DEFAULT_ANGLE) turns 90 into "90" for both
	 * slots, and setAngle stores whatever strings it is given without checking they are numeric.
	 */
	private String[] angle = { Integer.toString(DEFAULT_ANGLE), Integer.toString(DEFAULT_ANGLE) };

	private String[] scale = { DEFAULT_SCALE, DEFAULT_SCALE };

	/**
	 * primary and secondary each hold a separate AbstractFilterData per slot, so neither the two
	 * slots nor the two roles share a filter object in a fresh form.
	 */
	private AbstractFilterData[] primary = { new AbstractFilterData(), new AbstractFilterData() };

	private AbstractFilterData[] secondary = { new AbstractFilterData(), new AbstractFilterData() };

	public String[] getAngle() {
		return angle;
	}

	public void setAngle(String[] angle) {
		this.angle = angle;
	}

	public boolean[] getCode() {
		return code;
	}

	public void setCode(boolean[] code) {
		this.code = code;
	}

	public Color[] getNegativColor() {
		return negativColor;
	}

	public void setNegativColor(Color[] negativColor) {
		this.negativColor = negativColor;
	}

	/**
	 * @return objectTitle
	 */
	public String[] getObjectTitle() {
		return objectTitle;
	}

	/**
	 * @param objectTitle
	 *            セットする objectTitle
	 */
	public void setObjectTitle(String[] objectTitle) {
		this.objectTitle = objectTitle;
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

	public Color[] getPrimaryColor() {
		return primaryColor;
	}

	public void setPrimaryColor(Color[] primaryColor) {
		this.primaryColor = primaryColor;
	}

	public String[] getScale() {
		return scale;
	}

	public void setScale(String[] scale) {
		this.scale = scale;
	}

	public AbstractFilterData[] getSecondary() {
		return secondary;
	}

	public void setSecondary(AbstractFilterData[] secondary) {
		this.secondary = secondary;
	}

	public Color[] getSecondaryColor() {
		return secondaryColor;
	}

	public void setSecondaryColor(Color[] secondaryColor) {
		this.secondaryColor = secondaryColor;
	}

}
