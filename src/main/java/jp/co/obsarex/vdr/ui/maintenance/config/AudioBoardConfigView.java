/*
 * Shows the Audio Board configuration: a channel table backed by
 * AudioBoardChannelSelectTableModel, editable config components, and operation buttons. The
 * constructor loads the AUDIO_BOARD channel contexts into the table and registers a ConfigManager
 * observer that reloads them and refreshes the components on each notification. The Check button
 * turns each row's displayed link Status into a stored check result in context key "1". notifySet
 * writes edited parameters and marks a changed channel "2" (Not Comp), so the Check column tells
 * whether a check followed the last edit.
 */
package jp.co.obsarex.vdr.ui.maintenance.config;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JButton;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.conf.Category;
import jp.co.obsarex.vdr.conf.component.ConfigComponent;
import jp.co.obsarex.vdr.conf.component.ConfigNumber;
import jp.co.obsarex.vdr.conf.component.ConfigTagField;

import org.apache.log4j.Logger;

/**
 * Audio BoardのConfig表示用ビューを構成するクラス。
 */
public class AudioBoardConfigView extends AbstractConfigView {

    /** serialVersionUID。 */
    private static final long serialVersionUID = -3237845445704932072L;
    /** ロガー。 */
    private static final Logger LOGGER = Logger.getLogger(AudioBoardConfigView.class);
    /** チェンネル選択用テーブルモデル。 */
    private final AudioBoardChannelSelectTableModel tableModel = new AudioBoardChannelSelectTableModel();
    /** Viewに表示するタイトル。 */
    private static final String VIEW_TITLE = "Audio Board";

    /** コンフィグステータス詳細値の“なし”。 */
    private static final int STATUS_VALUE_NON = -1;
    /** コンフィグステータス詳細値の“Active”。 */
    private static final int STATUS_VALUE_OK = 0;
    /** コンフィグステータス詳細値の“Fail”。 */
    private static final int STATUS_VALUE_NG = 1;

    /** Audio Connect状態値の“None”。. */
    private static final String STR_STATUS_NONE = "None";
    /** Audio Connect状態値の“Active”。. */
    private static final String STR_STATUS_ACTIVE = "Active";
    /** Audio Connect状態値の“Fail”。. */
    private static final String STR_STATUS_FAIL = "Fail";

    /**
     * コンストラクタ。<br>
     * 表示コンポーネントを作成する。<br>
     * Conﬁg表示用のビューを表示。<br>
     */
    public AudioBoardConfigView() throws NullPointerException {
        // ConfigManager更新の監視を開始
        VDRSystem.getConfigManager().addObserver(new Observer() {
            // Each notification replaces both the view's contexts and the table's rows with a
            // fresh read for this category, then refreshes the config components and button
            // states.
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
        tableModel.setChannelContexts(contexts);

        // 表示コンポーネント作成
        configComponents = VDRSystem.getConfigManager().getConfigComponents(getCategory());
        setName(VIEW_TITLE);
    }

    /**
     * [TableCellRenderer作成部 Override]
     * @return チャンネル選択テーブル用のセルレンダラ。
     */
    @Override
    protected TableCellRenderer createChannelSelectTableRenderer() {
        // テーブルセルレンダラー作成
        InfoCellRenderer renderer = new InfoCellRenderer();
        renderer.setHorizontalAlignment(SwingConstants.CENTER);
        return renderer;
    }

    /**
     * [TableModel作成部 Override]
     * @return チャンネル選択用テーブルモデル。
     */
    @Override
    protected TableModel createChannelSelectTableModel() {
        return this.tableModel;
    }

    /**
     * ファイル取り込み等を行う操作ボタンコンポーネントを生成する。<br>
     * @return ファイル取り込み等を行う操作ボタンコンポーネント
     */
    @Override
    protected Component[] createOperationComponents() {
        // チェックボタン
        final JButton checkButton = new JButton("Check");
        checkButton.setName("Check");
        // The Check button starts disabled, and its handler only logs and delegates to
        // checkButtonProcess.
        checkButton.setEnabled(false);
        checkButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent aE) {
                if (LOGGER.isInfoEnabled()) {
                    LOGGER.info("[ Check ] button pressed.");
                }
                AudioBoardConfigView.this.checkButtonProcess();
            }
        });

        // Only the first inherited operation component (file import) is kept, followed by the
        // Check button.
        Component[] oldCom = super.createOperationComponents();

