/*
 * Shows a two-state flag as text. Dortavan.obj2num converts the object, an int value of 0 or 1
 * picks the matching label, and any other value, a null input or a failed conversion shows the
 * dashed placeholder. parseObject always returns null.
 */
package jp.co.obsarex.vdr.ui.ais.formatter;

import dortavan.beans.Dortavan;

import java.text.ParseException;

public class RetransmitFlagFormatter implements IDisplayFormatter {

    @Override
    public String format(Object object) throws IllegalArgumentException {
        if (null != object) {
            Number num = Dortavan.obj2num(object);
            if (null != num) {
                int value = num.intValue();
                switch (value) {
                case 0:
                    return "no retransmission";
                case 1:
                    return "retransmitted";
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
