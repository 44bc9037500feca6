/*
 * Shows one version parameter as a Swing label. The constructor keeps the element's id attribute,
 * and importData later looks that id up in a VersionContext to set the label's name and text.
 */
package jp.co.obsarex.vdr.ui.maintenance.config;

import java.awt.Component;

import javax.swing.JLabel;

import org.apache.log4j.Logger;
import org.w3c.dom.Element;

public class VersionComponent {
	private static final Logger LOGGER = Logger.getLogger(VersionComponent.class);
	
	protected final String id;

	private JLabel label = new JLabel();

	protected VersionComponent(Element node) throws NullPointerException {
		if (null == node) {
			NullPointerException e = new NullPointerException("Argument is null");
			LOGGER.error(e, e);
			throw e;
		}
		this.id = node.getAttribute("id");
	}	

	public String getId() {
		return id;
	}

	public Component getComponent() {
		return label;
	}

	/**
	 * A null context leaves the label unchanged.
	 */
	public void importData(VersionContext contexts) {
		if (null != contexts) {
			label.setName(contexts.getName(id));
			label.setText(contexts.getValue(id));
		}
	}
}
