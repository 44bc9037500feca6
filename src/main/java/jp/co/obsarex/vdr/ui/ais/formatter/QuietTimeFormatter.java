/*
 * Shows the quiet time in minutes: 0 means none was commanded, and 1 to 15 print with a " min"
 * suffix.
 */
package jp.co.obsarex.vdr.ui.ais.formatter;

import dortavan.beans.Dortavan;

import java.text.ParseException;

/**
 * プロパティ『quietTime』の表示の書式を設定する。
 */
public class QuietTimeFormatter implements IDisplayFormatter {

	@Override
	public String format(Object value) throws IllegalArgumentException {
		Number number;
		if ((null != value) && (null != (number = Dortavan.obj2num(value))))
			switch (number.intValue()) {
			case 0:
				return "no quiet time commanded";
			case 1:
			case 2:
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
				// All fifteen cases share this return, so 7 becomes "7 min"; 16 or any negative
				// code falls through to dashes.
				return String.valueOf(number.intValue()) + " min";
			}
		return "-----------------------";
	}

	@Override
	public Object parseObject(final String source) throws ParseException {
		return null;
	}

}
