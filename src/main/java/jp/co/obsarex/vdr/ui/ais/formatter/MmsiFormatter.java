/*
 * Prints an MMSI right-aligned and space-padded in a field of nine characters, with -1 used
 * internally to mean there is nothing to print.
 */
package jp.co.obsarex.vdr.ui.ais.formatter;

import java.text.ParseException;

/**
 * Formats the MMSI (Maritime Mobile Service Identity) as a 9 digit field.
 */
public class MmsiFormatter implements IDisplayFormatter {

	private static final long serialVersionUID = 1L;

	MmsiFormatter() {
	}

	@Override
	public String format(Object value) throws IllegalArgumentException {
        StringBuffer strbuf = new StringBuffer();
        // The value stays -1 for null and for empty text, so empty text yields an empty string
        // rather than dashes.
        int mmsi = -1;
        if (value == null) {
            strbuf.append("-----------------------");
        } else {
        	final String valStr = value.toString();
        	// On non-numeric text Integer.parseInt throws NumberFormatException, which is an
        	// IllegalArgumentException.
        	if (valStr.length() > 0) mmsi = Integer.parseInt(valStr);
        }
        if (-1 != mmsi) {
            // toIntStr with 9 uses String.format("%9d"), so 12345 becomes four spaces followed by
            // 12345; longer numbers are not cut.
            strbuf.append(FormatMgr.toIntStr(mmsi, 9));
        }
        return strbuf.toString();
	}

	@Override
	public Object parseObject(String str) throws ParseException {
		return null;
	}

}
