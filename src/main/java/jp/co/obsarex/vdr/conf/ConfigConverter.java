/*
 * Holds one configuration DOM, loaded either by parsing a stream or by taking a ready Document,
 * and stores it wrapped in an OrderableDocument. Category elements are tied to Category constants
 * through Category.parse of their id attribute, and channels within a category are found by their
 * own id attribute. getContexts hands out ChannelContext objects over copies of each channel,
 * which reach the document again only through setContexts. createChannelContext and
 * addChannelParameter instead return contexts over the live channel node. An import must come
 * first: the list getters return empty lists without a document, while the create methods use
 * configDocument directly.
 */
package jp.co.obsarex.vdr.conf;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import jp.co.obsarex.vdr.conf.component.ConfigComponent;
import jp.co.obsarex.vdr.conf.component.ConfigComponentFactory;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * コンフィグレーションのコンバーターです。<br>
 * <br>
 * このクラスは、コンフィグレーションファイルの読み込み・書き込みを行います。<br>
 * インスタンス毎に、対応する<tt>Document</tt>インスタンスがひとつ管理されます。<br>
 * 複数のファイルを一度に扱うことはできません。<br>
 */
public class ConfigConverter {

    // ///////////////////////////////////////////////////////////////////////
    // private static declare member

    /** LOGGER */
    private static final Logger LOGGER = Logger
            .getLogger(ConfigConverter.class);

    // ///////////////////////////////////////////////////////////////////////
    // インスタンス変数

    /** コンフィグレーションドキュメント */
    private Document configDocument = null;

    // ///////////////////////////////////////////////////////////////////////
    // インスタンスメソッド

    /**
     * コンフィグレーションファイルの読み込みを行います。<br>
     * <br>
     * 
     * @param configFile
     *            コンフィグレーションファイルが指すInputStreamインスタンス
     * @exception IOException
     *                入出力に関して例外が発生した場合
     * @exception SAXException
     *                SAX2に関して例外が発生した場合
     */
    public void importXML(InputStream configFile) throws SAXException,
            IOException {
        // A new factory is made for each import, so the feature settings below apply only to this
        // parse.
        DocumentBuilderFactory factory =
                DocumentBuilderFactory.newInstance();

        // 外部エンティティを解決しない
        try {
            // Asks the parser not to resolve external general or parameter entities. A parser that
            // rejects either feature only gets a warning logged, and parsing proceeds with its
            // defaults.
            factory.setFeature(
                    "http://xml.org/sax/features/external-general-entities",
                    false);
            factory.setFeature(
                    "http://xml.org/sax/features/external-parameter-entities",
                    false);
        } catch (ParserConfigurationException pce) {
            LOGGER.warn(pce, pce);
        }

        DocumentBuilder builder = null;

        try {
            builder = factory.newDocumentBuilder();
        } catch (ParserConfigurationException pce) {
            LOGGER.error(pce, pce);
        }

        // Parse errors propagate as SAXException or IOException before the assignment below, so a
        // failed import leaves any earlier document in place.
        Document document = builder.parse(configFile);

        // The parsed document is wrapped before it is stored, and every later method works on the
        // wrapper.
        configDocument = new OrderableDocument(document);
    }

    /**
     * コンフィグレーションDOMを操作するためのImport処理です。<br>
     * 
     * @param document
     *            コンフィグレーションファイルから構築されたDOM
     */
    public void importDOM(Document document) {
        // Replaces any earlier document in the same way importXML does, without parsing.
        configDocument = new OrderableDocument(document);
    }

    /**
     * コンフィグレーションファイルにXMLを書き込みます。<br>
     * <br>
     * 
     * @param configFile
     *            コンフィグレーションファイルが指すOutputStreamインスタンス
     * @exception TransformerException
     *                XMLフォーマットとして例外が発生した場合
     */
    public void exportXML(OutputStream configFile) throws TransformerException {
        Transformer transformer = null;

        try {
            TransformerFactory transformerFactory =
                    TransformerFactory.newInstance();

            // A transformer built with no stylesheet copies the DOM unchanged, so the only
            // formatting applied is the indentation property set on it.
            transformer = transformerFactory.newTransformer();
        } catch (TransformerConfigurationException tce) {
            // Configuration failures are logged and rethrown, so nothing is written to the stream.
            LOGGER.warn(tce, tce);
            throw tce;
        }

        // テキストをインデントする
        transformer.setOutputProperty(OutputKeys.INDENT, "yes");

        // ターゲットXMLファイルを変換
        transformer.transform(
                new DOMSource(configDocument),
                new StreamResult(configFile));
    }

