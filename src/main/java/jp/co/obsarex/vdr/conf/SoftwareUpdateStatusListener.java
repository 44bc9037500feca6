package jp.co.obsarex.vdr.conf;

/**
 * 
 * VDRに登録されたソフトウェアアップデートの現在の状態に変化があった時に通知を行います。
 */
public interface SoftwareUpdateStatusListener {

    /**
     * 添付ファイルのアップロードに失敗した時
     * @param task その要因となったタスク
     * @param errorCode VDRが返したエラーコード
     */
    void updateFailed(SoftwareUpdateTask task, int errorCode);

    /**
     * 添付ファイルのアップデートが完了した時
     * @param task その要因となったタスク
     */
    void updateFinished(SoftwareUpdateTask task);

    /**
     * アップロード中に例外が発生したことが通知された時
     * @param task その要因となったタスク
     * @param ex 発生した例外
     */
    void exceptionOccurredInUpload(SoftwareUpdateTask task, Exception ex);

    /**
     * VDRが添付ファイルのアップロードを拒否したことが通知された時
     * @param task その要因となったタスク
     * @param errorCode VDRが返したエラーコード
     */
    void uploadStartDenyed(SoftwareUpdateTask task, int errorCode);

    /**
     * VDRが添付ファイルのアップロードを承認したことが通知された時
     * @param task その要因となったタスク
     */
    void uploadStartAccepted(SoftwareUpdateTask task);

    /**
     * バックアップ中に例外が発生したことが通知された時
     * @param task その要因となったタスク
     * @param ex 例外
     */
    void exceptionOccurredInBackup(SoftwareUpdateTask task, Exception ex);

    /**
     * VDRがバックアップの要求を拒否した時
     * @param task その要因となったタスク
     * @param errorCode VDRが返したエラーコード
     */
    void downloadStartDeny(SoftwareUpdateTask task, int errorCode);

    /**
     * VDRのソフトウェアファイルがダウンロード用に登録された時
     * @param task その要因となったタスク
     * @param aPath VDR上のファイルのパス
     */
    void downloadStartAccepted(SoftwareUpdateTask task, String aPath);

    /**
     * バックアップの事前認証中に例外が発生した時
     * @param task その要因となったタスク
     * @param ex 発生した例外
     */
    void exceptionOccurredInAuthentication(SoftwareUpdateTask task, Exception ex);

    /**
     * 事前認証が成功した時
     * @param task その要因となったタスク
     */
    void authenticationSucceeded(SoftwareUpdateTask task);

    /**
     * 事前認証に失敗した時
     * @param task その要因となったタスク
     */
    void authenticationFailed(SoftwareUpdateTask task);

    /**
     * VDRへバックアップの開始要求が送られた時
     * @param task その要因となったタスク
     */
    void backupStartRequestSent(SoftwareUpdateTask task);

}
