/*
 * A fixed set of five named source kinds. The private constructor allows no other instances, so
 * kinds can be compared by identity, and toString returns the label.
 */
package jp.co.obsarex.vdr.source;

import org.apache.log4j.Logger;

public final class SourceType {
  private static final Logger LOGGER = Logger.getLogger(SourceType.class);

  public final static SourceType DRU_SOURCE = new SourceType("DRU");

  public final static SourceType LAN_CONNECT_SOURCE = new SourceType("Lan");

  public final static SourceType DIRECT_CONNECT_SOURCE = new SourceType("Direct");

  public final static SourceType LIVE_SOURCE = new SourceType("Live");

  public final static SourceType EXTRACTION_SOURCE = new SourceType("Extraction");

  private final String _name;

  private SourceType(String name) throws NullPointerException {
    // A null name is logged and thrown as NullPointerException; only the constants above call this
    // constructor.
    if (null == name) {
      // フロー上あり得ないのでnon-catch event
      NullPointerException exception = new NullPointerException("Name is null");

      LOGGER.error("Assert", exception);

      throw exception;
    }
    _name = name;
  }

  public String toString() {
    return _name;
  }
}
