package jp.co.obsarex.vdr.ui.model;

import java.io.Serializable;

import jp.co.obsarex.vdr.conf.VDRConstants;

/**
 * Model Class
 * Holds LiveSetting policies
 */
public class LiveRemoteSettingRuleModel implements Serializable {

    /** serialVersionUID */
    private static final long serialVersionUID = 1853842057948205411L;
    /** Model name */
    private String name = "";
    /** Analog IC Delivery check flag */
    private boolean analogDeliSetting;
    /** Digital IC Delivery check flag */
    private boolean digitalDeliSetting;
    /** Serial IC Delivery check flag array */
    private boolean[] serialDeliSetting;
    /** Serial IC Omits check flag array */
    private boolean[] serialOmitSetting;
    /** Sensor IC Delivery check flag array */
    private boolean[] sensorDeliSetting;
    /** Sensor IC Omits check flag array */
    private boolean[] sensorOmitSetting;
    /** AMS IC Delivery check flag array */
    private boolean[] amsDeliSetting;
    /** Audio IC Delivery check flag array */
    private boolean[] audioDeliSetting;
    /** Image IC Delivery setting array */
    private int[] imageDeliSetting;
    /** Buffering Period */
    private int bufferingPeriod;
    /** Send Address Flag */
    private boolean isSendAddress;
    /** IP Address */
    private String address;

    /**
     * Defaults to everything off and a buffering period of 5. Each array is sized to its channel
     * table in VDRConstants, so index i holds the setting for channel i.
     */
    public LiveRemoteSettingRuleModel() {
        name = "";
        analogDeliSetting = false;
        digitalDeliSetting = false;
        // The serial delivery and omit arrays share one length, one flag per serial channel; the
        // sensor pair below works the same way.
        serialDeliSetting = new boolean[VDRConstants.LIVE_REMOTE_SETTING_SERIAL_CH.length];
        serialOmitSetting = new boolean[VDRConstants.LIVE_REMOTE_SETTING_SERIAL_CH.length];
        sensorDeliSetting = new boolean[VDRConstants.LIVE_REMOTE_SETTING_SENSOR_CH.length];
        sensorOmitSetting = new boolean[VDRConstants.LIVE_REMOTE_SETTING_SENSOR_CH.length];
        amsDeliSetting = new boolean[VDRConstants.LIVE_REMOTE_SETTING_AMS_CH.length];
        // The audio array follows AUDIO_STREAM_NAMES. The image array holds an int setting per
        // STREAM_NAMES entry, not a flag.
        audioDeliSetting = new boolean[VDRConstants.AUDIO_STREAM_NAMES.length];
        imageDeliSetting = new int[VDRConstants.STREAM_NAMES.length];
        bufferingPeriod = 5;
        isSendAddress = false;
        address = "";
    }

    /**
     * @return the isSendAddress
     */
    public boolean isSendAddress() {
        return isSendAddress;
    }

    /**
     * @param isSendAddress
     *            the isSendAddress to set
     */
    public void setSendAddress(boolean isSendAddress) {
        this.isSendAddress = isSendAddress;
    }

    /**
     * @return the address
     */
    public String getAddress() {
        return address;
    }

    /**
     * @param address
     *            the address to set
     */
    public void setAddress(String address) {
        // Not validated here; the default is an empty string.
        this.address = address;
    }

    /**
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * @param name
     *            the name to set
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @return the isAnalogDeliSetting
     */
    public boolean isAnalogDeliSetting() {
        return analogDeliSetting;
    }

    /**
     * @param isAnalogDeliSetting
     *            the isAnalogDeliSetting to set
     */
    public void setAnalogDeliSetting(boolean isAnalogDeliSetting) {
        this.analogDeliSetting = isAnalogDeliSetting;
    }

    /**
     * @return the isDigitalDeliSetting
     */
    public boolean isDigitalDeliSetting() {
        return digitalDeliSetting;
    }

    /**
     * @param isDigitalDeliSetting
     *            the isDigitalDeliSetting to set
     */
    public void setDigitalDeliSetting(boolean isDigitalDeliSetting) {
        this.digitalDeliSetting = isDigitalDeliSetting;
    }

    /**
     * @return the serialDeliSetting
     */
    public boolean[] getSerialDeliSetting() {
        // Array getters return the stored array itself, so writing its elements changes this model
        // directly.
        return serialDeliSetting;
    }

    /**
     * @param serialDeliSetting
     *            the serialDeliSetting to set
     */
    public void setSerialDeliSetting(boolean[] serialDeliSetting) {
        // Array setters keep the given reference and check neither null nor length. Callers must
        // pass arrays sized like the constructor's defaults.
        this.serialDeliSetting = serialDeliSetting;
    }

    /**
     * @return the serialOmitSetting
     */
    public boolean[] getSerialOmitSetting() {
        return serialOmitSetting;
    }

    /**
     * @param serialOmitSetting
     *            the serialOmitSetting to set
     */
    public void setSerialOmitSetting(boolean[] serialOmitSetting) {
        this.serialOmitSetting = serialOmitSetting;
    }

    /**
     * @return the sensorDeliSetting
     */
    public boolean[] getSensorDeliSetting() {
        return sensorDeliSetting;
    }

    /**
     * @param sensorDeliSetting
     *            the sensorDeliSetting to set
     */
    public void setSensorDeliSetting(boolean[] sensorDeliSetting) {
        this.sensorDeliSetting = sensorDeliSetting;
    }

    /**
     * @return the sensorOmitSetting
     */
    public boolean[] getSensorOmitSetting() {
        return sensorOmitSetting;
    }

    /**
     * @param sensorOmitSetting
     *            the sensorOmitSetting to set
     */
    public void setSensorOmitSetting(boolean[] sensorOmitSetting) {
        this.sensorOmitSetting = sensorOmitSetting;
    }

    /**
     * @return the amsDeliSetting
     */
    public boolean[] getAmsDeliSetting() {
        return amsDeliSetting;
    }

    /**
     * @param amsDeliSetting
     *            the amsDeliSetting to set
     */
    public void setAmsDeliSetting(boolean[] amsDeliSetting) {
        this.amsDeliSetting = amsDeliSetting;
    }

    /**
     * @return the audioDeliSetting
     */
    public boolean[] getAudioDeliSetting() {
        return audioDeliSetting;
    }

    /**
     * @param audioDeliSetting
     *            the audioDeliSetting to set
     */
    public void setAudioDeliSetting(boolean[] audioDeliSetting) {
        this.audioDeliSetting = audioDeliSetting;
    }

    /**
     * @return the imageDeliSetting
     */
    public int[] getImageDeliSetting() {
        return imageDeliSetting;
    }

    /**
     * @param imageDeliSetting
     *            the imageDeliSetting to set
     */
    public void setImageDeliSetting(int[] imageDeliSetting) {
        // Same rule as the other array setters: one int per STREAM_NAMES entry.
        this.imageDeliSetting = imageDeliSetting;
    }

    /**
     * @return the bufferingPeriod
     */
    public int getBufferingPeriod() {
        return bufferingPeriod;
    }

    /**
     * @param bufferingPeriod
     *            the bufferingPeriod to set
     */
    public void setBufferingPeriod(int bufferingPeriod) {
        // No range check is made on the buffering period.
        this.bufferingPeriod = bufferingPeriod;
    }
}