    /**
     * コンフィグレーションファイルから読みだしたコンテクストの一覧を取得します。<br>
     * インポート前はこのメソッドを呼び出すと空のリストが返されます。<br>
     * <br>
     * 
     * @return コンテクストのList ・・・コンテクストのインスタンスのリスト
     */
    public List getContexts() {
        // A new list is built on each call. It stays empty when nothing has been imported or after
        // releaseDocument.
        List ctxtList = new LinkedList();

        if (null != configDocument) {
            Element documentElement = configDocument.getDocumentElement();

            final String tagName = "category";

            NodeList categories =
                    documentElement.getElementsByTagName(tagName);

            for (int i = 0, n = categories.getLength(); i < n; i++) {

                if (Node.ELEMENT_NODE == categories.item(i).getNodeType()) {
                    Element category = (Element) categories.item(i);

                    // An id that names no constant gives null, and the channels under such a
                    // category are skipped below.
                    Category categoryInstance = Category.parse(category
                            .getAttribute("id"));

                    NodeList channels =
                            category.getElementsByTagName("channel");

                    for (int j = 0, m = channels.getLength(); j < m; j++) {

                        if (Node.ELEMENT_NODE == channels.item(j).getNodeType()) {
                            // The warning is logged once per channel element. An unknown category
                            // with three channels logs three times, and one with no channels logs
                            // nothing.
                            if (null == categoryInstance) {
                                // 未対応のカテゴリが指定された場合は警告を表示して無視
                                LOGGER.warn(
                                        "not yet supported category specified. "
                                                + "(category.id="
                                                + category.getAttribute("id")
                                                + ")");
                            } else {
                                // Each context wraps a deep copy, so edits made through it leave
                                // the document alone until setContexts writes them back.
                                Element channel =
                                        (Element) channels.item(j).cloneNode(
                                                true);
                                ctxtList.add(new ChannelContext(
                                        categoryInstance, channel));
                            }
                        }
                    }
                }
            }
        }

        return ctxtList;
    }

    /**
     * 引数で渡されたコンテクストの情報をセットします。<br>
     * <br>
     * 
     * @param context
     *            コンテクスト
     */
    public void setContexts(ChannelContext context) {
        if (null != context) {
            // The channel is found by the context's current id. After setChannelId, the search
            // looks for the new id, not the one the channel was read with.
            Element before = searchChannelNode(context.getCategory(), context
                    .getChannelId());

            // A context with no matching channel is ignored without any message.
            if (null != before) {
                // importNode copies the context's node into this document, and getChannelNode
                // already returns a copy. The context therefore keeps its own node, and later
                // edits to it are not reflected in the document.
                before.getParentNode().replaceChild(
                        configDocument.importNode(context.getChannelNode(),
                                true), before);
            }
        }
    }

    /**
     * パラメータを含むChannelNodeを指定されたカテゴリに新規作成します。<br>
     * 生成されたChannelNodeはコンテクストとして返却され、contextsには含みません。<br>
     * 
     * @param category
     *            対象となるカテゴリ ・・・データ追加対象となるカテゴリ
     * @param valid
     *            追加するチャネルの有効性 ・・・<br>
     *            <tt>true</tt>の場合チャネルは有効、<tt>false</tt>の場合チャネルは無効<br>
     * @return 生成されたChannelNodeの情報を持つコンテクスト
     */
    public ChannelContext createChannelContext(Category category, boolean valid) {
        Element documentElement = configDocument.getDocumentElement();

        NodeList categories = documentElement
                .getElementsByTagName("category");

        for (int i = 0, n = categories.getLength(); i < n; i++) {
            // Elementか判別
            if (Node.ELEMENT_NODE == categories.item(i).getNodeType()) {
                Element category_target = (Element) categories.item(i);
                Category categoryInstance = Category.parse(category_target
                        .getAttribute("id"));

                // Only the DATA_DELIVERY category is handled. Any other category, including null,
                // skips every element and the method returns null. equals is identity here because
                // Category does not override it.
                if (null == categoryInstance
                        || !categoryInstance.equals(category)
                        || !category.equals(Category.DATA_DELIVERY)) {
                    continue;
                }

                // IDと名前を7~11に
                // IDと名前を持つ新規データ生成
                String[] ID = { "7", "8", "9", "10", "11" };
                String[] name = { "Sentence 1", "Sentence 2", "Sentence 3",
                        "Sentence 4", "Sentence 5" };

                // The new channel goes into the first data element found anywhere under the
                // category.
                Element data = (Element) category_target
                        .getElementsByTagName("data").item(0);

                // The new id is the count of channel elements plus one, e.g. three channels give
                // id "4". This id is unique only while the existing ids run 1 to n, which is the
                // numbering resetChannelId assigns.
                int channelNum = category_target.getElementsByTagName(
                        "channel").getLength();

                // 新規channel追加
                Element channelN = configDocument.createElement("channel");
                channelN.setAttribute("id", Integer.toString(channelNum + 1));
                channelN.setAttribute("validity", Boolean.toString(valid));

                data.appendChild(channelN);

                // parameter追加
                Element param = configDocument.createElement("parameter");
                // Parameters are added with ids 1, 2, 3, 4 and 6, then 7 to 11 from the arrays,
                // then 12; no parameter with id 5 is created. Each gets an empty value except id
                // 12.
                param.setAttribute("id", "1");
                param.setAttribute("name", "Protocol");
                param.setAttribute("value", "");
                channelN.appendChild(param);

                param = configDocument.createElement("parameter");
                param.setAttribute("id", "2");
                param.setAttribute("name", "IP Address");
                param.setAttribute("value", "");
                channelN.appendChild(param);

                param = configDocument.createElement("parameter");
                param.setAttribute("id", "3");
                param.setAttribute("name", "Port Number");
                param.setAttribute("value", "");
                channelN.appendChild(param);

                param = configDocument.createElement("parameter");
                param.setAttribute("id", "4");
                param.setAttribute("name", "Interface Type");
                param.setAttribute("value", "");
                channelN.appendChild(param);

                param = configDocument.createElement("parameter");
                param.setAttribute("id", "6");
                param.setAttribute("name", "Channel No");
                param.setAttribute("value", "");
                channelN.appendChild(param);

                // ID[j] and name[j] go together, so id "7" is named Sentence 1 and so on through
                // id "11", named Sentence 5.
                for (int j = 0; j < 5; j++) {
                    param = configDocument.createElement("parameter");
                    param.setAttribute("id", ID[j]);
                    param.setAttribute("name", name[j]);
                    param.setAttribute("value", "");
                    channelN.appendChild(param);
                }

                param = configDocument.createElement("parameter");
                param.setAttribute("id", "12");
                param.setAttribute("name", "Delivery VDR P-sentence");
                // Unlike the other parameters, this one starts with the value "true".
                param.setAttribute("value", "true");
                channelN.appendChild(param);

                // The context wraps the channel that is already in the document, not a copy.
                // setValue and the other mutators on it therefore change the document directly.
                return new ChannelContext(categoryInstance, channelN);
            }
        }

        return null;
    }

