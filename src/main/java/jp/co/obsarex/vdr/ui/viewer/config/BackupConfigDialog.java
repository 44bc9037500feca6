/*
 * Swing dialog for editing backup settings: host address, destination folder, region size with an
 * MB or GB unit, and what to do when the disc fills. createContentPanel builds the three panels
 * once per constructor, binding the shared field components. setBackupModel loads a BackupModel
 * into those fields. The OK handler checks and writes them back in a fixed order, stopping at the
 * first failure, then notifies the model's observers and hides the dialog. Cancel just hides it.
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
import java.io.File;
import java.net.UnknownHostException;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.model.BackupModel;
import jp.co.obsarex.vdr.ui.common.IPTextField;
import jp.co.obsarex.vdr.ui.common.JNumberField;

import org.apache.log4j.Logger;

/**
 * BackupConfigDialog class is a backup configuration dialog with parameters such as
 * IP address of the VDR backup unit, folder path of the unit and maximum total size of the backing up
 * file also there is a property called backup minimum size which is defined in 
 * VDR System. Minimum size that can be set can be changed with this parameter.
 */
public class BackupConfigDialog extends JDialog {

	private static final long serialVersionUID = 865531691412170290L;
	
	private static final Logger LOGGER = Logger.getLogger(BackupConfigDialog.class);
	
	/**
	 * One size shared by every row label, so the fields after the labels line up in a column.
	 */
	private final Dimension labelSize = new Dimension(90, 20);
		
	private final IPTextField ipaddress = new IPTextField();
	
	private final JTextField folderText = new JTextField();
		
	private final JNumberField sizeText = new JNumberField();
	
	/**
	 * The stop button starts selected. Because both buttons share buttonGroup, one of them is
	 * always selected, so OK always sets a disc action.
	 */
	private JRadioButton stopButton = new JRadioButton("Stop Recording", true);
	
	private JRadioButton warnButton = new JRadioButton("Ignore Warning and Continue");
	
	final ButtonGroup buttonGroup = new ButtonGroup();
	
	private JComboBox<String> comboBox;
	
	/**
	 * The trailing space is part of each label, so the log after OK reads "2048MB ". The OK
	 * handler compares selections against these exact array elements.
	 */
	private final String[] bytes = {"MB ", "GB "};
	
	/**
	 * Null after the Dialog(owner) and Frame(owner) constructors until setBackupModel is called.
	 * The OK handler dereferences it without a check.
	 */
	private transient BackupModel model;
	
	
	
	
	/**
	 * This constructor and setBackupModel store the model that OK writes to; setBackupModel
	 * also fills the fields from it.
	 */
	public BackupConfigDialog(Dialog owner, BackupModel model) throws NullPointerException, HeadlessException {
		super(owner);
		this.model = model;
		setResizable(false);
		setTitle("Backup Config");
		setContentPane(createContentPanel());
		setResizable(false);
		pack();
	}

	/**
	 * Leaves model unset and the fields at their defaults. Call setBackupModel before the user can
	 * press OK.
	 */
	public BackupConfigDialog(Dialog owner) throws NullPointerException, HeadlessException {
		super(owner);
		setTitle("Backup Config");
		setContentPane(createContentPanel());
		setResizable(false);
		pack();
	}

	public BackupConfigDialog(Frame owner) throws NullPointerException, HeadlessException {
		super(owner);
		setTitle("Backup Config");
		setContentPane(createContentPanel());
		setResizable(false);
		pack();
	}
	
	/**
	 * IP row on top, folder, size and radio rows in the middle, OK/Cancel at the bottom.
	 */
	private JPanel createContentPanel() {
		JPanel pane = new JPanel(new BorderLayout());
		pane.add(createIPAdressPanel(), BorderLayout.NORTH);
		pane.add(createbackupPanel(), BorderLayout.CENTER);
		pane.add(createButtonPanel(), BorderLayout.SOUTH);
		return pane;
	}
	
	private Component createIPAdressPanel() {
		JPanel ipPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		JLabel ipAdressLabel = new JLabel("IP Address");
		JLabel colonLabel = new JLabel(" : ");
		ipAdressLabel.setPreferredSize(labelSize);
		ipPanel.add(ipAdressLabel);
		ipPanel.add(colonLabel);
		ipPanel.add(this.ipaddress);
		return ipPanel;
	}
	
