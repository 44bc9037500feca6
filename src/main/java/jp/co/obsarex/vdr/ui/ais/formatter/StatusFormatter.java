/*
 * Renders a status code as its number followed by a label. The method is more tolerant of null
 * than of bad input: a null object shows the dashed placeholder, but an object that
 * Dortavan.obj2num cannot convert raises IllegalArgumentException. Every converted value, known or
 * not, starts with its int digits, and the switch then appends a colon and label or a lone dash.
 * parseObject always returns null, and the constructor is package-private.
 */
package jp.co.obsarex.vdr.ui.ais.formatter;

import dortavan.beans.Dortavan;

import java.text.ParseException;

public class StatusFormatter implements IDisplayFormatter {

    private static final long serialVersionUID = 1L;

    StatusFormatter() { 
        // don't create instance out of this package
    }

    @Override
    public String format(Object object) throws IllegalArgumentException {

        StringBuffer outStr = new StringBuffer();

        if (object == null) {
            outStr.append("-----------------------");
        } else {
            Number num = Dortavan.obj2num(object);
            // This throw differs from most sibling formatters, which fall back to the placeholder
            // when conversion yields null. Callers must be prepared for the exception here.
            if (null == num) {
                throw new IllegalArgumentException("Not a Valid Status type ( " + object + " )");
            }

            int number = num.intValue();
            // The int is appended before the switch, so each label below starts with ": " to
            // follow it. For example, 5 becomes "5: moored".
            outStr.append(number);

            switch (number) {
            case 0:
                outStr.append(": under way using engine");
                break;
            case 1:
                outStr.append(": at anchor");
                break;
            case 2:
                outStr.append(": not under command");
                break;
            case 3:
                outStr.append(": restricted manoeuverability");
                break;
            case 4:
                outStr.append(": constrained by her draught");
                break;
            case 5:
                outStr.append(": moored");
                break;
            case 6:
                outStr.append(": aground");
                break;
            case 7:
                outStr.append(": engaged in fishing");
                break;
            case 8:
                outStr.append(": under way sailing");
                break;
            case 9:
                // The label for 9 is built from two appends. The second one starts with a space so
                // that the two joined parts read as one sentence.
                outStr.append(": reserved for future amendment of navigatinonal status for ships");
                outStr.append(" carrying DG, HS, or MP, or IMO hazard or pollutant category C(HSC)");
                break;
            case 10:
                outStr.append(": reserved for future amendment of navigatinonal status for ships");
                outStr.append(" carrying DG, HS, or MP, or IMO hazard or pollutant category A(WIG)");
                break;
            // Codes 11 to 14 fall through to one shared label, and 15 has a label of its own.
            case 11:
            case 12:
            case 13:
            case 14:
                outStr.append(": reserved for future use");
                break;
            case 15:
                outStr.append(": not defined");
                break;
            // Values outside 0 to 15 still keep their digits and get only a dash, so 20 shows as
            // "20-" and -1 as "-1-".
            default:
                outStr.append('-');
                break;
            }
        }

        return outStr.toString();
    }

    @Override
    public Object parseObject(String source) throws ParseException {
        return null;
    }

}
