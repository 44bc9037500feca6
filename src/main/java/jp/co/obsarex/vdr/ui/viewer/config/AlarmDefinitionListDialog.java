/*
 * A modal dialog that lists user alarm definitions in a table backed by AlarmDefineTableModel. It
 * has Add, Modify and Delete buttons above the table and a Close button below it. Add and Modify
 * share one lazily created AlarmDefinitionDialog, and setUserAlarm and notifyTableModel are the
 * public entry points for applying an edited alarm and redrawing the table. Close first checks the
 * row count against a configured maximum, then writes the whole list to XML and asks the alarm
 * manager to reload it. The dialog hides only if all of those steps succeed. Every model access
 * casts to AlarmDefineTableModel, so the table must keep the model installed in createListPanel.
 */
package jp.co.obsarex.vdr.ui.viewer.config;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.table.DefaultTableCellRenderer;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.conf.UserAlarmFileCreator;
import jp.co.obsarex.vdr.ui.common.VDRTable;
import jp.co.obsarex.vdr.ui.model.AlarmDefineTableModel;
import jp.co.obsarex.vdr.useralarm.UserAlarm;
import jp.co.obsarex.vdr.useralarm.UserAlarmException;

import org.apache.log4j.Logger;

/**
 * <br>[機  能] Alarm定義リストウィンドウ。
 */
public class AlarmDefinitionListDialog extends JDialog {

    /** serialVersionUID */
    private static final long serialVersionUID = -7142990250413588502L;
    
    /** Logger */
    private static final Logger LOGGER = Logger.getLogger(AlarmDefinitionListDialog.class);
    /**
     * Column headers passed to the table model; column 0 ("active") is narrowed to 70 px in
     * createListPanel.
     */
    private final String[] columnNames = { "active", "Name" };
    /**
     * Created on first use by createDefinitionDialog and then reused for both Add and Modify, so
     * each opening must set its alarm again.
     */
    private AlarmDefinitionDialog definitionDialog = null;
    /**
     * Created with the field rather than in createListPanel because the button listeners built in
     * createProcessingPanel read its selection and model.
     */
    private final VDRTable table = new VDRTable();

    public AlarmDefinitionListDialog(Frame frame) throws NullPointerException, HeadlessException {
        // Modal, so the opener is blocked until Close hides this dialog.
        super(frame, true);
        initialize();
    }

    private void initialize() {
        setTitle("Alarm Definition List");
        setContentPane(createContentPanel());
        setResizable(false);
        pack();
    }

    private JPanel createContentPanel() {
        JPanel panel = new JPanel(new BorderLayout());
        // The processing panel is built before the list panel, which is safe only because its
        // listeners touch the table model at click time, after createListPanel has installed it.
        panel.add(createProcessingPanel(), BorderLayout.NORTH);
        panel.add(createListPanel(), BorderLayout.CENTER);
        panel.add(createButtonPanel(), BorderLayout.SOUTH);
        return panel;
    }

