/*
 * Appends " m" to the input's string form for display, so 32 becomes "32 m". Input that is null or
 * prints as an empty string shows the dashed placeholder, and parseObject returns null.
 */
package jp.co.obsarex.vdr.ui.ais.formatter;

import java.text.ParseException;

/**
 * Formats a beam.
 */
public class BeamFormatter implements IDisplayFormatter {

  private static final long serialVersionUID = 1;
  
  /**
   * Hidden constructor.
   */
  BeamFormatter() {
    // Nothing to do.
  }

  /** 
   * @see jp.co.obsarex.vdr.ui.ais.formatter.IDisplayFormatter#format(java.lang.Object)
   */
  public String format(Object theObject) throws IllegalArgumentException {
    String rv;
    // The null check must come first, since the length test calls toString on the object.
    if (null == theObject || 0 == theObject.toString().length()) {
        rv = "-----------------------";
    } else {
        // No parsing or rounding happens; whatever toString gives, such as "32.50", is shown
        // unchanged.
        rv = theObject.toString() + " m"; 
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
