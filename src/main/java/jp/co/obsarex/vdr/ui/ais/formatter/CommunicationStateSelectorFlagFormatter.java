/*
 * Maps the communication state selector flag to a description naming SOTDMA for 0 and ITDMA for 1.
 * Other values, null input or no Number from obj2num give the dashed placeholder, and parseObject
 * returns null.
 */
package jp.co.obsarex.vdr.ui.ais.formatter;

import dortavan.beans.Dortavan;

import java.text.ParseException;

/**
 * Communication State Selector Flag
 */
public class CommunicationStateSelectorFlagFormatter implements IDisplayFormatter {

  /*
   * (non-Javadoc)
   * 
   * @see jp.co.obsarex.vdr.ui.ais.formatter.IDisplayFormatter#format(java.lang.Object)
   */
  @Override
  public String format(Object object)
                  throws IllegalArgumentException {
    // The null test guards the obj2num call, and the second test guards intValue, so either
    // missing value ends at the placeholder.
    if (null != object) {
      Number num = Dortavan.obj2num(object);
      if (null != num) {
        switch (num.intValue()) {
        // Value 0 is shown as the SOTDMA communication state description.
        case 0:
          return "SOTDMA communication state";
        case 1:
          // Value 1 is the only other recognised code; anything above it reaches the placeholder.
          return "ITDMA communication state";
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
