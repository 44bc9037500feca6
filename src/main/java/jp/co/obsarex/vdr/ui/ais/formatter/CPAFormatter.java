/*
 * Rounds a Double distance to two decimals with HALF_UP and appends " nm", so 1.235 becomes "1.24
 * nm". Null or NaN gives the dashed placeholder, and parseObject returns null.
 */
package jp.co.obsarex.vdr.ui.ais.formatter;

import java.math.BigDecimal;
import java.text.ParseException;

/**
 * Formats a CPA.
 */
public class CPAFormatter implements IDisplayFormatter {

  private static final long serialVersionUID = 1;
  
  /**
   * Hidden constructor.
   */
  CPAFormatter() {
    // Nothing to do.
  }
  
  /** 
   * @see jp.co.obsarex.vdr.ui.ais.formatter.IDisplayFormatter#format(java.lang.Object)
   */
  public String format(Object theObject) throws IllegalArgumentException {
      String rv = "-----------------------";
      // The cast requires a Double, and any other type throws ClassCastException; the null test
      // must stay first so the cast never sees null.
      if (null != theObject && !((Double)theObject).isNaN()) {
          String s = theObject.toString();
          // Building the BigDecimal from the toString text rounds the printed decimal rather than
          // the binary double, which is why 1.235 rounds up; exponent text such as 1.0E-4 is
          // accepted too and gives 0.00.
          s = new BigDecimal(s).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
          rv = s + " nm"; 
      }
      return rv;
  }

  /** 
   * @see jp.co.obsarex.vdr.ui.ais.formatter.IDisplayFormatter#parseObject(java.lang.String)
   */
  public Object parseObject(String source) throws ParseException {
    return null;
  }

}
