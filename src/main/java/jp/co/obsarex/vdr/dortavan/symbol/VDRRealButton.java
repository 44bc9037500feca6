/*
 * Draws a real number as a label and shows a marker instead of the number when certain status bits
 * are set. Normal labels are built with a DecimalFormat pattern and the front and after strings. A
 * separate text form comes from NumberDigitizer. Both paths can drop the sign.
 */
package jp.co.obsarex.vdr.dortavan.symbol;

import dortavan.beans.DRealButton;
import dortavan.util.NumberDigitizer;

import java.text.DecimalFormat;

import jp.co.obsarex.vdr.ui.CharacterParts;

/**
 * VDR用実数表示(拡張済み)<br>
 * 
 */
public class VDRRealButton extends DRealButton implements CharacterParts {

	/** ID */
	private static final long serialVersionUID = 1L;

	/** 符号を表示するか */
	private boolean displaySign = true;

	/**
	 * The default pattern "0" prints no fraction digits and rounds half-even, so 12.5 gives "12"
	 * and -3.7 gives "-4".
	 */
	private DecimalFormat formatter = new DecimalFormat("0");

	/**
	 * 状態を設定する。<br>
	 * int に変換して {@link dortavan.beans.DRealButton} に渡します。
	 * 
	 * @param status
	 *            状態
	 */
	public void setStatus(long status) {
		// The narrowing cast keeps only the low 32 bits, so 0x100000001L arrives as 1.
		super.setStatus((int) status);
	}

	/**
	 * ラベルを作成する<br>
	 * 文字列の先頭及び末尾の空白を削除して返します。
	 * 
	 * @see dortavan.beans.DRealButton#makeLabel()
	 */
	protected String makeLabel() {
		String result = "";
		// Bit 1 takes precedence over bit 0x4000, so a status of 0x4001 gives "-".
		if (0L != (status & 1L)) {
			result = "-";
		} else if (0L != (status & 0x4000L)) {
			result = "*";
		} else {
			result = doMakeLabel();
		}

		// 文字列の両端の空白を削除して返す。
		result = result.trim();

		return result;
	}

	/**
	 * 符号を表示するかを設定する。
	 * 
	 * @param sign
	 *            符号が表示され、かつ負の数値を表示する場合：-（マイナス）を表示、 <br>
	 *            符号が表示されない、またはが正の数値を表示する場合：表示しない
	 */
	public void setDisplaySign(boolean sign) {
		// Discards the existing label after the flag changes; setFormat does the same after it
		// applies a new pattern.
		this.displaySign = sign;
		discardLabel();
	}

	/**
	 * @return 数値の文字列表現
	 */
	public String getStringValue() {
		// This path uses NumberDigitizer and subLength, not the formatter, so setFormat has no
		// effect on it.
		double value = this.getDoubleValue();

		// 符号を表示しない場合、正の数値に変換する。
		if (!displaySign) {
			value = Math.abs(value);
		}

		// 符号および小数点の文字列長を加味したバッファを用意
		char[] buff = new char[(value < 0.0 ? 1 : 0)
				+ NumberDigitizer.decimalwidth(Math.abs((long) value))
				+ 1 + subLength];

		// 数値を文字列に変換する
		NumberDigitizer.getDoubleChars(buff.length, subLength,
				45, 46, (char) 0, value,
				buff, 0);

		return new String(buff).trim();
	}

	/**
	 * 書式に従ってラベル文字列を作成する。<br>
	 * 
	 * @return ラベル文字列
	 */
	protected String doMakeLabel() {
		double value = this.getDoubleValue();

		// 符号を表示しない場合、正の数値に変換する。
		if (!displaySign) {
			value = Math.abs(value);
		}
		// With displaySign false, a value of -3.7 becomes 3.7 and formats as "4" between
		// frontString and afterString.
		return frontString + formatter.format(value) + afterString;
	}

	/**
	 * @param format
	 *            数値の書式パターン
	 */
	public void setFormat(String format) {
		// DecimalFormat.applyPattern throws IllegalArgumentException for a malformed pattern, and
		// the old pattern then stays in use.
		formatter.applyPattern(format);
		discardLabel();
	}
}
