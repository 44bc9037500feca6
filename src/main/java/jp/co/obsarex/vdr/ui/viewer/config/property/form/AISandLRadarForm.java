/*
 * Points the inherited radar/AIS form at the RadarImageLPanel component and titles it with the
 * 1200x920 size.
 */
package jp.co.obsarex.vdr.ui.viewer.config.property.form;

public class AISandLRadarForm extends AISandRadarForm {
	private static final String className = "jp.co.obsarex.vdr.ui.common.RadarImageLPanel";

	public AISandLRadarForm() {
		setComponent(AISandLRadarForm.className);
		setTitle("Radar/AIS (1200x920)");
	}
}