    /**
     * 指定された<tt>contexts</tt>のIDのチャネルを削除します。<br>
     * <tt>contexts</tt>内のコンテクストは置き換えられません。<br>
     * 
     * @param contexts
     *            contexts ・・・有効なChannelContextのコレクション
     * @param ID
     *            インデックス
     */
    public void deleteChannelContext(ChannelContext[] contexts, int ID) {
        // ID is an index into contexts, not a channel id. The channel removed is the one with that
        // context's category and current id.
        if (null != contexts) {
            Element del = searchChannelNode(contexts[ID].getCategory(),
                    contexts[ID].getChannelId());

            if (null != del) {
                // Only the DOM node is removed and the contexts array keeps all its entries, so
                // the caller passes the remaining ones to resetChannelId to renumber.
                del.getParentNode().removeChild(del);
            }
        }
    }

    /**
     * 指定されたコンテクストのIDを設定し直します。<br>
     * 引数のコンテクストの情報は変更しません。<br>
     * <br>
     * 
     * @param contexts
     *            contexts ・・・有効なChannelContextのコレクション
     */
    public void resetChannelId(ChannelContext[] contexts) {
        if (null == contexts) {
            return;
        }

        // Channels are renumbered by array position: contexts with ids "1", "3" and "4" end up as
        // "1", "2" and "3". The contexts keep their old ids, so contexts read earlier no longer
        // match the document.
        for (int i = 0, n = contexts.length; i < n; i++) {
            Element node =
                    searchChannelNode(contexts[i].getCategory(), contexts[i].getChannelId());

            // A context with no matching channel is skipped but still uses up its number, so the
            // next channel gets i + 1 regardless.
            if (null != node) {
                node.setAttribute("id", Integer.toString(i + 1));
            }
        }

    }

