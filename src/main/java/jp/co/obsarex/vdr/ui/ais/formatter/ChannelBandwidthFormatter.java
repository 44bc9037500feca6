/*
 * Maps the channel bandwidth code 0 to "default" and 1 to "12.5kHz bandwidth". Any other value,
 * null input or a null result from obj2num yields the dashed placeholder, and parseObject returns
 * null.
 */
package jp.co.obsarex.vdr.ui.ais.formatter;

import dortavan.beans.Dortavan;

import java.text.ParseException;

/**
 * Channel Bandwidth
 */
public class ChannelBandwidthFormatter implements IDisplayFormatter {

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
        // The value is compared after intValue, so only its integer part picks the label.
        switch (num.intValue()) {
        case 0:
          return "default";
        case 1:
          return "12.5kHz bandwidth";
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
