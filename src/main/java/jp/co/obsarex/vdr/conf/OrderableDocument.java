/*
 * Wraps a DOM Document so it still serves as a Document while taking on OrderableNode's
 * navigation: child lists, attribute maps and parent, child and sibling links come back as
 * Orderable wrappers, and attribute maps are put in NodeComparator order. Each Document-specific
 * method here passes straight to the held document and returns its raw result, so nodes it creates
 * or finds are not wrapped. The same object is held twice, as the superclass's wrapped node and as
 * doc, so Node calls and Document calls both reach one tree.
 */
package jp.co.obsarex.vdr.conf;

import org.apache.log4j.Logger;
import org.w3c.dom.Attr;
import org.w3c.dom.CDATASection;
import org.w3c.dom.Comment;
import org.w3c.dom.DOMConfiguration;
import org.w3c.dom.DOMException;
import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.DocumentType;
import org.w3c.dom.Element;
import org.w3c.dom.EntityReference;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.ProcessingInstruction;
import org.w3c.dom.Text;

/**
 * ソート済みにするDocumentNodeのラッパークラス.
 */
public class OrderableDocument extends OrderableNode implements Document {

    /** ロガー. */
    private static final Logger LOGGER = Logger.getLogger(OrderableDocument.class);

    /** ラッピング対象のノード. */
    private Document doc;

    /**
     * コンストラクタ.
     */
    public OrderableDocument(final Document document) {
        // The superclass keeps the document as its wrapped node, so inherited calls such as
        // getChildNodes and getAttributes go through the ordering wrappers. doc keeps the same
        // object typed as Document for the Document-only calls below.
        super(document);
        doc = document;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public DocumentType getDoctype() {
        return doc.getDoctype();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public DOMImplementation getImplementation() {
        return doc.getImplementation();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Element getDocumentElement() {
        // The root element is returned raw, not as an OrderableNode, so navigation that starts
        // from it gets no wrapping or attribute ordering.
        return doc.getDocumentElement();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Element createElement(String tagName) throws DOMException {
        // Created nodes belong to the wrapped document. When they are inserted through the
        // inherited appendChild or insertBefore, they go into that same tree.
        return doc.createElement(tagName);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public DocumentFragment createDocumentFragment() {
        return doc.createDocumentFragment();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Text createTextNode(String data) {
        return doc.createTextNode(data);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Comment createComment(String data) {
        return doc.createComment(data);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public CDATASection createCDATASection(String data) throws DOMException {
        return doc.createCDATASection(data);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ProcessingInstruction createProcessingInstruction(String target, String data)
        throws DOMException {
        return doc.createProcessingInstruction(target, data);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Attr createAttribute(String name) throws DOMException {
        return doc.createAttribute(name);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public EntityReference createEntityReference(String name) throws DOMException {
        return doc.createEntityReference(name);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public NodeList getElementsByTagName(String tagname) {
        // This list comes straight from the document, in document order. It is not wrapped in
        // OrderableNodeList the way getChildNodes is.
        return doc.getElementsByTagName(tagname);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Node importNode(Node importedNode, boolean deep) throws DOMException {
        // Both the imported copy and the adopted node are returned raw, as the wrapped document
        // produces them.
        return doc.importNode(importedNode, deep);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Element createElementNS(String namespaceURI, String qualifiedName) throws DOMException {
        return doc.createElementNS(namespaceURI, qualifiedName);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Attr createAttributeNS(String namespaceURI, String qualifiedName) throws DOMException {
        return doc.createAttributeNS(namespaceURI, qualifiedName);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public NodeList getElementsByTagNameNS(String namespaceURI, String localName) {
        return doc.getElementsByTagNameNS(namespaceURI, localName);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Element getElementById(String elementId) {
        return doc.getElementById(elementId);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getInputEncoding() {
        return doc.getInputEncoding();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getXmlEncoding() {
        return doc.getXmlEncoding();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean getXmlStandalone() {
        return doc.getXmlStandalone();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setXmlStandalone(boolean xmlStandalone) throws DOMException {
        doc.setXmlStandalone(xmlStandalone);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getXmlVersion() {
        return doc.getXmlVersion();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setXmlVersion(String xmlVersion) throws DOMException {
        doc.setXmlVersion(xmlVersion);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean getStrictErrorChecking() {
        return doc.getStrictErrorChecking();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setStrictErrorChecking(boolean strictErrorChecking) {
        doc.setStrictErrorChecking(strictErrorChecking);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getDocumentURI() {
        return doc.getDocumentURI();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setDocumentURI(String documentURI) {
        doc.setDocumentURI(documentURI);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Node adoptNode(Node source) throws DOMException {
        return doc.adoptNode(source);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public DOMConfiguration getDomConfig() {
        return doc.getDomConfig();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void normalizeDocument() {
        // Normalizing changes the wrapped tree directly. An OrderableNamedNodeMap taken earlier
        // keeps the sorted snapshot from its construction, so it does not see these changes.
        doc.normalizeDocument();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Node renameNode(Node n, String namespaceURI, String name) throws DOMException {
        // The renamed node comes back unwrapped, exactly as the wrapped document returns it.
        return doc.renameNode(n, namespaceURI, name);
    }

}
