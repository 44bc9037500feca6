/*
 * Modal dialog that runs one record comparison each time it is opened and shows per-record
 * Date/Result rows plus a count of disagreements. showDialog clears the table model, asks the
 * agent taken from the application to start the comparison, then shows the dialog; the agent later
 * fills the model and calls setResultLabel. While visible, the dialog listens for a VDR
 * disconnect, then warns once and hides itself. Every hide, whether from the Close button, the
 * disconnect runner or the window being closed, removes the listener, closes the agent's session
 * and disposes the dialog.
 */
package jp.co.obsarex.vdr.ui.maintenance;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.io.IOException;
import java.io.ObjectInputStream;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableCellRenderer;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.app.MaintenanceViewerApp;
import jp.co.obsarex.vdr.controller.SourceConnectionListener;
import jp.co.obsarex.vdr.source.VDRDataSource;
import jp.co.obsarex.vdr.ui.common.TableSorter;
import jp.co.obsarex.vdr.ui.common.VDRTable;

import org.apache.log4j.Logger;

/**
* 音声記録状態正当性確認パネル（Record Collection）
*/
public class RecordComparisonDialog extends JDialog {
    /** シリアル UID */
    private static final long serialVersionUID = 3072744508723832290L;

    /** ロガー */
    private static final Logger LOGGER = Logger.getLogger(RecordComparisonDialog.class);

    /** 音声記録状態比較結果モデル */
    private RecordComparisonTableModel model;

    /** 比較結果ラベル */
    private JLabel resultLabel;

    /** Maintenance Viewer */
    private final transient MaintenanceViewerApp app;

    /** 記録状態比較ページが握っていたリクエスト/ハンドリングクラスを引き継ぎ */
    private final transient RecordComparisonAgent recordCompAgent;

    /** コンテキスト変更ランナー */
    private transient volatile Runnable runner;

    /** コンテキスト変更 */
    private boolean show = true;

    /**
     * コンストラクタ
     *
     * @param frame 親フレーム
     * @param app Maintenance Viewer
     * @throws NullPointerException
     * @throws HeadlessException
     */
    public RecordComparisonDialog(JFrame frame, MaintenanceViewerApp app)
    throws NullPointerException, HeadlessException {
        // Modal, so setVisible(true) in showDialog blocks the caller until the dialog is hidden.
        super(frame, true);
        // 引き継ぎ
        this.app = app;
        // The agent comes from the application; a null app throws NullPointerException here.
        recordCompAgent = this.app.getRecordComparison();

        // ダイアログ設定
        setTitle("Record Collection");
        // createContentPanel builds the model and resultLabel that showDialog and startComparison
        // rely on, so it must run before either is called.
        setContentPane(createContentPanel());
        initialize();
        setResizable(false);
        // pack sizes the dialog to the table, label and button panels, and setResizable(false)
        // keeps that size fixed.
        pack();
    }

    /**
     * 初期化
     */
    private void initialize() {
        // アプリケーションからのイベントでウインドウを閉じるためのランナー
        runner = new Runnable() {
            // The show flag limits the disconnect message to once per showing and is set again in
            // componentShown. It acts only while this dialog is visible.
            public void run() {
                // コンテキストが変更されればウインドウを閉じる
                if (show && RecordComparisonDialog.this.isVisible()) {
                    show = false;
                    JOptionPane.showMessageDialog(
                        RecordComparisonDialog.this,
                        "[CONN] Connection error. No VDR connection.",
                        "Disconnected",
                        JOptionPane.ERROR_MESSAGE);
                    // Hiding fires componentHidden, which ends the session and disposes the
                    // dialog.
                    RecordComparisonDialog.this.setVisible(false);
                }
            }
        };

        // ソースコネクターからのイベントでウインドウを閉じるためのリスナー
        final SourceConnectionListener listener = new SourceConnectionListener() {
            public void connected(VDRDataSource source) {
                // 何もしない
            }

            public void disconnected(VDRDataSource source) {
                // The listener removes itself before queuing the runner, so one registration
                // handles at most one disconnect; the runner then runs on the event thread.
                VDRSystem.getSourceConnector().removeConnectionListener(this);
                SwingUtilities.invokeLater(runner);
            }
        };

        // 表示/非表示のたびに切断イベントを監視する
        addComponentListener(new ComponentAdapter() {
            @Override
            public void componentShown(ComponentEvent e) {
                // The listener is added on every showing and the once-only flag is reset, so each
                // opening can report one disconnect.
                VDRSystem.getSourceConnector().addConnectionListener(listener);
                show = true;
            }

            @Override
            public void componentHidden(ComponentEvent e) {
            	// The order is: stop watching for disconnects, end the comparison session, then
            	// release the window's resources.
            	VDRSystem.getSourceConnector().removeConnectionListener(listener);
            	recordCompAgent.closeSession();
                dispose();
            }
        });
   }

    /**
     * ダイアログを開く
     */
    public void showDialog() {
        // Clearing and starting must come before setVisible(true), because that call blocks until
        // the modal dialog is hidden; replies to this request then fill an empty model.
        model.clearData();
        startComparison();
        setVisible(true);
    }

    /**
     * コンテンツパネルを作成する
     */
    private JPanel createContentPanel() {
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(createComperisonPanel(), BorderLayout.CENTER);
        panel.add(createButtomPanel(), BorderLayout.SOUTH);
        return panel;
    }

