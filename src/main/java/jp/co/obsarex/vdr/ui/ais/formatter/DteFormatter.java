/*
 * Maps the dte code to text: 0 reads "available", 1 reads "not available", and any other code,
 * null or unconvertible value gives the dash placeholder. FormatMgr's getFormatter creates and
 * caches this class on first request.
 */
package jp.co.obsarex.vdr.ui.ais.formatter;

import dortavan.beans.Dortavan;

import java.text.ParseException;

/**
 * プロパティ『dte』の表示の書式を設定する。
 */
public class DteFormatter implements IDisplayFormatter {

	@Override
	public String format(Object value) throws IllegalArgumentException {
		Number number;
		if ((null != value) && (null != (number = Dortavan.obj2num(value))))
			switch (number.intValue()) {
			case 0:
				return "available";
			case 1:
				return "not available";
			}
		return "-----------------------";
	}

	@Override
	public Object parseObject(final String source) throws ParseException {
		return null;
	}

}
