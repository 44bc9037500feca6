/*
 * Shows a call sign as the input's own toString text, without trimming or truncation, and uses the
 * dashed placeholder only for null; parseObject returns null.
 */
package jp.co.obsarex.vdr.ui.ais.formatter;

import java.text.ParseException;

/**
 * Formats a call sign.
 */
public class CallsignFormatter implements IDisplayFormatter {

  private static final long serialVersionUID = 1;
  
  /**
   * Hidden constructor.
   */
  CallsignFormatter() {
    // Nothing to do.
  }

  /** 
   * @see jp.co.obsarex.vdr.ui.ais.formatter.IDisplayFormatter#format(java.lang.Object)
   */
  public String format(Object theObject) throws IllegalArgumentException {
      String rv; 
      if (null != theObject) {
          // An empty string is returned as is rather than as the placeholder, unlike the
          // destination and beam formatters.
          rv = theObject.toString();
      } else {
          rv = "-----------------------";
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
