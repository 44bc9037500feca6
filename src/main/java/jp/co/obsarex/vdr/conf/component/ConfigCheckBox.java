/*
 * Binds a Swing checkbox to one boolean setting of a channel context, stored as the text "true" or
 * "false". importData and exportData act only on a non-null context whose category is this
 * component's own (compared by reference); any other context is ignored. getValue reports the
 * current check state in the same text form.
 */
package jp.co.obsarex.vdr.conf.component;

import java.awt.Component;

import javax.swing.JCheckBox;

import jp.co.obsarex.vdr.conf.Category;
import jp.co.obsarex.vdr.conf.ChannelContext;

import org.w3c.dom.Element;

public class ConfigCheckBox extends ConfigComponent {

	private final JCheckBox checkBox = new JCheckBox();
	
	public ConfigCheckBox(Category aCategory, Element anElem) {
		// Only the element's id attribute is used.
		super(aCategory, anElem.getAttribute("id"));
	}

	/* (non-Javadoc)
	 * @see jp.co.obsarex.vdr.conf.component.ConfigComponent#getComponent()
	 */
	@Override
	public Component getComponent() {
		return checkBox;
	}

	@Override
	public void importData(ChannelContext aChContext) {
		if ((null == aChContext)
			|| (category != aChContext.getCategory())) {
			return;
		}
		
		checkBox.setName(aChContext.getName(id));

		// Boolean.valueOf(String) gives true only for "true" in any letter case, so null or any
		// other text leaves the box unchecked.
		boolean b = Boolean.valueOf(aChContext.getValue(id));
		checkBox.setSelected(b);
	}

	@Override
	public void exportData(ChannelContext aChContext) {
		if ((null == aChContext)
			|| (category != aChContext.getCategory())) {
				return;
		}

		boolean isSelected = checkBox.isSelected();
		String str = Boolean.toString(isSelected);
		// Always writes "true" or "false", whatever form the imported text had.
		aChContext.setValue(id, str);
	}

	/* (non-Javadoc)
	 * @see jp.co.obsarex.vdr.conf.component.ConfigComponent#setEnable(boolean)
	 */
	@Override
	public void setEnable(boolean aflg) {
		checkBox.setEnabled(aflg);
	}
    /* (non-Javadoc)
     * @see jp.co.obsarex.vdr.conf.component.ConfigComponent#setVisible(boolean)
     */
	@Override
	public void setVisible(boolean aflg) {
	    checkBox.setVisible(aflg);
	}
	
	@Override
	public String getValue() {
		return Boolean.toString(checkBox.isSelected());
	}

	public void setValue(boolean aFlag) {
		checkBox.setSelected(aFlag);
	}
	
}
