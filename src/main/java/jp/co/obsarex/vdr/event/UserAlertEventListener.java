package jp.co.obsarex.vdr.event;

/**
 * ユーザ警報イベント通知のインタフェース
 * 
 */
public interface UserAlertEventListener {

    /**
     * イベント通知
     * @param event ユーザ警報イベント
     */
    abstract void notifyUserAlert(UserAlertEvent event);
}
