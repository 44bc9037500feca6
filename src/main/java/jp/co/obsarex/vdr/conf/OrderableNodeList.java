/*
 * A lazy view over a NodeList that wraps each item in a new OrderableNode when it is read. Order
 * and length stay exactly as in the wrapped list, and nothing is copied or sorted.
 */
package jp.co.obsarex.vdr.conf;

import org.apache.log4j.Logger;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * NodeListのラッピングクラス。指定のインデックス番号を若い順にして{@link jp.co.obsarex.vdr.conf.OrderableNode}を返す機能を追加する。。
 * <p>nameでノードを取得するメソッドはない。</p>
 *
 */
public class OrderableNodeList implements NodeList {

    /** ロガー. */
    private static final Logger LOGGER = Logger.getLogger(OrderableNodeList.class);

    /** ラッピング対象のNodeList. */
    private NodeList nodeList;

    /**
     * コンストラクタ.
     *
     * @param list
     *             ラッピング対象
     */
    public OrderableNodeList(final NodeList list) {
        nodeList = list;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Node item(int index) {
        // Unlike OrderableNode.createNode, a null item is wrapped as well. So an index out of
        // range yields an OrderableNode around null instead of null.
        return new OrderableNode(nodeList.item(index));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getLength() {
        return nodeList.getLength();
    }

}
