/*
 * Shows a GNSS altitude in metres, treating 4095 as the not-available marker and printing every
 * other integer as its value plus " m". Null input or no Number from obj2num gives the dashed
 * placeholder, and parseObject returns null.
 */
package jp.co.obsarex.vdr.ui.ais.formatter;

import dortavan.beans.Dortavan;

import java.text.ParseException;

/**
 * Altitude from GNSS / Altitude
 */
public class AltitudeGnssFormatter implements IDisplayFormatter {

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
        case 4095:
          return "not available";

        default:
          // Every value other than 4095 is printed, negatives included; for example 120 becomes
          // "120 m", and 120.6 would also give "120 m" because intValue truncates.
          return String.valueOf(num.intValue()) + " m";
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