    /**
     * 比較結果パネルを作成する
     */
    private Component createComperisonPanel() {
        // テーブルモデル作成
        model = new RecordComparisonTableModel();
        // テーブルコンポーネント作成
        final VDRTable table = new VDRTable(model);
        // One renderer serves every column whose class resolves to Object; it colours only the
        // Result column.
        RecordCellRenderer renderer = new RecordCellRenderer();
        table.setDefaultRenderer(Object.class, renderer);
        JScrollPane scroll = new JScrollPane(table);
        // ソータ作成/設定
        TableSorter sorter = new TableSorter(model, table.getTableHeader());
        // From here the table reads its rows through the sorter that wraps the model, with column
        // 0 given sorting status 1; the model itself keeps arrival order.
        sorter.setSortingStatus(0, 1);
        table.setModel(sorter);
        // テーブルレイアウト
        table.getColumnModel().getColumn(0).setMaxWidth(140);
        table.getColumnModel().getColumn(0).setPreferredWidth(140);

        return scroll;
	}

    /**
     * テーブル下部のパネル作成する
     */
    private Component createButtomPanel() {
        // 下部のコンテンツパネルの作成
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(createLabelPanel(),  BorderLayout.NORTH);
        panel.add(createButtonPanel(), BorderLayout.SOUTH);
        return panel;
    }

    /**
     * ラベルのパネル作成する
     */
    private Component createLabelPanel() {
        // ラベルパネルの作成
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        // A single space gives the label a text height when pack runs, so the row keeps its place
        // before the first message is set.
        resultLabel = new JLabel(" ");
        panel.add(resultLabel);

        return panel;
	}

	/**
     * ボタンパネル作成する
     */
    private Component createButtonPanel() {
        // ボタンパネルの作成
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        // Close ボタンの配置
        JButton button = new JButton("Close");
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (LOGGER.isInfoEnabled()) {
                    LOGGER.info("[ Close ] button pressed.");
                }
                // Hiding runs the componentHidden cleanup, which closes the session and disposes
                // the dialog.
                RecordComparisonDialog.this.setVisible(false);
            }
        });
        panel.add(button);

        return panel;
    }

    /**
     * Record Collectionを有効にする
     */
    private void startComparison() {
        // The label is reset to black in-progress text before the request, since a previous red
        // result could still be showing.
        resultLabel.setText("during comparison...");
        resultLabel.setForeground(Color.BLACK);

        // RecordComparisonアクションの実行
        recordCompAgent.getResultComparison(model, this);
    }

    /**
     * 比較結果ラベルをセット
     * @param NGCounter 集計された不整合記録の数
     */
    protected void setResultLabel(int NGCounter){
        if (LOGGER.isInfoEnabled()) {
            LOGGER.info("comparison result set result label");
        }
        // For example, 3 gives the red text "3 disagreement was found"; 0, or any negative value,
        // gives the black no-disagreement text.
        if(NGCounter > 0){
            resultLabel.setText(NGCounter + " disagreement was found");
            resultLabel.setForeground(Color.RED);
        } else {
            resultLabel.setText("There is no disagreement");
            resultLabel.setForeground(Color.BLACK);
        }
    }

    /**
     * デシリアライズ時には何も読み込まない
     *
     * @param stream the {@link ObjectInputStream}
     * @exception IOException 入出力エラー
     * @exception ClassNotFoundException クラスが見つからない場合
     */
    @SuppressWarnings("unused")
	private void readObject(java.io.ObjectInputStream stream)
        throws IOException, ClassNotFoundException {
    }

    /**
     * 比較結果テーブルのセルレンダラー
     */
    private static class RecordCellRenderer extends DefaultTableCellRenderer {
        /** シリアル UID */
        private static final long serialVersionUID = -1520888277896662609L;

        /**
         * {@inheritDoc}
         */
        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            Color fg = null;
            Component c;
            //音声記録状態比較結果フラグのみラベル詳細カラーリングとする
            if(table.getColumnName(column).equals("Result")){
                setHorizontalAlignment(SwingConstants.CENTER);
                c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
                String str = String.valueOf(value);
                // Values other than OK and NG keep the foreground that the super call set.
                if(str.equals("OK")) {
                    c.setForeground(Color.GREEN);
                } else if (str.equals("NG")) {
                    c.setForeground(Color.RED);
                }
                // Only the background follows selection here, so OK and NG keep their colour on
                // selected rows.
                if (isSelected) {
                    c.setBackground(table.getSelectionBackground());
                } else {
                   c.setBackground(table.getBackground());
                }
            } else {
                c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
                // The renderer component is this label, so setting the alignment after the super
                // call still applies when the cell is painted.
                setHorizontalAlignment(SwingConstants.CENTER);
                if (isSelected) {
                    c.setForeground(table.getSelectionForeground());
                    c.setBackground(table.getSelectionBackground());
                } else {
                    c.setForeground(table.getForeground());
                    c.setBackground(table.getBackground());
                }
            }
            return c;
        }

        /**
         * デシリアライズ時には何も読み込まない
         *
         * @param stream the {@link ObjectInputStream}
         * @exception IOException 入出力エラー
         * @exception ClassNotFoundException クラスが見つからない場合
         */
        @SuppressWarnings("unused")
        private void readObject(java.io.ObjectInputStream stream)
            throws IOException, ClassNotFoundException {
        }
    }
}
