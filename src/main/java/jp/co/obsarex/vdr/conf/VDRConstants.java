/*
 * Holds fixed limits, per-interface channel counts, label tables and stream numbers for the
 * configuration code, as constants with no behavior. Several values are derived: the 4K segment
 * limit is 48*4 = 192 and the analog channel count is 72 + 48 = 120. The label arrays line up with
 * the counts beside them. For example, there are 72 serial labels, SI01 to SI72, for
 * CHANNEL_SERIAL, and 64 sensor labels, LN01 to LN64, for CHANNEL_SENSOR, each padded with
 * trailing spaces to seven characters.
 */
package jp.co.obsarex.vdr.conf;

/**
 * STREAM_NAMES_INCLUDES_ALL is built from STREAM_NAMES, so its names keep the same order, shifted
 * up by one behind "ALL" at index 0. The *_STREAM_NUM values do not follow STREAM_NAMES order.
 * Additional is stream 3 although it sits at index 5 of the names, and General1 and General2 are
 * streams 4 and 5. A name index therefore cannot be used as a stream number. The live remote
 * channel tables list eight single channels followed by one grouped entry.
 */
public class VDRConstants {
	/** 最大シートの定数*/
	public static final int LP_MAX_SHEETS = 10;
	/** 最大セグメントの定数*/
	public static final int LP_MAX_COMPONENTS = 28;
	/** WUXGA用 最大セグメント定数*/
	public static final int LP_WUXGA_MAX_COMPONENTS = 48;
	/** 4K用 最大セグメント定数*/
	public static final int LP_4K_MAX_COMPONENTS = 48*4;
	/** シリアルチャンネル数の定数*/
	public static final int CHANNEL_SERIAL = 72;
	/** アナログチャンネル数の定数*/
	public static final int CHANNEL_ANALOG = 72 + 48;
	/** デジタルチャンネル数の定数*/
	public static final int CHANNEL_DIGITAL = 640;
	/** GPSチャンネル数の定数*/
	public static final int CHANNEL_GPS = 1;
	/** JBチャンネル数の定数*/
	public static final int CHANNEL_JB = 1;
	/** ネットワークチャンネル数の定数*/
	public static final int CHANNEL_NETWORK = 4;
	/** センサーチャンネル数の定数*/
	public static final int CHANNEL_SENSOR = 64;
	/** SA数の定数*/
	public static final int CHANNEL_SA = 8;
	/** AMSチャンネル数の定数*/
	public static final int CHANNEL_AMS = 4;
	/** VLCチャンネル数の定数*/
	public static final int CHANNEL_VLC = 2;
	/** Audioボードチャンネル数の定数*/
	public static final int CHANNEL_AUDIO_BOARD = 1;
	/** イメージIFの定数*/
	public static final int CHANNEL_IMAGE_IF = 7;
	/** イメージ記録設定の定数*/
	public static final int CHANNEL_IMAGE_RECORD_SETTING = 6;

