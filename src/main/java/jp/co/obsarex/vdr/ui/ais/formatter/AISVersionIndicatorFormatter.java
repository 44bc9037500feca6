/*
 * Turns a numeric AIS version indicator into a fixed description. Values 0 to 3 each map to their
 * own sentence. Any other value, null input, or input that obj2num does not turn into a Number
 * yields the dashed placeholder, and parseObject returns null.
 */
package jp.co.obsarex.vdr.ui.ais.formatter;

import dortavan.beans.Dortavan;

import java.text.ParseException;

/**
 * AIS Version Indicator
 */
public class AISVersionIndicatorFormatter implements IDisplayFormatter {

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
        // If obj2num returns a fractional Number, intValue truncates it, so 3.9 would match case
        // 3.
        switch (num.intValue()) {
        case 0:
          return "station compliant with AIS edition 0";
        case 1:
          return "station compliant with future AIS edition 1";
        case 2:
          return "station compliant with future AIS edition 2";
        case 3:
          return "station compliant with future AIS edition 3";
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
