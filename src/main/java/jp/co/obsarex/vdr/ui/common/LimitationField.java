package jp.co.obsarex.vdr.ui.common;

import java.awt.Toolkit;

import javax.swing.JTextField;

import org.apache.log4j.Logger;

/**
 * Text field that refuses further input once the text reaches a set length.
 */
public class LimitationField extends JTextField {

    private static final long serialVersionUID = 5078495349560089003L;

    /**
     * Logger for this class
     */
    private static final Logger LOGGER = Logger.getLogger(LimitationField.class);

    private static final int DEFAULT_SIZE = 16;

    private int MAX_SIZE = DEFAULT_SIZE;

    public LimitationField() {
        this(DEFAULT_SIZE);
    }

    /**
     * size is the length at which input is refused; the no-arg form uses 16.
     */
    public LimitationField(int size) {
        if (LOGGER.isInfoEnabled()) {
            LOGGER.info("LimitationField.setMaxSize : size = " + size);
        }

        MAX_SIZE = size;
    }


    @Override
    public void replaceSelection(final String cont) {
        // Input passes only while the current text is shorter than MAX_SIZE, cut to the room left;
        // otherwise the text stays as it is and a beep sounds.
        if (MAX_SIZE > this.getText().length()) {
            int room = MAX_SIZE - this.getText().length() + (this.getSelectionEnd() - this.getSelectionStart());
            super.replaceSelection(cont != null && cont.length() > room ? cont.substring(0, room) : cont);
        } else {
            Toolkit.getDefaultToolkit().beep();
        }
    }

}
