/*
 * Shows a modal dialog of check boxes, one for each entry of InitializeTarget.getArray() except
 * the third, and hands the checked entries to the recording-area agent when OK is pressed. Each
 * check box's action adds or removes its target in the shared set targets, which the OK handler
 * copies into an array. With at least one target checked, OK registers a one-shot
 * RecordingAreaEventListener, calls agent.initialize with address, that array, isDirect and pass,
 * then hides the dialog. The listener reports the outcome in a message dialog. setPassword and
 * setDirect only affect a later OK click.
 */
package jp.co.obsarex.vdr.ui.maintenance;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.InetAddress;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.app.MaintenanceViewerApp;
import jp.co.obsarex.vdr.controller.InitializeTarget;
import jp.co.obsarex.vdr.controller.RecordingAreaAgent;
import jp.co.obsarex.vdr.controller.RecordingAreaEvent;
import jp.co.obsarex.vdr.controller.RecordingAreaEventListener;
import jp.co.obsarex.vdr.ui.common.ThreadableMessageDialog;

import org.apache.log4j.Logger;

/**
 * フォーマット対象メディア選択ダイアログ
 */
public class SelectFormatMediaDialog extends JDialog {

    private static final long serialVersionUID = 1L;
    
    /** ロガー */
    private static final Logger LOGGER = Logger.getLogger(SelectFormatMediaDialog.class);
    
    /**
     * Targets currently checked, written by the check-box actions and read by the OK handler.
     * Nothing in this class clears it, and Cancel only hides the dialog, so checked boxes and
     * their targets remain when the dialog is shown again.
     */
    private Set targets = Collections.synchronizedSet(new HashSet());
    
    /**
     * Passed unchanged to agent.initialize on OK. It is true unless setDirect changes it first.
     */
    private boolean isDirect = true;
    
    /**
     * Password passed to agent.initialize. The constructor sets it, and setPassword can replace
     * it; the OK handler reads the field at click time.
     */
    private String pass = null;

    /** IPアドレス */
    private final InetAddress address;

    /**
     * インスタンスを生成します。
     * 
     * @param anApp
     * @param aFrame
     * @param anAddress
     * @param aPassword
     * @throws java.awt.HeadlessException
     */
    public SelectFormatMediaDialog(MaintenanceViewerApp anApp, Frame aFrame, InetAddress anAddress, String aPassword)
            throws NullPointerException, HeadlessException {
        // Modal dialog: a caller's setVisible(true) blocks until OK or Cancel hides it again.
        super(aFrame, true);
        pass = aPassword;
        // Stored without a null check and passed as is to agent.initialize.
        address = anAddress;
        setTitle("Format Select");
        // The content is built once here, after pass and address are set. The button handlers read
        // the fields when clicked, so later setter calls still apply.
        setContentPane(createContentPanel());
        setResizable(false);
        // Sizes the dialog to its panels' preferred sizes. The size then stays fixed because
        // resizing is disabled.
        pack();
    }

    /**
     * Stacks the title label, the target check boxes and the OK/Cancel buttons from top to bottom.
     */
    private JPanel createContentPanel() {
        JPanel rc = new JPanel(new BorderLayout());
        rc.add(createTitlePanel(), BorderLayout.NORTH);
        rc.add(createSelectPanel(), BorderLayout.CENTER);
        rc.add(createButtonPanel(), BorderLayout.SOUTH);
        return rc;
    }

    private JPanel createTitlePanel() {
        JPanel rc = new JPanel(new FlowLayout(FlowLayout.LEFT));
        JLabel l = new JLabel("Select Format Media");
        rc.add(l);
        return rc;
    }

    /**
     * Builds a vertical column of check boxes from InitializeTarget.getArray(). Every action
     * captures the same final array, so a box's label and the target it toggles are the same
     * element.
     */
    private JPanel createSelectPanel() {
        JPanel rc = new JPanel();
        BoxLayout layout = new BoxLayout(rc, BoxLayout.Y_AXIS);
        rc.setLayout(layout);
        final InitializeTarget[] array = InitializeTarget.getArray();
        InitializeTarget target = null;
        int size = array.length;
        for(int index = 0; index < size ; index++){
            target = array[index];
            // 3番目の対象は選択肢に含めない
            if (index != 2) {
                // Because the element at index 2 gets no check box, it can never enter targets and
                // is never sent to agent.initialize from this dialog. For a four-element array,
                // indexes 0, 1 and 3 appear.
                final JCheckBox checkButton = new JCheckBox();
                // A final copy of the loop counter is needed for the anonymous action to capture
                // it; each box gets its own idx.
                final int idx = index;
                // The action name becomes the check box text, so each box is labelled with
                // target.getName().
                AbstractAction action = new AbstractAction(target.getName()) {
                    private static final long serialVersionUID = 1L;
                    public void actionPerformed(ActionEvent arg0) {
                        // The action runs after the box has toggled, so isSelected gives the new
                        // state. Adding a target already in the set or removing one that is absent
                        // changes nothing.
                        if(checkButton.isSelected()){
                            targets.add(array[idx]);
                        } else {
                            targets.remove(array[idx]);
                        }
                    }
                };
                // Installing the action also sets the box's text from the action name. Clicks then
                // go through actionPerformed above.
                checkButton.setAction(action);
                rc.add(checkButton);
            }
        }
        return rc;
    }

