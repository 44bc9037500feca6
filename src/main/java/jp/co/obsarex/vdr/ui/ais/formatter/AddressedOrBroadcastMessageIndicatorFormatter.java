/*
 * Maps the addressed-or-broadcast indicator values 0 and 1 to two fixed labels without echoing the
 * number. Null input, a null result from obj2num, or any other value such as 2 falls back to the
 * dashed placeholder, and parseObject returns null.
 */
package jp.co.obsarex.vdr.ui.ais.formatter;

import dortavan.beans.Dortavan;

import java.text.ParseException;

/**
 * Addressed or Broadcast Message Indicator
 */
public class AddressedOrBroadcastMessageIndicatorFormatter implements IDisplayFormatter {

  /*
   * (non-Javadoc)
   * 
   * @see jp.co.obsarex.vdr.ui.ais.formatter.IDisplayFormatter#format(java.lang.Object)
   */
  @Override
  public String format(Object object)
                  throws IllegalArgumentException {
    if (null != object) {
      Number num = Dortavan.obj2num(object);
      if (null != num) {
        // Matching is on intValue, so the label depends only on the integer part of the number.
        switch (num.intValue()) {
        case 0:
          return "bloadcast geographical area message";
        case 1:
          return "addressed message";
        }
      }
    }

    return "-----------------------";
  }

  /*
   * (non-Javadoc)
   * 
   * @see jp.co.obsarex.vdr.ui.ais.formatter.IDisplayFormatter#parseObject(java.lang.String)
   */
  @Override
  public Object parseObject(String source)
                  throws ParseException {
    return null;
  }

}