	private Component createbackupPanel() {
		JPanel pane = new JPanel();
		pane.setLayout(new BoxLayout(pane, BoxLayout.Y_AXIS));
		JSeparator separator = new JSeparator();
		JPanel folderPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		JLabel folderLabel = new JLabel("Backup Folder");
		JLabel folderColon = new JLabel(" : ");
		folderLabel.setPreferredSize(labelSize);
		
		folderText.setColumns(20);
		JButton folderBrowse = new JButton("Select");
		// Limited to directories, so the path put into folderText is a folder. A cancelled chooser
		// leaves the text unchanged.
		final JFileChooser hddFileChooser = new JFileChooser();
		hddFileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		folderBrowse.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				int retval = hddFileChooser.showSaveDialog(BackupConfigDialog.this);
				if(retval == JFileChooser.APPROVE_OPTION) {
					File fileList = hddFileChooser.getSelectedFile();
					folderText.setText(fileList.getPath());
					if(LOGGER.isInfoEnabled()){
						LOGGER.info("Backup folerpath [" + fileList.getPath() + "]");
					}						
				}
			}
		});
		folderPanel.add(folderLabel);
		folderPanel.add(folderColon);
		folderPanel.add(folderText);
		folderPanel.add(folderBrowse);
		
		JPanel regionPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		JLabel backupRegionLabel = new JLabel("Backup Region");
		JLabel backupColon = new JLabel(" : ");
		backupRegionLabel.setPreferredSize(labelSize);
		this.sizeText.setColumns(20);
		// Built from the bytes array itself, so getSelectedItem returns the same String objects.
		this.comboBox = new JComboBox<String>(bytes);
		regionPanel.add(backupRegionLabel);
		regionPanel.add(backupColon);
		regionPanel.add(this.sizeText);
		regionPanel.add(comboBox);
		
		JPanel actionPanel = new JPanel(new BorderLayout());
		JPanel radioPanel = new JPanel();
		radioPanel.setLayout(new BoxLayout(radioPanel, BoxLayout.Y_AXIS));
		// Grouping makes the two radio buttons mutually exclusive.
		this.buttonGroup.add(this.stopButton);
		this.buttonGroup.add(this.warnButton);
		radioPanel.add(this.stopButton);
		radioPanel.add(this.warnButton);
		radioPanel.setBorder(new TitledBorder("End of Disc Action"));
		actionPanel.add(radioPanel, BorderLayout.CENTER);
		
		pane.add(separator);
		pane.add(folderPanel);
		pane.add(regionPanel);
		pane.add(actionPanel);
		return pane;
	}
	
	private Component createButtonPanel() {
		JPanel pane = new JPanel(new BorderLayout());
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton okButton = new JButton("OK");
		JButton cancButton = new JButton("Cancel");
		panel.add(okButton);
		panel.add(cancButton);
		okButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				if(LOGGER.isInfoEnabled()){
					LOGGER.info("OK buttun pressed.");
				}
				// Checks run in this order and each failure returns early. Anything written before
				// the failure, such as the address when the folder is empty, stays in the model,
				// but observers are not notified and the dialog stays open.
				try {
					model.setInetAddress(ipaddress.getInetAddress());
				} catch (UnknownHostException e1) {
					JOptionPane.showMessageDialog(BackupConfigDialog.this,
							"[CONN] Connection error. Host unknown  [" + ipaddress.getInetAddressString() + "]",
					"Warning", JOptionPane.WARNING_MESSAGE);
					return;
				}
				// Only an empty string is rejected. Text typed by hand is stored without checking
				// that the folder exists.
				if(folderText.getText().equals("")) {
					LOGGER.warn("No folderpath.");
					JOptionPane.showMessageDialog(BackupConfigDialog.this,
					"[FORMAT] Please select backup folder.",
					"Warning", JOptionPane.WARNING_MESSAGE);
					return;
				}else{
					model.setFolderPath(folderText.getText());
				}
				// The values 0 and 1 are the same codes that setBackupModel maps back to these
				// buttons.
				if(stopButton.isSelected()) {
					model.setDiscAction(0);
				} else if(warnButton.isSelected()) {
					model.setDiscAction(1);
				}
				if(sizeText.getText().equals("")) {
					JOptionPane.showMessageDialog(BackupConfigDialog.this,
					"[FORMAT] Please set the maximum size.", "Warning", JOptionPane.WARNING_MESSAGE);
					return;
				}
				// The region size is kept in MB. A GB entry is scaled, so 2 GB becomes 2048.
				int size = Integer.parseInt(sizeText.getText());
				// Identity comparison works because the combo holds the very strings from bytes.
				if(comboBox.getSelectedItem() == bytes[1]) {
					size = size * 1024;
				}
				// The minimum is read again on every OK press and compared with the value already
				// converted to MB. For example, 1 GB gives 1024, which is rejected when
				// backup_min_size is 2048.
				int minSize = Integer.parseInt(VDRSystem.getProperties().getProperty("backup_min_size"));
				if(minSize > size) {
					JOptionPane.showMessageDialog(BackupConfigDialog.this,
					"[FORMAT] Maximum size should be greater than " + minSize + " MB", "Warning", JOptionPane.WARNING_MESSAGE);
					return;
				} else {
					model.setRegionSize(size);
					// Integer division rounds down. For example, 49152 gives 2 and 30000 gives 1.
					model.setRecordDays(size / 24576);
				}
				// The unit code is 1 for MB and 2 for GB. setBackupModel uses it to show the size
				// in the same unit again.
				if(comboBox.getSelectedItem() == bytes[0]) {
					model.setRecByte(1);
				} else if(comboBox.getSelectedItem() == bytes[1]) {
					model.setRecByte(2);
				}
				if(LOGGER.isInfoEnabled()){
					LOGGER.info("IPAddress -> [" + model.getInetAddress() + "]" + 
							" BackupFolder -> [" + model.getFolderPath() + "]" + " BackupRegion -> [" + model.getRegionSize()
							+ comboBox.getSelectedItem() + "] DiskAction -> [" + model.getDiscAction() + "]");
				}
				// Runs only after every check has passed. The notify comes before the dialog is
				// hidden.
				model.notifyObservers();
				setVisible(false);
			}
		});
		cancButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent arg0) {
				if(LOGGER.isInfoEnabled()){
					LOGGER.info("Cancel button pressed.");
				}
				// Nothing is written to the model. Edited field text stays until the next
				// setBackupModel.
				setVisible(false);
			}
		});
		pane.add(panel, BorderLayout.EAST);
		return pane;
	}
	
	/**
	 * Non-String arguments, including null, are ignored.
	 */
	public void setHDDText(Object object) {
		if(object instanceof String) {
			folderText.setText((String) object);
		}
	}
	
	/**
	 * Replaces the model that OK will write to and copies its values into the fields. A null
	 * address blanks the IP field.
	 */
	public void setBackupModel(BackupModel model) {
		this.model = model;
		if(model.getInetAddress() != null ) {
			ipaddress.setInetAddress(model.getInetAddress());
		}else{
			ipaddress.setBlank();
		}
		if(model.getFolderPath().equals("")){
			folderText.setText("");
		} else {
			folderText.setText(model.getFolderPath());	
		}
		
		if(model.getDiscAction() == 0) {
			stopButton.setSelected(true);
		} else if(model.getDiscAction() == 1) {
			warnButton.setSelected(true);
		}
		
		// A size of zero or less clears the field. When the unit is neither 1 nor 2, the field
		// keeps its previous text.
		if(model.getRegionSize() > 0) {
			if(model.getRecByte() == 1) {
				sizeText.setText(Integer.toString(model.getRegionSize()));	
			}else if(model.getRecByte() == 2) {
				// Converts the stored MB back to GB for display, rounding down. For example, 3072
				// shows as 3.
				int megaByte = model.getRegionSize()/ 1024;
				sizeText.setText(Integer.toString(megaByte));
			}		
		} else {
			sizeText.setText("");
		}
		// Any other unit code leaves the combo on its current selection.
		if(model.getRecByte() == 1) {
			comboBox.setSelectedItem(this.bytes[0]);
		} else if(model.getRecByte() == 2) {
			comboBox.setSelectedItem(this.bytes[1]);
		}
	
	}
}
