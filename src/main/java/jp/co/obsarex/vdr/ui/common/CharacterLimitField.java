package jp.co.obsarex.vdr.ui.common;

import java.awt.Toolkit;

import javax.swing.JTextField;

public class CharacterLimitField extends JTextField {
	
	private static final long serialVersionUID = 1L;
	private static final int DEFAULT_SIZE = 256;
	
    private final int TEXTSIZE;
    
    public CharacterLimitField() {
    	TEXTSIZE = DEFAULT_SIZE;
    }

    public CharacterLimitField(final int textSize) {
    	TEXTSIZE = textSize;
    }
    
    @Override
    public void replaceSelection(String content) {
	// The length after insertion is compared. An insertion that would make the text
	// longer than TEXTSIZE characters beeps.
	String selected = getSelectedText();
	int newLength = getText().length() - (selected == null ? 0 : selected.length())
			+ (content == null ? 0 : content.length());
	if (newLength <= TEXTSIZE) {
		super.replaceSelection(content);
	} else {
		/*
		 * 入力制限に達すると 警告音発生
		 */
		Toolkit.getDefaultToolkit().beep();
	}
    }    
}
