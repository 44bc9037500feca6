/*
 * Modal dialog that collects a zip update file, shows the DCU address taken from the last
 * connection, lets the user choose Application or Booter mode, and on confirmation builds an
 * upload task from the application's RAP uploader and hands it to RapUpdateExecuteDialog. The
 * constructor resolves the starting address and registers a hide listener that clears the inputs,
 * then initialize() ties the dialog to the connection state. Showing the dialog refreshes the
 * address and registers a connection listener, and hiding it removes that listener again. On
 * disconnect the listener stops the running task, winds down the execution dialog and queues
 * runner, which warns the user once and hides both dialogs. updateRap() checks the file again
 * before uploading and clears the password and file reference after every attempt.
 */
package jp.co.obsarex.vdr.ui.maintenance;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.io.File;
import java.net.InetAddress;
import java.net.UnknownHostException;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.app.MaintenanceViewerApp;
import jp.co.obsarex.vdr.conf.RapUpdateFile;
import jp.co.obsarex.vdr.conf.RapUpdateTask;
import jp.co.obsarex.vdr.controller.SourceConnectionListener;
import jp.co.obsarex.vdr.source.VDRDataSource;
import jp.co.obsarex.vdr.ui.common.IPTextField;
import jp.co.obsarex.vdr.ui.common.JPasswordFormatField;
import jp.co.obsarex.vdr.ui.common.ThreadableMessageDialog;

import org.apache.log4j.Logger;

/** RAPアップデートダイアログ */
public class RapUpdateDialog extends JDialog {

	private static final long serialVersionUID = -4643997745725956147L;

	/** L4JLogger */
	private static final Logger LOGGER = Logger.getLogger(RapUpdateDialog.class);

	/**
	 * Set by updateRap() just before the task is built; it is reset to null by the hide listener,
	 * by a rejected selection and by updateRap()'s finally block.
	 */
	private transient RapUpdateFile softwareFile = null;

	/**
	 * Supplies the RAP uploader that creates each update task.
	 */
	private final transient MaintenanceViewerApp app;

	private final JTextField updateFileText = new JTextField();

	private final IPTextField ipText;

	private final JPasswordFormatField passwordField = new JPasswordFormatField();

	/**
	 * Shared preferred size for the left-hand labels, so the colons and fields of each row line
	 * up.
	 */
	private final static Dimension labelSize = new Dimension(100, 20);
	/** modeSelect */
	private final static String[] comboData = { "Application", "Booter" };

	private final static JComboBox<String> modeSelect = new JComboBox<String>(comboData);
    /** task */
	private transient RapUpdateTask updateTask;
	/** updateExecutionDialog*/
	private RapUpdateExecuteDialog updateExecutionDialog = null;

	/**
	 * Written once by initialize() on the constructing thread and read by the disconnect listener,
	 * which may run elsewhere; volatile makes the assignment visible there.
	 */
	private transient volatile Runnable runner;
	/**
	 * Stops runner from showing the disconnect message more than once per showing; componentShown
	 * sets it back to true.
	 */
	private boolean show = true;

	private static final FileFilter RAP_UPDATE_FILE_FILTER = new FileNameExtensionFilter("Rap update file (*.zip)", "zip");

