/*
 * Defines the numeric identifiers of a request protocol and prebuilds request tags from them: type
 * IDs, instance IDs and attribute IDs are kept as int constants, and each public GNPDataTag
 * constant is built from one type, one instance and one attribute, in that argument order. The
 * prebuilt tags are created once when the class loads and are shared by every caller. The four
 * per-message lookup methods instead build a new tag on each call by handing a private list of
 * instance IDs to getTagData. getTagData maps a 1-based instance number onto that list and returns
 * null when the number is out of range. The private lists are only ever read, so the class holds
 * no state that changes after loading.
 */
package jp.co.obsarex.vdr.net;

import java.util.Arrays;
import java.util.List;

import jp.co.melco.wrc.net.gnp.GNPDataTag;

/**
 * / JGNP ReplayViewer Protocol definition
 */
public final class VDRProtocolDefine {

	// typeID
	// /////////////////////////////////////////////////////////////
	/** Event Type ID */
	private static final int TYPE_ID_EVENT = 0x0200;
	/** Current Type ID */
	private static final int TYPE_ID_CURRENT = 0x0201;
	/** Track Request Type ID */
	private static final int TYPE_ID_TRACK_REQUEST = 0x020E;
	/** Source Type ID */
	private static final int TYPE_ID_SOURCE = 0x0212;
	/** Start Type ID */
	private static final int TYPE_ID_START = 0x1;

	// DRU info
	// /////////////////////////////////////////////////////////////
	/** Fixed DRU Type ID */
	public static final int TYPE_FIXED_DRU_ID = 0xCA;
	/** Float DRU Type ID */
	public static final int TYPE_FLOAT_DRU_ID = 0xCB;

	// HDD info
	// ///////////////////////////////////////////////////////////
	/** HDD of itself Type ID */
	public static final int TYPE_LTD_ID = 0x012E;
	/** HDD of LAN Type ID */
	public static final int TYPE_LTD_LAN_ID = 0x012F;
	/** USER Disk ID */
	public static final int TYPE_USER_DISK_ID = 0x0130;

	// DCA info
	// /////////////////////////////////////////////////////////////
	/** LTD savearea1 Type ID */
	public static final int TYPE_LTD_SAVE_AREA1_ID = 0x01F5;
	/** LTD savearea2 Type ID */
	public static final int TYPE_LTD_SAVE_AREA2_ID = 0x01F6;
	/** LTD savearea3 Type ID */
	public static final int TYPE_LTD_SAVE_AREA3_ID = 0x01F7;
	/** LTD savearea4 Type ID */
	public static final int TYPE_LTD_SAVE_AREA4_ID = 0x01F8;

	/** 不正領域 */
	public static final int TYPE_INVARID_AREA_ID = 999;

	// 詳細設定
	public static final int TYPE_ID_IMAGE_RECORD_SETTING = 0xD6;
	// シリアルメッセージ
	public static final int TYPE_ID_SERIAL_MESSAGE = 0xC9;
	// センサーメッセージ
	public static final int TYPE_ID_SENSOR_MESSAGE = 0xD9;
	// AMSメッセージ
	public static final int TYPE_ID_AMS_MESSAGE = 0xDA;

	// instance
	// /////////////////////////////////////////////////////////////////////
	private static final int INSTANCE_ID_DEFAULT = 0x1;
	/**
	 * Base value 0x100001 for every instance-ID list below, where the entry at index i is this
	 * base plus i. It is also the instance of VIEWER_START and MAINTENANCE_START, so changing it
	 * shifts those two tags as well as every list-derived tag.
	 */
	private static final int INSTANCE_ID_START = 0x100001;
	/**
	 * The fixed and float DRU instances are both the default value 1. FIXED_DRU_TRACK_REQUEST and
	 * FLOAT_DRU_TRACK_REQUEST therefore share type and instance and differ only in their attribute
	 * (0x0207 versus 0x021B).
	 */
	public static final int INSTANCE_FIXED_DRU_ID = INSTANCE_ID_DEFAULT;
	/**
	 * Kept as its own name while equal to the fixed DRU instance, so either one can be changed
	 * without touching the other.
	 */
	public static final int INSTANCE_FLOAT_DRU_ID = INSTANCE_ID_DEFAULT;

	/**
	 * Equal to the default instance 1; LAN_HDD_AREA_TRACK_REQUEST and
	 * DIRECT_HDD_AREA_TRACK_REQUEST are built with it and differ only in attribute.
	 */
	public static final int INSTANCE_LTD_ID = INSTANCE_ID_DEFAULT;
	/**
	 * Equal to the default instance 1; used only by USER_DISK_TRACK_REQUEST among the tags defined
	 * here.
	 */
	public static final int INSTANCE_USER_DISK_ID = INSTANCE_ID_DEFAULT;
	/**
	 * Equal to the default instance 1, the same value the per-area LAN save-area track tags pass
	 * directly as INSTANCE_ID_DEFAULT.
	 */
	public static final int INSTANCE_LTD_SAVE_AREA_ID = INSTANCE_ID_DEFAULT;
	/**
	 * Zero, unlike the other instance constants, which all resolve to 1. A caller that needs it
	 * must build its own tag with it, because none of the prebuilt tags here use it.
	 */
	public static final int INSTANCE_LTD_ALL_SAVE_AREA_REQ_ID = 0x00;

	/**
	 * Six consecutive instance IDs, 0x100001 through 0x100006, where index i holds base + i.
	 * getImageRecordSettingTagData therefore accepts instance numbers 1 to 6; for example, 6 maps
	 * to index 5 and yields 0x100006.
	 */
	private static final List<Integer> INSTANCE_ID_IMAGE_RECORD_SETTING = Arrays.asList(
			INSTANCE_ID_START, INSTANCE_ID_START + 0x1, INSTANCE_ID_START + 0x2, INSTANCE_ID_START + 0x3,
			INSTANCE_ID_START + 0x4, INSTANCE_ID_START + 0x5);

