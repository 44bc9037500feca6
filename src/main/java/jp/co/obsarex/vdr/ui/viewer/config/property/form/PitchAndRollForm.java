/*
 * Holds the settings for two paired gauge slots as two-element arrays, where the same index in
 * every array describes the same slot; index 0 defaults to TYPE_ROLL and index 1 to TYPE_PITCH.
 * Each getter returns the stored array itself, and each setter keeps the caller's array by
 * reference. Writing into a returned array therefore changes this form directly. Nothing checks
 * the length of an array passed to a setter.
 */
package jp.co.obsarex.vdr.ui.viewer.config.property.form;

import java.awt.Color;

import jp.co.obsarex.vdr.event.filter.AbstractFilterData;

/**
 * ピッチアンドロールConfigurationPageクラスです．
 */
public class PitchAndRollForm extends AbstractForm {

	public static final String TYPE_ROLL = "Roll";

	public static final String TYPE_PITCH = "Pitch";

	private Color[] positivColor = { DEFAULT_POSITIVE_COLOR, DEFAULT_POSITIVE_COLOR };

	private Color[] negativColor = { DEFAULT_NEGATIVE_COLOR, DEFAULT_NEGATIVE_COLOR };

	/**
	 * Both slots start with the code flag on, whereas RudderForm starts its code flags off through
	 * DEFAULT_CODE.
	 */
	private boolean[] code = { true, true };

	private boolean[] select = { false, false };

	private String[] objectTitle = { "", "" };

	private String[] format = { DEFAULT_FORMAT, DEFAULT_FORMAT };

	/**
	 * Each slot gets its own AbstractFilterData instance, so changing one slot's source object
	 * leaves the other slot untouched.
	 */
	private AbstractFilterData[] souce = { new AbstractFilterData(), new AbstractFilterData() };

	private String[] type = { TYPE_ROLL, TYPE_PITCH };

	public String[] getType() {
		return type;
	}

	public void setType(String[] type) {
		this.type = type;
	}

	public boolean[] getCode() {
		return code;
	}

	public void setCode(boolean[] code) {
		this.code = code;
	}

	public String[] getFormat() {
		return format;
	}

	public void setFormat(String[] format) {
		this.format = format;
	}

	public Color[] getNegativColor() {
		return negativColor;
	}

	public void setNegativColor(Color[] negativColor) {
		this.negativColor = negativColor;
	}

	public Color[] getPositiveColor() {
		return positivColor;
	}

	public void setPositiveColor(Color[] positivColor) {
		this.positivColor = positivColor;
	}

	public boolean[] getSelect() {
		return select;
	}

	public void setSelect(boolean[] select) {
		this.select = select;
	}

	public AbstractFilterData[] getSouce() {
		return souce;
	}

	public void setSouce(AbstractFilterData[] souce) {
		this.souce = souce;
	}

	public String[] getObjectTitle() {
		return objectTitle;
	}

	public void setObjectTitle(String[] objectTitle) {
		this.objectTitle = objectTitle;
	}

}
