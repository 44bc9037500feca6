/*
 * Lets the user edit the output settings held by a VDRIssueExportModel: output path, a maximum
 * file size stored as a code from 1 to 5, what to do when that size is reached (1 Stop, 2
 * Continue), and whether time stamps are recorded. startConfiguration copies the model into the
 * widgets and must run before OK is pressed, because OK calls fixConfiguration, which writes
 * straight back to that model. fixConfiguration checks the path first, then writes every setting
 * and notifies observers, and only a true result hides the dialog. The Clear File button deletes
 * the backup file beside the chosen path and truncates the file itself to zero length, but only
 * after the user confirms.
 */
package jp.co.obsarex.vdr.ui.viewer.config;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import jp.co.obsarex.vdr.dataview.VDRIssueExportModel;
import jp.co.obsarex.vdr.dataview.VDRIssueLogger;
import jp.co.obsarex.vdr.util.FileUtil;

import org.apache.log4j.Logger;

public class DataConfigDialog extends JDialog {

	private static final long serialVersionUID = 1L;
	
	private static final Logger LOGGER = Logger
	        .getLogger(DataConfigDialog.class);
	
	/**
	 * These display strings are also the combo items and the keys that fixConfiguration matches
	 * with equals, so renaming one breaks the mapping to the stored codes 1 to 5 (for example "8
	 * MB" maps to 4, not 8).
	 */
	private static final String MAX_FILE_SIZE_1MB  = "1 MB";
	private static final String MAX_FILE_SIZE_2MB  = "2 MB";
	private static final String MAX_FILE_SIZE_4MB  = "4 MB";
	private static final String MAX_FILE_SIZE_8MB  = "8 MB";
	private static final String MAX_FILE_SIZE_16MB = "16 MB";
	
	private static final String[] MAX_FILE_SIZE_NAMES = {
		MAX_FILE_SIZE_1MB,
		MAX_FILE_SIZE_2MB,
		MAX_FILE_SIZE_4MB,
		MAX_FILE_SIZE_8MB,
		MAX_FILE_SIZE_16MB,
	};
	
	/**
	 * Set by startConfiguration and read by fixConfiguration; being transient, it is not written
	 * when the dialog is serialized.
	 */
	private transient VDRIssueExportModel model;
	

	private final JTextField fileText = new JTextField();
	private final JComboBox sizeSelect = new JComboBox(
			MAX_FILE_SIZE_NAMES);
	
	/**
	 * Both buttons join one ButtonGroup in createbackupPanel, so at most one is selected; neither
	 * is selected until startConfiguration sees action 1 or 2.
	 */
	private final JRadioButton stopButton = new JRadioButton("Stop");	
	private final JRadioButton warnButton = new JRadioButton("Continue");
	
	private final JCheckBox timeCheck = new JCheckBox("Time Stamp Recording");

	/**
	 * @throws HeadlessException
	 */
	public DataConfigDialog(Dialog owner) throws NullPointerException, HeadlessException {
		super(owner);
		this.setTitle("Data Config");
		// The content is installed before pack so the fixed, non-resizable size fits all the rows.
		this.setContentPane(this.createContentPanel());

		this.setResizable(false);
		this.pack();
	}