    private JPanel createButtonPanel() {
        JPanel rc = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton b = new JButton( "OK");
        b.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent arg0) {
                // The array is sized from the set and then filled by toArray. With nothing checked
                // it has length 0, OK does nothing, and the dialog stays open.
                InitializeTarget[] array = new InitializeTarget[targets.size()];
                array = (InitializeTarget[])targets.toArray(array);                
                if (array.length > 0) {
                    // The agent is fetched from VDRSystem on each OK click rather than held in a
                    // field.
                    final RecordingAreaAgent agent = VDRSystem.getRecordingAreaAgent();
                    // A new listener is registered for each OK click. Whichever of the three
                    // notifications arrives first, it shows one message and removes itself in
                    // finally, so later events are not reported by it.
                    agent.addListener(new RecordingAreaEventListener() {
                        
                        public void notifyInitializeEvent(RecordingAreaEvent event) {
                            try {
                                if (LOGGER.isInfoEnabled()) {
                                    LOGGER.debug("recieve RecordingAreaEvent. ");
                                }
                                // A result of 0 is reported as success; any other value is
                                // reported as an error with the event's detail message.
                                if (0 == event.getResult()) {
                                    String message = "[OPERATION] Succeeded in initialization."; //$NON-NLS-1$
                                    ThreadableMessageDialog.showThreadableMessageDialog(
                                            SelectFormatMediaDialog.this, message, "Information", JOptionPane.INFORMATION_MESSAGE); //$NON-NLS-1$
                                } else {
                                    // Builds a two-line error: the fixed text, the platform line
                                    // separator, then the detail in brackets, e.g. "[OPERATION]
                                    // Failed in initialization." followed by "[detail]".
                                    String message = new StringBuffer().append("[OPERATION] Failed in initialization.")
                                            .append(System.getProperty("line.separator")).append("[").append(
                                                    event.getDetailMessage()).append("]").toString(); //$NON-NLS-1$
                                    ThreadableMessageDialog.showThreadableMessageDialog(
                                            SelectFormatMediaDialog.this, message, "Error", JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
                                }
                            } finally {
                                // In finally, so the listener is removed even if building or
                                // showing the message throws.
                                agent.removeListener(this);
                            }
                        }
                        
                        // Handles the read-only-area release result with the same success/error
                        // pattern and one-shot removal as the initialize handler.
                        public void notifyToWritableEvent(RecordingAreaEvent event) {
                            try {
                                if (LOGGER.isInfoEnabled()) {
                                    LOGGER.debug("recieve RecordingAreaEvent. ");
                                }
                                if (0 == event.getResult()) {
                                    String message = "[OPERATION] Succeeded in the release of read-only area."; //$NON-NLS-1$
                                    ThreadableMessageDialog.showThreadableMessageDialog(
                                            SelectFormatMediaDialog.this, message, "Information", JOptionPane.INFORMATION_MESSAGE); //$NON-NLS-1$
                                } else {
                                    String message = new StringBuffer().append(
                                            "[OPERATION] Failed in the release of read-only area.").append(
                                            System.getProperty("line.separator")).append("[").append(
                                            event.getDetailMessage()).append("]").toString(); //$NON-NLS-1$
                                    ThreadableMessageDialog.showThreadableMessageDialog(
                                            SelectFormatMediaDialog.this, message, "Error", JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
                                }
                            } finally {
                                agent.removeListener(this);
                            }
                        }
                        
                        // Handles the format result with the same pattern. This is the one message
                        // text that mentions formatting.
                        public void notifyFormatEvent(RecordingAreaEvent event) {
                            try {
                                if (LOGGER.isInfoEnabled()) {
                                    LOGGER.debug("recieve RecordingAreaEvent. ");
                                }
                                if (0 == event.getResult()) {
                                    String message = "[OPERATION] Succeeded in formatting."; //$NON-NLS-1$
                                    ThreadableMessageDialog.showThreadableMessageDialog(
                                            SelectFormatMediaDialog.this, message, "Information", JOptionPane.INFORMATION_MESSAGE); //$NON-NLS-1$
                                } else {
                                    String message = new StringBuffer().append("[OPERATION] Failed in formatting.")
                                            .append(System.getProperty("line.separator")).append("[").append(
                                                    event.getDetailMessage()).append("]").toString(); //$NON-NLS-1$
                                    ThreadableMessageDialog.showThreadableMessageDialog(
                                            SelectFormatMediaDialog.this, message, "Error", JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
                                }
                            } finally {
                                agent.removeListener(this);
                            }
                        }
                        
                    });
                    // The listener is already registered when initialize runs, so an event raised
                    // during that call still reaches it.
                    agent.initialize(address, array, isDirect, pass);
                    // Hiding ends the modal wait of whoever showed the dialog. The result message
                    // still uses this hidden dialog as its parent.
                    setVisible(false);
                }
            }
        });
        // Cancel only hides the dialog. No agent call is made, and the checked targets are kept.
        JButton c = new JButton( "Cancel");
        c.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent arg0) {
                setVisible(false);
            }
        });
        
        rc.add(b);
        rc.add(c);
        return rc;
    }
    
    /**
     * パスワードを設定します。
     * 
     * @param pass
     *            パスワード。
     */
    public void setPassword(String pass) {
        // Affects only OK clicks made after this call, since the handler reads pass when clicked.
        this.pass = pass;
    }
    
    /**
     * isDirect フラグを設定します。
     * @param direct
     */
    public void setDirect(boolean direct){
        // Read by the OK handler at click time, like pass.
        this.isDirect = direct;
    }
}
