package jp.co.obsarex.vdr.event.filter;

/**
 * <p>
 * 各フィルタの状態を保持します。
 * 
 */
public class AbstractFilterData {

	/** モード */
	private boolean mode = false;

	/** 選択チャンネル名 */
	private String seletChannel = "Source Disabled";

	/** 選択チャンネル番号 */
	private int seletChannelNo = 0;

	/** 乗算フラグ */
	private boolean useFactor = false;

	/** 乗算値 */
	private String factorText = "";

	/**
	 * モードを取得します。
	 * @return mode モード
	 */
	public boolean isMode() {
		// true selects the string path in AMSFilter ("_str" keys, no factor); false selects the
		// numeric path.
		return mode;
	}

	/**
	 * モードを設定します。
	 * @param mode モード
	 */
	public void setMode(boolean mode) {
		this.mode = mode;
	}

	/**
	 * 選択チャンネル名を取得します。
	 * @return seletChannel 選択チャンネル名
	 */
	public String getSeletChannel() {
		// Returns "Source Disabled" until a channel is set.
		return seletChannel;
	}

	/**
	 * 選択チャンネル名を設定します。
	 * @param seletChannel 選択チャンネル名
	 */
	public void setSeletChannel(String seletChannel) {
		this.seletChannel = seletChannel;
	}

	/**
	 * 選択チャンネル番号を取得します。
	 * @return seletChannelNo 選択チャンネル番号
	 */
	public int getSeletChannelNo() {
		// Defaults to 0 until set. AMSFilter passes this number when looking up decoded values.
		return seletChannelNo;
	}

	/**
	 * 選択チャンネル番号を設定します。
	 * @param seletChannelNo 選択チャンネル番号
	 */
	public void setSeletChannelNo(int seletChannelNo) {
		this.seletChannelNo = seletChannelNo;
	}

	/**
	 * 乗算フラグを取得します。
	 * @return useFactor 乗算フラグ
	 */
	public boolean isUseFactor() {
		// Takes effect only if the factor text converts to a number. Otherwise the value is left
		// unmultiplied.
		return useFactor;
	}

	/**
	 * 乗算フラグを設定します。
	 * @param useFactor 乗算フラグ
	 */
	public void setUseFactor(boolean useFactor) {
		this.useFactor = useFactor;
	}

	/**
	 * 乗算値を取得します。
	 * @return factorText 乗算値
	 */
	public String getFactorText() {
		// Defaults to empty text. If converting it throws, setUseFacter returns the value
		// unmultiplied.
		return factorText;
	}

	/**
	 * 乗算値を設定します。
	 * @param factorText 乗算値
	 */
	public void setFactorText(String factorText) {
		this.factorText = factorText;
	}

}
