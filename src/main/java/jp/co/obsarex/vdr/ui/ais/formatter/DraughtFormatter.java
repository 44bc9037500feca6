/*
 * Shows a draught in metres with one decimal, with zero as the not-available marker.
 */
package jp.co.obsarex.vdr.ui.ais.formatter;

import java.text.ParseException;

/**
 * Formats the draught in meters, 0 = not available.
 */
public class DraughtFormatter implements IDisplayFormatter {

	private static final long serialVersionUID = 1L;

	DraughtFormatter() {

	}

	@Override
	public String format(Object value) throws IllegalArgumentException {
		StringBuffer strbuf = new StringBuffer();
		if (value == null) {
			strbuf.append("-----------------------");
		} else {
			// Requires a boxed Double, so a Float or Integer draught throws.
			if (!(value instanceof Double)) {
				throw new IllegalArgumentException(
						"Draught is not in Double type");
			}
			double draught = (Double) value;
			// Both 0.0 and -0.0 compare equal to 0.0 here, so either reads "not available".
			if (0.0 != draught) {
				strbuf.append(FormatMgr.toDoubleStr(draught, 1));
				strbuf.append(" m");
			} else {
				strbuf.append("not available");
			}

		}
		return strbuf.toString();
	}

	@Override
	public Object parseObject(String str) throws ParseException {
		return null;
	}

}