	/**
	 * Seventy-two consecutive instance IDs, offsets 0x0 through 0x47, so instance number n maps to
	 * 0x100000 + n for n from 1 to 72. For example, n = 72 gives index 71 and ID 0x100048, and n =
	 * 73 falls outside the list, so getTagData returns null. Growing the range means appending
	 * entries in order, because position alone decides which ID a number gets.
	 */
	private static final List<Integer> INSTANCE_ID_SERIAL_MESSAGE = Arrays.asList(INSTANCE_ID_START, INSTANCE_ID_START + 0x1,
			INSTANCE_ID_START + 0x2, INSTANCE_ID_START + 0x3, INSTANCE_ID_START + 0x4, INSTANCE_ID_START + 0x5,
			INSTANCE_ID_START + 0x6, INSTANCE_ID_START + 0x7, INSTANCE_ID_START + 0x8, INSTANCE_ID_START + 0x9, INSTANCE_ID_START
					+ 0xA, INSTANCE_ID_START + 0xB, INSTANCE_ID_START + 0xC, INSTANCE_ID_START + 0xD, INSTANCE_ID_START
					+ 0xE, INSTANCE_ID_START + 0xF, INSTANCE_ID_START + 0x10, INSTANCE_ID_START + 0x11, INSTANCE_ID_START
					+ 0x12, INSTANCE_ID_START + 0x13, INSTANCE_ID_START + 0x14, INSTANCE_ID_START + 0x15, INSTANCE_ID_START
					+ 0x16, INSTANCE_ID_START + 0x17, INSTANCE_ID_START + 0x18, INSTANCE_ID_START + 0x19, INSTANCE_ID_START
					+ 0x1A, INSTANCE_ID_START + 0x1B, INSTANCE_ID_START + 0x1C, INSTANCE_ID_START + 0x1D, INSTANCE_ID_START
					+ 0x1E, INSTANCE_ID_START + 0x1F, INSTANCE_ID_START + 0x20, INSTANCE_ID_START + 0x21, INSTANCE_ID_START
					+ 0x22, INSTANCE_ID_START + 0x23, INSTANCE_ID_START + 0x24, INSTANCE_ID_START + 0x25, INSTANCE_ID_START
					+ 0x26, INSTANCE_ID_START + 0x27, INSTANCE_ID_START + 0x28, INSTANCE_ID_START + 0x29, INSTANCE_ID_START
					+ 0x2A, INSTANCE_ID_START + 0x2B, INSTANCE_ID_START + 0x2C, INSTANCE_ID_START + 0x2D, INSTANCE_ID_START
					+ 0x2E, INSTANCE_ID_START + 0x2F, INSTANCE_ID_START + 0x30, INSTANCE_ID_START + 0x31, INSTANCE_ID_START
					+ 0x32, INSTANCE_ID_START + 0x33, INSTANCE_ID_START + 0x34, INSTANCE_ID_START + 0x35, INSTANCE_ID_START
					+ 0x36, INSTANCE_ID_START + 0x37, INSTANCE_ID_START + 0x38, INSTANCE_ID_START + 0x39, INSTANCE_ID_START
					+ 0x3A, INSTANCE_ID_START + 0x3B, INSTANCE_ID_START + 0x3C, INSTANCE_ID_START + 0x3D, INSTANCE_ID_START
					+ 0x3E, INSTANCE_ID_START + 0x3F, INSTANCE_ID_START + 0x40, INSTANCE_ID_START + 0x41, INSTANCE_ID_START
					+ 0x42, INSTANCE_ID_START + 0x43, INSTANCE_ID_START + 0x44, INSTANCE_ID_START + 0x45, INSTANCE_ID_START
					+ 0x46, INSTANCE_ID_START + 0x47);

	/**
	 * Sixty-four consecutive instance IDs, offsets 0x0 through 0x3F, so sensor instance numbers 1
	 * to 64 map to 0x100001 through 0x100040. Any number above 64 makes getSensorMessageTagData
	 * return null.
	 */
	private static final List<Integer> INSTANCE_ID_SENSOR_MESSAGE = Arrays.asList(INSTANCE_ID_START, INSTANCE_ID_START + 0x1,
			INSTANCE_ID_START + 0x2, INSTANCE_ID_START + 0x3, INSTANCE_ID_START + 0x4, INSTANCE_ID_START + 0x5,
			INSTANCE_ID_START + 0x6, INSTANCE_ID_START + 0x7, INSTANCE_ID_START + 0x8, INSTANCE_ID_START + 0x9, INSTANCE_ID_START
					+ 0xA, INSTANCE_ID_START + 0xB, INSTANCE_ID_START + 0xC, INSTANCE_ID_START + 0xD, INSTANCE_ID_START
					+ 0xE, INSTANCE_ID_START + 0xF, INSTANCE_ID_START + 0x10, INSTANCE_ID_START + 0x11, INSTANCE_ID_START
					+ 0x12, INSTANCE_ID_START + 0x13, INSTANCE_ID_START + 0x14, INSTANCE_ID_START + 0x15, INSTANCE_ID_START
					+ 0x16, INSTANCE_ID_START + 0x17, INSTANCE_ID_START + 0x18, INSTANCE_ID_START + 0x19, INSTANCE_ID_START
					+ 0x1A, INSTANCE_ID_START + 0x1B, INSTANCE_ID_START + 0x1C, INSTANCE_ID_START + 0x1D, INSTANCE_ID_START
					+ 0x1E, INSTANCE_ID_START + 0x1F, INSTANCE_ID_START + 0x20, INSTANCE_ID_START + 0x21, INSTANCE_ID_START
					+ 0x22, INSTANCE_ID_START + 0x23, INSTANCE_ID_START + 0x24, INSTANCE_ID_START + 0x25, INSTANCE_ID_START
					+ 0x26, INSTANCE_ID_START + 0x27, INSTANCE_ID_START + 0x28, INSTANCE_ID_START + 0x29, INSTANCE_ID_START
					+ 0x2A, INSTANCE_ID_START + 0x2B, INSTANCE_ID_START + 0x2C, INSTANCE_ID_START + 0x2D, INSTANCE_ID_START
					+ 0x2E, INSTANCE_ID_START + 0x2F, INSTANCE_ID_START + 0x30, INSTANCE_ID_START + 0x31, INSTANCE_ID_START
					+ 0x32, INSTANCE_ID_START + 0x33, INSTANCE_ID_START + 0x34, INSTANCE_ID_START + 0x35, INSTANCE_ID_START
					+ 0x36, INSTANCE_ID_START + 0x37, INSTANCE_ID_START + 0x38, INSTANCE_ID_START + 0x39, INSTANCE_ID_START
					+ 0x3A, INSTANCE_ID_START + 0x3B, INSTANCE_ID_START + 0x3C, INSTANCE_ID_START + 0x3D, INSTANCE_ID_START
					+ 0x3E, INSTANCE_ID_START + 0x3F);

	/**
	 * Four entries whose second and third offsets are listed as +2 then +1. Because getTagData
	 * picks by position, instance number 2 yields 0x100003 and number 3 yields 0x100002, while
	 * numbers 1 and 4 yield 0x100001 and 0x100004. Reordering this list changes which ID each AMS
	 * number produces.
	 */
	private static final List<Integer> INSTANCE_ID_AMS_MESSAGE = Arrays.asList(INSTANCE_ID_START, INSTANCE_ID_START + 0x2,
			INSTANCE_ID_START + 0x1, INSTANCE_ID_START + 0x3);

