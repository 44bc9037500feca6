/*
 * Binds a Swing combo box to one setting of a channel context. The box shows display texts while
 * the context stores matching values. Items come from the "element" descendants of the
 * configuration element, each with non-empty text and value attributes. A bidirectional map turns
 * a stored value into its text on import and the selected text back into its value on export.
 * importData and setData do the same thing.
 */
package jp.co.obsarex.vdr.conf.component;

import java.awt.Component;
import java.util.Iterator;
import java.util.LinkedHashMap;

import javax.swing.JComboBox;

import jp.co.obsarex.vdr.conf.Category;
import jp.co.obsarex.vdr.conf.ChannelContext;

import org.apache.commons.collections.BidiMap;
import org.apache.commons.collections.bidimap.DualTreeBidiMap;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ConfigComboBox extends ConfigComponent {

	private final JComboBox comboBox;
	/**
	 * Maps display text to stored value. A BidiMap keeps both sides unique, so if two items share
	 * a value, only the later text stays mapped to it.
	 */
	private final BidiMap map = new DualTreeBidiMap();
	
	/**
	 * Constructor.
	 * 
	 * @param anElem
	 */
	public ConfigComboBox(Category aCategory, Element anElem) {
		super(aCategory, anElem.getAttribute("id"));

		comboBox = new JComboBox();

		// keeps the document order of the items
		LinkedHashMap<String, String> itemMap = new LinkedHashMap<String, String>();

		// getElementsByTagName returns all matching descendants in document order, not only direct
		// children.
		NodeList nodeList = anElem.getElementsByTagName("element");
		for (int i = 0, imax = nodeList.getLength(); i < imax; i++) {
			Node node = nodeList.item(i);
			if (Node.ELEMENT_NODE != node.getNodeType()) {
				continue;
			}

			Element elem = (Element)node;
			String text = elem.getAttribute("text");
			String value = elem.getAttribute("value");

			// DOM getAttribute returns an empty string for a missing attribute, so the length test
			// is what skips incomplete items.
			if ((null == text) || (0 >= text.length())
				|| (null == value) || (0 >= value.length())) {
				continue;
			}

			// A repeated text keeps its first position but takes the later value.
			itemMap.put(text, value);
		}

		map.putAll(itemMap);

		// Items are added from the LinkedHashMap, not the sorted bidi map, so the list shows them
		// in document order.
		Iterator<String> itr = itemMap.keySet().iterator();
		while (itr.hasNext()) {
			comboBox.addItem(itr.next());
		}
	}

	public Component getComponent() {
		return comboBox;
	}
	/**
	 * Setup data.
	 * 
	 * @param aChContext
	 */
	public void setData(ChannelContext aChContext) {
		if ((null == aChContext)
			|| (category != aChContext.getCategory())) {
				return;
		}

		comboBox.setName(aChContext.getName(id));

		String value = aChContext.getValue(id);
		// A stored value with no matching item looks up null, and that null is passed to
		// setSelectedItem.
		Object obj = map.inverseBidiMap().get(value);
		comboBox.setSelectedItem(obj);
	}

	@Override
	public void importData(ChannelContext aChContext) {
		if ((null == aChContext)
			|| (category != aChContext.getCategory())) {
				return;
		}

		comboBox.setName(aChContext.getName(id));

		String value = aChContext.getValue(id);
		Object selObj = map.inverseBidiMap().get(value);
		comboBox.setSelectedItem(selObj);
	}

	@Override
	public void exportData(ChannelContext aChContext) {
		if ((null == aChContext)
			|| (category != aChContext.getCategory())) {
				return;
		}

		Object selObj = comboBox.getSelectedItem();
		// With nothing selected, null is written to the context.
		String val = (null == selObj) ? null : (String)map.get(selObj);

		aChContext.setValue(id, val);
	}

	/* (non-Javadoc)
	 * @see jp.co.obsarex.vdr.conf.component.ConfigComponent#setEnable(boolean)
	 */
	@Override
	public void setEnable(boolean aflg) {
		comboBox.setEnabled(aflg);
	}
    /* (non-Javadoc)
     * @see jp.co.obsarex.vdr.conf.component.ConfigComponent#setVisible(boolean)
     */
	@Override
	public void setVisible(boolean aflg) {
	    comboBox.setVisible(aflg);
	}
	
	@Override
	public String getValue() {
		Object selObj = comboBox.getSelectedItem();
		return (null == selObj) ? null : (String)map.get(selObj);
	}
	
	public JComboBox getComboBox() {
		return comboBox;
	}

	/**
	 * The index counts items in document order. JComboBox throws IllegalArgumentException below -1
	 * or at or past the item count, and -1 clears the selection.
	 */
	public void setValue(int aValue) {
		comboBox.setSelectedIndex(aValue);
	}
}
