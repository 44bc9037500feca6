/*
 * Modal Swing dialog in which the operator picks a VDR software file, sees its release name and
 * number, and sends it (or, for Restore, the uploader's backup file) to the address shown in a
 * read-only IP field. Choosing a file validates it and fills the labels. The Update button needs
 * both labels to be non-empty, then builds an upload task and hands it to a lazily created execute
 * dialog. While the dialog is shown it listens for source disconnection; a disconnect stops any
 * task it has built, then shows one error, on the event thread, and hides this dialog and its
 * execute dialogs. Hiding clears the password and the selected software information and
 * unregisters the listener.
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
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.filechooser.FileFilter;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.app.MaintenanceViewerApp;
import jp.co.obsarex.vdr.conf.SoftwareRestoreTask;
import jp.co.obsarex.vdr.conf.SoftwareUpdateTask;
import jp.co.obsarex.vdr.conf.VDRSoftwareFile;
import jp.co.obsarex.vdr.controller.SourceConnectionListener;
import jp.co.obsarex.vdr.source.VDRDataSource;
import jp.co.obsarex.vdr.ui.common.IPTextField;
import jp.co.obsarex.vdr.ui.common.JPasswordFormatField;
import jp.co.obsarex.vdr.ui.common.ThreadableMessageDialog;

import org.apache.log4j.Logger;

/**
 * ソフトウェア更新操作ダイアログです。
 * 
 */
