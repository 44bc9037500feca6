/*
 * Builds a fixed table of 931 VDRChannel entries once, when the class loads, and answers lookups
 * against it; nothing shown changes the table after setup. Each entry gets a generated name such
 * as AN001 or RADAR3, passed twice, plus a type code. Callers can list the entries of a type, or
 * find one by type and number, which parses the number back out of each entry's channel id. They
 * can also find one by exact name, which the ByNumber helpers reach by first formatting the number
 * into a name.
 */
package jp.co.obsarex.vdr.util;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * 扱うすべてのチャンネルを保持するクラスになる。
 * 種類と番号、または名前から対応するチャンネルを取得する。
 */
public class VDRChannelConverter {

    private static final String ANALOG_PREFIX = "AN";
    private static final String DIGITAL_PREFIX = "DC";
    public static final String SERIAL_PREFIX = "SI";
    private static final String RADAR_PREFIX = "RADAR";
    private static final String JB_PREFIX = "JB";
    private static final String GPS_PREFIX = "GPS";
    private static final String NETWORK_PREFIX = "NETWORK";
    public static final String SENSOR_LAN_PREFIX = "LN";
    private static final String ECDIS_PREFIX = "ECDIS";
    private static final String SA_PREFIX = "SA";
    private static final String AMS_PREFIX = "AMS";
    private static final String VLC_PREFIX = "VLC";

    private static final String IMAGE_INTERFACE_PREFIX = "ImageInterface";
    private static final String AUDIO_BOARD_PREFIX = "AudioBoard";
    
    private static final Logger LOGGER = Logger.getLogger(VDRChannelConverter.class);
    /**
     * Every lookup scans this list from the start in setup order and returns the first match.
     */
    private static List<VDRChannel> vdrChannelList = new ArrayList<VDRChannel>();

    static {
        // This block comes after the field declarations because static initialisers run in textual
        // order; placed before them, the list would still be null here.
        setupVdrChannelList();
    }

    /**
     * すべてのチャンネルを集める場所になる これはstaticなコードブロック内からコールする
     */
    private static void setupVdrChannelList() {
        // Padding fixes each name's width: 7 becomes "007" for AN and DC, "07" for SI and LN, and
        // "7" elsewhere. getChannelNumberByString and the ByNumber helpers use the same widths.
        DecimalFormat decimalFormat3 = new DecimalFormat("000");
        DecimalFormat decimalFormat2 = new DecimalFormat("00");
        DecimalFormat decimalFormat1 = new DecimalFormat("0");
        // アナログ
        for (int i = 1; 120 >= i; i++) {
            String decimal = decimalFormat3.format(i);
            String name = ANALOG_PREFIX + decimal;
            vdrChannelList.add(new VDRChannel(name, 1, name));
        }
        // デジタル
        for (int i = 1; 640 >= i; i++) {
            String decimal = decimalFormat3.format(i);
            String name = DIGITAL_PREFIX + decimal;
            vdrChannelList.add(new VDRChannel(name, 2, name));
        }
        // シリアル
        for (int i = 1; 72 >= i; i++) {
            String decimal = decimalFormat2.format(i);
            String name = SERIAL_PREFIX + decimal;
            vdrChannelList.add(new VDRChannel(name, 4, name));
        }
        // レーダー
        for (int i = 1; 6 >= i; i++) {
            String decimal = decimalFormat1.format(i);
            String name = RADAR_PREFIX + decimal;
            vdrChannelList.add(new VDRChannel(name, 5, name));
        }
        // JB
        for (int i = 1; 1 >= i; i++) {
            String decimal = decimalFormat1.format(i);
            String name = JB_PREFIX + decimal;
            vdrChannelList.add(new VDRChannel(name, 6, name));
        }
        // GPS
        for (int i = 1; 1 >= i; i++) {
            String decimal = decimalFormat1.format(i);
            String name = GPS_PREFIX + decimal;
            vdrChannelList.add(new VDRChannel(name, 7, name));
        }
        // ネットワーク
        for (int i = 1; 4 >= i; i++) {
            String decimal = decimalFormat1.format(i);
            String name = NETWORK_PREFIX + decimal;
            vdrChannelList.add(new VDRChannel(name, 8, name));
        }
        // SA
        for (int i = 1; 8 >= i; i++) {
            String decimal = decimalFormat1.format(i);
            String name = SA_PREFIX + decimal;
            vdrChannelList.add(new VDRChannel(name, 9, name));
        }
        // AMS
        for (int i = 1; 4 >= i; i++) {
            String decimal = decimalFormat1.format(i);
            String name = AMS_PREFIX + decimal;
            vdrChannelList.add(new VDRChannel(name, 10, name));
        }
        // VLC ボイスログレコーダ
        for (int i = 1; 2 >= i; i++) {
            String decimal = decimalFormat1.format(i);
            String name = VLC_PREFIX + decimal;
            vdrChannelList.add(new VDRChannel(name, 11, name));
        }
        // ImageInterface
        for (int i = 1; 7 >= i; i++) {
            String decimal = decimalFormat1.format(i);
            String name = IMAGE_INTERFACE_PREFIX + decimal;
            vdrChannelList.add(new VDRChannel(name, 12, name));
        }
        // AudioBoard
        for (int i = 1; 1 >= i; i++) {
            String decimal = decimalFormat1.format(i);
            String name = AUDIO_BOARD_PREFIX + decimal;
            vdrChannelList.add(new VDRChannel(name, 13, name));
        }
        
        // センサーLAN
        for (int i = 1; 64 >= i; i++) {
            String decimal = decimalFormat2.format(i);
            String name = SENSOR_LAN_PREFIX + decimal;
            vdrChannelList.add(new VDRChannel(name, 14, name));
        }
        // 名前なしのチャンネル
        vdrChannelList.add(new VDRChannel("", 15, ""));
    }

