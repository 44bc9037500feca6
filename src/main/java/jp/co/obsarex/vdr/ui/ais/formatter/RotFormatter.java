package jp.co.obsarex.vdr.ui.ais.formatter;

import java.text.ParseException;

import jp.co.obsarex.vdr.ui.ais.utils.ConvertUtil;

/**
 * Field FormatManager for ROT
 */
public class RotFormatter implements IDisplayFormatter {
    private static final long serialVersionUID = 1L;

    /*
     * Constant value for calculating ROT
     */
    public static final double COEFFICIENT = 4.733;

    /**
     * Default Constructor
     */
    RotFormatter() {
    }

    /**
     * Converts a ROT value (Double) to its display string with the turn direction
     */
    @Override
    public String format(Object object) throws IllegalArgumentException {
        StringBuffer outStr = new StringBuffer();

        if (object == null) {
            outStr.append("-----------------------");
        } else if (object instanceof Double) {
            // The raw sign, not the converted value, picks the direction: negative gives L, zero
            // and positive give R.
            double rot = ((Double) object).doubleValue();
            outStr.append(FormatMgr.toDoubleStr(ConvertUtil.convertRot(object), 1));
            outStr.append("\u00ba /min ");
            outStr.append(rot < 0 ? 'L' : 'R');
        } else {
            // Unlike the code formatters, a non-Double value such as an Integer throws instead of
            // showing dashes.
            throw new IllegalArgumentException("ROT is not a Double type");
        }

        return outStr.toString();
    }

    @Override
    public Object parseObject(String source) throws ParseException {
        return null;
    }

}
