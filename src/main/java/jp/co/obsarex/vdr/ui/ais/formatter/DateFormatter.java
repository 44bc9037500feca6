/*
 * Formats a date-like value as day/month/year with 24-hour time through one SimpleDateFormat built
 * in the constructor, unwrapping ImmutableDate with toDate first. Null gives the dashed
 * placeholder, and parseObject returns null.
 */
package jp.co.obsarex.vdr.ui.ais.formatter;

import java.text.ParseException;
import java.text.SimpleDateFormat;

import jp.co.obsarex.vdr.util.ImmutableDate;

/**
 * Formats a date.
 */
public class DateFormatter implements IDisplayFormatter {

  private static final long serialVersionUID = 1;
  
  /** The formatter object. */
  private SimpleDateFormat formatter;


  /**
   * Hidden constructor.
   */
  DateFormatter() {
      // The pattern is applied once here and reused by every format call; SimpleDateFormat keeps
      // mutable state, so one instance should not be shared across threads without outside
      // locking.
      formatter = new SimpleDateFormat();
      // HH runs 0 to 23, so two in the afternoon prints as 14, and dd and MM are zero-padded to
      // two digits; the default time zone applies because none is set.
      formatter.applyPattern("dd/MM/yyyy HH:mm:ss");
  }


  /** 
   * @see jp.co.obsarex.vdr.ui.ais.formatter.IDisplayFormatter#format(java.lang.Object)
   */
  public String format(Object theObject) throws IllegalArgumentException {
      String s = null;

      if (theObject == null) {
          s = String.valueOf("-----------------------");
      } else {
          if (theObject instanceof ImmutableDate) {
              s = formatter.format(((ImmutableDate) theObject).toDate());
          } else {
              // Other objects go to DateFormat.format(Object), which accepts a Date or a Number of
              // epoch milliseconds and throws IllegalArgumentException for anything else.
              s = formatter.format(theObject);
          }
      }

      return s;
  }

  /** 
   * @see jp.co.obsarex.vdr.ui.ais.formatter.IDisplayFormatter#parseObject(java.lang.String)
   */
  public Object parseObject(String source) throws ParseException {
    return null;
  }

}
