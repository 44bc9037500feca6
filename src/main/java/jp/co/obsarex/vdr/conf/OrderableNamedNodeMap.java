/*
 * Gives an attribute map a stable, sorted index order. The constructor copies every item into a
 * list and sorts it once with NodeComparator, and item(index) reads from that snapshot. Every
 * other method, including getLength, goes live to the wrapped map. The sorted list is fixed at
 * construction, so changes made through the set and remove methods reach the wrapped map but not
 * item().
 */
package jp.co.obsarex.vdr.conf;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.w3c.dom.DOMException;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * NodeMapのラッピングクラス.
 * {@link #item(int)}のみ若い順に返す機能を付加する.
 *
 */
public class OrderableNamedNodeMap implements NamedNodeMap {

    /** ラッピング対象のMap. */
    private NamedNodeMap map;

    /** ソート済みのノードのリスト. */
    private List<Node> list;

    /**
     * コンストラクタ.
     */
    public OrderableNamedNodeMap(NamedNodeMap mp) {
        // The wrapped map is kept for name lookups, length and changes, none of which depend on
        // the sorted order.
        map = mp;
        int length = map.getLength();
        // The list is sized to the current length, so a map with no attributes gives an empty list
        // and every index is out of range.
        list = new ArrayList<Node>(length);
        for (int i = 0; i < length; i++) {
            list.add(map.item(i));
        }
        // Sorting once here makes each later item call a plain list lookup, with no repeated
        // sorting.
        Collections.sort(list, new NodeComparator()); // 最初にソートしてしまう。
    }

    /**
     * {@inheritDoc}
     * ソート済みのリストからインデックスから取得する。
     */
    @Override
    public Node item(int index) {
        // An index outside 0..size-1 throws IndexOutOfBoundsException from the ArrayList instead
        // of returning null. The node returned is the raw attribute, not a wrapper.
        return list.get(index);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Node getNamedItem(String name) {
        return map.getNamedItem(name);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Node setNamedItem(Node arg) throws DOMException {
        return map.setNamedItem(arg);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Node removeNamedItem(String name) throws DOMException {
        return map.removeNamedItem(name);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getLength() {
        // The length is read from the live map, not from the snapshot list.
        return map.getLength();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Node getNamedItemNS(String namespaceURI, String localName) throws DOMException {
        return map.getNamedItemNS(namespaceURI, localName);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Node setNamedItemNS(Node arg) throws DOMException {
        return map.setNamedItemNS(arg);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Node removeNamedItemNS(String namespaceURI, String localName) throws DOMException {
        return map.removeNamedItemNS(namespaceURI, localName);
    }

}
