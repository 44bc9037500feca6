/*
 * Maps an aid-to-navigation type number to one of three labels: 0 is not available, 1 to 15 fixed
 * and 16 to 31 floating. Null, a value Dortavan.obj2num does not turn into a Number, or a value
 * outside 0 to 31 shows the dash placeholder. parseObject always returns null.
 */
package jp.co.obsarex.vdr.ui.ais.formatter;

import dortavan.beans.Dortavan;

import java.text.ParseException;

/**
 * Type of Aids to Navigation Formatter
 */
public class TypeOfAidsToNavigationFormatter implements IDisplayFormatter {

	/* (非 Javadoc)
	 * @see jp.co.obsarex.vdr.ui.ais.formatter.IDisplayFormatter#format(java.lang.Object)
	 */
	@Override
	public String format(Object obj) throws IllegalArgumentException {
		
		if ( null != obj ) {
			final Number number = Dortavan.obj2num(obj);
			if ( null != number ) {
				// intValue drops any fraction, so 15.9 counts as 15 and reads as fixed.
				int type = number.intValue();
				if ( 0 == type ) {
					return "not available";
				} else if ( 1 <= type && 15 >= type ) {
					return "fixed aid-to-navigation";
				} else if ( 16 <= type && 31 >= type ) {
					return "floating aid-to-navigation";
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
