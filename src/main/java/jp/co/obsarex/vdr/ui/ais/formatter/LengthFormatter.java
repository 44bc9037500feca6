/*
 * Appends " m" to the value's text without rounding or checking its type, so 120 becomes "120 m".
 */
package jp.co.obsarex.vdr.ui.ais.formatter;

import java.text.ParseException;

/**
 * Formats the Length. Length over all in meters (m).
 */
public class LengthFormatter implements IDisplayFormatter {

	private static final long serialVersionUID = 1L;

	LengthFormatter()
	{

	}

	@Override
	public String format(Object value) throws IllegalArgumentException{
	    // Empty text is treated like null, so the output is never a bare " m".
	    return (null != value && value.toString().length() != 0) ? value.toString()+" m"
                : String.valueOf("-----------------------");
	}

	@Override
	public Object parseObject(String str) throws ParseException {
		return null;
	}

}
