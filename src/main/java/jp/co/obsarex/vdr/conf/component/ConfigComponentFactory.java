/*
 * Chooses the configuration UI component for one configuration element by reading its "type"
 * attribute, ignoring letter case. Each known type maps to one ConfigComponent subclass, which is
 * built from the same category and element. The type "file" and any unknown type give null
 * (unknown types are also logged as an error), so callers must handle a null result.
 */
package jp.co.obsarex.vdr.conf.component;

import jp.co.obsarex.vdr.conf.Category;

import org.apache.log4j.Logger;
import org.w3c.dom.Element;

/**
 * UI component factory.
 */
public class ConfigComponentFactory {

    private static final Logger LOGGER =
        Logger.getLogger(ConfigComponentFactory.class);

    /**
     * 
     * 
     * @param aCategory
     * @param anElem
     * @return Generated ConfigComponent
     * @throws NullPointerException 引数がnull.
     */
    public static ConfigComponent createComponent(Category aCategory, Element anElem) {
        // Both arguments are required; a null throws NullPointerException after logging.
        if ((null == aCategory) || (null == anElem)) {
            NullPointerException npe = new NullPointerException("Argument is null");
            LOGGER.error(npe, npe);
            throw npe;
        }

        ConfigComponent comp = null;

        // A missing type attribute reads as an empty string and falls through to the unknown-type
        // branch.
        String type = anElem.getAttribute("type");
        if ("label".equalsIgnoreCase(type)) {
            comp = new ConfigLabel(aCategory, anElem);
        }
        else if ("string".equalsIgnoreCase(type)) {
            comp = new ConfigString(aCategory, anElem);
        }
        else if ("number".equalsIgnoreCase(type)) {
            comp = new ConfigNumber(aCategory, anElem);
        }
        else if ("combobox".equalsIgnoreCase(type)) {
            comp = new ConfigComboBox(aCategory, anElem);
        }
        else if ("checkbox".equalsIgnoreCase(type)) {
            comp = new ConfigCheckBox(aCategory, anElem);
        }
        else if ("tag".equalsIgnoreCase(type)) {
            comp = new ConfigTagField(aCategory, anElem);
        }
        else if ("termlabel".equalsIgnoreCase(type)) {
            comp = new ConfigTerm(aCategory, anElem);
        }
        else if ("network".equalsIgnoreCase(type)) {
            comp = new ConfigNetwork(aCategory, anElem);
        }
        else if ("date".equalsIgnoreCase(type)) {
        	comp = new ConfigDate(aCategory, anElem);
        }
        else if ("file".equalsIgnoreCase(type)) {
        	// do nothing
        }
        else if ("tagstring".equalsIgnoreCase(type)) {
        	comp = new ConfigTagStringField(aCategory, anElem);
        }
        else if ("radiobutton".equalsIgnoreCase(type)) {
        	comp = new ConfigRadioButton(aCategory, anElem);
        }
        else {
            // Logged only; no component is built and null is returned.
            LOGGER.error("An unknown type[" + type + "] was detected.");
        }

        return comp;
    }

}
