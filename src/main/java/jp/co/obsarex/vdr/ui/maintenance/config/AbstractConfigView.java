/*
 * Base Swing panel for configuration screens, with a channel selection table and an optional
 * measurement table on the left, and operation buttons above a scrollable grid of label/editor
 * rows on the right. The panel builds itself the first time it is shown. Choosing a table row sets
 * selectedContext, loads every ConfigComponent from that context and lays them out. The Set button
 * checks the numeric fields, writes the components back into the context and the config manager,
 * then reloads them. Login, logout, config-manager and SystemConfigModel events re-evaluate which
 * controls are enabled, while reloading subscribes the components' model links through a session
 * on the shared communicator.
 */
package jp.co.obsarex.vdr.ui.maintenance.config;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;
import javax.xml.transform.TransformerException;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.conf.Category;
import jp.co.obsarex.vdr.conf.ChannelContext;
import jp.co.obsarex.vdr.conf.EquipmentBrand;
import jp.co.obsarex.vdr.conf.EquipmentCategory;
import jp.co.obsarex.vdr.conf.EquipmentContext;
import jp.co.obsarex.vdr.conf.EquipmentConverter;
import jp.co.obsarex.vdr.conf.EquipmentInterface;
import jp.co.obsarex.vdr.conf.EquipmentTypeNo;
import jp.co.obsarex.vdr.conf.component.ConfigComponent;
import jp.co.obsarex.vdr.conf.component.ConfigNumber;
import jp.co.obsarex.vdr.conf.component.ConfigTagField;
import jp.co.obsarex.vdr.controller.CertificationAgent;
import jp.co.obsarex.vdr.event.LogInLogForceOutEvent;
import jp.co.obsarex.vdr.event.LogInLogForceOutEventListener;
import jp.co.obsarex.vdr.event.LogOutEvent;
import jp.co.obsarex.vdr.event.LogOutEventListener;
import jp.co.obsarex.vdr.model.SystemConfigModel;
import jp.co.obsarex.vdr.net.VDRModelLink;
import jp.co.obsarex.vdr.net.VDRSession;
import jp.co.obsarex.vdr.net.VDRTopic;
import jp.co.obsarex.vdr.ui.common.VDRTable;
import jp.co.obsarex.vdr.ui.model.EquipmentTreeModel;
import jp.co.melco.wrc.net.gnp.GNPCommunicator;
import jp.co.melco.wrc.net.gnp.GNPDataTag;
import jp.co.melco.wrc.net.gnp.GNPTopic;

import org.apache.log4j.Logger;

/**
 * 設定画面の基底クラス
 */
public abstract class AbstractConfigView extends JPanel {

    /** シリアル番号 */
    private static final long serialVersionUID = -1195390466222871765L;

    /**ロガー */
    private static final Logger LOGGER = 
        Logger.getLogger(AbstractConfigView.class);

    /** 連打時の無視時間 */
    private static final long multiClickThreshhold = 1000L;

    /** 「確認」ボタンのコンポーネント名 */
    protected static final String CHECK_BUTTON = "Check";


    /** 接続機器設定ダイアログ */
    private static EquipmentSelectionDialog equipmentSelectionDialog = null;

    /** チャンネルコンテキスト */
    protected ChannelContext[] contexts = new ChannelContext[0];
    /** 選択されたチャンネルコンテキスト */
    protected ChannelContext selectedContext = null;
    /** 詳細設定コンポーネント*/
    protected ConfigComponent[] configComponents = new ConfigComponent[0];

    /** データ設定用パネル */
    private final JPanel configPanel = new JPanel();

    /** チャンネルの選択テーブル*/
    protected VDRTable channelTable = new VDRTable();

    /** 初期化済みのフラグ */
    private boolean initFlag = false;

    /** VDRセッション */
    private VDRSession session;

    /** タグ文字列とモデルリンクの対応 */
    private Map<String, VDRModelLink> models = new HashMap<String, VDRModelLink>();

    /** 通信を操作するオブジェクト */
    private final GNPCommunicator communicator = VDRSystem.getCommunicator();

    /** 操作用コンポーネント */
    protected Component[] operationComponents;

    /**
     * コンストラクタ
     */
    public AbstractConfigView() throws NullPointerException {
        // The layout is built lazily, inside this listener, so subclass factory methods run only
        // when the panel is first shown, after the subclass constructor has finished.
        this.addComponentListener(new ComponentAdapter() {
            /*
             * (非 Javadoc)
             * @see java.awt.event.ComponentAdapter#componentShown(java.awt.event.ComponentEvent)
             */
            @Override
            public void componentShown(ComponentEvent e) {
                // initFlag makes the build run once; later show events only reach the hide
                // handler's counterpart and do not rebuild the panel.
                if (!initFlag) {
                    initFlag = true;
                    // 初期化
                    initialize();
                    // Components were added after the panel became visible, so it is revalidated
                    // to lay them out.
                    revalidate();
                }
            }
            /*
             * (非 Javadoc)
             * @see java.awt.event.ComponentAdapter#componentHidden(java.awt.event.ComponentEvent)
             */
            public void componentHidden(ComponentEvent e) {
                // When the panel is hidden with a row still selected, the row is re-selected. This
                // reloads the components from the context and discards edits that were never set.
                if (0 <= channelTable.getSelectedRow()) {
                    //選択中のチャンネルの処理を実行
                    selectedChannel(channelTable.getSelectedRow());
                }
            }
        });
        //ログイン・ログアウトイベントのリスナー登録
        registLoginOutEvent();

        //コンフィグマネージャを監視
        VDRSystem.getConfigManager().addObserver(new Observer() {
            /*
             * (非 Javadoc)
             * @see java.util.Observer#update(java.util.Observable, java.lang.Object)
             */
            public void update(Observable o, Object arg) {
                // Runs on every config-manager notification but acts only when no config is
                // imported, dropping subscriptions, the selected context, the shared dialog and
                // any subclass resources.
                if (!VDRSystem.getConfigManager().isImported()) {
                    clearModelLinks();
                    selectedContext = null;
                    disposeDialog();
                    disposeComponent();
                }
            }
        });
        // The cast assumes the model manager returns a SystemConfigModel for this class key.
        SystemConfigModel model = (SystemConfigModel)VDRSystem.getModelManager().getModel(SystemConfigModel.class);
        model.addObserver(new Observer() {
            /*
             * (非 Javadoc)
             * @see java.util.Observer#update(java.util.Observable, java.lang.Object)
             */
            public void update(Observable o, Object arg) {
                // Any change to the system config model can change the Check button's date
                // comparison, so enable states are recomputed.
                updateComponents();
            }
        });
    }

