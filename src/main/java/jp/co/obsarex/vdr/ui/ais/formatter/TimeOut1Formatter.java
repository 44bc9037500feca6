/*
 * Shows a numeric value with one special case. Dortavan.obj2num converts the object, an int of 0
 * shows "not available", and any other int shows as its decimal digits, so 7 gives "7" and -3
 * gives "-3". A null input or a failed conversion shows the dashed placeholder. parseObject always
 * returns null.
 */
package jp.co.obsarex.vdr.ui.ais.formatter;

import dortavan.beans.Dortavan;

import java.text.ParseException;

public class TimeOut1Formatter implements IDisplayFormatter {

    @Override
    public String format(Object object) throws IllegalArgumentException {
        if (null != object) {
            Number num = Dortavan.obj2num(object);
            if (null != num) {
                int value = num.intValue();
                switch (value) {
                case 0:
                    return "not available";
                default:
                    return String.valueOf(num.intValue());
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
