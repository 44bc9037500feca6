/*
 * Looks up parameter elements under one element by id and returns their value or name attribute,
 * giving "" whenever the id is null or no element matches.
 */
package jp.co.obsarex.vdr.ui.maintenance.config;

import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class VersionContext {
	private static final Logger LOGGER = Logger.getLogger(VersionContext.class);
	
	private final Element softwareNode;
	
	public VersionContext(Element softwareNode) {
		if (null == softwareNode) {
			NullPointerException e = new NullPointerException("Argument is null");
			LOGGER.error("Assert", e);
			throw e;
		}
		this.softwareNode = softwareNode;
	}
	
	/**
	 * Collects every descendant element tagged parameter, at any depth, in document order, and
	 * rebuilds the array on each lookup.
	 */
	private Element[] getProgramNodeList() {
		List<Element> tempList = new LinkedList<Element>();
		NodeList nodeList = softwareNode.getElementsByTagName("parameter");
		for (int index = 0, len = nodeList.getLength(); index < len; ++index) {
			Node node = nodeList.item(index);
			if (Node.ELEMENT_NODE == node.getNodeType())
				tempList.add((Element)node);
		}
		return tempList.toArray(new Element[tempList.size()]);
	}
	
	public String getValue(String id) {
		String value = "";
		if (null != id) {
			Element node = getProgramNode(id);
			if (null != node) {
				// A matched element without a value attribute also yields "", because DOM
				// getAttribute returns an empty string for a missing attribute.
				value = node.getAttribute("value");
			}
		}
		return value;
	}

	public String getName(String id) {
		String name = "";
		if (null != id) {
			Element node = getProgramNode(id);
			if (null != node)
				name = node.getAttribute("name");
		}
		return name;
	}
	
	/**
	 * Returns the first parameter whose id attribute equals the given id ignoring case, so "ver"
	 * matches id="VER"; returns null when none match.
	 */
	private Element getProgramNode(String id) {
		Element retNode = null;
		if (null != id) {
			for (Element node : getProgramNodeList()) {
				if (id.equalsIgnoreCase(node.getAttribute("id"))) {
					retNode = node;
					break;
				}
			}
		}
		return retNode;
	}
}
