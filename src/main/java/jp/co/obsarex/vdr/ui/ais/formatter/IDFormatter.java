/*
 * Shows the value's text with a " m" suffix, so 12 becomes "12 m"; null or empty text gives the
 * dash placeholder.
 */
package jp.co.obsarex.vdr.ui.ais.formatter;

import java.text.ParseException;

public class IDFormatter implements IDisplayFormatter {

	private static final long serialVersionUID = 1L;

	IDFormatter() {

	}

	@Override
	public String format(Object value) throws IllegalArgumentException {
		return (null != value && value.toString().length() != 0) ? value
				.toString() + " m" : String.valueOf("-----------------------");
	}

	@Override
	public Object parseObject(String str) throws ParseException {
		return null;
	}

}
