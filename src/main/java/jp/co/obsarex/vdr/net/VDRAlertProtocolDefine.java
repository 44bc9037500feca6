/*
 * Maps a 1-based unit alert index within a device group to a GNP data tag. Each group getter
 * passes its own fixed list of instance IDs to getTagData. getTagData picks the entry at index
 * minus one and builds a tag from it together with the shared type ID and attribute ID. An index
 * outside the list yields null rather than an exception. The size getters return how many alert
 * slots the serial and AMS groups have, so every index from 1 through that size gives a non-null
 * tag.
 */
package jp.co.obsarex.vdr.net;

import java.util.Arrays;
import java.util.List;

import jp.co.melco.wrc.net.gnp.GNPDataTag;

/**
 * VDR Alert (ユニットアラートマスクのタグデータ上の位置との対応)
 */
public class VDRAlertProtocolDefine {
	/** typeID */
	private static final int TYPE_ID = 500;

	/** attrID */
	private static final int ATTRIBUTE_ID = 10;

	/** インスタンスIDシリアル */
	private static final List<Integer> INSTANCE_ID_SERIAL = Arrays.asList(
			1048587,1048588,1048589,1048590,
			1048591,1048592,1048593,1048594,

			1048595,1048596,1048597,1048598,
			1048599,1048600,1048601,1048602);
	/** インスタンスID S/A */
	private static final List<Integer> INSTANCE_ID_SA = Arrays.asList(
		1048735,1048736,1048737,1048738,
		1048739,1048740,1048741,1048742);
	/** インスタンスID AMS */
	private static final List<Integer> INSTANCE_ID_AMS = Arrays.asList(
		1048709,1048763
		);
	/** インスタンスID VLC */
	private static final List<Integer> INSTANCE_ID_VLC = Arrays.asList(
		1048743,1048744
		);
	/** インスタンスID 画像I/F */
	private static final List<Integer> INSTANCE_ID_IMAGE_IF = Arrays.asList(
			1048746,1048747,1048748,1048749,
			1048750,1048751,1048752
		);
	/** インスタンスID 画像録画設定 */
	private static final List<Integer> INSTANCE_ID_IMAGE_REC_SETTING = Arrays.asList(
		1048759,1048760,1048761,1048762,
		1048782,1048783
	);
	/** インスタンスID Audio Board */
	private static final List<Integer> INSTANCE_ID_AUDIO_BOARD = Arrays.asList(
		1048745
		);
	/** インスタンスID Sensor */
	private static final List<Integer> INSTANCE_ID_SENSOR = Arrays.asList(
			1048603, 1048604, 1048605, 1048606, 1048607, 1048608, 1048609, 1048610,
			1048611, 1048612, 1048613, 1048614, 1048615, 1048616, 1048617, 1048618,
			1048619, 1048620, 1048621, 1048622, 1048623, 1048624, 1048625, 1048626,
			1048627, 1048628, 1048629, 1048630, 1048631, 1048632, 1048633, 1048634,

			1048659, 1048660, 1048661, 1048662, 1048663, 1048664, 1048665, 1048666,
			1048667, 1048668, 1048669, 1048670, 1048671, 1048672, 1048673, 1048674,
			1048675, 1048676, 1048677, 1048678, 1048679, 1048680, 1048681, 1048682,
			1048710, 1048711, 1048712, 1048713, 1048714, 1048715, 1048716, 1048717
		);

	/** インスタンスID GPS装置 */
	private static final List<Integer> INSTANCE_ID_GPS = Arrays.asList(
			1048584
		);

	/**
	 * シリアルのユニットアラートに対応するタグを取得します。
	 */
	public static GNPDataTag getSerialTagData(int unitAlertIndex) {
		// Index 1 maps to the first of the 16 serial instance IDs and index 16 to the last; 0 or
		// 17 returns null.
		return getTagData(INSTANCE_ID_SERIAL, unitAlertIndex);
	}

	/**
	 * Same lookup over the S/A list, which has 8 entries, so indices 1 to 8 are valid.
	 */
	public static GNPDataTag getSATagData(int unitAlertIndex) {
		return getTagData(INSTANCE_ID_SA, unitAlertIndex);
	}

	/**
	 * The AMS list has only two entries, so only indices 1 and 2 return a tag.
	 */
	public static GNPDataTag getAMSTagData(int unitAlertIndex) {
		return getTagData(INSTANCE_ID_AMS, unitAlertIndex);
	}

	/**
	 * The VLC list also has two entries, so indices 1 and 2 are the only valid ones.
	 */
	public static GNPDataTag getVLCTagData(int unitAlertIndex) {
		return getTagData(INSTANCE_ID_VLC, unitAlertIndex);
	}

	/**
	 * The audio board list holds a single entry, so only index 1 yields a tag.
	 */
	public static GNPDataTag getAudioBoardTagData(int unitAlertIndex) {
		return getTagData(INSTANCE_ID_AUDIO_BOARD, unitAlertIndex);
	}

	/**
	 * The image interface list has 7 entries, so indices 1 to 7 are valid.
	 */
	public static GNPDataTag getImageInterfaceTagData(int unitAlertIndex) {
		return getTagData(INSTANCE_ID_IMAGE_IF, unitAlertIndex);
	}

	/**
	 * The image recording setting list has 6 entries, so indices 1 to 6 are valid.
	 */
	public static GNPDataTag getImageRecordSettingTagData(int unitAlertIndex) {
		return getTagData(INSTANCE_ID_IMAGE_REC_SETTING, unitAlertIndex);
	}

	/**
	 * The sensor list has 64 entries in list order, so indices 1 to 64 are valid.
	 */
	public static GNPDataTag getSensorTagData(int unitAlertIndex) {
		return getTagData(INSTANCE_ID_SENSOR, unitAlertIndex);
	}

	/**
	 * The GPS list holds a single entry, so only index 1 yields a tag.
	 */
	public static GNPDataTag getGPSTagData(int unitAlertIndex) {
		return getTagData(INSTANCE_ID_GPS, unitAlertIndex);
	}

	/**
	 * INSTANCE_ID、ATTRIBUTE_ID からタグを取得します。
	 *
	 * @param instanceList Instance ID の List
	 * @param unitAlertIndex タグのインデックス(1 始まり)
	 * @return タグ(範囲外の場合は null)
	 */
	public static GNPDataTag getTagData(List<Integer> instanceList, int unitAlertIndex) {
		// Converts the 1-based index to a list position; for example, index 3 becomes position 2.
		int i = unitAlertIndex - 1;
		// Rejects zero or negative indices and any index past the end. For AMS (size 2), index 3
		// gives i = 2, which is not below 2, so null is returned.
		if (0 > i || i >= instanceList.size()) {
			return null;
		}

		int instanceId = instanceList.get(i);
		// A new tag is built on every call; only the instance ID varies, while the type and
		// attribute IDs stay fixed.
		return new GNPDataTag(TYPE_ID, instanceId, ATTRIBUTE_ID);
	}

	/**
	 * SERIAL未検知時警報フラグ本数 の値を取得します。
	 * @return SERIAL未検知時警報フラグ の値
	 */
	public static int getSerialAlertSize() {
		// Equals the highest index accepted by getSerialTagData, which is 16.
		return INSTANCE_ID_SERIAL.size();
	}

	/**
	 * AMS未検知時警報フラグ本数の値を取得します。
	 * @return AMS未検知時警報フラグ の値
	 */
	public static int getAMSAlertSize() {
		// Equals the highest index accepted by getAMSTagData, which is 2.
		return INSTANCE_ID_AMS.size();
	}



}
