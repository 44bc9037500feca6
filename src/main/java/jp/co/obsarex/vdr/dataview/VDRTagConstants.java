/*
 * Builds tables of GNPDataTag values (type ID, instance ID, attribute ID) once at class load and
 * offers predicates that classify an incoming tag. The serial, sensor and AMS arrays are filled
 * from VDRProtocolDefine factory methods with indices starting at 1. The analog and digital arrays
 * are built here over consecutive instance IDs starting at 0x100001. Classification works in three
 * ways: field-by-field scans of the serial and sensor arrays, range checks on instance ID for
 * analog and digital, and equals against single constants for the rest. Channel numbers come from
 * the instance ID minus 0x100000.
 */
package jp.co.obsarex.vdr.dataview;

import jp.co.obsarex.vdr.net.VDRProtocolDefine;
import jp.co.melco.wrc.net.gnp.GNPDataTag;

public class VDRTagConstants {

    /**
     * Each analog array has 120 slots, one per instance 0x100001 to 0x100078, and each array holds
     * a different attribute of the same instance.
     */
    private static final GNPDataTag[] ANALOG_ROW_TAGS = new GNPDataTag[120];
    private static final GNPDataTag[] ANALOG_CALIBRATION_TAGS = new GNPDataTag[120];
    private static final GNPDataTag[] ANALOG_VOLTAGE_TAGS = new GNPDataTag[120];
    private static final GNPDataTag[] ANALOG_CURRENT_TAGS = new GNPDataTag[120];
    private static final GNPDataTag[] ANALOG_CALIBRATION_UNIT_ATTRIBUTE_TAGS = new GNPDataTag[120];
    /**
     * The 640 digital slots cover instances 0x100001 to 0x100280, holding attributes 1 and 11.
     */
    private static final GNPDataTag[] DIGITAL_ROW_TAGS = new GNPDataTag[640];
    private static final GNPDataTag[] DIGITAL_CALIBRATION_TAGS = new GNPDataTag[640];

    /**
     * Holds entries 1 to 72 from VDRProtocolDefine, filled by the static block.
     */
    public static final GNPDataTag[] SERIAL_TAGS = new GNPDataTag[72];

    public static final GNPDataTag[] SENSOR_TAGS = new GNPDataTag[64];

    public static final GNPDataTag[] AMS_TAGS = new GNPDataTag[4];

    static {
        // The arrays above must already exist when this block runs, because static initializers
        // run in textual order; each fill method writes only into its own arrays.
        fillAlanogTags();
        fillDigitalTags();
        fillSerialTags();
        fillSensorTags();
        fillAMSTags();
    }

    private static void fillSerialTags() {
        for (int i = 0; i < SERIAL_TAGS.length; i++) {
            SERIAL_TAGS[i] = VDRProtocolDefine.getSerialMessageTagData(i + 1);
        }
    }

    /**
     * Scans all 72 entries, comparing the three ID fields. The tag must be non-null, and every
     * slot must be filled, which the static block ensures before any call can run.
     */
    public static boolean isSerialTag(GNPDataTag tag) {
        for (int i = 0; i < SERIAL_TAGS.length; i++) {
            if (SERIAL_TAGS[i].typeId == tag.typeId && SERIAL_TAGS[i].instId == tag.instId
                && SERIAL_TAGS[i].attrId == tag.attrId) {
                return true;
            }
        }
        return false;
    }

    private static void fillSensorTags() {
        for (int i = 0; i < SENSOR_TAGS.length; i++) {
            SENSOR_TAGS[i] = VDRProtocolDefine.getSensorMessageTagData(i + 1);
        }
    }

    /**
     * Uses the same three-field scan as isSerialTag, over the 64 sensor entries.
     */
    public static boolean isSensorTag(GNPDataTag tag) {
        for (int i = 0; i < SENSOR_TAGS.length; i++) {
            if (SENSOR_TAGS[i].typeId == tag.typeId && SENSOR_TAGS[i].instId == tag.instId
                && SENSOR_TAGS[i].attrId == tag.attrId) {
                return true;
            }
        }
        return false;
    }