	public RapUpdateDialog(MaintenanceViewerApp app, Frame frame)
			throws NullPointerException, HeadlessException {
		super(frame, true);

		if (null == app || null == frame) {
			NullPointerException e = new NullPointerException("Argument is null");
			LOGGER.error("Assert", e);
			throw e;
		}

		InetAddress address = null;

		// 最後に接続した先のDCUのIPアドレスを取得する
		try {
			// Prefers the address of the last connection and falls back to the configured server
			// hostname when none is recorded.
			String ipAddrStr = VDRSystem.getCommunicator().properties.getProperty("lastconnect-server-hostname");
			if (ipAddrStr == null) {
				ipAddrStr = VDRSystem.getProperties().getProperty("server-hostname");
			}
			address = InetAddress.getByName(ipAddrStr);
		} catch (UnknownHostException e) {
			// On failure address stays null and the dialog still opens with that value.
			LOGGER.warn(e, e);
		}


		// Dialog非表示時
		addComponentListener(new ComponentAdapter() {
			@Override
			public void componentHidden(final ComponentEvent arg0) {
				// Clears the inputs on every hide, so a reopened dialog starts empty with
				// Application mode selected.
				updateFileText.setText("");
				passwordField.setText("");
				modeSelect.setSelectedIndex(0);
				softwareFile = null;
			}
		});
		// Runs before ipText is assigned; this works because the listeners it registers read
		// ipText only when the dialog is shown, after construction has finished.
		initialize();

		ipText = new IPTextField(address);
		this.app = app;
		setTitle("RAP Update");
		setContentPane(createContentPanel());
		setResizable(false);
		pack();
	}

	private void initialize() {
		// 切断された時
		runner = new Runnable() {
			@Override
			public void run() {
				// 表示中なら
				if (show && RapUpdateDialog.this.isVisible()) {
					// Cleared before the blocking message box so that a second queued runner, run
					// while the box is open, does nothing.
					show = false;
					JOptionPane.showMessageDialog(RapUpdateDialog.this, "[CONN] Connection error. No VDR connection.", "Disconnected", JOptionPane.ERROR_MESSAGE);

					if (null != updateExecutionDialog) {
						updateExecutionDialog.setVisible(false);
					}
					// Hiding fires componentHidden, which also unregisters the connection
					// listener.
					setVisible(false);
				}
			}
		};
		final SourceConnectionListener listener = new SourceConnectionListener() {
			@Override
			public void connected(VDRDataSource source) {
			}

			@Override
			public void disconnected(VDRDataSource source) {
				// The listener removes itself first, so it reacts only to the first disconnect
				// after the dialog is shown.
				VDRSystem.getSourceConnector().removeConnectionListener(this);

				if (null != updateTask) {
					updateTask.stop();
				}

				if (null != updateExecutionDialog) {
					updateExecutionDialog.uninitialize();
				}

				// Deferred to the Swing event thread, where the message box and the visibility
				// changes must run.
				SwingUtilities.invokeLater(runner);
			}
		};

		addComponentListener(new ComponentAdapter() {
			@Override
			public void componentHidden(final ComponentEvent arg0) {
				VDRSystem.getSourceConnector().removeConnectionListener(listener);
			}

			@Override
			public void componentShown(final ComponentEvent arg0) {
				// 最後に接続した先のDCUのIPアドレスを取得する
				final String ipAddrStr = VDRSystem.getCommunicator().properties.getProperty("lastconnect-server-hostname");
				ipText.setInetAddressString(ipAddrStr);

				show = true;
				// Added on show and removed on hide, so disconnect events are handled only while
				// the dialog is visible.
				VDRSystem.getSourceConnector().addConnectionListener(listener);
			}
		});
	}

	private JPanel createContentPanel() {
		final JPanel contentPanel = new JPanel(new BorderLayout());

		contentPanel.add(createFileHandlingPanel(), BorderLayout.CENTER);
		contentPanel.add(createButtonPanel(), BorderLayout.SOUTH);

		return contentPanel;
	}

	private Component createFileHandlingPanel() {
		final JPanel updatePanel = new JPanel();
		updatePanel.setLayout(new BoxLayout(updatePanel, BoxLayout.Y_AXIS));

		updatePanel.add(createUpdatePanel());
		updatePanel.add(createRapUpdatePanel());

		return updatePanel;
	}

