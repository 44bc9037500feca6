/*
 * Shows any non-null object through its own toString and shows null as the dashed placeholder;
 * parseObject always returns null.
 */
package jp.co.obsarex.vdr.ui.ais.formatter;

import java.text.ParseException;

public class SimpleFormatter implements IDisplayFormatter {

    @Override
    public String format(Object object) throws IllegalArgumentException {
        return (null != object) ? object.toString() : "-----------------------";
    }

    @Override
    public Object parseObject(String source) throws ParseException {
        return null;
    }
}
