/*
 * Accepts typed or pasted text only while the whole result would still parse as a double, with a
 * leading minus sign handled as a special case. Digit-count and range limits are not enforced
 * while typing. isValid and getErrorMessage check them afterwards through valueCheck, which runs
 * digitCheck and rangeCheck and collects their messages. A null limit field means that check is
 * skipped, and the int getters report that as -1.
 */
package jp.co.obsarex.vdr.ui.common;

import java.awt.Toolkit;
import java.util.ArrayList;

import javax.swing.JTextField;

/**
 * 数値のみ入力可能なテキストフィールドで実数値を入力できる。<br>
 * 整数部と少数点以下の桁数をチェックする。<br>
 * 数値の最大値、最小値をチェックする。 <br>
 */
public class JRealNumberField extends JTextField {

	/** serialVersionUID */
	private static final long serialVersionUID = 5078495349560089003L;
	/** 最大文字数(null:制限なし) */
	private Integer fieldSize = null;
	/** 少数点以下の桁数(null:少数点以下の桁数をチェックしない) */
	private Integer decimals = null;
	/** 最大値(null:最大値チェックしない) */
	private Double maxValue = null;
	/** 最小値(null:最小値チェックしない) */
	private Double minValue = null;

	/**
	 * フィールドのサイズを取得します。未設定の場合は-1を返します。
	 *
	 * @return 文字数のリミット
	 */
	public int getFieldSize() {
		// An unset limit is reported as -1, which is why later checks test 0 <= getFieldSize().
		return this.fieldSize != null ? this.fieldSize : -1;
	}

	/**
	 * フィールドのサイズを指定します。
	 *
	 * @param count 文字数の上限値。負数の場合は制限しません。
	 */
	public void setFieldSize(int count) {
		if (count < 0) {
			this.fieldSize = null;
		} else {
			this.fieldSize = new Integer(count);
		}
	}

	/**
	 * フィールドの小数位を取得します。未設定の場合は-1を返します。
	 *
	 * @return 小数点以下の桁数のリミット
	 */
	public int getDecimals() {
		return this.decimals != null ? this.decimals : -1;
	}

	/**
	 * フィールドの小数位を指定します。
	 *
	 * @param count 小数点以下の桁数の上限値。負数の場合はチェックしません。
	 */
	public void setDecimals(int count) {
		if (count < 0) {
			this.decimals = null;
		} else {
			this.decimals = new Integer(count);
		}
	}

	/**
	 * フィールドの最大値を取得します。
	 *
	 * @return フィールドの最大値
	 */
	public Double getMaxValue() {
		return this.maxValue;
	}

	/**
	 * フィールドの最大値を設定します。
	 *
	 * @param maxValue フィールドの最大値
	 */
	public void setMaxValue(Double maxValue) {
		this.maxValue = maxValue;
	}

	/**
	 * フィールドの最小値を取得します。
	 *
	 * @return フィールドの最小値
	 */
	public Double getMinValue() {
		return this.minValue;
	}

	/**
	 * フィールドの最小値を設定します。
	 *
	 * @param minValue フィールドの最小値
	 */
	public void setMinValue(Double minValue) {
		this.minValue = minValue;
	}

	/**
	 * 値が妥当か否かを判断する。
	 *
	 * @return true:妥当, false:不正
	 */
	public boolean isValid() {
		// The result is true only when valueCheck returns no messages. This replaces the AWT
		// layout-validity meaning of isValid for this component once a document exists.
		if (getDocument() == null) {
			return super.isValid();
		}

		return valueCheck(this.getText()).size() <= 0;
	}

	/**
	 * 取得する不符合的エラーメッセージ
	 *
	 * @return 不符合エラーメッセージ配列
	 */
	public String[] getErrorMessage() {
		return (String[]) valueCheck(this.getText()).toArray(new String[] {});
	}