	private Component createUpdatePanel() {
		final JPanel updatePanel = new JPanel(new FlowLayout(FlowLayout.CENTER));

		final JLabel updateLabel = new JLabel("Update File");
		final JLabel colon1 = new JLabel(":");

		final JFileChooser updateFile = new JFileChooser();

		updateLabel.setPreferredSize(labelSize);
		updateFileText.setColumns(30);

		JButton browseButton = new JButton("Select...");

		browseButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent actionevent) {
				if (LOGGER.isInfoEnabled()) {
					LOGGER.info("[ Select ] button pressed.");
				}

				// The chooser is created once per panel, so it keeps the last directory browsed
				// across clicks.
				updateFile.setFileFilter(RAP_UPDATE_FILE_FILTER);

				if (updateFile.showOpenDialog(updateFileText) == JFileChooser.APPROVE_OPTION) {
					try {
						// Only a file that RapUpdateFile accepts is copied into the text field; a
						// rejected file clears the field and the password, and an exception leaves
						// the field unchanged.
						if (RapUpdateFile.isSoftWareFile(updateFile.getSelectedFile())) {
							updateFileText.setText(updateFile.getSelectedFile().getPath());
							LOGGER.info("UpdateFile -> [" + updateFileText.getText() + "]");
						}
						else {
							JOptionPane.showMessageDialog(RapUpdateDialog.this, "[FILE] Cannot be treated as a file.", "Warning", JOptionPane.WARNING_MESSAGE);
							updateFileText.setText("");
							passwordField.setText("");
							softwareFile = null;
						}
					} catch (Exception e1) {
						LOGGER.warn(e1, e1);
						JOptionPane.showMessageDialog(RapUpdateDialog.this, "[FILE] Could not read Rap update file", "Warning", JOptionPane.WARNING_MESSAGE);
					}
				}
			}
		});

		updatePanel.add(updateLabel);
		updatePanel.add(colon1);
		updatePanel.add(updateFileText);
		updatePanel.add(browseButton);

		return updatePanel;
	}

	private Component createRapUpdatePanel() {
		final JPanel rapUpdateMainPanel = new JPanel();
		rapUpdateMainPanel.setLayout(new BoxLayout(rapUpdateMainPanel, BoxLayout.Y_AXIS));

		/// アドレス
		final JPanel ipTextPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		final JLabel ipText1 = new JLabel("IP Address(DCU)");
		final JLabel ipText2 = new JLabel(":");

		// Read-only, so the target is always the last connected DCU.
		ipText.setEditable(false);

		ipText1.setPreferredSize(labelSize);

		ipTextPanel.add(ipText1);
		ipTextPanel.add(ipText2);
		ipTextPanel.add(ipText);

		/// モードセレクト
		final JPanel modePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		final JLabel modeText = new JLabel(":");
		final JLabel modeText1 = new JLabel("Update");

		modeText1.setPreferredSize(labelSize);

		modePanel.add(modeText1);
		modePanel.add(modeText);
		modePanel.add(modeSelect);

		/// パスワード
		final JPanel passwordPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		final JLabel passwordText1 = new JLabel("Password");
		final JLabel passwordText2 = new JLabel(":");

		passwordField.setColumns(32);
		passwordText1.setPreferredSize(labelSize);

		passwordPanel.add(passwordText1);
		passwordPanel.add(passwordText2);
		passwordPanel.add(passwordField);

		// Only the address and mode rows are added here; passwordPanel is built but not placed in
		// this panel.
		rapUpdateMainPanel.add(ipTextPanel);
		rapUpdateMainPanel.add(modePanel);

		return rapUpdateMainPanel;
	}


	private Component createButtonPanel() {
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));

		JButton updateButton = new JButton("Update...");
		JButton closeButton = new JButton("Close");

		//---------- イベントハンドラの登録

		updateButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent actionevent) {
				LOGGER.info("[ Update ] button pressed.");
				LOGGER.info("Select File -> ["+updateFileText.getText()+"], Address(DCU) -> ["+ipText.getInetAddressString()+"], Select Mode -> ["+modeSelect.getSelectedItem()+"]");

				final String promptMsg = "Begin RAP update?";

				// 0 is JOptionPane.OK_OPTION; Cancel or closing the box does not start the update.
				if (0 == JOptionPane.showConfirmDialog(RapUpdateDialog.this, promptMsg, "Update Confirmation", JOptionPane.OK_CANCEL_OPTION)) {
					updateRap();
				}
			}
		});

		closeButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent actionevent) {
				LOGGER.info("[ Close ] button pressed.");
				setVisible(false);
			}
		});

		buttonPanel.add(updateButton);
		buttonPanel.add(closeButton);

		return buttonPanel;
	}

	private void updateRap() {
		LOGGER.info("Update Start.");

		InetAddress address = null;

		try {
			// The text field is editable, so the path may have been typed rather than chosen, and
			// it is validated again here.
			if (null == updateFileText || updateFileText.getText().isEmpty()) {
				LOGGER.warn("RAP Software file is not selected.");
				JOptionPane.showMessageDialog(RapUpdateDialog.this, "[OPERATION] not selected [RAP software file]", "Warning", JOptionPane.WARNING_MESSAGE);
				return;
			}

			final File updateFile = new File(updateFileText.getText());

			LOGGER.info("UpdateFile -> ["+updateFileText.getText()+"]");

			if (RapUpdateFile.isSoftWareFile(updateFile)) {
				// A path can pass the file-type check and still not exist, for example a typed
				// name, so existence is checked separately.
				if (!updateFile.exists()) {
					LOGGER.warn("Rap Software file is not found.");
					JOptionPane.showMessageDialog(RapUpdateDialog.this, "[FILE] Not Found: [" + updateFileText.getText() + "]", "Warning", JOptionPane.WARNING_MESSAGE);
					return;
				}

				softwareFile = new RapUpdateFile(updateFile);
			}
			else {
				LOGGER.warn("Cannot be treated as a file.");
				JOptionPane.showMessageDialog(RapUpdateDialog.this, "[FILE] Cannot be treated as a file.", "Warning", JOptionPane.WARNING_MESSAGE);
				return;
			}

			// May throw UnknownHostException; the handler below then reports the text of the IP field.
			address = ipText.getInetAddress();
			// "Application" = 1,
			// "Booter" = 2,
			int mode = modeSelect.getSelectedIndex()+1;

			LOGGER.info("address["+address.toString()+"] mode["+mode+"]");

			// The password is turned into a String here, so an empty field produces an empty
			// string.
			updateTask = app.getRapUploader().createUploadTask(softwareFile, address, String.valueOf(passwordField.getPassword()), mode);

			// The execution dialog is modal, so the update runs under it while this dialog stays
			// open behind it.
			getUpdateExecutionDialog().showAndStart(updateTask);
		} catch (UnknownHostException uhe) {
			LOGGER.warn("Illegal IP address.", uhe);
			final String errorMessage = "[CONN] Connection error. Host unknown ["+ipText.getInetAddressString()+"]";

			LOGGER.error(errorMessage);

			ThreadableMessageDialog.showThreadableMessageDialog(this, errorMessage, "Warning", JOptionPane.WARNING_MESSAGE);
		} catch (Exception e) {
			LOGGER.warn(e, e);
			// Any other failure, including one thrown by createUploadTask or showAndStart, gets
			// this generic message.
			final String errorMessage = "[CONN] Could not upload ";

			LOGGER.error(errorMessage);

			ThreadableMessageDialog.showThreadableMessageDialog(this, errorMessage, "Warning", JOptionPane.WARNING_MESSAGE);
		} finally {
			// The finally block also runs on the early returns above, so the password is cleared
			// after every attempt, including a failed validation.
			passwordField.setText("");
			softwareFile = null;
		}
	}

	/**
	 * Created on first use with this dialog as its owner and reused afterwards; the disconnect
	 * listener checks the field for null because it may not exist yet.
	 */
	private RapUpdateExecuteDialog getUpdateExecutionDialog() {
		if (null == updateExecutionDialog) {
			updateExecutionDialog = new RapUpdateExecuteDialog(this);
		}

		return updateExecutionDialog;
	}
}
