/*
 * Wraps one channel element of the configuration XML together with its Category. It reads or
 * rewrites attributes on the channel, on its parameter descendants, and on the element descendants
 * of a parameter. Parameter and element lookups rescan the subtree on every call, match id
 * attributes case-insensitively, and take the first match in document order. Lookups that find
 * nothing return an empty string, or -1 for lengths, rather than null. The mutators only call
 * setChanged and nothing here calls notifyObservers, so observers hear of a change only when a
 * caller notifies them. Contexts from ConfigConverter.getContexts wrap copies, while those from
 * createChannelContext and addChannelParameter wrap the document's own channel node.
 */
package jp.co.obsarex.vdr.conf;

import java.util.LinkedList;
import java.util.List;
import java.util.Observable;

import org.apache.log4j.Logger;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * ChannelContextクラスです。<br>
 * 
 * <br>
 */
public class ChannelContext extends Observable {

    // ///////////////////////////////////////////////////////////////////////
    // public static declare member

    /** パラメータの名前を表します。 */
    public static final String SOURCE_NAME = "1";

    /** パラメータのソースタイプを表します。 */
    public static final String SOURCE_TYPE = "2";

    // ///////////////////////////////////////////////////////////////////////
    // static declare member

    /** LOGGER */
    private static final Logger LOGGER = Logger
            .getLogger(ChannelContext.class);

    // ///////////////////////////////////////////////////////////////////////
    // インスタンス変数

    /** カテゴリ */
    private final Category category;

    /** チャネルノード */
    private final Element channelNode;

    // ///////////////////////////////////////////////////////////////////////
    // コンストラクタ

    /**
     * <tt>ChannelContext</tt>インスタンスを構築します。<br>
     * 
     * @param category
     *            カテゴリインスタンス
     * @param channelNode
     *            channel要素が指すElementインスタンス
     */
    public ChannelContext(Category category, Element channelNode) {
        super();
        // Both arguments are required. The failure is logged as an assertion error before the
        // NullPointerException is thrown, so no half-built context exists.
        if (null == category || null == channelNode) {
            NullPointerException npe = new NullPointerException(
                    "Argument is null");
            LOGGER.error("Assert", npe);
            throw npe;
        }
        this.category = category;
        this.channelNode = channelNode;
    }

    // ///////////////////////////////////////////////////////////////////////
    // インスタンスメソッド

    public Category getCategory() {
        return category;
    }

    public String getChannelId() {
        // DOM getAttribute returns an empty string, not null, when the channel has no id
        // attribute.
        return channelNode.getAttribute("id");
    }

    public boolean isValid() {
        // Boolean.valueOf is true only for "true" in any letter case. A missing validity attribute
        // reads as "" and so gives false, as does a value like "1".
        return Boolean.valueOf(channelNode.getAttribute("validity"));
    }

    public void setValid(boolean valid) {
        channelNode.setAttribute("validity", Boolean.toString(valid));

        // Marks the context as changed for Observable; hasChanged stays true until a notification
        // clears the flag.
        setChanged();
    }

    public void setChannelId(String chanId) {
        channelNode.setAttribute("id", chanId);

        setChanged();
    }

    public Node getChannelNode() {
        // Returns a deep copy, so changes made to the returned node do not reach the wrapped
        // channel. ConfigConverter.setContexts imports this copy when writing the context back.
        return channelNode.cloneNode(true);
    }

    /**
     * チャネルに含まれるパラメータのIDを取得します。
     * 
     * @return IDのList
     */
    public List getParameterIds() {
        List parameters = new LinkedList();

        Element[] params = getParameterNodeList();
        for (int i = 0; i < params.length; i++) {
            String id = params[i].getAttribute("id");
            // Parameters with no id or an empty id are skipped, so the list can be shorter than
            // the number of parameter elements. The ids come out in document order.
            if (null != id && 0 < id.length()) {
                parameters.add(id);
            }
        }

        return parameters;
    }

    /**
     * このクラスのクローンを作成します。<br>
     * コンテクスト内の情報を変更しても、クローンした相手に影響を与えません。<br>
     * 
     * @return ChannelContextオブジェクト
     */
    public ChannelContext cloneContext() {
        // The deep clone is detached from this context's node, so edits on either side stay apart.
        // The category constant is shared, and the new object starts with no observers and no
        // changed mark.
        Element cloneNode = (Element) channelNode.cloneNode(true);
        return new ChannelContext(category, cloneNode);
    }

