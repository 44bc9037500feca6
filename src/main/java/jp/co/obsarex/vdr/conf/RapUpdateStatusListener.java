package jp.co.obsarex.vdr.conf;

/**
 * RAPアップデートのステータスのリスナー.
 *
 */
public interface RapUpdateStatusListener {

    /**
     * アップデートの進捗による通知.
     *
     * @param rapUpdateTask
     *             アップデートタスク
     */
    void progress(final RapUpdateTask rapUpdateTask);

    /**
     * アップデートの失敗による通知.
     *
     * @param rapUpdateTask
     *             アップデートのタスク
     * @param errorCode
     *             エラーコード
     * @param detailCode
     *             エラー詳細コード
     */
    void updateFailed(final RapUpdateTask rapUpdateTask, final int errorCode, final int detailCode);

    /**
     * アップデートの成功による通知.
     *
     * @param rapUpdateTask
     *             アップデートのタスク
     */
    void updateFinished(final RapUpdateTask rapUpdateTask);

    /**
     * アップロード中の例外による通知.
     *
     * @param rapUpdateTask
     *             アップデートのタスク
     * @param e
     *             アップローダーで発生した例外
     */
    void exceptionOccurredInUpload(final RapUpdateTask rapUpdateTask, final Exception e);

    /**
     * アップロード失敗による通知.
     *
     * @param rapUpdateTask
     *             アップデートのタスク
     * @param reason
     *             アップロード失敗の理由
     */
    void uploadStartDenyed(final RapUpdateTask rapUpdateTask, final int reason);

    /**
     * アプロード許可による通知.
     *
     * @param rapUpdateTask
     *             アップデートのタスク
     */
    void uploadStartAccepted(final RapUpdateTask rapUpdateTask);

    /**
     * 認証で例外が発生した際の通知.
     *
     * @param rapUpdateTask
     *             アップデートファイル
     * @param e
     *             例外
     */
    void exceptionOccurredInAuthentication(final RapUpdateTask rapUpdateTask, final Exception e);

    /**
     * 認証成功による通知.
     *
     * @param rapUpdateTask
     */
    void authenticationSucceeded(final RapUpdateTask rapUpdateTask);

    /**
     * 認証失敗による通知.
     *
     * @param rapUpdateTask
     */
    void authenticationFailed(final RapUpdateTask rapUpdateTask);
}
