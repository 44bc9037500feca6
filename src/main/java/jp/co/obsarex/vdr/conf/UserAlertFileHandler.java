/*
 * A SAX handler that rebuilds alert definitions from the XML written by UserAlertFileCreator,
 * using the same name constants. startElement reads the root's buzzer mode and popup flag into
 * fields, opens a new UserAlert on each alert element, and attaches occurrence and recover
 * conditions built by createCondition. endElement files the finished alert in a map keyed by id,
 * in file order. A RuntimeException raised while reading an element, such as a bad number, kind or
 * operator, is rethrown as a SAXException naming that element. The getters are read after the
 * parse ends.
 */
package jp.co.obsarex.vdr.conf;

import java.util.LinkedHashMap;
import java.util.Map;

import jp.co.obsarex.vdr.useralert.AbstractAlertCondition;
import jp.co.obsarex.vdr.useralert.AlertManager;
import jp.co.obsarex.vdr.useralert.AnalogAlertCondition;
import jp.co.obsarex.vdr.useralert.DigitalAlertCondition;
import jp.co.obsarex.vdr.useralert.SensorAlertCondition;
import jp.co.obsarex.vdr.useralert.SerialAlertCondition;
import jp.co.obsarex.vdr.useralert.UserAlert;
import jp.co.obsarex.vdr.util.VDRChannel;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * ユーザーアラート定義XMLファイルを読み込むSAXハンドラ。
 * UserAlertFileCreatorが書き出す形式を読み、アラート定義(ファイルの順、キーはアラートID)、
 * ブザー再生モード、ポップアップ表示フラグを返す。
 * <pre>
 * &lt;userAlert buzzPlay="0|1|2" display="true|false"&gt;
 *   &lt;alert id=".." alertName=".." active="true" buzzerFileName=".."&gt;
 *     &lt;occurrence kind="Analog|Digital|Serial|Sensor" alertType="1" channelId=".." channelType="1" channelName=".."
 *        cond1=".." ope1=".." cond2=".." ope2=".." condMode="Number|String" decoder=".." cond3=".."/&gt;
 *     &lt;recover .../&gt;
 *   &lt;/alert&gt;
 * &lt;/userAlert&gt;
 * </pre>
 */
public class UserAlertFileHandler extends DefaultHandler {

    /**
     * These names are package-private and shared with UserAlertFileCreator; changing one changes
     * both writer and reader, and files written under the old name are no longer read.
     */
    static final String ELEM_ROOT = "userAlert";
    static final String ELEM_ALERT = "alert";
    static final String ELEM_OCCURRENCE = "occurrence";
    static final String ELEM_RECOVER = "recover";
    static final String ATTR_BUZZ_PLAY = "buzzPlay";
    static final String ATTR_DISPLAY = "display";
    static final String ATTR_ID = "id";
    static final String ATTR_NAME = "alertName";
    static final String ATTR_ACTIVE = "active";
    static final String ATTR_BUZZER_FILE = "buzzerFileName";
    static final String ATTR_KIND = "kind";
    static final String ATTR_ALERT_TYPE = "alertType";
    static final String ATTR_CHANNEL_ID = "channelId";
    static final String ATTR_CHANNEL_TYPE = "channelType";
    static final String ATTR_CHANNEL_NAME = "channelName";
    static final String ATTR_COND1 = "cond1";
    static final String ATTR_OPE1 = "ope1";
    static final String ATTR_COND2 = "cond2";
    static final String ATTR_OPE2 = "ope2";
    static final String ATTR_COND_MODE = "condMode";
    static final String ATTR_DECODER = "decoder";
    static final String ATTR_COND3 = "cond3";
    static final String KIND_ANALOG = "Analog";
    static final String KIND_DIGITAL = "Digital";
    static final String KIND_SERIAL = "Serial";
    static final String KIND_SENSOR = "Sensor";

    /**
     * Insertion order is file order. With a duplicate id the later alert replaces the earlier
     * value but keeps the earlier position, since re-putting a key does not move it in a
     * LinkedHashMap.
     */
    private final Map userAlertMap = new LinkedHashMap();
    /**
     * Stays BUZZ_NONE when the root has no buzzPlay attribute.
     */
    private int buzzPlay = AlertManager.BUZZ_NONE;
    private boolean display;
    /**
     * The alert between its start and end tags; null elsewhere, so occurrence or recover elements
     * outside an alert are ignored.
     */
    private UserAlert current;