    /**
     * コンフィグレーションファイルから読みだしたコンポーネントの一覧を取得します。<br>
     * インポート前はこのメソッドを呼び出すと空のリストが返されます。<br>
     * <br>
     * 
     * @return ConfigComponentのList
     *         ・・・コンフィグレーションコンポーネントのリスト
     */
    public List getComponents() {
        // Walks the document the same way as getContexts, but over component elements, producing
        // ConfigComponent objects.
        List ctxtList = new LinkedList();

        if (null != configDocument) {
            Element documentElement = configDocument.getDocumentElement();

            final String tagName = "category";

            NodeList categories =
                    documentElement.getElementsByTagName(tagName);

            for (int i = 0, n = categories.getLength(); i < n; i++) {

                if (Node.ELEMENT_NODE == categories.item(i).getNodeType()) {
                    Element category = (Element) categories.item(i);

                    Category categoryInstance = Category.parse(category
                            .getAttribute("id"));

                    // Unlike getContexts, an unknown category here logs one warning whatever it
                    // contains.
                    if (null == categoryInstance) {
                        // 未対応のカテゴリが指定された場合は警告を表示して無視
                        LOGGER.warn("not yet supported category specified. "
                                + "(category.id="
                                + category.getAttribute("id") + ")");
                    } else {
                        final String tagName_component = "component";
                        NodeList components =
                                category.getElementsByTagName(tagName_component);
                        for (int j = 0, m = components.getLength(); j < m; j++) {
                            if (Node.ELEMENT_NODE == components.item(j)
                                    .getNodeType()) {
                                // The element passed is the document's own node, not a copy. A
                                // null result from the factory is left out of the list.
                                ConfigComponent comp =
                                        ConfigComponentFactory.createComponent(
                                                categoryInstance,
                                                (Element) components.item(j));
                                if (null != comp) {
                                    ctxtList.add(comp);
                                }
                            }
                        }
                    }
                }
            }
        }

        return ctxtList;
    }

    /**
     * 利用中のリソースを開放します。<br>
     * <br>
     * 
     */
    public void releaseDocument() {
        // After this call, getContexts and getComponents return empty lists and searchChannelNode
        // finds nothing. A new import is needed before the create methods are used.
        configDocument = null;
    }

    /**
     * 引数で指定されたcategoryインスタンスとチャネルIDから対応するチャネルを保持したノードを取得します。<br>
     * 
     * @param category
     *            該当チャネルのカテゴリ情報
     * @param chanID
     *            該当チャネルノードのIDタグID
     * @return 該当するチャネルを保持したノード ・・・該当するチャネルが存在しなかった場合はnull
     */
    private Element searchChannelNode(Category category, String chanID) {
        Element result = null;

        if (null != category && null != chanID && null != configDocument) {
            Element documentElement = configDocument.getDocumentElement();

            Element target = null;

            NodeList cateList = documentElement.getElementsByTagName("category");
            for (int i = 0, n = cateList.getLength(); i < n; i++) {
                if (Node.ELEMENT_NODE == cateList.item(i).getNodeType()) {
                    Element cate = (Element) cateList.item(i);
                    // == works because parse returns one of the shared constants. The first
                    // category element with a matching id is used, so a later duplicate is never
                    // searched.
                    if (category == Category.parse(cate.getAttribute("id"))) {
                        target = cate;
                        break;
                    }
                }
            }

            if (null != target) {
                NodeList chanList = target.getElementsByTagName("channel");
                for (int i = 0, n = chanList.getLength(); i < n; i++) {
                    if (Node.ELEMENT_NODE == chanList.item(i).getNodeType()) {
                        Element curChannel = (Element) chanList.item(i);
                        // Channel ids compare case-sensitively with equals, unlike the
                        // case-insensitive parameter lookups in ChannelContext.
                        if (chanID.equals(curChannel.getAttribute("id"))) {
                            result = curChannel;
                            break;
                        }
                    }
                }
            }
        }

        return result;
    }

    /**
     * 引数のコンテクストで指定されたチャネルノードに<tt>parameter</tt>ノードを追加します。 <br>
     * <tt>parameter</tt>ノードの内容は<tt>DocumentElement</tt>のパラメータ設定時に <br>
     * {@link ConfigConverter#createParameterElement()}で生成した<tt>Element</tt> <br>
     * インスタンスからサポートされます。 <br>
     * <br>
     * 
     * @param context
     *            該当するチャネルのコンテクスト
     * @param parameter
     *            追加する<tt>parameter</tt>要素
     * @return <tt>parameter</tt>の追加を行ったチャネルのコンテクストインスタンス ・・・渡されたコンテクストなど未対応の場合はnull
     */
    public ChannelContext addChannelParameter(ChannelContext context,
            Element parameter) {
        ChannelContext result = null;

        if (null != context) {
            Category category = context.getCategory();

            Element channelNode =
                    searchChannelNode(category, context.getChannelId());

            if (channelNode != null) {
                // The parameter should come from createParameterElement, since DOM refuses to
                // append a node that belongs to another document.
                channelNode.appendChild(parameter);

                // The returned context wraps the live channel node; the context that was passed in
                // is not updated.
                result = new ChannelContext(category, channelNode);
            }
        }

        return result;
    }

    /**
     * <tt>parameter</tt>ノードを取得します。 <br>
     * <br>
     * 
     * @return 生成した<tt>parameter</tt>ノードのElementインスタンス
     */
    public Element createParameterElement() {
        // The element is created unattached and empty. It joins the document only when passed to
        // addChannelParameter.
        return configDocument.createElement("parameter");
    }

    public Document getDocument() {
        // Returns the stored document itself, so changes made through it alter what exportXML
        // writes.
        return configDocument;
    }
}
