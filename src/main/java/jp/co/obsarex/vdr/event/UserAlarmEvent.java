package jp.co.obsarex.vdr.event;

import jp.co.obsarex.vdr.useralarm.UserAlarm;
import jp.co.obsarex.vdr.util.ImmutableDate;

/***
 * @filename       UserAlarmEvent.java
 * */
public class UserAlarmEvent {
    /**
     * Values meant for eventType. The constructor and setter accept any int without checking it
     * against these.
     */
    public static final int TYPE_OCCUR   = 0x01;
    public static final int TYPE_RECOVER = 0x02;

    private UserAlarm userAlarm;
    private ImmutableDate causedTime;
    private int eventType;

    /**
     * Every field has a setter, so an event kept by a listener can still be changed by anyone
     * holding it.
     */
    public UserAlarmEvent(UserAlarm userAlarm, ImmutableDate causedTime, int eventType) {
        this.userAlarm = userAlarm;
        this.causedTime = causedTime;
        this.eventType = eventType;
    }

    /***
     * @return the causedTime
     */
    public ImmutableDate getCausedTime() {
        return causedTime;
    }
    /***
     * @param causedTime the causedTime to set
     */
    public void setCausedTime(ImmutableDate causedTime) {
        this.causedTime = causedTime;
    }
    /***
     * @return the eventType
     */
    public int getEventType() {
        return eventType;
    }
    /***
     * @param eventType the eventType to set
     */
    public void setEventType(int eventType) {
        this.eventType = eventType;
    }
    /***
     * @return the userAlarm
     */
    public UserAlarm getUserAlarm() {
        return userAlarm;
    }
    /***
     * @param userAlarm the userAlarm to set
     */
    public void setUserAlarm(UserAlarm userAlarm) {
        this.userAlarm = userAlarm;
    }
}
