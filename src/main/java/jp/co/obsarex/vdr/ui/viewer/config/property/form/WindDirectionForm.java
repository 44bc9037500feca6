/*
 * Holds the settings of one wind display as single values rather than per-slot arrays. These are
 * an indicator colour, separate measure and format strings for speed (ws) and direction (wdir),
 * and five AbstractFilterData selections. The selections cover true wind direction and speed,
 * relative wind direction and speed, and advanceRate. Each setter stores the given object as is,
 * so after setting a filter the form shares the caller's instance rather than a copy.
 */
package jp.co.obsarex.vdr.ui.viewer.config.property.form;

import dortavan.graphics.DColor;

import java.awt.Color;

import jp.co.obsarex.vdr.event.filter.AbstractFilterData;

/**
 * 風向風速のConfigurationPageオブジェクトです．
 */
public class WindDirectionForm extends AbstractForm {

	/**
	 * The default indicator colour comes from DColor.parseInt with a fixed argument and is held as
	 * a constant, so every new form starts with that same Color instance.
	 */
	public static final Color DEFAULT_WIND_INDICATOR_COLOR = DColor.parseInt(183);

	private Color windIndicatorColor = DEFAULT_WIND_INDICATOR_COLOR;

	/**
	 * Both measure strings start empty, while both format strings start from the inherited
	 * DEFAULT_FORMAT.
	 */
	private String wsMeasure = "";

	private String wdirMeasure = "";

	private String wsFormat = DEFAULT_FORMAT;

	private String wdirFormat = DEFAULT_FORMAT;

	/**
	 * Each of the five selections is a separate AbstractFilterData instance, so in a fresh form no
	 * two roles share one filter object.
	 */
	private AbstractFilterData trueWindDirection = new AbstractFilterData();

	private AbstractFilterData trueWindSpeed = new AbstractFilterData();

	private AbstractFilterData relWindDirection = new AbstractFilterData();

	private AbstractFilterData relWindSpeed = new AbstractFilterData();

	private AbstractFilterData advanceRate = new AbstractFilterData();

	public String getWdirFormat() {
		return wdirFormat;
	}

	public void setWdirFormat(String wdirFormat) {
		this.wdirFormat = wdirFormat;
	}

	public String getWdirMeasure() {
		return wdirMeasure;
	}

	public void setWdirMeasure(String wdirMeasure) {
		this.wdirMeasure = wdirMeasure;
	}

	public Color getWindIndicatorColor() {
		return windIndicatorColor;
	}

	public void setWindIndicatorColor(Color windIndicatorColor) {
		this.windIndicatorColor = windIndicatorColor;
	}

	public String getWsFormat() {
		return wsFormat;
	}

	public void setWsFormat(String wsFormat) {
		this.wsFormat = wsFormat;
	}

	public String getWsMeasure() {
		return wsMeasure;
	}

	public void setWsMeasure(String wsMeasure) {
		this.wsMeasure = wsMeasure;
	}

	public AbstractFilterData getRelWindDirection() {
		return relWindDirection;
	}

	public void setRelWindDirection(AbstractFilterData relWindDirection) {
		this.relWindDirection = relWindDirection;
	}

	public AbstractFilterData getRelWindSpeed() {
		return relWindSpeed;
	}

	public void setRelWindSpeed(AbstractFilterData relWindSpeed) {
		this.relWindSpeed = relWindSpeed;
	}

	public AbstractFilterData getTrueWindDirection() {
		return trueWindDirection;
	}

	public void setTrueWindDirection(AbstractFilterData trueWindDirection) {
		this.trueWindDirection = trueWindDirection;
	}

	public AbstractFilterData getTrueWindSpeed() {
		return trueWindSpeed;
	}

	public void setTrueWindSpeed(AbstractFilterData trueWindSpeed) {
		this.trueWindSpeed = trueWindSpeed;
	}

	public AbstractFilterData getAdvanceRate() {
		return advanceRate;
	}

	public void setAdvanceRate(AbstractFilterData advanceRate) {
		this.advanceRate = advanceRate;
	}
}
