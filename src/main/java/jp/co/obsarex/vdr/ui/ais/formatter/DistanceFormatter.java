/*
 * Shows a distance as the value's own toString text, with no unit or rounding, or the dash
 * placeholder for null.
 */
package jp.co.obsarex.vdr.ui.ais.formatter;

import java.text.ParseException;

public class DistanceFormatter implements IDisplayFormatter {

	private static final long serialVersionUID = 1L;

	DistanceFormatter() {
	}

	@Override
	public String format(Object value) throws IllegalArgumentException {
		// Only null is replaced, so an empty string comes back empty rather than as dashes.
		return (null != value) ? value.toString() : String
				.valueOf("-----------------------");
	}

	@Override
	public Object parseObject(String str) throws ParseException {
		return null;
	}

}
