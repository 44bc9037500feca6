/*
 * Specialises the shared log dialog for transmitted AIS messages: it sets the title, supplies a
 * transmit-log filter built from the given attributes, the AIS_LOG_COLNUMS column widths and a
 * table model, and shows the chosen row's message text. The table model is static, so every
 * instance of this dialog works on the same rows.
 */
package jp.co.obsarex.vdr.ui.ais.viewer;

import java.awt.Frame;
import java.awt.HeadlessException;

import javax.swing.event.ListSelectionEvent;

import jp.co.obsarex.vdr.event.filter.AISTxLogEventFilter;
import jp.co.obsarex.vdr.event.filter.IEventFilter;
import jp.co.obsarex.vdr.model.AISEventModel;
import jp.co.obsarex.vdr.ui.GUILayout;
import jp.co.obsarex.vdr.ui.ais.model.AISTargetListTableModel;
import jp.co.obsarex.vdr.ui.ais.model.AISTxLogTableModel;
import jp.co.obsarex.vdr.ui.ais.model.IAttributeMap;

/**
 * 送信ログを表示するダイアログクラス
 * 
 *
 */
public class AISTxLogDlg extends AISAbstractLogDlg {

    
    private static final long serialVersionUID = 1L;
    
    /** 送信ログ用ダイアログタイトル */
    public static final String TITLE = "Tx Log";
    
    /**
     * 送信ログテーブル
     */
    private static AISTxLogTableModel tableModel =
        new AISTxLogTableModel();

    
    /**
     * コンストラクタ
     * @param owner 親フレーム
     * @param model データモデル
     */
    public AISTxLogDlg(Frame owner, AISEventModel model)
    throws NullPointerException, HeadlessException {
        super(owner, model);

        setTitle(TITLE);
    }

    
    /**
     * フィルタを作成して返します。
     * @param attributes フィルタ用属性情報
     */
    protected IEventFilter createFilter(IAttributeMap attributes) {
        return new AISTxLogEventFilter(attributes);
    }

    protected AISTargetListTableModel getTableModel() {
        return tableModel;
    }

    
    /**
     * テーブルの列幅情報を取得します。
     * @return colsWidth テーブルの列幅情報
     */
    protected int[] getColumnsWidth() {
        return GUILayout.AIS_LOG_COLNUMS;
    }

    
    /**
     * リスト選択変更時の処理
     * 本ダイアログではテーブルで選択された内容を表示します。
     */
    protected void listSelectChanged(ListSelectionEvent e) {
        // The base handling runs first; the text area is then cleared so it stays empty with no
        // selection, and otherwise shows the message for the selected row, whose number is passed
        // straight to getMessage.
        super.listSelectChanged(e);

        this.textArea.setText("");

        int row = this.logTable.getSelectedRow();
        if (0 <= row) {
            // 選択行を該当する文字列をTextAreaに設定
            AISTxLogTableModel model = (AISTxLogTableModel) getTableModel();
            this.textArea.setText(model.getMessage(row));
        }
    }
}