    /**
     * パラメータ要素一覧を取得します。<br>
     * 
     * @return Elementの配列・・・全てのparameter Element<br>
     *         全てのparameter Elementが生成された状態では、配列のサイズは固定です。<br>
     */
    private Element[] getParameterNodeList() {
        List params = new LinkedList();

        // getElementsByTagName matches descendants at any depth in document order, so parameter
        // elements nested further down the channel are included too.
        NodeList paramNodes = channelNode.getElementsByTagName("parameter");
        for (int i = 0, n = paramNodes.getLength(); i < n; i++) {
            Node node = paramNodes.item(i);
            if (Node.ELEMENT_NODE == node.getNodeType()) {
                params.add((Element) node);
            }
        }

        // Builds a new array on every call, which is why callers scan the result rather than keep
        // it.
        return (Element[]) params.toArray(new Element[params.size()]);
    }

    /**
     * 要素リスト一覧を取得します。<br>
     * 
     * @param paramNode
     *            [parameter]エレメントノード
     * @return Elementの配列・・・全てのelement Element<br>
     *         全てのelement Elementが生成された状態では、配列のサイズは固定です。<br>
     */
    private Element[] getElementNodeList(Element paramNode) {
        List list = new LinkedList();

        // Searches only below the given parameter, again at any depth and in document order.
        NodeList elemNodes = paramNode.getElementsByTagName("element");
        for (int i = 0, n = elemNodes.getLength(); i < n; i++) {
            Node node = elemNodes.item(i);
            if (Node.ELEMENT_NODE == node.getNodeType()) {
                list.add((Element) node);
            }
        }

        return (Element[]) list.toArray(new Element[list.size()]);
    }

    /**
     * パラメータの値を取得します。<br>
     * 
     * @param id
     *            パラメータのID
     * @return パラメータの値(該当するパラメータが存在しない場合は空文字、不正な引数の場合は空文字)
     */
    public String getValue(String id) {
        String result = "";

        if (null != id) {
            Element paramNode = getParameterNode(id);
            if (null != paramNode) {
                // A missing parameter and a parameter with no value attribute both yield "", so
                // callers cannot tell the two apart from the result.
                result = paramNode.getAttribute("value");
            }
        }

        return result;
    }

    /**
     * パラメータの要素の個数を取得します。<br>
     * 
     * @param id
     *            パラメータのID
     * @return パラメータのlenght要素(該当するパラメータが存在しない場合は-1、不正な引数の場合は-1)
     */
    public int getElementLength(String id) {
        int result = -1;

        if (null != id) {
            Element paramNode = getParameterNode(id);
            if (null != paramNode) {
                try {
                    // length="8" gives 8. A missing attribute reads as "" and, like "abc", makes
                    // parseInt throw; the exception is swallowed, so the result stays -1.
                    result = Integer.parseInt(paramNode
                            .getAttribute("length"));
                } catch (NumberFormatException nfe) {
                    // NumberFormatExceptionが発生しても無処理
                }
            }
        }

        return result;
    }

    /**
     * 要素のアトリビュートを変更し、その値を返します。<br>
     * 
     * @param parameterId
     *            パラメータのID
     * @param elementId
     *            要素のID
     * @param id
     *            変更を行うアトリビュート名
     * @return 変更前の値(該当するアトリビュートが存在しない場合は空文字、不正な引数の場合は空文字)
     */
    public String setElementAttribute(String parameterId, String elementId,
            String id, String value) {
        String result = "";

        if (null != parameterId && null != elementId && null != id
                && null != value) {
            Element elementNode = getElementNode(parameterId, elementId);
            if (null != elementNode) {
                // The old value is read before the write so that it can be returned. When either
                // id matches nothing, the document is untouched and setChanged is not called.
                result = elementNode.getAttribute(id);

                elementNode.setAttribute(id, value);

                setChanged();
            }
        }

        return result;
    }