    public UserAlertFileHandler() {
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attrs) throws SAXException {
        try {
            if (ELEM_ROOT.equals(qName)) {
                // Only parsed when present; text that is not an integer raises
                // NumberFormatException, which the catch below turns into a SAXException.
                if (null != attrs.getValue(ATTR_BUZZ_PLAY)) {
                    buzzPlay = Integer.parseInt(attrs.getValue(ATTR_BUZZ_PLAY));
                }
                // Boolean.valueOf(null) is false, so a missing display attribute, or any text
                // other than "true" in any case, gives false.
                display = Boolean.valueOf(attrs.getValue(ATTR_DISPLAY)).booleanValue();
            } else if (ELEM_ALERT.equals(qName)) {
                // A second alert start before the end tag replaces the unfinished alert, which is
                // then never stored.
                current = new UserAlert();
                current.setId(attrs.getValue(ATTR_ID));
                current.setAlertName(attrs.getValue(ATTR_NAME));
                current.setActive(Boolean.valueOf(attrs.getValue(ATTR_ACTIVE)).booleanValue());
                current.setBuzzerFileName(attrs.getValue(ATTR_BUZZER_FILE));
            } else if (ELEM_OCCURRENCE.equals(qName) && null != current) {
                current.setOccurrence(createCondition(attrs));
            } else if (ELEM_RECOVER.equals(qName) && null != current) {
                current.setRecover(createCondition(attrs));
            }
        } catch (RuntimeException e) {
            // 数値や種別が不正な場合
            throw new SAXException("invalid user alert element <" + qName + ">: " + e.getMessage(), e);
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        if (ELEM_ALERT.equals(qName) && null != current) {
            // Storing at the end tag ensures both conditions parsed between the tags are already
            // attached.
            userAlertMap.put(current.getId(), current);
            current = null;
        }
    }

    /**
     * The kind attribute selects the class: Digital needs an integer cond1; Analog, Serial and
     * Sensor share the threshold and operator handling, and Serial and Sensor also read the serial
     * settings. A missing or unknown kind throws IllegalStateException. alertType is required in
     * every case, because Integer.parseInt(null) throws NumberFormatException.
     */
    private static AbstractAlertCondition createCondition(Attributes attrs) {
        String kind = attrs.getValue(ATTR_KIND);
        AbstractAlertCondition cond;
        if (KIND_DIGITAL.equals(kind)) {
            DigitalAlertCondition dc = new DigitalAlertCondition();
            dc.setCond1(Integer.parseInt(attrs.getValue(ATTR_COND1)));
            cond = dc;
        } else if (KIND_ANALOG.equals(kind) || KIND_SERIAL.equals(kind) || KIND_SENSOR.equals(kind)) {
            AnalogAlertCondition ac;
            if (KIND_ANALOG.equals(kind)) {
                ac = new AnalogAlertCondition();
            } else {
                // A Sensor condition is built as a SerialAlertCondition, so it takes the same
                // condMode, decoder and cond3 values.
                SerialAlertCondition sc = KIND_SENSOR.equals(kind) ? new SensorAlertCondition() : new SerialAlertCondition();
                sc.setCondMode(SerialAlertCondition.getComdModeFromStr(attrs.getValue(ATTR_COND_MODE)));
                sc.setDecoder(attrs.getValue(ATTR_DECODER));
                sc.setCond3(attrs.getValue(ATTR_COND3));
                ac = sc;
            }
            // Missing thresholds become null, matching the writer, which omits null thresholds.
            ac.setCond1(toDouble(attrs.getValue(ATTR_COND1)));
            ac.setCond2(toDouble(attrs.getValue(ATTR_COND2)));
            ac.setOpe1(toOpe(attrs.getValue(ATTR_OPE1)));
            ac.setOpe2(toOpe(attrs.getValue(ATTR_OPE2)));
            cond = ac;
        } else {
            throw new IllegalStateException("unknown condition kind: " + kind);
        }
        cond.setAlertType(Integer.parseInt(attrs.getValue(ATTR_ALERT_TYPE)));
        // A channel is built only when channelName is present; channelType must then be present
        // and numeric, while channelId may be null.
        if (null != attrs.getValue(ATTR_CHANNEL_NAME)) {
            cond.setChannel(new VDRChannel(attrs.getValue(ATTR_CHANNEL_ID),
                    Integer.parseInt(attrs.getValue(ATTR_CHANNEL_TYPE)), attrs.getValue(ATTR_CHANNEL_NAME)));
        }
        return cond;
    }

    private static Double toDouble(String value) {
        return (null == value) ? null : Double.valueOf(value);
    }

    /**
     * A missing operator means OPE_NO_DEFINE; a negative result from convertOpeStr2Num is treated
     * as an unknown operator and rejected.
     */
    private static int toOpe(String value) {
        if (null == value) {
            return AnalogAlertCondition.OPE_NO_DEFINE;
        }
        int ope = AnalogAlertCondition.convertOpeStr2Num(value);
        if (ope < 0) {
            throw new IllegalStateException("unknown operator: " + value);
        }
        return ope;
    }

    /**
     * @return 読み込んだアラート定義(ファイルの順、キーはアラートID、値はUserAlert)
     */
    public Map getUserAlertMap() {
        // Returns the handler's own map, not a copy.
        return userAlertMap;
    }

    /**
     * @return ブザー再生モード(AlertManager.BUZZ_NONE/BUZZ_ONCE/BUZZ_LOOP)
     */
    public int getBuzzPlay() {
        return buzzPlay;
    }

    /**
     * @return アラートポップアップ表示フラグ
     */
    public boolean isDisplay() {
        return display;
    }
}
