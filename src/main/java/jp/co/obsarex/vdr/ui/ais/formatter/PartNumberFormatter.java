/*
 * Names the Message24 part, with code 0 as Part A and code 1 as Part B. Any other code, null, or
 * unconvertible value shows the dash placeholder.
 */
package jp.co.obsarex.vdr.ui.ais.formatter;

import dortavan.beans.Dortavan;

import java.text.ParseException;

/**
 * プロパティ『partNumber』の表示の書式を設定する。
 */
public class PartNumberFormatter implements IDisplayFormatter {

	@Override
	public String format(Object value) throws IllegalArgumentException {
		Number number;
		if ((null != value) && (null != (number = Dortavan.obj2num(value))))
			switch (number.intValue()) {
			case 0:
				return "Message24 Part A";
			case 1:
				return "Message24 Part B";
			}
		return "-----------------------";
	}

	@Override
	public Object parseObject(final String source) throws ParseException {
		return null;
	}

}
