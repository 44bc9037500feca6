package jp.co.obsarex.vdr.ui.ais.formatter;

import java.text.ParseException;

/**
 * Formats a bearing.
 */
public class BearingFormatter implements IDisplayFormatter {

  private static final long serialVersionUID = 1;
  
  /**
   * Hidden constructor.
   */
  BearingFormatter() {
    // Nothing to do.
  }

  /** 
   * @see jp.co.obsarex.vdr.ui.ais.formatter.IDisplayFormatter#format(java.lang.Object)
   */
  public String format(Object theObject) throws IllegalArgumentException {
    String rv;
    if (null == theObject || 0 == theObject.toString().length()) {
        rv = "-----------------------";
    } else {
        // Text that is not a valid number makes Double.parseDouble throw NumberFormatException,
        // which this method does not catch.
        double bearing = Double.parseDouble(theObject.toString());
        rv = FormatMgr.toDoubleStr(bearing, 2) + "\u00BA"; 
    }
    return rv;
  }

  /** 
   * @see jp.co.obsarex.vdr.ui.ais.formatter.IDisplayFormatter#parseObject(java.lang.String)
   */
  public Object parseObject(String source) throws ParseException {
    return null;
  }

}
