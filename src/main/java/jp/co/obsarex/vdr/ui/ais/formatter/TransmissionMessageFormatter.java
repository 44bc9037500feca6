/*
 * Builds a labelled line for codes 0 and 1. Dortavan.obj2num converts the object, and the int
 * value picks one of two texts, each split across two string literals. Any other value, a null
 * input or a failed conversion shows the dashed placeholder. parseObject always returns null.
 */
package jp.co.obsarex.vdr.ui.ais.formatter;

import dortavan.beans.Dortavan;

import java.text.ParseException;

public class TransmissionMessageFormatter implements IDisplayFormatter {

    @Override
    public String format(Object object) throws IllegalArgumentException {
        if (null != object) {
            Number num = Dortavan.obj2num(object);
            if (null != num) {
                int value = num.intValue();
                switch (value) {
                case 0:
                    // The prefix is the Number's toString, so a converted Double 0.0 would read
                    // "0.0 = ..." even though the switch matched the int 0.
                    return num + " = default - Class-A AIS station stops transmission of Message "
                            + "27 within an AIS base station coverage area.";
                case 1:
                    return num + " = Request Class-A station to transmit Message 27 within an "
                            + "AIS base station coverage area.";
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
