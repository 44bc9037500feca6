package jp.co.obsarex.vdr.ui.ais.formatter;

import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Map;

import javax.infobus.InvalidDataException;

/**
 * Keeps one shared formatter instance per formatter class, plus number helpers that share a single
 * NumberFormat. Formatters not registered in the static block, e.g. DteFormatter, are created on
 * their first request in getFormatter.
 */
public class FormatMgr {
    /**
     * Shared and mutable; each helper sets the digit limits it relies on just before formatting.
     */
    private static NumberFormat numberFormatter;
    private static Map<Object, Object> formatters;

    static {
        numberFormatter = NumberFormat.getInstance();
        formatters = new HashMap<Object, Object>();
        formatters.put(AccuracyFormatter.class, new AccuracyFormatter());
        formatters.put(CallsignFormatter.class, new CallsignFormatter());
        formatters.put(CogFormatter.class, new CogFormatter());
        formatters.put(DeviceFormatter.class, new DeviceFormatter());
        formatters.put(DistanceFormatter.class, new DistanceFormatter());
        formatters.put(DraughtFormatter.class, new DraughtFormatter());
        formatters.put(EtaFormatter.class, new EtaFormatter());
        formatters.put(ImoNumFormatter.class, new ImoNumFormatter());
        formatters.put(MmsiFormatter.class, new MmsiFormatter());
        formatters.put(NameFormatter.class, new NameFormatter());
        formatters.put(LocationFormatter.class, new LocationFormatter());
        formatters.put(RangeFormatter.class, new RangeFormatter());
        formatters.put(RotFormatter.class, new RotFormatter());
        formatters.put(SogFormatter.class, new SogFormatter());
        formatters.put(StatusFormatter.class, new StatusFormatter());
        formatters.put(TypeFormatter.class, new TypeFormatter());
        formatters.put(DateFormatter.class, new DateFormatter());
        formatters.put(BearingFormatter.class, new BearingFormatter());
        formatters.put(TCPAFormatter.class, new TCPAFormatter());
        formatters.put(CPAFormatter.class, new CPAFormatter());
        formatters.put(HeadingFormatter.class, new HeadingFormatter());
        formatters.put(DestinationFormatter.class, new DestinationFormatter());
        formatters.put(BeamFormatter.class, new BeamFormatter());
        formatters.put(LengthFormatter.class, new LengthFormatter());
        formatters.put(MessageFormatter.class, new MessageFormatter());
        formatters.put(SentenceFormatter.class, new SentenceFormatter());
        formatters.put(IDFormatter.class, new IDFormatter());

        // Fallback returned by getFormatter; it must stay registered or a failed lookup would
        // return null.
        formatters.put(DefaultFormatter.class, new DefaultFormatter());
        // Grouping is off so large numbers print without separators, e.g. 1234567 not 1,234,567.
        numberFormatter.setGroupingUsed(false);
    }

    /**
     * Gets the formatter based on the given formatter class.
     *
     * @param formatterClass
     *            an IDisplayFormatter class
     * @return IDisplayFormatter implementing the given formatterClass, or the
     *         default formatter if it cannot be instantiated
     */
	public static IDisplayFormatter getFormatter(Class formatterClass) {
		// A cache hit returns the same instance each time, so formatters are shared by all
		// callers.
		IDisplayFormatter formatter = (IDisplayFormatter) formatters.get(formatterClass);
        if (null == formatter) {
            try {
				// Needs an accessible no-argument constructor. A null class ends up here too,
				// since HashMap allows a null key and the resulting exception is caught.
				formatter = (IDisplayFormatter) formatterClass.newInstance();
            } catch (Exception e) {
				formatter = (IDisplayFormatter) formatters.get(DefaultFormatter.class);
            }
			// The result is cached even when it is the fallback, so a class that failed to
			// instantiate is never retried.
			formatters.put(formatterClass, formatter);
        }
        return formatter;
    }

    /**
     * Shorhand function to convert an double into a string. Refer
     * {@link #toDoubleStr(double,int, int)} with minimum integer digit = 1.
     *
     * @param value
     *            the double value
     * @param fracDigit
     *            the number of fraction digit
     * @return the string
     */
    public static String toDoubleStr(double value, int fracDigit) {
        // Fraction digits 1, 2 and 4 never reach the integer-digit setting, so passing 1 here only
        // matters for other fraction counts.
        return toDoubleStr(value, 1, fracDigit);
    }

    /**
     * Converts an double into a string.
     *
     * @param value
     *            the double value
     * @param intDigit
     *            the minimum number of integer digit
     * @param fracDigit
     *            the minimum number of fractional digit
     * @return the string representation of the double.
     */
    public static String toDoubleStr(final double value, final int intDigit,
            final int fracDigit) {
        String retstr = "";
        // 1, 2 and 4 go through String.format, which rounds and ignores intDigit, e.g. (3.14159,
        // 4) gives "3.1416". The decimal separator follows the default locale.
        switch (fracDigit) {
        case 1:
            retstr = String.format("%.1f", value);
            break;
        case 2:
            retstr = String.format("%.2f", value);
            break;
        case 4:
            retstr = String.format("%.4f", value);
            break;
        default:
            // The minimum integer digits pad with zeros, e.g. (2.5, 3, 3) gives "002.500".
            numberFormatter.setMinimumIntegerDigits(intDigit);
            numberFormatter.setMaximumFractionDigits(fracDigit);
            numberFormatter.setMinimumFractionDigits(fracDigit);
            retstr = numberFormatter.format(value);
            break;
        }
        return retstr;
    }

    /**
     * Converts an integer into a string with specified minimum integer digit.
     *
     * @param value
     *            the int value
     * @param intDigit
     *            the minimum number of integer digit
     * @return the string representation of the integer.
     */
    public static String toIntStr(final int value, final int intDigit) {
        String retstr = "";
        // Widths 2 and 9 pad with spaces, e.g. (1234567, 9) gives "  1234567". Other widths pad
        // with zeros through the NumberFormat, e.g. (5, 3) gives "005".
        switch (intDigit) {
        case 2:
            retstr = String.format("%2d", value);
            break;
        case 9:
            retstr = String.format("%9d", value);
            break;
        default:
            numberFormatter.setMinimumIntegerDigits(intDigit);
            numberFormatter.setMinimumFractionDigits(0);
            retstr = numberFormatter.format(value);
            break;
        }
        return retstr;
    }

	/**
	 * Null gives null. Parsing uses toString(), so unparsable text throws NumberFormatException
	 * rather than InvalidDataException.
	 */
	public static Double toDouble(final Object object) throws InvalidDataException {
        if (null == object) {
            return null;
        } else {
            return new Double(Double.parseDouble(object.toString()));
        }
    }

	/**
	 * Null gives null; e.g. "42" gives 42. Surrounding spaces or a decimal point make
	 * Integer.parseInt throw NumberFormatException.
	 */
	public static Integer toInteger(final Object object) throws InvalidDataException {
        if (null == object) {
            return null;
        } else {
            return new Integer(Integer.parseInt(object.toString()));
        }
    }

    /**
     * Parses the given formatted object in string form back to original object.
     *
     * @param object
     *            formatted object in string form.
     * @return original unformatted object
     */
    public static Object parse(final Object object) {
        if (null == object) {
            return null;
        } else {
            return null;
        }
    }
}
