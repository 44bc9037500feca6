/*
 * A modal dialog that lets the user choose one of three buzzer modes with mutually exclusive radio
 * buttons, coded as Disable 0, Once 1 and Loop 2. A caller presets the current mode with
 * setSelectedBuzzerMode, then calls showDialog, which blocks until OK or Cancel hides the dialog
 * and returns which one was pressed. After APPROVE_OPTION the caller reads the chosen code back
 * with getSelectedBuzzerMode. Until a button handler runs, result holds CANCEL_OPTION, so closing
 * the window from its frame before any press reports a cancel.
 */
package jp.co.obsarex.vdr.ui.viewer.config;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import jp.co.obsarex.vdr.app.VDRViewerApp;

import org.apache.log4j.Logger;

/** Buzzer Setting Dialog */
public class BuzzerSettingDialog extends JDialog {

    /** serial */
    private static final long serialVersionUID = -3102743912769655990L;

    /** Logger */
    private static final Logger LOGGER = Logger.getLogger(BuzzerSettingDialog.class);

    /** APPROVE_OPTION */
    public static final int APPROVE_OPTION = 0;

    /** CANCEL_OPTION */
    public static final int CANCEL_OPTION = 1;

    /** result */
    private int result = CANCEL_OPTION;

    /** Buzzer setting (once) */
    private final JRadioButton onceButton = new JRadioButton("Once");

    /** Buzzer setting (Loop) */
    private final JRadioButton loopButton = new JRadioButton("Loop");

    /** Buzzer setting (Disable) */
    private final JRadioButton disableButton = new JRadioButton("Disable");

    /** The owner VDR for application. */
    private VDRViewerApp viewApp;

    /** Constructor */
    public BuzzerSettingDialog(VDRViewerApp viewApp, Frame frame) throws NullPointerException,
    HeadlessException {
        // Modal dialog.
        super(frame, true);
        this.viewApp = viewApp;
        // The content pane is installed before pack so that pack can size the window from the
        // radio and button panels.
        setContentPane(createContentPanel());

        this.setTitle("Buzzer setting");
        this.setResizable(false);

        // Sizes the window to its panels' preferred size; it cannot be resized afterwards.
        pack();
    }

    /**
     * Shows the buzzer setting dialog.
     *
     * @return APPROVE_OPTION if OK is pressed, CANCEL_OPTION otherwise.
     */
    public int showDialog() {
        // Execute this dialog.
        setVisible(true);
        // On a modal dialog setVisible(true) does not return until a button handler calls
        // setVisible(false), so result holds the value that handler has just stored.
        return result;
    }

    /**
     * Creates the content panel.
     *
     * @return the content panel.
     */
    private JPanel createContentPanel() {
        JPanel panel = new JPanel(new BorderLayout());

        panel.add(createConnectionSelectPanel(), BorderLayout.CENTER);
        panel.add(createButtonPanel(), BorderLayout.SOUTH);

        return panel;
    }

    /**
     * Creates the connection select panel.
     *
     * @return the connection select panel.
     */
    private JPanel createConnectionSelectPanel() {
        /* Create the result. */
        JPanel panel = new JPanel();

        // Vertical direction layout
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

        // Once:1 Loop:2 Disable:0
        disableButton.setSelected(true);

        // The group keeps the three buttons mutually exclusive, so selecting one deselects the
        // others and setSelectedBuzzerMode only has to select a single button.
        ButtonGroup group = new ButtonGroup();
        group.add(onceButton);
        group.add(loopButton);
        group.add(disableButton);

        panel.add(onceButton);
        panel.add(loopButton);
        panel.add(disableButton);

        return panel;
    }

    /**
     * Creates the button panel.
     *
     * @return the button panel.
     */
    private JPanel createButtonPanel() {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));

        /* Create the OK button. */
        JButton button = new JButton("OK");
        button.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The guard skips building the message, including the getSelectedBuzzerMode call,
                // when INFO logging is off.
                if (LOGGER.isInfoEnabled()) {
                    LOGGER.info("OK button pressed (0:None, 1:Once, 2:Loop) -> "
                            + getSelectedBuzzerMode());
                }
                // Set before hiding, because hiding is what releases the blocked showDialog call
                // that returns this value.
                result = APPROVE_OPTION;
                setVisible(false);
            }
        });

        /* Create the Cancel button. */
        JButton cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (LOGGER.isInfoEnabled()) {
                    LOGGER.info("Cancel button pressed.");
                }
                result = CANCEL_OPTION;
                setVisible(false);
            }
        });

        panel.add(button);
        panel.add(cancelButton);

        return panel;
    }

    /**
     * Maps a mode code onto its radio button. Any other value only logs a warning and keeps the
     * current selection; for example, 3 on a fresh dialog leaves Disable selected.
     */
    public void setSelectedBuzzerMode(int state) {
        switch (state) {
        case 0:
            disableButton.setSelected(true);
            break;

        case 1:
            onceButton.setSelected(true);
            break;

        case 2:
            loopButton.setSelected(true);
            break;

        default:
            LOGGER.warn("Unknown parameter of Buzzer setting! -> " + state);
        }
    }

    public int getSelectedBuzzerMode() {
        // Disable is selected at construction and the group keeps one button selected, so -1
        // appears only if the group's selection has been cleared.
        int state = -1;

        if (disableButton.isSelected()) {
            state = 0;
        } else if (onceButton.isSelected()) {
            state = 1;
        } else if (loopButton.isSelected()) {
            state = 2;
        }

        return state;
    }
}
