/*
 * Listener for ECDIS screen updates that inherits the radar callbacks of RadarListener and adds
 * one for EcdisUpdateEvent.
 */
package jp.co.obsarex.vdr.event;

/**
 * ECDIS画面更新イベントリスナーのインターフェース
 *
 */
public interface EcdisListener extends RadarListener {
    public void notifyUpdated(EcdisUpdateEvent event);
}
