package jp.co.obsarex.vdr.event;

import jp.co.obsarex.vdr.useralert.UserAlert;
import jp.co.obsarex.vdr.util.ImmutableDate;

/**
 * ユーザ警報イベント
 * 
 */
public class UserAlertEvent {

    /** 発生(警報検出イベント)のイベントタイプ */
    public static final int TYPE_OCCUR = 1;
    /** 解除(警報解除イベント)のイベントタイプ */
    public static final int TYPE_RECOVER = 2;

    /** ユーザ警報クラス(ユーザ警報メッセージを定義する一意なID) */
    private UserAlert userAlert;
    /** 検出時刻(VDRの時刻) */
    private ImmutableDate causedTime;
    /** イベントタイプ */
    private int eventType;

    /**
     * コンストラクタ
     * @param userAlert ユーザ警報クラス(ユーザ警報メッセージを定義する一意なID)
     * @param causedTime 検出時刻(VDRの時刻)
     * @param eventType イベントタイプ
     */
    public UserAlertEvent(UserAlert userAlert, ImmutableDate causedTime, int eventType) {
        // No values are checked; eventType should be TYPE_OCCUR or TYPE_RECOVER, but anything is
        // kept.
        this.userAlert = userAlert;
        this.causedTime = causedTime;
        this.eventType = eventType;
    }

    /**
     * 検出時刻
     * @return 検出時刻(VDRの時刻)
     */
    public ImmutableDate getCausedTime() {
        return causedTime;
    }

    /**
     * 検出時刻
     * @param causedTime  検出時刻(VDRの時刻)
     */
    public void setCausedTime(ImmutableDate causedTime) {
        // The fields are mutable, so a listener holding this event can see later changes made by
        // others.
        this.causedTime = causedTime;
    }

    /**
     * イベントタイプ
     * @return イベントタイプ
     */
    public int getEventType() {
        return eventType;
    }

    /**
     * イベントタイプ
     * @param eventType イベントタイプ
     */
    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    /**
     * ユーザ警報クラス(ユーザ警報メッセージを定義する一意なID)
     * @return ユーザ警報クラス(ユーザ警報メッセージを定義する一意なID)
     */
    public UserAlert getUserAlert() {
        return userAlert;
    }

    /**
     * ユーザ警報クラス(ユーザ警報メッセージを定義する一意なID)
     * @param userAlert ユーザ警報クラス(ユーザ警報メッセージを定義する一意なID)
     */
    public void setUserAlert(UserAlert userAlert) {
        this.userAlert = userAlert;
    }

}
