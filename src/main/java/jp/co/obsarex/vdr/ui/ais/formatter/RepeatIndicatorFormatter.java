/*
 * Turns a numeric code into a display label. Dortavan.obj2num converts the object to a Number, and
 * the Number's int value selects one of four labels for 0 through 3. Any other value falls through
 * to the dashed placeholder, and so does a null input or an object that converts to null.
 * parseObject always returns null, so this class formats values but never reads them back.
 */
package jp.co.obsarex.vdr.ui.ais.formatter;

import dortavan.beans.Dortavan;

import java.text.ParseException;

public class RepeatIndicatorFormatter implements IDisplayFormatter {

    @Override
    public String format(Object object) throws IllegalArgumentException {
        if (null != object) {
            Number num = Dortavan.obj2num(object);
            if (null != num) {
                int value = num.intValue();
                switch (value) {
                case 0:
                    return "default";
                case 1:
                    return "1";
                case 2:
                    return "2";
                case 3:
                    return "do not repeat any more";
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
