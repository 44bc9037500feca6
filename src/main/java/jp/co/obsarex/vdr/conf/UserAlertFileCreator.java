/*
 * Builds a DOM tree from a list of UserAlert objects and writes it as indented UTF-8 XML to the
 * path held by the AlertManager. writeUserAlertToXML puts the buzzer mode and popup flag on the
 * root element and adds one alert element per list entry, in list order. It hands each alert's
 * occurrence and recover conditions to appendCondition, which picks the kind attribute from the
 * condition's runtime class. All element and attribute names are UserAlertFileHandler's constants,
 * so the handler reads back exactly what is written here.
 */
package jp.co.obsarex.vdr.conf;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.useralert.AbstractAlertCondition;
import jp.co.obsarex.vdr.useralert.AlertManager;
import jp.co.obsarex.vdr.useralert.AnalogAlertCondition;
import jp.co.obsarex.vdr.useralert.DigitalAlertCondition;
import jp.co.obsarex.vdr.useralert.SensorAlertCondition;
import jp.co.obsarex.vdr.useralert.SerialAlertCondition;
import jp.co.obsarex.vdr.useralert.UserAlert;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * ユーザーアラート定義XMLファイル(UTF-8)を書き出す。
 * 書き出し先、ブザー再生モード、ポップアップ表示フラグはAlertManagerから取る。
 * 形式はUserAlertFileHandlerが読み込むものと同じ。
 */
public class UserAlertFileCreator {

    private static final Logger LOGGER = Logger.getLogger(UserAlertFileCreator.class);

    public UserAlertFileCreator() {
    }

