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
		if (Character.isDigit(content.charAt(0)) && MAX_SIZE > getText().length()) {
			// This is reached only when the first character alone is a digit and the text is under
			// MAX_SIZE before insertion.
			super.replaceSelection(content);
		} else {
			Toolkit.getDefaultToolkit().beep();
		}
	}
}
