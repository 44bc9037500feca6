/*
 * Shows the Audio configuration: a channel table from AudioChannelSelectTableModel, config
 * components for the selected channel, and buttons for MIC tests and equipment selection. The
 * constructor loads the AUDIO channel contexts and registers a ConfigManager observer that reloads
 * them and refreshes components on each notification. The overridden updateComponents enables the
 * two MIC test buttons only for an admin login after an import. Component "5" decides whether
 * components "11" to "14" are visible, and notifySet validates numeric parameters before the
 * inherited Set runs.
 */
package jp.co.obsarex.vdr.ui.maintenance.config;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.conf.Category;
import jp.co.obsarex.vdr.conf.ChannelContext;
import jp.co.obsarex.vdr.conf.component.ConfigComponent;
import jp.co.obsarex.vdr.conf.component.ConfigNumber;
import jp.co.obsarex.vdr.ui.maintenance.ContinuousMICCheckDialog;
import jp.co.obsarex.vdr.ui.maintenance.MICCheckDialog;

import org.apache.log4j.Logger;

/**
 * AudioのConfig表示用ビューを構成するクラス。
 */
public class AudioConfigView extends AbstractConfigView {
    /** serialVersionUID。 */
    private static final long serialVersionUID = 7836759178007040619L;

    /** ロガー。 */
    private static final Logger LOGGER = Logger.getLogger(AudioConfigView.class);

    /** チェンネル選択用テーブルモデル。 */
    private final AudioChannelSelectTableModel tableModel = new AudioChannelSelectTableModel();

    /** マイク診断ダイアログ。 */
    private MICCheckDialog dialog;

    /** 連続マイク診断ダイアログ。 */
    private ContinuousMICCheckDialog continuousDialog;

    /** MIC test ボタン。 */
    private final JButton micTestButton = new JButton("MIC Test...");

    /** Continuous test ボタン。 */
    private final JButton continuousTestButton = new JButton("Continuous MIC Test...");

    /**
     * コンストラクタ。<br>
     * 表示コンポーネントを作成する。<br>
     * Conﬁg表示用のビューを表示。<br>
     */
    public AudioConfigView() {
        // ConfigManager更新の監視を開始
        VDRSystem.getConfigManager().addObserver(new Observer() {
            // Contexts and table rows are replaced for this category before the config components
            // and button states are refreshed, so updateComponents below re-evaluates the MIC
            // buttons on every notification.
            @Override
            public void update(final Observable observable, final Object arg) {
                // テーブルデータ更新
                contexts = VDRSystem.getConfigManager().getChannelContexts(getCategory());
                tableModel.setChannelContexts(contexts);
                // Configコンポーネント更新
                updateConfigComponents();
                // 状態表示
                updateComponents();
            }
        });

        // テーブルデータ作成
        contexts = VDRSystem.getConfigManager().getChannelContexts(getCategory());
        // The table model already observes its MIC check models from field initialization, so only
        // the contexts are loaded here.
        tableModel.setChannelContexts(contexts);

        // 表示コンポーネント作成
        configComponents = VDRSystem.getConfigManager().getConfigComponents(getCategory());
        setName("Audio");
    }

    /**
     * 表示するコンポーネントの表示/非表示を設定する。<br />
     *
     * 種別が“V”で始まる場合、一部のコンポーネントは非表示とする。
     */
    @Override
    protected void setVisibleComponents() {
        // 種別種類を取得
        ConfigComponent comp = getConfigComponent("5");
        // Without component "5" the method logs an error and returns, leaving visibility as it
        // was.
        if (comp == null) {
            LOGGER.error("Component[5] is null.");
            return;
        }
        // 各コンポーネントの取得
        ConfigComponent interferencePattern = getConfigComponent("11");
        ConfigComponent attenuator1 = getConfigComponent("12");
        ConfigComponent attenuator2 = getConfigComponent("13");
        ConfigComponent bandwidth = getConfigComponent("14");

        // 種別が“V”で始まる場合、以下のコンポーネントは非表示とする
        if (((JLabel) comp.getComponent()).getText().startsWith("V")) {
            if (interferencePattern != null) {
                interferencePattern.setVisible(false);
            }
            if (attenuator1 != null) {
                attenuator1.setVisible(false);
            }
            if (attenuator2 != null) {
                attenuator2.setVisible(false);
            }
            if (bandwidth != null) {
                bandwidth.setVisible(false);
            }
        }
        else {
            if (interferencePattern != null) {
                interferencePattern.setVisible(true);
            }
            if (attenuator1 != null) {
                attenuator1.setVisible(true);
            }
            if (attenuator2 != null) {
                attenuator2.setVisible(true);
            }
            if (bandwidth != null) {
                bandwidth.setVisible(true);
            }
        }
    }

    @Override
    protected TableCellRenderer createChannelSelectTableRenderer() {
        // テーブルセルレンダラー作成
        InfoCellRenderer renderer = new InfoCellRenderer();
        renderer.setHorizontalAlignment(SwingConstants.CENTER);
        return renderer;
    }

