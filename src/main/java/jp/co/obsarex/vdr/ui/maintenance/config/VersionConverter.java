/*
 * Parses a version XML stream into a DOM document held in a field. It then serves that document as
 * a VersionContext over the first channel element, or as a list of VersionComponents with one per
 * parameter. Call importXML first: before it, or after releaseDocument, both accessors return
 * null.
 */
package jp.co.obsarex.vdr.ui.maintenance.config;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class VersionConverter {
	private static final Logger LOGGER = Logger.getLogger(VersionConverter.class);
	
	private Document versionDocument = null;
	
	/**
	 * Each call builds a fresh parser and replaces any earlier document with the newly parsed one;
	 * parse and read errors propagate as SAXException or IOException.
	 */
	public void importXML(InputStream input) throws SAXException, IOException {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// Do not resolve external entities or DTDs
		factory.setExpandEntityReferences(false);
		DocumentBuilder builder = null;
		try {
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			builder = factory.newDocumentBuilder();
		}
		catch (ParserConfigurationException e) {
			LOGGER.error(e, e);
		}
		versionDocument = builder.parse(input);
	}

	public VersionContext getVersionContext() {
		if (versionDocument == null) {
			return null;
		}
		Element root = versionDocument.getDocumentElement();
		// Only the first channel element is used; if there is none, item(0) is null and the
		// VersionContext constructor throws NullPointerException.
		NodeList chanNodeList = root.getElementsByTagName("channel");
		return new VersionContext((Element)chanNodeList.item(0));
	}

	public List getVersionComponents() {
		List componentList = new LinkedList();
		if (versionDocument == null) {
			return null;
		}
		Element root = versionDocument.getDocumentElement();
		NodeList channels = root.getElementsByTagName("channel");
		// Walks every channel element and every parameter below it, so the result holds one
		// component per parameter, in document order, across all channels.
		for (int chIdx=0, chLen=channels.getLength(); chIdx<chLen; chIdx++) {
			if (Node.ELEMENT_NODE == channels.item(chIdx).getNodeType()) {
				NodeList parameters = ((Element)channels.item(chIdx)).getElementsByTagName("parameter");
				for (int pIdx=0, pLen=parameters.getLength(); pIdx<pLen; pIdx++) {
					if (Node.ELEMENT_NODE == parameters.item(pIdx).getNodeType()) {
						Element parameter = (Element)parameters.item(pIdx);
						VersionComponent definition = new VersionComponent(parameter);
						if (null != definition) {
							componentList.add(definition);
						}
					}
				}
			}
		}
		return componentList;
	}
	
	/**
	 * Dropping the document makes getVersionContext and getVersionComponents return null until
	 * importXML runs again.
	 */
	public void releaseDocument() {
		versionDocument = null;
	}

	public Document getDocument() {
		return versionDocument;
	}
}
