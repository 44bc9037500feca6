/*
 * Encodes an analog channel selection for 120 channels as four 32-bit words in hex, followed by
 * the convert value and the format code. The selection is copied from Swing check boxes through
 * setSelectChannel or setAllChannel. When allSelectFlag is set, every channel counts as selected
 * whatever the array holds. getRequestData moves to the next word every 32 channels and sets bit
 * (i minus the word's offset). It then joins the words, each padded to eight hex digits, with
 * commas.
 */
package jp.co.obsarex.vdr.controller.extract;

import java.io.Serializable;

import javax.swing.JCheckBox;

import org.apache.log4j.Logger;

public class AnalogAnalyzeRequest extends AbstractAnalyzeRequest implements ExtractChannelSelectable {
    private static final Logger LOGGER = Logger.getLogger(AbstractAnalyzeRequest.class);
    /**
     * 120 channels fit in four 32-bit words, 128 bits in all, so the top eight bits of the last
     * word always stay zero.
     */
    boolean[] channels = new boolean[120];
    private boolean allSelectFlag = false;
    private AnalogAnalyzeFormat format = AnalogAnalyzeFormat.CSV;
    /**
     * Any int is accepted and is written unchanged after ANALOGCONVERT=.
     */
    private int dataConvert = 0;
    /**
     * The width of one word; count advances by the same 32 at each word boundary.
     */
    private static final int bitsize = 32;
    /**
     * The minimum number of hex digits written for each word.
     */
    private static final int bitNum = 8;
    
    public AnalogAnalyzeRequest() {
        for (int i = 0; i < channels.length; i++) {
            channels[i] = false;
        }
    }
    
    public int getAllChannelNum() {
        return channels.length;
    }
    
    /**
     * Sets allSelectFlag, so getRequestData sets every bit whatever the boxes say. The box states
     * are still copied into channels by index. There is no length check: more than 120 boxes runs
     * past the array, and fewer leaves the remaining entries as they were.
     */
    public void setAllChannel(JCheckBox[] selects) {
        allSelectFlag = true;
        int arrayNum = selects.length;
        for (int i = 0; i < arrayNum; i++) {
            // getSelectedObjects returns null for a check box that is not selected.
            if (selects[i].getSelectedObjects() != null) {
                channels[i] = true;
            } else {
                channels[i] = false;
            }
        }
    }
    
    public String getRequestData() {
        int count = 0;
        int digit = 0;
        long[] data = new long[4];

        int arrayNum = channels.length;
        for (int i = 0; i < arrayNum; i++) {
            // At i = 32, 64 and 96, count becomes the bit offset of the new word and digit its
            // index. The second test keeps i = 0 from advancing.
            if (i % bitsize == 0  && i/bitsize > 0) {
                count = count + 32;
                digit ++;
            }
            if (allSelectFlag || channels[i]) {
                long calc = 1;
                // Gives calc = 2^(i - count). For channel 37 that is word 1, bit 5, value 0x20.
                for (int j = count; j < i; j++) {
                    calc = calc*2;
                }
                long comp = 0;
                String channelis = Long.toHexString(calc);
                channelis = "0x" + channelis;
                // The hex round trip returns calc unchanged. Each bit is added once per channel,
                // so += has the same effect as setting the bit.
                comp = comp | Long.decode(channelis).longValue();
                data[digit] += comp;
            }
        }
        StringBuffer dataStr = new StringBuffer();
        int dataStrNum = data.length;
        for (int i = 0; i < dataStrNum; i++) {
            StringBuffer zerosb = new StringBuffer();
            String tempStr = Long.toHexString(data[i]);
            // Pads each word to eight digits, so a word holding only bit 5 becomes "0x00000020".
            int zeroNum = bitNum - tempStr.length();
            for (int j = 0; j < zeroNum; j++) {
                zerosb.append(0);
            }
            String str = "0x" + zerosb.toString() + Long.toHexString(data[i]);
            if (i != 0) {
                dataStr.append(",");
            }
            dataStr.append(str);
        }
        // For example, selecting only channel 0 gives
        // "ANALOGCH=0x00000001,0x00000000,0x00000000,0x00000000|ANALOGCONVERT=0|ANALOGFORMAT=0".
        return "ANALOGCH=" + dataStr.toString() + "|" + getRequestConvertData() + "|" + getRequestFormatData();
    }

    
    /**
     * Clears allSelectFlag, but copies the boxes only when there are exactly 120. With any other
     * count, the previous selection stays.
     */
    public void setSelectChannel(JCheckBox[] selects) {
        allSelectFlag = false;
        if (selects.length == channels.length) {
            int arrayNum = selects.length;
            for (int i = 0; i < arrayNum; i++) {
                if (selects[i].getSelectedObjects() != null) {
                    channels[i] = true;
                } else {
                    channels[i] = false;
                }
            }
        }
    }
    
    /**
     * Returns the internal array itself, so changes the caller makes alter this request.
     */
    public boolean[] getSelectChannel() {
        return channels;
    }
    
    public boolean getAllSelected() {
        return allSelectFlag;
    }

    public void setFormat(AnalogAnalyzeFormat format) {
        if (null == format) {
            NullPointerException e = new NullPointerException("Argument is null");
            LOGGER.error(e, e);
            throw e;
        }
        this.format = format;
    }
    
    public void setDataConvert(int val) {
        this.dataConvert = val;
    }
    
    public int getDataConver() {
        return this.dataConvert;
    }
    
    public String getRequestConvertData() {
        return "ANALOGCONVERT=" + dataConvert;
    }
    
    public String getRequestFormatData() {
        return "ANALOGFORMAT=" + format.getValue();
    }
    
    /**
     * The constructor is private, so CSV, with code 0, is the only instance.
     */
    public static final class AnalogAnalyzeFormat implements Serializable {
        private static final long serialVersionUID = 1L;
        public static final AnalogAnalyzeFormat CSV = new AnalogAnalyzeFormat("CSV", 0);
        private static final AnalogAnalyzeFormat[] array = { CSV };
        private final String name;
        private final int value;

        private AnalogAnalyzeFormat(String name, int val) {
            this.name = name;
            this.value = val;
        }

        public static AnalogAnalyzeFormat[] getArray() {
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
