/*
 * Static helpers for the XML configuration checks. They format schema and content error lines for
 * a PrintWriter, show a Swing error dialog, test numeric strings, scale decimal strings to
 * whole-number digit strings, and look up file paths and a debug flag in the system properties.
 * isInteger and isDouble divide the strings that NumberUtils.isNumber accepts by whether they
 * contain a dot. The two-argument raisedDigit gives two decimal strings the same number of
 * fraction digits so that the validators can take a long remainder of them.
 */
package jp.co.obsarex.vdr.conf;

import java.awt.Component;
import java.io.PrintWriter;

import javax.swing.JOptionPane;

import jp.co.obsarex.vdr.VDRSystem;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;

/**
 * The utils class of xml configuration file.
 */
public class VDRConfigureXMLUtils implements VDRConfigureXMLDefinition
{
    /**
     * Writes the exceptional information to given {@link PrintWriter} object; of line, column and error messages.
     *
     * @param writer   the given {@link PrintWriter} object
     * @param line     the exceptional line
     * @param column   the exceptional column
     * @param message  the error message
     * */
    public static void writeSchemaErrorMessage(PrintWriter writer, int line, int column, String message)
    {
        StringBuffer text = new StringBuffer();
        text.append("[");
        text.append("LINE"  ).append(":").append(line  );
        text.append(",");
        text.append("COLUMN").append(":").append(column);
        text.append("]");
        text.append(" ");
        text.append(message);
        writer.println(text.toString());
    }
    
    public static void writeContentErrorMessage(PrintWriter writer, final String category, final String chNo, final String id, final String parameter, final String message)
    {
        // Produces "[category][CHNO:chNo,ID:id][parameter] message". A null argument appears as
        // the text "null", because StringBuffer.append does that for null strings.
        StringBuffer text = new StringBuffer();
        text.append("[").append(category ).append("]");
        text.append("[");
        text.append("CHNO" ).append(":").append(chNo );
        text.append(",");
        text.append("ID").append(":").append(id);
        text.append("]");
        text.append("[");
        text.append(parameter);
        text.append("]");
        text.append(" ").append(message);
        writer.println(text.toString());
    }

    public static void showErrorMessageDialog(Component parent, String remark)
    {
        StringBuffer text = new StringBuffer();
        // The remark is appended directly after this sentence with no separator. showMessageDialog
        // blocks until the user closes the dialog.
        text.append("[FILE] Transformation failed.");
        text.append(remark);
        JOptionPane.showMessageDialog(parent, text.toString(), "Error", JOptionPane.ERROR_MESSAGE);
    }
    
    public static boolean isInteger(String expression)
    {
        // isNumber is checked first, so indexOf is never reached with null. A string that isNumber
        // accepts passes exactly one of isInteger and isDouble: "12" is an integer here, "12.0" a
        // double.
        boolean isNumber = NumberUtils.isNumber(expression);
        if(true == isNumber)
        {
            isNumber = (0 > expression.indexOf("."));
        }
        return isNumber;
    }
    
    public static boolean isDouble(String expression)
    {
        boolean isNumber = NumberUtils.isNumber(expression);
        if(true == isNumber)
        {
            isNumber = (0 <= expression.indexOf("."));
        }
        return isNumber;
    }
    
    /**
     * Strips the leading and trailing '0'(s) and removes the '.'(s) from the source string.
     * 
     * @param source  the string to perform trimming
     * @return        the stripped string, <code>null</code> if not a number
     **/
    public static String raisedDigit(final String source)
    {
        // Strips zeros from both ends before dropping dots, so "0.50" becomes ".5" and then "5",
        // and "100" becomes "1". Joining with a null separator simply concatenates the pieces.
        String fixedLength = null;
        
        if(true == NumberUtils.isNumber(source))
        {
            String stripStr = StringUtils.strip(source, "0");
            String[] splited = StringUtils.split(stripStr, ".");
            fixedLength = StringUtils.join(splited, null);
        }
        
        return fixedLength;
    }
    
