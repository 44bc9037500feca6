/*
 * Shows a modal dialog for backup (recording) settings and status, starts and stops backup through
 * the application's backup agent, and saves the settings to a properties file whose path is the
 * "backup-setting" system property. Two observable models carry the data: BackupModel holds
 * settings and progress, and BackupStatusModel holds the recording state. Each model has an inner
 * Observer that reruns updateBackupModel or updateBackupStatusModel on the event dispatch thread.
 * Showing the dialog starts a thread that connects to the agent and polls both models every ten
 * seconds. Hiding it stops that thread and writes the settings back.
 */
package jp.co.obsarex.vdr.ui.viewer.config;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Observable;
import java.util.Observer;
import java.util.Properties;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.app.VDRViewerApp;
import jp.co.obsarex.vdr.controller.BackupStatusEvent;
import jp.co.obsarex.vdr.controller.BackupStatusListener;
import jp.co.obsarex.vdr.model.BackupModel;
import jp.co.obsarex.vdr.model.BackupStatusModel;
import jp.co.obsarex.vdr.ui.common.IPTextField;

import org.apache.log4j.Logger;

/**
 * Dialog for backup function.
 * <p>
 * 機能のダイアログ
 *
 */
public class BackupDialog
	extends JDialog
	implements ComponentListener {

	/**
	 * Serial Version UID.
	 */
	private static final long serialVersionUID = -1397177585323830704L;

	/**
	 * log4j
	 */
	private static final Logger LOGGER= org.apache.log4j.Logger.getLogger(BackupDialog.class);

	/**
	 * VDRを操作するUIインスタンス
	 */
	private final transient VDRViewerApp app;

	/**
	 * ラベルのサイズ
	 */
	private final Dimension labelSize = new Dimension(150, 20);

	/**
	 * Components to show backup status.
	 * <p>
	 * 記録の状態などを表示するためのコンポーネント
	 */
	private JLabel statusLabel = new JLabel("Not Recording");
	/**
	 * These placeholder texts are the same ones updateBackupModel writes when a value is unset, so
	 * the dialog looks the same before and after the first refresh.
	 */
	private JLabel byteLabel   = new JLabel("-MB");
	private JLabel dayLabel    = new JLabel("-days");
	private JLabel discAction  = new JLabel("Stop Recording");
	/**
	 * A JProgressBar's default range is 0 to 100, so updateBackupModel can pass a percentage
	 * straight to setValue.
	 */
	private JProgressBar progressBar = new JProgressBar();
	private JLabel indexLabel = new JLabel(" ");

	/**
	 * Components to show backup errors.
	 * <p>
	 * 記録のエラー情報を表示するためのコンポーネント
	 */
	private JLabel ftpAccessLabel = new JLabel(" ");
	private JLabel ftpFailedLabel = new JLabel(" ");

	/**
	 * Components to show HDD information.
	 * <p>
	 * HDDの情報を表示するためのコンポーネント
	 */
	private IPTextField ipAddress = new IPTextField();
	/**
	 * The text of this field is the backup folder. The Record button checks it, and deleteAllFile
	 * compares against it to keep the folder itself.
	 */
	private JTextField folderText = new JTextField();

	/**
	 * Buttons.
	 * <p>
	 * ボタン類
	 */
	private final JButton recordingButton = new JButton("Record");
	private final JButton stopButton = new JButton("Stop");
	/**
	 * updateBackupStatusModel enables and disables this button together with the Record and Stop
	 * buttons, so settings cannot be changed while recording.
	 */
	final JButton modifyButton = new JButton("Modify...");

	/**
	 * Variables to get and set backup status.
	 * <p>
	 * 記録の状態設定とその取得のための変数群
	 */
	private transient BackupModel model;
	/**
	 * The constructor assigns both models through the create methods, and each create method
	 * attaches the matching monitor before returning.
	 */
	private transient BackupStatusModel statusModel;
	/**
	 * Both monitors are created lazily by their getters. dispose therefore removes the same
	 * instance that was added, because it uses the same getter.
	 */
	private transient BackupModelMonitor backupModelMonitor;
	private transient BackupStatusModelMonitor backupStatusModelMonitor;

	/**
	 * Dialog for set up recording.
	 * <p>
	 * 機能設定のためのダイアログ
	 */
	private BackupConfigDialog dialog = null;

	/**
	 * Instance of runnable class.
	 * <p>
	 * Runnableクラスのインスタンス
	 */
	private transient MonitoringBackupStatus runner;

	/**
	 * Status code passed to notifyStartFailed that triggers the NTFS warning. Any other code is
	 * only logged.
	 */
	public static final int FORMAT_TYPE_FAILED = 2;


	/**
	 * Backup機能のダイアログ
	 */
	public BackupDialog(final VDRViewerApp app, final Frame owner)
		throws NullPointerException, HeadlessException {
		// The dialog is modal, so setVisible(true) blocks the caller until the dialog is hidden.
		super(owner, true);
		this.app = app;

		// 記録機能の状態制御クラス生成
		this.model = createBackupModel();

		// 記録機能の状態モジュール生成
		this.statusModel = createBackupStatusModel();

		// ipのnullチェック
		if(model.getInetAddress() == null) {
			// If the new model has no address, the IP field is blanked before the layout is built.
			ipAddress.setBlank();
		}

		// コンポーネントリスナ追加
		addComponentListener(this);

		// 初期化
		init();

		// ダイアログの設定
		setResizable(false);
		setTitle("Backup");

		// ダイアログ表示
		setContentPane(createContentPanel());
		setResizable(false);
		pack();
		// Settings are loaded last, after the content pane exists, so the model notification can
		// fill labels that are already in the layout.
		setDialogDisplay();
	}

	/**
	 * 初期化処理
	 */
	protected void init() {
		// Only start failures are handled here. Status changes come in through statusModel during
		// polling, so notifyStatusChanged is left empty.
		app.getBackupAgent().addBackupStatusListener(new BackupStatusListener(){
			public void notifyStartFailed(int status) {
				switch(status){
				case FORMAT_TYPE_FAILED:
					LOGGER.warn("Format type is not NTFS.Failed to backup.");
					JOptionPane.showMessageDialog(
							BackupDialog.this,
							"[OPERATION] Please format HDD by NTFS to record VDR data to 2GByte over recording area.",
							"Warning",
							JOptionPane.WARNING_MESSAGE);
					break;
				default:
					LOGGER.warn("Failed to backup.");
					break;
				}
			}
			public void notifyStatusChanged(BackupStatusEvent ev) {
			}
		});
	}

	/**
	 * プロパティ設定の読み出し
	 */
	public void setDialogDisplay() {
		// If the key is missing, path is null and new File(path) throws NullPointerException. That
		// exception is not caught here, so it leaves the constructor.
		String path = VDRSystem.getProperties().getProperty("backup-setting");

		FileInputStream in = null;
		try {
			File file = new File(path);
			if (!file.exists()) {
				// Creating an empty file on first use means load sees no keys, and every setting
				// below takes its default.
				file.createNewFile();
			}

			in = new FileInputStream(file);

			Properties prop = new Properties();
			prop.load(in);

			String  strIpAddress = prop.getProperty("ipAddress");
			try {
				model.setInetAddress((null != strIpAddress ? InetAddress.getByName(strIpAddress.substring(1)) : null));
			} catch (UnknownHostException e) {
				model.setInetAddress(null);
			}

			String  folder = prop.getProperty("folder");
			model.setFolderPath((null != folder ? folder : ""));

			String  strRecByte = prop.getProperty("recByte");
			// A missing key gives -1, which updateBackupModel shows as unset. Only IOException is
			// caught, so a non-numeric value ends with a NumberFormatException propagating to the
			// caller.
			model.setRecByte((null != strRecByte ? Integer.parseInt(strRecByte) : -1));

			String  strRegion = prop.getProperty("region");
			model.setRegionSize((null != strRegion ? Integer.parseInt(strRegion) : -1));

			String  days = prop.getProperty("days");
			model.setRecordDays((null != days ? Integer.parseInt(days) : -1));

			String  discAction = prop.getProperty("diskAction");
			// The default 0 is shown as "Stop Recording" by updateBackupModel.
			model.setDiscAction((null != discAction ? Integer.parseInt(discAction) : 0));

			//プロパティ設定を反映
			model.notifyObservers();
		} catch (IOException e) {
			LOGGER.warn(e, e);
		}  finally {
			if (null != in) {
				try {
					in.close();
				} catch (IOException e) {
					LOGGER.warn("Files can not read", e);
				}
			}
		}
	}

	/**
	 * ボタンを含むメインパネルの生成
	 * 
	 * @return 生成したパネル
	 */
	private JPanel createContentPanel() {
		// The Modify, Record and Stop buttons go at the top, the status and HDD rows in the
		// middle, and Close at the bottom.
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(createButtonPanel(), BorderLayout.NORTH);
		panel.add(createInformationPanel(), BorderLayout.CENTER);
		panel.add(createCloseButtonPanel(), BorderLayout.SOUTH);

		return panel;
	}

	/**
	 * ボタンパネルの生成
	 * 
	 * @return 生成したパネル
	 */
	private Component createButtonPanel() {
		JPanel panel = new JPanel(new BorderLayout());

		//Modify buttonの生成
		JPanel panel_Modify = new JPanel();
		// The constructor calls createButtonPanel only once, so each button gets a single
		// listener.
		modifyButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (LOGGER.isInfoEnabled()) {
					LOGGER.info("Modify button pressed.");
				}

				//バックアップのコンフィグダイアログを表示
				createDialog()
					.setLocationRelativeTo(modifyButton);
				// createDialog keeps one config dialog and hands it the current model on every
				// press.
				dialog.setVisible(true);
			}
		});
		panel_Modify.add(modifyButton);

		//Record buttonの生成
		JPanel panel_Record = new JPanel();
		recordingButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (LOGGER.isInfoEnabled()) {
					LOGGER.info("Recording button pressed.");
				}

				// The button is disabled at once to block repeated presses while the message boxes
				// are open. Every early exit turns it back on. After a successful start it stays
				// off until updateBackupStatusModel sees the recording status.
				recordingButton.setEnabled(false);

				//ディレクトリ設定されていないrecordingできない。
				if(folderText.getText().equals("")) {
					JOptionPane.showMessageDialog(
						BackupDialog.this,
						"Please select backup folder.",
						"Warning", JOptionPane.WARNING_MESSAGE);
					recordingButton.setEnabled(true);
				} else {
					// Yes clears the folder and then starts. No starts and keeps the existing
					// files. Cancel, or closing the box, does nothing.
					int clicked = JOptionPane.showConfirmDialog(
						BackupDialog.this,
						"Delete all files in folder?", "Question",
						JOptionPane.YES_NO_CANCEL_OPTION,
						JOptionPane.QUESTION_MESSAGE);

					if (clicked == JOptionPane.YES_OPTION) {
						File backupDir = new File(folderText.getText());
						// The folder's existence is checked only on the Yes path, before anything
						// is deleted.
						if(!backupDir.exists()) {
							JOptionPane.showMessageDialog(
								BackupDialog.this,
								"Folder does not exist.",
								"Warning", JOptionPane.WARNING_MESSAGE);
							LOGGER.warn("No folderpath.");
							recordingButton.setEnabled(true);
							return;
						}

						if (LOGGER.isInfoEnabled()) {
							LOGGER.info("Delete all files. folderpath [" + folderText.getText() +"]");
						}

						//削除
						deleteAllFile(backupDir);

						try {
							// Both models are handed to the agent. An UnknownHostException lets
							// the user retry by re-enabling the button.
							app.getBackupAgent().startBackup(model, statusModel);
						} catch (UnknownHostException e1) {
							recordingButton.setEnabled(true);
							LOGGER.warn(e1, e1);
						}

					} else if (clicked == JOptionPane.NO_OPTION) {

						try {
							app.getBackupAgent().startBackup(model, statusModel);
						} catch (UnknownHostException e1) {
							recordingButton.setEnabled(true);
							LOGGER.warn(e1, e1);
						}

					} else {
						recordingButton.setEnabled(true);
						return;
					}
				}
				// This is reached after a start attempt and also after the blank-folder warning,
				// and it saves the current model to the settings file. The cancel and
				// missing-folder paths return before it.
				setDisplaySetting();
			}
		});
		//Stop buttonの無効化
		stopButton.setEnabled(false);
		// Stop disables both buttons. updateBackupStatusModel enables them again once polling
		// reports the new status.
		stopButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (LOGGER.isInfoEnabled()) {
					LOGGER.info("Stop button pressed.");
				}
				//ボタンの無効化
				recordingButton.setEnabled(false);
				stopButton.setEnabled(false);
				app.getBackupAgent().stopBackup(model, statusModel);
			}
		});
		panel_Record.add(recordingButton);
		panel_Record.add(stopButton);

		panel.add(panel_Modify, BorderLayout.WEST);
		panel.add(panel_Record, BorderLayout.EAST);

		return panel;
	}

	/**
	 * 記録情報パネルの生成
	 * 
	 * @return 生成したパネル
	 */
	private Component createInformationPanel() {
		//行モードで追加
		JPanel retPanel = new JPanel();
		// The Y_AXIS BoxLayout stacks the status block, the separator and the HDD block
		// vertically.
		retPanel.setLayout(new BoxLayout(retPanel, BoxLayout.Y_AXIS));

		//jSeparatorの追加
		JSeparator jSep = new JSeparator();

		retPanel.add(createStatusPanel());
		retPanel.add(jSep);
		retPanel.add(createHDDPanel());

		return retPanel;
	}

	/**
	 * Create the status panel of Backup Dialog.
	 * <p>
	 * 一覧ダイアログのステータスパネルの生成
	 * 
	 * @return  The component of backup.
	 */
	private JPanel createStatusPanel() {

		JPanel retPanel = new JPanel();
		retPanel.setLayout(new BoxLayout(retPanel, BoxLayout.Y_AXIS));

		//statusの設定
		JPanel panel_Labels_1 = new JPanel(new FlowLayout(FlowLayout.LEFT));
		JLabel statusItem  = new JLabel("Status");
		JLabel statusColon = new JLabel(" : ");
		// The fixed 150x20 label size lines up the colons and values across rows.
		statusItem.setPreferredSize(labelSize);
		panel_Labels_1.add(statusItem);
		panel_Labels_1.add(statusColon);
		panel_Labels_1.add(statusLabel);

		//size・時間の設定
		JPanel panel_Labels_2 = new JPanel(new FlowLayout(FlowLayout.LEFT));
		JLabel sizeItem  = new JLabel("Size ");
		JLabel sizeColon = new JLabel(" : ");
		JLabel dayColon  = new JLabel(" : ");
		sizeItem.setPreferredSize(labelSize);
		panel_Labels_2.add(sizeItem);
		panel_Labels_2.add(sizeColon);
		panel_Labels_2.add(byteLabel);
		panel_Labels_2.add(dayColon);
		panel_Labels_2.add(dayLabel);

		//最早ファイルINDEX・ファイルサイズの設定
		JPanel panel_Labels_4 = new JPanel(new FlowLayout(FlowLayout.LEFT));
		panel_Labels_4.add(indexLabel);

		//panel追加
		retPanel.add(panel_Labels_1);
		retPanel.add(panel_Labels_2);
		retPanel.add(progressBar);
		retPanel.add(panel_Labels_4);

		return retPanel;
	}

	/**
	 * Create the hdd panel of Backup Dialog.
	 * <p>
	 * 一覧ダイアログのHDDハンドルパネルの生成
	 * 
	 * @return  The component of backup.
	 */
	private Component createHDDPanel() {

		JPanel retPanel = new JPanel();
		retPanel.setLayout(new BoxLayout(retPanel, BoxLayout.Y_AXIS));

		//IpAddress・BackupFolderの設定
		JPanel panel_Labels_1 = new JPanel(new FlowLayout(FlowLayout.LEFT));
		JLabel ipAddressItem  = new JLabel("IP Address");
		JLabel ipAddressColon = new JLabel(" : ");
		//ipAddressは非編集
		ipAddress.setEditable(false);
		ipAddress.setBackground(SystemColor.text);
		ipAddressItem.setPreferredSize(labelSize);
		panel_Labels_1.add(ipAddressItem);
		panel_Labels_1.add(ipAddressColon);
		panel_Labels_1.add(ipAddress);

		JPanel panel_Labels_2 = new JPanel(new FlowLayout(FlowLayout.LEFT));
		JLabel folderItem  = new JLabel("Backup Folder");
		JLabel folderColon = new JLabel(" : ");
		folderItem.setPreferredSize(labelSize);
		//folderTextは非編集
		folderText.setEditable(false);
		folderText.setBackground(SystemColor.text);
		folderText.setColumns(30);
		panel_Labels_2.add(folderItem);
		panel_Labels_2.add(folderColon);
		panel_Labels_2.add(folderText);

		//Disc Actionの設定
		JPanel panel_Labels_3 = new JPanel(new FlowLayout(FlowLayout.LEFT));
		JLabel discItem   = new JLabel("End of Disc Action");
		JLabel discColon  = new JLabel(" : ");
		discItem.setPreferredSize(labelSize);
		panel_Labels_3.add(discItem);
		panel_Labels_3.add(discColon);
		//discActionは非編集
		panel_Labels_3.add(discAction);


		//FTP Access Countの設定
		JPanel panel_Labels_5 = new JPanel(new FlowLayout(FlowLayout.LEFT));
		JLabel ftpAccessItem  = new JLabel("FTP Access Count");
		JLabel ftpAccessColon = new JLabel(" : ");
		ftpAccessItem.setPreferredSize(labelSize);
		panel_Labels_5.add(ftpAccessItem);
		panel_Labels_5.add(ftpAccessColon);
		panel_Labels_5.add(ftpAccessLabel);

		//FTP Access Failed Countの設定
		JPanel panel_Labels_6 = new JPanel(new FlowLayout(FlowLayout.LEFT));
		JLabel ftpFailedItem  = new JLabel("FTP Access Failed Count");
		JLabel ftpFailedColon = new JLabel(" : ");
		ftpFailedItem.setPreferredSize(labelSize);
		panel_Labels_6.add(ftpFailedItem);
		panel_Labels_6.add(ftpFailedColon);
		panel_Labels_6.add(ftpFailedLabel);

		//panel追加
		retPanel.add(panel_Labels_1);
		retPanel.add(panel_Labels_2);
		retPanel.add(panel_Labels_3);

		return retPanel;
	}

	/**
	 * Close Button
	 * 
	 * @return The component of Close Button.
	 */
	private Component createCloseButtonPanel() {
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton jButton = new JButton("Close");
		jButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (LOGGER.isInfoEnabled()) {
					LOGGER.info("Close button pressed.");
				}
				//ダイアログを非表示
				setVisible(false);
			}
		});
		panel.add(jButton);

		return panel;
	}

	/**
	 * Create backup config dialog.
	 * <p>
	 * backupのコンフィグダイアログ生成
	 */
	private BackupConfigDialog createDialog() {
		// The config dialog is built on first use and then reused. setBackupModel runs each time,
		// so it always works on the current model.
		if (null == dialog) {
			dialog = new BackupConfigDialog(this, model);
		}

		dialog.setBackupModel(model);

		return dialog;
	}

	/**
	 * 情報の更新
	 */
	public void updateBackupModel() {

		//IPアドレスの設定
		if(model.getInetAddress() == null) {
			ipAddress.setBlank();
		} else {
			ipAddress.setInetAddress(model.getInetAddress());
		}

		//VDRバックアップサイズの設定
		StringBuffer recSize = new StringBuffer();
		// recByte 1 means MB and 2 means GB, and the region size itself is in MB. The GB display
		// divides by 1024 and truncates: a region of 3000 shows "2GB". Any other unit, or a region
		// size of zero or less, shows "-MB".
		if (model.getRecByte() == 1 && model.getRegionSize() > 0) { //MB
			recSize.append(Integer.toString(model.getRegionSize()));
			recSize.append("MB");
		} else if(	model.getRecByte() == 2 && model.getRegionSize() > 0){ //GB
			recSize.append(Integer.toString((int)(model.getRegionSize() / 1024.0)));
			recSize.append("GB");
		} else { //指定なし
			recSize.append("-MB");
		}

		String sizeText = recSize.toString();
		byteLabel.setText(sizeText);

		//Backup Folderの設定
		if(model.getFolderPath().equals("")) {
			folderText.setText("");
		} else {
			folderText.setText(model.getFolderPath());
		}

		//Disc Actionの設定
		if (model.getDiscAction() == 0) {
			discAction.setText("Stop Recording");
		} else if (model.getDiscAction() == 1) {
			discAction.setText("Ignore Warning and Continue");
		} else {
			discAction.setText("-");
		}

		//Progress Barの設定
		int percent = 0;
		// The percentage is endSize / regionSize × 100, rounded: endSize 250 with regionSize 1000
		// gives 25. The default model of a JProgressBar clamps values above 100 to its maximum.
		if (model.getRegionSize() > 0 && model.getEndSize() > 0) {
			percent =
				(int)Math.round((double)model.getEndSize()/model.getRegionSize() * 100.0);
		}
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("percent = " + percent + "%");
		}
		progressBar.setValue(percent);

		//記録日数の設定
		if(model.getRecordDays() >= 0){
			dayLabel.setText( Integer.toString(model.getRecordDays()) + "days");
		}else{
			dayLabel.setText( "-days");
		}

		//一番古いファイルのインデックス（サイズ）の設定
		if((model.getRegionSize() >= 0) && (model.getEndSize() >= 0)) {
			indexLabel.setText(
					Integer.toString(model.getEndSize()) + " / " + Integer.toString(model.getRegionSize()) + " MB");
		} else {
			indexLabel.setText("-");
		}

		//FTP Access Countの設定
		if(model.getTryNum() >= 0){
			ftpAccessLabel.setText( Integer.toString(model.getTryNum()) );
		}else{
			ftpAccessLabel.setText( "0");
		}

		//FTP Access Failed Countの設定
		if((model.getTryNum() >= 1) && (model.getFailedNum() >= 0)){
			ftpFailedLabel.setText( Integer.toString(model.getFailedNum()) );
		}else{
			ftpFailedLabel.setText( "0");
		}
	}

	/**
	 * ステータス表示の更新
	 */
	public void updateBackupStatusModel() {
		
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("[updateBackupStatusModel] status = " + statusModel.getStatus());
		}
		
		// 0: 記録中, 1: 停止中
		switch(statusModel.getStatus()) {
		case 0:
			statusLabel.setText("Recording");
			break;
		case 1:
			statusLabel.setText("Not Recording");
			break;
		default:
			statusLabel.setText("-");
			break;
		}

		// Every status other than 0, unknown codes included, enables Record and Modify and
		// disables Stop.
		if(statusModel.getStatus() == 0) {
			recordingButton.setEnabled(false);
			stopButton.setEnabled(true);
			modifyButton.setEnabled(false);
		} else {
			recordingButton.setEnabled(true);
			stopButton.setEnabled(false);
			modifyButton.setEnabled(true);
		}
	}

	/**
	 * 引数で渡されたディレクトリ配下のファイルをすべて削除する
	 * 
	 * @param backupDir 削除対象のディレクトリ
	 */
	public void deleteAllFile(final File backupDir) {
		// Children are removed depth-first before their parent, because File.delete fails on a
		// directory that is not empty.
		if (backupDir.isDirectory()) {
			File[] allFiles = backupDir.listFiles();
			if (allFiles != null) {
				for (int i = 0; i < allFiles.length; i++) {
					deleteAllFile(allFiles[i]);
				}
			}
		}
		// 指定フォルダ自体は削除しない
		if (!backupDir.getPath().equals(folderText.getText())) {
			if (!backupDir.delete()) {
				LOGGER.warn("Delete failed. [" + folderText.getText() + "]");
			}
		}
	}


	/**
	 * 引数で渡されたディレクトリ直下のファイルのファイルサイズの合計を取得する。
	 * 
	 * @param backupDir 対象のディレクトリ
	 * 
	 * @return ファイルサイズの合計
	 */
	public long getAllFileSize(final File backupDir) {
		// This adds up length() of the immediate entries only, without recursing. A non-directory,
		// or a directory that cannot be listed, gives 0.
		long ret = 0;
		if (backupDir.isDirectory()) {
			File[] allFiles = backupDir.listFiles();
			if (allFiles != null) {
				for (int i = 0; i < allFiles.length; i++) {
					ret += allFiles[i].length();
				}
			}
		}
		return ret;
	}

	/**
	 * ダイアログの破棄
	 */
	public void dispose() {
		// Removing the monitors stops model notifications from updating the components of a
		// disposed dialog.
		super.dispose();
		model.deleteObserver(getBackupModelMonitor());
		statusModel.deleteObserver(getBackupStatusModelMonitor());
	}

	/**
	 * BackupModel を作成します。
	 * 
	 * @return BackupModel
	 */
	protected BackupModel createBackupModel() {
		BackupModel model = new BackupModel();
		// During construction this getter creates the monitor the first time it is called.
		model.addObserver(getBackupModelMonitor());
		return model;
	}

	/**
	 * BackupStatusModel を作成します。
	 * 
	 * @return BackupStatusModel
	 */
	protected BackupStatusModel createBackupStatusModel() {
		BackupStatusModel model = new BackupStatusModel();
		model.addObserver(getBackupStatusModelMonitor());
		return model;
	}

	/**
	 * BackupModelMonitor を取得します。
	 * 
	 * @return BackupModelMonitor
	 */
	public BackupModelMonitor getBackupModelMonitor() {
		if (backupModelMonitor == null) {
			backupModelMonitor = new BackupModelMonitor();
		}
		return backupModelMonitor;
	}

	/**
	 * BackupStatusModelMonitor を取得します。
	 * 
	 * @return BackupStatusModelMonitor
	 */
	public BackupStatusModelMonitor getBackupStatusModelMonitor() {
		if (backupStatusModelMonitor == null) {
			backupStatusModelMonitor = new BackupStatusModelMonitor();
		}
		return backupStatusModelMonitor;
	}

	/**
	 * デシリアライズ時は何も読み込まない
	 */
	private void readObject(final ObjectInputStream s)
		throws IOException, ClassNotFoundException {
	}

	/**
	 * The runner is stopped and cleared under the dialog lock. The polling thread notices at its
	 * next loop check, and its finally block then sees runner as null and stops the communicator.
	 * The settings are saved afterwards.
	 */
	public void componentHidden(ComponentEvent e) {

		synchronized (this) {
			if(null != runner) {
				runner.stop();
				runner = null;
			}
		}

		//設定の保存
		setDisplaySetting();
	}

	public void componentMoved(ComponentEvent e) {
	}

	public void componentResized(ComponentEvent e) {
	}

	/**
	 * After a hide, runner is null, so each show normally gets a fresh runner. Two shows without a
	 * hide in between run the same runner in two threads.
	 */
	public void componentShown(ComponentEvent e) {
		synchronized (this) {
			if(null == runner){
				runner = new MonitoringBackupStatus();
			}
			// A new thread is started on every show; its finally block stops the communicator when the
			// thread ends, unless a newer thread has taken over.
			new Thread(runner).start();
		}
	}

	/**
	 * プロパティファイル読み込み・設定
	 */
	private void setDisplaySetting() {
		// This is a read-modify-write. The existing file is loaded first so keys not listed below
		// survive, and then the six model keys are overwritten.
		FileInputStream in = null;
		FileOutputStream out = null;
		Properties	props	= new Properties();

		String path = VDRSystem.getProperties().getProperty("backup-setting");
		File file = new File(path);
		try {
			file.createNewFile();
			in = new FileInputStream(file);
			props.load(in);

			//IP Address
			props.setProperty( "ipAddress", String.valueOf(model.getInetAddress()));

			//Backup Folder
			props.setProperty( "folder", model.getFolderPath());

			//Region Size
			props.setProperty( "region", Integer.toString(model.getRegionSize()));

			//Record Days
			props.setProperty( "days", Integer.toString(model.getRecordDays()));

			//Disc Action
			props.setProperty( "diskAction", Integer.toString(model.getDiscAction()));

			//Size Unit
			props.setProperty( "recByte", Integer.toString(model.getRecByte()));

			// The output stream opens only after the properties are fully loaded, so the file is
			// truncated only once its contents are in memory.
			out = new FileOutputStream(path);
			props.store(out, "backup-setting");

		} catch (Exception e) {
			JOptionPane.showMessageDialog(
				null, "[FILE] Could not read "+ file);

			LOGGER.error("Another process is set to use." ,e);

		} finally {
			if (null != in) {
				try {
					in.close();
				} catch (IOException e) {
					LOGGER.warn("Failed in closing file." ,e);
				}
			}
			if (null != out) {
				try {
					out.close();
				} catch (IOException e) {
					LOGGER.warn("Failed in closing file." ,e);
				}
			}
		}
	}

	/**
	 *
	 * <p>
	 * 機能の状態を監視するためのスレッド
	 */
	class MonitoringBackupStatus
	implements Runnable {

		/**
		 * The flag is read at the top of every polling loop, and stop() clears it.
		 */
		boolean running = true;

		/**
		 * 記録状態の取得
		 */
		public void run() {
			try {

				//処理開始
				app.getBackupAgent().connect(BackupDialog.this);

				// スレッド状態をチェック。
				while (running) {
					// Each turn polls the agent for both models and then sleeps ten seconds, so a
					// stop request takes effect within about ten seconds. An interrupt only cuts
					// the sleep short.
					app.getBackupAgent().monitorBackupStatus(model, statusModel);

					try {
						//10秒待つ
						Thread.sleep(10000);
					} catch (InterruptedException e) {
					}
				}
			} finally {
				//送信停止
				synchronized (BackupDialog.this) {
					// The lock is the same one componentShown and componentHidden use, so this
					// check sees a consistent runner field before stopping the communicator.
					if (runner == null || runner == this) {
						app.getBackupAgent().stopCommunicator();
					}
				}
			}
		}

		/**
		 * スレッドStop
		 */
		public void stop() {
			running = false;
		}

	}

	/**
	 * 記録設定の状態を監視するためのクラス
	 */
	public class BackupModelMonitor
	implements Observer {

		/**
		 * Notifications can arrive on the polling thread. Swing components are updated only on the
		 * event dispatch thread, so the call is queued there unless it is already running on it.
		 */
		public void update(Observable observable, Object arg) {
			if (SwingUtilities.isEventDispatchThread()) {
				updateBackupModel();
			} else {
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						updateBackupModel();
					}
				});
			}
		}
	}

	/**
	 * 記録状態を監視するためのクラス
	 */
	public class BackupStatusModelMonitor
	implements Observer {

		/**
		 * This works the same way for the recording-state model: it reruns updateBackupStatusModel
		 * on the event dispatch thread.
		 */
		public void update(Observable observable, Object arg) {
			if (SwingUtilities.isEventDispatchThread()) {
				updateBackupStatusModel();
			} else {
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						updateBackupStatusModel();
					}
				});
			}
		}
	}
}
