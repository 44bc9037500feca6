/*
 * Holds a radar channel number, timestamp and raw byte payload; the Date and array references are
 * kept as passed, not copied.
 */
package jp.co.obsarex.vdr.event;

import java.util.Date;

public class RadarUpdateEvent {
    public final int channelNo;
    public final Date date;
    public final byte[] byteArray;
    
    public RadarUpdateEvent(int channelNo, Date date, byte[] byteArray) {
        this.channelNo = channelNo;
        this.date = date;
        this.byteArray = byteArray;
    }
}
