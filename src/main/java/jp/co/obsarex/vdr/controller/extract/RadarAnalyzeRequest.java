/*
 * Encodes a radar channel selection as one hexadecimal bitmask followed by the image format code.
 * Each selected channel n adds 2^n to the mask. ImageFormat pairs each choice with a display name,
 * a file extension and a numeric code. There is no convert field.
 */
package jp.co.obsarex.vdr.controller.extract;

import java.io.Serializable;
import java.util.Iterator;

import org.apache.log4j.Logger;

public class RadarAnalyzeRequest extends AbstractAnalyzeRequest {

    private static final Logger LOGGER = Logger.getLogger(RadarAnalyzeRequest.class);
    private ImageFormat format = ImageFormat.BITMAP;

    public String getRequestData() {
        int count = 0;
        int data = 0;

        for (Iterator i = channelSet.iterator(); i.hasNext();) {
            int channel = ((Integer) i.next()).intValue();
            int number = 1;

            // Doubles once per step to get 2 to the power of the channel number; channel 1 gives
            // 2.
            for (int j = 0; j < channel; j++) {
                number = number * 2;
            }

            String channelis = Integer.toHexString(number);
            channelis = "0x" + channelis;

            data = data + Integer.decode(channelis).intValue();
            count++;
        }

        String analyseData = null;
        String dataString = Integer.toHexString(data);
        dataString = "0x" + dataString;
        // For example, channel 0 with the default format gives "RADARCH=0x1|RADARFORMAT=1".
        analyseData = "RADARCH=" + dataString + "|" + getRequestFormatData();

        return analyseData;
    }

    public void setFormat(ImageFormat format) {
        if (null == format) {
            NullPointerException e = new NullPointerException("Argument is null");
            LOGGER.error(e, e);
            throw e;
        }
        this.format = format;
    }
    
    public String getRequestFormatData() {
        return "RADARFORMAT=" + format.getValue();
    }
    
    public String getRequestConvertData() {
        return null;
    }

    /**
     * There are four instances, each with a name, a file extension and a code. BITMAP has code 1,
     * PNG 0, JPEG2000 2 and JPEG 3.
     */
    public static final class ImageFormat implements Serializable {

        private static final long serialVersionUID = 1L;

        public static final ImageFormat BITMAP = new ImageFormat("BMP", ".bmp", 1);

        public static final ImageFormat PNG = new ImageFormat("PNG", ".png", 0);
        
        public static final ImageFormat JPEG2000 = new ImageFormat("JPEG2000", ".j2k", 2);

        public static final ImageFormat JPEG = new ImageFormat("JPEG", ".jpeg", 3);

        /**
         * getArray lists only BITMAP, PNG and JPEG, in that order, so JPEG2000 is reachable only
         * through its constant.
         */
        private static final ImageFormat[] array = { BITMAP, PNG, JPEG };
        private final String name;
        private final String extension;
        private final int value;

        private ImageFormat(String name, String extension, int val) {
            this.name = name;
            this.extension = extension;
            this.value = val;
        }

        public static ImageFormat[] getArray() {
            return array.clone();
        }

        public String toString() {
            return name;
        }

        String getExtension() {
            return extension;
        }

        int getValue() {
            return value;
        }

    }
}
