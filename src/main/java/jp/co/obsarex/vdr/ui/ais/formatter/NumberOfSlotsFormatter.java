/*
 * Converts the zero-based numberOfSlots code into a slot count, so 0 reads "1slot" and 2 reads
 * "3slots".
 */
package jp.co.obsarex.vdr.ui.ais.formatter;

import dortavan.beans.Dortavan;

import java.text.ParseException;

/**
 * プロパティ『numberOfSlots』の表示の書式を設定する。
 */
public class NumberOfSlotsFormatter implements IDisplayFormatter {

	@Override
	public String format(Object value) throws IllegalArgumentException {
		Number number;
		if ((null != value) && (null != (number = Dortavan.obj2num(value))))
			switch (number.intValue()) {
			case 0:
				return "1slot";
			case 1:
				return "2slots";
			case 2:
				return "3slots";
			case 3:
				return "4slots";
			case 4:
				return "5slots";
			}
		// Codes outside 0 to 4, null, and values that cannot be read as a Number all give dashes.
		return "-----------------------";
	}

	@Override
	public Object parseObject(final String source) throws ParseException {
		return null;
	}

}
