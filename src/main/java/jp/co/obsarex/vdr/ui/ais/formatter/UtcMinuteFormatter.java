/*
 * Shows a UTC minute as plain digits, with 60 read as not available. Null, or a value
 * Dortavan.obj2num does not make a Number, shows the dash placeholder. parseObject always returns
 * null.
 */
package jp.co.obsarex.vdr.ui.ais.formatter;

import dortavan.beans.Dortavan;

import java.text.ParseException;

/**
 * Utc Minute Formatter
 */
public class UtcMinuteFormatter implements IDisplayFormatter {

	/* (非 Javadoc)
	 * @see jp.co.obsarex.vdr.ui.ais.formatter.IDisplayFormatter#format(java.lang.Object)
	 */
	@Override
	public String format(Object obj) throws IllegalArgumentException {

		if ( null != obj ) {
			final Number number = Dortavan.obj2num(obj);
			if ( null != number ) {
				switch ( number.intValue() ) {
				case 60:
					return "not available";
				default:
		            StringBuffer sb = new StringBuffer();
		            // The int value is printed without padding, so 5 shows "5" and not "05", and
		            // 61 passes through as "61".
		            sb.append(number.intValue());
					return sb.toString();
				}
			}
		}
		return "-----------------------";
	}

	/* (非 Javadoc)
	 * @see jp.co.obsarex.vdr.ui.ais.formatter.IDisplayFormatter#parseObject(java.lang.String)
	 */
	@Override
	public Object parseObject(String source) throws ParseException {
		return null;
	}

}
