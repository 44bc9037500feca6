/*
 * Filters every typed or pasted insertion into a Swing text field. replaceSelection passes the
 * text to the normal insertion only if it passes a VDRUtils check, and beeps otherwise. The flag
 * set through setAlphanumericOnly chooses which check applies.
 */
package jp.co.obsarex.vdr.ui.common;

import java.awt.Toolkit;

import javax.swing.JTextField;

import jp.co.obsarex.vdr.util.VDRUtils;

/**
 *　半角文字、または半角英数字のみを入力とするテキストフィールドクラス
 */
public class AlphanumericTextField extends JTextField {
	private static final long serialVersionUID = -5161310890218822076L;

	/*
	 * 半角英数字のみの入力フラグ
	 */
	private boolean isAlphanumericOnly = false;
	
	/**
	 * 半角英数字のみの入力フラグを設定する。
	 * 
	 * @param isAlphanumeric　true:半角英数字のみの場合、false:それ以外
	 */
	public void setAlphanumericOnly (boolean isAlphanumeric) {
		isAlphanumericOnly = isAlphanumeric;
	}

	@Override
	public void replaceSelection(String content) {
		/*
		 * 半角英数字のみの入力フラグが無効の場合、半角文字を許可
		 */
		if(!isAlphanumericOnly && VDRUtils.isHalfSizeCharacter(content)) {
			super.replaceSelection(content);
		}
		/*
		 * 入力テキストが半角英数字のみの場合
		 */
		else if(isAlphanumericOnly && VDRUtils.isAlphanumeric(content)) {
			super.replaceSelection(content);
		}
		/*
		 * 許可されない文字が入力された場合はエラー音鳴らす
		 */
		else {
			// Rejected text is dropped whole. It is not trimmed down to its allowed characters.
			Toolkit.getDefaultToolkit().beep();
		}		
	}
}