	// attribute
	// /////////////////////////////////////////////////////////////////////
	public static final int ATTRIBUTE_DRU_ID = 0x0;
	/**
	 * Zero, the same as ATTRIBUTE_DRU_ID; none of the prebuilt tags in this class use it.
	 */
	public static final int ATTRIBUTE_LTD_ID = 0x0;
	/**
	 * Zero, the same as the DRU and LTD attributes; USER_DISK_TRACK_REQUEST uses
	 * ATTRIBUTE_ID_USER_DISK_TRACK_REQUEST rather than this value.
	 */
	public static final int ATTRIBUTE_USER_DISK_ID = 0x0;

	/** 再生時間選択要求 */
	private static final int ATTRIBUTE_ID_TIME_SELECT = 0x28;

	/** 再生時間選択要求(保存領域番号1) */
	private static final int ATTRIBUTE_ID_TIME_SELECT_SAVE_AREA1 = 0x07E5;

	/** 再生時間選択要求(保存領域番号2) */
	private static final int ATTRIBUTE_ID_TIME_SELECT_SAVE_AREA2 = 0x07E6;

	/** 再生時間選択要求(保存領域番号3) */
	private static final int ATTRIBUTE_ID_TIME_SELECT_SAVE_AREA3 = 0x07E7;

	/** 再生時間選択要求(保存領域番号4) */
	private static final int ATTRIBUTE_ID_TIME_SELECT_SAVE_AREA4 = 0x07E8;

	/** 再生時間選択要求(リアルタイムデータ) */
	private static final int ATTRIBUTE_ID_TIME_SELECT_LIVE_REMOTE = 0x053C;

	/** 逃げ操作要求 */
	private static final int ATTRIBUTE_ID_FLEE = 0x29;

	/** 再生要求 */
	private static final int ATTRIBUTE_ID_PLAY = 0x2B;

	/** リアルタイムデータ再生要求 */
	private static final int ATTRIBUTE_ID_REMOTE_PLAY = 0x0523;

	/** 停止要求 */
	private static final int ATTRIBUTE_ID_STOP = 0x2C;

	/** 一時停止要求 */
	private static final int ATTRIBUTE_ID_PAUSE = 0x2D;

	/** 再生速度設定要求 */
	private static final int ATTRIBUTE_ID_SPEED_SELECT = 0x30;

	/** Save(逃げ位置データ) */
	private static final int ATTRIBUTE_ID_SAVE = 0x01FB;

	/** アラーム確認 */
	private static final int ATTRIBUTE_ID_ALERT_ACK = 0x0217;

	/** シリアルデータ要求 */
	private static final int ATTRIBUTE_ID_SERIAL_REQUEST = 0x01FE;
	/** センサーデータ要求 */
	private static final int ATTRIBUTE_ID_SENSOR_REQUEST = 0x01FE;
	/** AMSデータ要求 */
	private static final int ATTRIBUTE_ID_AMS_REQUEST = 0x01FE;

	/** アラームリスト要求 */
	private static final int ATTRIBUTE_ID_ALERT_REQUEST = 0x01FF;
	/** イベントリスト要求 */
	private static final int ATTRIBUTE_ID_EVENT_REQUEST = 0x0200;
	/** 固定式データ要求 */
	private static final int ATTRIBUTE_ID_FIXED_DRU_TRACKINFO_REQUEST = 0x0207;

	/** 筐体式データ要求 */
	private static final int ATTRIBUTE_ID_FLOAT_DRU_TRACKINFO_REQUEST = 0x021B;

	/** LAN保存領域トラック要求 */
	private static final int ATTRIBUTE_ID_LAN_HDD_AREA_TRACK_REQUEST = 0x020A;

	/** LAN保存領域トラック要求 */
	private static final int ATTRIBUTE_ID_DIRECT_HDD_AREA_TRACK_REQUEST = 0x0214;

	/**
	 * USBストレージトラック別情報要求<br/>
	 * (設定用）
	 */
	private static final int ATTRIBUTE_ID_USER_DISK_TRACK_REQUEST = 0x021F;

	/** LAN保存領域情報要求 */
	private static final int ATTRIBUTE_ID_LAN_SAVE_AREA_REQUEST = 0x07D2;

	/** LAN保存領域(保存領域番号1)トラック別情報要求 */
	private static final int ATTRIBUTE_ID_LAN_SAVE_AREA1_TRACK_REQUEST = 0x07DB;

	/** LAN保存領域(保存領域番号2)トラック別情報要求 */
	private static final int ATTRIBUTE_ID_LAN_SAVE_AREA2_TRACK_REQUEST = 0x07DC;

	/** LAN保存領域(保存領域番号3)トラック別情報要求 */
	private static final int ATTRIBUTE_ID_LAN_SAVE_AREA3_TRACK_REQUEST = 0x07DD;

	/** LAN保存領域(保存領域番号4)トラック別情報要求 */
	private static final int ATTRIBUTE_ID_LAN_SAVE_AREA4_TRACK_REQUEST = 0x07DE;

	/** 抽出トラック要求 */
	private static final int ATTRIBUTE_ID_EXTRACT_TRACK_REQUEST = 0x021C;

	/** 作成トラック要求 */
	private static final int ATTRIBUTE_ID_CREATE_TRACK_REQUEST = 0x022B;

	/** 未対応アラーム要求 */
	private static final int ATTRIBUTE_ID_NO_ACK_ALERT_REQUEST = 0x0210;

	/** 対応済アラーム要求 */
	private static final int ATTRIBUTE_ID_ACKED_ALERT_REQUEST = 0x0211;

	/** Connect要求 */
	private static final int ATTRIBUTE_ID_CONNECT_REQUEST = 0x02BC;

	/** 切断要求 */
	private static final int ATTRIBUTE_ID_DISCONNECT_REQUEST = 0x02BD;

	/** LiveConnect要求 */
	private static final int ATTRIBUTE_ID_LIVE_CONNECT = 0x02BE;

	/** 設定値アップロード要求 */
	private static final int ATTRIBUTE_ID_VDR_CONFIG_UPLOAD = 0x02C6;

	/** 設定値保存要求 */
	private static final int ATTRIBUTE_ID_VDR_CONFIG_SAVE = 0x02C7;

	/** 設定値を初期値に戻す要求 */
	private static final int ATTRIBUTE_ID_VDR_CONFIG_DEFAULT = 0x02C8;

	/** Viewer設定値保存要求 */
	private static final int ATTRIBUTE_ID_VIEWER_CONFIG_SAVE = 0x02C9;

	/** Direct Viewer設定値ダウンロード要求 */
	private static final int ATTRIBUTE_ID_DIRECT_VIEWER_CONFIG_DOWNLOAD = 0x02D0;

	/** Direct Viewer設定値保存要求 */
	private static final int ATTRIBUTE_ID_DIRECT_VIEWER_CONFIG_SAVE = 0x02D1;

