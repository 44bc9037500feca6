package jp.co.obsarex.vdr.ui.viewer.config;

import jp.co.obsarex.vdr.useralert.UserAlert;

/**
 * Class UserAlertModel is a class to store the configration values of User Alerts.
 * 
 *
 */

public class UserAlertModel {

    /**
     * The name of the user alert.
     */
    private final String name;
    /**
     * The time string of the user alert.
     */
    private String timeStr;
    /**
     * if the alert has occurred.
     */
    private int recoverd;
    /**
     * if the alert is acked.
     */
    private boolean acked;
   /**
     * Constructor.
     *
     * @param alert The Alert object.
     * @param timeStr The Time String of the Alert.
     * @param recoverd The recovered flag of the Alert.
     */
    public UserAlertModel(final UserAlert alert, final String timeStr,
            final int recoverd) {
        // The alert must be non-null. Its name is copied once and never changes, while time,
        // recovered flag and ack may be updated later.
        this.name = alert.getAlertName();
        this.timeStr = timeStr;
        this.recoverd = recoverd;
        // A new entry always starts unacknowledged.
        this.acked = false;
    }
    /**
     * set Recover status of the Alert.
     * 
     * @param recover The Status of the alert.
     */
    public void setOccurred(final int recover) {
        // Sets the same int the constructor takes as recoverd; no range is enforced here.
        this.recoverd = recover;
    }
    /**
     * Get The Recoverd status.
     * 
     * @return int The recoverd.
     */
    public int getOccurred() {
        return this.recoverd;
    }
    /**
     * set time of the alert.
     * 
     * @param timeStr The time.
     */
    public void setTime(final String timeStr) {
        this.timeStr = timeStr;
    }
    /**
     * Get time of the alert.
     * 
     * @return The Time.
     */
    public String getTime() {
        return this.timeStr;
    }
    
    /**
     * Get Name of the Alert.
     * 
     * @return The name of the Alert.
     */
    public String getName() {
        return this.name;
    }
    /**
     * Set the Acked Status of the Alert.
     * 
     * @param ack The Acked flag.
     */
    public void setAcked(final boolean ack) {
        this.acked = ack;
    }
    /**
     * Get the Acked Status of the Alert.
     * 
     * @return The Acknowledment Flag of the Alert.
     */
    public boolean getAcked() {
        return this.acked;
    }

}
