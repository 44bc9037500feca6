/*
 * Modal dialog that lets the user pick one WritableTarget from radio buttons and then asks the
 * system's recording-area agent to make it writable. The constructor stores the VDR address and
 * password and builds the title, selection and button panels. Building the selection panel
 * preselects the first target, so the target field is set before OK can be pressed. OK registers a
 * listener with the agent, sends the request with the stored address, target, direct flag and
 * password, and hides the dialog. The listener shows the result in a message dialog and then
 * detaches itself.
 */
package jp.co.obsarex.vdr.ui.maintenance;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.InetAddress;

import javax.swing.AbstractAction;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.app.MaintenanceViewerApp;
import jp.co.obsarex.vdr.controller.RecordingAreaAgent;
import jp.co.obsarex.vdr.controller.RecordingAreaEvent;
import jp.co.obsarex.vdr.controller.RecordingAreaEventListener;
import jp.co.obsarex.vdr.controller.WritableTarget;
import jp.co.obsarex.vdr.ui.common.ThreadableMessageDialog;

import org.apache.log4j.Logger;

public class SelectWritableAreaDialog extends JDialog {

    private static final long serialVersionUID = 1L;

    /** Logger for this class. */
    private static final Logger LOGGER = Logger
	    .getLogger(SelectWritableAreaDialog.class);

    /** 書き込み可能にする対象 */
    private transient WritableTarget target = null;

    /** 直接記録与否 */
    private boolean isDirect = true;

    /** PW */
    private String pass;

    /** VDRのIPアドレス */
    private final InetAddress adress;

    /**
     * Creates a new modal {@link SelectWritableAreaDialog} dialog.
     * 
     * @param anApp
     *            the application; must not be <code>null</code>.
     * @param aFrame
     *            the parent {@link Frame} of this dialog.
     * @param anAddress
     *            the address of the VDR.
     * @param aPassword
     *            the password.
     * @throws NullPointerException
     *             <code>anApp</code> is <code>null</code>.
     * @throws HeadlessException
     *             if the <code>GraphicsEnvironment.isHeadless()</code> returns
     *             true.
     */
    public SelectWritableAreaDialog(final MaintenanceViewerApp anApp,
	    Frame aFrame, InetAddress anAddress, String aPassword)
	    throws NullPointerException, HeadlessException {
	// The true flag makes the dialog modal, so a caller's setVisible(true) blocks until OK or
	// Cancel hides it.
	super(aFrame, true);

	// The check follows super because that call must come first; the exception is logged at error
	// level before it is thrown.
	if (null == anApp) {
	    NullPointerException exception = new NullPointerException(
		    "Argument is null");
	    LOGGER.error(exception, exception);
	    throw exception;
	}
	this.pass = aPassword;
	this.adress = anAddress;
	setTitle("Select Writable Area");
	// The content is installed before pack() so that pack() sizes the dialog to these components.
	setContentPane(createContentPanel());
	setResizable(false);
	pack();
    }

    /**
     * The layout method of this dialog's contents.
     * 
     * @return {@link JPanel}
     */
    private JPanel createContentPanel() {
	JPanel panel = new JPanel(new BorderLayout());

	panel.add(createTitlePanel(), BorderLayout.NORTH);
	panel.add(createAreaSelectPanel(), BorderLayout.CENTER);
	panel.add(createButtonPanel(), BorderLayout.SOUTH);

	return panel;
    }

    private Component createTitlePanel() {
	JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
	JLabel title = new JLabel("Select Writable Area");
	panel.add(title);
	return panel;
    }

    /**
     * リードオンリーのテーブルを選択するパネルを作成します。
     * 
     * @return {@link JPanel}
     */
    private JPanel createAreaSelectPanel() {
	JPanel panel = new JPanel();
	BoxLayout layout = new BoxLayout(panel, BoxLayout.Y_AXIS);
	panel.setLayout(layout);

	JLabel itemTitle = new JLabel("BackupHDD");
	panel.add(itemTitle);
	// One radio button is made per array element, in array order, each labelled with getName().
	final WritableTarget[] targets = WritableTarget.getArray();

	ButtonGroup initializeGroup = new ButtonGroup();
	int size = targets.length;
	for (int i = 0; i < size; i++) {
	    final WritableTarget aTarget = targets[i];
	    // Each action captures its own final aTarget, so clicking a button stores exactly that
	    // button's target.
	    AbstractAction action = new AbstractAction(aTarget.getName()) {

		/** {@inheritDoc} */
		@Override
		public void actionPerformed(ActionEvent e) {
		    setTarget(aTarget);
		}

		/** The serial version UID. */
		private static final long serialVersionUID = 1L;
	    };
	    JRadioButton selectButton = new JRadioButton(action);
	    // doClick fires the action of the first button, so target becomes targets[0] even if the
	    // user presses OK without choosing.
	    if (0 == i) {
		selectButton.doClick();
	    }
	    initializeGroup.add(selectButton);
	    panel.add(selectButton);
	}
	return panel;
    }

