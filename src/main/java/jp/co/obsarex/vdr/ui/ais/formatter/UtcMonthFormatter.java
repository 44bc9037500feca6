/*
 * Shows a UTC month as plain digits, with 0 read as not available. Null, or a value
 * Dortavan.obj2num does not make a Number, shows the dash placeholder. parseObject always returns
 * null.
 */
package jp.co.obsarex.vdr.ui.ais.formatter;

import dortavan.beans.Dortavan;

import java.text.ParseException;

/**
 * Utc Month Formatter
 */
public class UtcMonthFormatter implements IDisplayFormatter {

	/* (非 Javadoc)
	 * @see jp.co.obsarex.vdr.ui.ais.formatter.IDisplayFormatter#format(java.lang.Object)
	 */
	@Override
	public String format(Object obj) throws IllegalArgumentException {

		if ( null != obj ) {
			final Number number = Dortavan.obj2num(obj);
			if ( null != number ) {
				switch ( number.intValue() ) {
				case 0:
					return "not available";
				default:
		            StringBuffer sb = new StringBuffer();
		            // Values are printed as numbers, not month names, and are not range-checked,
		            // so 12 shows "12" and 13 shows "13".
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
