/*
 * Decorates any DOM Node so that walking the tree keeps producing Orderable wrappers.
 * getChildNodes returns an OrderableNodeList, getAttributes returns a sorted
 * OrderableNamedNodeMap, and the parent, first, last and sibling getters go through createNode.
 * Every other method passes straight to the wrapped node and returns raw results, including
 * insertBefore, cloneNode and getOwnerDocument. No wrapper is cached: each navigation call builds
 * a new object, so two calls for the same neighbour give distinct wrappers around one node.
 */
package jp.co.obsarex.vdr.conf;

import org.apache.log4j.Logger;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.UserDataHandler;

/**
 * NodeのラッピングクラスでNodeリストの取得に関してソートする機能を追加する.
 *
 */
public class OrderableNode implements Node {

    /** ロガー. */
    private static final Logger LOGGER = Logger.getLogger(OrderableNode.class);

    /** ラッピング対象ノード. */
    private Node wrapped;

    /**
     * コンストラクタ.
     *
     * @param node
     *             ラッピング対象ノード.
     */
    public OrderableNode(Node node) {
        // The node must be non-null, because every method dereferences it without a check.
        wrapped = node;

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public NamedNodeMap getAttributes() {
        // Non-element nodes give null attributes under DOM, and null is passed through here.
        // Otherwise each call builds a fresh sorted snapshot, so a map taken before a change does
        // not reflect it.
        NamedNodeMap attributes = wrapped.getAttributes();
        return null == attributes ? null : new OrderableNamedNodeMap(attributes);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public NodeList getChildNodes() {
        // Children keep the wrapped node's order, since OrderableNodeList does not sort. Only each
        // item returned by the list gets wrapped, and a new list wrapper is built on every call.
        return new OrderableNodeList(wrapped.getChildNodes());
    }

    /**
     * {@inheritDoc}
     */

    @Override
    public Node getParentNode() {
        // A node with no parent gives null through createNode. A root element's parent is the
        // Document, but it comes back as a plain OrderableNode, not an OrderableDocument, so it is
        // not an instance of Document.
        return createNode(wrapped.getParentNode());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Node getFirstChild() {
        return createNode(wrapped.getFirstChild());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Node getLastChild() {
        return createNode(wrapped.getLastChild());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Node getPreviousSibling() {
        return createNode(wrapped.getPreviousSibling());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Node getNextSibling() {
        return createNode(wrapped.getNextSibling());
    }

    /**
     * ノードを生成する。引数がnullの場合はnullを返す。
     *
     * @param node
     *             ノード
     * @return ノード
     */
    private OrderableNode createNode(Node node) {
        // The null check keeps DOM's rule that a missing parent, child or sibling is null, instead
        // of returning a wrapper around null.
        return null == node ? null : new OrderableNode(node);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getNodeName() {
        return wrapped.getNodeName();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getNodeValue() throws DOMException {
        return wrapped.getNodeValue();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setNodeValue(String nodeValue) throws DOMException {
        wrapped.setNodeValue(nodeValue);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public short getNodeType() {
        return wrapped.getNodeType();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Document getOwnerDocument() {
        // The owner document is returned raw, so it bypasses OrderableDocument.
        return wrapped.getOwnerDocument();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Node insertBefore(Node newChild, Node refChild) throws DOMException {
        // Tree changes act on the wrapped node directly, and the node returned is whatever the
        // wrapped node returns, unwrapped.
        return wrapped.insertBefore(newChild, refChild);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Node replaceChild(Node newChild, Node oldChild) throws DOMException {
        return wrapped.replaceChild(newChild, oldChild);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Node removeChild(Node oldChild) throws DOMException {
        return wrapped.removeChild(oldChild);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Node appendChild(Node newChild) throws DOMException {
        return wrapped.appendChild(newChild);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean hasChildNodes() {
        return wrapped.hasChildNodes();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Node cloneNode(boolean deep) {
        // The clone is a raw copy of the wrapped node, not an OrderableNode.
        return wrapped.cloneNode(deep);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void normalize() {
        wrapped.normalize();

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isSupported(String feature, String version) {
        return wrapped.isSupported(feature, version);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getNamespaceURI() {
        return wrapped.getNamespaceURI();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getPrefix() {
        return wrapped.getPrefix();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setPrefix(String prefix) throws DOMException {
        wrapped.setPrefix(prefix);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getLocalName() {
        return wrapped.getLocalName();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean hasAttributes() {
        return wrapped.hasAttributes();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getBaseURI() {
        return wrapped.getBaseURI();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public short compareDocumentPosition(Node other) throws DOMException {
        return wrapped.compareDocumentPosition(other);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getTextContent() throws DOMException {
        return wrapped.getTextContent();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setTextContent(String textContent) throws DOMException {
        wrapped.setTextContent(textContent);

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isSameNode(Node other) {
        return wrapped.isSameNode(other);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String lookupPrefix(String namespaceURI) {
        return wrapped.lookupPrefix(namespaceURI);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isDefaultNamespace(String namespaceURI) {
        return wrapped.isDefaultNamespace(namespaceURI);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String lookupNamespaceURI(String prefix) {
        return wrapped.lookupNamespaceURI(prefix);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isEqualNode(Node arg) {
        return wrapped.isEqualNode(arg);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object getFeature(String feature, String version) {
        return wrapped.getFeature(feature, version);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object setUserData(String key, Object data, UserDataHandler handler) {
        return wrapped.setUserData(key, data, handler);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object getUserData(String key) {
        return wrapped.getUserData(key);
    }

}
