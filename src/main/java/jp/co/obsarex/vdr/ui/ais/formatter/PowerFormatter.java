/*
 * Maps power code 0 to "high" and 1 to "low", so the lower code is the higher setting. Any other
 * code, null, or unconvertible value shows dashes.
 */
package jp.co.obsarex.vdr.ui.ais.formatter;

import dortavan.beans.Dortavan;

import java.text.ParseException;

/**
 * プロパティ『power』の表示の書式を設定する。
 */
public class PowerFormatter implements IDisplayFormatter {

	@Override
	public String format(Object value) throws IllegalArgumentException {
		Number number;
		if ((null != value) && (null != (number = Dortavan.obj2num(value))))
			switch (number.intValue()) {
			case 0:
				return "high";
			case 1:
				return "low";
			}
		return "-----------------------";
	}

	@Override
	public Object parseObject(final String source) throws ParseException {
		return null;
	}

}
