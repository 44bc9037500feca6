/*
 * Shows an IMO number as plain decimal digits, with 0 as the not-available marker.
 */
package jp.co.obsarex.vdr.ui.ais.formatter;

import dortavan.beans.Dortavan;

import java.text.ParseException;

/**
 * Formats the IMO number. 0 = not available.
 */
public class ImoNumFormatter implements IDisplayFormatter {

	private static final long serialVersionUID = 1L;

	ImoNumFormatter() {
	}

	@Override
	public String format(Object value) throws IllegalArgumentException {
		Number number;
		// Both null and a value that the conversion cannot turn into a Number give dashes.
		if (null == value || null == (number = Dortavan.obj2num(value))) {
			return "-----------------------";
		}
		// intValue drops any fraction, so a Double 9074729.0 prints as 9074729 with no ".0".
		final int rawImo = number.intValue();
		if (0 == rawImo) {
			return "not available";
		}
		return String.valueOf(rawImo);
	}

	@Override
	public Object parseObject(String str) throws ParseException {
		return null;
	}

}
