/*
 * Holds the settings of an azimuth display: a north value kept as text that starts as "0", and one
 * filter-data object for the primary input.
 */
package jp.co.obsarex.vdr.ui.viewer.config.property.form;

import jp.co.obsarex.vdr.event.filter.AbstractFilterData;

public class AzimuthPromotionForm extends AbstractForm {
	private String north = "0";
	private AbstractFilterData primary = new AbstractFilterData();
	
	
	public String getNorth() {
		return north;
	}

	public void setNorth(String north) {
		this.north = north;
	}

	public AbstractFilterData getPrimary() {
		return primary;
	}

	public void setPrimary(AbstractFilterData primary) {
		this.primary = primary;
	}
}
