/*
 * Turns the Class B Message 22 flag into text stating whether frequency management via Message22
 * is used, 1 meaning yes and 0 no. Other values, null input or no Number from obj2num give the
 * dashed placeholder, and parseObject returns null.
 */
package jp.co.obsarex.vdr.ui.ais.formatter;

import dortavan.beans.Dortavan;

import java.text.ParseException;

/**
 * Class B Message 22 Flag
 */
public class ClassBMessage22FlagFormatter implements IDisplayFormatter {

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
        // Each case returns directly, so no break statements are needed, and unmatched values
        // simply leave the switch.
        switch (num.intValue()) {
        case 0:
          return "No Frequency management via Message22";
        case 1:
          return "Frequency management via Message22";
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
