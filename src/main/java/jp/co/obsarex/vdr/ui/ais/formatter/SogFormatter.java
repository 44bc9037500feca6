package jp.co.obsarex.vdr.ui.ais.formatter;

import java.text.ParseException;

public class SogFormatter implements IDisplayFormatter {

    private static final long serialVersionUID = 1L;

    SogFormatter() { // don't anybody construct this object outside this
                          // package
    }

    @Override
    public String format(Object object) throws IllegalArgumentException {
        StringBuffer outStr = new StringBuffer();
        if (object == null) {
            outStr.append("-----------------------");
        } else if (object instanceof Double) {
            double sog = ((Double) object).doubleValue();
            // FormatMgr is asked for two decimals, then the knot unit is appended.
            outStr.append(FormatMgr.toDoubleStr(sog, 2)).append(" knot");
        } else
            throw new IllegalArgumentException("SOG is not a Double type");

        return outStr.toString();
    }

    @Override
    public Object parseObject(String source) throws ParseException {
        return null;
    }
}
