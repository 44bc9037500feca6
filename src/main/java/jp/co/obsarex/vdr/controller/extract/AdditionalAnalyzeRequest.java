/*
 * Encodes an additional-channel request as one hexadecimal bitmask followed by the format code.
 * Each selected channel n adds 2^n to the mask. For example, channels 0 and 2 give
 * "ADDITIONALCH=0x5|ADDITIONALFORMAT=0". There is no convert field, and CSV is the only format.
 */
package jp.co.obsarex.vdr.controller.extract;

import java.io.Serializable;
import java.util.Iterator;

import org.apache.log4j.Logger;

public class AdditionalAnalyzeRequest extends AbstractAnalyzeRequest {

    private static final Logger LOGGER = Logger.getLogger(AdditionalAnalyzeRequest.class);
    private AdditionalAnalyzeFormat format = AdditionalAnalyzeFormat.CSV;

    public String getRequestData() {
        int data = 0;

        for (Iterator i = channelSet.iterator(); i.hasNext();) {
            int channel = ((Integer) i.next()).intValue();
            int count = 1;

            // Builds 2 to the power of the channel number by repeated doubling, so channel 3 gives
            // 8.
            for (int j = 0; j < channel; j++) {
                count = count * 2;
            }

            // Formatting as hex with a 0x prefix and decoding it back yields the same number as
            // count. Because the set holds no duplicates, adding these powers of two gives the
            // same result as setting the bits.
            String channelis = Integer.toHexString(count);
            channelis = "0x" + channelis;

            data = data + Integer.decode(channelis).intValue();
        }

        String dataString = Integer.toHexString(data);
        dataString = "0x" + dataString;
        
        // An empty channel set gives "ADDITIONALCH=0x0" before the format field.
        return "ADDITIONALCH=" + dataString + "|" + getRequestFormatData();
    }

    public void setFormat(AdditionalAnalyzeFormat format) {
        if (null == format) {
            NullPointerException e = new NullPointerException("Argument is null");
            LOGGER.error(e, e);
            throw e;
        }
        this.format = format;
    }
    
    public String getRequestFormatData() {
        return "ADDITIONALFORMAT=" + format.getValue();
    }
    
    public String getRequestConvertData() {
        return null;
    }

    /**
     * The constructor is private, so CSV is the only instance. Its value is the code written into
     * the request.
     */
    public static final class AdditionalAnalyzeFormat implements Serializable {
        private static final long serialVersionUID = 1L;
        public static final AdditionalAnalyzeFormat CSV = new AdditionalAnalyzeFormat("CSV", 0);
        private static final AdditionalAnalyzeFormat[] array = { CSV };
        private final String name;
        private final int value;

        private AdditionalAnalyzeFormat(String name, int val) {
            this.name = name;
            this.value = val;
        }

        public static AdditionalAnalyzeFormat[] getArray() {
            // Returns a copy, so callers cannot change the shared array.
            return array.clone();
        }

        public String toString() {
            return name;
        }

        public int getValue() {
            return value;
        }
    }
}
