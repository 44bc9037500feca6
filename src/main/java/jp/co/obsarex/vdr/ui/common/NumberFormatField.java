/*
 * Text field whose typed or pasted input is accepted only when it is exactly "0", or a single "."
 * while the text has no dot yet; anything else beeps and is dropped.
 */
package jp.co.obsarex.vdr.ui.common;

import java.awt.Toolkit;

import javax.swing.JTextField;

/**
 * <p>
 * 数値制限付きフィールド
 * </p>
 */
public class NumberFormatField extends JTextField {

    private static final long serialVersionUID = -3714606775064484347L;

    @Override
    public void replaceSelection(final String cont) {
        if (cont.equals("0")) {
            super.replaceSelection(cont);
        } else if (cont.equals(".") && super.getText().indexOf(".") == -1) {
            super.replaceSelection(cont);
        } else {
            Toolkit.getDefaultToolkit().beep();
        }
    }
}
