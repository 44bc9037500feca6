/*
 * Maps a numeric code to a reporting-interval label. Dortavan.obj2num converts the object to a
 * Number, and its int value selects the label. Codes 1 through 8 give fixed durations, and 9 and
 * 10 give relative steps. A null input, or one that converts to null, shows the dashed
 * placeholder. parseObject always returns null.
 */
package jp.co.obsarex.vdr.ui.ais.formatter;

import dortavan.beans.Dortavan;

import java.text.ParseException;

public class ReportingIntervalFormatter implements IDisplayFormatter {

    @Override
    public String format(Object object) throws IllegalArgumentException {
        if (null != object) {
            Number num = Dortavan.obj2num(object);
            if (null != num) {
                int value = num.intValue();
                switch (value) {
                case 0:
                    return "As ginven by the autonomous mode";
                case 1:
                    return "10 min";
                case 2:
                    return "6 min";
                case 3:
                    return "3min";
                case 4:
                    return "1min";
                case 5:
                    return "30s";
                case 6:
                    return "15s";
                case 7:
                    return "10s";
                case 8:
                    return "5s";
                case 9:
                    return "Next shorter reporting interval";
                case 10:
                    return "Next longer reporting interval";
                // Codes 11 through 15 share one label by falling through. Any int outside 0 to 15,
                // such as 16 or -1, matches no case and ends at the placeholder below.
                case 11:
                case 12:
                case 13:
                case 14:
                case 15:
                    return "Reserved for future use";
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