	/** Direct Viewer設定値保存ステータス群 */
	private static final int ATTRIBUTE_ID_DIRECT_VIEWER_CONFIG_STATUS = 0x02D2;

	/** MICテスト要求 */
	private static final int ATTRIBUTE_ID_MIC_TEST_EXECUTE = 0x0230;

	/** IP設定要求 */
	private static final int ATTRIBUTE_ID_IP_SETTING = 0x0410;

	/** FTPアカウント取得要求 */
	private static final int ATTRIBUTE_ID_GET_FTP_ACCOUNT = 0x0411;

	/** 抽出要求 */
	private static final int ATTRIBUTE_ID_EXTRACT = 0x0400;

	/** 抽出要求(保存領域番号1) */
	private static final int ATTRIBUTE_ID_EXTRACT_SAVE_AREA1 = 0x07F9;

	/** 抽出要求(保存領域番号2) */
	private static final int ATTRIBUTE_ID_EXTRACT_SAVE_AREA2 = 0x07FA;

	/** 抽出要求(保存領域番号3) */
	private static final int ATTRIBUTE_ID_EXTRACT_SAVE_AREA3 = 0x07FB;

	/** 抽出要求(保存領域番号4) */
	private static final int ATTRIBUTE_ID_EXTRACT_SAVE_AREA4 = 0x07FC;

	/** 抽出サイズ算出開始要求 */
	private static final int ATTRIBUTE_ID_EXTRACT_SIZE = 0x0405;

	/** 抽出サイズ算出開始要求(保存領域番号1) */
	private static final int ATTRIBUTE_ID_EXTRACT_SIZE_SAVE_AREA1 = 0x0803;

	/** 抽出サイズ算出開始要求(保存領域番号2) */
	private static final int ATTRIBUTE_ID_EXTRACT_SIZE_SAVE_AREA2 = 0x0804;

	/** 抽出サイズ算出開始要求(保存領域番号3) */
	private static final int ATTRIBUTE_ID_EXTRACT_SIZE_SAVE_AREA3 = 0x0805;

	/** 抽出サイズ算出開始要求(保存領域番号4) */
	private static final int ATTRIBUTE_ID_EXTRACT_SIZE_SAVE_AREA4 = 0x0806;

	/** 二段認証パスワード変更 */
	private static final int ATTRIBUTE_ID_CHANGE_AUDIO_AUTH_PASS = 0x0481;
	/** 二段認証要求 */
	private static final int ATTRIBUTE_ID_AUDIO_AUTH = 0x0480;

	/** 管理者パスワード変更要求 */
	private static final int ATTRIBUTE_ID_CHANGE_ADMIN_PASS = 0x0442;

	/** LogOut要求 */
	private static final int ATTRIBUTE_ID_LOGOUT = 0x0443;
	
	/** LogIn要求 */
	private static final int ATTRIBUTE_ID_LOGIN = 0x0440;

	/** ログイン済みクライアント情報要求 */
	private static final int ATTRIBUTE_ID_CLIENTINFO = 0x0246;

	/** Viewer起動要求 */
	private static final int ATTRIBUTE_ID_VV_START = 0x04B0;

	/** Maintenance起動要求 */
	private static final int ATTRIBUTE_ID_MV_START = 0x04B1;

	/** configure.xmlパス要求 */
	private static final int ATTRIBUTE_ID_GET_CONFIG_XML = 0x02CA;

	/** 詳細設定 */
	private static final int ATTRIBUTE_ID_IMAGE_RECORD_SETTING = 0x12;

	/** シリアルデータ要求 */
	private static final int ATTRIBUTE_ID_SERIAL_MESSAGE = 0x01;
	/** センサーデータ要求 */
	private static final int ATTRIBUTE_ID_SENSOR_MESSAGE = 0x01;
	/** AMSデータ要求 */
	private static final int ATTRIBUTE_ID_AMS_MESSAGE = 0x01;
	/** RCPlayer 再生時間の動的変更タグ */
	private static final int ATTRIBUTE_ID_RCPLAYER_TIME = 0x07D0;

	/** チャレンジコード要求 */
	public static final int ATTRIBUTE_ID_CHALLENGE_CODE_REQUEST = 0x0514;

	/** 管理者,DCA以外パスワード変更要求 */
	private static final int ATTRIBUTE_ID_CHANGE_DCA_PASS = 0x0444;

	/** LTD(LR) からLTD(B)への再変換要求 */
	public static final int ATTRIBUTE_ID_LTD_DOWNCONVERT = 0x024B;

	/** LiveRemoteDataサーバ接続要求 */
	private static final int ATTRIBUTE_ID_CONNECT_LIVE_REMOTE_REQUEST = 0x051E;
	
	/** LiveRemoteDataサーバ再接続要求 */
	private static final int ATTRIBUTE_ID_RECONNECT_LIVE_REMOTE_REQUEST = 0x0526;
	
	/** LiveRemoteDataサーバ設定要求 */
	private static final int ATTRIBUTE_ID_LIVE_REMOTE_GET_CONFIG = 0x0521;
	
	/** LiveRemoteData変換進捗要求 */
	private static final int ATTRIBUTE_ID_LIVE_REMOTE_PROGRESS_REQUEST = 0x053D;
	
	/** LiveRemoteData変換開始要求 */
	private static final int ATTRIBUTE_ID_START_CONVERT_REQUEST = 0x053E;
	
	/** LiveRemoteData変換中止要求 */
	private static final int ATTRIBUTE_ID_STOP_CONVERT_REQUEST = 0x053F;
	
	/** LiveRemoteData変換情報要求 */
	private static final int ATTRIBUTE_ID_PROGRESS_CONVERT_REQUEST = 0x0540;
	
	/** LiveRemoteDataデータ削除要求 */
	private static final int ATTRIBUTE_ID_DELETE_LIVE_REMOTE_DATA_REQUEST = 0x0541;

	// implement object define
	//////////////////////////////////////////////////////////////////////

	/** 再生時間選択要求 */
	public static final GNPDataTag TIME_SELECT_REQUEST = new GNPDataTag(
			TYPE_ID_SOURCE, INSTANCE_ID_DEFAULT,
			ATTRIBUTE_ID_TIME_SELECT);

