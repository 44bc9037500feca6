/*
 * Shared string constants for the user interface: placeholders for unpopulated, missing and
 * default values, date-time patterns, labels for source and device kinds, connection modes, an
 * encoding name, defaults and serial prefixes. As interface fields, all are implicitly public,
 * static and final.
 */
package jp.co.obsarex.vdr.ui;

public interface CharacterParts {
    public static final String UNPOPULATED_VALUE = "-";

    public static final String MISSING_VALUE = "*";

    public static final String TIME_OUT = "Time Out";

    /**
     * The Java literal holds two backslash characters; used as a regular expression, that matches
     * one literal backslash.
     */
    public static final String SPRIT_STRING = "\\\\";

    public static final String NEW_FOLDER = "New Folder";

    /**
     * The placeholder is 19 characters wide, the same as text formatted with TIME_FORMAT, so it
     * can stand in for a date without changing the layout.
     */
    public static final String DEFAULT_DISPLAY_VALUE_DATE = "--/--/---- --:--:--";

    public static final String DEFAULT_PRODUCT_VALUE_DATE = "-------";

    /**
     * Same layout as the display placeholder but filled with asterisks, matching MISSING_VALUE
     * rather than UNPOPULATED_VALUE.
     */
    public static final String DEFAULT_LOCAL_VALUE_DATE = "**/**/**** **:**:**";

    public static final String TIME_FORMAT = "dd/MM/yyyy HH:mm:ss";

    public static final String STATUS_TIME_FORMAT = "yyyyMMddHHmmss";

    public static final String ETA_FORMAT = "dd/MMM HH:mm";

    public static final String DATE_FORMAT = "<yyyy/MM/dd HH:mm:ss:SSS>";

    public static final String TIME_SEARCH_FORMAT = "yyyy/M/d/H/m/s";

    public static final String EVENT_TIME_FORMAT = "dd/MM/yyyy HH:mm:ss:SSS";

    public static final String EXTRACT_FORMAT = "yyyyMMddHHmmss";

    public static final String FIXED_DRU = "Fixed DRU";

    public static final String FLOAT_DRU = "Float DRU";

    public static final String LONG_TERM_DEVICE = "Long Term Device ";
    
    public static final String USER_DISK = "User Disk(USB)";
    
    public static final String SAVE_AREA = "Long Term Device(Save Area)";
    
    public static final String PC = "PC";
    
    public static final String VDR = "VDR";

    public static final String CF = "CF/CFast";

    public static final String CONFIG_STATUS = "VDR Config Status : ";
    
    public static final String VIEWER_CONFIG_STATUS = "Viewer Config Status : ";

    public static final String ENCODING_UTF8 = "UTF8";

    public static final String DIRECT = "Direct";
        
    public static final String LAN = "LAN";
    
    public static final String EXTRACT = "Extract";
    
    public static final String DEFAULT_IPADDRESS = "10.0.0.100";
    
    public static final String DEFAULT_VESSELNAME = "not connected";

    public static final String SERIAL_PREFIX = "SI";
    
    public static final String SENSOR_LAN_PREFIX = "LN";
    
    public static final String BLANK = "";

}
