/*
 * Callback contract for being told when configuration mode starts and ends.
 */
package jp.co.obsarex.vdr.ui.viewer;

public interface VDRConfigModeListener {

    public void startConfig();

    public void endConfig();
}
