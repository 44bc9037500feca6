/*
 * Maps a numeric code from 0 to 15 to a station-type label. Dortavan.obj2num converts the object,
 * and the int value selects the text. A null input, a failed conversion, or a value outside 0 to
 * 15 shows the dashed placeholder. parseObject always returns null.
 */
package jp.co.obsarex.vdr.ui.ais.formatter;

import dortavan.beans.Dortavan;

import java.text.ParseException;

public class StationTypeFormatter implements IDisplayFormatter {

    @Override
    public String format(Object object) throws IllegalArgumentException {
        if (null != object) {
            Number num = Dortavan.obj2num(object);
            if (null != num) {
                int value = num.intValue();
                switch (value) {
                case 0:
                    return "all typs of mobiles";
                case 1:
                    return "reserved for future use";
                case 2:
                    return "all types of Class B mobile stations";
                case 3:
                    return "SAR airbone mobile stations";
                case 4:
                    return "AtoN station";
                case 5:
                    return "Class B \"CS\" shipborne mobile station";
                case 6:
                    return "inland waterways";
                case 7:
                // Codes 7, 8 and 9 fall through to one shared label.
                case 8:
                case 9:
                    return "reginal use";
                case 10:
                // Codes 10 through 15 fall through to one shared label, so 15 is the highest code
                // that still gets text.
                case 11:
                case 12:
                case 13:
                case 14:
                case 15:
                    return "for future use";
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