    /**
     * 書き込み可能にする対象を設定します。
     * 
     * @param aTarget
     */
    private void setTarget(WritableTarget aTarget) {
	this.target = aTarget;
    }

    /**
     * The button layout panel.
     * 
     * @return {@link JPanel}
     */
    private JPanel createButtonPanel() {

	JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
	JButton applyButton = new JButton("OK");
	applyButton.addActionListener(new ActionListener() {

	    /** {@inheritDoc} */
	    @Override
	    public void actionPerformed(ActionEvent e) {
		final RecordingAreaAgent agent = VDRSystem
			.getRecordingAreaAgent();
		// A new listener is made on each OK press; every callback removes it, so it handles the
		// first event it receives.
		RecordingAreaEventListener listener = new RecordingAreaEventListener() {

		    @Override
		    public void notifyInitializeEvent(RecordingAreaEvent event) {
			try {
			    if (LOGGER.isInfoEnabled()) {
				LOGGER.debug("recieve RecordingAreaEvent. ");
			    }
			    // A result of 0 counts as success. Any other value shows an error whose second
			    // line is the detail message in brackets, e.g. "[OPERATION] Failed in
			    // initialization." then "[detail]".
			    if (0 == event.getResult()) {
				String message = "[OPERATION] Succeeded in initialization.";
				ThreadableMessageDialog
					.showThreadableMessageDialog(
						SelectWritableAreaDialog.this,
						message, "Information",
						JOptionPane.INFORMATION_MESSAGE);
			    } else {

				String message = new StringBuffer(
					"[OPERATION] Failed in initialization.")
					.append(System
						.getProperty("line.separator"))
					.append("[")
					.append(event.getDetailMessage())
					.append("]").toString();
				ThreadableMessageDialog
					.showThreadableMessageDialog(
						SelectWritableAreaDialog.this,
						message, "Error",
						JOptionPane.ERROR_MESSAGE);
			    }
			} finally {
			    // Removal is in finally, so the listener is detached even if showing the message
			    // throws.
			    agent.removeListener(this);
			}

		    }

		    @Override
		    public void notifyToWritableEvent(RecordingAreaEvent event) {
			try {
			    if (LOGGER.isInfoEnabled()) {
				LOGGER.debug("recieve RecordingAreaEvent. ");
			    }
			    if (0 == event.getResult()) {
				String message = "[OPERATION] Succeeded in the release of read-only area.";
				ThreadableMessageDialog
					.showThreadableMessageDialog(
						SelectWritableAreaDialog.this,
						message, "Information",
						JOptionPane.INFORMATION_MESSAGE);
			    } else {
				String message = new StringBuffer(
					"[OPERATION] Failed in the release of read-only area.")
					.append(System
						.getProperty("line.separator"))
					.append("[")
					.append(event.getDetailMessage())
					.append("]").toString();
				ThreadableMessageDialog
					.showThreadableMessageDialog(
						SelectWritableAreaDialog.this,
						message, "Error",
						JOptionPane.ERROR_MESSAGE);
			    }
			} finally {
			    agent.removeListener(this);
			}
		    }

		    @Override
		    public void notifyFormatEvent(RecordingAreaEvent event) {
			try {
			    if (LOGGER.isInfoEnabled()) {
				LOGGER.debug("recieve RecordingAreaEvent. ");
			    }
			    if (0 == event.getResult()) {
				String message = "[OPERATION] Succeeded in formatting.";
				ThreadableMessageDialog
					.showThreadableMessageDialog(
						SelectWritableAreaDialog.this,
						message, "Information",
						JOptionPane.INFORMATION_MESSAGE);
			    } else {

				String message = new StringBuffer(
					"[OPERATION] Failed in formatting.")
					.append(System
						.getProperty("line.separator"))
					.append("[")
					.append(event.getDetailMessage())
					.append("]").toString();
				ThreadableMessageDialog
					.showThreadableMessageDialog(
						SelectWritableAreaDialog.this,
						message, "Error",
						JOptionPane.ERROR_MESSAGE);
			    }
			} finally {
			    agent.removeListener(this);
			}
		    }
		};
		// The listener is registered before the request, so an event raised during or soon after
		// toWritable is not missed.
		agent.addListener(listener);
		agent.toWritable(adress, target, isDirect, pass);
		// The dialog hides right after the request; results arrive later through the listener and
		// use this dialog as the parent of the message.
		setVisible(false);
	    }
	});
	JButton cancelButton = new JButton("Cancel");
	cancelButton.addActionListener(new ActionListener() {

	    @Override
	    public void actionPerformed(ActionEvent e) {
		// Cancel only hides the dialog; no request is sent and the chosen target stays stored.
		setVisible(false);
	    }
	});
	panel.add(applyButton);
	panel.add(cancelButton);
	return panel;
    }

    /**
     * Takes effect only if called before OK is pressed, since the flag is read when the request is
     * sent.
     */
    public void setDirect(boolean aFlag) {
	this.isDirect = aFlag;
    }

    /**
     * Replaces the password given to the constructor; it is used by the next OK press.
     */
    public void setPassword(String aPassword) {
	this.pass = aPassword;

    }

}
