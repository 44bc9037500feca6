/*
 * Renders keepFlag code 0 as "FALSE" and 1 as "TRUE". Other codes, null and unconvertible values
 * show the dash placeholder and are never treated as true.
 */
package jp.co.obsarex.vdr.ui.ais.formatter;

import dortavan.beans.Dortavan;

import java.text.ParseException;

/**
 * プロパティ『keepFlag』の表示の書式を設定する。
 */
public class KeepFlagFormatter implements IDisplayFormatter {

	@Override
	public String format(Object value) throws IllegalArgumentException {
		Number number;
		if ((null != value) && (null != (number = Dortavan.obj2num(value))))
			switch (number.intValue()) {
			case 0:
				return "FALSE";
			case 1:
				return "TRUE";
			}
		return "-----------------------";
	}

	@Override
	public Object parseObject(final String source) throws ParseException {
		return null;
	}

}
