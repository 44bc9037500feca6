package jp.co.obsarex.vdr.conf;

/**
 * 
 * VDRに登録されたソフトウェアリストアの現在の状態に変化があった時に通知を行います。
 */
public interface SoftwareRestoreStatusListener {

    /**
     * リストアの事前認証に失敗した時に起動されます。
     * @param task その要因となったタスク
     */
    void authenticationFailed(SoftwareRestoreTask task);

    /**
     * リストアの事前認証が成功した時に起動されます。
     * @param task その要因となったタスク
     */
    void authenticationSucceeded(SoftwareRestoreTask task);

    /**
     * リストアの事前認証中に例外が発生した時に起動されます。 
     * @param task その要因となったタスク
     * @param ex 発生した例外
     */
    void exceptionOccurredInAuthentication(SoftwareRestoreTask task, Exception ex);
    
    /**
     * VDRがファイルのアップロードを承認したことが通知された時に起動されます。
     * @param task その要因となったタスク
     */
    void uploadStartAccepted(SoftwareRestoreTask task);

    /**
     * VDRがファイルのアップロードを拒否したことが通知された時に起動されます。
     * @param task その要因となったタスク
     * @param errorCode VDRが返したエラーコード
     */
    void uploadStartDenyed(SoftwareRestoreTask task, int errorCode);

    /**
     * ソフトウェアアップロード中に例外が発生したことが通知された時に起動されます。
     * @param task その要因となったタスク
     * @param ex 例外
     */
    void exceptionOccurredInUpload(SoftwareRestoreTask task, Exception ex);

    /**
     * ソフトウェアアップロードの完了が通知された時に起動されます。
     * @param task その要因となったタスク
     */
    void updateFinished(SoftwareRestoreTask task);

    /**
     * ソフトウェアアップロードの失敗が通知された時に起動されます。
     * @param task その要因となったタスク
     * @param errorCode VDRのエラーコード
     */
    void updateFailed(SoftwareRestoreTask task, int errorCode);

}