    /**
     * Returns AN001 to AN120 as a new raw List.
     */
    public static List getAnalogChannelList() {
        return getChannelList(1);
    }

    public static VDRChannel getAnalogChannel(int number) {
        return getChannel(1, number);
    }

    /**
     * Returns the first entry of the given type whose channel id parses to number; for example,
     * (4, 7) finds SI07. Unlike getChannelByString, a miss throws IllegalArgumentException instead
     * of returning null.
     */
    private static VDRChannel getChannel(int type, int number) {
        for (VDRChannel vdrChannel : vdrChannelList) {
            if (type == vdrChannel.getType()) {
                if (number == getChannelNumberByString(vdrChannel.getChannelId())) {
                    return vdrChannel;
                }
            }
        }
        throw new IllegalArgumentException("IllegalArgumentException");
    }

    public static List getDigitalChannelList() {
        return getChannelList(2);
    }

    public static VDRChannel getDigitalChannel(int number) {
        return getChannel(2, number);
    }

    public static List getSerialChannelList() {
        return getChannelList(4);
    }

    public static VDRChannel getSerialChannel(int number) {
        return getChannel(4, number);
    }

    /**
     * Type 5 holds the RADAR1 to RADAR6 entries, so only numbers 1 to 6 succeed.
     */
    public static VDRChannel getImageRecordSettingChannel(int number) {
        return getChannel(5, number);
    }

    /**
     * Only JB1 exists for type 6, so any number other than 1 throws.
     */
    public static VDRChannel getJBChannel(int number) {
        return getChannel(6, number);
    }

    /**
     * Only GPS1 exists, so any number other than 1 throws.
     */
    public static VDRChannel getGPSChannel(int number) {
        return getChannel(7, number);
    }

    /**
     * NETWORK1 to NETWORK4 exist, so numbers 1 to 4 succeed.
     */
    public static VDRChannel getNetworkChannel(int number) {
        return getChannel(8, number);
    }

    /** センサーLANのチャンネルリストを取得します */
    public static List getSensorChannelList() {
        return getChannelList(14);
    }

    /** センサーLANのチャンネルを取得します */
    public static VDRChannel getSensorChannel(int number) {
        return getChannel(14, number);
    }

    public static VDRChannel getSAChannel(int number) {
        return getChannel(9, number);
    }

    public static VDRChannel getAMSChannel(int number) {
        return getChannel(10, number);
    }
    
    /**
     * Only AudioBoard1 exists for type 13.
     */
    public static VDRChannel getAudioBoardChannel(int number) {
        return getChannel(13, number);
    }
    public static VDRChannel getImageInterfaceChannel(int number) {
        return getChannel(12, number);
    }

    /** ボイスログレコーダのチャンネルを取得する */
    public static VDRChannel getVLCChannel(int number) {
        return getChannel(11, number);
    }

    /** typeから対象のチャンネルリストを取得する。 */
    private static List getChannelList(int type) {
        List list = new ArrayList();
        for (VDRChannel vdrChannel : vdrChannelList) {
            if (type == vdrChannel.getType()) {
                list.add(vdrChannel);
            }
        }
        return list;
    }

    /** arg で指定された番号のアナログChannelを返す。例 1→AN001	*/
    public static VDRChannel getAnalogChannelByNumber(int number) {
        // For example, 5 gives "AN005"; an out-of-range 121 gives "AN121", which is absent, so
        // null comes back with a warning.
        DecimalFormat decimalFormat = new DecimalFormat("000");
        String name = ANALOG_PREFIX + decimalFormat.format(number);
        return getChannelByString(name);
    }

    /** digitalチャンネルを取得する */
    public static VDRChannel getDigitalChannelByNumber(int number) {
        // For example, 640 gives "DC640", the last digital entry, while 641 finds nothing.
        DecimalFormat decimalFormat = new DecimalFormat("000");
        String name = DIGITAL_PREFIX + decimalFormat.format(number);
        return getChannelByString(name);
    }

    /** serialチャンネルを取得する */
    public static VDRChannel getSerialChannelByNumber(int number) {
        // Two-digit padding matches the serial names, so 7 gives "SI07"; "SI7" would never match.
        DecimalFormat decimalFormat = new DecimalFormat("00");
        String name = SERIAL_PREFIX + decimalFormat.format(number);
        return getChannelByString(name);
    }