    /**
     * Converts target string to same decimal digits or same length with equal digits.
     * 
     * @param target   the string to perform converting
     * @param another  the another string been given to be same digit
     * @return         the converted string, <code>null</code> if not a number
     * */
    public static String raisedDigit(final String target, final String another)
    {
        String fixedLength = null;
        
        if((true == NumberUtils.isNumber(target))
         &&(true == NumberUtils.isNumber(another)))
        {
            // only trailing zeros of a fraction may be dropped
            String trimmedTarget = target;
            // Trailing zeros are stripped only when a dot is present, so "100" keeps its zeros.
            // "1.50" becomes "1.5", and "2.0" becomes "2.", which split then treats as having no
            // fraction.
            if((1 < target.length()) && (0 <= target.indexOf(".")))
            {
                trimmedTarget = StringUtils.stripEnd(target, "0");
            }

            String trimmedAnther = another;
            if((1 < another.length()) && (0 <= another.indexOf(".")))
            {
                trimmedAnther = StringUtils.stripEnd(another, "0");
            }
            // Falls back to "0" if stripping left nothing, so split still has text to work on.
            if(0 == trimmedTarget.length()) {  trimmedTarget = "0"; }
            if(0 == trimmedAnther.length()) {  trimmedAnther = "0"; }
            
            String[] splitedTarget = StringUtils.split(trimmedTarget, ".");
            String[] splitedAnther = StringUtils.split(trimmedAnther, ".");
            int targetLength   = splitedTarget.length;
            int anotherLength  = splitedAnther.length;
            // Both have fractions: the target's joined digits are padded with zeros up to the
            // longer fraction. "0.25" against "1.5" gives "025", and "1.5" against "0.25" gives
            // "150".
            if((2 == targetLength) && (2 == anotherLength))
            {
                String targetDotsRear = splitedTarget[1];
                String anotherDotsRear = splitedAnther[1];
                
                int targetDotsRearLength = targetDotsRear.length();
                int anotherDotsRearLength = anotherDotsRear.length();
                
                int dotsRearMaxLength = Math.max(targetDotsRearLength, anotherDotsRearLength);
                int padLength = (dotsRearMaxLength - targetDotsRearLength);
                String result = StringUtils.join(splitedTarget, null);
                fixedLength = StringUtils.rightPad(result, (result.length() + padLength), "0");
            }
            else if((2 == targetLength))
            {
                fixedLength = StringUtils.join(splitedTarget, null);
            }
            else if((2 == anotherLength) && (0 != targetLength))
            {
                String anotherDotsRear = splitedAnther[1];
                
                int anotherDotsRearLength = anotherDotsRear.length();
                
                fixedLength = StringUtils.rightPad(splitedTarget[0], (splitedTarget[0].length() + anotherDotsRearLength), "0");
                if(false == NumberUtils.isNumber(fixedLength))
                {
                    fixedLength = null;
                }
            }
            else if (0 != targetLength)
            {
                fixedLength = splitedTarget[0];
            }

            // Any result that is not a numeric string, including no result at all, is returned as
            // null.
            if(false == NumberUtils.isNumber(fixedLength))
            {
                fixedLength = null;
            }
        }
        
        return fixedLength;
    }
    
    public static String getServerXMLFilePath()
    {
        // Each getter returns the setting stored under its key in VDRSystem.getProperties().
        return VDRSystem.getProperties().getProperty("vdr_xml_file_path_server");
    }
    
    public static String getClientXSDFilePath()
    {
        return VDRSystem.getProperties().getProperty("vdr_xsd_file_path_client");
    }
    
    public static String getSchemaLogFilePath()
    {
        return VDRSystem.getProperties().getProperty("xml_schema_log_file_path");
    }
    
    public static String getContentLogFilePath()
    {
        return VDRSystem.getProperties().getProperty("xml_content_log_file_path");
    }
    
    public static boolean isDebugModeForContentValidation()
    {
        String path = VDRSystem.getProperties().getProperty("xml_content_validation_debug");
        // Boolean.valueOf yields true only for "true" in any letter case. A missing key or any
        // other text yields false.
        return Boolean.valueOf(path).booleanValue();
    }
}
