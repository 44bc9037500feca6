/*
 * Holds the serial filter settings that SerialFilter reads: the decoder name, the timeout as text
 * in seconds, the timeout action index, and the checksum and timeout switches. Defaults are no
 * decoder, timeout "1", action 0 and both switches off.
 */
package jp.co.obsarex.vdr.event.filter;

/**
 * <p>
 * シリアルフィルタの設定データを保持するクラスです。
 * </p>
 */
public class SerialFilterData extends AbstractFilterData {

	private String decoder = null;
	private String timeout = "1";
	private int actionIndex = 0;
	private boolean checkSum = false;
	private boolean timeoutFilter = false;
	private static int TIMEOUT_MAX_VALUE = 60;
	private static int TIMEOUT_MIN_VALUE = 1;
	
	public int getActionIndex() {
		return actionIndex;
	}


	public void setActionIndex(int actionIndex) {
		this.actionIndex = actionIndex;
	}


	public boolean isCheckSum() {
		return checkSum;
	}


	public void setCheckSum(boolean checkSum) {
		this.checkSum = checkSum;
	}


	public String getDecoder() {
		return decoder;
	}


	public void setDecoder(String decoder) {
		this.decoder = decoder;
	}


	public String getTimeout() {
		return timeout;
	}


	public void setTimeout(String timeout) {
		this.timeout = timeout;
	}


	public boolean isTimeoutFilter() {
		return timeoutFilter;
	}


	public void setTimeoutFilter(boolean timeoutFilter) {
		this.timeoutFilter = timeoutFilter;
	}


	/**
	 * <p>
	 * タイムアウト値が許容範囲内かを判定します。
	 * </p>
	 * @return タイムアウトフィルタが無効、または範囲内なら true
	 */
	public boolean isTimeoutNormalValue() {
		// The range check applies only when the timeout filter is on; the bounds are inclusive, so
		// "1" and "60" pass while "0" and "61" fail, and non-numeric text throws
		// NumberFormatException.
		boolean result = true;
        if (isTimeoutFilter()) {
		    if (TIMEOUT_MAX_VALUE < Integer.parseInt(timeout) 
					|| TIMEOUT_MIN_VALUE > Integer.parseInt(timeout)) {
	        	result = false;
		    }
        }
		return result;
	}
}
