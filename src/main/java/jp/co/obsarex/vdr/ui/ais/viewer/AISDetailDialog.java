/*
 * Shows the AIS attributes of one ship in a dialog. A tree on the left lists fixed message IDs,
 * and picking one swaps in a table model that pairs each property name for that ID with the ship's
 * current formatted value. While the dialog is visible it observes the ship, so each notification
 * refreshes the title, which a subclass supplies through getDetailedTitle, and makes the table
 * reread its cells. It stops observing when hidden, and it hides itself once the ship's lost count
 * exceeds 1. The ship must be set before the layout is built, because the table models read from
 * it.
 */
package jp.co.obsarex.vdr.ui.ais.viewer;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.Observable;
import java.util.Observer;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeSelectionModel;

import jp.co.obsarex.vdr.ui.ais.model.AISShipModel;
import jp.co.obsarex.vdr.ui.common.VDRTable;

import org.apache.log4j.Logger;

/**
 * AIS メッセージ詳細画面表示ダイアログ。<br/>
 * AIS 詳細画面表示ダイアログです。<br/>
 * 位置、速度情報あり、それらの情報のみなど詳細画面の仕様は、AISメッセージ ID の定義に依存します。
 */
public abstract class AISDetailDialog extends JDialog implements Observer, ComponentListener {

    /** シリアルバージョンUID */
    private static final long serialVersionUID = 1L;

    /** ロガー */
    private static final Logger LOGGER = Logger.getLogger(AISDetailDialog.class);

    /** メッセージ ID をの配列 */
    private static final String[] MESSAGE_ID_LIST = {"1", "2", "3", "4", "5", "6", "7", "8",
        "9", "10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20", "21", "22", "23",
        "24A", "24B", "25", "26", "27"};

     /** カラム名称配列 */
    private static final String[] COLUMNS = {"Field No.", "Data"};

    /** メッセージ ID の選択画面 */
    protected JTree selectionTree;

    /** 詳細情報をリスト表示するテーブル */
    protected final VDRTable shipTable = new VDRTable();

    /** 選択された船舶 */
    protected final AISShipModel ship;

    /**
     * 引数付きのコンストラクタ。
     *
     * @param frame 親フレーム
     * @param ship 船舶
     * @throws NullPointerException 引数が null の場合
     * @throws HeadlessException スクリーンなし、キーボードなし、マウスなしの環境の場合
     */
    public AISDetailDialog(Frame frame, AISShipModel ship) throws NullPointerException,
        HeadlessException {

        super(frame);

        // A null ship is rejected here because every table cell and every update reads from it;
        // the exception is logged before it is thrown to the caller.
        if ((null == ship)) {
            // 引数が null
            NullPointerException ex = new NullPointerException("Argument is null");

            // エラーログ出力
            LOGGER.error("Assert", ex);

            throw ex;
        }

        // 船舶をセット
        this.ship = ship;

        // 船舶情報更新の為のダミー
        update(null, null);

        // 画面中央で表示
        setLocationRelativeTo(this);
        // 画面コンポネント初期化
        layoutComponents();

        // Listening to its own component events ties observation to visibility: componentShown
        // adds the dialog as an observer of the ship and selects tree row 1, and componentHidden
        // removes it, so a hidden dialog receives no ship updates.
        addComponentListener(this);
    }

    /** 画面コンポネント初期化します。 */
    private void layoutComponents() {

        // ウインドウ設定
        setContentPane(createContentPanel());
        setTitle("Ship Detail");
        setResizable(false);
        // pack sizes the dialog from the preferred sizes of the tree, the table and the button
        // row, and with resizing disabled that size stays fixed.
        pack();
    }

    /** @return ship */
    public AISShipModel getShip() {

        return ship;
    }

    /**
     * コンテンツ・パネル作成。
     * <p>
     * メッセージ ID の選択画面、詳細画面のテーブル、コマンド・パネルを含んだコンテンツ・パネルを返します。
     * </p>
     *
     * @return コンテンツ・パネル
     */
    private JPanel createContentPanel() {

        JPanel panel = new JPanel(new BorderLayout());

        panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

        // The tree goes west, the detail table fills the center and the Close button row sits at
        // the bottom.
        panel.add(createSelectionPanel(), BorderLayout.WEST);
        panel.add(createTablePanel(), BorderLayout.CENTER);
        panel.add(createCommandPanel(), BorderLayout.SOUTH);

        return panel;
    }

