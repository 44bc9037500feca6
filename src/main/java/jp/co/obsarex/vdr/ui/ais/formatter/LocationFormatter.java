/*
 * Shows a Latitude or Longitude as its own text followed by a hemisphere letter. The letter comes
 * from the sign of getValue and is added only when the value lies in the valid range. Any other
 * object type throws.
 */
package jp.co.obsarex.vdr.ui.ais.formatter;

import java.text.ParseException;

import jp.co.obsarex.vdr.ui.ais.model.Latitude;
import jp.co.obsarex.vdr.ui.ais.model.Longitude;

/**
 * Formats a Location (Latitude or Longitude).
 */
public class LocationFormatter implements IDisplayFormatter {

	private static final long serialVersionUID = 1L;

	LocationFormatter()
	{}

	@Override
	public String format(Object value) throws IllegalArgumentException {
	    StringBuffer strbuf = new StringBuffer();
        if (null == value) {
            strbuf.append("-----------------------");
        } else {
            // The coordinate's text is written before the type check; on the throwing path this
            // partial buffer is discarded.
            strbuf.append(value.toString());
            if (value instanceof Latitude) {
                double lat = ((Latitude) value).getValue();
                // Out-of-range values such as 91.0 print without a letter; 0.0 counts as north,
                // and -12.5 gets " S".
                if (-90.0 <= lat && lat <= 90.0) {
                    strbuf.append((lat < 0.0) ? " S" : " N");
                }
            } else if (value instanceof Longitude) {
                double lng = ((Longitude) value).getValue();
                // The same rule applies with bounds of -180 and 180, so 181.0 shows no letter and
                // 0.0 counts as east.
                if (-180.0 <= lng && lng <= 180.0) {
                    strbuf.append((lng < 0.0) ? " W" : " E");
                }
            } else {
                throw new IllegalArgumentException(value + " is not a Latitude or Longitude object!");
            }
        }
        return strbuf.toString();
	}

	@Override
	public Object parseObject(String source) throws ParseException {
		return null;
	}

}