	/**
	 * @param owner
	 * @throws HeadlessException
	 */
	public DataConfigDialog(Frame owner) throws NullPointerException, HeadlessException {
		super(owner);
		this.setTitle("Data Config");
		this.setContentPane(this.createContentPanel());

		this.setResizable(false);
		this.pack();
	}


	
	private JPanel createContentPanel() {
		JPanel panel = new JPanel(new BorderLayout());

		// Settings rows take the centre and the Clear/OK/Cancel row sits along the bottom.
		panel.add(createbackupPanel(), BorderLayout.CENTER);
		panel.add(createButtonPanel(), BorderLayout.SOUTH);
		return panel;
	}
	
	
	
	
	private Component createbackupPanel() {
		JPanel panel = new JPanel();
		
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		// One shared preferred size for the row labels lines the text field and the combo up in
		// the same column.
		Dimension labeldim = new Dimension(100,20);

		JPanel fileSelectPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		JLabel fileLabel = new JLabel("Output File");
		JLabel fileColLabel = new JLabel(" : ");
		fileLabel.setPreferredSize(labeldim);
		fileText.setColumns(20);

		JButton fileButton = new JButton("Select");

		// The chooser is created once and captured by the listener, so later clicks reopen it in
		// the directory last browsed.
		final JFileChooser selector = new JFileChooser();
		fileButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (selector.showSaveDialog(DataConfigDialog.this) == JFileChooser.APPROVE_OPTION) {
					File file = selector.getSelectedFile();
					// Only an approved choice is copied into the field; the path is not checked
					// until OK runs fixConfiguration.
					fileText.setText(file.getPath());
				}
			}
		});

		fileSelectPanel.add(fileLabel);
		fileSelectPanel.add(fileColLabel);
		fileSelectPanel.add(fileText);
		fileSelectPanel.add(fileButton);

		JPanel maxBufferPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		JLabel maxBufferLabel = new JLabel("Max File Size");
		JLabel maxColLabel = new JLabel(" : ");
		maxBufferLabel.setPreferredSize(labeldim);
		maxBufferPanel.add(maxBufferLabel);
		maxBufferPanel.add(maxColLabel);
		maxBufferPanel.add(sizeSelect);
		
		JPanel timeStampPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		timeStampPanel.add(timeCheck);

		JPanel maxSizeStopContPanel = new JPanel(new BorderLayout());

		JPanel maxSizeAction = new JPanel();
		maxSizeAction.setLayout(new BoxLayout(maxSizeAction, BoxLayout.Y_AXIS));
		ButtonGroup group = new ButtonGroup();
		group.add(stopButton);

		group.add(warnButton);

		maxSizeAction.add(stopButton);
		maxSizeAction.add(warnButton);
		maxSizeAction.setBorder(new TitledBorder("Max File Size Action"));

		maxSizeStopContPanel.add(maxSizeAction, BorderLayout.CENTER);

		panel.add(fileSelectPanel);
		panel.add(maxBufferPanel);
		panel.add(timeStampPanel);
		panel.add(maxSizeStopContPanel);

		return panel;
	}

	private Component createButtonPanel() {
		JPanel panel = new JPanel(new BorderLayout());
		JPanel clearPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		JButton clearButton = new JButton("Clear File");

		clearButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (LOGGER.isInfoEnabled()) {
		            LOGGER.info("DELETE hold down buttons.");
		        }
				// Clear acts on whatever path is in the field now, which may differ from the path
				// saved in the model.
				deleteFileAction(fileText.getText());
			}
		});

		clearPanel.add(clearButton);
		panel.add(clearPanel, BorderLayout.WEST);

		JPanel exportPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton exportButton = new JButton("OK");
		JButton cancelButton = new JButton("Cancel");
		exportPanel.add(exportButton);
		exportPanel.add(cancelButton);
		
		exportButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// If validation fails the dialog stays open so the user can correct the path.
				if (fixConfiguration()) {
					if (LOGGER.isInfoEnabled()) {
						LOGGER.info("OK button pressed : OutputFile -> ["
								+ fileText.getText());
					}
					setVisible(false);
				}
			}
		});

		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Cancel only hides; the model is untouched and the widgets keep their edits until
				// the next startConfiguration.
				setVisible(false);
			}
		});

		panel.add(exportPanel, BorderLayout.EAST);

		return panel;
	}
	

	/**
	 * VDR保存データファイルを削除（クリア）します。
	 * <p>
	 * 確認ダイアログで承認された場合のみ処理し、バックアップファイルも削除します。
	 * 
	 * @param path 削除対象ファイルのパス
	 */
	protected void deleteFileAction(String path) {
		File file = new File(path);

		// Only an existing, regular, writable file can be cleared; a missing path or a directory
		// goes to the warning branch instead.
		if (file.exists() && file.isFile() && file.canWrite()) {
			// showConfirmDialog returns 0 for OK; Cancel or closing the window returns another
			// value and aborts the clear.
			if (0 != JOptionPane.showConfirmDialog(DataConfigDialog.this,
					"Delete file?", "Warning", JOptionPane.OK_CANCEL_OPTION,
					JOptionPane.WARNING_MESSAGE)) {
				// 処理中止
				if (LOGGER.isInfoEnabled()) {
					LOGGER.info("Remove process has been interrupted.");
				}
				return;
			} else {
				if (LOGGER.isInfoEnabled()) {
					LOGGER.info("Remove has been approved.");
					LOGGER.info("Remove to start.");
				}
			}

			// 本処理
			deleteFile(file);

			// 完了
			if (LOGGER.isInfoEnabled()) {
				LOGGER.info("Remove complete.");
			}
		} else {
			if (LOGGER.isInfoEnabled()) {
				LOGGER.info("File is invalid, not performed to remove.(path="
						+ path + ")");
			}

			showFileWarningMassage(file);
		}
	}

	private void showFileWarningMassage(File file) {
		// The File is appended through its toString, which shows its path.
		JOptionPane.showMessageDialog(DataConfigDialog.this,
				"[OPERATION] File unavailable."
						+ file, "Warning", JOptionPane.WARNING_MESSAGE);
	}
	

	
	
	
	/**
	 * 保存データ実ファイルを削除（クリア）します。バックアップファイルを削除した後、
	 * 本ファイルを空の内容で上書きします。
	 *
	 * @param hddfile
	 *            削除対象のファイル
	 */
	protected static void deleteFile(File hddfile) {
		//バックアップファイルを消す
		deleteOldFile(hddfile);

		//本ファイルを空にする
		OutputStream os 		= null;
		OutputStreamWriter ow 	= null;
		BufferedWriter bw 		= null;

		try {
			// Opening a FileOutputStream without append truncates the file to zero length; writing
			// an empty string adds nothing, so the file ends empty.
			os = new FileOutputStream(hddfile);
			ow = new OutputStreamWriter(os);
			bw = new BufferedWriter(ow);
			bw.write("");		
		} catch (Exception e) {
		    LOGGER.error("File Clear Error!!" + hddfile ,e);
		    // This method is static, so the message has no parent window and uses the default
		    // frame.
		    JOptionPane.showMessageDialog(null,
		    		"[OPERATION] File clear failed." + hddfile, "Warning",
		    		JOptionPane.WARNING_MESSAGE);

		} finally {

			// Each wrapper is closed in its own try, outermost first, so a failing close is logged
			// and the remaining streams are still closed.
			if (null != bw) try { bw.close(); } catch (IOException e) { LOGGER.error(e,e);}
			if (null != ow) try { ow.close(); } catch (IOException e) { LOGGER.error(e,e);}
			if (null != os) try { os.close(); } catch (IOException e) { LOGGER.error(e,e);}
		}

	}
	
	
	/**
	 * バックアップファイルを削除します。
	 * ファイルの削除のみとし、同名で新規ファイルを作成しない。
	 * 
	 * 削除対象(hddfile)はファイル実体なのでバックアップファイル自身の名前を作成します。
	 * @param hddfile 削除対象のファイル
	 */
	protected static void deleteOldFile(File hddfile){
		if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("deleteOldFile is called.");
        }

		// The backup's name is derived from the main path by VDRIssueLogger.getOldFileName; it is
		// only deleted, never recreated here.
		File oldFile = new File(VDRIssueLogger.getOldFileName(hddfile.getPath()));
		if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Is OldFile is exixts? ->" + oldFile.exists());
        }

		if (oldFile.exists()){
			// The result of delete is only logged, so a backup that cannot be removed does not
			// stop the caller.
			boolean result = oldFile.delete();
			if (LOGGER.isDebugEnabled()) {
	            LOGGER.debug("Remove complete? ->" + result);
	        }

		}
	}

	
	
	
	
	
	
	
	
	/**
	 * Any code outside the known cases falls to an empty default, leaving the previous combo or
	 * radio selection in place.
	 */
	public void startConfiguration(VDRIssueExportModel model) {
		this.model = model;
		fileText.setText(this.model.getPath());
		
		// The model stores a size code, not megabytes: 3 selects "4 MB" and 5 selects "16 MB".
		switch(this.model.getMaxFileSize() ) {

		case  1:
			sizeSelect.getModel().setSelectedItem(MAX_FILE_SIZE_1MB);
			break;
		case  2:
			sizeSelect.getModel().setSelectedItem(MAX_FILE_SIZE_2MB);
			break;
		case  3:
			sizeSelect.getModel().setSelectedItem(MAX_FILE_SIZE_4MB);
			break;
		case  4:
			sizeSelect.getModel().setSelectedItem(MAX_FILE_SIZE_8MB);
			break;
		case  5:
			sizeSelect.getModel().setSelectedItem(MAX_FILE_SIZE_16MB);
			break;
		default:
		}

		switch(this.model.getAction() ){
		case  1:
			stopButton.setSelected(true);
			break;
		case  2:
			warnButton.setSelected(true);
			break;
		default:
		}
		
		timeCheck.setSelected(this.model.isTimeStorage());

	}



	/**
	 * An existing path must be a writable regular file; a new path first has any stale backup
	 * removed, then FileUtil.checkSavePath decides whether it can be written, and a failure shows
	 * a warning and returns false before the model changes.
	 */
	protected boolean fixConfiguration() {
		String filePath = fileText.getText();
		File saveFile = new File(filePath);
		if (saveFile.exists()) {
			if (!saveFile.isFile() || !saveFile.canWrite()) {
				showFileWarningMassage(saveFile);
				return false;
			}
		}else{
			// ファイルが存在しない場合、バックアップファイルを削除した上で保存先に書き込めるか検査する。
			deleteOldFile(saveFile);
			if(!FileUtil.checkSavePath(filePath, 2, false, DataConfigDialog.this)){
				showFileWarningMassage(saveFile);
				return false;
			}
		}
		
		
		model.setPath(filePath);
		// Starts at code 1, so a selection matching none of the strings is saved as "1 MB".
		int size = 1;
		Object selected = sizeSelect.getSelectedItem();
		if(MAX_FILE_SIZE_1MB.equals(selected)) {
			size = 1;
		}else if(MAX_FILE_SIZE_2MB.equals(selected)) {
			size = 2;
		}else if(MAX_FILE_SIZE_4MB.equals(selected)){
			size = 3;
		}else if(MAX_FILE_SIZE_8MB.equals(selected)){
			size = 4;
		}else if(MAX_FILE_SIZE_16MB.equals(selected)) {
			size = 5;
		}
		model.setMaxFileSize(size);
		
		// If neither radio button is selected the action is saved as 1 (Stop).
		int action = 1;
		if(stopButton.isSelected()) {
			action = 1;
		} else if(warnButton.isSelected()) {
			action = 2;
		}
		model.setAction(action);
		
		model.setTimeStorage(timeCheck.isSelected());
		
		if (LOGGER.isInfoEnabled()) {
            LOGGER.info("OutputFile -> [" + filePath
                    + "]" + " MaxFileSize -> [" + size +"]" 
                    + " MaxFileSizeAction (1:Stop 2:Continue)  -> " + action + "]");
        }
		
		// Observers are notified once, after all four settings have been written, so they never
		// see a partly updated model.
		model.notifyObservers();

		return true;
	}




	private void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException {
	}
	
	
	
}