	/**
	 * 入力された文字が数値型である場合のみフィールドに追加する。
	 *
	 * @param s レプリケートの文字列
	 * @see javax.swing.text.JTextComponent#replaceSelection(String)
	 */
	public void replaceSelection(String s) {
		// Null input is ignored. With decimals set to 0, any text containing a dot is dropped
		// silently with no beep.
		if(s == null){
			return;
		}

		// 少数点が入力できるかどうか
		if (0 == getDecimals()) {
			if (-1 != s.indexOf('.')) {
				return;
			}
		}

		// 現在の文字列
		String org = getText();
		// マイナス項目
		if (s.equals("-") && getCaretPosition() == 0 && org.indexOf('-') == -1 ) {
			// A lone "-" would fail parseDouble, so it is accepted directly when typed at the
			// start and no minus sign is present yet.
			super.replaceSelection(s);
			return;
		}
		// parseDoubleが受け付ける型接尾辞は入力させない
		if (s.equals("d") || s.equals("D") || s.equals("f") || s.equals("F")) {
			// parseDouble accepts a trailing type suffix such as "1d", so these letters are
			// refused before the parse test.
			return;
		}
		// The text that would result is built first: typing "." after "12" gives "12.", which
		// parses and is accepted, while "1.2." does not and beeps.
		StringBuffer sb = new StringBuffer(org);
		sb.replace(getSelectionStart(), getSelectionEnd(), s);
		String val = sb.toString();
		try {
			Double.parseDouble(val);
			super.replaceSelection(s);
		} catch (Throwable e) {
			Toolkit.getDefaultToolkit().beep();
		}
	}

	/**
	 * 各種チェックし不符合条件に件数を返す。
	 *
	 * @param value チェックする値
	 * @return 不符合する項目(エラーメッセージ)
	 */
	private ArrayList valueCheck(String value) {
		// A parse failure returns that single message; otherwise digit and range messages are
		// combined, so several may be returned.
		ArrayList list = new ArrayList();

		// 数値変換チェック
		try {
			Double.parseDouble(value);
		} catch (NumberFormatException e) {
			list.add("value is invalid.");
			return list;
		}

		// 桁数チェック
		list.addAll(digitCheck(value));

		// 値の範囲チェック
		list.addAll(rangeCheck(value));

		return list;
	}

	/**
	 * 実数値の桁数チェック。 <br>
	 * 整数部の桁数、小数部の桁数をチェックする。
	 *
	 * @param value 実数値文字列
	 * @return 不符合する項目(エラーメッセージ)
	 */
	private ArrayList digitCheck(String value) {

		ArrayList list = new ArrayList();
		int ipartLen = 0;
		int decimalLen = 0;

		// 数値変換チェック
		try {
			Double.parseDouble(value);
		} catch (NumberFormatException e) {
			list.add("value is invalid.");
			return list;
		}

		// 少数点以下のチェック
		if (value.indexOf('.') != -1) {
			// 小数点
			String ipart = value.substring(0, value.indexOf('.'));
			// The split is at the first dot, and only ASCII digits are counted, so the dot and any
			// minus sign are not counted.
			ipartLen = countNumberLength(ipart);
			String decimal = value.substring(value.indexOf('.'));
			decimalLen = countNumberLength(decimal);
		} else {
			// 小数点のない整数のみ
			ipartLen = countNumberLength(value);
		}

		// 小数点以下の桁数が設定されている場合
		if (0 <= getDecimals()) {
			// With decimals set, the integer part may use fieldSize minus decimals digits: size 5
			// and decimals 2 reject "1234.5" because 4 > 3. Without decimals, all digits together
			// are compared with fieldSize, and a size of 0 imposes no limit.
			if (0 <= getFieldSize() && getFieldSize() - getDecimals() < ipartLen) {
				// 整数部の桁数
				list.add("integral digit number is over.");
			}
			if (getDecimals() < decimalLen) {
				// 少数点以下の桁数
				list.add("the number of digits after decimal point is out of range.");
			}
		} else if (0 <= getFieldSize() && (0 < getFieldSize() && getFieldSize() < ipartLen + decimalLen)) {
			// 整数部＋小数点以下の桁数
			list.add("field size is over.");
		}

		return list;
	}

	/**
	 * 実数値の値チェック。
	 *
	 * @param value 実数値文字列
	 * @return 不符合する項目(エラーメッセージ)
	 */
	private ArrayList rangeCheck(String value) {

		ArrayList list = new ArrayList();
		double num = 0;

		// 実数値への変換
		try {
			num = Double.parseDouble(value);
		} catch (NumberFormatException e) {
			list.add("value is invalid.");
			return list;
		}

		// 設定数値をチェックする
		if (maxValue != null && maxValue < num) {
			// Both bounds are inclusive, so a value equal to maxValue or minValue passes.
			list.add("exceeded the maximum value.");
		}
		if (minValue != null && num < minValue) {
			list.add("exceeded the minimum value.");
		}
		return list;
	}

	/**
	 * 数字の桁数を数える。
	 *
	 * @param value 桁数を処理する文字
	 * @return 含まれる数字(0-9)の数
	 */
	private int countNumberLength(String value) {
		int count = 0;
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if ('0' <= c && c <= '9') {
				count++;
			}
		}
		return count;
	}

}
