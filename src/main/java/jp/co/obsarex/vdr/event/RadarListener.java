/*
 * Single callback invoked with each RadarUpdateEvent describing updated radar data.
 */
package jp.co.obsarex.vdr.event;

public interface RadarListener {
    public void notifyUpdated(RadarUpdateEvent event);
}
