/*
 * Builds the alert tab: a header with a title, a mode label and a Search button, above a sortable
 * table of alert history. The constructor looks up the alert model, fails if it is absent, points
 * the table model at it, registers listeners and lays out the panel. Config-mode and play-event
 * listeners refresh the button's enabled state, and connection listeners set the mode label. Each
 * registered listener is recorded in a list so removeNotify can unregister and clear them, and
 * addNotify registers a new set. Search swaps the table to the search model, and hiding the search
 * dialog swaps it back.
 */
package jp.co.obsarex.vdr.ui.viewer;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.controller.PlayEventListener;
import jp.co.obsarex.vdr.controller.SourceConnectionListener;
import jp.co.obsarex.vdr.controller.SourcePlayer;
import jp.co.obsarex.vdr.model.AlertHistorySearchModel;
import jp.co.obsarex.vdr.model.AlertModel;
import jp.co.obsarex.vdr.source.VDRDataSource;
import jp.co.obsarex.vdr.ui.GUIParts;
import jp.co.obsarex.vdr.ui.common.TabPanel;
import jp.co.obsarex.vdr.ui.common.TableSorter;
import jp.co.obsarex.vdr.ui.common.VDRTable;
import jp.co.obsarex.vdr.ui.model.VDRAlertHistoryTableModel;
import jp.co.obsarex.vdr.util.ImmutableDate;

import org.apache.log4j.Logger;

/**
 * VDR画面のアラートパネルを実装したクラスです．
 */
public class AlertViewer extends TabPanel {
    /**
     * serialVersionUID です．
     */
    private static final long serialVersionUID = -8440775337928867787L;

    /** ロガー. */
    private static final Logger LOGGER = Logger.getLogger(AlertViewer.class);
    /** アラートのタブ名称. */
    private static final String ALERT = "Alert";
    /** 検索ボタン. */
    private final JButton searchButton;
    /** 検索ダイアログ. */
    private HistorySearchDialog alertSearchDialog;
    /** アラートモデル. */
    private final transient AlertModel model;
    /** アラート履歴検索モデル. */
    private final transient AlertHistorySearchModel searchModel;
    /** アラート履歴テーブルモデル. */
    private final VDRAlertHistoryTableModel alertTableModel = new VDRAlertHistoryTableModel();
    /** モード表示用ラベル. */
    private JLabel valuelabel;
    /** コンフィグ未選択ラベル. */
    private static final String MODE_NONE = "-";
    /** PLAYモード. */
    private static final String MODE_PLAY = "Play";
    /** SEARCHモード. */
    private static final String MODE_SEARCH = "Search";
    /** コンフィグのモードリスナ. */
    private List configModeListeners = new ArrayList();
    /** 接続/切断リスナ. */
    private List connectionListeners = new ArrayList();
    /** 再生イベントリスナ. */
    private List playEventListeners = new ArrayList();

    /**
     * AlertViewer を構築します．
     *
     * @throws NullPointerException
     *             <code>VDRSystem.getModelManager().getModel(AlertModel.class)</code> が null の場合
     */
    public AlertViewer() throws NullPointerException {
        // The alert model is required, because the table model is bound to it and later calls fall
        // back to it. A missing model is logged and rethrown as NullPointerException before any
        // field is set.
        final AlertModel model = (AlertModel) VDRSystem.getModelManager().getModel(AlertModel.class);
        if (null == model) {
            final NullPointerException e = new NullPointerException("Argument is null");
            LOGGER.error(e, e);
            throw e;
        }
        this.model = model;
        this.searchModel = (AlertHistorySearchModel) VDRSystem.getModelManager().getModel(AlertHistorySearchModel.class);
        // The table starts on the live alert model. The Search action switches it to the search
        // model, and the dialog's hide handler switches it back.
        this.alertTableModel.setAlertModel(model);
        // The button must exist before initialize and updatePanelComponent run, because both of
        // them, directly or through listeners, change its enabled state.
        this.searchButton = new JButton("Search...");
        initialize();

        // When this tab is hidden, a search dialog that is still showing is closed, so it does not
        // stay open for a panel the user has left.
        addComponentListener(new ComponentAdapter() {
            @Override
            public void componentHidden(final ComponentEvent event) {
                if ((null != AlertViewer.this.alertSearchDialog) && AlertViewer.this.alertSearchDialog.isShowing()) {
                    AlertViewer.this.alertSearchDialog.close();
                }
            }
        });
        // コンポーネントの状態を更新します
        updatePanelComponent();
        // パネルを構築します
        constructAlertPanel();

        // The component name reuses the same "Alert" text that appears in the title label.
        setName(ALERT);
    }