    /**
     * メッセージ ID の選択画面作成。<br/>
     * <br/>
     *
     * @return メッセージ ID の選択画面を含む {@code Component}
     */
    private Component createSelectionPanel() {

        // ツリールートノード作成
        DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode("MessageID");

        // メッセージ ID のリストループ
        for (int i = 0; i < MESSAGE_ID_LIST.length; i++) {

            // Each child wraps one ID, so the tree shows the wrapper's label while the listener
            // can still read the bare ID. The root is row 0, so the ID at array index i appears at
            // tree row i + 1; for example index 0, "1", is row 1 and index 23, "24A", is row 24.
            rootNode.add(new DefaultMutableTreeNode(new MessageIdWrapper(MESSAGE_ID_LIST[i])));
        }

        // ツリー作成
        selectionTree = new JTree(rootNode);
        // Single selection means the selection path names exactly one node, which the listener
        // reads as the last path component.
        selectionTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        selectionTree.addTreeSelectionListener(new TreeSelectionListener() {

            /**
             * {@inheritDoc}<br/>
             *
             * メッセージ ID のノードが選択されたら、詳細画面表示内容を変更します。
             */
            @Override
            public void valueChanged(TreeSelectionEvent e) {

                // 選択ノード取得
                Object user = ((DefaultMutableTreeNode) selectionTree.getSelectionPath()
                    .getLastPathComponent()).getUserObject();

                // Selecting the root, whose user object is the plain string "MessageID", fails
                // this test, so the table keeps its current model.
                if (user instanceof MessageIdWrapper) {

                    MessageIdWrapper messageIdWrapper = (MessageIdWrapper) user;

                    // A new model is built for each selection, so switching IDs replaces the whole
                    // row set rather than refreshing the old one.
                    DetailTableModel tableModel = getTableModel(messageIdWrapper.getMessageId());

                    // テーブル内容更新
                    updateTableModel(tableModel);
                }
            }
        });

        return new JScrollPane(selectionTree);
    }

    /**
     * 詳細情報表示テーブルの表示内容を変更。
     *
     * @param model DetailTableModel
     */
    private void updateTableModel(DetailTableModel model) {

        // A model swap lets the table rebuild its columns, so the settings and the column-1
        // renderer below are applied again after every swap.
        shipTable.setModel(model);

        // 詳細画面の詳細情報は個々の選択を無効に変更
        shipTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // In JTable, turning cell selection off also turns off row and column selection, so
        // nothing in the detail table can be highlighted.
        shipTable.setCellSelectionEnabled(false);
        // Only the last column, the value column, absorbs width changes, so the field-name column
        // keeps its width.
        shipTable.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);

