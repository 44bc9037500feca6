/*
 * Turns a destination indicator code into a label: 0 reads "0 = Broadcast" and 1 reads "1 =
 * Addressed". FormatMgr's prebuilt map lacks this class, so getFormatter creates and caches an
 * instance on first request.
 */
package jp.co.obsarex.vdr.ui.ais.formatter;

import dortavan.beans.Dortavan;

import java.text.ParseException;

/**
 * プロパティ『destinationIndicator』の表示の書式を設定する。
 */
public class DestinationIndicatorFormatter implements IDisplayFormatter {

	@Override
	public String format(Object value) throws IllegalArgumentException {
		Number number;
		if ((null != value) && (null != (number = Dortavan.obj2num(value))))
			switch (number.intValue()) {
			case 0:
				return "0 = Broadcast";
			case 1:
				return "1 = Addressed";
			}
		// Reached for null, for a value that cannot be read as a Number, and for any code other
		// than 0 or 1.
		return "-----------------------";

	}

	@Override
	public Object parseObject(final String source) throws ParseException {
		return null;
	}

}
