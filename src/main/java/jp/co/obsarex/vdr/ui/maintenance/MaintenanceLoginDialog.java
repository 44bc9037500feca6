/*
 * A modal Swing dialog that takes a host address and a password and asks the shared certification
 * agent to log in as serviceman. The buttons only send the request. Its outcome comes back later
 * through a login-event listener that is registered once per dialog in initialize. Depending on
 * the event, that listener offers a forced login, shows an error, or points the app's FTP client
 * at the connected host, starts playback and hides the dialog. The address field, radio button and
 * password field are shared between the builders, the listener and the two login methods.
 */
package jp.co.obsarex.vdr.ui.maintenance;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.app.MaintenanceViewerApp;
import jp.co.obsarex.vdr.controller.CertificationAgent;
import jp.co.obsarex.vdr.controller.PlaySpeed;
import jp.co.obsarex.vdr.event.LogInLogForceOutEvent;
import jp.co.obsarex.vdr.event.LogInLogForceOutEventListener;
import jp.co.obsarex.vdr.ui.common.IPTextField;
import jp.co.obsarex.vdr.ui.common.JPasswordFormatField;
import jp.co.obsarex.vdr.util.ImmutableDate;

import org.apache.log4j.Logger;

public class MaintenanceLoginDialog extends JDialog {

	private static final long serialVersionUID = 5607243982043975026L;
	private static final Logger LOGGER = Logger.getLogger(MaintenanceLoginDialog.class);
	/**
	 * Label text of the radio button; the leading space is shown as part of the label.
	 */
	private static final String SERVICEMAN = " Serviceman";

	/**
	 * Marked transient so the app reference is left out when the dialog is serialized.
	 */
	private final transient MaintenanceViewerApp app;
	private final IPTextField iPTextField;
	private final JRadioButton adminSelect;
	private final JPasswordFormatField loginPassword;

	/**
	 * The super call must run first, so a null app is caught only after the dialog exists; it is
	 * logged and then rethrown.
	 */
	public MaintenanceLoginDialog(final MaintenanceViewerApp app, final Frame frame) throws NullPointerException, HeadlessException {
		super(frame, true);

		if (null == app) {
			final NullPointerException e = new NullPointerException("Argument is null");
			LOGGER.error(e, e);
			throw e;
		}

		this.app = app;
		// The address field is prefilled from the last host used, resolved with
		// InetAddress.getByName; an unresolvable name is only logged and leaves address null.
		final String lastConnectHost = this.app.getSourceConnector().getLastConnectHost();
		InetAddress address = null;
		try {
			address = InetAddress.getByName(lastConnectHost);
		} catch (final UnknownHostException e) {
			LOGGER.warn(e, e);
		}
		this.iPTextField = new IPTextField(address);
		this.loginPassword = new JPasswordFormatField();
		this.adminSelect = new JRadioButton(SERVICEMAN, true);
		// Runs last because it lays out and wires the three fields assigned above.
		this.initialize();
	}

	private void initialize() {
		this.setTitle("Maintenance Login");
		this.setContentPane(this.createContentPanel());

		final CertificationAgent certificationAgent = VDRSystem.getCertificationAgent();

		// Emptying the password on every hide means that, after OK succeeds or Cancel is pressed,
		// a reopened dialog never shows the old password.
		this.addComponentListener(new ComponentAdapter() {
			@Override
			public void componentHidden(final ComponentEvent e) {
				MaintenanceLoginDialog.this.loginPassword.setText("");
			}
		});

		// The UI work in each branch is posted with invokeLater, so it runs on the Swing event
		// thread whatever thread delivers the event.
		certificationAgent.addLogInForceLogOutEventListener(new LogInLogForceOutEventListener() {
			@Override
			public void notifyLogInEvent(final LogInLogForceOutEvent event) {
				LOGGER.info("LogInEvent received");
				if (1 == event.getResult()) {
					// With result 1 and detail 3, the user is asked whether to force the login.
					// Any other detail with result 1 gets an error box and an empty password.
					if (3 == event.getDetail()) {
						// 強制ログインするかどうかの確認
						SwingUtilities.invokeLater(new Runnable() {
							// 既に, admin loginしているかもしれないダイアログ
							@Override
							public void run() {
								final String separator = System.getProperty("line.separator");
								final StringBuffer message = new StringBuffer(
										"A user is already logged in as serviceman" +
												separator);
								message.append("user :" + event.getUserId()).append(separator);
								message.append("Compulsorily log in as serviceman?");
								final int selectOption = JOptionPane.showConfirmDialog(
										MaintenanceLoginDialog.this, message.toString(),
										"Login", JOptionPane.YES_NO_OPTION);
								LOGGER.info("Select operetion [" + selectOption + "].");
								if (JOptionPane.YES_OPTION == selectOption) {
									// This re-reads the address and password fields at the moment
									// the user confirms, then sends them again with the force flag
									// set.
									doForceLogin();
								}
							}
						});
					} else {
						SwingUtilities.invokeLater(new Runnable() {
							@Override
							public void run() {
								JOptionPane.showMessageDialog(MaintenanceLoginDialog.this,
										"[AUTHENTICATION] Failed !![" + event.getDetailMessage() + "]",
										"Error", JOptionPane.ERROR_MESSAGE);
								LOGGER.error("[AUTHENTICATION] Failed !![" +
										event.getDetailMessage() + "]");
								MaintenanceLoginDialog.this.loginPassword.setText("");
							}
						});
					}
				} else {
					// Outside result 1, the password is cleared on every path, including success.
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							MaintenanceLoginDialog.this.loginPassword.setText("");
						}
					});
					// Detail 7 only reports the detail message. Every other detail is taken as a
					// completed login.
					if (event.getDetail() == 7) {
						SwingUtilities.invokeLater(new Runnable() {
							@Override
							public void run() {
								JOptionPane.showMessageDialog(MaintenanceLoginDialog.this,
										"[AUTHENTICATION] Failed !![" + event.getDetailMessage() + "]",
										"Error", JOptionPane.ERROR_MESSAGE);
								LOGGER.error("[AUTHENTICATION] Failed !![" +
										event.getDetailMessage() + "]");
							}
						});
					} else {
						LOGGER.info("Login to VDR as Serviceman");
						// These two calls run directly on the thread that delivered the event, not
						// on the event thread. Playback starts at the current time and speed 1.
						app.getFtp().setInetAddress(event.getConnectedHost());
						app.getSourcePlayer().play(new ImmutableDate(), new PlaySpeed(1));
						final Dialog dialog = MaintenanceLoginDialog.this;
						SwingUtilities.invokeLater(new Runnable() {
							@Override
							public void run() {
								// Hiding the dialog also fires componentHidden, which clears the
								// password again.
								dialog.setVisible(false);
							}
						});
					}
				}
			}

