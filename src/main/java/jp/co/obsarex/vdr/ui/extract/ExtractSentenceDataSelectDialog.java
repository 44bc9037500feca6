/*
 * Sentence variant of the extract data selection dialog. It passes the title "Sentence" to the
 * parent class and keeps the SentenceDataAnalyzeRequest it receives in its constructor. The
 * selected list model is stored in and read from that request instead of the dialog, and the data
 * information path is read from the "sentenceDataInfoPath" system property.
 */
package jp.co.obsarex.vdr.ui.extract;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.HeadlessException;

import javax.swing.DefaultListModel;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.controller.extract.SentenceDataAnalyzeRequest;

/**
 * 抽出用Sentenceデータ選択ダイアログを提供するクラス.
 * 
 */
public class ExtractSentenceDataSelectDialog extends ExtractDataSelectDialog {
    private static final long serialVersionUID = 1L;

    /** ダイアログタイトル **/
    private static final String TITLE = "Sentence";

    /** Sentenceデータ選択画面要求 */
    private transient SentenceDataAnalyzeRequest sentenceDataAnalyzeRequest = null;

    /**
     * コンストラクタ.
     * <p>
     * 親ダイアログを指定してダイアログを生成する。<br>
     * 
     * @param owner
     *            親ダイアログ
     * @param request
     *            Sentenceデータ選択画面要求
     * @throws NullPointerException
     *             親ダイアログがnullの場合
     * @throws HeadlessException
     *             グラフィックス環境がHeadlessな場合
     */
    public ExtractSentenceDataSelectDialog(final Dialog owner, final SentenceDataAnalyzeRequest request) throws NullPointerException, HeadlessException {
        // The parent constructor finishes before initialize runs, so sentenceDataAnalyzeRequest is
        // still null during it.
        super(owner, TITLE);

        // Keeps the request for later select-model calls; a null request makes those calls throw
        // NullPointerException.
        initialize(request);
    }

    /**
     * コンストラクタ.
     * <p>
     * 親フレームを指定してダイアログを生成する。<br>
     * 
     * @param owner
     *            親フレーム
     * @param request
     *            Sentenceデータ選択画面要求
     * @throws NullPointerException
     *             親フレームがnullの場合
     * @throws HeadlessException
     *             グラフィックス環境がHeadlessな場合
     */
    public ExtractSentenceDataSelectDialog(final Frame owner, final SentenceDataAnalyzeRequest request) throws NullPointerException, HeadlessException {
        super(owner, TITLE);

        initialize(request);
    }

    /**
     * Sentenceデータ選択セレクトダイアログを初期化する。
     * 
     * @param sentenceDataAnalyzeRequest
     *            Sentenceデータ選択ダイアログ要求
     */
    private void initialize(final SentenceDataAnalyzeRequest sentenceDataAnalyzeRequest) {
        this.sentenceDataAnalyzeRequest = sentenceDataAnalyzeRequest;
    }

    /**
     * 選択されたリストデータを登録する.
     * 
     * @param model
     *            選択されたリストデータ
     */
    protected void setSelectModel(final DefaultListModel model) {
        // Stores the selection in the request, so it remains available through the request after
        // the dialog is gone.
        sentenceDataAnalyzeRequest.setSelectModel(model);
    }

    /**
     * 選択されたリストデータを返す.
     * 
     * @return 選択されたリストデータ
     */
    protected DefaultListModel getSelectModel() {
        // Returns whatever model the request currently holds, including one set by an earlier
        // dialog using the same request.
        return sentenceDataAnalyzeRequest.getSelectModel();
    }

    /**
     * Sentenceデータ情報パスを取得する.
     * 
     * @return Sentenceデータ情報パス
     */
    protected String getDataInfoPath() {
        // The path is looked up in the system properties on every call, not cached.
        return VDRSystem.getProperties().getProperty("sentenceDataInfoPath");
    }
}
