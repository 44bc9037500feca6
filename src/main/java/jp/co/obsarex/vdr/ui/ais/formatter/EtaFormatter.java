/*
 * Formats an ETA Date as day, abbreviated month and 24-hour time, then upper-cases the whole
 * string.
 */
package jp.co.obsarex.vdr.ui.ais.formatter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Formats the ETA(Estimated Time of Arrival).
 */
public class EtaFormatter implements IDisplayFormatter {

	private static final long serialVersionUID = 1L;
	/**
	 * Each formatter holds one pattern instance, and FormatMgr hands out a single shared
	 * EtaFormatter, so every caller uses this same object. Month abbreviations come from the
	 * default locale.
	 */
	private final SimpleDateFormat formatter = new SimpleDateFormat(
			"dd/MMM HH:mm");

	EtaFormatter() {

	}

	@Override
	public String format(Object value) throws IllegalArgumentException {
		String eta = null;
		// Empty text counts as absent and is checked before the type test.
		if (null == value || value.toString().length() == 0) {
			eta = String.valueOf("-----------------------");
		} else {
			// Any value that is not a Date, such as a Long timestamp, throws with its value and
			// class name in the message.
			if (!(value instanceof Date)) {
				throw new IllegalArgumentException(value + "("
						+ value.getClass().getName() + ")"
						+ " is not a valid date object");

			}
			// eg. 05/MAY 12:48
			eta = formatter.format(value).toUpperCase();
		}
		return eta;
	}

	@Override
	public Object parseObject(String str) throws ParseException {
		return null;
	}

}
