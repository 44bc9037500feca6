/*
 * Extends the tag label with a second text substitution. After the parent has set the label text,
 * a display string registered through setDisplayString replaces that text whenever the text is one
 * of its keys.
 */
package jp.co.obsarex.vdr.conf.component;

import java.util.HashMap;
import java.util.Map;

import jp.co.obsarex.vdr.conf.Category;

import org.apache.log4j.Logger;
import org.w3c.dom.Element;

public class ConfigTagStringField extends ConfigTagField {
    private static final Logger LOGGER = Logger.getLogger(ConfigTagStringField.class);
    /**
     * Initialised only after the superclass constructor returns; this is possible because that
     * constructor never calls updateLabel.
     */
    private Map<String, String> dspData = new HashMap<String, String>();
    
    public ConfigTagStringField(Category category, Element e) {
		super(category, e);
	}
    
    @Override
    protected void updateLabel() {
    	// Keys are matched against the text after the parent's element-map substitution, not
    	// against the raw link value.
    	super.updateLabel();
    	String value = getValue();
    	if (dspData.containsKey(value)){
    		String displayStr = dspData.get(value);
    		setValue(displayStr);
    		if (LOGGER.isDebugEnabled()) {
    			LOGGER.debug("ConfigTagStringField.updateLabel : " + displayStr);
    		}
    	}
    }
    
    /**
     * @param inputVal 入力値文字列
     * @param dispStr 表示文字列
     */
    public void setDisplayString(String inputVal, String dispStr) {
    	dspData.put(inputVal, dispStr);
    }
}