        // Set render for description column.
        shipTable.getColumnModel().getColumn(1).setCellRenderer(createCellRenderer());

    }

    /**
     * 詳細情報を表示するテーブル付きのスクロールペイン作成。<br/>
     * <br/>
     *
     * @return 詳細情報を表示するテーブル付きのスクロールペインを含む<code>JScrollPane</code>
     */
    private JScrollPane createTablePanel() {

        // テーブル内容更新
        updateTableModel(getDefaultTableModel());

        // The table starts with the default model before the tree has any selection; showing the
        // dialog later selects tree row 1, which installs a fresh model for the same ID.
        return new JScrollPane(shipTable);
    }

    /**
     * Return the default table model.
     *
     * @return default table model
     */
    protected DetailTableModel getDefaultTableModel() {

        // Use the first message id to fill the table.
        return getTableModel(MESSAGE_ID_LIST[0]);
    }

    /**
     * メッセージ ID に対応するテーブルモデル取得。
     *
     * @param messageId メッセージ ID
     * @return 選択ノードの情報を表示するための {@code DetailTableModel}
     */
    protected DetailTableModel getTableModel(String messageId) {

        // メッセージ ID に対応する属性のプロパティ取得
        AISMessageProperty[] messageProperty = AISConstants.getMessageProperties(messageId);

        // 詳細情報を表示するテーブルモデル
        return new DetailTableModel(messageProperty);
    }

    /**
     * コマンド・パネル作成。
     *
     * @return コマンド・パネルを含む {@code JPanel}
     */
    private JPanel createCommandPanel() {

        // The Close button only hides the dialog and does not dispose it, so the same instance can
        // be shown again, and hiding runs componentHidden, which detaches it from the ship.
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton btnClose = new JButton("Close");

        // リスナー追加
        btnClose.addActionListener(new ActionListener() {

            /**
             * {@inheritDoc}<br/>
             *
             * 詳細画面閉じます。
             */
            @Override
            public void actionPerformed(ActionEvent e) {

                // 情報出力
                if (LOGGER.isInfoEnabled()) {
                    LOGGER.info("AISDetailDialog : Close button pressed.");
                }

                // ダイアログを非表示
                setVisible(false);
            }
        });

        panel.add(btnClose);

        return panel;
    }

    /**
     * {@inheritDoc}<br/>
     *
     * 詳細画面を更新します。
     */
    @Override
    public void update(Observable o, Object arg) {

        // Calls with a null observable or a null argument are ignored; only ship notifications
        // that carry an argument refresh the title and cells.
        if (o instanceof AISShipModel && null != arg) {

            if (null == ship) {

                setVisible(false);

                return;
            }

            // タイトルを更新
            setTitle(getDetailedTitle());

            ((AbstractTableModel) shipTable.getModel()).fireTableDataChanged();

            // LOST 回数が 1 を超えた場合、ダイアログ表示を閉じます。
            if ("lost".equals(arg)) {

                // The lost attribute is cast to Number, so it must hold a numeric value whenever a
                // "lost" notification arrives.
                Number pastLost = (Number) ship.getAttribute("lost");

                // A count of 1 keeps the dialog open; 2 or more hides it, which runs
                // componentHidden and removes this observer.
                if (1 < pastLost.intValue()) {

                    setVisible(false);
                }
            }
        }
    }

    /**
     * Return title string for this detail dialog.
     *
     * @return title string
     */
    protected abstract String getDetailedTitle();

    /** {@inheritDoc} */
    @Override
    public void componentResized(ComponentEvent e) {

    }

    /** {@inheritDoc} */
    @Override
    public void componentMoved(ComponentEvent e) {

    }

    /**
     * {@inheritDoc}<br/>
     *
     * 詳細画面の表示時に、ship オブザーバの追加し、画面情報の更新を始めます。
     */
    @Override
    public void componentShown(ComponentEvent e) {

        // オブザーバ追加
        ship.addObserver(this);

        // デフォルトのセルを選択
        // MESSAGE_ID_LIST の１ベースのインデックスをツリーの行に使います。
        selectionTree.setSelectionRow(1);
    }

    /**
     * {@inheritDoc}<br/>
     *
     * 詳細画面の非表示時に、ship オブザーバの削除し、画面情報の更新を止めます。
     */
    @Override
    public void componentHidden(ComponentEvent e) {

        if (null != ship) {

            // This removal pairs with the add in componentShown; java.util.Observable ignores a
            // second add of the same observer, so repeated show and hide cycles do not duplicate
            // notifications.
            ship.deleteObserver(this);
        }
    }

    /**
     * テーブルのセルをレンダリングして折り返し文字列を行う {@code TextArea} の TableCellRenderer を作成します。
     *
     * @return {@code TableCellRenderer}
     */
    private TableCellRenderer createCellRenderer() {

        // The renderer creates one JTextArea lazily and reuses it for every cell of the value
        // column, setting its size and text again on each call.
        return new TableCellRenderer() {

            /** 文字列表示テキスト エリア */
            private JTextArea area;

            /** {@inheritDoc} */
            @Override
            public Component getTableCellRendererComponent(JTable table, Object value,
                boolean isSelected, boolean hasFocus, int row, int column) {

                if (null == area) {

                    area = new JTextArea();
                    // Word wrapping lets long values break across lines at word boundaries instead
                    // of being clipped at the column edge.
                    area.setLineWrap(true);
                    area.setWrapStyleWord(true);
                }

                // テキスト表示エリアサイズを設定
                area.setSize(new Dimension(table.getColumnModel().getColumn(column).getWidth(), 1));

                // 表示文字列を設定
                area.setText(String.valueOf(value));

                // The area was just sized to the column width with a height of 1, so its preferred
                // height is the height of the wrapped text; text that wraps to three lines gives
                // three line heights. The row height changes only when it differs, because setting
                // it makes the table relayout and repaint, which renders the cells again.
                if (area.getPreferredSize().height != table.getRowHeight(row)) {

                    // Make the row as the height of the TextArea.
                    table.setRowHeight(row, area.getPreferredSize().height);
                }

                return area;
            }
        };
    }

    /**
     * メッセージ ID の Wrapper クラス。
     * <p>
     * メッセージ ID を選択画面のツリーで文字列としてスペースを付けて表示する為に使用されます。 詳細はこのクラスの {@link #toString()}
     * を参照してください。
     * </p>
     */
    private static class MessageIdWrapper {

        /** メッセージ ID の持ちモンバ */
        private final String messageId;

        /**
         * 引数付きのコンストラクタ。
         *
         * @param messageId メッセージ ID
         */
        public MessageIdWrapper(String messageId) {

            this.messageId = messageId;
        }

        /**
         * メッセージ ID の取得。<br/>
         * <br/>
         *
         * @return メッセージ ID
         */
        public String getMessageId() {

            return messageId;
        }

        /** 文字列に変換します。 */
        @Override
        public String toString() {

            // The tree shows this label, so ID "24A" appears as "MessageID 24A" followed by two
            // spaces.
            return "MessageID " + messageId + "  ";
        }
    }

    /**
     * メッセージ ID に依存する属性テーブルの {@code AbstractTableModel}。<br/>
     * <br/>
     */
    class DetailTableModel extends AbstractTableModel {

        /** シリアルバージョンUID */
        private static final long serialVersionUID = 1L;

        /** メッセージ プロパティ */
        protected AISMessageProperty[] messageProperties;

        /**
         * 引数付きのコンストラクタ。
         *
         * @param messageProperties メッセージ プロパティ
         */
        public DetailTableModel(AISMessageProperty[] messageProperties) {

            // The array is kept as given, and each element becomes one row, in array order.
            this.messageProperties = messageProperties;
        }

        /**
         * {@inheritDoc}<br/>
         * <p>
         * メッセージ プロパティの配列の長さを返します。
         * </p>
         */
        @Override
        public final int getRowCount() {

            // The row count is the property count, so an ID whose property array is empty shows an
            // empty table.
            return this.messageProperties.length;
        }

        /**
         * {@inheritDoc}<br/>
         * <p>
         * カラム数は2つです。
         * </p>
         */
        @Override
        public final int getColumnCount() {

            // The column count follows getColumnStrings, so a subclass that overrides it changes
            // the count and the header names together.
            return this.getColumnStrings().length;
        }

        /** {@inheritDoc} */
        @Override
        public String getColumnName(int column) {

            return getColumnStrings()[column];
        }

        /**
         * @return column names
         */
        protected String[] getColumnStrings() {

            return COLUMNS;
        }

        /**
         * {@inheritDoc}<br/>
         * <p>
         * カラムインデックスが 0 の場合プロティ名称を返し、1の場合プロパティの値を返します。
         * </p>
         */
        @Override
        public Object getValueAt(final int rowIndex, final int columnIndex) {

            Object value = null;

            if (null != messageProperties) {

                switch (columnIndex) {

                    case 0:
                        // Column 0 shows the property's display name.
                        value = messageProperties[rowIndex].getDisplayName();
                        break;

                    case 1:
                        // Column 1 asks the ship for the attribute named by the property's key
                        // within the property's message ID, formatted by the property's formatter.
                        // The model is an inner class so it can read the enclosing dialog's ship.
                        value = ship.getAttribute(messageProperties[rowIndex].getMessageId(),
                            messageProperties[rowIndex].getFormatter(),
                            messageProperties[rowIndex].getPropertyKey());
                        break;

                    default:

                        break;
                }
            }

            // A null value or an empty string shows as a row of dashes, so missing data stands out
            // instead of leaving a blank cell. This also covers a null property array and any
            // column index other than 0 or 1.
            return null != value && !value.equals("") ? value : "-----------------------";
        }
    }
}
