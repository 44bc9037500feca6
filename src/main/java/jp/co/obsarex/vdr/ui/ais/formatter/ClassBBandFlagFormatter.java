/*
 * Describes the Class B band flag: 0 means operation over the upper 525kHz of the marine band, and
 * 1 means the whole band. Other values, null input or no Number from obj2num give the dashed
 * placeholder, and parseObject returns null.
 */
package jp.co.obsarex.vdr.ui.ais.formatter;

import dortavan.beans.Dortavan;

import java.text.ParseException;

/**
 * Class B Band Flag
 */
public class ClassBBandFlagFormatter implements IDisplayFormatter {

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
          // The two literals are joined into one sentence with a single space between "the" and
          // "marine".
          return "Capable of operating over the upper 525kHz band of the"
                          + " marine band";
        case 1:
          return "Capable of operating over the whole marine band";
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