    @Override
    protected TableModel createChannelSelectTableModel() {
        return this.tableModel;
    }

    @Override
    protected TableModel createMeasurementTableModel() {
        return null;
    }

    @Override
    protected Component[] createOperationComponents() {
        // 使用不可
        this.micTestButton.setEnabled(false);
        this.continuousTestButton.setEnabled(false);
        // 機器情報登録ダイアログ表示ボタン
        final JButton loginButton = new JButton("Select Equipment...");
        loginButton.setEnabled(false);

        final JButton reflectDBButton = new JButton("Reflect Equipment");
        reflectDBButton.setEnabled(false);

        this.micTestButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent aE) {
                if (LOGGER.isInfoEnabled()) {
                    LOGGER.info("[ MIC Test ] button pressed.");
                }
                // getMICCheckDialog returns the same cached dialog each time, created on first
                // use. dispose follows setVisible, and the cached reference is kept for the next
                // press.
                getMICCheckDialog().setLocationRelativeTo(micTestButton);
                getMICCheckDialog().setVisible(true);
                getMICCheckDialog().dispose();
            }
        });

        this.continuousTestButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent aE) {
                if (LOGGER.isInfoEnabled()) {
                    LOGGER.info("[ Continuous MIC Test ] button pressed.");
                }
                // The continuous-test dialog is shown without a dispose call, so the cached
                // instance is reused as it is.
                getContinuousMICCheckDialog().setLocationRelativeTo(continuousTestButton);
                getContinuousMICCheckDialog().setVisible(true);
            }
        });

        // 機器情報登録ダイアログ表示ボタン
        loginButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent aE) {
                if (LOGGER.isInfoEnabled()) {
                    LOGGER.info("[ Select Equipment ] button pressed.");
                }
                // 機器情報登録ダイアログ
                ChannelContext context = showEquipmentSelectionDialog(loginButton);
                if (null != context) {
                    AudioConfigView.this.reset(context);
                    // Channel ids are 1-based while table rows are 0-based, so id "3" repaints row
                    // 2. A non-numeric id would make parseInt throw.
                    final int index = Integer.parseInt(context.getChannelId()) - 1;
                    AudioConfigView.this.tableModel.fireTableRowsUpdated(index, index);
                }
            }
        });

        // 機器情報反映ボタン
        reflectDBButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent aE) {
                if (LOGGER.isInfoEnabled()) {
                    LOGGER.info("[ Reflect Equipment ] button pressed.");
                }
                reflectEquipmentDB();
            }
        });

        // Keeps only the first inherited component (file import) and appends the four buttons in
        // the order listed below.
        Component[] oldCom = super.createOperationComponents();

        // 操作ボタンの並び順
        // [0]:ファイル取り込み
        // [1]:MICTestButton
        // [2]:continuousTestButton
        // [3]:SelectEquipmentButton
        // [4]:ReflectEquipmentButton
        return new Component[] {
                oldCom[0],
                this.micTestButton,
                this.continuousTestButton,
                loginButton,
                reflectDBButton
        };
    }

    /** マイク診断ダイアログを取得する。 */
    private MICCheckDialog getMICCheckDialog() {
        // Created on first call with the view's window as owner, and only when that window is a
        // Frame. Otherwise null is returned and a later call tries again.
        if (null == this.dialog) {
            Window window = SwingUtilities.getWindowAncestor(this);
            if (window instanceof Frame) {
                this.dialog = new MICCheckDialog((Frame) window);
            }
        }
        return this.dialog;
    }

    /** 連続マイク診断ダイアログを取得する。 */
    private ContinuousMICCheckDialog getContinuousMICCheckDialog() {
        if (null == this.continuousDialog) {
            Window window = SwingUtilities.getWindowAncestor(this);
            if (window instanceof Frame) {
                this.continuousDialog = new ContinuousMICCheckDialog((Frame) window);
            }
        }
        return this.continuousDialog;
    }

    @Override
    protected Category getCategory() {
        return Category.AUDIO;
    }

    /**
     * コンポーネントの状態を更新する。
     */
    @Override
    protected void updateComponents() {
        // The superclass refresh runs first, then both MIC buttons follow imported && admin. For
        // example, a non-admin login keeps them disabled even after an import.
        super.updateComponents();

        boolean imported = VDRSystem.getConfigManager().isImported();
        boolean privilege = VDRSystem.getCertificationAgent().isLoginAsAdmin();
        this.micTestButton.setEnabled(imported && privilege);
        this.continuousTestButton.setEnabled(imported && privilege);
    }

    /**
     * パラメータのチェックをしてSETする。
     */
    @Override
    protected void notifySet() {
        int i = 0;
        final int configSize = this.configComponents.length;
        // Every ConfigNumber component is validated first. The first failure returns without
        // calling the inherited Set, so nothing is written.
        for (i = 0; i < configSize; i++) {
            if (this.configComponents[i] instanceof ConfigNumber && !checkParameters(i)) {
                return;
            }
        }
        super.notifySet();
    }
}
