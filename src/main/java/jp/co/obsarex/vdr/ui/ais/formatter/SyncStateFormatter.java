/*
 * Maps a sync-state code from 0 to 3 to a descriptive label. Dortavan.obj2num converts the object,
 * and its int value selects the text. parseObject always returns null.
 */
package jp.co.obsarex.vdr.ui.ais.formatter;

import dortavan.beans.Dortavan;

import java.text.ParseException;

public class SyncStateFormatter implements IDisplayFormatter {

    @Override
    public String format(Object object) throws IllegalArgumentException {
        if (null != object) {
            Number num = Dortavan.obj2num(object);
            if (null != num) {
                int value = num.intValue();
                switch (value) {
                case 0:
                    return "UTC direct";
                case 1:
                    return "UTC indirect";
                case 2:
                    return "Station is syncronized to a base station";
                case 3:
                    return "Station is syncronized to another station based on the highest number of received stations";
                }
            }
        }

        // This is reached for a null input, for an object that converts to null, and for any int
        // outside 0 to 3.
        return "-----------------------";
    }

    @Override
    public Object parseObject(String source) throws ParseException {
        return null;
    }

}
