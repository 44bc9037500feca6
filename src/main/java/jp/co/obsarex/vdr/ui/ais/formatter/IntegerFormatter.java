/*
 * Displays any value that converts to a Number as a whole integer, and falls back to dashes
 * otherwise.
 */
package jp.co.obsarex.vdr.ui.ais.formatter;

import dortavan.beans.Dortavan;

import java.text.ParseException;

/**
 * A formatter for integer data.
 */
public class IntegerFormatter implements IDisplayFormatter {

	@Override
	public String format(Object value) throws IllegalArgumentException {
		Number number;
		if (null == value || null == (number = Dortavan.obj2num(value))) {
			return "-----------------------";
		}
		// If the conversion yields a Double 3.9, intValue truncates it and the text is "3".
		return String.valueOf(number.intValue());
	}

	@Override
	public Object parseObject(String str) throws ParseException {
		return null;
	}

}