    /**
     * ダイアログの終了処理を行う
     */
    private static void disposeDialog() {
        // The dialog field is static, so one instance is shared by every config view and disposing
        // it here affects all of them.
        if (null != equipmentSelectionDialog) {
            //表示中の接続機器設定ダイアログを終了する
            equipmentSelectionDialog.dispose();
            // Clearing the reference lets getEquipmentSelectionDialog build a fresh dialog on the
            // next request.
            equipmentSelectionDialog = null;
        }
    }

    /**
     * コンポーネントの終了処理を行う
     */
    protected void disposeComponent() {
    }

    /**
     * チャンネル設定用のコンポーネントを更新する
     */
    protected void updateConfigComponents() {
        // The old components are disposed before the array is replaced, so none of them stays
        // alive after the category's components are fetched again.
        if (null != configComponents) {
            //すでに生成されていたコンポーネントを破棄する
            for (int i = 0; i < configComponents.length; i++) {
                configComponents[i].dispose();
            }
        }

        //カテゴリに対応するコンポーネントを取得
        configComponents = VDRSystem.getConfigManager().getConfigComponents(getCategory());

        // コンポーネントをセットアップ
        if (null != configComponents) {
            // setup runs only when the manager returned an array; a null result leaves
            // configComponents null.
            final int LENGTH = configComponents.length;
            for (int i = 0; i < LENGTH; i++) {
                configComponents[i].setup();
            }
        }

    }

    /**
     * コンフィグ画面を初期化し、各コンポーネントを生成します。<BR>
     */
    private void initialize() {
        // The attribute panel is given a fixed preferred width in vaslueViewPanel, so the WEST
        // region keeps that width and the setting panel takes the remaining space.
        setLayout(new BorderLayout());

        // createSelectPanel runs here and calls the subclass's createChannelSelectTableModel, so
        // that hook must be ready by the time the panel is first shown.
        Component attributePanel = vaslueViewPanel();
        Component settingPanel = createSettingPanel();

        add(attributePanel, BorderLayout.WEST);
        add(settingPanel, BorderLayout.CENTER);
    }

    /**
     * ログインユーザのタイプが変更された場合にコンポーネントの活性状態を更新する<br>
     * イベントを登録
     */
    private void registLoginOutEvent() {

        // Both listeners call updateComponents, so login, forced logout and logout all re-evaluate
        // the enable state.
        CertificationAgent certification = VDRSystem.getCertificationAgent();
        //ログイン・強制ログアウトイベント
        certification.addLogInForceLogOutEventListener(new LogInLogForceOutEventListener() {
            /*
             * (非 Javadoc)
             * @see jp.co.obsarex.vdr.event.LogInLogForceOutEventListener#notifyForceLogOutEvent(jp.co.obsarex.vdr.event.LogInLogForceOutEvent)
             */
            public void notifyForceLogOutEvent(LogInLogForceOutEvent event) {
                updateComponents();
            }
            /*
             * (非 Javadoc)
             * @see jp.co.obsarex.vdr.event.LogInLogForceOutEventListener#notifyLogInEvent(jp.co.obsarex.vdr.event.LogInLogForceOutEvent)
             */
            public void notifyLogInEvent(LogInLogForceOutEvent event) {
                // Only the login path logs the result and permit before refreshing.
                LOGGER.debug("notifyLogInEvent[CALL] result->" + event.getResult() + "Type -> " + event.getPermit());
                updateComponents();
            }
        });
        //ログアウトイベント
        certification.addLogOutEventListener(new LogOutEventListener() {
            /*
             * (非 Javadoc)
             * @see jp.co.obsarex.vdr.event.LogOutEventListener#notifyLogOutEvent(jp.co.obsarex.vdr.event.LogOutEvent)
             */
            public void notifyLogOutEvent(LogOutEvent event) {
                updateComponents();
            }
        });
    }

    /**
     * 各コンポーネントの活性状態を更新します。<br>
     * チャンネルの選択変更時、ログイン・ログアウト時、システム設定モデルの更新時に呼び出されます。
     */
    protected void updateComponents(){

        // 各コンポーネントの活性・非活性処理を委譲
        setEnableComponent(isOperatable());
    }

