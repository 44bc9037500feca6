/*
 * Points the inherited radar/AIS form at the RadarImageMPanel component and titles it with the
 * 900x690 size.
 */
package jp.co.obsarex.vdr.ui.viewer.config.property.form;

public class AISandMRadarForm extends AISandRadarForm {
	private static final String className = "jp.co.obsarex.vdr.ui.common.RadarImageMPanel";

	public AISandMRadarForm() {
		setComponent(AISandMRadarForm.className);
		setTitle("Radar/AIS (900x690)");
	}
}
