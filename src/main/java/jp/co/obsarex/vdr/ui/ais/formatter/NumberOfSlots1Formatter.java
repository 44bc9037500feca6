/*
 * Shows the numberOfSlots1 value as its integer, with 0 meaning "not available". Any nonzero
 * integer, negative ones included, prints as is; null or unconvertible input gives dashes.
 */
package jp.co.obsarex.vdr.ui.ais.formatter;

import dortavan.beans.Dortavan;

import java.text.ParseException;

/**
 * プロパティ『numberOfSlots1』の表示の書式を設定する。
 */
public class NumberOfSlots1Formatter implements IDisplayFormatter {

	@Override
	public String format(Object value) throws IllegalArgumentException {
		Number number;
		if ((null != value) && (null != (number = Dortavan.obj2num(value))))
			switch (number.intValue()) {
			case 0:
				return "not available";
			default:
				return String.valueOf(number.intValue());
			}
		return "-----------------------";
	}

	@Override
	public Object parseObject(final String source) throws ParseException {
		return null;
	}

}
