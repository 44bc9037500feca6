package jp.co.obsarex.vdr.ui.viewer;

import java.util.HashMap;

import javax.swing.JTabbedPane;

import jp.co.obsarex.vdr.ui.viewer.config.ControlConfigDialog;

/**
 * コンフィグレーションパネルクラス.<br>
 * 
 * <p>コンフィグレーションパネルクラス.
 * アプリ全体で利用されるコンポーネントのフォームを管理する.
 * 
 */
public class ConfigurationForm {

    /** コントロールパネルへの参照. */ 
    private ControlPanel controlPanel;
    
    /** コンフィグレーションダイアログへの参照. */
    private ControlConfigDialog configDialog;

    /**コンフィグレーション中に立つフラグ. */
    private boolean configFlag = false;

    /** 会話モデル. */
    private HashMap conningMap;

    /** 寄港状態モデル. */
    private HashMap sheetMap;
    
    /** タブペインへの参照.
     */
    private JTabbedPane tabbedPane = null;
    
    /**
     * コンストラクタ.<br>
     * モデルを保持するHashMapのインスタンスを生成する.
     */
    public ConfigurationForm() {
        // Both maps exist from construction, so their getters return null only after a setter was
        // given null.
        this.conningMap = new HashMap();
        this.sheetMap = new HashMap();
    }
    
    /**
     * コントロールパネルの取得を行うメソッド.<br>
     * 
     * <p>コントロールパネルの取得を行う.</p>
     * 
     * @return {@link ControlPanel}コントロールパネル
     */
    public final ControlPanel getControlPanel() {
        // Null until a ControlPanel registers itself at the end of its initialization.
        return controlPanel;
    }

    /**
     * コントロールパネルの設定を行うメソッド.<br>
     * 
     * <p>コントロールパネルの設定を行う.</p>
     * 
     * @param controlPanel コントロールパネル
     */
    public final void setControlPanel(ControlPanel controlPanel) {
        this.controlPanel = controlPanel;
    }

    /**
     * コンフィグレーションダイアログの取得を行うメソッド.<br>
     * 
     * <p>コンフィグレーションダイアログの取得を行う．</p>
     * 
     * @return {@link ControlConfigDialog}コンフィグレーションダイアログ
     */
    public final ControlConfigDialog getConfigDialog() {
        // Null until ControlPanel.getConfigDialog first creates the dialog.
        return configDialog;
    }

    /**
     * コンフィグレーションダイアログの設定を行うメソッド.<br>
     * 
     * <p>コンフィグレーションダイアログの設定を行う．</p>
     * 
     * @param configDialog コンフィグレーションダイアログ
     */
    public final void setConfigDialog(ControlConfigDialog configDialog) {
        this.configDialog = configDialog;
    }

    /**
     * コンフィグレーションフラグの取得を行うメソッド.<br>
     * 
     * <p>コンフィグレーションフラグの取得を行う．</p>
     * 
     * @return configFlag コンフィグレーションフラグ
     */
    public final boolean isConfigFlag() {
        // False from construction. ControlPanel.dragDropEnd reads it to skip the card switch while
        // configuration is in progress.
        return configFlag;
    }

    /**
     * コンフィグレーションフラグの設定を行うメソッド.<br>
     * 
     * <p>コンフィグレーションフラグの設定を行う．</p>
     * 
     * @param configFlag コンフィグレーションフラグ
     */
    public final void setConfigFlag(boolean configFlag) {
        this.configFlag = configFlag;
    }

    /**
     * 会話モデルを保持するHashMapを取得する.<br>
     * 
     * @return conningMap 会話モデルを保持するHashMap
     */
    public HashMap getConningMap() {
        return conningMap;
    }

    /**
     * 会話モデルを保持するHashMapを登録する.<br>
     * 
     * @param conningMap 登録する会話モデルを保持するHashMap
     */
    public void setConningMap(HashMap conningMap) {
        // Stores the given map itself, so later changes made by the caller are visible through
        // getConningMap.
        this.conningMap = conningMap;
    }

    /**
     * 寄港状態モデルを保持するHashMapを取得する.<br>
     * 
     * @return sheetMap 寄港状態モデルを保持するHashMap
     */
    public HashMap getSheetMap() {
        return sheetMap;
    }

    /**
     * 寄港状態モデルを保持するHashMapを登録する.<br>
     * 
     * @param sheetMap 登録する寄港状態モデルを保持するHashMap
     */
    public void setSheetMap(HashMap sheetMap) {
        this.sheetMap = sheetMap;
    }

    /**
     * @return tabbedPane
     */
    public JTabbedPane getTabbedPane() {
        // Null until setTabbedPane is called.
        return tabbedPane;
    }

    
    /**
     * @param tabbedPane セットする tabbedPane
     */
    public void setTabbedPane(JTabbedPane tabbedPane) {
        this.tabbedPane = tabbedPane;
    }
}
