/*
 * Declares the radar view's controls: zoom steps, selection and mouse-wheel toggles, ship symbol
 * scale and full-screen mode.
 */
package jp.co.obsarex.vdr.ui.ais.viewer;

public interface IAISRadarControl {
	void zoomIn();
	void zoomOut();
	void enableShipSymbolSelection(boolean enable);
	void enableMouseWheel(boolean enable);
	void setShipDisplayScale(double shipScale);
    void enableFullScreen(boolean bEnable);
}
