/*
 * Encodes a digital channel selection for 640 channels as twenty 32-bit words in hex, followed by
 * the convert value and the format code. The selection comes from Swing check boxes. When
 * allSelectFlag is set, every channel counts as selected. getRequestData moves to the next word
 * every 32 channels and sets bit (i minus the word's offset) in that word. It then joins the
 * words, each padded to eight hex digits, with commas.
 */
package jp.co.obsarex.vdr.controller.extract;

import java.io.Serializable;

import javax.swing.JCheckBox;

import org.apache.log4j.Logger;

public class DigitalAnalyzeRequest extends AbstractAnalyzeRequest implements ExtractChannelSelectable {
    private static final Logger LOGGER = Logger.getLogger(DigitalAnalyzeRequest.class);
    /**
     * 640 channels exactly fill twenty 32-bit words.
     */
    private boolean[] channels = new boolean[640];
    private boolean allSelectFlag = false;
    private DigitalAnalyzeFormat format = DigitalAnalyzeFormat.CSV;
    private int dataConvert = 0;
    /**
     * Integer.SIZE is 32, which matches the fixed step of 32 that count takes in getRequestData.
     */
    private int bitsize = Integer.SIZE;
    private int bitNum = 8;
    public DigitalAnalyzeRequest() {
        for (int i = 0; i < channels.length; i++) {
            channels[i] = false;
        }
    }
    
    public int getAllChannelNum() {
        return channels.length;
    }
    
    /**
     * Sets allSelectFlag in every case, but copies the boxes only when there are exactly 640. With
     * any other count, the previous channel states stay.
     */
    public void setAllChannel(JCheckBox[] selects) {
        allSelectFlag = true;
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
    
    public String getRequestData() {
        int count = 0;
        int digit = 0;
        long[] data = new long[20];

        int arrayNum = channels.length;
        for (int i = 0; i < arrayNum; i++) {
            // A new word starts at each multiple of 32 after the first, so channel 639 falls in
            // word 19.
            if (i % bitsize == 0  && i/bitsize > 0) {
                count = count + 32;
                digit ++;
            }
            if (allSelectFlag || channels[i]) {
                long calc = 1;
                // For example, channel 100 is in word 3 at offset 96, bit 4, so calc becomes 0x10.
                for (int j = count; j < i; j++) {
                    calc = calc*2;
                }
                long comp = 0;
                String channelis = Long.toHexString(calc);
                channelis = "0x" + channelis;
                comp = comp | Long.decode(channelis).longValue();
                data[digit] += comp;
            }
        }
        StringBuffer dataStr = new StringBuffer();
        int dataStrNum = data.length;
        for (int i = 0; i < dataStrNum; i++) {
            StringBuffer zerosb = new StringBuffer();
            String tempStr = Long.toHexString(data[i]);
            // Pads to eight digits, so a word of 0x10 is written as "0x00000010".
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
        // With nothing selected, the result is "DIGITALCH=" followed by twenty "0x00000000" words,
        // then "|DIGITALCONVERT=0|DIGITALFORMAT=1".
        return "DIGITALCH=" + dataStr.toString() + "|" + getRequestConvertData() + "|" + getRequestFormatData();
    }
    
    /**
     * Clears allSelectFlag, and updates channels only when exactly 640 boxes are passed.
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
    
    public void setFormat(DigitalAnalyzeFormat format) {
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
        return "DIGITALCONVERT=" + dataConvert;
    }
    
    public String getRequestFormatData() {
        return "DIGITALFORMAT=" + format.getValue();
    }
    
    public static final class DigitalAnalyzeFormat implements Serializable {
        private static final long serialVersionUID = 1L;
        /**
         * CSV has code 1 here, whereas the analog, AMS and additional formats use 0.
         */
        public static final DigitalAnalyzeFormat CSV = new DigitalAnalyzeFormat("CSV", 1);
        private static final DigitalAnalyzeFormat[] array = { CSV };
        private final String name;
        private final int value;

        private DigitalAnalyzeFormat(String name, int val) {
            this.name = name;
            this.value = val;
        }

        public static DigitalAnalyzeFormat[] getArray() {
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