    /**
     * 操作可能かどうかを判定します。<br>
     * 〔条件〕<br>
     * 　１．コンフィグがインポートされている。<br>
     * 　２．チャンネルが選択されている。<br>
     * 　３．管理者ユーザでログインしている。<br>
     * @return true 操作可能、 false 操作不可
     */
    protected boolean isOperatable() {
        //コンフィグのインポート状態
        boolean isImported = VDRSystem.getConfigManager().isImported();
        //チャンネルが選択されていないかどうか
        boolean isSelectedEmpty = channelTable.getSelectionModel().isSelectionEmpty();
        //ログインユーザが管理者ユーザかどうか
        boolean isAdmin = VDRSystem.getCertificationAgent().isLoginAsAdmin();

        // All three conditions must hold. For example, an admin with an imported config but no
        // selected row still gets false.
        return isImported && !isSelectedEmpty && isAdmin;
    }

    /**
     * 各コンポーネントの活性・非活性処理を行う
     * @param isEnable true 活性、 false 非活性
     */
    private void setEnableComponent(boolean isEnable){
        // 処理前に操作コンポーネントを取得する。
        Component[] operationComponent = getOperationComponents();

        // Every operation component is set to either isEnable or, for the Check button, to its own
        // date and export rule.
        for (int i = 0; i < operationComponent.length; i++) {
            // コンポーネントの名称を取得して、判定
            String btnName = operationComponent[i].getName();

            // Buttons are matched by component name, so a subclass's Check button must be named
            // CHECK_BUTTON to get the date rule.
            if (null != btnName && btnName.equals(CHECK_BUTTON)) {
                // 「確認ボタン」の場合は、日付を比較する
                SystemConfigModel todayDate = (SystemConfigModel) VDRSystem.getModelManager().getModel(SystemConfigModel.class);
                // The model's date is compared by string equality with the system information
                // value below, so both must be in the same text form.
                String operationDate = todayDate.getDate();

                // システム情報の日付を取得する。
                String currentDate = null;
                ChannelContext[] channelContexts = VDRSystem.getConfigManager().getChannelContexts(Category.SYSTEM_INFORMATION);
                if (null != channelContexts && 0 < channelContexts.length) {
                    // The date is read from the first system-information context under parameter
                    // id "9".
                    currentDate = channelContexts[0].getValue("9");

                    // [確認ボタンの有効・無効判定]
                    boolean isImported = VDRSystem.getConfigManager().isImported();
                    boolean isAdmin = VDRSystem.getCertificationAgent().isLoginAsAdmin();
                    boolean isExport = VDRSystem.getConfigManager().isExport();

                    // Export mode enables Check on its own. Otherwise import, admin login and
                    // equal dates are all required, independently of the isEnable argument.
                    if (((isImported && isAdmin && operationDate.equals(currentDate)) || (true == isExport))) {
                        // インポート済みかつ管理者モードで日付が一致する場合、
                        // またはエクスポート時は確認ボタンを有効にする
                        operationComponent[i].setEnabled(true);
                    } else {
                        operationComponent[i].setEnabled(false);
                    }
                } else {
                    // With no system-information context there is no date to compare, so Check is
                    // disabled.
                    operationComponent[i].setEnabled(false);
                }
            } else {
                // 「確認ボタン」では無い場合は、一律にisEnableの値で、有効・無効判定する
                operationComponent[i].setEnabled(isEnable);
            }
        }

        // 詳細事項で取り扱っているコンポーネントの有効・無効判定
        for (int i =0; i < configComponents.length; i++) {
            // configComponents follow the general isEnable value, with no Check-style exception.
            configComponents[i].setEnable(isEnable);
        }
    }

    /**
     * 左側のパネルを生成します。<BR><BR>
     * 　＋ チャンネルの選択（選択テーブルの配置）<BR>
     * 　＋ 測定値の表示（測定用テーブルモデルがある場合のみ）<BR>
     * @return 左側のパネル
     */
    private Component vaslueViewPanel(){
        // A null layout is used, so the children are placed with the absolute bounds below and
        // need explicit sizes.
        JPanel spane = new JPanel(null);

        // Both factories are called even when the measurement panel turns out to be null.
        Component selectPanel = createSelectPanel();
        Component valuePanel = createValueViewPanel();
        spane.add(selectPanel);

        if (null == valuePanel) {
            // Without a measurement panel, the selection panel takes the full 400 by 800 area.
            selectPanel.setBounds(0, 0, 400, 800);
        } else {
            // With a measurement panel, the area is split into 500 pixels of selection above 300
            // pixels of measurement, which adds up to the same 800.
            selectPanel.setBounds(0, 0, 400, 500);
            valuePanel.setBounds(0, 500, 400, 300);
            spane.add(valuePanel);
        }

        // The null-layout panel cannot compute a size, so the preferred size is fixed to the
        // combined 400 by 800 bounds.
        spane.setPreferredSize(new Dimension(400,800));

        return spane;
    }

