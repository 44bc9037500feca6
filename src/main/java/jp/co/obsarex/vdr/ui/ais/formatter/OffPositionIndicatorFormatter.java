/*
 * Maps the off-position indicator: 0 reads "on position" and 1 reads "off position". Any other
 * code, null, or value that cannot be read as a Number gives dashes.
 */
package jp.co.obsarex.vdr.ui.ais.formatter;

import dortavan.beans.Dortavan;

import java.text.ParseException;

/**
 * プロパティ『offPositionIndicator』の表示の書式を設定する。
 */
public class OffPositionIndicatorFormatter implements IDisplayFormatter {

	@Override
	public String format(Object value) throws IllegalArgumentException {
		Number number;
		if ((null != value) && (null != (number = Dortavan.obj2num(value))))
			switch (number.intValue()) {
			case 0:
				return "on position";
			case 1:
				return "off position";
			}
		return "-----------------------";
	}

	@Override
	public Object parseObject(final String source) throws ParseException {
		return null;
	}

}