	/** ストリーム名の定数*/
	public static final String[] STREAM_NAMES = {"Radar1","Radar2","ECDIS","General1","General2","Additional"};
	/** ストリーム名の定数（配列の先頭に"ALL"を追加）*/
	public static final String[] STREAM_NAMES_INCLUDES_ALL = {"ALL",STREAM_NAMES[ 0 ],STREAM_NAMES[ 1 ],STREAM_NAMES[ 2 ],STREAM_NAMES[ 3 ],STREAM_NAMES[ 4 ],STREAM_NAMES[ 5 ]};
	/** ビデオ入力装置名の定数*/
	public static final String[] VIDEO_INPUT_DEVICE_NAMES = {"R1","R2","R3","R4","E1","E2","E3"};
	/** アナログのパラメータ選択項目名の定数*/
	public static final String[] ANALOG_SELECT_ITEMS = {"JB1 01-16","SA1 01-15","SA2 01-15", "SA3 01-15","SA4 01-15","SA5 01-15","SA6 01-15","SA7 01-15","SA8 01-15"};
	/** デジタルのパラメータ選択項目名の定数*/
	public static final String[] DIGITAL_SELECT_ITEMS = {"JB1 01-64","SA1 01-80","SA2 01-80", "SA3 01-80","SA4 01-80","SA5 01-80","SA6 01-80","SA7 01-80","SA8 01-80"};
	/** シリアルのパラメータ選択項目名の定数*/
	public static final String[] SERIAL_SELECT_ITEMS = {
		"SI01   ","SI02   ","SI03   ","SI04   ","SI05   ","SI06   ","SI07   ","SI08   ",//8
		"SI09   ","SI10   ","SI11   ","SI12   ","SI13   ","SI14   ","SI15   ","SI16   ",
		"SI17   ","SI18   ","SI19   ","SI20   ","SI21   ","SI22   ","SI23   ","SI24   ",
		"SI25   ","SI26   ","SI27   ","SI28   ","SI29   ","SI30   ","SI31   ","SI32   ",
		"SI33   ","SI34   ","SI35   ","SI36   ","SI37   ","SI38   ","SI39   ","SI40   ",
		"SI41   ","SI42   ","SI43   ","SI44   ","SI45   ","SI46   ","SI47   ","SI48   ",
		"SI49   ","SI50   ","SI51   ","SI52   ","SI53   ","SI54   ","SI55   ","SI56   ",
		"SI57   ","SI58   ","SI59   ","SI60   ","SI61   ","SI62   ","SI63   ","SI64   ",
		"SI65   ","SI66   ","SI67   ","SI68   ","SI69   ","SI70   ","SI71   ","SI72   "//72
	};
	/** センサーのパラメータ選択項目名の定数*/
	public static final String[] SENSOR_SELECT_ITEMS = {
		"LN01   ","LN02   ","LN03   ","LN04   ","LN05   ","LN06   ","LN07   ","LN08   ",//8
		"LN09   ","LN10   ","LN11   ","LN12   ","LN13   ","LN14   ","LN15   ","LN16   ",
		"LN17   ","LN18   ","LN19   ","LN20   ","LN21   ","LN22   ","LN23   ","LN24   ",
		"LN25   ","LN26   ","LN27   ","LN28   ","LN29   ","LN30   ","LN31   ","LN32   ",
		"LN33   ","LN34   ","LN35   ","LN36   ","LN37   ","LN38   ","LN39   ","LN40   ",
		"LN41   ","LN42   ","LN43   ","LN44   ","LN45   ","LN46   ","LN47   ","LN48   ",
		"LN49   ","LN50   ","LN51   ","LN52   ","LN53   ","LN54   ","LN55   ","LN56   ",
		"LN57   ","LN58   ","LN59   ","LN60   ","LN61   ","LN62   ","LN63   ","LN64   "//64
	};

	/** Live Remote Setting設定のシリアルチャンネルの定数*/
	public static final String[] LIVE_REMOTE_SETTING_SERIAL_CH = {"SI01","SI02","SI03","SI04","SI05","SI06","SI07","SI08","SI09-16"};

	/** Live Remote Setting設定のセンサーチャンネルの定数*/
	public static final String[] LIVE_REMOTE_SETTING_SENSOR_CH = {"LN01","LN02","LN03","LN04","LN05","LN06","LN07","LN08","LN09-64"};

	/** Live Remote Setting設定のAMSチャンネルの定数*/
    public static final String[] LIVE_REMOTE_SETTING_AMS_CH = {"CAM1(AMS1)","CAM2(AMS2)"};

	/** オーディオのストリーム名の定数*/
	public static final String[] AUDIO_STREAM_NAMES = {"VHF1/VHF2","MIC1/MIC2","MIC3/MIC4","MIC5/MIC6","MIC7/MIC8"};

	/** Radar1 ストリーム番号*/
	public static final int RADAR1_STREAM_NUM = 0;

	/** Radar2 ストリーム番号*/
	public static final int RADAR2_STREAM_NUM = 1;

	/** ECDIS ストリーム番号*/
	public static final int ECDIS_STREAM_NUM = 2;

	/** General1 ストリーム番号*/
	public static final int GENERAL1_STREAM_NUM = 4;

	/** General2 ストリーム番号*/
	public static final int GENERAL2_STREAM_NUM = 5;

	/** Additional ストリーム番号*/
	public static final int ADDITIONAL_STREAM_NUM = 3;

	/** Radarのチャンネルタイプ */
	public static final int DATATYPE_RADAR_IMAGE = 1;
	/** 付加情報のデータタイプ */
	public static final int DATATYPE_ADDITIONAL_INFO = 2;
	/** ECDIS情報のデータタイプ */
	public static final int DATATYPE_ECDIS_INFO = 3;

}
