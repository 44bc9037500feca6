/*
 * Shows the user alert definitions in a modal dialog with a two-column table, and lets the user
 * add, modify and delete them before saving. Add and Modify open one shared AlertDefinitionDialog,
 * which is created on first use and gets null for a new entry or the selected UserAlert for an
 * edit. setUserAlert on this dialog then adds or replaces the entry in the AlertDefineTableModel.
 * Closing by the Close button or by the window's close control runs the same steps in order: check
 * the row count against a configured maximum, write the list to XML through UserAlertFileCreator,
 * then have the alert manager reload the user alerts.
 */
package jp.co.obsarex.vdr.ui.viewer.config;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.table.DefaultTableCellRenderer;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.conf.UserAlertFileCreator;
import jp.co.obsarex.vdr.ui.common.VDRTable;
import jp.co.obsarex.vdr.ui.model.AlertDefineTableModel;
import jp.co.obsarex.vdr.useralert.UserAlert;
import jp.co.obsarex.vdr.useralert.UserAlertException;

import org.apache.log4j.Logger;

/**
 * Alert定義のリスト表示用ダイアログ
 */
public class AlertDefinitionListDialog extends JDialog {
	private static final long serialVersionUID = -7142990250413588502L;

	/** Logger */
	private static final Logger	LOGGER =
		Logger.getLogger(AlertDefinitionListDialog.class);

	/**
	 * Created on first use by createDefinitionDialog and reused afterwards, so Add and Modify
	 * share one instance.
	 */
	private AlertDefinitionDialog definitionDialog;
	/**
	 * Header names for the table model; column 0 is the narrow column sized in createListPanel.
	 */
	private final String[] columnNames = {"active" ,"Name"};

	private final VDRTable table = new VDRTable();
	
	public AlertDefinitionListDialog(Frame owner) throws NullPointerException,
			HeadlessException {
		// true makes the dialog modal, so setVisible(true) blocks its caller until the dialog is
		// hidden.
		super(owner, true);
		this.definitionDialog = null;
		initialize();
	}

	private void initialize() {
		setTitle("Alert Definition List");
		setContentPane(createContentPanel());
		setResizable(false);
		pack();
	}

	private JPanel createContentPanel() {
		JPanel contentPane = new JPanel(new BorderLayout());
		contentPane.add(createProcessingPanel(), BorderLayout.NORTH);
		contentPane.add(createListPanel(), BorderLayout.CENTER);
		contentPane.add(createButtonPanel(), BorderLayout.SOUTH);
		return contentPane;
	}

