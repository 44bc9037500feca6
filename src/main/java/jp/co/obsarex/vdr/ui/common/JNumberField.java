package jp.co.obsarex.vdr.ui.common;

import java.awt.Toolkit;

import javax.swing.JTextField;

/**
 * 数値専用JTextField.
 */
public class JNumberField extends JTextField {
	private static final long serialVersionUID = 1314546390620346434L;
	/** 最大入力数(未設定の場合には256文字） */
	private int MAX_SIZE = 256;

	/**
	 * 入力最大値を設定する。
	 * @param size 未設定の場合には256文字
	 */
	public void setLimit(int size) {
		this.MAX_SIZE = size;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void replaceSelection(String content) {
		char firstChar = '\t';
		Character.getType(firstChar);
		// 入力文字種をチェック
		int newLength = getText().length() - (getSelectionEnd() - getSelectionStart()) + content.length();
		if (isAllDigits(content) && (content.isEmpty() || MAX_SIZE >= newLength)) {
			// This is reached only when every character is a digit and the text does not exceed
			// MAX_SIZE after insertion.
			super.replaceSelection(content);
		} else {
			Toolkit.getDefaultToolkit().beep();
		}
	}

	private static boolean isAllDigits(String s) {
		for (int i = 0; i < s.length(); i++) {
			if (!Character.isDigit(s.charAt(i))) {
				return false;
			}
		}
		return true;
	}
}