    /**
     * リスナを追加します．
     */
    private void initialize() {
        // If there is no config-mode manager, this registration is skipped and the list stays
        // empty. Both callbacks only re-evaluate the Search button, whether config mode starts or
        // ends.
        final VDRConfigModeManager configModeManager = VDRSystem.getConfigModeManager();
        if (null != configModeManager) {
            final VDRConfigModeListener configModeListener = new VDRConfigModeListener() {
                @Override
                public void startConfig() {
                    AlertViewer.this.updatePanelComponent();
                }

                @Override
                public void endConfig() {
                    AlertViewer.this.updatePanelComponent();
                }
            };
            configModeManager.addConfigModeListener(configModeListener);
            this.configModeListeners.add(configModeListener);
        }

        // Pausing, playing or stopping playback can change whether the player counts as stopped,
        // so each event re-evaluates the Search button.
        final SourcePlayer sourcePlayer = VDRSystem.getSourcePlayer();
        if (null != sourcePlayer) {
            final PlayEventListener playEventListener = new PlayEventListener() {
                @Override
                public void paused() {
                    AlertViewer.this.updatePanelComponent();
                }

                @Override
                public void played(final ImmutableDate date) {
                    AlertViewer.this.updatePanelComponent();
                }

                @Override
                public void stopped() {
                    AlertViewer.this.updatePanelComponent();
                }
            };
            sourcePlayer.addPlayEventListener(playEventListener);
            this.playEventListeners.add(playEventListener);
        }
    }

    /**
     * パネルのコンポーネントの状態を更新します．
     */
    public void updatePanelComponent() {
        // Searching is offered only while the source player is not stopped. A stopped player
        // disables the button, and any other state enables it.
        final boolean stopped = VDRSystem.getSourcePlayer().isStopped();
        // 再生中のみ有効なコンポーネント
        this.searchButton.setEnabled(!stopped);
    }

    /**
     * リソースを開放します．
     *
     * @see java.awt.Component#removeNotify()
     */
    @Override
    public void removeNotify() {
        // The listeners are unregistered after the superclass detaches. Each list is cleared so
        // that a later addNotify starts from empty lists, and no listener is removed twice.
        super.removeNotify();
        // コンフィグモードリスナを削除します
        final VDRConfigModeManager configModeManager = VDRSystem.getConfigModeManager();
        // This list is only filled when initialize found a non-null manager, so the loop has
        // nothing to do when the manager was missing.
        for (int i = 0; i < this.configModeListeners.size(); i++) {
            configModeManager
                    .removeConfigModeListener((VDRConfigModeListener) this.configModeListeners.get(i));
        }
        this.configModeListeners.clear();
        // 接続/切断リスナを削除します
        for (int i = 0; i < this.connectionListeners.size(); i++) {
            VDRSystem.getSourceConnector().removeConnectionListener(
                    (SourceConnectionListener) this.connectionListeners.get(i));
        }
        this.connectionListeners.clear();
        //再生イベントリスナを削除します
        for (int i = 0; i < this.playEventListeners.size(); i++) {
            VDRSystem.getSourcePlayer().removePlayEventListener(
                    (PlayEventListener) this.playEventListeners.get(i));
        }
        this.playEventListeners.clear();
    }

    /**
     * コンポーネントがツリーに装着された時にコンポーネント表示のリソースを確保します．
     *
     * @see java.awt.Component#addNotify()
     */
    @Override
    public void addNotify() {
        // This pairs with removeNotify. Reattaching the panel registers new config, play and
        // connection listeners, because the earlier ones were unregistered on detach.
        super.addNotify();
        initialize();
        uploadModeLabel();
    }

    /**
     * アラートパネルを構築します．
     */
    private void constructAlertPanel() {
        // The controls sit above the table, and the table is wrapped in a scroll pane so long
        // histories scroll.
        setLayout(new BorderLayout());
        add(createControlPanel(), BorderLayout.NORTH);
        add(new JScrollPane(createViewerPanel()), BorderLayout.CENTER);
    }