    /**
     * チャンネルを選択するパネルを生成する
     * @return チャンネル選択パネル
     */
    protected Component createSelectPanel() {
        JPanel selectPanel = new JPanel();
        selectPanel.setLayout(new BorderLayout());
        // The panel is returned even when the subclass supplies no table model, leaving an empty
        // titled box with no table.
        selectPanel.setBorder(new TitledBorder("Information"));

        TableModel tableModel = createChannelSelectTableModel();
        if (null != tableModel) {
            // The table's row index is used directly as the index into contexts in
            // selectedChannel, so the model's rows must follow the contexts array order.
            channelTable.setModel(tableModel);
            channelTable.setDefaultRenderer(Object.class, createChannelSelectTableRenderer());
            // Single selection keeps getSelectedRow meaningful as the one selected channel.
            channelTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            //選択リスナーを登録
            channelTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
                @Override
                public void valueChanged(ListSelectionEvent e) {
                    // While the selection is still adjusting, the settings grid is cleared; only
                    // the final event loads the selected row, which is -1 if nothing is selected.
                    if (!e.getValueIsAdjusting()) {
                        //選択中のチャンネルの処理を実行
                        selectedChannel(channelTable.getSelectedRow());
                    } else {
                        // Passing -1 makes selectedChannel take its clearing branch.
                        selectedChannel(-1);
                    }

                    //コンポーネント活性／非活性化処理を委譲
                    updateComponents();
                }
            });
            selectPanel.add(new JScrollPane(channelTable));
        }
        return selectPanel;
    }

    /**
     * チャンネル選択用のテーブルのレンダラを生成する
     * @return レンダラ
     */
    protected TableCellRenderer createChannelSelectTableRenderer() {
        DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
        renderer.setHorizontalAlignment(SwingConstants.CENTER);
        return renderer;
    }

    /**
     * チャンネル選択用のテーブルモデルを生成する
     * @return テーブルモデル
     */
    protected TableModel createChannelSelectTableModel() {
        return null;
    }

    /**
     * 測定値表示パネルを生成する<br>
     * @return 測定値表示パネル (null:測定用テーブルモデルが無い場合)
     */
    protected Component createValueViewPanel() {
        // Stays null when the subclass supplies no measurement model, and vaslueViewPanel then
        // uses that null to give the selection panel full height.
        JPanel valuePanel = null;

        TableModel table = createMeasurementTableModel();

        if (null != table) {
            JPanel measurementPanel = null;
            measurementPanel = new JPanel();
            measurementPanel.setLayout(new BorderLayout());
            measurementPanel.setBorder(new TitledBorder("Measurement"));

            // This local table shadows the channelTable field; only this new measurement table is
            // configured below.
            JTable channelTable = new VDRTable(table);
            channelTable.setColumnSelectionAllowed(false);
            channelTable.setRowSelectionAllowed(false);
            // Column 0 is left-aligned and column 1 right-aligned, so the measurement model must
            // have at least two columns.
            channelTable.getColumnModel().getColumn(0).setCellRenderer(
                    new MeasurementCellRenderer(DefaultTableCellRenderer.LEFT));

            channelTable.getColumnModel().getColumn(1).setCellRenderer(
                    new MeasurementCellRenderer(DefaultTableCellRenderer.RIGHT));

            JScrollPane scrollPane = new JScrollPane(channelTable);
            // The size set here is not a preferred size; the BorderLayout of measurementPanel
            // decides the actual size.
            scrollPane.setSize(500, 200);
            measurementPanel.add(scrollPane);
            valuePanel = measurementPanel;
        }

        return valuePanel;
    }

    /**
     * 測定用のテーブルモデルを生成する
     * @return 測定用テーブルモデル
     */
    protected TableModel createMeasurementTableModel() {
        return null;
    }

    /**
     * 設定パネルを生成します。<BR>
     * 　＋ 操作用コンポーネント：from createOperationPanel()<BR>
     * 　＋ スクロールパネルの生成＋詳細設定コンポーネントの配置処理：from createDataSettingPanel()<BR>
     * <BR>
     * @return 設定パネル
     */
    private Component createSettingPanel() {
        JPanel result = new JPanel(new BorderLayout());
        // Buttons go in NORTH and the scrollable grid in CENTER, so the grid takes all remaining
        // height.
        result.setBorder(new TitledBorder("Setting"));

        result.add(createOperationPanel(), BorderLayout.NORTH);
        result.add(createDataSettingPanel(), BorderLayout.CENTER);

        return result;
    }

    /**
     * 操作用パネルを生成します<BR>
     * 操作用コンポーネントを左詰めで配置します。<BR>
     * <BR>
     * @return 操作部用パネル(JPanel)
     */
    private Component createOperationPanel() {
        // FlowLayout.LEFT keeps the buttons packed from the left in the order that
        // createOperationComponents returns them.
        JPanel result = new JPanel(new FlowLayout(FlowLayout.LEFT));
        // 各コンポーネントを取得する
        Component[] operationComponents = getOperationComponents();

        // 取得したコンポーネント分をすべて配置する
        if (null != operationComponents) {
            // These are the same cached instances that setEnableComponent later enables and
            // disables.
            for (Component comp : operationComponents) {
                result.add(comp);
            }
        }
        return result;
    }


    /**
     * スクロールパネルを生成してデータ設定用パネルを配置し、スクロールパネルを返します。<BR>
     * <BR>
     * @return スクロールパネル Component
     */
    private Component createDataSettingPanel(){
        // configPanel is created once and reused; setConfigPanel and selectedChannel only replace
        // its children.
        JScrollPane result = new JScrollPane(configPanel);
        // Horizontal scrolling is turned off, so the grid must fit the visible width; the unit
        // increment of 30 makes each wheel step move 30 pixels.
        result.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        result.getVerticalScrollBar().setUnitIncrement(30);

        return result;
    }

    /**
     * 詳細設定コンポーネントを配置する
     * @param config 詳細設定コンポーネント
     */
    protected void setConfigPanel(Component[] config) {
        // A null array is logged at error level and then rethrown, rather than being treated as
        // empty.
        if (null == config) {
            NullPointerException ne = new NullPointerException("Argument is null");
            LOGGER.error(ne, ne);
            throw ne;
        }

        // 詳細設定コンポーネントをぴったり配置するために [GridBagLayout] を使用する。
        GridBagLayout layout = new GridBagLayout();
        configPanel.setLayout(layout);
        // Old labels, editors, separators and filler are removed before the new rows are added.
        configPanel.removeAll();// 過去データを削除する

        GridBagConstraints gbc = new GridBagConstraints();
        // NONE with a WEST anchor keeps each label and editor at its preferred size, left-aligned
        // in its cell.
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.weightx = 40;
        gbc.weighty = 1;
        gbc.insets = new Insets(3,10,3,10);

        int index = 0;
        // The filler decision below uses the full array length, including components that are
        // hidden.
        int valueLength = config.length;

        for (int k = 0; k < config.length; k++) {
            Component component = config[k];

            // Hidden components get no label, yet index still advances at the end of the loop, so
            // their row number is skipped.
            if ( component.isVisible() ) {

                // The component's name is used as the label text, so every component needs a name
                // to be shown with a label.
                JLabel label = new JLabel( component.getName() );

                gbc.gridx = 0;
                gbc.gridy = index;
                gbc.gridwidth = 1;
                gbc.weightx = 40;
                layout.setConstraints( label, gbc );

                gbc.gridx = 1;
                // For each row the label column is weighted 40 and the editor column 60, so extra
                // width is shared in that ratio.
                gbc.weightx = 60;
                layout.setConstraints( component, gbc );

                configPanel.add( label );
                configPanel.add( component );

                // イメージ記録設定画面において、[ITRW(0-4092 step4)]項目の後に
                // 区切り線を追加する。
                if ( "ITRW(0-4092 step4)".equals(label.getText()) &&
                        Category.IMAGE_RECORD_SETTING.equals(getCategory()) ){
                    // For example, if the ITRW row is at index 5, the separator occupies row 6
                    // across both columns and the loop's increment then moves the next row to 7.
                    gbc.gridx = 0;
                    gbc.gridy = ++index;
                    gbc.gridwidth = 2;
                    gbc.weightx = 150;
                    JSeparator sep = new JSeparator(JSeparator.HORIZONTAL);
                    sep.setPreferredSize(new Dimension(600, 10));
                    layout.setConstraints( sep, gbc );
                    configPanel.add( sep );
                }
            }

            index++;
        }


        // For example, with 10 components the filler is added, but with 19 or more it is not.
        if (19 > valueLength) {
            // 空白部分を埋めるためにからのJPanelを生成
            gbc.gridy = -1;
            gbc.weighty = 50;
            JPanel jPanel = new JPanel();
            layout.setConstraints(jPanel, gbc);
            configPanel.add(jPanel);
        }

        // The children changed after layout, so revalidate and repaint are needed for the new rows
        // to appear.
        configPanel.revalidate();
        configPanel.repaint();
    }

    /**
     * 接続機器設定ダイアログを生成して返す
     * @return 接続機器設定ダイアログ
     */
    protected EquipmentSelectionDialog getEquipmentSelectionDialog() {
        // The dialog is created lazily and then shared statically across all views.
        if (null == equipmentSelectionDialog) {
            Window window = SwingUtilities.getWindowAncestor(this);
            // If the panel has no Frame ancestor yet, nothing is created and null is returned.
            if (window instanceof Frame) {
                equipmentSelectionDialog = new EquipmentSelectionDialog((Frame)window);
            }
        }
        return equipmentSelectionDialog;
    }

    /**
     * 接続機器設定ダイアログを表示する
     * @param parent 親コンポーネント
     * @return 選択されたチャンネルコンテキスト　(null:選択されなかった)
     */
    protected ChannelContext showEquipmentSelectionDialog(Component parent) {
        // Stays null when the dialog is cancelled, meaning it returns anything other than 0.
        ChannelContext result = null;

        Category category = getCategory();

        // インターフェースを選択
        EquipmentInterface equipmentInterface = category.getEquipmentInterface();

        if (null != equipmentInterface) {
            EquipmentConverter converter = VDRSystem.getEquipmentConverter();
            // DBのカテゴリをツリーモデルに適応
            EquipmentCategory[] categories = converter.getCategories();
            EquipmentTreeModel categoryTreeModel = new EquipmentTreeModel();
            categoryTreeModel.setCategories(equipmentInterface, categories);

            // This local variable shadows the static field. Because it is read through the getter,
            // it can be null when the view has no Frame ancestor.
            EquipmentSelectionDialog equipmentSelectionDialog = getEquipmentSelectionDialog();
            equipmentSelectionDialog.setLocationRelativeTo(parent);
            // A return code of 0 is treated as acceptance, and the method then hands back the
            // shared selectedContext object.
            if (0 == equipmentSelectionDialog.showDialog(categoryTreeModel, selectedContext)) {
                result = selectedContext;
            }
        } else {
            // Categories without an equipment interface cannot use this dialog and are rejected
            // with an exception.
            throw new UnsupportedOperationException("Illegal category. (category = " + category + ")");
        }

        return result;
    }

     /**
     * 接続機器DBを設定する
     */
    protected void setEquipmentDB() {
        // Walks the chain of category, brand, type number and context. At each level an existing
        // entry is reused or a missing one is created, and the selected context's parameters are
        // then stored on the final entry. selectedContext must be non-null.
        Category category = getCategory();
        EquipmentInterface equipmentInterface = category.getEquipmentInterface();
        if (null == equipmentInterface) {
            throw new UnsupportedOperationException("Illegal category. (category=" + category + ")");
        }

        // DBコンバータを取得
        EquipmentConverter converter = VDRSystem.getEquipmentConverter();

        // 接続機器カテゴリ名からカテゴリを取得
        String categoryName = selectedContext.getValue(equipmentInterface.getCategoryId());
        EquipmentCategory equipmentCategory = null;
        // The category lookup is by the value held in the context, so an edited category name
        // creates a new category instead of renaming the existing one.
        if (converter.hasCategory(categoryName)) {
            equipmentCategory = converter.getCategory(categoryName);
        } else {
            equipmentCategory = converter.createAndAddCategory(categoryName);
        }

        // 接続機器ブランドからブランドを取得
        String brandName = selectedContext.getValue(equipmentInterface.getBrandId());
        EquipmentBrand equipmentBrand = null;
        if (equipmentCategory.hasBrand(brandName)) {
            equipmentBrand = equipmentCategory.getBrand(brandName);
        } else {
            equipmentBrand = equipmentCategory.createAndAddBrand(brandName);
        }

        // 型番から型番を取得
        String typeNoName = selectedContext.getValue(equipmentInterface.getTypeNoId());
        EquipmentTypeNo equipmentTypeNo = null;
        if (equipmentBrand.hasTypeNo(typeNoName)) {
            equipmentTypeNo = equipmentBrand.getTypeNo(typeNoName);
        } else {
            equipmentTypeNo = equipmentBrand.createAndAddTypeNo(typeNoName);
        }

        // 接続機器名からIFを取得
        String equimentContextName = selectedContext.getValue(equipmentInterface.getDataNameId());
        // The interface name is taken from the context's own category, while equipmentInterface
        // comes from getCategory(); both are compared by their toString form.
        String IFName = selectedContext.getCategory().getEquipmentInterface().toString();
        EquipmentContext equipmentContext = null;
        if (equipmentTypeNo.hasContext(equimentContextName, IFName)) {
            equipmentContext = equipmentTypeNo.getContext(equimentContextName, IFName);
            // A context found by name whose interface string still differs is replaced by a newly
            // created context for this interface.
            if (!equipmentContext.getInterface().toString().equals(IFName)) {
                // インターフェースが異なる場合： コンテキストを上書き
                equipmentContext = equipmentTypeNo.createAndAddContext(equimentContextName, equipmentInterface);
            }
        } else {
            //マスターにないデータ
            equipmentContext = equipmentTypeNo.createAndAddContext(equimentContextName, equipmentInterface);
        }

        // プロパティを登録
        Properties properties = new Properties();
        // The unchecked cast assumes getParameterIds returns a List of String ids; every id and
        // its value is copied into the properties.
        for (String id : (List<String>) selectedContext.getParameterIds()) {
            properties.put(id, selectedContext.getValue(id));
        }

        // Every parameter of the selected context is stored on the equipment context, including
        // the name fields used above for the lookup.
        equipmentContext.putProperties(properties);
    }

    /**
     * 接続機器DBに反映する。<BR>
     * 選択中のコンテキストから接続機器情報を抜き出してDBに追加し、XMLファイルに書き出す。<BR>
     */
    public void reflectEquipmentDB() {
        // EquipmentDBに情報を登録
        try {
            // If setEquipmentDB throws an unchecked exception, it is not caught here, so neither
            // the export nor the parse step runs.
            setEquipmentDB();
            EquipmentConverter converter = VDRSystem.getEquipmentConverter();
            // The output path comes from the equipment_db_file_path system property, and the XML
            // file is written there.
            converter.exportXML(new File(VDRSystem.getProperties().getProperty("equipment_db_file_path")));
        } catch (IOException e) {
            // Write failures are only logged, so the caller gets no sign that the file was not
            // updated.
            LOGGER.warn(e, e);
        } catch (TransformerException e) {
            LOGGER.warn(e, e);
        }


        // 接続機器コンバータ解析
        VDRSystem.getEquipmentConverter().parseCategories();
    }

    /**
     * 接続機器種別を返す
     * @return 接続機器種別
     */
    protected abstract Category getCategory();

    /**
     * 選択されたチャンネルの処理を行う<br>
     * インデックスが負の場合は設定パネルを空にする<br>
     * @param index 選択されたチャンネルのインデックス
     */
    protected void selectedChannel(int index) {
        // A non-negative index must be within contexts, since it is used without a bounds check.
        if (0 <= index) {
            selectedContext = contexts[index];
            // reset loads every component from the context and resubscribes its model links before
            // the components are collected for layout.
            reset(contexts[index]);

            // The Swing components are taken from every ConfigComponent in array order, and that
            // order becomes the row order in the grid.
            Component[] components = new Component[configComponents.length];
            final int LENGTH = configComponents.length;
            for (int i = 0; i < LENGTH; i++) {
                components[i] = configComponents[i].getComponent();
            }
            // サブクラスで個別対応
            setVisibleComponents();
            setConfigPanel(components);
        } else {
            // This clears the grid, which happens for a deselected row and also during adjusting
            // selection events.
            configPanel.removeAll();
            configPanel.revalidate();
            configPanel.repaint();
        }
    }

    /**
     * コンポーネントの表示・非表示切替
     */
    protected void setVisibleComponents(){

    }

    /**
     * 操作用パネルのコンポーネントを取得します。
     * @return 操作用パネルのコンポーネント
     */
    protected final Component[] getOperationComponents() {
        // The components are created once and cached, so createOperationPanel and
        // setEnableComponent act on the same instances; final stops subclasses from bypassing the
        // cache.
        if (null == operationComponents) {
            operationComponents = createOperationComponents();
        }
        return operationComponents;
    }

    /**
     * 操作用パネルのコンポーネントを生成して返します。<BR>
     * 「設定」ボタン<BR>
     * @return 操作用パネルのコンポーネント
     */
    protected Component[] createOperationComponents() {
        JButton setButton = new JButton("Set");
        // The button starts disabled and is enabled only by setEnableComponent once isOperatable
        // returns true.
        setButton.setEnabled(false);
        // Presses that come within 1000 ms of the previous one are ignored, so a double click does
        // not send two sets.
        setButton.setMultiClickThreshhold(multiClickThreshhold);
        setButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (LOGGER.isInfoEnabled()) {
                    LOGGER.info("[ Set ] button pressed. (" + getName() + ")");
                }
                notifySet();
            }
        });

        return new Component[] { setButton };
    }

    /**
     * チャンネル設定を設定します。
     * @param context チャンネル設定
     */
    protected void set(ChannelContext context) {
        // A null context is skipped silently.
        if (null != context) {
            final int LENGTH = configComponents.length;
            for (int i = 0; i < LENGTH; i++) {
                // Each component writes its edited value into the context before the context is
                // stored.
                configComponents[i].exportData(context);
            }

            VDRSystem.getConfigManager().setChannelContext(context);
            // The context's observers are notified first, then the config manager's observers,
            // which include this class's own manager observer.
            context.notifyObservers();
            VDRSystem.getConfigManager().notifyObservers();
       }
    }


    /**
     * 設定の通知処理をします。<BR>
     * 数値コンポーネントのパラメータが不正な場合は通知せずダイアログを表示する<BR>
     * その後Contextに設定しリセットします。<BR>
     */
    protected void notifySet(){

        // All ConfigNumber fields are checked before anything is written, and the first failure
        // stops the method, so nothing is set.
        for(int i = 0; i < configComponents.length; i++){
            if(configComponents[i] instanceof ConfigNumber){
                if(checkParameters(i) == false){
                    return;
                }
            }
        }

        set(selectedContext);

        // After setting, the components are reloaded from the same context and the model links are
        // resubscribed.
        reset(selectedContext);
    }

    /**
     * コンポーネントをリセットします
     */
    protected void notifyReset() {
        reset(selectedContext);
    }

    /**
     * 指定されたチャンネルのデータをリセットする
     * @param context リセットするチャンネル
     */
    protected void reset(ChannelContext context) {
        // 初期パラメータを設定
        final int LENGTH = configComponents.length;
        // Every component imports its value from the given context. The context may be null here,
        // for example when notifyReset is called with no selection.
        for (int i = 0; i < LENGTH; i++) {
            configComponents[i].importData(context);
        }

        // コンフィグコンポーネントから、モデルリンクを持つものを取得
        List<VDRModelLink> modelLinkList = new ArrayList<VDRModelLink>();
        for (int i = 0; i < configComponents.length; i++) {
            ConfigComponent configComponent = configComponents[i];
            // Only ConfigTagField components can carry model links; a null link is skipped.
            if (configComponent instanceof ConfigTagField) {
                VDRModelLink link = ((ConfigTagField)configComponent).getModelLink();
                if (null != link) {
                    modelLinkList.add(link);
                }
            }
        }

        VDRModelLink[] modelLinks = modelLinkList.toArray(new VDRModelLink[0]);
        // With no links, the existing subscriptions are left in place and are not cleared.
        if (0 < modelLinks.length) {
            setModelLinks(modelLinks);
        }

    }

    /**
     * モデルのリンクを設定します。
     * @param modelLinks リンク
     */
    public void setModelLinks(VDRModelLink[] modelLinks) {
        // Any previous session is closed or detached before a new one is created, so each view
        // holds at most one session.
        clearModelLinks();
        //セッション作成
        session = new VDRSession();
        communicator.addSession(session);
        for (int i = 0; i < modelLinks.length; i++) {
            VDRModelLink modelLink = modelLinks[i];
            // Links are keyed by tag string, so a second link with the same tag replaces the first
            // in the map.
            models.put(modelLink.getDataTag().toTagString(), modelLink);
            // Each link gets its own VDRTopic, built with the constant arguments 1 and 12, and is
            // subscribed under that topic's key.
            GNPTopic topic = new VDRTopic(1, 12, modelLink);
            session.subscribeTopic(topic.createTopicKey(), topic);
        }
        //セッションの実行を開始
        session.flush();
    }

    /**
     * モデルのリンクを解除する。
     */
    private void clearModelLinks() {
        if (null != session) {
            // A closable session is closed. Otherwise it is hung and removed from the
            // communicator, so it no longer stays registered there.
            if (session.isClosable()) {
                session.close();
            } else {
                session.hang();
                communicator.removeSession(session);
            }
            session = null;
        }
        // The map is cleared even when there was no session, so getModelLink returns null
        // afterwards.
        models.clear();
    }

    /**
     * 指定したタグに対応するモデルリンクを取得します。
     * @param dataTag データタグ
     * @return リンク <code>dataTag</code>に対応するリンク
     *         存在しない場合は null
     */
    public VDRModelLink getModelLink(GNPDataTag dataTag) {
        String tagString = "";
        if (dataTag != null) {
            tagString = dataTag.toTagString();
        }
        // Returns null when no link was registered under the tag's string form.
        return models.get(tagString);
    }


    /**
     * 祖先にあるフレームを取得する
     *
     * @return 祖先にあるフレーム
     */
    protected Frame getOwnerFrame() {
        // Returns null when the panel is not inside a Frame, for example a dialog ancestor or no
        // window at all.
        Window window = SwingUtilities.getWindowAncestor(this);
        if (window instanceof Frame) {
            return (Frame) window;
        } else {
            return null;
        }
    }

    /**
     * パラメータのチェック
     * @param num     構成要素番号
     * @return     結果 (true:正常)
     */
    protected boolean checkParameters(int num){
        // The cast means this method may only be called with the index of a ConfigNumber, which
        // notifySet ensures.
        ConfigNumber temp = (ConfigNumber)(configComponents[num]);

        String confVal = configComponents[num].getValue();
        // String.split drops trailing empty parts, so "12." gives one part and skips the decimal
        // check, while "12.345" gives two and "1.2.3" gives three.
        String[] splitVal = configComponents[num].getValue().split("\\.");


        // エラーチェック「未入力の場合」「小数点以下桁数が合わない場合」
        if(0 == confVal.length()){
            JOptionPane.showMessageDialog(
                    this,
                    "[OPERATION] The number of digits after decimal point is invalid." + temp.getMinimumAttribute() + " - " + temp.getMaximumAttribute(),
                    "Error",
                    JOptionPane.WARNING_MESSAGE);
            return false;
        }else if(2 == splitVal.length){
            // The decimal-digit check runs only for a value with exactly two parts.
            if(false == temp.checkDecimalPoint(confVal)){
                JOptionPane.showMessageDialog(
                        this,
                        "[OPERATION] The number of digits after decimal point is more than " + temp.getRateAttribute(),
                        "Error",
                        JOptionPane.WARNING_MESSAGE);
                return false;
            }
        }


        // The range check runs on every non-empty value, whatever its number of dots.
        if(false == temp.checkValueRange(confVal)){
                JOptionPane.showMessageDialog(
                        this,
                        "[OPERATION] The number of digits after decimal point is invalid." + temp.getMinimumAttribute() + " - " + temp.getMaximumAttribute(),
                        "Error",
                        JOptionPane.WARNING_MESSAGE);
                return false;
        }

        // The tick-width check comes last, after the value has passed the range check.
        if(false == temp.checkTickWidth(confVal)){
                JOptionPane.showMessageDialog(
                        this,
                        "[OPERATION] The number of digits after decimal point is more than " + temp.getRateAttribute(),
                        "Error",
                        JOptionPane.WARNING_MESSAGE);
                return false;
        }

        return true;
    }


    /**
     * コンフィグ詳細設定コンポーネントを取得します。<BR><BR>
     * 配列の先頭から検索し、<BR>
     * 指定されたコンポーネントIDと同一のものを返します。<BR><BR>
     * nullが返された時の処理は呼び出し元に任せています。<BR><BR>
     * @param id コンポーネントID
     * @return コンポーネント ConfigComponent (null:対応するものが無い場合)<BR>
     */
    public ConfigComponent getConfigComponent(String id){
        ConfigComponent comp = null;

        for(int i = 0; i < configComponents.length; i++){
            comp = configComponents[i];
            // A null id throws NullPointerException here. Matching is by exact string equality
            // with the component's id.
            if(id.equals(comp.getId())){
                break;
            }
            // comp is reset after each miss, so running through the loop without a match returns
            // null, as does an empty array.
            comp = null;
        }

        return comp;
    }


    /**
     * 測定用テーブルで使用するレンダラ
     */
    static class MeasurementCellRenderer extends DefaultTableCellRenderer {
        private static final long serialVersionUID = 1L;

        /**
         * CENTER is the default alignment, but the constructor always replaces it with the mode
         * argument.
         */
        private int mode = CENTER;

        /**
         * コンストラクタ
         * @param mode モード
         */
        public MeasurementCellRenderer(int mode) {
            this.mode = mode;
        }

        /*
         * (非 Javadoc)
         * @see javax.swing.table.DefaultTableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
         */
        @Override
        public Component getTableCellRendererComponent(JTable table,
                Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            // The superclass sets the text and colours first; the alignment is then applied again
            // on every render call.
            super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            switch (mode) {
            case DefaultTableCellRenderer.CENTER:
                setHorizontalAlignment(SwingConstants.CENTER);
                break;
            case DefaultTableCellRenderer.LEFT:
                setHorizontalAlignment(SwingConstants.LEFT);
                break;
            case DefaultTableCellRenderer.RIGHT:
                setHorizontalAlignment(SwingConstants.RIGHT);
                break;
            // A mode other than the three handled values leaves the current alignment unchanged.
            default:
                break;
            }
            return this;
        }
    }
}
