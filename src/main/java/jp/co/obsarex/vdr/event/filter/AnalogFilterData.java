package jp.co.obsarex.vdr.event.filter;

/**
 * AnalogFilterのパラメータを保持するクラス。
 */
public class AnalogFilterData extends AbstractFilterData {


	/** 正時の前につく文字列  */
	private String positiveValue = "";
	/** ゼロ時の前につく文字列 */
	private String zeroValue = "";
	/** 負時の前につく文字列  */
	private String negativeValue = "";

	/** 符号に関わらずに先頭に付加文字を表示 */
	private boolean useAll = false;

	/** 後ろにつく文字列 */
	private String tailing = "";

	/** 数値整形のフォーマット */
	private String format = "";

	/** 外れ値の場合の表示状態フラグ */
	private boolean dispSolute = false;

	/**
	 * 外れ値を見ずに表示するかを有効化するフラグを設定する。
	 * @param aMode 有効化するか否か
	 */
	public void setDispSolute(final boolean aMode) {
		// When true, AnalogFilter applies the factor even in mode, skipping the prefix and suffix
		// formatting.
		this.dispSolute = aMode;
	}

	/**
	 * 外れ値を見ずに表示するかの値を取得する。
	 * @return 外れ値を見ずに表示する時はtrue それ以外はfalse
	 *
	 */
	public boolean isDispSolute() {
		return dispSolute;
	}

	/**
	 * 数値を表示させるフォーマットを設定する。
	 * @param aFormat 数値フォーマット
	 */
	public void setFormat(final String aFormat){
		format = aFormat;
	}

	/**
	 * 設定された数値フォーマットを取得する。
	 * @return 数値フォーマット
	 */
	public String getFormat() {
		return format;
	}

	/**
	 * 負値時の表示接頭辞を設定する。
	 * @param aValue 負値時に表示させる接頭辞
	 */
	public void setNegativeValue(final String aValue) {
		negativeValue = aValue;
	}

	/**
	 * 負値時の表示接頭辞を取得する。
	 * @return aValue 負値時に表示させる接頭辞
	 */
	public String getNegativValue() {
		// Pairs with setNegativeValue. A null set here is concatenated as "null".
		return negativeValue;
	}

	/**
	 * 正値時の表示接頭辞を設定する。
	 * @param aValue 正値時に表示させる接頭辞
	 */
	public void setPositiveValue(final String aValue) {
		positiveValue = aValue;
	}

	/**
	 * 正値時の表示接頭辞を取得する。
	 * @return 正値時に表示させる接頭辞
	 */
	public String getPositiveValue() {
		return positiveValue;
	}

	/**
	 * 表示接尾辞を設定する。
	 * @param aTailing 表示接尾辞
	 */
	public void setTailing(final String aTailing) {
		tailing = aTailing;
	}

	/**
	 * 表示接尾辞を取得する。
	 * @return 表示接尾辞
	 */
	public String getTailing() {
		return tailing;
	}

	/**
	 * 全てに接頭辞を付与する設定するフラグを設定する。
	 * @param aMode 有効化するか否か
	 */
	public void setUseAll(final boolean aMode) {
		// When true, the positive and negative prefixes are never used; the zero prefix is added
		// to every value.
		useAll = aMode;
	}

	/**
	 * 全てに接頭辞を付与する設定するかを取得する。
	 * @return 全てに接頭辞を付与する時はtrue それ以外はfalse
	 */
	public boolean isUseAll() {
		return useAll;
	}

	/**
	 * 零値時の表示接頭辞を設定する。
	 * @param aValue 零値時に表示させる接頭辞
	 */
	public void setZeroValue(final String aValue) {
		// Also used as the prefix for all values when useAll is set.
		zeroValue = aValue;
	}

	/**
	 * 零値時の表示接頭辞を取得する。
	 * @return 零値時に表示させる接頭辞
	 */
	public String getZeroValue() {
		return zeroValue;
	}
}
