package jp.co.obsarex.vdr.ui.common;

import java.awt.Toolkit;

import javax.swing.JTextField;

import org.apache.commons.lang.StringUtils;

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
		if (StringUtils.isNumeric(content) && (content.isEmpty() || MAX_SIZE >= newLength)) {
			// This is reached only when every character is a digit and the text does not exceed
			// MAX_SIZE after insertion.
			super.replaceSelection(content);
		} else {
			Toolkit.getDefaultToolkit().beep();
		}
	}
}
