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
	// Only the length before insertion is compared. At TEXTSIZE characters or more, every
	// insertion beeps, even one that would replace a selection.
	if (getText().length() < TEXTSIZE) {
		super.replaceSelection(content);
	} else {
		/*
		 * 入力制限に達すると 警告音発生
		 */
		Toolkit.getDefaultToolkit().beep();
	}
    }    
}
