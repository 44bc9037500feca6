/*
 * Shows a non-modal password dialog that turns on the special-setting mode. While the dialog is
 * shown, it registers a source connection listener. A disconnect removes that listener and posts
 * runner to the Swing event thread, and runner shows an error and hides the dialog. Hiding the
 * dialog unregisters the listener and clears the password. OK compares the entry
 * case-insensitively with the value PasswordUtils.decryptoAccount derives from the stored
 * constant. On a match it enables the special setting, reloads the owner's views and hides the
 * dialog.
 */
package jp.co.obsarex.vdr.ui.maintenance;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.controller.SourceConnectionListener;
import jp.co.obsarex.vdr.source.VDRDataSource;
import jp.co.obsarex.vdr.ui.common.JPasswordFormatField;
import jp.co.obsarex.vdr.util.PasswordUtils;

import org.apache.log4j.Logger;

/**
 * スペシャルセッティング有効化のパスワードダイアログ.
 */
public class SpecialSettingPasswordDialog extends JDialog{

	private static final long serialVersionUID = 1L;

	private static final Logger LOGGER = Logger.getLogger(SpecialSettingPasswordDialog.class);

	private final JPasswordFormatField passwordField;
	/**
	 * The disconnect callback hands this to SwingUtilities.invokeLater, so it always runs on the
	 * event thread.
	 */
	private transient volatile Runnable runner;
	
	/**
	 * This makes the disconnect message appear at most once per showing, and componentShown sets
	 * it back to true.
	 */
	private boolean show = true;
	/**
	 * This stored form is passed to PasswordUtils.decryptoAccount on every OK press, and the
	 * derived value is not kept in any field.
	 */
	private static final String password = "1a5438dc76411cdd33579b2b4262f727";
	
	/**
	 * コンストラクタ
	 * 
	 * @param parent 親フレーム
	 * @throws NullPointerException NullPointerException
	 * @throws HeadlessException HeadlessException
	 */
	public SpecialSettingPasswordDialog(JFrame parent) throws NullPointerException, HeadlessException {
		super(parent);
		
		passwordField = new JPasswordFormatField();

		initialize();
		
	}

	private void initialize() {
		setTitle("Special Setting Enable Password");
		
		setContentPane(createContentPanel());

		// Close dialog if no connection
		runner = new Runnable() {
			@Override
			public void run() {
				// The message is skipped when this dialog is hidden or show is already false.
				if (show && SpecialSettingPasswordDialog.this.isVisible()) {
					show = false;
					JOptionPane.showMessageDialog(
							SpecialSettingPasswordDialog.this,
							"[CONN] Connection error. No VDR connection.",
							"Disconnected", 
							JOptionPane.ERROR_MESSAGE);
					setVisible(false);
				}
			}
		};

		final SourceConnectionListener listener = new SourceConnectionListener() {
			@Override
			public void connected(VDRDataSource source) {
				// nothing action
			}
			
			@Override
			public void disconnected(VDRDataSource source) {
				// The listener removes itself before posting, so one registration produces at most
				// one disconnect message.
				VDRSystem.getSourceConnector().removeConnectionListener(this);
				SwingUtilities.invokeLater(runner);
			}
		};
		
		addComponentListener(new ComponentAdapter() {

			@Override
			public void componentShown(ComponentEvent e) {
				// The listener is registered only while the dialog is visible, and componentHidden
				// undoes this.
				VDRSystem.getSourceConnector().addConnectionListener(listener);
				show = true;
			}
			
			@Override
			public void componentHidden(ComponentEvent e) {
				VDRSystem.getSourceConnector().removeConnectionListener(listener);
				// Clear password
				passwordField.setText("");
			}

		});
		
		setResizable(false);
		pack();
	}

	private Container createContentPanel() {
		JPanel contentPanel = new JPanel(new BorderLayout());
		contentPanel.add(createTitlePanel(), BorderLayout.NORTH);
		contentPanel.add(createButtonPanel(), BorderLayout.SOUTH);
		contentPanel.add(createPasswordPanel(), BorderLayout.CENTER);
		
		return contentPanel;
	}

	private Component createTitlePanel() {
		JPanel titlePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		JLabel caption = new JLabel("Special Setting Enable?");
		titlePanel.add(caption);
		
		return titlePanel;
	}

	private Component createPasswordPanel() {
		JPanel passwordPanel = new JPanel();
		passwordPanel.add(new JLabel("Password : "));
		passwordPanel.add(passwordField);
		passwordField.setColumns(32);

		return passwordPanel;
	}

	private Component createButtonPanel() {
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton enableButton  = new JButton("OK");
		JButton closeButton = new JButton("Close");
		// OK
		enableButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// The comparison ignores case, so an entry that differs from the derived value
				// only in letter case is accepted.
				if(new String(passwordField.getPassword()).equalsIgnoreCase(PasswordUtils.decryptoAccount(password))) {
					LOGGER.info("Special Setting Enable -> ON");
					VDRSystem.setSpecialSettingEnable(true);
					// The views are reloaded while the special setting is already true, so they
					// load in the enabled state.
					reLoad();
					setVisible(false);
				} else {
					JOptionPane.showMessageDialog(
							SpecialSettingPasswordDialog.this, "[AUTHENTICATION] Failed !! [Password]",
							"Error", JOptionPane.ERROR_MESSAGE);
				}
			}
		});

		// Close
		closeButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				setVisible(false);
			}
		});

		buttonPanel.add(enableButton);
		buttonPanel.add(closeButton);

		return buttonPanel;
	}
	
	private void reLoad() {
		// Only a MaintenanceViewer owner has its two views reloaded. With any other owner this
		// method does nothing.
		if(getOwner() instanceof MaintenanceViewer) {
			MaintenanceViewer viewer = (MaintenanceViewer) getOwner();
			viewer.imageRecordSettingViewReLoad();
			viewer.softwareInformationConfigViewReLoad();
		}
	}
}
