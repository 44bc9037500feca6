package jp.co.obsarex.vdr.conf;

/**
 * ソフトウェアダウンロードの状態通知を受け取るためのインターフェース
 * 
 */
public interface SoftwareDownloadStatusListener {
    
    /**
     * ダウンロード開始拒否の場合に呼ばれる。
     * @param task
     * @param reason
     */
    public void downloadStartDenyed(SoftwareDownloadTask task, int reason);

    /**
     * ダウンロード開始承認の場合に呼ばれる。
     * @param task
     * @param versions
     */
    public void downloadStartAccepted(SoftwareDownloadTask task, String versions);
    
    /**
     * ダウンロード完了時に呼ばれる。
     * @param task
     */
    public void downloadFinished(SoftwareDownloadTask task);
    
    /**
     * バックアップ開始通知送信後に呼ばれる。
     * @param task
     */
    public void backupStartRequestSent(SoftwareDownloadTask task);
    
    /**
     * バックアップ処理中に例外が発生した場合に呼ばれる。
     * @param task
     * @param exception
     */
    public void exceptionOccurredInBackup(SoftwareDownloadTask task, Exception exception);
}
