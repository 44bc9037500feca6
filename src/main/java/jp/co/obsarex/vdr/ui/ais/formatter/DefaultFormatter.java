/*
 * Fallback formatter that displays any object through its own toString and uses the dashed
 * placeholder only for null. It is package-private, and parseObject returns null.
 */
package jp.co.obsarex.vdr.ui.ais.formatter;

import java.text.ParseException;

/**
 * A default formatter.
 */
class DefaultFormatter implements IDisplayFormatter {


  /*
   * (non-Javadoc)
   * 
   * @see jp.co.obsarex.vdr.ui.ais.formatter.IDisplayFormatter#format(java.lang.Object)
   */
  public String format(Object theObject) throws IllegalArgumentException {
    // String.valueOf on a String literal returns that same text, so the placeholder matches the
    // one the other formatters return.
    return (null != theObject)? theObject.toString() : String.valueOf("-----------------------");
  }


  /*
   * (non-Javadoc)
   * 
   * @see jp.co.obsarex.vdr.ui.ais.formatter.IDisplayFormatter#parseObject(java.lang.String)
   */
  public Object parseObject(String source) throws ParseException {
    return null;
  }

}
