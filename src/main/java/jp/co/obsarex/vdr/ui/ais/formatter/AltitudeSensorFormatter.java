/*
 * Describes the altitude sensor code: 0 and 1 are echoed with the source name after an equals
 * sign. Other values, null input and a null result from obj2num produce the dashed placeholder,
 * and parseObject returns null.
 */
package jp.co.obsarex.vdr.ui.ais.formatter;

import dortavan.beans.Dortavan;

import java.text.ParseException;

/**
 * Altitude Sensor
 */
public class AltitudeSensorFormatter implements IDisplayFormatter {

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
          // The number is printed as obj2num returned it, so "0 = GNSS" relies on an integral
          // Number whose toString has no decimal part.
          return num + " = GNSS";
        case 1:
          return num + " = barometric source";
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
