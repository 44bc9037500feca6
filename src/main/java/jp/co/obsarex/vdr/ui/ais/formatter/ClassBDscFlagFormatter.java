/*
 * Reports whether a Class B unit has DSC, 0 meaning not equipped and 1 equipped. Other values,
 * null input or no Number from obj2num return the dashed placeholder, and parseObject returns
 * null.
 */
package jp.co.obsarex.vdr.ui.ais.formatter;

import dortavan.beans.Dortavan;

import java.text.ParseException;

/**
 * Class B DSC Flag
 */
public class ClassBDscFlagFormatter implements IDisplayFormatter {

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
        // A flag value of 2 or -1 has no case and ends at the placeholder return.
        switch (num.intValue()) {
        case 0:
          return "not equipped with DSC dunction";
        case 1:
          return "equipped with DSC function";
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
