/*
 * Formats the acknowledge-required flag by putting the number itself in front of one of two fixed
 * explanations, for 0 and 1. Any other value, null input or no Number from obj2num gives the
 * dashed placeholder, and parseObject returns null.
 */
package jp.co.obsarex.vdr.ui.ais.formatter;

import dortavan.beans.Dortavan;

import java.text.ParseException;

/**
 * Acknowledged Required Flag
 */
public class AcknowledgedRequiredFlagFormatter implements IDisplayFormatter {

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
        switch (num.intValue()) {
        case 0:
          // The prefix uses the Number's own toString, so an Integer prints "0 = ..." but a Double
          // from obj2num would print "0.0 = ...".
          return num + " = reply is not required, optional for an addressed binary message and required for binary broadcast messages";
        case 1:
          return num + " = reply is required, optional for addressed binary messages and not used for binary broadcast messages";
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
