/*
 * Shows a UTC hour as plain digits, with 24 read as not available and 0 printed as "0". Null, or a
 * value Dortavan.obj2num does not make a Number, shows the dash placeholder. parseObject always
 * returns null.
 */
package jp.co.obsarex.vdr.ui.ais.formatter;

import dortavan.beans.Dortavan;

import java.text.ParseException;

/**
 * Utc Hour Formatter
 */
public class UtcHourFormatter implements IDisplayFormatter {

	/* (非 Javadoc)
	 * @see jp.co.obsarex.vdr.ui.ais.formatter.IDisplayFormatter#format(java.lang.Object)
	 */
	@Override
	public String format(Object obj) throws IllegalArgumentException {

		if ( null != obj ) {
			final Number number = Dortavan.obj2num(obj);
			if ( null != number ) {
				switch ( number.intValue() ) {
				case 24:
					return "not available";
				default:
		            StringBuffer sb = new StringBuffer();
		            // Any value other than 24 prints as its truncated int, so 23.5 shows "23" and
		            // 30 shows "30" unchanged.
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
