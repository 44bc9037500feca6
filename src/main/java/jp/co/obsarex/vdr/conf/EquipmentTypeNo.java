/*
 * Wraps one typeNo element under a brand and indexes the dataName contexts beneath it. Contexts
 * are stored under a composite key of id and interface name, so the same id may appear once per
 * interface. EquipmentConverter.parseCategories fills it through addContext, and
 * createAndAddContext adds a new dataName both to the live document and to the index. Equality and
 * hashing use only the id attribute.
 */
package jp.co.obsarex.vdr.conf;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import jp.co.obsarex.vdr.VDRSystem;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class EquipmentTypeNo {
	
	private static final Logger LOGGER =
		Logger.getLogger(EquipmentBrand.class);
	
	private EquipmentBrand brand;
	
	private Element typeNoNode;
	
	/**
	 * Keyed by "id,interfaceName", for example "A1,digital"; the TreeMap keeps getAllContext in
	 * key order.
	 */
	private Map<String, EquipmentContext> contexts;
	
	/**
	 * コンストラクタ
	 * @param brand      製造元
	 * @param typeNoNode 型式定義(AVCDEF)のノード
	 */
	public EquipmentTypeNo(EquipmentBrand brand, Element typeNoNode) {
		if (null == brand || null == typeNoNode) {
			NullPointerException e = new NullPointerException(
					"Argument is null. "
				+ "(brand=" + brand + ","
				+ "typeNoNode=" + typeNoNode + ")");
			LOGGER.error("Assert", e);
			throw e;
		}
		
		this.contexts = new TreeMap<String, EquipmentContext>();
		this.brand = brand;
		this.typeNoNode = typeNoNode;
	}

	public EquipmentBrand getBrand() {
		return this.brand;
	}
	
	public String getId() {
		return this.typeNoNode.getAttribute("id");
	}
	
	public String getNote() {
		NodeList list =
			this.typeNoNode.getElementsByTagName("note");
		
		// Only the first note descendant and its first child are read; the result is that child's
		// value, which is text for a text node and null for an element child or an empty note.
		if (0 < list.getLength()) {
			Node n = list.item(0);
			
			if (n instanceof Element) {
				Element e = (Element) n;
				
				NodeList tlist =
					e.getChildNodes();
				
				if (0 < tlist.getLength()) {
					Node chld = tlist.item(0);
					return chld.getNodeValue();
				}
			}
		}
		
		return null;
	}
	
	public Node getNode() {
		return this.typeNoNode.cloneNode(true);
	}
	
	public void addContext(EquipmentContext ec) {
		if (ec == null) {
			if (LOGGER.isInfoEnabled()) {
			LOGGER.info(
				"[EquipmentTypeNo.addContext]"
				+ " EquipmentContext is null.");
			}
			return;
		}
		
		String id = ec.getId();
		EquipmentInterface ei = ec.getInterface();
		// A context whose interface attribute names no known kind is ignored and never reaches the
		// index.
		if(id == null || ei == null) {
			if (LOGGER.isInfoEnabled()) {
			LOGGER.info(
				"[EquipmentTypeNo.addContext]"
				+ " Unjust information was set up.");
			}
			return;
		}
		
		// An existing context with the same id and interface is replaced.
		this.contexts.put(getMapKey(id, ei.toString()), ec);
	}
	
	/**
	 * interfaceName must match toString exactly, for example "ImageInterface", not the lower-cased
	 * form that parse accepts.
	 */
	public EquipmentContext getContext(String id, String interfaceName) {
		return this.contexts.get(getMapKey(id, interfaceName));
	}
	
	public EquipmentContext[] getAllContext() {
		return this.contexts.values().toArray(new EquipmentContext[0]);
	}
	
	public EquipmentContext[] getContexts(EquipmentInterface ei) {
		List<EquipmentContext> retList =
			new ArrayList<EquipmentContext>();
		
		for (EquipmentContext c : this.contexts.values()) {
			// Identity comparison, which works because getInterface returns the shared constants
			// from parse.
			if (ei.equals(c.getInterface())) {
				retList.add(c);
			}
		}
		
		return retList.toArray(new EquipmentContext[0]);
	}
	
	/**
	 * idが同じ場合に等しいと判断する。
	 */
	public boolean equals(Object obj) {
		if (obj instanceof EquipmentTypeNo) {
			EquipmentTypeNo tn = (EquipmentTypeNo) obj;
			return this.getId().equals(tn.getId());
		}
		
		return false;
	}
	
	public int hashCode() {
		return this.getId().hashCode();
	}
	
	public String toString() {
		return this.getId();
	}
	
	public boolean hasContext(String id, String interfaceName) {
		return this.contexts.containsKey(getMapKey(id, interfaceName));
	}
	
	public EquipmentContext createAndAddContext(
			String id, EquipmentInterface ei) {
		// Uses the converter's current document, which must own typeNoNode for appendChild to
		// succeed.
		Document doc =
			VDRSystem.getEquipmentConverter().getDocument();
			
		Element dataNameNode =
			doc.createElement("dataName");
		dataNameNode.setAttribute("id", id);
		dataNameNode.setAttribute("interface", ei.toString());
		this.typeNoNode.appendChild(dataNameNode);
		
		EquipmentContext ec =
			new EquipmentContext(this, dataNameNode);
		
		this.addContext(ec);
		
		return ec;
	}
	
	private String getMapKey(String key1, String key2) {
		StringBuffer b =
			new StringBuffer(key1);
		
		b.append(",");
		b.append(key2);
		
		return b.toString();
	}
}