			@Override
			public void notifyForceLogOutEvent(final LogInLogForceOutEvent event) {
				// maintenance は FORCELOTOOUT イベントは利用しないので IGNORE
			}
		});
		this.setResizable(false);
		// Packs after the content pane is set, so the dialog is sized to the panels built above.
		this.pack();
	}

	private JPanel createContentPanel() {
		final JPanel panel = new JPanel(new BorderLayout());
		panel.add(this.createLoginPanel(), BorderLayout.CENTER);
		panel.add(this.createButtonPanel(), BorderLayout.SOUTH);
		return panel;
	}

	private Component createLoginPanel() {
		final JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		final ButtonGroup group = new ButtonGroup();

		final JPanel ipPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		ipPanel.add(new JLabel("IP Address:"));
		ipPanel.add(this.iPTextField);

		final JPanel adminPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		group.add(this.adminSelect);
		adminPanel.add(this.adminSelect);
		adminPanel.add(this.loginPassword);
		// Editability follows the radio button. It is the only button in its group, so clicking it
		// cannot deselect it, and the field stays editable.
		this.loginPassword.setColumns(32);
		this.loginPassword.setEditable(this.adminSelect.isSelected());

		this.adminSelect.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				MaintenanceLoginDialog.this.loginPassword.setEditable(MaintenanceLoginDialog.this.adminSelect.isSelected());
			}
		});

		panel.add(ipPanel);
		panel.add(adminPanel);
		return panel;
	}

	private Component createButtonPanel() {
		final JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		final JButton okButton = new JButton("OK");
		final JButton cancelButton = new JButton("Cancel");

		panel.add(okButton);
		panel.add(cancelButton);

		okButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				if (LOGGER.isInfoEnabled()) {
					LOGGER.info("Login OK button pressed.");
				}
				doLogin();
			}
		});

		cancelButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				if (LOGGER.isInfoEnabled()) {
					LOGGER.info("Login Cancel button pressed.");
				}
				final Dialog dialog = MaintenanceLoginDialog.this;
				dialog.setVisible(false);
			}
		});
		return panel;
	}

	/**
	 * Only sends the request; success or failure is handled later by the listener in initialize.
	 * The request goes out only while the radio button is selected.
	 */
	private void doLogin() {
		try {
			final InetAddress inetAddress = this.iPTextField.getInetAddress();
			final String password = new String(this.loginPassword.getPassword());
			if (this.adminSelect.isSelected()) {
				VDRSystem.getCertificationAgent().loginAsServiceman(inetAddress, false, password);
			}
		} catch (final IOException e) {
			LOGGER.warn(e, e);
			JOptionPane.showMessageDialog(this, "[AUTHENTICATION] Failed !![" +
					this.iPTextField.getInetAddressString() + "]",
					"Warning", JOptionPane.WARNING_MESSAGE);
		} catch (final Exception e) {
			LOGGER.warn("Exception occurred during login.", e);
		}
	}

	/**
	 * Reached only from the confirmation prompt. It differs from doLogin by passing true as the
	 * force flag and by not checking the radio button.
	 */
	private void doForceLogin() {
		try {
			final InetAddress inetAddress = this.iPTextField.getInetAddress();
			final String password = new String(this.loginPassword.getPassword());
			VDRSystem.getCertificationAgent().loginAsServiceman(inetAddress, true, password);
		} catch (final IOException e) {
			LOGGER.warn(e, e);
			JOptionPane.showMessageDialog(this, "[AUTHENTICATION] Failed !![" +
					this.iPTextField.getInetAddressString() + "]",
					"Warning", JOptionPane.WARNING_MESSAGE);
		} catch (final Exception e) {
			LOGGER.warn("Exception occurred during force login.", e);
		}
	}
}