public class SoftwareUpdateDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	private static final Logger LOGGER = Logger.getLogger(SoftwareUpdateDialog.class); 

	/** アプリケーション */
	private final transient MaintenanceViewerApp app;

	/** 実行確認ダイアログ */
	private SoftwareUpdateExecuteDialog updateExecutionDialog = null;

	/**
	 * Restore counterpart of updateExecutionDialog: created on first use by
	 * getRestoreExecutionDialog, and hidden by the disconnect runnable if it exists.
	 */
	private SoftwareRestoreExecuteDialog restoreExecutionDialog = null;

	/** 読み込んだソフトウェア */
	private transient VDRSoftwareFile softwareFile = null;

	/** アップデートファイル */
	private final JTextField updateFileText = new JTextField();

	/** ソフトウェア名称 */
	private final JLabel softwareName = new JLabel();

	/** ソフトウェア番号 */
	private final JLabel softwareNumber = new JLabel();

	/** 送信先IPアドレス */
	private final IPTextField ipText;

	/** パスワード 	*/
	private final JPasswordFormatField passwordField = new JPasswordFormatField();

	/**
	 * Last tasks built by uploadFile and restoreFile. They are not cleared afterwards, so the
	 * disconnect listener calls stop on whichever one has ever been created.
	 */
	private transient SoftwareUpdateTask updateTask;
	private transient SoftwareRestoreTask restoreTask;

	/**
	 * Shared preferred size for every row caption, so the caption column lines up across the file,
	 * information and server panels.
	 */
	private static final Dimension labelSize = new Dimension(100,20);

	/**
	 * Built once in initialize and posted with invokeLater from the disconnect callback, whose
	 * calling thread is not fixed here; volatile makes the assigned instance visible to that
	 * thread.
	 */
	private transient volatile Runnable runner;
	/**
	 * One-shot flag: componentShown sets it to true and runner clears it, so repeated disconnects
	 * during one showing produce a single message.
	 */
	private boolean show =true;	;


	/**
	 * コンストラクタ。
	 * @param app アプリケーション
	 * @param owner オーナーウィンドウ
	 * @throws NullPointerException
	 *             「app」または「owner」が null の場合
	 * @throws HeadlessException
	 *             環境が GraphicsEnvironment.isHeadless メソッドで true を返す場合
	 * @see java.awt.GraphicsEnvironment#isHeadless
	 */
	public SoftwareUpdateDialog(MaintenanceViewerApp app,
			Frame owner) throws NullPointerException, HeadlessException {

		// Modal, so setVisible(true) blocks the caller until this dialog is hidden. The null
		// checks follow because Java requires the super call first.
		super(owner, true);

		if (null == app || null == owner) {
			NullPointerException e = new NullPointerException("Argument is null");
			LOGGER.error("Assert", e);
			throw e;
		}

		// The initial address prefers the last-connected hostname and falls back to the configured
		// server-hostname. If the lookup fails, inetaddress stays null and the IP field is built
		// with null.
		InetAddress inetaddress = null;
		try {
			// 接続情報の取得
			String inetAddress = VDRSystem.getCommunicator().
			properties.getProperty("lastconnect-server-hostname");

			if(inetAddress == null){
				inetAddress = VDRSystem.getProperties().getProperty("server-hostname");
			}
			inetaddress = InetAddress.getByName(inetAddress);
		} catch (UnknownHostException e) {
			// A failed lookup is only logged; construction goes on.
			LOGGER.warn(e, e);
		}


		// Clearing on hide means each reopening starts with no password and no selected file.
		addComponentListener(new ComponentAdapter() {

			@Override
			public void componentHidden(final ComponentEvent e) {
				// パスワード情報を消去
				passwordField.setText("");
				// データ情報を初期化
				initializeSoftwareInformation();
			}
		});

		// Runs before ipText is assigned. That is fine because the listeners read ipText only when
		// events fire, after construction has finished.
		initialize();


		this.ipText = new IPTextField(inetaddress);
		this.app = app;

		setTitle("Software Update");
		// Must come after ipText is assigned, because createServerPanel adds ipText to the layout.
		setContentPane(createContentPanel());
		setResizable(false);
		pack();

	}

	/**
	 * Builds the disconnect runnable and a connection listener. It registers the listener on each
	 * showing and removes it on each hiding, so disconnect handling is active only while the
	 * dialog is visible.
	 */
	private void initialize(){

		runner = new Runnable() {

			@Override
			public void run(){
				// The message appears only while this dialog is visible, and only once per showing
				// because show is cleared here.
				if(show &&
						SoftwareUpdateDialog.this.isVisible()){
					// Cleared before the modal message box, which blocks; this keeps the flag
					// false while the message is up.
					show = false;
					JOptionPane.showMessageDialog(
							SoftwareUpdateDialog.this, "[CONN] Connection error. No VDR connection.", "Disconnected", JOptionPane.ERROR_MESSAGE);

					// Both execute dialogs are created lazily, so either may still be null here.
					if(null!=updateExecutionDialog)
						updateExecutionDialog.setVisible(false);
					if(null!=restoreExecutionDialog)
						restoreExecutionDialog.setVisible(false);

					SoftwareUpdateDialog.this.setVisible(false);
				}
			}
		};

		final SourceConnectionListener listener = new SourceConnectionListener() {

			@Override
			public void connected(final VDRDataSource source) {
				//何もしない
			}

			@Override
			public void disconnected(final VDRDataSource source) {
				// Unregisters itself first, so one registration reacts to at most one disconnect;
				// the next showing registers it again.
				VDRSystem.getSourceConnector().removeConnectionListener(this);

				if(null != updateTask){
					updateTask.stop();
				}

				if(null != restoreTask){
					restoreTask.stop();
				}

				// The runnable calls Swing methods, so it is queued to the event dispatch thread
				// instead of running on the callback's thread.
				SwingUtilities.invokeLater(runner);

			}
		};

		addComponentListener(new ComponentAdapter() {
			@Override
			public void componentShown(final ComponentEvent e) {
				// 接続情報の取得
				String inetAddress = VDRSystem.getCommunicator().
				properties.getProperty("lastconnect-server-hostname");
				// Refreshes the shown address on each showing from the last-connect hostname only;
				// unlike the constructor, there is no fallback to server-hostname here.
				ipText.setInetAddressString(inetAddress);

				// Re-arms the one-shot disconnect message for this showing.
				show=true;
				// イベントリスナの登録
				VDRSystem.getSourceConnector().addConnectionListener(listener);
			}

			@Override
			public void componentHidden(final ComponentEvent e) {
				VDRSystem.getSourceConnector().removeConnectionListener(listener);
			}
		});
	}

	/**
	 * 更新画面用のパネル
	 * @return パネル
	 */
	private JPanel createContentPanel() {
		final JPanel panel = new JPanel(new BorderLayout());

		panel.add(createFileHandlingPanel(), BorderLayout.CENTER);
		panel.add(createButtonPanel(), BorderLayout.SOUTH);

		return panel;
	}

	/**
	 * ファイル読み込み用パネルの生成
	 * @return
	 *  パネル
	 */
	private Component createFileHandlingPanel() {

		final JPanel panel = new JPanel();
		// Stacks the file row, the software information and the server panel top to bottom.
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

		panel.add(createUpdatePanel());
		panel.add(createFilePropertyPanel());
		panel.add(createServerPanel());

		return panel;
	}

	/**
	 * 更新ファイル指定用のパネル
	 * @return パネル
	 */
	private Component createUpdatePanel() {

		final JPanel panel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		final JLabel updateFileLabel = new JLabel("Update File");
		final JLabel updateFileLabelColon = new JLabel(":");
		// One chooser per panel, reused on every Select click, so it reopens in the last directory
		// it visited.
		final JFileChooser updateFile = new JFileChooser();

		updateFileLabel.setPreferredSize(labelSize);

		updateFileText.setColumns(30);

		final JButton referButton = new JButton("Select...");

		//ファイル参照ボタン
		referButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(final ActionEvent e) {

				if(LOGGER.isInfoEnabled()){
					LOGGER.info( "[ Select ] button pressed.");
				}

				// Directories stay visible so the user can navigate, and names ending in ".lnk"
				// are hidden. The test is case-sensitive, so "X.LNK" is still listed. Every other
				// file is accepted.
				updateFile.setFileFilter(new FileFilter() {

					@Override
					public boolean accept(final File file) {
						if (file.isDirectory()) {
							return true;
						}
						if (file.getName().endsWith(".lnk")) {
							return false;
						}
						return true;
					}

					@Override
					public String getDescription() {
						return null;
					}
				});

				final int status = updateFile.showOpenDialog(updateFileText);

				if (status == JFileChooser.APPROVE_OPTION) {

					try {
						File selectFile = updateFile.getSelectedFile();

						// Every rejection path calls initializeSoftwareInformation, so the labels
						// the Update button checks never keep an earlier selection.
						if (!VDRSoftwareFile.isSoftWareFile(selectFile)) {
							JOptionPane.showMessageDialog(
									SoftwareUpdateDialog.this, "[OPERATION] Selected file is not VDR Software.", "Warning", JOptionPane.WARNING_MESSAGE);
							initializeSoftwareInformation();
							return;
						}
						String versioinXmlName = null;
						// The version descriptor name depends on the CPU check: 1 gives
						// "newversion.xml", and any other value gives "version.xml".
						int num =app.getModelManager().jedgementCPUVersion();
						if( num==1 ){
							versioinXmlName = "newversion.xml";
						}else{
							versioinXmlName = "version.xml";
						}
						LOGGER.info("***** "+ versioinXmlName );
						softwareFile = new VDRSoftwareFile(selectFile,
								versioinXmlName);
						// Only a matching version fills the path and both labels. A mismatch
						// leaves softwareFile constructed but then reset to null.
						if (softwareFile.isMatchVersion()) {

							updateFileText.setText(updateFile.getSelectedFile()
									.getPath());

							softwareName.setText(softwareFile
									.getReleaseNote().getName());

							softwareNumber.setText(softwareFile
									.getReleaseNote().getNumber());

							if(LOGGER.isInfoEnabled()){
								LOGGER.info( "UpdateFile -> ["+updateFileText.getText() +
										"] SoftwareName -> ["+softwareName.getText() +
										"] SoftwareNumber -> ["+softwareNumber.getText() +"]");
							}
						} else {
							JOptionPane.showMessageDialog(
									SoftwareUpdateDialog.this, "[OPERATION] Could not update. [version unmatched]", "Warning", JOptionPane.WARNING_MESSAGE);
							initializeSoftwareInformation();
							return;
						}
					} catch (Exception ex) {
						LOGGER.warn(ex, ex);
						JOptionPane.showMessageDialog(
								SoftwareUpdateDialog.this, "[FILE] Could not read software file", "Warning", JOptionPane.WARNING_MESSAGE);
						initializeSoftwareInformation();
						return;
					}
				}
			}
		});

		panel.add(updateFileLabel);
		panel.add(updateFileLabelColon);
		panel.add(updateFileText);
		panel.add(referButton);

		return panel;
	}

	/**
	 * ソフトウェアプロパティ情報パネルの生成
	 * @return
	 *  パネル
	 */
	private Component createFilePropertyPanel() {

		final JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		panel.setBorder(new TitledBorder("Software Information"));

		final JPanel softwareNamePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));

		final JLabel softwareNameLabel = new JLabel("Software Name");
		final JLabel softwareNameLabelColon = new JLabel(":");
		softwareNameLabel.setPreferredSize(labelSize);
		softwareNamePanel.add(softwareNameLabel);
		softwareNamePanel.add(softwareNameLabelColon);
		softwareNamePanel.add(softwareName);


		final JPanel softwareNumberPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));

		final JLabel softwareNumberLabel = new JLabel("Software Number");
		final JLabel softwareNumberLabelColon = new JLabel(":");
		softwareNumberLabel.setPreferredSize(labelSize);
		softwareNumberPanel.add(softwareNumberLabel);
		softwareNumberPanel.add(softwareNumberLabelColon);
		softwareNumberPanel.add(softwareNumber);

		panel.add(softwareNamePanel);
		panel.add(softwareNumberPanel);

		return panel;
	}

	/**
	 * 接続情報表示パネルの生成
	 * @return
	 */

	private Component createServerPanel() {

		final JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		panel.setBorder(new TitledBorder("Update Server"));

		final JPanel ipPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		final JLabel ipLabel = new JLabel("IPAddress");
		final JLabel ipLabelColon = new JLabel(":");
		// Read-only, so the target always comes from the connection properties and not from the
		// user.
		ipText.setEditable(false);
		ipLabel.setPreferredSize(labelSize);
		ipPanel.add(ipLabel);
		ipPanel.add(ipLabelColon);
		ipPanel.add(ipText);

		// パスワード欄は生成するが画面には配置しない
		final JPanel passwordPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		final JLabel passwordLabel = new JLabel("Password");
		final JLabel passwordLabelColon = new JLabel(":");
		passwordField.setColumns(32);
		passwordLabel.setPreferredSize(labelSize);
		passwordPanel.add(passwordLabel);
		passwordPanel.add(passwordLabelColon);
		passwordPanel.add(passwordField);


		// Only the IP row is added. The password field still exists and is read by uploadFile and
		// restoreFile; since it is not laid out, it normally stays empty.
		panel.add(ipPanel);
		return panel;
	}

	/**
	 * ボタンパネルの生成
	 * @return
	 *  パネル
	 */
	private Component createButtonPanel() {

		final JPanel panel = new JPanel(new BorderLayout());
		final JPanel leftPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		final JPanel rightPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		final JButton updateButton = new JButton("Update...");
		final JButton restoreButton = new JButton("Restore...");
		final JButton cancelButton = new JButton("Close");

		//更新ボタン
		updateButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(final ActionEvent e) {

				if(LOGGER.isInfoEnabled()){
					LOGGER.info( "[ Update ] button pressed.");
					LOGGER.info( "Address -> ["+ ipText.getInetAddressString()+ "]");
				}
				// Gated on the labels rather than on softwareFile; uploadFile checks softwareFile
				// again.
				if (softwareName.getText().equals("")
						|| softwareNumber.getText().equals("")) {

					LOGGER.warn("Software file is not specified.");

					JOptionPane.showMessageDialog(
							SoftwareUpdateDialog.this, "[OPERATION] Selected file is not VDR Software.", "Warning", JOptionPane.WARNING_MESSAGE);
					return;
				}
				final int option = JOptionPane.showConfirmDialog(
						SoftwareUpdateDialog.this, "Begin update?", "Update Confirmation", JOptionPane.OK_CANCEL_OPTION);
				// Only OK proceeds. Cancel, or closing the confirmation (CLOSED_OPTION), does
				// nothing.
				if (JOptionPane.OK_OPTION == option) {

					uploadFile();
				}
			}
		});


		restoreButton.addActionListener(new ActionListener(){

			@Override
			public void actionPerformed(final ActionEvent e) {

				if(LOGGER.isInfoEnabled()){
					LOGGER.info( "[ Restore ] button pressed.");
					LOGGER.info("Address -> ["+ ipText.getInetAddressString()+ "]");
				}

				// No file check here, unlike Update: restore always uses the uploader's backup
				// file.
				final int option = JOptionPane.showConfirmDialog(
						SoftwareUpdateDialog.this, "Begin restore?", "Restore Confirmation", JOptionPane.OK_CANCEL_OPTION);

				if (JOptionPane.OK_OPTION == option) {

					restoreFile();
				}
			}
		});
		// 閉じるボタン生成
		cancelButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(final ActionEvent e) {

				if(LOGGER.isInfoEnabled()){
					LOGGER.info( "[ Close ] button pressed.");
				}

				setVisible(false);
			}
		});

		// Restore sits on the left, apart from Update and Close on the right.
		leftPanel.add(restoreButton);
		panel.add(leftPanel, BorderLayout.WEST);

		rightPanel.add(updateButton);
		rightPanel.add(cancelButton);
		panel.add(rightPanel, BorderLayout.EAST);

		return panel;
	}

	/**
	 * ファイルのアップロード
	 */
	private void uploadFile() {
		InetAddress inetaddress = null;
		try {
			// Guards against a null file even though the Update button already checks the labels.
			if (null == softwareFile) {
				LOGGER.warn("Software file is not specified.");
				JOptionPane.showMessageDialog(this, "[OPERATION] not selected [software file]", "Warning", JOptionPane.WARNING_MESSAGE);
				return;
			}
			// The IP field may fail to resolve and throw UnknownHostException, which the first
			// catch reports with the shown address.
			inetaddress = ipText.getInetAddress();
			updateTask = app.getUploader().createUploadTask(softwareFile, inetaddress,
					String.valueOf(passwordField.getPassword()));
			// The execute dialog is created once and reused for every later update.
			getUpdateExecutionDialog().showAndStart(updateTask);
		} catch (java.net.UnknownHostException e) {
			LOGGER.warn("Illegal IP address.", e);
			ThreadableMessageDialog.showThreadableMessageDialog(
					SoftwareUpdateDialog.this, "[CONN] Connection error. Host unknown ["+ ipText.getInetAddressString()+"]", "Warning", JOptionPane.WARNING_MESSAGE);
			return;
		} catch (Exception e) {
			LOGGER.warn(e, e);
			ThreadableMessageDialog.showThreadableMessageDialog(
					SoftwareUpdateDialog.this, "[CONN] Could not upload ", "Warning", JOptionPane.WARNING_MESSAGE);
			return;
		} finally {
			// Runs on every path, including the early return and the caught failures, so the
			// password never outlives one attempt.
			passwordField.setText("");
		}
	}

	private void restoreFile(){

		InetAddress inetaddress = null;
		try{
			// Uses the uploader's backup file; the selected update file and the name and
			// number labels are left as they were.
			final VDRSoftwareFile backupFile = app.getUploader().getBackupFile();
			inetaddress = ipText.getInetAddress();
			restoreTask = app.getUploader().createRestoreTask(backupFile, inetaddress,
					String.valueOf(passwordField.getPassword()));
			getRestoreExecutionDialog().showAndStart(restoreTask);
		} catch (UnknownHostException e) {
			LOGGER.warn("Illegal IP address.", e);
			ThreadableMessageDialog.showThreadableMessageDialog(
					SoftwareUpdateDialog.this, "[CONN] Connection error. Host unknown ["+ ipText.getInetAddressString()+"]", "Warning", JOptionPane.WARNING_MESSAGE);
			return;
		} catch (IOException e) {
			LOGGER.warn("The specified file is not exist.", e);
			ThreadableMessageDialog
					.showThreadableMessageDialog(SoftwareUpdateDialog.this,"[FILE] Not Found: software file", "Warning", JOptionPane.WARNING_MESSAGE);
			return;
		} catch (IllegalArgumentException e) {
			LOGGER.warn("The specified file is not a software update file.", e);
			ThreadableMessageDialog
					.showThreadableMessageDialog(SoftwareUpdateDialog.this,"[FILE] Failed !!software file", "Warning", JOptionPane.WARNING_MESSAGE);
			return;
		} catch (Exception e) {
			LOGGER.warn(e, e);
			ThreadableMessageDialog.showThreadableMessageDialog(
					SoftwareUpdateDialog.this, "[CONN] Could not upload software file", "Warning", JOptionPane.WARNING_MESSAGE);
			return;
		} finally {
			passwordField.setText("");
		}
	}




	/**
	 * 更新ダイアログの設定
	 * @return 更新ダイアログ
	 */
	private SoftwareUpdateExecuteDialog getUpdateExecutionDialog() {
		// Created on first use with this dialog as owner, then kept for the lifetime of this
		// dialog.
		if (null == updateExecutionDialog) {
			updateExecutionDialog = new SoftwareUpdateExecuteDialog(this);
		}
		return updateExecutionDialog;
	}

	private SoftwareRestoreExecuteDialog getRestoreExecutionDialog() {
		if (null == restoreExecutionDialog) {
			restoreExecutionDialog = new SoftwareRestoreExecuteDialog(this);
		}
		return restoreExecutionDialog;
	}

	/**
	 * ソフトウェア情報と更新ファイルのパスの初期化
	 */
	private void initializeSoftwareInformation() {
		// Resets the state that the Update button and uploadFile test: empty labels and a null
		// softwareFile both block an update.
		softwareFile = null;
		softwareName.setText("");
		softwareNumber.setText("");
		updateFileText.setText("");
	}


}
