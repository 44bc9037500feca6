/*
 * Shows AIS ship targets in a sortable single-selection table, with a right-aligned "All Sentence"
 * button above it and a Detail / RX LOG / TX LOG button column to its right. The panel observes
 * notices from ship models: an unseen ship passed as the argument gets a new row, and the panel
 * then observes that ship for "lost" and "LOCATION" keywords that remove or re-sort its row. Mouse
 * and key handlers record the chosen ship in selectedShip, which the Detail and log buttons read,
 * and view rows are mapped through the sorter before the table model is asked. Detail is enabled
 * only when All Sentence is enabled and a ship is selected, and updatePanelComponent, which the
 * viewer calls on play and stop, resets both.
 */
package jp.co.obsarex.vdr.ui.ais.viewer;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.util.Observable;
import java.util.Observer;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

import jp.co.obsarex.vdr.event.filter.AISTargetListEventFilter;
import jp.co.obsarex.vdr.ui.GUILayout;
import jp.co.obsarex.vdr.ui.ais.model.AISOwnerShipModel;
import jp.co.obsarex.vdr.ui.ais.model.AISShipModel;
import jp.co.obsarex.vdr.ui.ais.model.AISTargetListTableModel;
import jp.co.obsarex.vdr.ui.common.TableSorter;
import jp.co.obsarex.vdr.ui.common.VDRTable;

import org.apache.log4j.Logger;

/**
 * 全ての被曳航体情報を表示するパネルです。
 *
 */
public class AISTargetListPanel extends JPanel implements Observer {

    private static final long serialVersionUID = 1L;

    private static final Logger LOGGER =
        Logger.getLogger(AISTargetListPanel.class);

    /** AISビューア */
    AISViewer viewer;

    /** 全メッセージボタン */
    private JButton allSentenceBtn;
    /** 詳細ボタン */
    private JButton detailBtn;
    /** RX LOGボタン */
    private JButton rxLogBtn;
    /** TX LOGボタン */
    private JButton txLogBtn;
    /** 送信LOGダイアログ */
    AISTxLogDlg txlogDlg;
    /** 受信LOGダイアログ */
    AISRxLogDlg rxlogDlg;
    /** 全メッセージ履歴ダイアログ */
    AISEventHistoryDlg eventHistoryDlg;

    /**
     * 被曳航体用テーブルModel
     */
    final AISTargetListTableModel targetListTableModel =
        new AISTargetListTableModel();
    /**
     * 被曳航体テーブル
     */
    final VDRTable shipTable = new VDRTable(this.targetListTableModel);

    /** リスト上で現在選択されている被曳航体 */
    private transient AISShipModel selectedShip;

    /**  被曳航体用テーブルソータ */
    private TableSorter sorter;

