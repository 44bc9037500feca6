/*
 * Formats a Double count of minutes as an optional sign, then hours, minutes and seconds, each
 * passed to FormatMgr.toIntStr with width argument 2. A null input or an empty toString shows the
 * placeholder, and a non-Double throws. The package-private constructor limits creation to this
 * package.
 */
package jp.co.obsarex.vdr.ui.ais.formatter;

import java.text.ParseException;

public class TCPAFormatter implements IDisplayFormatter {

    private static final long serialVersionUID = 1L;

    TCPAFormatter() { // don't anybody construct this object outside this
                           // package
    }

    @Override
    public String format(Object object) throws IllegalArgumentException {
        StringBuffer outStr = new StringBuffer();
        // The length check lets an empty String show the placeholder instead of reaching the
        // Double test and throwing.
        if (object == null || object.toString().length() == 0) {
            outStr.append("-----------------------");
        } else if (object instanceof Double) {
            double tcpaMinutes = ((Double) object).doubleValue();
            // The cast applies to Math.abs before the integer division. For -75.5, the absolute
            // value 75.5 becomes 75, and 75 / 60 gives 1 hour.
            int tcpaHours = (int) Math.abs(tcpaMinutes) / 60;
            double restOfMinutes = Math.abs(tcpaMinutes) % 60;
            // Continuing -75.5: restOfMinutes is 75.5 % 60 = 15.5, and 15.5 * 60 = 930 cast to
            // int, then % 60 gives 30 seconds. The result is "-" followed by the 1 h, 15 m and 30
            // s parts.
            int tcpaSeconds = ((int) (Math.abs(restOfMinutes) * 60)) % 60;
            if (tcpaMinutes < 0) {
                outStr.append('-');
            }
            // Hours are left out below 60 minutes, so 5.25 shows only the minute and second parts,
            // 5 and 15.
            if (tcpaHours > 0) {
                outStr.append(FormatMgr.toIntStr(tcpaHours, 2) + " h ");
            }
            outStr.append(FormatMgr.toIntStr((int) restOfMinutes, 2) + " m ");
            outStr.append(FormatMgr.toIntStr(tcpaSeconds, 2) + " s ");

        } else {
            throw new IllegalArgumentException("tcpa is not a Double type");
        }

        return outStr.toString();
    }

    @Override
    public Object parseObject(String source) throws ParseException {
        return null;
    }
}
