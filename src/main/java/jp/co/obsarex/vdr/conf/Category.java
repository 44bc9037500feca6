/*
 * Defines a fixed set of Category constants, each holding the name used as a category id in the
 * configuration XML. The private constructor means no other instances can be made, so every
 * category has exactly one instance. Callers such as the converter therefore compare categories
 * with == or with the identity-based equals inherited from Object. parse maps an id string back to
 * its constant by a case-insensitive scan of CATEGORIES, and toString returns the same name, so
 * parse(c.toString()) gives back c. Constants created with a class body also report an
 * EquipmentInterface; the rest report null.
 */
package jp.co.obsarex.vdr.conf;

/**
 * カテゴリ定数クラスです。<br>
 * <br>
 */
public class Category {
    /** IMAGE_RECORD_SETTING */
    public final static Category IMAGE_RECORD_SETTING = new Category(
            "ImageRecordSetting");

    /** RADAR */
    public final static Category RADAR2 = new Category("Radar2") {
        // Constants declared with a body like this one are anonymous subclasses that override the
        // hook below. Constants without a body inherit the base version, which returns null.
        public EquipmentInterface getEquipmentInterface() {
            return EquipmentInterface.RADAR;
        }
    };

    /** AUDIO */
    public final static Category AUDIO = new Category("Audio") {
        public EquipmentInterface getEquipmentInterface() {
            return EquipmentInterface.AUDIO;
        }
    };

    /** DIGITAL */
    public final static Category DIGITAL = new Category("Digital") {
        public EquipmentInterface getEquipmentInterface() {
            return EquipmentInterface.DIGITAL;
        }
    };

    /** SERIAL */
    public final static Category SERIAL = new Category("Serial") {
        public EquipmentInterface getEquipmentInterface() {
            return EquipmentInterface.SERIAL;
        }
    };

    /** ANALOG */
    public final static Category ANALOG = new Category("Analog") {
        public EquipmentInterface getEquipmentInterface() {
            return EquipmentInterface.ANALOG;
        }
    };

    /** JUNCTION_BOX */
    public final static Category JUNCTION_BOX = new Category("JB");

    /** Life time unit  */
    public final static Category LIFE_TIME_UNIT = new Category("Lifetime");

    /** VESSEL_INFOMATION  */
    public final static Category VESSEL_INFORMATION = new Category("Vessel");

    /** Network infomation  */
    public final static Category NETWROTK_SETTING = new Category("Network");

    /** UTC setting */
    public final static Category UTC_SETTING = new Category("Gps");

    /** System information */
    public final static Category SYSTEM_INFORMATION = new Category("System");

    /** Hardware information */
    public final static Category HARDWARE_INFORMATION = new Category("Hardware");

    /** Software information */
    public final static Category SOFTWARE = new Category("Software");

    /** Data delivery */
    public final static Category DATA_DELIVERY = new Category("DataDelivery");

    /** Radar selector */
    public final static Category RADAR_SELECTOR = new Category("RadarSelector");

    /** Radar selector 1 */
    public final static Category RADAR_SELECTOR1 = new Category("RadarSelector1");

    /** Radar selector 2 */
    public final static Category RADAR_SELECTOR2 = new Category("RadarSelector2");

    /** Radar selector 3 */
    public final static Category RADAR_SELECTOR3 = new Category("RadarSelector3");

    /** Radar selector 4 */
    public final static Category RADAR_SELECTOR4 = new Category("RadarSelector4");

    /** Software version */
    public final static Category SOFT_VERSION = new Category("Softversion");

    /** Sensor config */
    public final static Category SENSOR_CONFIG = new Category("Sensor") {
        public EquipmentInterface getEquipmentInterface() {
            return EquipmentInterface.SENSOR;
        }
    };

    /** SA config */
    public final static Category SA_CONFIG = new Category("SA");

    /** AMS config */
    public static final Category AMS_CONFIG = new Category("AMS");

    /** VLC config */
    public final static Category VLC_CONFIG = new Category("VLC") {
        public EquipmentInterface getEquipmentInterface() {
            return EquipmentInterface.VLC;
        }
    };

    /** Image interface config */
    public final static Category IMAGE_INTERFACE = new Category(
            "ImageInterface") {
        public EquipmentInterface getEquipmentInterface() {
            return EquipmentInterface.IMAGE_INTERFACE;
        }
    };

