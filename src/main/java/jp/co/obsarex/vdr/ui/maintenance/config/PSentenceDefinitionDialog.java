/*
 * Modal dialog that lists the P-sentence field entries of element "16" of a channel context as
 * rows of number, name and detail. initialize copies each entry's attributes into a table model
 * and builds the table and buttons. Set copies every cell back into the context as text and calls
 * notifySet on the serial config view. Cancel only hides the dialog, so cell edits are not written
 * to the context. When not editable, both the table and the Set button are disabled, so the table
 * cannot be edited.
 */
package jp.co.obsarex.vdr.ui.maintenance.config;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;

import jp.co.obsarex.vdr.conf.ChannelContext;
import jp.co.obsarex.vdr.ui.common.VDRTable;

import org.apache.log4j.Logger;

/**
 * プロトコル定義ダイアログ
 */
public class PSentenceDefinitionDialog extends JDialog {
    private static final long serialVersionUID = 1L;

    private static final Logger LOGGER = Logger
            .getLogger(PSentenceDefinitionDialog.class);
    
    /** Pセンテンスパラメータ名前定義ID */
    private static final String P_SENTENCE_PARAMETER_ID = "16";
    
    /** Xml属性文字列：フィールドNo. */
    private static final String ATTR_NO = "no";
    /** Xml属性文字列：フィールド名称 */
    private static final String ATTR_NAME = "name";
    /** Xml属性文字列：詳細 */
    private static final String ATTR_DETAIL = "detail";

    /** フィールド名称のカラムの幅 */
    public static final int COLUMN_NAME_SIZE = 220;
    
    /** カラム文字列 */
    private static final Vector<String> COLUMN_NAMES = new Vector<String>();
    static {
        // This order fixes the model column indices used throughout: 0 number, 1 name, 2 detail.
        COLUMN_NAMES.add("Field No.");
        COLUMN_NAMES.add("Name");
        COLUMN_NAMES.add("Detail");
    }

    /**
     * Built per dialog with one row per entry. Cells are edited here and reach the context only on
     * Set.
     */
    private DefaultTableModel tableModel;
    
    /** チャンネルコンテキスト */
    private transient ChannelContext channelContext;
    
    /** シリアルインターフェース設定画面 */
    private SerialConfigView configView;

    /**
     * @param owner オーナーのフレーム
     * @param view シリアルインターフェース設定画面
     * @param context チャンネルコンテキスト
     * @param editable 編集可否
     * @throws NullPointerException NullPointerException
     * @throws HeadlessException HeadlessException
     */
    public PSentenceDefinitionDialog(Frame owner, SerialConfigView view,
            ChannelContext context, boolean editable) throws NullPointerException,
            HeadlessException {

        // Modal, so setVisible(true) blocks the caller until Set or Cancel hides the dialog.
        super(owner, true);
        initialize(view, context, editable);
    }

    /**
     * @param owner オーナーのダイアログ
     * @param view シリアルインターフェース設定画面
     * @param context チャンネルコンテキスト
     * @param editable 編集可否
     * @throws NullPointerException NullPointerException
     * @throws HeadlessException HeadlessException
     */
    public PSentenceDefinitionDialog(JDialog owner, SerialConfigView view,
            ChannelContext context, boolean editable) throws NullPointerException,
            HeadlessException {
        super(owner, true);
        initialize(view, context, editable);
    }

    /**
     * UIの構築を行う
     * 
     * @param configView シリアルインターフェース設定画面
     * @param context チャンネルコンテキスト
     * @param editable 編集可否
     */
    private void initialize(SerialConfigView configView, ChannelContext context, boolean editable) {
        // The context and view must be stored before the model is built, because initializeModel
        // and refrectModel read them.
        this.channelContext = context;
        this.configView = configView;
        
        // The row count is the entry count at opening time; zero entries give an empty table.
        int length = this.channelContext.getElementLength(P_SENTENCE_PARAMETER_ID);

        // モデルを設定
        this.tableModel = new DefaultTableModel(COLUMN_NAMES, length);

        initializeModel();
        
        // 内容を設定
        initializeUI(editable);
    }

    /**
     * モデルの初期化
     */
    private void initializeModel() {

        int length = this.channelContext.getElementLength(P_SENTENCE_PARAMETER_ID);
        // Row i holds entry i + 1, so row 0 maps to entry "1".
        for (int i = 0; i < length; i++) {
            String elementId = P_SENTENCE_PARAMETER_ID;
            String index = String.valueOf(i + 1);

            // No
            String value = this.channelContext.getElementAttribute(elementId, index, ATTR_NO);
            this.tableModel.setValueAt(value, i, 0);

            // Name
            value = this.channelContext.getElementAttribute(elementId, index, ATTR_NAME);
            this.tableModel.setValueAt(value, i, 1);

            // Detail
            value = this.channelContext.getElementAttribute(elementId, index, ATTR_DETAIL);
            this.tableModel.setValueAt(value, i, 2);
        }

    }

