/*
 * Extracts the text of every no, title and detail element under a document's root into three
 * separate lists, each in document order. The lists are built independently, so their indexes line
 * up only when every entry has exactly one of each element.
 */
package jp.co.obsarex.vdr.conf;

import java.util.LinkedList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ErrorListConverter{
	
	public List getErrorNumbers(Document document) {
		List errlist = new LinkedList();
		
		// Matches descendants at any depth, not only direct children of the root.
		NodeList errlistlist = document.getDocumentElement().getElementsByTagName("no");
		int count = errlistlist.getLength();
		
		for (int x = 0; x < count; x++){
			if (Node.ELEMENT_NODE != errlistlist.item(x).getNodeType())
				continue;
			
			// An empty element has no text, so it yields an empty string.
			errlist.add(((Element)errlistlist.item(x)).getTextContent());
		}
		
		return errlist;
	}
	
	public List getErrorTitles(Document document) {
		List errlist = new LinkedList();
		
		NodeList errlistlist = document.getDocumentElement().getElementsByTagName("title");
		int count = errlistlist.getLength();
		
		for (int x = 0; x < count; x++){
			if (Node.ELEMENT_NODE != errlistlist.item(x).getNodeType())
				continue;
			
			// getTextContent joins all descendant text, so nested markup inside a title is
			// flattened.
			errlist.add(((Element)errlistlist.item(x)).getTextContent());
		}
		
		return errlist;
	}
	
	public List getErrorDetails(Document document) {
		List errlist = new LinkedList();
		
		NodeList errlistlist = document.getDocumentElement().getElementsByTagName("detail");
		int count = errlistlist.getLength();
		
		for (int x = 0; x < count; x++){
			if (Node.ELEMENT_NODE != errlistlist.item(x).getNodeType())
				continue;
			
			errlist.add(((Element)errlistlist.item(x)).getTextContent());
		}
		
		return errlist;
	}
}
