/*
 * Text field that accepts an insertion only if the whole text it would produce is an integer from
 * minValue to maxValue and no longer than maxSize characters. By default that means at most 2
 * characters and a value from 1 to 60. Input that does not parse beeps and is logged, while a
 * number out of range or too long is dropped silently.
 */
package jp.co.obsarex.vdr.ui.common;

import java.awt.Toolkit;

import javax.swing.JTextField;

import org.apache.log4j.Logger;

public class RealNumberLimitationField extends JTextField {

    private static final long serialVersionUID = 5078495349560089003L;

    /**
     * Logger for this class
     */
    private static final Logger LOGGER = Logger.getLogger(RealNumberLimitationField.class);


    private static int DEF_MAX_SIZE = 2;
    private static int DEF_MAX_VALUE = 60;
    private static int DEF_MIN_VALUE = 1;

    private int maxSize = DEF_MAX_SIZE;
    private int maxValue = DEF_MAX_VALUE;
    private int minValue = DEF_MIN_VALUE;

    public RealNumberLimitationField() {
        this(DEF_MAX_SIZE);
    }

    public RealNumberLimitationField(int size) {
        this.maxSize = size;
    }

    /**
     * Arguments come max first, then min; with min above max no value passes.
     */
    public void setValueLimit(int max, int min) {
        this.maxValue = max;
        this.minValue = min;
    }

    @Override
    public void replaceSelection(final String cont) {
        boolean isRet = false;
        final String text = this.getText();
        if (0 == text.length() && isRet || 0 == this.getCaretPosition() && isRet) {
            super.replaceSelection(cont);
            return;
        }

        // The candidate is the current text with the input replacing the selection. With the defaults,
        // "5" then "9" gives 59 and is kept, while "6" then "1" gives 61 and is dropped without a
        // beep.
        final String asString = text.substring(0, this.getSelectionStart()) + cont
                + text.substring(this.getSelectionEnd());

        try {
            // An empty or non-integer result, such as "5a", throws here and is rejected with a
            // beep.
            isRet = maxValue >= Integer.parseInt(asString) && minValue <= Integer.parseInt(asString);
        } catch (NumberFormatException e) {
            Toolkit.getDefaultToolkit().beep();
            LOGGER.warn(e, e);
            return;
        }
        // Length is checked on the text, not the value: "05" is 5 and passes, but "005" is too
        // long.
        if (isRet && maxSize >= asString.length())
            try {
                Double.parseDouble(asString);
                super.replaceSelection(cont);
            } catch (Throwable e) {
                Toolkit.getDefaultToolkit().beep();
                LOGGER.warn(e, e);
            }
    }

}
