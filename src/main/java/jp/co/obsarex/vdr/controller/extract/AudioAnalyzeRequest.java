/*
 * Encodes an audio channel selection as one hexadecimal bitmask, where each selected channel n
 * adds 2^n. Unlike the other requests, getRequestData writes only the channel field with no format
 * appended. getRequestFormatData returns the format's display name rather than a numeric code, and
 * the convert data is null. PCM is the only format.
 */
package jp.co.obsarex.vdr.controller.extract;

import java.io.Serializable;
import java.util.Iterator;

import org.apache.log4j.Logger;

public class AudioAnalyzeRequest extends AbstractAnalyzeRequest {

    private static final Logger LOGGER = Logger.getLogger(AudioAnalyzeRequest.class);
    private AudioAnalyzeFormat format = AudioAnalyzeFormat.PCM;

    public String getRequestData() {
        int count = 0;
        int data = 0;

        for (Iterator i = channelSet.iterator(); i.hasNext();) {
            int channel = ((Integer) i.next()).intValue();
            int number = 1;

            // Doubles once per step to get 2 to the power of the channel number; channel 2 gives
            // 4.
            for (int j = 0; j < channel; j++) {
                number = number * 2;
            }

            String channelis = Integer.toHexString(number);
            channelis = "0x" + channelis;

            // For example, channels 0 and 1 give 1 + 2 = 3, producing "AUDIOCH=0x3". An empty set
            // gives "AUDIOCH=0x0".
            data = data + Integer.decode(channelis).intValue();
            count++;
        }
        String analyseData = null;

        String dataString = Integer.toHexString(data);
        dataString = "0x" + dataString;
        analyseData = "AUDIOCH=" + dataString;
        return analyseData;
    }

    public void setFormat(AudioAnalyzeFormat format) {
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
        // Returns the display name "16bit 16000Hz PCM" rather than the numeric value used by the
        // other request types.
        return format.toString();
    }

    /**
     * The constructor is private, so PCM is the only instance.
     */
    public static final class AudioAnalyzeFormat implements Serializable {
        private static final long serialVersionUID = 1L;
        public static final AudioAnalyzeFormat PCM = new AudioAnalyzeFormat("16bit 16000Hz PCM", 0);
        private static final AudioAnalyzeFormat[] array = { PCM };
        private final String name;
        private final int value;

        private AudioAnalyzeFormat(String name, int val) {
            this.name = name;
            this.value = val;
        }

        public static AudioAnalyzeFormat[] getArray() {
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
