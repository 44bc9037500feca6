package jp.co.obsarex.vdr.dortavan.sheet;

import jp.co.obsarex.vdr.ui.common.RingBuffer;

import org.apache.log4j.Logger;

/**
 * Three ring buffers of equal capacity: primary values, secondary (reserve) values and time
 * values. They are filled independently.
 */
public class VDRComponentModel {

	/**
	 * ログクラス
	 */
	private static final Logger LOGGER = Logger.getLogger(VDRComponentModel.class);

	/**
	 * 保有する値
	 */
	private RingBuffer primaryValue;
	private RingBuffer reserveValue;

	private RingBuffer timeValue;

	/**
	 * コンストラクタ
	 *
	 * @param limit データ格納上限値
	 */
	public VDRComponentModel(int limit) {
		this.primaryValue = new RingBuffer(limit);
		this.reserveValue = new RingBuffer(limit);

		this.timeValue = new RingBuffer(limit);
	}

	/**
	 * コンストラクタ
	 */
	public VDRComponentModel() {
		// Default capacity is 1000 entries per buffer.
		this(1000);
	}

	/**
	 * @return the primaryValue
	 */
	public double[] getPrimaryValues() {
		return primaryValue.getValues();
	}

	/**
	 * @return the reserveValue
	 */
	public double[] getSecondaryValues() {
		return reserveValue.getValues();
	}

	/**
	 * getTimeValues
	 * @return 時刻値
	 */
	public double[] getTimeValues() {
		return timeValue.getValues();
	}

	/**
	 * 直近のプライマリ値を取得する。
	 * @return 直近のプライマリ値
	 */
	public double getLatestPrimaryValue() {
		return primaryValue.getLatestValue();
	}

	/**
	 * 直近のセカンダリ値を取得する。
	 * @return 直近のセカンダリ値
	 */
	public double getLatestSecondaryValue() {
		return reserveValue.getLatestValue();
	}

	/**
	 * プライマリ値を直近の値として蓄積する。
	 *
	 * @param value プライマリ値
	 */
	public void addPrimaryValue(double value) {
		primaryValue.put(value);
	}

	/**
	 * セカンダリ値を直近の値として蓄積する。
	 *
	 * @param value セカンダリ値
	 */
	public void addSecondaryValue(double value) {
		reserveValue.put(value);
	}

	/**
	 * @param value 時刻値
	 */
	public void addTimeValue(double value) {
		timeValue.put(value);
	}

	/**
	 * @return the timeValue latest value
	 */
	public double getLatestTimeValue() {
		return timeValue.getLatestValue();
	}

	/**
	 * @return the QueueSize
	 */
	public int getStoredSize() {
		// Counts only the time buffer. The primary and secondary buffers can hold a different
		// number of values if they are filled unevenly.
		return timeValue.getStoredSize();
	}

	/**
	 * リングバッファをクリアします。
	 */
	public void primaryClear() {
		// Only the primary buffer is cleared, so getStoredSize() is unchanged.
		primaryValue.clear();
	}

	/**
	 * 予備値をクリアします。
	 */
	public void secondaryClear() {
		reserveValue.clear();
	}

	/**
	 * 紐付くリングバッファをすべてクリアします。
	 */
	public void clear() {
		// Clears all three buffers, including the time buffer that getStoredSize() counts.
		primaryValue.clear();
		reserveValue.clear();
		timeValue.clear();
	}
}
