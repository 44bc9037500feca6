/*
 * Shows a destination as the input's text cut to at most 20 characters, with the dashed
 * placeholder for null or an empty string; parseObject returns null.
 */
package jp.co.obsarex.vdr.ui.ais.formatter;

import java.text.ParseException;

/**
 * Formats a destination.
 */
public class DestinationFormatter implements IDisplayFormatter {

  private static final long serialVersionUID = 1;
  
  /**
   * Hidden constructor.
   */
  DestinationFormatter() {
    // Nothing to do.
  }

  /** 
   * @see jp.co.obsarex.vdr.ui.ais.formatter.IDisplayFormatter#format(java.lang.Object)
   */
  public String format(Object theObject) throws IllegalArgumentException {
    String rv;
    // Whitespace-only text has nonzero length, so it is shown rather than replaced.
    if (null == theObject || 0 == theObject.toString().length()) {
        rv = "-----------------------";
    } else {
        rv = theObject.toString(); 
        // Text of exactly 20 characters is kept whole, while a 25-character destination keeps only
        // indices 0 to 19.
        if (20 < rv.length()) {
          rv = rv.substring(0,20); 
        }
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