    /**
     * elementのアトリビュートの値を取得します。<br>
     * 
     * @param paramId
     *            paramのID
     * @param elemId
     *            elementのID
     * @param attr
     *            取得対象のアトリビュート文字列
     * @return アトリビュートの値 ・・・取得対象が存在しない場合は空文字
     */
    public String getElementAttribute(String paramId, String elemId, String attr) {
        String value = "";

        // getElementNode returns null for a null paramId, so this method gives "" in that case.
        Element element = getElementNode(paramId, elemId);
        if (null != element) {
            value = element.getAttribute(attr);
        }

        return value;
    }

    /**
     * 指定されたIDのパラメータの値を更新し、更新前の値を返します。<br>
     * 
     * @param id
     *            パラメータのID
     * @param value
     *            設定する値
     * @return 更新前の値(該当するパラメータが存在しない場合は空文字、不正な引数の場合は空文字)
     */
    public String setValue(String id, String value) {
        String result = "";

        if (null != id && null != value) {
            Element paramNode = getParameterNode(id);
            if (null != paramNode) {
                // Follows the same pattern as setElementAttribute. A null id or value, or an
                // unknown id, returns "" and leaves both the node and the changed flag as they
                // were.
                result = paramNode.getAttribute("value");

                paramNode.setAttribute("value", value);

                setChanged();
            }
        }

        return result;
    }

    /**
     * パラメータの名前を取得します。<br>
     * 
     * @param id
     *            パラメータのID
     * @return パラメータの名前(該当するパラメータが存在しない場合は空文字、不正な引数の場合は空文字)
     */
    public String getName(String id) {
        String result = "";

        if (null != id) {
            Element paramNode = getParameterNode(id);
            if (null != paramNode) {
                result = paramNode.getAttribute("name");
            }
        }

        return result;
    }

    /**
     * パラメータに対応するノードを取得します。
     * 
     * @param id
     *            パラメータのID
     * @return 対応するパラメータのElementインスタンス ・・・存在しない場合はnull
     */
    private Element getParameterNode(String id) {
        Element result = null;

        if (null != id) {
            Element[] params = getParameterNodeList();
            for (int i = 0, n = params.length; i < n; i++) {
                // Ids compare as strings ignoring case, not as numbers, so "1" does not match
                // "01". If two parameters share an id, only the first in document order can be
                // reached.
                if (id.equalsIgnoreCase(params[i].getAttribute("id"))) {
                    // パラメータのIDが一致
                    result = params[i];
                    break;
                }
            }
        }

        return result;
    }

    /**
     * elementに対応するノードを取得します。
     * 
     * @param paramId
     *            パラメータのID
     * @param elemId
     *            要素のID
     * @return 対応するelementのElementインスタンス ・・・存在しない場合はnull
     */
    private Element getElementNode(String paramId, String elemId) {
        Element result = null;

        if (null != paramId) {
            Element paramNode = getParameterNode(paramId);
            // An unknown parameter ends the search with null before any element is scanned.
            if (null == paramNode) {
                // 該当するパラメータが存在しない
                return result;
            }
            Element[] elements = getElementNodeList(paramNode);
            for (int i = 0, n = elements.length; i < n; i++) {
                // Only element nodes inside the matched parameter are considered, and the first
                // one whose id equals elemId ignoring case wins.
                if (elemId.equalsIgnoreCase(elements[i].getAttribute("id"))) {
                    // 要素のIDが一致
                    result = elements[i];
                    break;
                }
            }
        }

        return result;
    }

    // ///////////////////////////////////////////////////////////////////////
    // 継承メソッド

    /**
     * デバッグ用文字列を取得します。<br>
     * 
     * @return デバッグ用文字列
     */
    public String toString() {
        // Appends the state from paramString to Object's class-name-and-hash text.
        return super.toString() + "[" + paramString() + "]";
    }

    /**
     * インスタンス変数の文字列表現を取得します。<br>
     * 
     * @return インスタンス変数の文字列表現
     */
    protected String paramString() {
        StringBuilder param = new StringBuilder();
        param.append("category=");
        param.append(category);
        param.append(",id=");
        param.append(getChannelId());
        param.append(",valid=");
        param.append(isValid());
        param.append(",node=");
        param.append(channelNode);

        return param.toString();

    }
}