    /**
     * モデルの内容を反映する
     */
    private void refrectModel() {

        // Re-reads the entry count from the context and writes each cell with String.valueOf, so a
        // null cell is stored as the text "null". After all rows are written, it calls notifySet
        // on the view.
        int length = this.channelContext.getElementLength(P_SENTENCE_PARAMETER_ID);
        for (int i = 0; i < length; i++) {
            String elementId = P_SENTENCE_PARAMETER_ID;
        	String index = String.valueOf(i + 1);

            // No
            Object value = this.tableModel.getValueAt(i, 0);
            this.channelContext.setElementAttribute(elementId, index, ATTR_NO, String.valueOf(value));

            // Name
            value = this.tableModel.getValueAt(i, 1);
            this.channelContext.setElementAttribute(elementId, index, ATTR_NAME, String.valueOf(value));

            // Detail
            value = this.tableModel.getValueAt(i, 2);
            this.channelContext.setElementAttribute(elementId, index, ATTR_DETAIL, String.valueOf(value));
        }
        
        // 変更状態を設定
        this.configView.notifySet();
        
     }

    
    /**
     * UIを初期化する
     * 
     * @param editable 編集可否
     */
    private void initializeUI(boolean editable) {
        String title = "P-sentence definition";

        // 表示
        this.setContentPane(this.createContentPanel(editable));
        // The size is fixed at 650 by 350 pixels rather than packed to the content.
        this.setSize(new Dimension(650, 350));
        this.setTitle(title);
    }

    
    /**
     * ダイアログのコンテンツパネルを生成する.
     * 
     * @param editable 編集可否
     * @return コンテンツパネル
     */
		private Container createContentPanel(boolean editable) {

        JPanel container = new JPanel(new BorderLayout());

        // 詳細ペインの生成
        container.add(this.createInfoPane(editable), BorderLayout.CENTER);

        // ボタンペインの生成
        container.add(this.createButtonPanel(editable), BorderLayout.SOUTH);

        return container;
    }

    /**
     * 詳細ペインを生成する.
     * 
     * @param editable 編集可否
     * @return 詳細ペイン
     */
    private Component createInfoPane(boolean editable) {
		// Further down, the table is disabled when not editable, which blocks cell editing and
		// selection.
		VDRTable table = new VDRTable(this.tableModel);

	    JScrollPane scrPane = new JScrollPane(table);

        // 編集可否を設定
	    table.setEnabled(editable);
		
	    // Only the Detail column wraps text, and its renderer also adjusts the row height.
	    table.getColumnModel().getColumn(2).setCellRenderer(
				this.createCellRenderer());


		// Equal minimum, maximum and preferred widths pin column 0 at 70 pixels.
		table.getColumnModel().getColumn(0).setMinWidth(70);
		table.getColumnModel().getColumn(0).setMaxWidth(70);
		table.getColumnModel().getColumn(0).setPreferredWidth(70);

		table.getColumnModel().getColumn(1).setMinWidth(
				COLUMN_NAME_SIZE);
		table.getColumnModel().getColumn(1).setMaxWidth(
				COLUMN_NAME_SIZE);
		table.getColumnModel().getColumn(1).setPreferredWidth(
				COLUMN_NAME_SIZE);

		return scrPane;
    }

    /**
     * ボタンパネルを生成する.
     * 
     * @param editable 編集可否
     * @return ボタンパネル
     */
    private Component createButtonPanel(boolean editable) {
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));

        // [Set]ボタンの生成
        JButton submitButton = new JButton("Set");
        // Set is disabled when not editable, while Cancel is always enabled.
        submitButton.setEnabled(editable);
        submitButton.addActionListener(new ActionListener() {
            // Writes the model back before hiding. The dialog is hidden, not disposed.
            public void actionPerformed(ActionEvent e) {
                if (LOGGER.isInfoEnabled()) {
                    LOGGER.info("Set button pressed.");
                }
                
                // モデルを反映
                refrectModel();
                
                // 画面を非表示に設定
                setVisible(false);
            }
        });

        // [キャンセル]ボタンの生成
		JButton cancelButton = new JButton("Cancel");
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
			    if (LOGGER.isInfoEnabled()) {
                    LOGGER.info("Cancel button pressed.");
                }
                
				// 画面を非表示に設定
				setVisible(false);
			}
		});

        // ボタンの配置
        buttonPanel.add(submitButton);
        buttonPanel.add(cancelButton);
        return buttonPanel;
    }

	/**
	 * One renderer with a single lazily created JTextArea serves every cell of the column, so each
	 * call must reset text, colours and size.
	 */
	private TableCellRenderer createCellRenderer() {
		return new TableCellRenderer() {
			private JTextArea area;

			public Component getTableCellRendererComponent(JTable table,
					Object value, boolean isSelected, boolean hasFocus,
					int row, int column) {

				if (null == area) {
					area = new JTextArea();

					// 折り返しの設定
					area.setLineWrap(true);
					area.setWrapStyleWord(true);
				}

				// Setting the width to the column width with a height of 1 makes getPreferredSize
				// report the wrapped height at that width. A null value is shown as "null".
				area.setSize(new Dimension(table.getColumnModel().getColumn(
						column).getWidth(), 1));
				area.setText(String.valueOf(value));
				// 選択された際の色の変更
				if (isSelected) {
					area.setBackground(table.getSelectionBackground());
					area.setForeground(table.getSelectionForeground());
				} else {
					area.setBackground(table.getBackground());
					area.setForeground(table.getForeground());
				}

				// サイズの設定
				if (area.getPreferredSize().height != table.getRowHeight(row)) {
					// Changes the row height only when it differs, so the row fits the wrapped
					// text; for example, detail text that wraps to three lines makes the row three
					// lines tall.
					table.setRowHeight(row, area.getPreferredSize().height);
				}

				return area;
			}

		};
	}

}