    /**
     * <br>[機  能]  作業用ボタン（ADD・MODIFY・DELETE）を作成する。
     *
     * @return  作業ボタン（ADD・MODIFY・DELETE）配置用のパネル
     */
    private Component createProcessingPanel() {
        final JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        final JButton addButton = new JButton("Add...");
        final JButton modifyButton = new JButton("Modify...");
        final JButton deleteButton = new JButton("Delete");

        addButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                if (LOGGER.isInfoEnabled()) {
                    LOGGER.info("Add button pressed.");
                }
                final AlarmDefinitionDialog definitionDialog = createDefinitionDialog();
                definitionDialog.setLocationRelativeTo(addButton);
                // Null means there is no existing alarm to edit; it is set on every Add because
                // the same dialog instance may still hold the alarm from an earlier Modify.
                definitionDialog.setUserAlarm(null);
                definitionDialog.setVisible(true);
            }
        });

        modifyButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                if (LOGGER.isInfoEnabled()) {
                    LOGGER.info("Modify button pressed.");
                }

                // -1 means no row is selected, in which case the click does nothing.
                final int row = table.getSelectedRow();
                if (-1 == row) {
                    return;
                }

                final AlarmDefinitionDialog definitionDialog = createDefinitionDialog();

                // The selected row's alarm is loaded before the dialog is shown, so it opens
                // already filled in.
                definitionDialog.setUserAlarm(getTableModel().getUserAlarm(row));
                definitionDialog.setLocationRelativeTo(modifyButton);
                definitionDialog.setVisible(true);
            }
        });

        deleteButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                if (-1 == table.getSelectedRow()) {
                    return;
                }

                // The message box is anchored to the button panel; anything other than OK,
                // including closing the box, leaves the list unchanged.
                final int answer = JOptionPane.showConfirmDialog(panel, "Delete alarm definition?", "Warning", JOptionPane.OK_CANCEL_OPTION,
                        JOptionPane.WARNING_MESSAGE);
                if (answer == JOptionPane.OK_OPTION) {
                    if (LOGGER.isInfoEnabled()) {
                        LOGGER.info("Delete button pressed.");
                    }
                    // The selection is read again here rather than reused from the check above.
                    getTableModel().deleteUserAlarm(table.getSelectedRow());
                }
            }
        });

        panel.add(addButton);
        panel.add(modifyButton);
        panel.add(deleteButton);
        return panel;
    }

    /**
     *  Alarm定義のテーブル作成
     */
    private Component createListPanel() {
        final AlarmDefineTableModel tableModel = new AlarmDefineTableModel(columnNames);
        table.setModel(tableModel);
        final JScrollPane pane = new JScrollPane(table);

        DefaultTableCellRenderer cellRenderer = new DefaultTableCellRenderer();
        table.setDefaultRenderer(ImageIcon.class, cellRenderer);
        // Caps the "active" column at 70 px so the Name column takes the remaining width.
        table.getColumnModel().getColumn(0).setMaxWidth(70);
        table.getColumnModel().getColumn(0).setPreferredWidth(70);
        // Loads the rows before the dialog is packed, so the initial size fits the current list.
        tableModel.refresh();
        return pane;
    }

    /**
     * <br>[機  能] Closeボタンを表示する
     * @return JPanel ボタンを配置したパネル
     */
    private Component createButtonPanel() {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton closeButton = new JButton("Close");
        closeButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                if (LOGGER.isInfoEnabled()) {
                    LOGGER.info("Close button pressed.");
                }

                try {
                    // If validation fails, the handler returns before writing, so nothing is saved
                    // and the dialog stays open.
                    if (!checkAlarmSize()) {
                        return;
                    }
                    // XMLファイルへ出力
                    UserAlarmFileCreator creator = new UserAlarmFileCreator();
                    // The file is written before loadUserAlarm, so the reload only happens after a
                    // successful write. An IOException skips the reload and keeps the dialog
                    // open.
                    creator.writeUserAlarmToXML(getTableModel().getUserAlarmList());

                    // Alarm定義の変更を通知
                    VDRSystem.getAlarmManager().loadUserAlarm();
                } catch (IOException ioe) {
                    LOGGER.error("Error Occured ", ioe);
                    JOptionPane.showMessageDialog(AlarmDefinitionListDialog.this,
                            "Failed to save alarm definitions.", "Error", JOptionPane.ERROR_MESSAGE);
                    return;
                }
                // Reached only when the size check passed and neither the write nor the reload
                // threw an IOException.
                AlarmDefinitionListDialog.this.setVisible(false);
            }
        });
        panel.add(closeButton);
        return panel;
    }
    
    // User Alarm の定義数が最大値をオーバー
    // していないかチェック
    private boolean checkAlarmSize(){
    	// The property must be an integer string, because Integer.parseInt throws
    	// NumberFormatException otherwise, and the Close handler catches only IOException.
    	String value = VDRSystem.getAlarmManager().getPropData("AlarmDefinitionListDialog.maxAlarmSize");
    	int index = getTableModel().getRowCount();
    	int size = Integer.parseInt(value);
    	// Equality is allowed: with a limit of 20, 20 rows pass and 21 rows show the error.
    	if(size < index){
        	JOptionPane.showMessageDialog(
        			AlarmDefinitionListDialog.this,
        			"[FORMAT] Exceeded maximum number of  User Alarm, "+size+".",
        			"Validate Error",JOptionPane.ERROR_MESSAGE);
    		return false;
    	}
    	return true;
    }

    /**
     * The child dialog gets this dialog as its owner, so it can call back into setUserAlarm and
     * notifyTableModel.
     */
    public AlarmDefinitionDialog createDefinitionDialog() {
        if (null == definitionDialog) {
            definitionDialog = new AlarmDefinitionDialog(this);
        }
        return definitionDialog;
    }

    /**
     * A null oldAlarm adds newAlarm; otherwise oldAlarm is replaced by newAlarm in the model. A
     * UserAlarmException from the model reaches the caller.
     */
    public void setUserAlarm(UserAlarm oldAlarm, UserAlarm newAlarm) throws UserAlarmException {
        AlarmDefineTableModel model = getTableModel();
        if (null == oldAlarm) {
            model.addUserAlarm(newAlarm);
        } else {
            model.replaceUserAlarm(oldAlarm, newAlarm);
        }
    }

    /**
     * <br>[機  能] テーブルモデルに変化を通知させる。
     */
   public void notifyTableModel() {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("notifyTableModel[CALL]");
        }
        ((AlarmDefineTableModel) table.getModel()).refresh();
    }

    /**
     * The cast holds because createListPanel installs an AlarmDefineTableModel and nothing else
     * replaces it.
     */
    private AlarmDefineTableModel getTableModel() {
        return (AlarmDefineTableModel) table.getModel();
    }    
}