	/** 再生時間選択要求(保存領域番号1) */
	public static final GNPDataTag TIME_SELECT_SAVE_AREA1_REQUEST = new GNPDataTag(
			TYPE_ID_SOURCE, INSTANCE_ID_DEFAULT,
			ATTRIBUTE_ID_TIME_SELECT_SAVE_AREA1);
	/** 再生時間選択要求(保存領域番号2) */
	public static final GNPDataTag TIME_SELECT_SAVE_AREA2_REQUEST = new GNPDataTag(
			TYPE_ID_SOURCE, INSTANCE_ID_DEFAULT,
			ATTRIBUTE_ID_TIME_SELECT_SAVE_AREA2);
	/** 再生時間選択要求(保存領域番号3) */
	public static final GNPDataTag TIME_SELECT_SAVE_AREA3_REQUEST = new GNPDataTag(
			TYPE_ID_SOURCE, INSTANCE_ID_DEFAULT,
			ATTRIBUTE_ID_TIME_SELECT_SAVE_AREA3);
	/** 再生時間選択要求(保存領域番号4) */
	public static final GNPDataTag TIME_SELECT_SAVE_AREA4_REQUEST = new GNPDataTag(
			TYPE_ID_SOURCE, INSTANCE_ID_DEFAULT,
			ATTRIBUTE_ID_TIME_SELECT_SAVE_AREA4);

	/** 再生時間選択要求(リアルタイムデータ) */
	public static final GNPDataTag TIME_SELECT_LIVE_REMOTE_REQUEST = new GNPDataTag(
			TYPE_ID_SOURCE, INSTANCE_ID_DEFAULT,
			ATTRIBUTE_ID_TIME_SELECT_LIVE_REMOTE);

	/** 逃げ操作要求 */
	public static final GNPDataTag FLEE_REQUEST = new GNPDataTag(
			TYPE_ID_SOURCE, INSTANCE_ID_DEFAULT, ATTRIBUTE_ID_FLEE);

	/** 再生要求 */
	public static final GNPDataTag PLAY_REQUEST = new GNPDataTag(
			TYPE_ID_SOURCE, INSTANCE_ID_DEFAULT, ATTRIBUTE_ID_PLAY);

	/** リアルタイムデータ再生要求 */
	public static final GNPDataTag PLAY_REMOTE_REQUEST = new GNPDataTag(
			TYPE_ID_SOURCE, INSTANCE_ID_DEFAULT,
			ATTRIBUTE_ID_REMOTE_PLAY);

	/** 停止要求 */
	public static final GNPDataTag STOP_REQUEST = new GNPDataTag(
			TYPE_ID_SOURCE, INSTANCE_ID_DEFAULT, ATTRIBUTE_ID_STOP);

	/** 一時停止要求 */
	public static final GNPDataTag PAUSE_REQUEST = new GNPDataTag(
			TYPE_ID_SOURCE, INSTANCE_ID_DEFAULT, ATTRIBUTE_ID_PAUSE);

	/** 再生速度設定要求 */
	public static final GNPDataTag SPEED_SELECT_REQUEST = new GNPDataTag(
			TYPE_ID_SOURCE, INSTANCE_ID_DEFAULT,
			ATTRIBUTE_ID_SPEED_SELECT);

	/** Save(逃げ位置データ) */
	public static final GNPDataTag SAVE = new GNPDataTag(TYPE_ID_CURRENT,
			INSTANCE_ID_DEFAULT, ATTRIBUTE_ID_SAVE);

	/** AlertACK */
	public static final GNPDataTag ALERT_ACK = new GNPDataTag(TYPE_ID_CURRENT,
			INSTANCE_ID_DEFAULT, ATTRIBUTE_ID_ALERT_ACK);

	/** シリアルデータ要求 */
	public static final GNPDataTag SERIAL_REQUEST = new GNPDataTag(
			TYPE_ID_EVENT, INSTANCE_ID_DEFAULT, ATTRIBUTE_ID_SERIAL_REQUEST);
	/** センサーデータ要求 */
	public static final GNPDataTag SENSOR_REQUEST = new GNPDataTag(
			TYPE_ID_EVENT, INSTANCE_ID_DEFAULT, ATTRIBUTE_ID_SENSOR_REQUEST);
	/** AMSデータ要求 */
	public static final GNPDataTag AMS_REQUEST = new GNPDataTag(TYPE_ID_EVENT,
			INSTANCE_ID_DEFAULT, ATTRIBUTE_ID_AMS_REQUEST);

	/** アラームリスト要求 */
	public static final GNPDataTag ALERT_REQUEST = new GNPDataTag(TYPE_ID_EVENT,
			INSTANCE_ID_DEFAULT, ATTRIBUTE_ID_ALERT_REQUEST);

	/** イベントリスト要求 */
	public static final GNPDataTag EVENT_REQUEST = new GNPDataTag(TYPE_ID_EVENT,
			INSTANCE_ID_DEFAULT, ATTRIBUTE_ID_EVENT_REQUEST);

	/** 固定式データ要求 */
	public static final GNPDataTag FIXED_DRU_TRACK_REQUEST = new GNPDataTag(
			TYPE_ID_TRACK_REQUEST,
			INSTANCE_FIXED_DRU_ID,
			ATTRIBUTE_ID_FIXED_DRU_TRACKINFO_REQUEST);

	/** 筐体式データ要求 */
	public static final GNPDataTag FLOAT_DRU_TRACK_REQUEST = new GNPDataTag(
			TYPE_ID_TRACK_REQUEST,
			INSTANCE_FLOAT_DRU_ID,
			ATTRIBUTE_ID_FLOAT_DRU_TRACKINFO_REQUEST);

	/** LAN保存領域トラック要求 */
	public static final GNPDataTag LAN_HDD_AREA_TRACK_REQUEST = new GNPDataTag(
			TYPE_ID_TRACK_REQUEST, INSTANCE_LTD_ID,
			ATTRIBUTE_ID_LAN_HDD_AREA_TRACK_REQUEST);

	/** LAN保存領域トラック要求 */
	public static final GNPDataTag DIRECT_HDD_AREA_TRACK_REQUEST = new GNPDataTag(
			TYPE_ID_TRACK_REQUEST,
			INSTANCE_LTD_ID,
			ATTRIBUTE_ID_DIRECT_HDD_AREA_TRACK_REQUEST);

	/** USBストレージトラック別情報要求(設定画面用）*/
	public static final GNPDataTag USER_DISK_TRACK_REQUEST = new GNPDataTag(
			TYPE_ID_TRACK_REQUEST, INSTANCE_USER_DISK_ID,
			ATTRIBUTE_ID_USER_DISK_TRACK_REQUEST);

	/** LAN保存領域情報要求 */
	public static final GNPDataTag LAN_SAVE_AREA_INFO_REQUEST = new GNPDataTag(
			TYPE_ID_SOURCE, INSTANCE_ID_DEFAULT,
			ATTRIBUTE_ID_LAN_SAVE_AREA_REQUEST);

	/** LAN保存領域(保存領域番号1)トラック別情報要求 */
	public static final GNPDataTag LAN_SAVE_AREA1_TRACKINFO_REQUEST = new GNPDataTag(
			TYPE_ID_TRACK_REQUEST, INSTANCE_ID_DEFAULT,
			ATTRIBUTE_ID_LAN_SAVE_AREA1_TRACK_REQUEST);

