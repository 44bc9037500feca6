/*
 * Renders a positioning-device code as the number followed by its name, so 3 becomes "3: Combined
 * GPS/GLONASS". FormatMgr builds one shared instance in its static map, which is how the
 * package-private constructor gets called.
 */
package jp.co.obsarex.vdr.ui.ais.formatter;

import java.text.ParseException;

/**
 * Formats the Device. Device type - an integer where: 0 = Undefined 1 = GPS 2
 * = GLONASS 3 = Combined GPS/GLONASS 4 = Loran-C 5 = Chayka 6 = Integrated
 * navigation system 7 = Surveyed, any other value = Not Used
 */
public class DeviceFormatter implements IDisplayFormatter {

    private static final long serialVersionUID = 1L;

    DeviceFormatter() {

    }

    @Override
	public String format(Object value) throws IllegalArgumentException {
        StringBuffer strbuf = new StringBuffer();
        // Null and empty text both give the dash placeholder before any type check, so an empty
        // String is accepted rather than rejected.
        if (value == null || value.toString().length() == 0) {
            strbuf.append("-----------------------");
        } else {
            // Only a boxed Integer passes, so a Long or a numeric String such as "3" throws even
            // though it holds a valid code.
            if (!(value instanceof Integer)) {
                throw new IllegalArgumentException(
                        "Device is not in Integer type");
            }
			int deviceInt = (Integer) value;
            // The raw number is written first, so each case only appends its suffix.
            strbuf.append(deviceInt);
			switch (deviceInt) {
            case 0:
                strbuf.append(": Undefined");
                break;
            case 1:
                strbuf.append(": GPS");
                break;
            case 2:
                strbuf.append(": GLONASS");
                break;
            case 3:
                strbuf.append(": Combined GPS/GLONASS");
                break;
            case 4:
                strbuf.append(": Loran-C");
                break;
            case 5:
                strbuf.append(": Chayka");
                break;
            case 6:
                strbuf.append(": Integrated navigation system");
                break;
            case 7:
                strbuf.append(": Surveyed");
                break;
            // Negative values and anything above 7 land here, so 9 gives "9: Not Used".
            default:
                strbuf.append(": Not Used");
                break;
            }
        }
        return strbuf.toString();
    }

    @Override
    public Object parseObject(String source) throws ParseException {
        return null;
    }

}
