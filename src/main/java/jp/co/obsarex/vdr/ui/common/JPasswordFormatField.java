package jp.co.obsarex.vdr.ui.common;

import java.awt.Toolkit;

import javax.swing.JPasswordField;
import javax.swing.text.DefaultEditorKit;

import org.apache.log4j.Logger;

/**
 * ASCII文字専用JPasswordField.
 */
public class JPasswordFormatField extends JPasswordField {
	/** ロガー */
	private static final Logger LOGGER = Logger.getLogger(JPasswordFormatField.class);
	/** パスワードカラム幅 */
	private static final int DEFAULT_SIZE = 32;

	/** NGワード (ASCII文字場合，0x20, 半角スペース) */
	private static final int NG_WORD = 32;
	/** パスワードカラム幅 */
	private final int TEXTSIZE;

	/**
	 * {@link JPasswordFormatField}
	 */
	public JPasswordFormatField() {
		this(DEFAULT_SIZE);
		// Only this no-argument constructor maps paste to a beep. The size constructor leaves
		// paste enabled.
		DefaultEditorKit.BeepAction noop = new DefaultEditorKit.BeepAction();
		this.getActionMap().put(DefaultEditorKit.pasteAction, noop);
	}

	/**
	 * {@link JPasswordFormatField}
	 * @param size パスワードカラム幅
	 */
	public JPasswordFormatField(int size){
		super();
		this.TEXTSIZE = size;
		this.setEchoChar('*');
	}

	/**
	 * {@inheritDoc}
	 *
	 * 表示桁幅をTEXTSIZE + 2に固定
	 */
	@Override
	public void setColumns(int columns) {
		// The argument is ignored, and the width is always TEXTSIZE + 2 columns, which is 34 with
		// the default size.
		super.setColumns(TEXTSIZE + 2);
	}

	@Override
	public void replaceSelection(String content) {
		// 入力文字列がある場合
		if (null != content && !content.isEmpty()) {
			// 入力文字列をバイト配列に変換
			byte[] binary = content.getBytes();
			// Only the first byte is compared with the space code, so a leading space is refused
			// but later spaces in a longer string pass. The length is checked before insertion, so
			// at TEXTSIZE characters any input beeps, even over a selection.
			char[] pw = super.getPassword();
			// ASCIIコードの半角スペースは無視、およびTEXTSIZE到達時はブザー
			if (null != pw && pw.length < TEXTSIZE && NG_WORD != binary[0]) {
				super.replaceSelection(content);
			} else {
				Toolkit.getDefaultToolkit().beep();
			}
		} else {
			// 空の場合はそのまま処理する
			super.replaceSelection(content);
		}
	}

}
