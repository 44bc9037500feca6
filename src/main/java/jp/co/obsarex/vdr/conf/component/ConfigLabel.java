/*
 * Shows one setting of a channel context as read-only label text. exportData writes that same text
 * back, so the value passes through unchanged. setEnable has no effect. setVisible records the
 * flag that isVisible reports, as well as showing or hiding the label.
 */
package jp.co.obsarex.vdr.conf.component;

import java.awt.Component;

import javax.swing.JLabel;

import jp.co.obsarex.vdr.conf.Category;
import jp.co.obsarex.vdr.conf.ChannelContext;

import org.w3c.dom.Element;

/**
 * Class of UI component for label.
 */
public class ConfigLabel extends ConfigComponent {

	private JLabel label = new JLabel();
	/**
	 * False until setVisible is first called, even though a new JLabel is shown by default.
	 */
	private boolean visibleFlag;

	/**
	 * Constructor.
	 * 
	 * @param anElem
	 */
	public ConfigLabel(Category aCategory, Element anElem) {
		super(aCategory, anElem.getAttribute("id"));
	}

	public Component getComponent() {
		return label;
	}

	@Override
	public void importData(ChannelContext aChContext) {
		if ((null == aChContext)
			|| (category != aChContext.getCategory())) {
				return;
		}

		label.setName(aChContext.getName(id));
		label.setText(aChContext.getValue(id));
	}

	@Override
	public void exportData(ChannelContext aChContext) {
		if ((null == aChContext)
			|| (category != aChContext.getCategory())) {
				return;
		}

		// Writes back the imported text, or whatever text the label holds at the time.
		String value = label.getText();
		aChContext.setValue(id, value);
	}

	/* (non-Javadoc)
	 * @see jp.co.obsarex.vdr.conf.component.ConfigComponent#setEnable(boolean)
	 */
	@Override
	public void setEnable(boolean aflg) {
		// do nothing
	}
    /* (non-Javadoc)
     * @see jp.co.obsarex.vdr.conf.component.ConfigComponent#setVisible(boolean)
     */
	@Override
	public void setVisible(boolean aflg) {
		visibleFlag = aflg;
	    label.setVisible(aflg);
	}
	
	public boolean isVisible(){
		return visibleFlag;
	}
	
	@Override
	public String getValue() {
		return label.getText();
	}

}
