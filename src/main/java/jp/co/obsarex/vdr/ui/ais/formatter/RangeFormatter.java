/*
 * Shows a range in nautical miles, rounded to four decimals.
 */
package jp.co.obsarex.vdr.ui.ais.formatter;

import java.text.ParseException;

public class RangeFormatter implements IDisplayFormatter {

	private static final long serialVersionUID = 1L;

	RangeFormatter() {

	}

	@Override
	public String format(Object value) throws IllegalArgumentException {
		String range;
		if (null == value || value.toString().length() == 0) {
			range = String.valueOf("-----------------------");
		} else {
			// The text of any Number or numeric String parses here; non-numeric text throws
			// NumberFormatException.
			double rangeInNm = Double.parseDouble(value.toString());
			range = FormatMgr.toDoubleStr(rangeInNm, 4)+" nm";
		}
		return range;
	}

	@Override
	public Object parseObject(String str) throws ParseException {
		return null;
	}

}