    /**
     * Uses the same two-digit width as serial, so 12 gives "LN12".
     */
    public static VDRChannel getSensorChannelByNumber(int number) {
        DecimalFormat decimalFormat = new DecimalFormat("00");
        String name = SENSOR_LAN_PREFIX + decimalFormat.format(number);
        return getChannelByString(name);
    }

    /**
     * No padding is applied, so 3 gives "RADAR3".
     */
    public static VDRChannel getRadarChannelByNumber(int number) {
        DecimalFormat decimalFormat = new DecimalFormat("0");
        String name = RADAR_PREFIX + decimalFormat.format(number);
        return getChannelByString(name);
    }

    /** jb用のチャンネルを取得する */
    public static VDRChannel getJBChannelByNumber(int number) {
        // Only number 1 gives an existing name, "JB1".
        DecimalFormat decimalFormat = new DecimalFormat("0");
        String name = JB_PREFIX + decimalFormat.format(number);
        return getChannelByString(name);
    }

    /**
     * 名前からチャンネルを取得する。
     * 見つからない場合は警告ログを出してnullを返す。
     */
    public static VDRChannel getChannelByString(String name) {
        // A null name returns null without the warning that an unmatched name logs.
        if (null == name)
            return null;

        for (VDRChannel channel : vdrChannelList) {
            // The comparison is exact and case-sensitive, so "an001" does not find AN001.
            if (channel.getName().equals(name))
                return channel;
        }
        LOGGER.warn("not found VDRChannel!! ->" + name);
        return null;
    }

    /**
     * チャンネル名より対応するチャンネル番号を取得する。
     * "AN001"なら"１"が返ってくる。
     * 内部では生成したDecimalFormatからの文字列パースなので
     * "AN001aaaa123"なら"１"が返ってきてしまうがそれでいいのなら。
     * かつ悪い奴を入れれば -1 や Integer.MAX_VALUE が返る
     */
    public static int getChannelNumberByString(String name) {
        // Builds a DecimalFormat whose positive prefix is the matched channel prefix and parses
        // the leading number after it; for example, "DC042" gives 42 and "SI07" gives 7. A null
        // name throws NullPointerException at the first startsWith.
        DecimalFormat decimalFormat = null;
        // The first prefix that matches wins. ECDIS is recognised here even though setup creates
        // no ECDIS entries.
        if (name.startsWith(ANALOG_PREFIX)) {
            decimalFormat = new DecimalFormat(ANALOG_PREFIX + "000");
        } else if (name.startsWith(DIGITAL_PREFIX)) {
            decimalFormat = new DecimalFormat(DIGITAL_PREFIX + "000");
        } else if (name.startsWith(SERIAL_PREFIX)) {
            decimalFormat = new DecimalFormat(SERIAL_PREFIX + "00");
        } else if (name.startsWith(RADAR_PREFIX)) {
            decimalFormat = new DecimalFormat(RADAR_PREFIX + "0");
        } else if (name.startsWith(JB_PREFIX)) {
            decimalFormat = new DecimalFormat(JB_PREFIX + "0");
        } else if (name.startsWith(GPS_PREFIX)) {
            decimalFormat = new DecimalFormat(GPS_PREFIX + "0");
        } else if (name.startsWith(NETWORK_PREFIX)) {
            decimalFormat = new DecimalFormat(NETWORK_PREFIX + "0");
        } else if (name.startsWith(ECDIS_PREFIX)) {
            decimalFormat = new DecimalFormat(ECDIS_PREFIX + "0");
        } else if (name.startsWith(SA_PREFIX)) {
            decimalFormat = new DecimalFormat(SA_PREFIX + "0");
        } else if (name.startsWith(AMS_PREFIX)) {
            decimalFormat = new DecimalFormat(AMS_PREFIX + "0");
        } else if (name.startsWith(VLC_PREFIX)) {
            decimalFormat = new DecimalFormat(VLC_PREFIX + "0");  
        } else if (name.startsWith(IMAGE_INTERFACE_PREFIX)) {
            decimalFormat = new DecimalFormat(IMAGE_INTERFACE_PREFIX + "0");
        } else if (name.startsWith(AUDIO_BOARD_PREFIX)) {
            decimalFormat = new DecimalFormat(AUDIO_BOARD_PREFIX + "0");
        } else if (name.startsWith(SENSOR_LAN_PREFIX)) {
            decimalFormat = new DecimalFormat(SENSOR_LAN_PREFIX + "00");
        }

        // Returns -1 for a name with no known prefix, including the empty type-15 name.
        if (null == decimalFormat) return -1;

        try {
            return decimalFormat.parse(name).intValue();
        } catch (ParseException e) {
            // A known prefix with no digits after it, such as "AN" alone, cannot be parsed and
            // yields Integer.MAX_VALUE, which no entry's number equals.
            return Integer.MAX_VALUE;
        }
    }

}
