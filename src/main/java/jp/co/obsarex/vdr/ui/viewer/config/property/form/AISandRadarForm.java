/*
 * Preset form that names a radar image panel class as its component and titles itself Radar/AIS.
 */
package jp.co.obsarex.vdr.ui.viewer.config.property.form;

public class AISandRadarForm extends AbstractForm {
    private static final String className = "jp.co.obsarex.vdr.ui.common.RadarImagePanel";

    public AISandRadarForm() {
        this.setComponent(className);
        this.setTitle("Radar/AIS");
    }
}