    /**
     * ユーザーアラート定義を書き出す。
     * @param userAlerts UserAlertのリスト
     * @throws IOException 書き出しに失敗した場合
     */
    public void writeUserAlertToXML(List userAlerts) throws IOException {
        // The manager supplies the target path and the two root settings. A null path fails here,
        // before any document is built or file opened, so an existing file is left as it was.
        AlertManager manager = VDRSystem.getAlertManager();
        String fileName = manager.getUserAlertFileName();
        if (null == fileName) {
            throw new IOException("user-alert-file-name does not set yet!");
        }
        Document doc;
        try {
            doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        } catch (ParserConfigurationException e) {
            // Configuration failures are turned into IOException, so callers deal with the single
            // checked exception this method declares.
            throw new IOException(e.toString());
        }
        Element root = doc.createElement(UserAlertFileHandler.ELEM_ROOT);
        // These go through Element.setAttribute directly because String.valueOf never yields null,
        // unlike the optional values passed to the private setAttribute.
        root.setAttribute(UserAlertFileHandler.ATTR_BUZZ_PLAY, String.valueOf(manager.getBuzzerPlayMode()));
        root.setAttribute(UserAlertFileHandler.ATTR_DISPLAY, String.valueOf(manager.isDisplayAlertPopup()));
        doc.appendChild(root);

        // The list is raw, so every entry must be a UserAlert or the cast throws
        // ClassCastException part way through, before the file is opened. List order becomes file
        // order, which the handler's LinkedHashMap keeps.
        for (Iterator itr = userAlerts.iterator(); itr.hasNext();) {
            UserAlert alert = (UserAlert) itr.next();
            Element elem = doc.createElement(UserAlertFileHandler.ELEM_ALERT);
            // A null id, name or buzzer file leaves that attribute out, and the handler's getValue
            // then reads it back as null.
            setAttribute(elem, UserAlertFileHandler.ATTR_ID, alert.getId());
            setAttribute(elem, UserAlertFileHandler.ATTR_NAME, alert.getAlertName());
            setAttribute(elem, UserAlertFileHandler.ATTR_ACTIVE, String.valueOf(alert.isActive()));
            setAttribute(elem, UserAlertFileHandler.ATTR_BUZZER_FILE, alert.getBuzzerFileName());
            // Occurrence is written before recover; a null condition adds no child element at all.
            appendCondition(doc, elem, UserAlertFileHandler.ELEM_OCCURRENCE, alert.getOccurrence());
            appendCondition(doc, elem, UserAlertFileHandler.ELEM_RECOVER, alert.getRecover());
            root.appendChild(elem);
        }

        File file = new File(fileName);
        // The absolute form gives a bare name such as "alerts.xml" a parent (the working
        // directory), where getParentFile on the relative form would return null. A missing
        // directory that cannot be created fails before the file is opened.
        File dir = file.getAbsoluteFile().getParentFile();
        if (null != dir && !dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create directory " + dir);
        }
        // Opening the stream truncates any existing file, so a transform failure after this point
        // leaves it empty or partly written.
        OutputStream out = new FileOutputStream(file);
        try {
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            transformer.transform(new DOMSource(doc), new StreamResult(out));
        } catch (TransformerException e) {
            throw new IOException(e.toString());
        } finally {
            // The finally block closes the stream on both success and transform failure.
            out.close();
        }
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("user-alert-file written: " + fileName + " (" + userAlerts.size() + " alerts)");
        }
    }

    /**
     * The instanceof order matters: the handler assigns SensorAlertCondition to
     * SerialAlertCondition and SerialAlertCondition to AnalogAlertCondition, so Sensor must be
     * tested before Serial, and Serial before plain Analog, or the kind would be written too
     * generally.
     */
    private static void appendCondition(Document doc, Element parent, String name, AbstractAlertCondition cond) {
        if (null == cond) {
            return;
        }
        Element elem = doc.createElement(name);
        elem.setAttribute(UserAlertFileHandler.ATTR_ALERT_TYPE, String.valueOf(cond.getAlertType()));
        // Channel attributes are written only with a channel; the handler rebuilds a channel only
        // when channelName is present.
        if (null != cond.getChannel()) {
            setAttribute(elem, UserAlertFileHandler.ATTR_CHANNEL_ID, cond.getChannel().getChannelId());
            elem.setAttribute(UserAlertFileHandler.ATTR_CHANNEL_TYPE, String.valueOf(cond.getChannel().getType()));
            setAttribute(elem, UserAlertFileHandler.ATTR_CHANNEL_NAME, cond.getChannel().getName());
        }
        // A condition that is neither digital nor analog gets no kind attribute, and the handler
        // rejects such an element when reading.
        if (cond instanceof DigitalAlertCondition) {
            elem.setAttribute(UserAlertFileHandler.ATTR_KIND, UserAlertFileHandler.KIND_DIGITAL);
            elem.setAttribute(UserAlertFileHandler.ATTR_COND1, String.valueOf(((DigitalAlertCondition) cond).getCond1()));
        } else if (cond instanceof AnalogAlertCondition) {
            AnalogAlertCondition ac = (AnalogAlertCondition) cond;
            String kind = (cond instanceof SensorAlertCondition) ? UserAlertFileHandler.KIND_SENSOR
                    : (cond instanceof SerialAlertCondition) ? UserAlertFileHandler.KIND_SERIAL
                    : UserAlertFileHandler.KIND_ANALOG;
            elem.setAttribute(UserAlertFileHandler.ATTR_KIND, kind);
            setAttribute(elem, UserAlertFileHandler.ATTR_COND1, (null == ac.getCond1()) ? null : ac.getCond1().toString());
            setAttribute(elem, UserAlertFileHandler.ATTR_OPE1, AnalogAlertCondition.convertOpe2String(ac.getOpe1()));
            setAttribute(elem, UserAlertFileHandler.ATTR_COND2, (null == ac.getCond2()) ? null : ac.getCond2().toString());
            setAttribute(elem, UserAlertFileHandler.ATTR_OPE2, AnalogAlertCondition.convertOpe2String(ac.getOpe2()));
            // Sensor conditions pass this test too, being serial conditions, so both kinds write
            // condMode, decoder and cond3, as the handler expects.
            if (cond instanceof SerialAlertCondition) {
                SerialAlertCondition sc = (SerialAlertCondition) cond;
                setAttribute(elem, UserAlertFileHandler.ATTR_COND_MODE, SerialAlertCondition.getCondModeFromNum(sc.getCondMode()));
                setAttribute(elem, UserAlertFileHandler.ATTR_DECODER, sc.getDecoder());
                setAttribute(elem, UserAlertFileHandler.ATTR_COND3, sc.getCond3());
            }
        }
        parent.appendChild(elem);
    }

    /**
     * Skipping nulls keeps absent values as absent attributes rather than empty strings.
     */
    private static void setAttribute(Element elem, String name, String value) {
        if (null != value) {
            elem.setAttribute(name, value);
        }
    }
}
