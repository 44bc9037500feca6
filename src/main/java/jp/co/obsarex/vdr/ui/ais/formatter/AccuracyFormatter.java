/*
 * Renders a position accuracy flag as " Low" for the Integer 0 and " High" for any other Integer,
 * with the dashed placeholder for null; parseObject returns null.
 */
package jp.co.obsarex.vdr.ui.ais.formatter;

import java.text.ParseException;

/**
 * Formats a POS accuracy.
 */
public class AccuracyFormatter implements IDisplayFormatter {

  private static final long serialVersionUID = 1;
  
  /**
   * Hidden constructor.
   */
  AccuracyFormatter() {
    // Nothing to do.
  }

  /** 
   * @see jp.co.obsarex.vdr.ui.ais.formatter.IDisplayFormatter#format(java.lang.Object)
   */
  public String format(Object theObject) throws IllegalArgumentException {
    StringBuffer buffer = new StringBuffer();

    if (theObject == null) {
      buffer.append("-----------------------");
    } else if (theObject instanceof Integer) {
      if (((Integer) theObject).intValue() == 0) {
        // The leading space is part of the returned text for both Low and High.
        buffer.append(" Low");
      } else {
        buffer.append(" High");
      }
    }
    
    return buffer.toString();
  }

  /** 
   * @see jp.co.obsarex.vdr.ui.ais.formatter.IDisplayFormatter#parseObject(java.lang.String)
   */
  public Object parseObject(String source) throws ParseException {
    return null;
  }

}
