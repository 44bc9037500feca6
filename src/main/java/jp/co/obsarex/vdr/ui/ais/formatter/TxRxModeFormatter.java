/*
 * Maps a numeric mode code to a channel-mode label. Dortavan.obj2num converts the object, and its
 * int value selects the text for codes 0 to 2. Codes 3 through 15 all share one label. A null
 * input, a failed conversion, or any int outside 0 to 15 shows the dashed placeholder. parseObject
 * always returns null.
 */
package jp.co.obsarex.vdr.ui.ais.formatter;

import dortavan.beans.Dortavan;

import java.text.ParseException;

public class TxRxModeFormatter implements IDisplayFormatter {

    @Override
    public String format(Object object) throws IllegalArgumentException {
        if (null != object) {
            Number num = Dortavan.obj2num(object);
            if (null != num) {
                int value = num.intValue();
                switch (value) {
                case 0:
                    return "Tx A/Tx B, Rx A/Rx B";
                case 1:
                    return "Tx A,Rx A / Rx B";
                case 2:
                    return "Tx B, Rx A/Rx B";
                // Thirteen cases, 3 through 15, fall through to one shared label. Adding a meaning
                // for one of them means moving that case out of this group.
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                case 10:
                case 11:
                case 12:
                case 13:
                case 14:
                case 15:
                    return "not used";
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
