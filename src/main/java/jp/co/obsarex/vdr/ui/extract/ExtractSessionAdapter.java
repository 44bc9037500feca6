package jp.co.obsarex.vdr.ui.extract;

import jp.co.obsarex.vdr.net.SessionAdapter;
import jp.co.melco.wrc.net.Topic;

/**
 * セッション状態変化監視リスナーからのセッション関連のイベントを処理するクラス。
 * 
 */
public class ExtractSessionAdapter extends SessionAdapter {

    /** タイムアウト発生フラグ */
    private boolean happend = false;

    /**
     * コンストラクタ.
     * <p>
     * 
     * @param flg
     *            タイムアウト発生フラグの初期値
     */
    public ExtractSessionAdapter(boolean flg) {
        // The starting value of the flag comes from the caller.
        this.happend = flg;
    }

    /**
     * 指定されたTopicの適用予約の期限切れが発生したことを通知します。
     * 
     * @param topic
     *            期限切れが発生したTopic
     * 
     */
    public void topicApplyTimeout(Topic topic) {
        // Once set, nothing in this class clears the flag back to false.
        this.happend = true;
    }

    /**
     * セッション除外完了を通知します。
     */
    public void sessionExcluded() {
        // nothing to do.
    }

    /**
     * セッション包含完了を通知します。
     */
    public void sessionIncluded() {
        // nothing to do.
    }

    /**
     * タイムアウト発生フラグを取得する
     * 
     * @return タイムアウト発生フラグ
     */
    public boolean getHappendFlg() {
        // Returns true if a topic apply timeout has occurred since construction or the flag
        // started true.
        return this.happend;
    }
}
