/*
 * Builds a labelled line for codes 0 to 2. Dortavan.obj2num converts the object, and the int value
 * picks the text. Any other value, a null input or a failed conversion shows the dashed
 * placeholder. parseObject always returns null.
 */
package jp.co.obsarex.vdr.ui.ais.formatter;

import dortavan.beans.Dortavan;

import java.text.ParseException;

public class SpecialManoeuvreIndicatorFormatter implements IDisplayFormatter {

    @Override
    public String format(Object object) throws IllegalArgumentException {
        if (null != object) {
            Number num = Dortavan.obj2num(object);
            if (null != num) {
                int value = num.intValue();
                switch (value) {
                case 0:
                    // The prefix comes from the Number's own toString, not from value. A converted
                    // Double 1.0 would print as "1.0 = ..." even though the switch matched on the
                    // int 1.
                    return num + " = not available = default";
                case 1:
                    return num + " = not engaged in special manoeuvre";
                case 2:
                    return num + " = engaged in special manoeuvre";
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
