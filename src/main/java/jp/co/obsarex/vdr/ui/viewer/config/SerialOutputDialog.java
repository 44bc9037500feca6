/*
 * Lets the user keep a table of serial output rules and start or stop their output. The rules live
 * in a SerialOutputModel, and setSerialSource hands it to the shared SerialOutputTableModel. Add
 * and Modify open a SerialOutputConfigDialog on that same source. Delete removes rows and
 * renumbers, then setSerialSource runs again to refresh the table and the extractModels snapshot.
 * Set copies every rule, saves them through SerialOutputPersistentManager, then creates the
 * SerialOutputRunner on first use and restarts it, or stops it when no rule is active. Close only
 * hides the dialog, so output started by Set keeps running.
 */
package jp.co.obsarex.vdr.ui.viewer.config;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.table.TableCellRenderer;

import jp.co.obsarex.vdr.app.VDRViewerApp;
import jp.co.obsarex.vdr.model.SensorModel;
import jp.co.obsarex.vdr.model.SerialModel;
import jp.co.obsarex.vdr.model.serialoutput.SerialOutputPersistentManager;
import jp.co.obsarex.vdr.model.serialoutput.SerialOutputRunner;
import jp.co.obsarex.vdr.source.SerialOutputModel;
import jp.co.obsarex.vdr.source.SerialOutputRule;
import jp.co.obsarex.vdr.source.SerialSource;
import jp.co.obsarex.vdr.ui.common.VDRTable;
import jp.co.obsarex.vdr.ui.model.SerialOutputTableModel;

import org.apache.log4j.Logger;

/**
 * シリアル出力設定用のダイアログです。
 */
public class SerialOutputDialog extends JDialog {

    private static final long serialVersionUID = 4851727334515418481L;

    private static final Logger        LOGGER = Logger.getLogger(SerialOutputDialog.class);

    /**
     * Table model shared by the table, the runner and every config dialog; setSerialSource points
     * it at the current data source.
     */
    private final SerialOutputTableModel    model = new SerialOutputTableModel();
    /** 属性値の取り込み状態の最新状態を示す配列 */
    private SerialOutputRule[]              extractModels = new SerialOutputRule[0];

    /** Output Runner */
    private transient SerialOutputRunner    outputrunner;

	/**
	 * Created in createTablePanel; the Modify and Delete handlers read its selected rows to find
	 * the rules they act on.
	 */
	private VDRTable serialtable;
    /**
     * Mode flags passed to SerialOutputConfigDialog to tell an add dialog from a modify dialog.
     */
    protected static final int ADD_MODE = 1;
    protected static final int MODIFY_MODE = 2;

    /** データ提供元 */
    private transient SerialOutputModel dataSource = null;

	/**
	 * ダイアログのインスタンスを構築します。
	 * @param app ビューアアプリ
	 * @param parent 親コンポーネント<br>nullの場合、このダイアログは不可視領域で作成されます。
	 * @throws NullPointerException 引数がnullの場合
	 * @throws HeadlessException Dialogクラスの同じ意味
	 */
    public SerialOutputDialog(final VDRViewerApp app, final Frame parent) throws NullPointerException,
            HeadlessException {
        // super(parent) builds a modeless dialog, so the owner frame stays usable while it is
        // open.
        super(parent);
        // app must be assigned before initialize(), because createButtonPanel looks up SerialModel
        // and SensorModel through it.
        this.app = app;
        setTitle("Serial Output");
        initialize();
        // Runs after initialize(), so serialtable already shows this.model when setSerialSource
        // fills it from the new SerialSource.
        setSerialSource(new SerialSource(this));
    }

    /**
     * プロパティを初期化します。
     */
    private void initialize() {
        setResizable(false);
        setContentPane(createContentPanel());
        pack();
    }

    /**
     * 配列からシリアルモデルを削除します
     * @param selectedrows
     */
    public void deleteSerialData(int[] selectedrows) {
    	List allrulelist = this.dataSource.getAllRuleList();
    	// Removes from the last selected index down, because JTable.getSelectedRows returns
    	// ascending indices. Removing the higher ones first keeps the lower indices pointing at
    	// the same rules. For rows {1, 3}, index 3 goes first, then 1; removing 1 first would
    	// shift the rule at 3 to 2.
    	for (int i = selectedrows.length-1; i >= 0; i--){
    		allrulelist.remove(selectedrows[i]);
    	}
    	// Renumbering closes the gaps the removal left in the rule numbers.
    	reNumber(this.dataSource.getAllRuleList());
	}

