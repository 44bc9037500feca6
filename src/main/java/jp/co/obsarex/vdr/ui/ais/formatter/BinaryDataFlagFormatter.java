/*
 * Describes the binary data flag with fixed strings that already contain the digit: "0 = ..." for
 * unstructured data and "1 = ..." for application-identifier coding. Other values, null input and
 * no Number from obj2num fall through to the dashed placeholder, and parseObject returns null.
 */
package jp.co.obsarex.vdr.ui.ais.formatter;

import dortavan.beans.Dortavan;

import java.text.ParseException;

/**
 * Binary Data Flag
 */
public class BinaryDataFlagFormatter implements IDisplayFormatter {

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
          // The digit here is literal, unlike the formatters that prepend num, so the text stays
          // the same whatever Number type obj2num returns.
          return "0 = unstructured binary data";
        case 1:
          return "1 = binary data coded as defined by using the 16-bit Application identifier";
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