    private static void fillDigitalTags() {
        // Slot i holds instance 0x100001 + i, so slot 639 ends at 0x100280, the upper bound used
        // in isDigitalTag.
        int instId = 0x100001;
        for (int i = 0; i < 640; i++) {
            DIGITAL_ROW_TAGS[i] = new GNPDataTag(111, instId, 1);
            DIGITAL_CALIBRATION_TAGS[i] = new GNPDataTag(111, instId, 11);
            instId++;
        }
    }

    public static boolean isDigitalTag(GNPDataTag tag) {
        // Uses a range test instead of an array lookup. For example, (111, 0x100010, 11) is true,
        // while (111, 0x100281, 1) and (111, 0x100010, 10) are false.
        return (111 == tag.typeId && 0x100001 <= tag.instId && 0x100280 >= tag.instId)
            && (1 == tag.attrId || 11 == tag.attrId);
    }

    private static void fillAlanogTags() {
        // Slot i holds instance 0x100001 + i, so slot 119 is 0x100078, the upper bound in
        // isAnalogTag.
        int instId = 0x100001;
        for (int i = 0; i < 120; i++) {
            ANALOG_ROW_TAGS[i] = new GNPDataTag(110, instId, 1);
            ANALOG_CALIBRATION_TAGS[i] = new GNPDataTag(110, instId, 10);
            ANALOG_VOLTAGE_TAGS[i] = new GNPDataTag(110, instId, 11);
            ANALOG_CURRENT_TAGS[i] = new GNPDataTag(110, instId, 12);
            ANALOG_CALIBRATION_UNIT_ATTRIBUTE_TAGS[i] = new GNPDataTag(110, instId, 13);
            instId++;
        }
    }

    public static boolean isAnalogTag(GNPDataTag tag) {
        // Accepts attributes 1 and 10 to 13, the five attributes filled for each analog instance.
        return (110 == tag.typeId && 0x100001 <= tag.instId && 0x100078 >= tag.instId)
            && (1 == tag.attrId || 10 == tag.attrId || 11 == tag.attrId || 12 == tag.attrId || 13 == tag.attrId);
    }

    public static final GNPDataTag RADAR_TAG = new GNPDataTag(513, 1L, 900);
    public static final GNPDataTag AUDIO_TAG = VDRProtocolDefine.MIC_TEST_EXECUTE;
    public static final GNPDataTag ALERT_TAG = VDRProtocolDefine.ALERT_REQUEST;
    public static final GNPDataTag POWER_STATUS_TAG = new GNPDataTag(513, 1L, 570);
    public static final GNPDataTag AC_TAG = new GNPDataTag(502, 0x100001L, 10);
    public static final GNPDataTag DC_TAG = new GNPDataTag(502, 0x100002L, 10);
    public static final GNPDataTag BATTERY_TAG = new GNPDataTag(502, 0x100003L, 10);
    public static final GNPDataTag EVENT_TAG = VDRProtocolDefine.ALERT_REQUEST;
    public static final GNPDataTag BACKUP_START_TAG = new GNPDataTag(513, 1L, 1030);
    public static final GNPDataTag BACKUP_STOP_TAG = new GNPDataTag(513, 1L, 1031);
    public static final GNPDataTag BACKUP_MONITOR_TAG = new GNPDataTag(513, 1L, 1032);
    public static final GNPDataTag REBOOT_TAG = new GNPDataTag(513, 1L, 570);
    public static final GNPDataTag MICTEST_TAG = new GNPDataTag(513, 1L, 560);
    public static final GNPDataTag RECORD_COMPARE_TAG = new GNPDataTag(513, 1L, 582);
    public static final GNPDataTag FORCE_CHANGE_ALERT_STATUS_TAG = new GNPDataTag(513, 1L, 1000);
    public static final GNPDataTag SOFTWARE_BACKUP_START = new GNPDataTag(513, 1L, 803);
    public static final GNPDataTag SOFTWARE_BACKUP_FINISHED = new GNPDataTag(513, 1L, 804);
    public static final GNPDataTag SOFTWARE_UPDATE_CONFIRM = new GNPDataTag(513, 1L, 801);
    public static final GNPDataTag SOFTWARE_UPDATE_START = new GNPDataTag(513, 1L, 800);
    public static final GNPDataTag VLC_UPDATE_CONFIRM = new GNPDataTag(513, 1L, 808);
    public static final GNPDataTag VLC_UPDATE_START = new GNPDataTag(513, 1L, 809);
    public static final GNPDataTag RAP_UPDATE_CONFIRM = new GNPDataTag(513, 1L, 813);
    public static final GNPDataTag RAP_UPDATE_START = new GNPDataTag(513, 1L, 814);
    public static final GNPDataTag RAP_UPDATE_PROG = new GNPDataTag(513, 1L, 815);

