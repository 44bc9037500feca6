/*
 * Single callback through which user alarm occurrences and recoveries are delivered.
 */
package jp.co.obsarex.vdr.event;

public interface UserAlarmEventListener {
    public void notifyUserAlarm(UserAlarmEvent userAlarmEvent);
}
