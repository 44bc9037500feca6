/*
 * Encodes an AMS channel request as one hexadecimal bitmask followed by the format code. Each
 * selected channel n adds 2^n to the mask. CSV is the only format, and there is no convert field.
 */
package jp.co.obsarex.vdr.controller.extract;

import java.io.Serializable;
import java.util.Iterator;

import org.apache.log4j.Logger;

public class AmsAnalyzeRequest extends AbstractAnalyzeRequest {

    private static final Logger LOGGER = Logger.getLogger(AmsAnalyzeRequest.class);
    private AmsAnalyzeFormat format = AmsAnalyzeFormat.CSV;

    public String getRequestData() {
        int data = 0;

        for (Iterator i = channelSet.iterator(); i.hasNext();) {
            int channel = ((Integer) i.next()).intValue();
            int count = 1;

            // Doubles once per step to get 2 to the power of the channel number; channel 4 gives
            // 16.
            for (int j = 0; j < channel; j++) {
                count = count * 2;
            }

            String channelis = Integer.toHexString(count);
            channelis = "0x" + channelis;

            // The hex round trip leaves the value unchanged. Since channels are unique, the sum
            // equals the bitwise OR of the bits.
            data = data + Integer.decode(channelis).intValue();
        }

        String dataString = Integer.toHexString(data);
        dataString = "0x" + dataString;
        // For example, channels 1 and 4 give 2 + 16 = 18, producing "AMS=0x12|AMSFORMAT=0".
        return "AMS=" + dataString + "|" + getRequestFormatData();
    }

    public void setFormat(AmsAnalyzeFormat format) {
        if (null == format) {
            NullPointerException e = new NullPointerException("Argument is null");
            LOGGER.error(e, e);
            throw e;
        }
        this.format = format;
    }
    
    public String getRequestConvertData() {
        return null;
    }
    
    public String getRequestFormatData() {
        return "AMSFORMAT=" + format.getValue();
    }

    /**
     * The constructor is private, so CSV is the only instance. Its getValue is visible only inside
     * this package.
     */
    public static final class AmsAnalyzeFormat implements Serializable {
        private static final long serialVersionUID = 1L;
        public static final AmsAnalyzeFormat CSV = new AmsAnalyzeFormat("CSV", 0);
        private static final AmsAnalyzeFormat[] array = { CSV };
        private final String name;
        private final int value;

        private AmsAnalyzeFormat(String name, int val) {
            this.name = name;
            this.value = val;
        }

        public static AmsAnalyzeFormat[] getArray() {
            return array.clone();
        }

        public String toString() {
            return name;
        }

        int getValue() {
            return value;
        }
    }
}