	/** LAN保存領域(保存領域番号2)トラック別情報要求 */
	public static final GNPDataTag LAN_SAVE_AREA2_TRACKINFO_REQUEST = new GNPDataTag(
			TYPE_ID_TRACK_REQUEST, INSTANCE_ID_DEFAULT,
			ATTRIBUTE_ID_LAN_SAVE_AREA2_TRACK_REQUEST);

	/** LAN保存領域(保存領域番号3)トラック別情報要求 */
	public static final GNPDataTag LAN_SAVE_AREA3_TRACKINFO_REQUEST = new GNPDataTag(
			TYPE_ID_TRACK_REQUEST, INSTANCE_ID_DEFAULT,
			ATTRIBUTE_ID_LAN_SAVE_AREA3_TRACK_REQUEST);

	/** LAN保存領域(保存領域番号4)トラック別情報要求 */
	public static final GNPDataTag LAN_SAVE_AREA4_TRACKINFO_REQUEST = new GNPDataTag(
			TYPE_ID_TRACK_REQUEST, INSTANCE_ID_DEFAULT,
			ATTRIBUTE_ID_LAN_SAVE_AREA4_TRACK_REQUEST);

	/** 抽出トラック要求 */
	public static final GNPDataTag EXTRACT_TRACK_REQUEST = new GNPDataTag(
			TYPE_ID_TRACK_REQUEST, INSTANCE_ID_DEFAULT,
			ATTRIBUTE_ID_EXTRACT_TRACK_REQUEST);

	/** 作成トラック要求 */
	public static final GNPDataTag CREATE_TRACK_REQUEST = new GNPDataTag(
			TYPE_ID_TRACK_REQUEST, INSTANCE_ID_DEFAULT,
			ATTRIBUTE_ID_CREATE_TRACK_REQUEST);

	/** 未対応アラーム要求 */
	public static final GNPDataTag NO_ACK_ALERT_REQUEST = new GNPDataTag(
			TYPE_ID_CURRENT, INSTANCE_ID_DEFAULT,
			ATTRIBUTE_ID_NO_ACK_ALERT_REQUEST);

	/** 対応済アラーム要求 */
	public static final GNPDataTag ACKED_ALERT_REQUEST = new GNPDataTag(
			TYPE_ID_CURRENT, INSTANCE_ID_DEFAULT,
			ATTRIBUTE_ID_ACKED_ALERT_REQUEST);

	/** Connect要求 */
	public static final GNPDataTag CONNECT_REQUEST = new GNPDataTag(
			TYPE_ID_CURRENT, INSTANCE_ID_DEFAULT, ATTRIBUTE_ID_CONNECT_REQUEST);

	/** 切断要求 */
	public static final GNPDataTag DISCONNECT_REQUEST = new GNPDataTag(
			TYPE_ID_SOURCE, INSTANCE_ID_DEFAULT,
			ATTRIBUTE_ID_DISCONNECT_REQUEST);

	/** 設定値アップロード要求 */
	public static final GNPDataTag VDR_CONFIG_UPLOAD = new GNPDataTag(
			TYPE_ID_CURRENT, INSTANCE_ID_DEFAULT,
			ATTRIBUTE_ID_VDR_CONFIG_UPLOAD);

	/** 設定値保存要求 */
	public static final GNPDataTag VDR_CONFIG_SAVE = new GNPDataTag(
			TYPE_ID_CURRENT, INSTANCE_ID_DEFAULT,
			ATTRIBUTE_ID_VDR_CONFIG_SAVE);

	/** 設定値を初期値に戻す要求 */
	public static final GNPDataTag VDR_CONFIG_DEFAULT = new GNPDataTag(
			TYPE_ID_CURRENT, INSTANCE_ID_DEFAULT,
			ATTRIBUTE_ID_VDR_CONFIG_DEFAULT);

	/** Viewer設定値保存要求 */
	public static final GNPDataTag VIEWER_CONFIG_SAVE = new GNPDataTag(
			TYPE_ID_CURRENT, INSTANCE_ID_DEFAULT,
			ATTRIBUTE_ID_VIEWER_CONFIG_SAVE);
	
	/** Direct Viewer設定値保存要求 */
	public static final GNPDataTag DIRECT_VIEWER_CONFIG_SAVE = new GNPDataTag(
			TYPE_ID_CURRENT, INSTANCE_ID_DEFAULT,
			ATTRIBUTE_ID_DIRECT_VIEWER_CONFIG_SAVE);
	
	/** Direct Viewer設定値ダウンロード要求 */
	public static final GNPDataTag DIRECT_VIEWER_CONFIG_DOWNLOAD = new GNPDataTag(
			TYPE_ID_CURRENT, INSTANCE_ID_DEFAULT,
			ATTRIBUTE_ID_DIRECT_VIEWER_CONFIG_DOWNLOAD);
	
	/** Direct Viewer設定値保存ステータス群 */
	public static final GNPDataTag DIRECT_VIEWER_CONFIG_STATUS = new GNPDataTag(
			TYPE_ID_SOURCE, INSTANCE_ID_DEFAULT,
			ATTRIBUTE_ID_DIRECT_VIEWER_CONFIG_STATUS);

	/** MICテスト要求 */
	public static final GNPDataTag MIC_TEST_EXECUTE = new GNPDataTag(
			TYPE_ID_CURRENT, INSTANCE_ID_DEFAULT,
			ATTRIBUTE_ID_MIC_TEST_EXECUTE);

	/** IP設定要求 */
	public static final GNPDataTag IP_SETTING = new GNPDataTag(TYPE_ID_CURRENT,
			INSTANCE_ID_DEFAULT, ATTRIBUTE_ID_IP_SETTING);

	/** FTPアカウント取得要求 */
	public static final GNPDataTag GET_FTP_ACCOUNT = new GNPDataTag(TYPE_ID_CURRENT,
			INSTANCE_ID_DEFAULT, ATTRIBUTE_ID_GET_FTP_ACCOUNT);

	/** ログイン要求 */
	public static final GNPDataTag LOGIN = new GNPDataTag(TYPE_ID_CURRENT,
			INSTANCE_ID_DEFAULT, ATTRIBUTE_ID_LOGIN);
	
	/** ログアウト要求 */
	public static final GNPDataTag LOGOUT = new GNPDataTag(TYPE_ID_CURRENT,
			INSTANCE_ID_DEFAULT, ATTRIBUTE_ID_LOGOUT);

	/** 管理者パスワード変更要求 */
	public static final GNPDataTag CHANGE_ADMIN_PASS = new GNPDataTag(
			TYPE_ID_CURRENT, INSTANCE_ID_DEFAULT, ATTRIBUTE_ID_CHANGE_ADMIN_PASS);

