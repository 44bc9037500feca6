package jp.co.obsarex.vdr.conf.component;

import java.awt.Component;

import jp.co.obsarex.vdr.conf.Category;
import jp.co.obsarex.vdr.conf.ChannelContext;

import org.apache.log4j.Logger;

/**
 * Class of configuration UI component.
 */
public abstract class ConfigComponent {
    
	private static final Logger LOGGER =
        Logger.getLogger(ConfigComponent.class);

    /**
     * Subclasses compare this with the context's category by identity, so a context must hold this
     * same instance.
     */
    protected final Category category;
    protected final String id;
    
    /**
     * Both arguments are required; a null is logged and thrown. An empty id is accepted.
     */
    protected ConfigComponent(Category aCategory, String anId)
    	throws NullPointerException {
    	if ((null == aCategory) || (null == anId)) {
    		NullPointerException npe = new NullPointerException("Argument is null");
    		LOGGER.error(npe, npe);
    		throw npe;
    	}
    	
    	category = aCategory;
    	id = anId;
    }
    
    public Category getCategory() {
    	return category;
    }
    
    public String getId() {
    	return id;
    }
    
    /**
     * Retrieve UI component to display.
     * 
     * @return component
     */
    public abstract Component getComponent();

    /**
     * Load the value from the context.
     * 
     * @param aChContext
     */
    public abstract void importData(ChannelContext aChContext);
    
    /**
     * Store the value into the context.
     * 
     * @param aChContext
     */
    public abstract void exportData(ChannelContext aChContext);
    
    /**
     * Enable the component.
     * 
     * @param aflg
     */
    public abstract void setEnable(boolean aflg);

    /**
     * Show or hide the component.
     * 
     * @param aFlg
     */
    public abstract void setVisible(boolean aFlg);
    
    /**
     * Dispose the component.
     */
    public void dispose() {}
    
    /**
     * Set up the component.
     */
    public void setup() {}

	/**
	 * Current UI value as text, read without any context.
	 */
	public abstract String getValue();

}
