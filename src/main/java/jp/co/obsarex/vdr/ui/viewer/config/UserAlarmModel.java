/*
 * Holds one user alarm's display row: a name fixed at construction, plus a time string, an
 * occurrence type and an acknowledged flag that callers may update.
 */
package jp.co.obsarex.vdr.ui.viewer.config;

import jp.co.obsarex.vdr.useralarm.UserAlarm;

public class UserAlarmModel {

  private final String name;

  private String timeStr;

  /**
   * Occurrence type from the constructor or setOccurred, read back through getOccurred.
   */
  private int recoverd;

  private boolean acked;

  public UserAlarmModel(final UserAlarm userAlarm, final String timeStr, final int type_occur) {
    this.name = userAlarm.getAlarmName();
    this.timeStr = timeStr;
    this.recoverd = type_occur;
    // Every new row starts unacknowledged until setAcked is called.
    this.acked = false;
  }

  public void setOccurred(final int type_occur) {
    this.recoverd = type_occur;
  }

  public int getOccurred() {
    return recoverd;
  }

  public void setTime(final String time) {
    this.timeStr = time;
  }

  public String getTime() {
    return this.timeStr;
  }

  public String getName() {
    return this.name;
  }

  public void setAcked(final boolean anAcked) {
    this.acked = anAcked;
  }

  public boolean getAcked() {
    return acked;
  }
}