    public static final GNPDataTag SELECTAREA_INITIALIZE = new GNPDataTag(513, 1L, 580);
    public static final GNPDataTag SELECTAREA_TOWRITABLE = new GNPDataTag(513, 1L, 581);

    public static final GNPDataTag SELECTAREA_FORMAT = new GNPDataTag(513, 1L, 584);
    public static final GNPDataTag SELECTAREA_RELEASE = new GNPDataTag(513, 1L, 2003);

    // data device list
    public static final GNPDataTag DEVICE_LIST = new GNPDataTag(513, 1L, 583);

    public static boolean isRadarTag(GNPDataTag tag) {
        return RADAR_TAG.equals(tag);
    }

    public static boolean isAudioTag(GNPDataTag tag) {
        return AUDIO_TAG.equals(tag);
    }

    public static boolean isAlertTag(GNPDataTag tag) {
        return ALERT_TAG.equals(tag);
    }

    public static boolean isPowerStatusTag(GNPDataTag tag) {
        // True for any of three type 502 tags at instances 0x100001 to 0x100003 with attribute 10;
        // POWER_STATUS_TAG itself is not compared.
        return AC_TAG.equals(tag) || DC_TAG.equals(tag) || BATTERY_TAG.equals(tag);
    }

    public static boolean isEventTag(GNPDataTag tag) {
        // Compares with ALERT_TAG, so it gives the same result as isAlertTag for every input.
        return ALERT_TAG.equals(tag);
    }

    // RAP client info tag
    public static final GNPDataTag RAP_AP_TAG = new GNPDataTag(200, 0x100004L, 1);
    public static boolean isRAPTag(GNPDataTag tag) {
        return RAP_AP_TAG.equals(tag);
    }

    // software history command
    public static final GNPDataTag SOFTWARE_HISTORY_START = new GNPDataTag(513, 1L, 901);

    public static final GNPDataTag SOFTWARE_HISTORY_FINISHED = new GNPDataTag(513, 1L, 902);

    private static void fillAMSTags() {
        for (int i = 0; i < AMS_TAGS.length; i++) {
            AMS_TAGS[i] = VDRProtocolDefine.getAMSMessageTagData(i + 1);
        }
    }

    public static boolean isAMSTag(GNPDataTag tag) {
        // Only the type ID is compared, so any instance or attribute with the first AMS tag's type
        // counts as AMS. It relies on AMS_TAGS[0] already being filled.
        return AMS_TAGS[0].typeId == tag.typeId;
    }

    public static boolean isSerialSensorAMSTag(GNPDataTag tag){
        // Matches only the three request tags from VDRProtocolDefine, not the per-channel tags
        // held in the arrays.
        if(true == VDRProtocolDefine.SERIAL_REQUEST.equals(tag)){
            return true;
        }else if(true == VDRProtocolDefine.SENSOR_REQUEST.equals(tag)){
            return true;
        }else if(true == VDRProtocolDefine.AMS_REQUEST.equals(tag)){
            return true;
        }else{
            return false;
        }
    }

    public static int getSerialChannelNumber(GNPDataTag tag) {
        // There is no range check: instance 0x100005 gives channel 5, and an instance below
        // 0x100000 gives a negative number.
        return tag.instId - 0x100000;
    }

    public static int getSensorChannelNumber(GNPDataTag tag) {
        // Uses the same offset as getSerialChannelNumber, so 0x100010 gives 16.
        return tag.instId - 0x100000;
    }
}