    /**
     * コントロールパネルを構築します．
     *
     * @return コントロールパネル
     */
    private JPanel createControlPanel() {
        final JPanel controlPanel = new JPanel(new BorderLayout());
        // タイトル表示
        final JPanel leftPanel = new JPanel();
        leftPanel.setLayout(new BoxLayout(leftPanel, BoxLayout.Y_AXIS));
        // A single left-aligned FlowLayout instance is shared by the title row and the mode row.
        final FlowLayout layout = new FlowLayout(FlowLayout.LEFT);
        final JPanel titlePanel = new JPanel(layout);
        final JLabel label = new JLabel("VDR " + ALERT + " History");
        label.setFont(GUIParts.getEmphasysFont());
        titlePanel.add(label);

        // VDRのモードを表示
        final JPanel modePanel = new JPanel(layout);
        modePanel.add(new JLabel("MODE : "));
        // The label must exist before uploadModeLabel registers listeners that write to it. It
        // shows "-" until a connection event arrives.
        this.valuelabel = new JLabel(MODE_NONE);
        modePanel.add(this.valuelabel);
        uploadModeLabel();

        leftPanel.add(titlePanel);
        leftPanel.add(modePanel);
        // 検索ボタン
        final JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        // 検索ダイアログのリスナ
        final ComponentAdapter adapter = new ComponentAdapter() {
            @Override
            public void componentShown(final ComponentEvent event) {
                // While the search dialog is visible, the mode reads "Search".
                AlertViewer.this.valuelabel.setText(MODE_SEARCH);
            }

            @Override
            public void componentHidden(final ComponentEvent event) {
                // Closing the dialog returns the mode to "Play" and rebinds the table to the live
                // alert model, undoing the switch made when Search was pressed.
                AlertViewer.this.valuelabel.setText(MODE_PLAY);
                AlertViewer.this.alertTableModel.setAlertModel(AlertViewer.this.model);
            }
        };
        this.searchButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent event) {
                if (LOGGER.isInfoEnabled()) {
                    LOGGER.info("Search button pressed.");
                }
                // The dialog is created once and then reused. It is only created when the panel's
                // window ancestor is a Frame; otherwise the field stays null and no dialog is
                // shown.
                if (null == AlertViewer.this.alertSearchDialog) {
                    final Window windowAncestor = SwingUtilities
                            .getWindowAncestor(AlertViewer.this);
                    if (windowAncestor instanceof Frame) {
                        AlertViewer.this.alertSearchDialog = new AlertHistorySearchDialog(
                                (Frame) windowAncestor,
                                AlertViewer.this.searchModel, AlertViewer.this.alertTableModel);
                        // The adapter is attached only at creation, so exactly one mode-label
                        // handler tracks this dialog's visibility.
                        AlertViewer.this.alertSearchDialog.addComponentListener(adapter);
                    }
                }
                if (null != AlertViewer.this.alertSearchDialog) {
                    AlertViewer.this.alertSearchDialog.setVisible(true);
                }

                // This line runs whether or not a dialog could be created. It points the table at
                // the search model, which the dialog fills with results.
                AlertViewer.this.alertTableModel.setAlertModel(AlertViewer.this.searchModel);
            }
        });
        buttonPanel.add(this.searchButton);

        controlPanel.add(leftPanel, BorderLayout.WEST);
        controlPanel.add(buttonPanel, BorderLayout.EAST);

        return controlPanel;
    }

    /**
     * ビューパネルを構築します．
     *
     * @return ビューパネル
     */
    private VDRTable createViewerPanel() {
        final VDRTable table = new VDRTable();
        table.getTableHeader().setReorderingAllowed(false);
        table.setRowSelectionAllowed(true);
        table.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);

        // The sorter wraps the history table model and listens on the header for sort clicks. The
        // table displays the sorter, so view rows may differ in order from model rows. Column 0 is
        // given an initial sorting status.
        final TableSorter sorter = new TableSorter(this.alertTableModel, table.getTableHeader());
        sorter.setSortingStatus(0, -1);
        table.setModel(sorter);
        // The widths are set by column index, so they assume the history table model defines at
        // least six columns in this order. Column 4 keeps its default width.
        table.getColumnModel().getColumn(0).setPreferredWidth(140);
        table.getColumnModel().getColumn(1).setPreferredWidth(70);
        table.getColumnModel().getColumn(2).setPreferredWidth(70);
        table.getColumnModel().getColumn(3).setPreferredWidth(390);
        table.getColumnModel().getColumn(5).setPreferredWidth(200);

        return table;
    }

    /**
     * モードラベルを更新しモード切替監視用のリスナを登録します．
     */
    private void uploadModeLabel() {
        // The mode label follows the data source connection. Connecting shows "Play", and
        // disconnecting shows "-". The listener is recorded so removeNotify can unregister it from
        // the same connector.
        final SourceConnectionListener connectionListener = new SourceConnectionListener() {
            @Override
            public void connected(final VDRDataSource source) {
                AlertViewer.this.valuelabel.setText(MODE_PLAY);
            }

            @Override
            public void disconnected(final VDRDataSource source) {
                AlertViewer.this.valuelabel.setText(MODE_NONE);
            }
        };

        VDRSystem.getSourceConnector().addConnectionListener(
                connectionListener);
        this.connectionListeners.add(connectionListener);
    }

    /**
     * デシリアライズ時には何も復元しません．
     */
    private void readObject(final ObjectInputStream in) throws IOException,
            ClassNotFoundException {
    }
}