	private Component createProcessingPanel() {
		final JPanel processingPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		final JButton addButton = new JButton("Add...");
		final JButton modifyButton = new JButton("Modify...");
		JButton deleteButton = new JButton("Delete");
		addButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (LOGGER.isInfoEnabled()) {
					LOGGER.info("Add button pressed.");
				}
				// Passing null matches setUserAlert below, where a null old alert means the entry
				// is added rather than replaced.
				AlertDefinitionDialog definitionDialog = createDefinitionDialog();
				definitionDialog.setLocationRelativeTo(addButton);
				definitionDialog.setUserAlert(null);
				definitionDialog.setVisible(true);
			}
		});
		modifyButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (LOGGER.isInfoEnabled()) {
					LOGGER.info("Modify button pressed.");
				}
				int index = table.getSelectedRow();
				// -1 means no row is selected, and the button then does nothing.
				if (-1 == index) {
					return;
				}

				AlertDefinitionDialog definitionDialog =
					AlertDefinitionListDialog.this.createDefinitionDialog();
				definitionDialog.setUserAlert(getTableModel().getUserAlert(index));
				definitionDialog.setLocationRelativeTo(modifyButton);
				definitionDialog.setVisible(true);
			}
		});
		deleteButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (-1 == table.getSelectedRow()) {
					return;
				}

				if (JOptionPane.showConfirmDialog(processingPanel,
					"Delete alert definition?", "Warning",
					JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE)
					== JOptionPane.OK_OPTION) {
					if (LOGGER.isInfoEnabled()) {
						LOGGER.info("Delete button pressed.");
					}
					// The selection is read again after the confirmation dialog closes, and that
					// row index is passed to the model.
					getTableModel().deleteUserAlert(table.getSelectedRow());
				}
			}
		});
		processingPanel.add(addButton);
		processingPanel.add(modifyButton);
		processingPanel.add(deleteButton);
		return processingPanel;
	}

	private Component createListPanel() {
		AlertDefineTableModel oTabMod = new AlertDefineTableModel(
				columnNames);
		table.setModel(oTabMod);
		JScrollPane scrollPane = new JScrollPane(table);
		
		//レンダーの設定
		DefaultTableCellRenderer cellRenderer = new DefaultTableCellRenderer(); 
		// Cells in columns whose class is ImageIcon use a plain DefaultTableCellRenderer instead
		// of the table's own default.
		table.setDefaultRenderer(ImageIcon.class, cellRenderer);

		//カラムワイドの設定
		table.getColumnModel().getColumn(0).setMaxWidth(70);
		// Column 0 (active) gets 70 pixels as both its preferred and its maximum width.
		table.getColumnModel().getColumn(0).setPreferredWidth(70);
		oTabMod.refresh();
		return scrollPane;
	}

	private Component createButtonPanel() {
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton closeButton = new JButton("Close");
		closeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (LOGGER.isInfoEnabled()) {
					LOGGER.info("Close button pressed.");
				}
				try {
					// When the row count is over the limit, checkAlertSize has already shown the
					// error, so the dialog stays open and nothing is written.
					if(!checkAlertSize()) return;
					UserAlertFileCreator creator = new UserAlertFileCreator();
					creator.writeUserAlertToXML(getTableModel().getUserAlertList());
					// The reload runs only after writeUserAlertToXML has returned without an
					// IOException.
					VDRSystem.getAlertManager().loadUserAlert();
				} catch (java.io.IOException ex) {
					LOGGER.error("Error Occured ", ex);
					JOptionPane.showMessageDialog(AlertDefinitionListDialog.this,
							"Failed to save alert definitions.",
							"Error", JOptionPane.ERROR_MESSAGE);
					return;
				}
				// An IOException is reported and the dialog stays open with the list unsaved.
				AlertDefinitionListDialog.this.setVisible(false);
			}
		});
		buttonPanel.add(closeButton);
		return buttonPanel;
	}

	/**
	 * Returns false when the table holds more rows than the limit in the alert manager's
	 * AlarmDefinitionListDialog.maxAlarmSize property. Example: with a limit of 10 and 11 rows, 10
	 * < 11, so an error is shown and false is returned; exactly 10 rows passes. Integer.parseInt
	 * throws NumberFormatException for a value it cannot read.
	 */
	private boolean checkAlertSize(){
		String maxDataSize = VDRSystem.getAlertManager().getPropData("AlarmDefinitionListDialog.maxAlarmSize");
		int userAlertSize = getTableModel().getRowCount();
		int maxNum = Integer.parseInt(maxDataSize);
		if(maxNum < userAlertSize) {
			JOptionPane.showMessageDialog(this,
					"[FORMAT] Exceeded maximum number of " + " User Alert" + ", " +
				maxNum +"."
				,"Validate Error", JOptionPane.ERROR_MESSAGE);
			return false;
		}
	return true;
	}
	/**
	 * 新規作成用ダイアログの取得
	 * 
	 * @return 新規作成用ダイアログ
	 */
	public AlertDefinitionDialog createDefinitionDialog() {
		// Built once with this dialog as its owner, then returned on every later call.
		if (null == this.definitionDialog) {
			this.definitionDialog = new AlertDefinitionDialog(this);
		}
		return this.definitionDialog;
	}

	/**
	 * UserAlertの設定
	 * 
	 * @param oldUserAlert 旧定義
	 * @param newUserAlert 新定義
	 * @throws UserAlertException
	 */
	public void setUserAlert(UserAlert oldUserAlert, UserAlert newUserAlert)
			throws UserAlertException {
		// A null old alert adds the new one; otherwise the old entry is replaced. The declared
		// UserAlertException passes on to the caller.
		AlertDefineTableModel oTabMod = this.getTableModel();
		if (null == oldUserAlert) {
			// 新規作成
			oTabMod.addUserAlert(newUserAlert);
		} else {
			// 修正
			oTabMod.replaceUserAlert(oldUserAlert, newUserAlert);
		}
	}

	public void notifyTableModel() {
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("notifyTableModel[CALL]");
		}
		// Refreshes the same model object that getTableModel returns.
		AlertDefineTableModel oTabMod = (AlertDefineTableModel)table.getModel(); 
		oTabMod.refresh();
	}
	
	/**
	 * TableModelの返却
	 * @return TableModel
	 */
	private AlertDefineTableModel getTableModel() {
		return (AlertDefineTableModel) table.getModel();
	}

	/* (非 Javadoc)
	 * @see java.awt.Window#processWindowEvent(java.awt.event.WindowEvent)
	 */
	@Override
	protected void processWindowEvent(WindowEvent e) {
		// Only WINDOW_CLOSING reaches super.processWindowEvent, and only after the save succeeds;
		// an early return leaves the dialog open. Other window events are not passed to the
		// superclass, so registered WindowListeners do not receive them.
		switch (e.getID()) {
		case WindowEvent.WINDOW_CLOSING:
			if (LOGGER.isInfoEnabled()) {
				LOGGER.info("Close button pressed.");
			}
			try {
				if(!checkAlertSize()) return;
				UserAlertFileCreator creator = new UserAlertFileCreator();
				creator.writeUserAlertToXML(getTableModel().getUserAlertList());
				VDRSystem.getAlertManager().loadUserAlert();
			} catch (java.io.IOException ex) {
				LOGGER.error("Error Occured ", ex);
				JOptionPane.showMessageDialog(this,
						"Failed to save alert definitions.",
						"Error", JOptionPane.ERROR_MESSAGE);
				return;
			}
			// The superclass applies the dialog's default close operation, which for a JDialog
			// left at its default hides it.
			super.processWindowEvent(e);
			return;
		default:
			// 他のウィンドウイベントは処理しない
			break;
		}
	}
}