    /**
     * コンストラクタ
     */
    public AISTargetListPanel(AISViewer viewer) {
        // The viewer supplies the event model handed to every dialog built here and the
        // isMainViewer flag read in removeNotify.
        this.viewer = viewer;

        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

        // 全メッセージボタン
        this.allSentenceBtn = new JButton("All Sentence");
        this.allSentenceBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The history dialog is built on the first click and reused afterwards; it can
                // only be built once the panel sits inside a Frame, because that Frame becomes the
                // dialog's owner.
                if (null == eventHistoryDlg) {
                    Window window = SwingUtilities.getWindowAncestor(AISTargetListPanel.this);
                    if (window instanceof Frame) {
                        eventHistoryDlg = new AISEventHistoryDlg((Frame) window, viewer.model);
                    }
                }

                eventHistoryDlg.setVisible(true);
            }
        });

        // Starts disabled until updatePanelComponent enables it at playback start; its state also
        // gates the Detail button.
        this.allSentenceBtn.setEnabled(false);
        // 全メッセージボタンの位置調整
        JPanel xPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));

        xPanel.setBorder(BorderFactory.createEmptyBorder());
        xPanel.add(this.allSentenceBtn);
        add(xPanel);

        // In the vertical BoxLayout the table-and-buttons row sits below the button row.
        add(createViewPanel());

        // テーブルにフィルタを適用する
        this.targetListTableModel
                .applyFilter(new AISTargetListEventFilter());
    }

    /**
     * Builds a BorderLayout panel with the scrollable target table in the centre and the command
     * buttons on the east edge.
     */
    private JPanel createViewPanel() {
        JPanel viewPanel = new JPanel(new BorderLayout());
        // 被曳航体テーブルリスト
        viewPanel.add(createTargetListPanel(), BorderLayout.CENTER);
        // 被曳航体機能ボタン
        viewPanel.add(createCommandPanel(), BorderLayout.EAST);

        return viewPanel;
    }

    /**
     * When the panel leaves its container in a viewer that is not the main one, the table model's
     * rows and listeners are cleared; in the main viewer they are kept.
     */
    public void removeNotify() {
        super.removeNotify();

        if (!this.viewer.isMainViewer) {
            this.targetListTableModel.clear();
            this.targetListTableModel.clearListener();
        }
    }

    /**
     * 被曳航体情報テーブルを作成します。
     */
    private JScrollPane createTargetListPanel() {
        // 単一選択モードを設定する
        shipTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        // The sorter wraps the original model and replaces it as the table's model, so from here
        // on selected row numbers are view positions that must go through sorter.modelIndex before
        // targetListTableModel is queried.
        sorter = new TableSorter(
                  shipTable.getModel(), shipTable.getTableHeader());
        shipTable.setModel(sorter);

        // リスト幅設定
        int[] colsWidth = GUILayout.EXTRACT_PROESS_COLNUMS;

        // Each entry of GUILayout.EXTRACT_PROESS_COLNUMS is used as both the max and the preferred
        // width of the column at the same index, so a column can shrink but never grow past its
        // entry; the array must not have more entries than the table has columns.
        for (int i = 0; i < colsWidth.length; i++) {
            shipTable.getColumnModel().getColumn(i).setMaxWidth(colsWidth[i]);
            shipTable.getColumnModel().getColumn(i)
                        .setPreferredWidth(colsWidth[i]);
        }

        // マウス操作から選択状態を復元する
        // 同じ箇所の選択→選択解除
        shipTable.addMouseListener(new MouseAdapter() {
            // Clicking the already chosen ship toggles it off: click ship A and selectedShip
            // becomes A, click A again and ship equals selectedShip, so the selection clears and
            // selectedShip becomes null. A release with no selected row gives row -1 and ship
            // null, which likewise leaves selectedShip null.
            public void mouseReleased(MouseEvent e) {
                AISShipModel ship = null;
                int row = getModelIndex();
                if (0 <= row) {
                    ship =
                        (AISShipModel) targetListTableModel.getRowObj(row);
                }
                if (ship == selectedShip) {
                    shipTable.clearSelection();
                    selectedShip = null;
                } else {
                    selectedShip = ship;
                }

                // 詳細ボタン状態更新
                setEnabledDetailBtn();
            }
        });

        // キー操作で選択が復元する
        shipTable.addKeyListener(new KeyAdapter() {
            // Keyboard moves update selectedShip only when a row is selected; with no selection
            // the previously recorded ship stays.
            public void keyReleased(KeyEvent e) {
                int row = getModelIndex();
                if (0 <= row) {
                    selectedShip =
                        (AISShipModel) targetListTableModel.getRowObj(row);
                }

                setEnabledDetailBtn();
            }
        });

        return new JScrollPane(shipTable);
    }

    /**
     * 選択されているテーブル行のModel中のIndexを取得します。
     * @return index テーブルで選択されている行のModel中のIndex
     */
    private int getModelIndex() {
        // Returns -1 when nothing is selected, otherwise the model row behind the selected view
        // row, so after sorting view row 0 may map to model row 3.
        int row = shipTable.getSelectedRow();
        if (0 <= row) {
            row = sorter.modelIndex(row);
        }

        return row;
    }

    /**
     * 詳細ボタンの使用可否を設定します。
     */
    private void setEnabledDetailBtn() {
        // Detail needs both a recorded ship and an enabled All Sentence button, so it stays off
        // while playback is stopped even if a row is selected.
        boolean selected = false;
        if (null != selectedShip) {
            selected = true;
        }
        boolean allSentenceEnabled = this.allSentenceBtn.isEnabled();

        this.detailBtn.setEnabled(allSentenceEnabled && selected);
    }

    /**
     * 被曳航体の表示に関する機能選択パネル作成
     */
    private JPanel createCommandPanel() {
        JPanel btnPanel = new JPanel();
        btnPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        btnPanel.setLayout(new BoxLayout(btnPanel, BoxLayout.Y_AXIS));

        // 詳細説明ダイアログ
        this.detailBtn = new JButton("Detail");
        this.detailBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (LOGGER.isInfoEnabled()) {
                    LOGGER.info("Detail button pressed.");
                }

                // The selected row is read again rather than relying on selectedShip, so the
                // dialog opens for the ship currently highlighted in the table.
                int row = getModelIndex();

                if (0 <= row) {
                    selectedShip =
                        (AISShipModel) targetListTableModel.
                            getRowObj(row);

                    // ダイアログ表示
                    if (null != selectedShip) {
                        // DialogManager keeps one detail dialog per MMSI, so pressing Detail twice
                        // for the same ship shows the same window; null comes back when the panel
                        // is not inside a Frame.
                        JDialog dlg = getDetailDialog();
                        if (dlg != null) {
                            dlg.setVisible(true);
                        }
                    }
                }
            }
        });

        // 受信LOG
        this.rxLogBtn = new JButton("RX LOG");
        this.rxLogBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (LOGGER.isInfoEnabled()) {
                    LOGGER.info("RX LOG button pressed.");
                }

                // The dialog is shown first and then given the selected ship, which is null when
                // nothing has been chosen.
                AISAbstractLogDlg dlg = getRxLogDialog();
                dlg.setVisible(true);
                dlg.setShip(selectedShip);
            }
        });

        // 送信LOG
        this.txLogBtn = new JButton("TX LOG");
        this.txLogBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (LOGGER.isInfoEnabled()) {
                    LOGGER.info("TX LOG button pressed.");
                }

                AISAbstractLogDlg dlg = getTxLogDialog();

                dlg.setVisible(true);
                dlg.setShip(selectedShip);
            }
        });

        // Only Detail starts disabled; the log buttons are usable with or without a selection.
        this.detailBtn.setEnabled(false);
        this.rxLogBtn.setEnabled(true);
        this.txLogBtn.setEnabled(true);

        btnPanel.add(this.detailBtn);
        btnPanel.add(Box.createRigidArea(new Dimension(0, 5)));
        btnPanel.add(this.rxLogBtn);
        btnPanel.add(Box.createRigidArea(new Dimension(0, 5)));
        btnPanel.add(this.txLogBtn);

        return btnPanel;
    }


    /**
     * Looks up or creates the detail dialog for selectedShip, so the caller must set selectedShip
     * beforehand.
     */
    private JDialog getDetailDialog() {
        JDialog dlg = null;
        Window owner = SwingUtilities.getWindowAncestor(this);
        if (owner instanceof Frame) {
            dlg = DialogManager.getInstance().getDialog(selectedShip, owner);
        }
        return dlg;
    }

    /**
     * 受信ログダイアログオブジェクトを取得します。
     * @return dlg ログダイアログオブジェクト
     */
    private AISAbstractLogDlg getRxLogDialog() {
        // Builds the receive-log dialog on first use, owned by the enclosing Frame, and keeps it
        // for later clicks; windowOpened can also replace it.
        if (null == this.rxlogDlg) {
            Window owner = SwingUtilities.getWindowAncestor(this);

            if (owner instanceof Frame) {
                this.rxlogDlg =
                    new AISRxLogDlg((Frame) owner, this.viewer.model);
            }
        }

        return this.rxlogDlg;
    }

    /**
     * 送信ログダイアログオブジェクトを取得します。
     * @return dlg ログダイアログオブジェクト
     */
    private AISAbstractLogDlg getTxLogDialog() {
        // Builds the transmit-log dialog on first use, owned by the enclosing Frame, and keeps it
        // for later clicks; windowOpened can also replace it.
        if (null == this.txlogDlg) {
            Window owner = SwingUtilities.getWindowAncestor(this);

            if (owner instanceof Frame) {
                this.txlogDlg =
                    new AISTxLogDlg((Frame) owner, this.viewer.model);
            }
        }

        return this.txlogDlg;
    }


    /**
     * 被曳航体から更新通知されると、テーブルの表示を更新します。
     */
    public void update(Observable o, Object msg) {
        // Only notices whose source is an AISShipModel and whose argument is non-null are handled:
        // a String argument is a status keyword about that ship, an AISShipModel argument
        // announces a ship that may need a row.
        if (!(o instanceof AISShipModel) ||
              null == msg) {
            return;
        }

        if (msg instanceof String) {
            AISShipModel ship = (AISShipModel) o;
            // The ship's row index, looked up by id, is compared below with the selected model
            // row.
            int index = this.targetListTableModel.getItemIndex(ship.getId());

            if ("select".equals(msg)) {
                // 選択中 → 何もしない
            } else if ("lost".equals(msg)) {
                // 消失
                if (((Integer) ship.getAttribute("lost"))
                      .intValue() > 1) {
                    if (getModelIndex() == index) {
                        this.shipTable.clearSelection();
                        this.detailBtn.setEnabled(false);
                    }

                    // Removal is queued on the Swing event thread, so it runs after this notice
                    // and the notifyUpdated call below.
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            targetListTableModel.removeRow(ship.getId());
                        }
                    });
                }
            } else if ("LOCATION".equals(msg)) {
                // 位置情報更新
                this.targetListTableModel.doSort();
            }

            // Every String keyword, including "select", ends with a table refresh.
            this.targetListTableModel.notifyUpdated();
        } else if (msg instanceof AISShipModel) {
            // テーブルに未登録の船舶か判定
            AISShipModel ship = (AISShipModel) msg;
            // A row is added only when the ship's id is not yet in the table and the owner ship's
            // "lost" attribute is set and below 2: lost 0 or 1 adds, lost 2 or a missing value
            // skips.
            int index = this.targetListTableModel.getItemIndex(ship.getId());
            Integer lost = ((Integer) AISOwnerShipModel.getInstance()
                .getAttribute("lost"));
            if (-1 == index &&
                null != lost &&
                2 >
                  (lost.intValue())) {
                // 追加する
                this.targetListTableModel.addRow(ship);

                // Observing the ship itself is how its later "lost" and "LOCATION" keywords reach
                // this method.
                ship.addObserver(this);
            }
        }
    }

    /**
     * Creates all three dialogs against the enclosing window, replacing any built lazily; the
     * ancestor must be a Frame for the casts to succeed.
     */
    public void windowOpened(WindowEvent e) {
        Window owner = SwingUtilities.getWindowAncestor(this);

        this.eventHistoryDlg =
            new AISEventHistoryDlg((Frame) owner, this.viewer.model);
        this.rxlogDlg =
            new AISRxLogDlg((Frame) owner, this.viewer.model);
        this.txlogDlg =
            new AISTxLogDlg((Frame) owner, this.viewer.model);
    }

    /**
     * The remaining window callbacks do nothing.
     */
    public void windowClosing(WindowEvent e) {}
    public void windowClosed(WindowEvent e) {}
    public void windowIconified(WindowEvent e) {}
    public void windowDeiconified(WindowEvent e) {}
    public void windowActivated(WindowEvent e) {}
    public void windowDeactivated(WindowEvent e) {}

    public AISTargetListTableModel getTableModel() {
        return this.targetListTableModel;
    }

    /**
     * Sets All Sentence from compInfo, turns Detail off and forgets the selection, so after play
     * or stop a ship must be chosen again before Detail can enable.
     */
    public void updatePanelComponent(AISComponentInfo compInfo) {
        boolean allMessage = compInfo.isEnabledAllSentence();

        this.allSentenceBtn.setEnabled(allMessage);
        this.detailBtn.setEnabled(false);

        this.shipTable.clearSelection();
        this.selectedShip = null;
    }

}
