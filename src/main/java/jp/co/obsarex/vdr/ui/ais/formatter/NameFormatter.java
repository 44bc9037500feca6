/*
 * Shows a name's text unchanged, or a dash placeholder when the value is null.
 */
package jp.co.obsarex.vdr.ui.ais.formatter;

import java.text.ParseException;

/**
 * Formats a name.
 */
public class NameFormatter implements IDisplayFormatter {

    private static final long serialVersionUID = 1L;
    private String emptyName;

    NameFormatter()
    {
        // The placeholder is built once per instance and reused by every format call.
        StringBuffer dashBuf = new StringBuffer();
        dashBuf.append("-----------------------");
        emptyName = dashBuf.toString();
    }


    @Override
	public String format(Object value) throws IllegalArgumentException {
        // Only null is replaced, so an empty string stays empty, unlike the ID and Length
        // formatters, which also check for empty text.
        return (null != value) ? value.toString() : emptyName;
   }


    @Override
	public Object parseObject(String str) throws ParseException {
        return null;
    }
}
