package jp.co.obsarex.vdr.model;

import java.util.Observable;

/**
 * Model that store system information.
 * 
 */
public class SystemInformationModel extends Observable {

    /** Fixed DRU disk information */
    private String fixedDruInfoValue = "not connected";
        
    /** Float DRU disk information */
    private String floatDruInfoValue = "not connected";
        
    /** Direct connection long term device information */
    private String directLongTermDeviceInfoValue = "not connected";
    
    /** LAN connect log device information */
    private String lanLongTermDeviceInfoValue = "not connected";
    
    /** User disk information */
    private String userDiskInfoValue = "not connected";

    /**
     * 固定DRUの情報を設定
     * @param value
     */
    public void setFixedDruInfoValue(String value) {
        // Setters only mark the model changed. Observers hear of it only when a caller invokes
        // notifyObservers().
        this.fixedDruInfoValue = value;
        setChanged();
    }

    /**
     * 固定DRUの情報を取得
     * @return fixedDruInfoValue 固定DRUの情報
     */
    public String getFixedDruInfoValue() {
        // Returns "not connected" until a setter stores another value. Whatever a setter passed,
        // including null, is returned as given.
        return this.fixedDruInfoValue;
    }

    /**
     * 着脱式DRUの情報を設定
     * @param value 着脱式DRUの情報
     */
    public void setFloatDruInfoValue(String value) {
        this.floatDruInfoValue = value;
        setChanged();
    }

    /**
     * 着脱式DRUの情報を取得
     * @return floatDruInfoValue 着脱式DRUの情報
     */
    public String getFloatDruInfoValue() {
        return this.floatDruInfoValue;
    }

    /**
     * 直結型長期保存デバイスの情報を設定
     * @param value 直結型長期保存デバイスの情報
     */
    public void setDirectLongTermDeviceInfoValue(String value) {
        this.directLongTermDeviceInfoValue = value;
        setChanged();
    }

    /**
     * 直結型長期保存デバイスの情報を取得
     * @return directLongTermDeviceInfoValue 直結型長期保存デバイスの情報
     */
    public String geDirectLongTermDeviceInfoValue() {
        return this.directLongTermDeviceInfoValue;
    }

    /**
     * LAN接続型長期保存デバイスの情報を設定
     * @param value LAN接続型長期保存デバイスの情報
     */
    public void setLanLongTermDeviceInfoValue(String value) {
        this.lanLongTermDeviceInfoValue = value;
        setChanged();
    }

    /**
     * LAN接続型長期保存デバイスの情報を取得
     * @return lanLongTermDeviceInfoValue LAN接続型長期保存デバイスの情報
     */
    public String getLanLongTermDeviceInfoValue() {
        return this.lanLongTermDeviceInfoValue;
    }

    /**
     * ユーザーディスクの情報を設定
     * @param value ユーザーディスクの情報
     */
    public void setUserDiskInfoValue(String value) {
        this.userDiskInfoValue = value;
        setChanged();
    }

    /**
     * ユーザーディスクの情報を取得
     * @return userDiskInfoValue ユーザーディスクの情報
     */
    public String getUserDiskInfoValue() {
        return this.userDiskInfoValue;
    }

    /**
     * デバイスの情報初期化表
     */
    public void initialDeviceInfoValue() {
        // Restores every field to its initial "not connected". Like the setters, this marks the
        // model changed once and does not notify.
        fixedDruInfoValue = "not connected";
        floatDruInfoValue= "not connected";
        directLongTermDeviceInfoValue= "not connected";
        lanLongTermDeviceInfoValue= "not connected";
        userDiskInfoValue = "not connected";
        setChanged();
    }
}
