/*
 * Shows a two-state position flag as a line that names its code. Dortavan.obj2num converts the
 * object, and an int value of 0 or 1 picks the text. Any other value, a null input or a failed
 * conversion shows the dashed placeholder. parseObject always returns null.
 */
package jp.co.obsarex.vdr.ui.ais.formatter;

import dortavan.beans.Dortavan;

import java.text.ParseException;

public class StatusOfCurrentGNSSPositionFormatter implements IDisplayFormatter {

    @Override
    public String format(Object object) throws IllegalArgumentException {
        if (null != object) {
            Number num = Dortavan.obj2num(object);
            if (null != num) {
                int value = num.intValue();
                switch (value) {
                case 0:
                    return "0 = Position is the current GNSS position";
                case 1:
                    return "1 = Reported position is not the current GNSS position";
                }
            }
        }

        return "-----------------------";
    }

    @Override
    public Object parseObject(String source) throws ParseException {
        return null;
    }

}