	/**
	 * 対象となるテーブルの行の行Noを修正します。
	 */
	public void reNumber(List serialRuleList) {
        // Numbers are 1-based strings in list order; after one of three rules is deleted, the two
        // left become "1" and "2".
        for (int i = 0; i < serialRuleList.size(); i++) {
        		SerialOutputRule rule = (SerialOutputRule) serialRuleList.get(i);
        		rule.setNumber(Integer.toString(i+1));
        }
	}

	/**
     * テーブルモデルのシリアルモデルを更新します。
     * @param dataSource シリアルモデル
     * @throws NullPointerException パラメーターdataModelがnullの場合
     */
    public void setSerialSource(final SerialOutputModel dataSource) {

        // A null source is logged with its stack trace and then thrown to the caller, leaving the
        // current source unchanged.
        if (null == dataSource) {
            NullPointerException e = new NullPointerException("Argument is null");
            LOGGER.error("Assert", e);
            throw e;
        }
        this.dataSource = dataSource;
        this.model.setSerialSource(dataSource);
        // extractModels is re-read each time the source is set, so runners started and dialogs
        // opened afterwards receive the current snapshot.
        this.extractModels = this.model.getSerialModel();
    }

    /**
     * コンテントペインを生成します。
     * @return コンテントペイン
     */
    private JPanel createContentPanel() {
        final JPanel panel = new JPanel(new BorderLayout());
        panel.setPreferredSize(new Dimension(380, 400));
        panel.add(createButtonPanel(), BorderLayout.NORTH);
        panel.add(createTablePanel(), BorderLayout.CENTER);
        panel.add(createCloseButtonPanel(), BorderLayout.SOUTH);
        return panel;
    }

