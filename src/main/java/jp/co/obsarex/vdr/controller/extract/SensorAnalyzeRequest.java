/*
 * Builds the sensor-channel part of an extraction request string from checkbox selections over 64
 * channels. setSelectChannel or setAllChannel copy checkbox states into the channels array, and
 * setAllChannel also raises allSelectFlag so that every channel counts whatever the boxes say.
 * getRequestData packs the selection into two 32-bit blocks, prints each block as a zero-padded
 * eight-digit hex value and appends the SENSORFORMAT pair from getRequestFormatData. For example,
 * choosing channels 0 and 33 gives SENSORCH=0x00000001,0x00000002|SENSORFORMAT=0.
 */
package jp.co.obsarex.vdr.controller.extract;

import java.io.Serializable;

import javax.swing.JCheckBox;

import org.apache.log4j.Logger;

/**
 * センサーデータ抽出のリクエストを格納
 */
public class SensorAnalyzeRequest extends AbstractAnalyzeRequest implements ExtractChannelSelectable{
	/**
	 * ロガー
	 */
	private static final Logger LOGGER = Logger.getLogger(SensorAnalyzeRequest.class);

	/**
	 * センサーch選択判定用
	 */
	private boolean channels[] = new boolean[64];

	/**
	 * 全選択判定
	 */
	private boolean allSelectFlag = false;

	/**
	 * センサーデータ抽出対象の形式
	 */
	private SensorAnalyzeFormat format = SensorAnalyzeFormat.CSV;

	/**
	 * システムIFで定義されるBitsize
	 */
	private int bitsize = 32;

	/**
	 * システムIFで定義される16進数bit数
	 */
	private int bitNum = 8;

	/**
	 * コンストラクタ
	 */
	public SensorAnalyzeRequest() {
		// Every channel starts unselected, so a request encoded before any setter runs yields
		// 0x00000000,0x00000000.
		for(int i = 0; i < channels.length ;i++) {
			channels[i] = false;
		}
	}

	/**
	 * センサーch全チャンネル数を取得します。<br>
	 * @return センサーch全チャンネル数
	 */
	public int getAllChannelNum() {
		return channels.length;
	}

	/**
	 * 全選択のチャンネル設定
	 * @param boxs
	 */
	public void setAllChannel(JCheckBox[] boxs) {
		// The flag makes getRequestData treat all 64 channels as selected, while the array below
		// still records the real box states that getSelectChannel reports. boxs must not be longer
		// than the channel array, or an ArrayIndexOutOfBoundsException is thrown; channels past
		// boxs.length keep their previous state.
		allSelectFlag = true;
		int length = boxs.length;

		for(int i = 0; i < length; i++) {
			if(boxs[i].getSelectedObjects() != null) {
				channels[i] = true;
			}
			else {
				channels[i] = false;
			}
		}
	}


	/**
	 * @see jp.co.obsarex.vdr.controller.extract.AbstractAnalyzeRequest#getRequestData()
	 */
	@Override
	public String getRequestData() {
		int lengthBitsize = 0;
		int idx = 0;
		// センサーchは64、つまり32ビット×2ブロックなので2つの長整数を作成
		long[] converted = new long[2];

		int length = channels.length;
		// 全センサーチャンネル数を回し、
		for(int i = 0; i < length; i++ ) {
			// セレクトフラグが立っているchを最終結果に加算していく
			if(i % bitsize == 0 && i / bitsize > 0) {
				lengthBitsize += bitsize;
				idx++;
			}
			if(allSelectFlag || channels[i]) {
				long val = 1;

				// ここには i が見るべきbit位置がくる

				for(int j = lengthBitsize; j< i; j++) {
					val *= 2;
				}

				// val を 16進文字列表記で取得
				String hexarr = Long.toHexString(val);
				// 0xとつけてlong型へパース
				long newLong = Long.decode("0x" + hexarr).longValue();
				// 計算結果を加算（論理ORなので足し算で問題なし）
				converted[idx] += newLong;

			}
		}
		// 最終結果を適時、カンマ区切り文字列に変換し、
		StringBuffer result = new StringBuffer();

		int lengthConverted = converted.length;
		for(int i = 0; i < lengthConverted; i++) {
			String line;
			StringBuffer append = new StringBuffer();
			// Pads with zeros up to bitNum hex digits: a block value of 0x1a has two digits, so
			// six zeros give 0x0000001a, while an all-selected block of 0xffffffff needs none.
			int bitnum = bitNum - Long.toHexString(converted[i]).length();

			for(int j = 0; j < bitnum; j++) {
				append.append(0);
			}
			line = "0x" + append.toString() + Long.toHexString(converted[i]);

			if(i == 0) {
				result.append(line);
			}
			else {
				result.append(",");
				result.append(line);
			}
		}

		return "SENSORCH=" + result.toString() + "|" + getRequestFormatData();
	}

	/**
	 * @see jp.co.obsarex.vdr.controller.extract.AbstractAnalyzeRequest#getRequestConvertData()
	 */
	@Override
	public String getRequestConvertData() {
		return null;
	}

	/**
	 * @see jp.co.obsarex.vdr.controller.extract.ExtractChannelSelectable#setSelectChannel(javax.swing.JCheckBox[])
	 */
	@Override
	public void setSelectChannel(JCheckBox[] boxs) {
		// Clears the all-select flag so that getRequestData again uses only the per-channel states
		// copied here; the same length rule as in setAllChannel applies.
		allSelectFlag = false;
		int length = boxs.length;

		for(int i = 0; i < length; i++) {
			// getSelectedObjects returns null for an unchecked box, so a non-null result means the
			// box is checked.
			if(boxs[i].getSelectedObjects() != null) {
				channels[i] = true;
			}
			else {
				channels[i] = false;
			}
		}
	}

	/**
	 * チャンネル選択状態を取得
	 * @return channels 各チャンネルの選択状態
	 */
	public boolean[] getSelectChannel() {
		// Returns the live array rather than a copy, so a caller's writes change what
		// getRequestData encodes.
		return channels;
	}
	/**
	 * 全選択フラグを取得
	 * @return allSelectFlag 全選択判定
	 */
	public boolean getAllSelected() {
		return allSelectFlag;
	}

	/**
	 * setter<br>
	 * 抽出対象の形式を設定します。<br>
	 *
	 * @param format
	 *            抽出対象の形式
	 */
	public void setFormat(SensorAnalyzeFormat format) {
		// A null format is logged and rethrown, leaving the previous format in place.
		if (null == format) {
			NullPointerException e = new NullPointerException("Argument is null");
			LOGGER.error(e, e);
			throw e;
		}
		this.format = format;
	}


	/**
	 * @see jp.co.obsarex.vdr.controller.extract.AbstractAnalyzeRequest#getRequestFormatData()
	 */
	@Override
	public String getRequestFormatData() {


		return "SENSORFORMAT=" + format.getValue();
	}

	/**
	 * 抽出対象の形式
	 * <ul>
	 * <li>CSV
	 * </ul>
	 */
	public static final class SensorAnalyzeFormat implements Serializable {

		private static final long serialVersionUID = 1L;

		/** CSV */
		public static final SensorAnalyzeFormat CSV = new SensorAnalyzeFormat("CSV", 0);

		private static final SensorAnalyzeFormat[] array = {
			CSV
		};

		private final String name;

		private final int value;

		private SensorAnalyzeFormat(String name, int value) {
			this.name = name;
			this.value = value;
		}

		public static SensorAnalyzeFormat[] getArray() {
			// Returns a copy so that callers cannot replace entries of the shared array, which
			// holds only CSV with code 0.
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
