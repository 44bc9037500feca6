/*
 * Modal dialog with a grid of symbol buttons; pressing one inserts that symbol into the given text
 * area at the caret and hides the dialog. The constructor builds and shows the dialog itself, and
 * because the dialog is modal, the call does not return until a symbol is chosen or the dialog is
 * closed.
 */
package jp.co.obsarex.vdr.ui.decoder;

import java.awt.Dialog;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.border.EmptyBorder;

public class InputSymbolDialog extends JDialog {
    /**	javax.swing.JDialog の実装	 */
	private static final long serialVersionUID = -1535925789105778251L;

	/** １列のボタン数	 */
    private static final int buttonRowCont = 5;
    private static final String[] symbol = {
        "@", "§", "%", "‰",
        "~", "^", "±", "«",
        "»", "$", "€", "¥",
        "©", "®", "½", "¼",
        "º", "¹", "²", "³",
    };

    private JPanel jContentPane = null;
    private JTextArea textArea;


    public InputSymbolDialog(Dialog dialog, JTextArea textArea) {
        super(dialog, true);
        this.textArea = textArea;
        initialize();
    }

    private void initialize() {
        this.setTitle("Input Symbol");
        this.setContentPane(getJContentPane());
        this.pack();
        this.setVisible(true);
    }

    private JPanel getJContentPane() {
        // Built once and cached in jContentPane.
        if (jContentPane == null) {
            jContentPane = new JPanel();
            jContentPane.setBorder(new EmptyBorder(6, 6, 6, 6));

            GridLayout layout = new GridLayout();
            layout.setHgap(6);
            layout.setVgap(6);
            // Only the row count is set, so GridLayout derives the columns: 20 symbols over 5 per
            // row gives 4 rows, and 20 over 4 rows gives 5 columns.
            layout.setRows((int) Math.ceil((double) symbol.length / (double) buttonRowCont));
            jContentPane.setLayout(layout);

            for (int i = 0; i < symbol.length; i++) {
                jContentPane.add(getButton(i), null);
            }
        }

        return jContentPane;
    }

    private JButton getButton(int count) {
        JButton jButton = new JButton();
        jButton.setText(symbol[count]);
        jButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Inserts without replacing any selection; hiding the modal dialog lets the
                // constructor call return.
                textArea.insert(jButton.getText(), textArea.getCaretPosition());
                setVisible(false);
            }
        });
        return jButton;
    }

}