    /**
     * ボタンパネルを生成します。
     * @return ボタンパネル
     */
    private Component createButtonPanel() {
        // Both models are looked up once while the panel is built, and the Set handler uses them
        // for every runner creation and start.
        final SerialModel serialModel = (SerialModel) app.getModelManager().getModel(SerialModel.class);
        final SensorModel sensorModel = (SensorModel) app.getModelManager().getModel(SensorModel.class);
        final JPanel panel = new JPanel(new BorderLayout());
        final JPanel buttonRow = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        final JButton set = new JButton("Set");
        final JButton add = new JButton("Add");
        final JButton modify = new JButton("Modify");
        final JButton delete = new JButton("Delete");

        set.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(final ActionEvent evt) {
		           if (LOGGER.isInfoEnabled()) {
		                LOGGER.info("Set button pressed.");
		            }

                //設定画面のデータ設定  内部データ更新  ファイルに保存
                List parseRule = new ArrayList();

                // Every rule, active or not, is copied into the separate parseRule list that is
                // handed to the save call.
                List listOfSerialRules = dataSource.getAllRuleList();
                int ruleNumber = listOfSerialRules.size();
                for (int i = 0; i < ruleNumber; i++) {
                	parseRule.add(listOfSerialRules.get(i));
                }

  				//設定データをファイルに保存する
                try {
	            	// The file is saved before the runner is started or stopped. A
	            	// FileNotFoundException or any other IOException shows a warning and is
	            	// logged. In both cases the output handling below still runs.
	            	SerialOutputPersistentManager.getInstance().saveSerialData(parseRule);
	            } catch (FileNotFoundException ex) {
	     	       JOptionPane.showMessageDialog(SerialOutputDialog.this,
	                       "[FILE] Could not save XML file",
	                       "Warning",
	                       JOptionPane.WARNING_MESSAGE);
	            	LOGGER.error("Failed to save file.", ex);
				} catch (IOException ex) {
					JOptionPane.showMessageDialog(SerialOutputDialog.this,
	                       "[FILE] Could not save XML file",
	                       "Warning",
	                       JOptionPane.WARNING_MESSAGE);
					LOGGER.error("Failed to save file.", ex);
				}
                //シリアル送出が起動していないとき、新規作成する
                if (outputrunner == null) {
        	  		// The runner is created only on the first Set, with the extractModels of that
        	  		// moment; later presses reuse it and pass the current snapshot to start.
        	  		outputrunner = new SerialOutputRunner(dataSource, serialModel, sensorModel, model, extractModels);
                }

                // With at least one active rule the runner is started, after a stop if it was
                // running. With none, a running output is stopped without a message, and the
                // warning appears only when nothing was running.
                if (dataSource.getAllActiveRule().length != 0) {
                	//シリアル出力が稼働している場合、停止して再開する
		  			if (outputrunner.isRunning()) {
		  	 			if (LOGGER.isInfoEnabled()) {
		  	 				LOGGER.info("Serial Output Stop for restarting.");
		  	 			}
		  				// A running output is stopped before start, so the restart uses the rule
		  				// set that was just saved.
		  				outputrunner.stop();
		  			}
					outputrunner.start(SerialOutputDialog.this, dataSource, serialModel, sensorModel, model, extractModels);
                }else{
					if (outputrunner.isRunning()) {
						outputrunner.stop();
		        		return;
					}
	              	JOptionPane.showMessageDialog(SerialOutputDialog.this,
                            "[OPERATION] Please check the line used for the output.",
                            "Warning",
                            JOptionPane.WARNING_MESSAGE);
                }
			}
        });

        add.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(final ActionEvent evt) {
		           if (LOGGER.isInfoEnabled()) {
		                LOGGER.info("Add button pressed.");
		            }

		           //利用可能なポートは存在するかどうかを確認
		           List portNames = SerialOutputConfigDialog.getPortList();
		            // The add dialog opens only when SerialOutputConfigDialog.getPortList reports
		            // at least one port; otherwise a warning is shown.
		            if (portNames.size() != 0) {
		                final SerialOutputConfigDialog dialog = createAddDialog();
		                dialog.setLocationRelativeTo(add);
		                dialog.setVisible(true);
		            } else {
		               	JOptionPane.showMessageDialog(SerialOutputDialog.this,
		                        "[OPERATION] No available port.",
		                        "Warning",
		                        JOptionPane.WARNING_MESSAGE);
		            }
            }
        });

        modify.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(final ActionEvent evt) {
		           if (LOGGER.isInfoEnabled()) {
		                LOGGER.info("Modify button pressed.");
		            }
		           //単一選択の場合のみテーブル編集ダイアログ
                   int[] rows = serialtable.getSelectedRows();
                   if (null == rows || rows.length <= 0) {
                       return;
                   }
                   // Only a single selected row opens the editor; with two or more rows selected
                   // the press does nothing.
                   if (rows.length < 2) {
                	   final int selectedIndex = rows[0];

                	   //稼動中ではある場合、Warningを表示して、対応できません。
                	   if (dataSource.getAllRule()[selectedIndex].isActive()){
                		   JOptionPane.showMessageDialog(SerialOutputDialog.this,
	                               "[OPERATION] The active line cannot be modified.",
	                               "Warning",
	                               JOptionPane.WARNING_MESSAGE);
                		   return;
                	   }
			           //利用可能なポートは存在するかどうかを確認
			           List portNames = SerialOutputConfigDialog.getPortList();
			           if (portNames.size() != 0) {
			        	   final SerialOutputConfigDialog dialog = createModifyDialog(selectedIndex);
		                   dialog.setLocationRelativeTo(add);
		                   dialog.setVisible(true);
			           } else {
			        	   JOptionPane.showMessageDialog(SerialOutputDialog.this,
		                           "[OPERATION] No available port.",
		                           "Warning",
		                           JOptionPane.WARNING_MESSAGE);
			           }

		           }
            }
        });

        delete.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(final ActionEvent evt) {
		           if (LOGGER.isInfoEnabled()) {
		                LOGGER.info("Delete button pressed.");
		            }

                //テーブル削除ボタン->シリアルテーブル移す
                   int[] rows = serialtable.getSelectedRows();
                   if (null == rows || rows.length <= 0) {
                       return;
                   }
                   //削除対象となるSerialModelをdataSourceから削除する。
                   deleteSerialData(rows);
                   //model更新
                   setSerialSource(dataSource);
				return;

            }
        });

        buttonRow.add(set);
        buttonRow.add(add);
        buttonRow.add(modify);
        buttonRow.add(delete);
        panel.add(buttonRow, BorderLayout.EAST);
        return panel;
    }

    /**
     * テーブルパネルを生成します。
     * @return テーブルパネル
     */
    private Component createTablePanel() {

        serialtable = new VDRTable(this.model);
        // Columns 0, 1 and 2 are capped at 70, 70 and 90 pixels, which leaves the rest of the
        // 380-pixel panel to any further columns.
        serialtable.getColumnModel().getColumn(0).setPreferredWidth(70);
        serialtable.getColumnModel().getColumn(0).setMaxWidth(70);
        serialtable.getColumnModel().getColumn(1).setPreferredWidth(70);
        serialtable.getColumnModel().getColumn(1).setMaxWidth(70);
        serialtable.getColumnModel().getColumn(2).setPreferredWidth(90);
        serialtable.getColumnModel().getColumn(2).setMaxWidth(90);
        serialtable.getTableHeader().setReorderingAllowed(false);
        // Registered for Object, so this renderer is used for every column that has no more
        // specific renderer.
        serialtable.setDefaultRenderer(Object.class, new MultilineMessageRenderer());
        serialtable.setRowSelectionAllowed(true);
        return new JScrollPane(serialtable);
    }

    /**
     * クローズボタンパネルを生成します。
     * @return クローズボタンパネル
     */
    private Component createCloseButtonPanel() {

        final JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        final JButton close = new JButton("Close");

        // Close only hides the dialog; it does not stop the runner or touch the rules.
        close.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(final ActionEvent evt) {
				// Close Button ->Close
				setVisible(false);
            }
        });
        panel.add(close);
        return panel;
    }

    /**
     * 新規作成用のダイアログを生成します。
     * @return SerialOutputConfigDialogクラスのインスタンス
     */
    private SerialOutputConfigDialog createAddDialog() {
        // The add dialog shares this dialog's source, table model and extractModels snapshot.
        return new SerialOutputConfigDialog(SerialOutputDialog.this, dataSource, model, extractModels, ADD_MODE);
    }

    /**
     * SerialOutputConfigDialogのインスタンスを生成します。
     * @param selectedIndex
     */
    private SerialOutputConfigDialog createModifyDialog(int selectedIndex) {
    	// Same shared objects as the add dialog, plus the row index of the rule to edit.
    	return new SerialOutputConfigDialog(SerialOutputDialog.this, dataSource, model, extractModels, selectedIndex, MODIFY_MODE);
    }

    /**
     * 複数行の文字列を表示するためのレンダラです。
     */
    private static class MultilineMessageRenderer extends JTextArea implements TableCellRenderer {

        private static final long serialVersionUID = 1L;

        MultilineMessageRenderer() {}

        @Override
        public Component getTableCellRendererComponent(final JTable table, final Object value,
                final boolean isSelected, final boolean hasFocus, final int row, final int column) {

        	// Colors are set on every call because this one renderer instance paints all cells and
        	// would otherwise keep the previous cell's colors.
        	if (isSelected) {
        		setForeground(Color.white);
        		setBackground(SystemColor.textHighlight);
        	} else {
        		setForeground(Color.black);
        		setBackground(Color.white);
        	}

			//文字列は中央寄せのテキストフィールドで表示する
			if (value instanceof String) {
        		// A String cell is drawn by a new centered JTextField with matching colors.
        		// Because this branch returns early, the row-height adjustment below applies only
        		// to cells that are not Strings.
        		final  String stringvalue = (String) value;
	            setText(stringvalue);
	    		final JTextField text = new JTextField(stringvalue);
	    		text.setHorizontalAlignment(JTextField.CENTER);
	    		text.setBorder(null);
	            if(isSelected){
	            	text.setForeground(Color.white);
	            	text.setBackground(SystemColor.textHighlight);
	            }
	            else{
	            	text.setForeground(Color.black);
	            	text.setBackground(Color.white);
	            }
				return text;

			}
	        else if (value instanceof int[]) {
	        	// An int[] is joined with commas and wrapped so no line exceeds 45 characters,
	        	// counting its trailing comma. For {1, 2, 3} the buffer becomes "1,2,3," and the
	        	// text "1,2,3". An empty array gives an empty string.
	        	String str = "";
				int[] val = (int[]) value;
				if (val.length != 0) {
					StringBuffer old = new StringBuffer();
					StringBuffer now = new StringBuffer(Integer.toString(val[0])+",");
					final int length = val.length;
					for (int i = 1; i < length; i++){
						String added = Integer.toString(val[i]) + ",";
						// If adding the next number would push the current line past 45
						// characters, the line moves to old with a newline, and a new line starts
						// with that number.
						if (now.length()+ added.length() > 45){
							old.append(now + "\n");
							now = new StringBuffer(added);
						}
						else{
							now.append(added);
						}
					}
					if (now.length() > 0) {
						old.append(now);
					}
					// Only the very last character is dropped, so inner lines keep their trailing
					// comma before the line break.
					str = new String(old).substring(0, old.length()-1);
				}
				setText(str);
			}
            // Each text line is given 17 pixels; a cell wrapped to three lines needs 51.
            final int nlines = getLineCount() * 17;
            // Row heights only grow, so a row keeps the height of the tallest cell rendered in it
            // so far.
            if (table.getRowHeight(row) < nlines) {
                table.setRowHeight(row, nlines);
            }
   	        return this;

        }
    }

//------------------------------------------------------------------------
//	メンバー変数
//------------------------------------------------------------------------
	private final transient VDRViewerApp app;
}
