/*
 * Explains the assigned-mode flag by echoing 0 or 1 ahead of a fixed sentence, autonomous for 0
 * and assigned for 1. Everything else, including null input or no Number from obj2num, becomes the
 * dashed placeholder, and parseObject returns null.
 */
package jp.co.obsarex.vdr.ui.ais.formatter;

import dortavan.beans.Dortavan;

import java.text.ParseException;

/**
 * Assigned Mode Flag
 */
public class AssignedModeFlagFormatter implements IDisplayFormatter {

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
        // Only 0 and 1 have cases; a value of 2 falls out of the switch to the placeholder return
        // below.
        switch (num.intValue()) {
        case 0:
          return num + " = Station operating in autonomous and continuous mode = default";
        case 1:
          return num + " = Station operating in assigned mode";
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