    /** AudioBoard config */
    public final static Category AUDIO_BOARD = new Category("AudioBoard");

    // ///////////////////////////////////////////////////////////////////////
    // static declare member

    /** カテゴリ名の配列 */
    private final static Category[] CATEGORIES = new Category[] {
            IMAGE_RECORD_SETTING, RADAR2, AUDIO, DIGITAL, SERIAL, ANALOG,
            JUNCTION_BOX, LIFE_TIME_UNIT, VESSEL_INFORMATION, NETWROTK_SETTING,
            UTC_SETTING, SYSTEM_INFORMATION, HARDWARE_INFORMATION, SOFTWARE,
            DATA_DELIVERY, RADAR_SELECTOR, RADAR_SELECTOR1, RADAR_SELECTOR2,
            RADAR_SELECTOR3, RADAR_SELECTOR4, SOFT_VERSION, SENSOR_CONFIG,
            SA_CONFIG, AMS_CONFIG, VLC_CONFIG, IMAGE_INTERFACE, AUDIO_BOARD };

    // ///////////////////////////////////////////////////////////////////////
    // インスタンス変数

    /** カテゴリ名称 */
    private final String name;

    // ///////////////////////////////////////////////////////////////////////
    // クラスメソッド

    /**
     * 生成済みのカテゴリ定数の配列を返します。<br>
     * 
     * @return {@link Category}の配列
     */
    public static Category[] getArray() {
        // Returns a copy, so a caller that writes into the array cannot change the CATEGORIES
        // table that parse searches. The elements are still the shared constant instances, not
        // copies.
        return CATEGORIES.clone();
    }

    /**
     * 文字列で表現された<tt>category</tt>からの変換を行います。
     * 
     * @param category
     *            変換したいカテゴリ文字列
     * @return カテゴリ定数 ・・・存在すればカテゴリ定数を返却<br>
     *         変換に失敗した場合は、<tt>null</tt>を返却します。<br>
     */
    public static Category parse(String category) {
        // Stays null when category is null or no name matches. For example, parse("Radar") gives
        // null because the radar constants are named Radar2 and RadarSelector, RadarSelector1 and
        // so on.
        Category result = null;

        if (null != category) {
            // CATEGORIES must stay declared after every constant it lists. Static initialisers run
            // in textual order, so an array declared earlier would capture null slots and parse
            // would fail on them.
            for (int i = 0, n = CATEGORIES.length; i < n; i++) {
                // Case is ignored, so "audio", "AUDIO" and "Audio" all give AUDIO. The names are
                // distinct even ignoring case, so at most one constant can match, and the break
                // stops at it.
                if (CATEGORIES[i].name.equalsIgnoreCase(category)) {
                    result = CATEGORIES[i];
                    break;
                }
            }
        }

        return result;
    }

    // ///////////////////////////////////////////////////////////////////////
    // コンストラクタ

    /**
     * <tt>Category</tt>インスタンスを構築します。<br>
     * インスタンスは、外部からの生成を許しません。<br>
     * 
     * @param name
     *            カテゴリ名
     */
    private Category(String name) {
        super();
        // The name is both the key that parse matches and the text that toString returns.
        this.name = name;
    }

    // ///////////////////////////////////////////////////////////////////////
    // インスタンスメソッド

    /**
     * このカテゴリがEquipment Interfaceカテゴリであった場合に、
     * インターフェース種別を取得します。<br>
     * Equipment Interfaceカテゴリ以外の場合は、<tt>null</tt>を返却します。<br>
     * 
     * @return Equipment Interfaceカテゴリ・・・インターフェース種別<br>
     *         その他のカテゴリ・・・<tt>null</tt>
     */
    public EquipmentInterface getEquipmentInterface() {
        // This is the base answer for categories that are not equipment interfaces; only the
        // anonymous subclasses above override it.
        return null;
    }

    // ///////////////////////////////////////////////////////////////////////
    // 継承メソッド

    /**
     * カテゴリ文字列を取得します。<br>
     * <br>
     * 
     * @return カテゴリ文字列 ・・・GUIが表示するカテゴリ文字列
     */
    public String toString() {
        // Returns the raw name, e.g. "DataDelivery" for DATA_DELIVERY. That is the form read from
        // a category element's id attribute and accepted by parse.
        return name;
    }

}