        // 操作ボタンの並び順
        // [0]:ファイル取り込み
        // [1]:CheckButton
        return new Component[] {
                oldCom[0],
                checkButton
        };
    }

    /**
     * Checkボタン実行時の処理
     */
    private void checkButtonProcess() {
        // 列数
        String[] columns = this.tableModel.getColumnStrings();
        // Finds the index of the "Status" column by name and passes it, with the column count, to
        // checkProcess. With the order SFID, Status, Check that index is 1. If no column matched,
        // nothing runs.
        int columnCount = columns.length;

        for (int loop = 0; loop < columnCount; loop++) {
            // “Status”列へ移動
            if (columns[loop].equals("Status")) {
                // 実行
                checkProcess(loop, columnCount);
                // 処理完了
                break;
            }
        }
    }

    /**
     * Audio Boardのステータス判定処理を実行する。<p>
     */
    private void checkProcess(final int columncount, final int rowcount) {
        // チャンネル数を取得する
        int dataSize = this.contexts.length;
        String intMIC = null;
        // Set when any row was saved, so notifyReset runs once after the loop rather than once per
        // row.
        boolean diagListUpdated = false;

        // チェンネル数分パラメータ編集を実施する
        for (int loop = 0; loop < dataSize; loop++) {

            // 初期値設定
            int status = STATUS_VALUE_NON;

            // 対象Audio Connectの状態値を取得
            String watchingValue = (String) this.tableModel.getValueAt(loop, columncount);

            // チェックボタン押下による状態値更新
            if (watchingValue.equals(STR_STATUS_ACTIVE) || watchingValue.equals(STR_STATUS_NONE)) {
                // Example: a row showing Active (or None) stores "0", which the Check column shows
                // as OK. A row showing Fail stores "1", shown as NG.
                status = STATUS_VALUE_OK;
            }
            else if (watchingValue.equals(STR_STATUS_FAIL)) {
                status = STATUS_VALUE_NG;
            }

            if (status != STATUS_VALUE_NON) {
                intMIC = String.valueOf(status);
                // Saving, observer notification and the flag happen only when the value returned
                // by setValue differs from the new status text.
                if (!this.contexts[loop].setValue("1", intMIC).equals(intMIC)) {
                    // 保存・送信
                    VDRSystem.getConfigManager().setChannelContext(this.contexts[loop]);
                    this.contexts[loop].notifyObservers();
                    VDRSystem.getConfigManager().notifyObservers();
                    diagListUpdated = true;
                }
            }
        }

        if (diagListUpdated) {
            notifyReset();
        }
    }

    /**
     * Setボタンが押されたときの編集値を設定して通信するメソッド。
     */
    @Override
    protected void notifySet() {
        // With no selected channel nothing is written, but reset still runs with the null
        // selection.
        if (null != this.selectedContext) {
            ConfigComponent obj = null;
            boolean stateChanged = false;

            final int configSize = this.configComponents.length;
            // Every ConfigNumber is validated before anything is exported. One invalid number
            // aborts the whole Set with the context untouched and without the final reset.
            for (int i = 0; i < configSize; i++) {
                if (this.configComponents[i] instanceof ConfigNumber && !checkParameters(i)) {
                    return;
                }
            }

            for (int i = 0; i < configSize; i++) {

                // Formatterなどで入力中の値をモデルへ設定する
                String confId = this.configComponents[i].getId();

                // Component "1" is the check result itself. It is held aside so that edits to
                // other parameters decide whether it gets overwritten.
                if (confId.equals("1")) {
                    obj = this.configComponents[i];
                }
                else if (!this.configComponents[i].getValue().equals(this.selectedContext.getValue(confId))
                        && !(this.configComponents[i] instanceof ConfigTagField)) {
                    this.configComponents[i].exportData(this.selectedContext);
                    stateChanged = true;
                }
            }

            // Example: changing any exported parameter stores "2", shown in the Check column as
            // Not Comp, and whatever component "1" shows is dropped. With no such change,
            // component "1"'s own value is exported.
            if (stateChanged) {
                // “Not Comp” 状態へ変更
                this.selectedContext.setValue("1", "2");
            }
            else if (obj != null) {
                obj.exportData(this.selectedContext);
            }

            // 保存・送信
            VDRSystem.getConfigManager().setChannelContext(this.selectedContext);
            this.selectedContext.notifyObservers();
            VDRSystem.getConfigManager().notifyObservers();
        }

        reset(this.selectedContext);
    }

    /*
     * Configカテゴリ定数取得。
     * @return Configカテゴリ定数
     */
    @Override
    protected Category getCategory() {
        return Category.AUDIO_BOARD;
    }

}
