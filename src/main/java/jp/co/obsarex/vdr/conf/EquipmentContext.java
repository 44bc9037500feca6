/*
 * Wraps one dataName element of the equipment definition, tied to the EquipmentTypeNo that owns
 * it. Identity, equality and hashing come from the element's id attribute, and the interface kind
 * is parsed from its interface attribute. Property values live in property descendants:
 * getProperties copies them into a detached Properties object, while putProperties writes back
 * into the live element, so changes reach the converter's document only through putProperties.
 */
package jp.co.obsarex.vdr.conf;

import java.util.Enumeration;
import java.util.Properties;

import jp.co.obsarex.vdr.VDRSystem;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class EquipmentContext {
	
	private static final Logger LOGGER =
		Logger.getLogger(ChannelContext.class);
	
	private EquipmentTypeNo typeNo;
	/**
	 * The live element inside the converter's document, not a copy; putProperties changes it
	 * directly.
	 */
	private Element dataNameNode;
	
	/**
	 * コンストラクタ
	 * @param typeNo    機器型式
	 * @param baseNode  機器定義(AVCDEF)の基点ノード
	 * @throws NullPointerException
	 *          引数が null
	 */
	public EquipmentContext(EquipmentTypeNo typeNo, Element baseNode) {
		if (null == typeNo || null == baseNode) {
			NullPointerException e = new NullPointerException(
					"Argument is null. "
				+ "(typeNo=" + typeNo + ","
				+ "outputNode=" + baseNode + ")");
			LOGGER.error("Assert", e);
			throw e;
		}
		
		this.typeNo = typeNo;
		this.dataNameNode = baseNode;
	}
	
	public EquipmentTypeNo getTypeNo() {
		return this.typeNo;
	}
	
	public String getId() {
		return this.dataNameNode.getAttribute("id");
	}
	
	public EquipmentInterface getInterface() {
		return EquipmentInterface.parse(
				this.dataNameNode.getAttribute("interface"));
	}
	
	public Node getNode() {
		// Deep clone, so callers can edit the returned node without touching the shared document.
		return this.dataNameNode.cloneNode(true);
	}
	
	/**
	 * idが同じ場合に等しいと判断する。
	 */
	public boolean equals(Object obj) {
		if (obj instanceof EquipmentContext) {
			EquipmentContext con = (EquipmentContext) obj;
			// Two contexts with the same id are equal even if they belong to different type
			// numbers or interfaces.
			return this.getId().equals(con.getId());
		}
		
		return false;
	}
	
	public int hashCode() {
		return this.getId().hashCode();
	}
	
	public String toString() {
		return this.getId();
	}
	
	/**
	 * プロパティリストを取得する。<br>
	 * 取得されるプロパティリストはパラメータを変更してもEquipmentConverterには
	 * 反映されない。EquipmentContext#putProperties(Properties)を使用する。
	 * @return プロパティリスト
	 */
	public Properties getProperties() {
		Properties props = new Properties();
		
		NodeList nodes =
			this.dataNameNode.getElementsByTagName("property");
		int count = nodes.getLength();
		for (int i = 0; i < count; i++) {
			Node n = nodes.item(i);
			if (Node.ELEMENT_NODE != n.getNodeType()) {
				continue;
			}
			
			Element e = (Element) n;
			// If several property elements share an id, the later one in document order overwrites
			// the earlier one in the result.
			String id = e.getAttribute("id"),
				value = e.getAttribute("value");
			
			props.setProperty(id, value);
		}
		
		return props;
	}
	
	public void putProperties(Properties props) {
		NodeList oldPropsList =
			this.dataNameNode.getElementsByTagName("property");
		// New property elements are created by the converter's current document, which must be the
		// document that owns this element, or appendChild fails under DOM rules.
		Document doc =
			VDRSystem.getEquipmentConverter().getDocument();
		
		Enumeration names = props.propertyNames();
		while (names.hasMoreElements()) {
			String name =
				String.valueOf(names.nextElement());
			Element oldProps = null;
			// Scans every existing property element; when more than one has this id, the last
			// match is the one updated.
			for (int i = 0; i < oldPropsList.getLength(); i++) {
				Node n = oldPropsList.item(i);
				if (Node.ELEMENT_NODE == n.getNodeType()) {
					String id =
						((Element) n).getAttribute("id");
					if (name.equals(id)) {
						oldProps = (Element) n;
					}
				}
			}
			
			if (null == oldProps) {
				oldProps = doc.createElement("property");
				this.dataNameNode.appendChild(oldProps);
			}
			
			String value = props.getProperty(name);
			
			oldProps.setAttribute("id", name);
			oldProps.setAttribute("value", value);
		}
	}
}