	/** 二段認証要求 */
	public static final GNPDataTag AUDIO_AUTH = new GNPDataTag(TYPE_ID_CURRENT,
			INSTANCE_ID_DEFAULT, ATTRIBUTE_ID_AUDIO_AUTH);

	/** 二段認証パスワード変更要求 */
	public static final GNPDataTag CHANGE_AUDIO_AUTH_PASS = new GNPDataTag(
			TYPE_ID_CURRENT, INSTANCE_ID_DEFAULT,
			ATTRIBUTE_ID_CHANGE_AUDIO_AUTH_PASS);
	
	/** 管理者,DCA以外パスワード変更要求 */
	public static final GNPDataTag CHANGE_DCA_PASS = new GNPDataTag(TYPE_ID_CURRENT,
			INSTANCE_ID_DEFAULT, ATTRIBUTE_ID_CHANGE_DCA_PASS);

	/** ログイン済クライアント情報要求 */
	public static final GNPDataTag CLIENT_INFO_REQUEST = new GNPDataTag(
			TYPE_ID_CURRENT, INSTANCE_ID_DEFAULT, ATTRIBUTE_ID_CLIENTINFO);

	/** LiveConnect要求 */
	public static final GNPDataTag LIVE_CONNECT = new GNPDataTag(TYPE_ID_CURRENT,
			INSTANCE_ID_DEFAULT, ATTRIBUTE_ID_LIVE_CONNECT);

	/** 抽出要求 */
	public static final GNPDataTag EXTRACT_REQUEST = new GNPDataTag(
			TYPE_ID_SOURCE, INSTANCE_ID_DEFAULT, ATTRIBUTE_ID_EXTRACT);

	/** 抽出要求(保存領域番号1) */
	public static final GNPDataTag EXTRACT_SAVE_AREA1_REQUEST = new GNPDataTag(
			TYPE_ID_SOURCE, INSTANCE_ID_DEFAULT,
			ATTRIBUTE_ID_EXTRACT_SAVE_AREA1);
	/** 抽出要求(保存領域番号2) */
	public static final GNPDataTag EXTRACT_SAVE_AREA2_REQUEST = new GNPDataTag(
			TYPE_ID_SOURCE, INSTANCE_ID_DEFAULT,
			ATTRIBUTE_ID_EXTRACT_SAVE_AREA2);
	/** 抽出要求(保存領域番号3) */
	public static final GNPDataTag EXTRACT_SAVE_AREA3_REQUEST = new GNPDataTag(
			TYPE_ID_SOURCE, INSTANCE_ID_DEFAULT,
			ATTRIBUTE_ID_EXTRACT_SAVE_AREA3);
	/** 抽出要求(保存領域番号4) */
	public static final GNPDataTag EXTRACT_SAVE_AREA4_REQUEST = new GNPDataTag(
			TYPE_ID_SOURCE, INSTANCE_ID_DEFAULT,
			ATTRIBUTE_ID_EXTRACT_SAVE_AREA4);

	/** Viewer起動 */
	public static final GNPDataTag VIEWER_START = new GNPDataTag(
			TYPE_ID_START, INSTANCE_ID_START, ATTRIBUTE_ID_VV_START);

	/** Maintenance起動 */
	public static final GNPDataTag MAINTENANCE_START = new GNPDataTag(
			TYPE_ID_START, INSTANCE_ID_START, ATTRIBUTE_ID_MV_START);

	/** configureパス要求 */
	public static final GNPDataTag CONFIGURE_PATH_REQUEST = new GNPDataTag(
			TYPE_ID_CURRENT, INSTANCE_ID_DEFAULT, ATTRIBUTE_ID_GET_CONFIG_XML);

	/** 抽出サイズ算出開始要求 */
	public static final GNPDataTag EXTRACT_SIZE_REQUEST = new GNPDataTag(
			TYPE_ID_SOURCE, INSTANCE_ID_DEFAULT,
			ATTRIBUTE_ID_EXTRACT_SIZE);
	/** 抽出サイズ算出開始要求 */
	public static final GNPDataTag EXTRACT_SIZE_SAVE_AREA1_REQUEST = new GNPDataTag(
			TYPE_ID_SOURCE, INSTANCE_ID_DEFAULT,
			ATTRIBUTE_ID_EXTRACT_SIZE_SAVE_AREA1);
	/** 抽出サイズ算出開始要求 */
	public static final GNPDataTag EXTRACT_SIZE_SAVE_AREA2_REQUEST = new GNPDataTag(
			TYPE_ID_SOURCE, INSTANCE_ID_DEFAULT,
			ATTRIBUTE_ID_EXTRACT_SIZE_SAVE_AREA2);
	/** 抽出サイズ算出開始要求 */
	public static final GNPDataTag EXTRACT_SIZE_SAVE_AREA3_REQUEST = new GNPDataTag(
			TYPE_ID_SOURCE, INSTANCE_ID_DEFAULT,
			ATTRIBUTE_ID_EXTRACT_SIZE_SAVE_AREA3);

	/** 抽出サイズ算出開始要求 */
	public static final GNPDataTag EXTRACT_SIZE_SAVE_AREA4_REQUEST = new GNPDataTag(
			TYPE_ID_SOURCE, INSTANCE_ID_DEFAULT,
			ATTRIBUTE_ID_EXTRACT_SIZE_SAVE_AREA4);

	/** 再生RCPlayer再生時間の動的変更 */
	public static final GNPDataTag RCPLAYER_TIME_REQUEST = new GNPDataTag(
			TYPE_ID_SOURCE, INSTANCE_ID_DEFAULT,
			ATTRIBUTE_ID_RCPLAYER_TIME);
	
	/** チャレンジコード要求 */
	public static final GNPDataTag CHALLENGE_CODE_REQUEST = new GNPDataTag(
			TYPE_ID_CURRENT, INSTANCE_ID_DEFAULT,
			ATTRIBUTE_ID_CHALLENGE_CODE_REQUEST);
	
	/** LTD(LR) からLTD(B)への再変換要求 */
	public static final GNPDataTag LTD_DOWNCONVERT_REQUEST = new GNPDataTag(
			TYPE_ID_CURRENT, INSTANCE_ID_DEFAULT,
			ATTRIBUTE_ID_LTD_DOWNCONVERT);

	/** LiveRemoteサーバ接続要求 */
	public static final GNPDataTag LIVE_REMOTE_CONNECT_REQUEST = new GNPDataTag(
			TYPE_ID_CURRENT, INSTANCE_ID_DEFAULT,
			ATTRIBUTE_ID_CONNECT_LIVE_REMOTE_REQUEST);
	
