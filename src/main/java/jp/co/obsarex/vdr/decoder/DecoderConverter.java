/*
 * Reads and writes decoder definitions as XML. importFile parses a file with external entities and
 * external DTD loading turned off, then turns each NMEA-DECODER element into a Decoder through
 * createDecoder. export builds a DECODERS document with one NMEA-DECODER per non-null Decoder,
 * fills it with PROPERTY elements from createElement, and writes it with a default Transformer.
 * Both directions share the name constants, so a file written by export reads back into the same
 * values; for example, a writable decoder is written as Readonly="false" and read back as
 * writable.
 */
package jp.co.obsarex.vdr.decoder;

import java.io.File;
import java.io.IOException;
import java.util.LinkedList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class DecoderConverter {
	
	private static final Logger LOGGER = Logger.getLogger(DecoderConverter.class);
	
	private static final String WRITABLE = "Readonly";
	private static final String OUTPUT_TYPE = "Type";
	private static final String TITLE = "Title";
	private static final String INPUT_TYPE = "InputType";
	private static final String FORMATTER = "Formatter";
	private static final String DECODER_PATH = "DecoderPath";
	private static final String DESCRIPTION = "Description";
	private static final String DECODE_SCRIPT = "DecoderScript";
	
	/**
	 * Returns an empty array when the file holds no NMEA-DECODER elements, and passes parse and
	 * I/O errors to the caller.
	 */
	public Decoder[] importFile(File file) throws NullPointerException, SAXException, IOException, ParserConfigurationException {
		if(null == file) {
			NullPointerException ex = new NullPointerException("Argument is null");
			LOGGER.error(ex, ex);
			throw ex;
		}
		
		if(LOGGER.isInfoEnabled()) {
			LOGGER.info("import decoder XML [filename:" + file.getPath() + "]");
		}
		
		DocumentBuilder builder = null;
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// 外部エンティティを読み込まない
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		factory.setExpandEntityReferences(false);
		builder = factory.newDocumentBuilder();
		Document document = builder.parse(file);
		
		LinkedList result = new LinkedList();
		Element root = document.getDocumentElement();
		// getElementsByTagName searches all descendants, so decoders at any depth under the root
		// are collected in document order.
		NodeList nodeList = root.getElementsByTagName("NMEA-DECODER");
		int len = nodeList.getLength();
		for(int i=0; i < len; i++) {
			Decoder decoder = createDecoder((Element)nodeList.item(i));
			if(null != decoder) {
				result.add(decoder);
			}
		}
		
		return (Decoder[])result.toArray(new Decoder[result.size()]);
	}
	
	/**
	 * Starts from Decoder's defaults and overwrites only what the element supplies, so missing or
	 * unusable values keep those defaults.
	 */
	private Decoder createDecoder(Element element) throws NullPointerException {
		if(null == element) {
			NullPointerException ex = new NullPointerException("Argument is null");
			LOGGER.error(ex, ex);
			throw ex;
		}
		
		Decoder decoder = new Decoder();
		
		// A missing attribute reads as an empty string, which matches no type, so parse returns
		// null and UNDEFINED stays.
		OutputType outputType = OutputType.parse(element.getAttribute(OUTPUT_TYPE));
		if(null != outputType) {
			decoder.setOutputType(outputType);
		}
		
		// Boolean.valueOf gives true only for "true" in any letter case, so a missing or other
		// Readonly value leaves the decoder writable.
		decoder.setWritable(!(Boolean.valueOf(element.getAttribute(WRITABLE))).booleanValue());
		
		// Also matches PROPERTY elements nested deeper in this decoder; when a name appears twice,
		// the later element wins.
		NodeList nodeList = element.getElementsByTagName("PROPERTY");
		int len = nodeList.getLength();
		for(int i = 0; i < len; i++) {
			Element prop = (Element)nodeList.item(i);
			// Only the first child's text is used, and an element with no children yields an empty
			// value, which the next check skips.
			String value = prop.hasChildNodes() ? prop.getFirstChild().getNodeValue() : "";
			String name = prop.getAttribute("name");
			
			if(value.length() > 0 && null != name) {
				// Names are compared ignoring case and unknown names are ignored; an unrecognised
				// InputType value keeps NMEA.
				if (name.equalsIgnoreCase(TITLE)) {
					decoder.setTitle(value);
					
				}else if (name.equalsIgnoreCase(INPUT_TYPE)) {
					InputType inputType = InputType.parse(value);
					if(null != inputType) {
						decoder.setInputType(inputType);
					}
					
				}else if (name.equalsIgnoreCase(FORMATTER)) {
					decoder.setFormatter(value);
					
				}else if (name.equalsIgnoreCase(DECODER_PATH)) {
					decoder.setDecoderPath(value);
					
				}else if (name.equalsIgnoreCase(DESCRIPTION)) {
					decoder.setDescription(value);
					
				}else if (name.equalsIgnoreCase(DECODE_SCRIPT)) {
					decoder.setDecoderScript(value);
					
				}
			}
		}
		
		return decoder;
	}
	
	/**
	 * A null array or file is rejected before any work. Every Decoder field is read as non-null
	 * text, which holds because Decoder's setters refuse null.
	 */
	public void export(Decoder[] decoders, File file) throws NullPointerException, ParserConfigurationException, TransformerException {
		if(null == decoders || null == file) {
			NullPointerException ex = new NullPointerException("Argument is null");
			LOGGER.error(ex, ex);
			throw ex;
		}
		
		if(LOGGER.isInfoEnabled()) {
			LOGGER.info("export decoder XML [filename:" + file.getPath() + "]");
		}
		
		DocumentBuilder builder = null;
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		builder = factory.newDocumentBuilder();
		Document document = builder.newDocument();
		
		Element root = document.createElement("DECODERS");
		document.appendChild(root);
		int len = decoders.length;
		for (int i=0; i < len; i++) {
			if(null == decoders[i])
				continue;
			
			Element decoder = document.createElement("NMEA-DECODER");
			root.appendChild(decoder);
			decoder.setAttribute(OUTPUT_TYPE, decoders[i].getOutputType().toString());
			// Written inverted, to match the negation in createDecoder.
			decoder.setAttribute(WRITABLE, String.valueOf(!decoders[i].isWritable()));
			
			// Properties are written in this fixed order, each as a PROPERTY element, with empty
			// values written as well.
			Element[] properties = new Element[6];
			properties[0] = createElement(document, TITLE, decoders[i].getTitle());
			properties[1] = createElement(document, INPUT_TYPE, decoders[i].getInputType().toString());
			properties[2] = createElement(document, FORMATTER, decoders[i].getFormatter());
			properties[3] = createElement(document, DECODER_PATH, decoders[i].getDecoderPath());
			properties[4] = createElement(document, DESCRIPTION, decoders[i].getDescription());
			properties[5] = createElement(document, DECODE_SCRIPT, decoders[i].getDecoderScript());
			
			for(int j=0; j < properties.length; j++) {
				if(null != properties[j]) {
					decoder.appendChild(properties[j]);
				}
			}
		}
		
		// A default Transformer writes the DOM into the file as it is.
		TransformerFactory transformerFactory = TransformerFactory.newInstance();
		Transformer transformer = transformerFactory.newTransformer();
		DOMSource source = new DOMSource( document );
		StreamResult result = new StreamResult( file );
		transformer.transform( source, result );
	}
	
	/**
	 * Builds one PROPERTY element that carries the name as an attribute and the value as text; the
	 * caller attaches it.
	 */
	private Element createElement(Document document, String name, String value) {
		if(null == document || null == name || null == value) {
			NullPointerException ex = new NullPointerException("Argument is null");
			LOGGER.error(ex, ex);
			throw ex;
		}
		
		Element property = document.createElement("PROPERTY");
		property.setAttribute("name", name);
		property.appendChild(document.createTextNode(value));
		
		return property;
	}
}