	/** Live Remote Dataサーバ再接続要求 */
	public static final GNPDataTag LIVE_REMOTE_RECONNECT_REQUEST = new GNPDataTag(
			TYPE_ID_CURRENT, INSTANCE_ID_DEFAULT,
			ATTRIBUTE_ID_RECONNECT_LIVE_REMOTE_REQUEST);

	/** リアルタイムデータ転送設定要求 */
	public static final GNPDataTag LIVE_REMOTE_GET_CONFIG_REQUEST = new GNPDataTag(
			TYPE_ID_CURRENT, INSTANCE_ID_DEFAULT,
			ATTRIBUTE_ID_LIVE_REMOTE_GET_CONFIG);
	
	/** ライブリモート変換進捗要求 */
	public static final GNPDataTag LIVE_REMOTE_PROGRESS_REQUEST = new GNPDataTag(
			TYPE_ID_SOURCE, INSTANCE_ID_DEFAULT,
			ATTRIBUTE_ID_LIVE_REMOTE_PROGRESS_REQUEST);
	
	/** ライブリモート変換開始要求 */
	public static final GNPDataTag START_CONVERT_REQUEST = new GNPDataTag(
			TYPE_ID_CURRENT, INSTANCE_ID_DEFAULT,
			ATTRIBUTE_ID_START_CONVERT_REQUEST);
	
	/** ライブリモート変換中止要求 */
	public static final GNPDataTag STOP_CONVERT_REQUEST = new GNPDataTag(
			TYPE_ID_CURRENT, INSTANCE_ID_DEFAULT,
			ATTRIBUTE_ID_STOP_CONVERT_REQUEST);
	
	/** ライブリモート変換情報要求 */
	public static final GNPDataTag PROGRESS_CONVERT_REQUEST = new GNPDataTag(
			TYPE_ID_CURRENT, INSTANCE_ID_DEFAULT,
			ATTRIBUTE_ID_PROGRESS_CONVERT_REQUEST);
	
	/** ライブリモートデータ削除要求 */
	public static final GNPDataTag DELETE_LIVE_REMOTE_DATA_REQUEST = new GNPDataTag(
			TYPE_ID_CURRENT, INSTANCE_ID_DEFAULT,
			ATTRIBUTE_ID_DELETE_LIVE_REMOTE_DATA_REQUEST);

	/** サイズ算出開始要求 */
	public static final int EXTRACT_SIZE_EXTRACTION = 0x0000;

	/** サイズ算出開始要求 */
	public static final int EXTRACT_SIZE_ANALYSIS = 0x0001;

	/**
	 * 詳細設定Tagを取得する
	 * 
	 * @param instanceNo
	 *            インスタンス番号
	 * @return 詳細設定タグ
	 */
	public static GNPDataTag getImageRecordSettingTagData(int instanceNo) {
		// Builds a tag with type 0xD6 and attribute 0x12 and takes the instance from the six-entry
		// list. For example, instanceNo 3 gives the tag (0xD6, 0x100003, 0x12). An instanceNo of 0
		// or 7 returns null, so callers must check the result.
		return getTagData(INSTANCE_ID_IMAGE_RECORD_SETTING, instanceNo,
				TYPE_ID_IMAGE_RECORD_SETTING, ATTRIBUTE_ID_IMAGE_RECORD_SETTING);
	}
	
	/**
	 * シリアルメッセージTagを取得する
	 * @param instanceNo インスタンス番号 
	 * @return シリアルメッセージタグ
	 */
	public static GNPDataTag getSerialMessageTagData(int instanceNo) {
		// Builds a tag with type 0xC9 and attribute 0x01 from the seventy-two-entry serial list.
		// Valid numbers are 1 to 72; for example, 10 yields instance 0x10000A. Anything outside
		// that range returns null.
		return getTagData(INSTANCE_ID_SERIAL_MESSAGE, instanceNo,
				TYPE_ID_SERIAL_MESSAGE, ATTRIBUTE_ID_SERIAL_MESSAGE);
	}
	
	/**
	 * センサーメッセージTagを取得する
	 * @param instanceNo インスタンス番号 
	 * @return センサーメッセージタグ
	 */
	public static GNPDataTag getSensorMessageTagData(int instanceNo) {
		// Builds a tag with type 0xD9 and attribute 0x01 from the sixty-four-entry sensor list.
		// The sensor list covers the same first sixty-four IDs as the serial list, so only the
		// type tells a sensor tag apart from a serial tag with the same number.
		return getTagData(INSTANCE_ID_SENSOR_MESSAGE, instanceNo,
				TYPE_ID_SENSOR_MESSAGE, ATTRIBUTE_ID_SENSOR_MESSAGE);
	}
	
	/**
	 * AMSメッセージTagを取得する
	 * @param instanceNo インスタンス番号 
	 * @return AMSメッセージタグ
	 */
	public static GNPDataTag getAMSMessageTagData(int instanceNo) {
		// Builds a tag with type 0xDA and attribute 0x01 from the four-entry AMS list. Because of
		// that list's order, instanceNo 2 yields instance 0x100003 rather than 0x100002. Numbers
		// outside 1 to 4 return null.
		return getTagData(INSTANCE_ID_AMS_MESSAGE, instanceNo,
				TYPE_ID_AMS_MESSAGE, ATTRIBUTE_ID_AMS_MESSAGE);
	}

	/**
	 * 指定したタグのタグデータを取得する
	 * @param list インスタンスIDのリスト
	 * @param instanceNo インスタンス番号(1始まり)
	 * @param typeId タイプID
	 * @param attributeId 属性ID
	 * @return タグデータ。インスタンス番号が範囲外の場合はnull
	 */
	public static GNPDataTag getTagData(List<Integer> list,
			int instanceNo, int typeId, int attributeId) {
		// Converts the 1-based instance number to a 0-based list index. instanceNo 0 or any
		// negative number gives a negative index and is rejected below. Integer.MIN_VALUE wraps to
		// Integer.MAX_VALUE here, which still fails the upper-bound test, so it also returns null
		// rather than throwing.
		int index = instanceNo - 1;
		// Both bounds are checked before list.get, so an out-of-range number produces null instead
		// of an IndexOutOfBoundsException. A null list would throw a NullPointerException at
		// size(), since nothing checks for null first.
		if (index >= 0 && index < list.size()) {
			// Auto-unboxes the Integer stored at that position. The lists built in this class
			// contain no null elements, but a caller-supplied list with a null element would throw
			// a NullPointerException here.
			int instanceId = list.get(index);
			// Builds a new tag on every call, unlike the shared static tags above, so two calls
			// with the same number return distinct objects. The arguments are passed in the same
			// order (type, instance, attribute) as the static tag constructors use.
			return new GNPDataTag(typeId,
					instanceId, attributeId);
		}
		// Returned for any instance number outside 1 to list.size(), including every number when
		// the list is empty.
		return null;
	}
}
