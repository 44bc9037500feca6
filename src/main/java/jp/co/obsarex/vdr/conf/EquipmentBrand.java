/*
 * Represents one brand element under an EquipmentCategory and keeps its typeNo entries in a
 * TreeMap keyed by type-number id. Entries arrive through addTypeNo, or through
 * createAndAddTypeNo, which also appends a new typeNo element to the brand node. Lookups read only
 * the map, never the DOM. Two brands are equal when their id attributes are equal.
 */
package jp.co.obsarex.vdr.conf;

import java.util.Map;
import java.util.TreeMap;

import jp.co.obsarex.vdr.VDRSystem;

import org.apache.log4j.Logger;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * 機器ブランドを表現するクラスです。<br>
 * <br>
 */
public class EquipmentBrand {

    private static final Logger LOGGER =
            Logger.getLogger(EquipmentBrand.class);

    private EquipmentCategory category;

    private Element brandNode;

    private Map typeNoMap = new TreeMap();

    /**
     * <tt>EquipmentBrand</tt>インスタンスを構築します。<br>
     * 
     * @param category
     *            親となるカテゴリ
     * @param brandNode
     *            ブランドエレメントノード
     */
    public EquipmentBrand(EquipmentCategory category, Element brandNode) {
        super();
        // Both the parent category and the node are required. The message includes both values to
        // show which one was null.
        if (null == category || null == brandNode) {
            NullPointerException npe =
                    new NullPointerException(
                            "Argument is null." +
                                    " (category=" + category +
                                    ",brandNode=" + brandNode + ")");
            LOGGER.error("Assert", npe);
            throw npe;
        }
        this.category = category;
        this.brandNode = brandNode;
    }

    /**
     * カテゴリを取得します。
     * 
     * @return カテゴリ情報
     */
    public EquipmentCategory getCategory() {
        return category;
    }

    /**
     * ブランドIDを取得します。
     * 
     * @return ブランドID
     */
    public String getId() {
        return brandNode.getAttribute("id");
    }

    /**
     * ブランドノードのエレメントを返します。 <br>
     * 
     * @return ブランドノードのエレメント
     */
    public Node getNode() {
        // Returns a deep copy, so callers cannot alter the wrapped brand node through it.
        return brandNode.cloneNode(true);
    }

    /**
     * 型番情報を追加します。
     * 
     * @param typeNo
     *            型番
     */
    public void addTypeNo(EquipmentTypeNo typeNo) {
        // An entry with the same id replaces the earlier one; the DOM is not touched.
        typeNoMap.put(typeNo.getId(), typeNo);
    }

    /**
     * 型番を取り出します。
     * 
     * @param id
     *            型番ID
     * @return 型番
     */
    public EquipmentTypeNo getTypeNo(String id) {
        return (EquipmentTypeNo) typeNoMap.get(id);
    }

    /**
     * このブランドに対応した全ての型番のコレクションを抽出します。<br>
     * 
     * @return <tt>EquipmentTypeNo</tt>の配列
     */
    public EquipmentTypeNo[] getAllTypeNo() {
        // Values come out in TreeMap key order. For string ids that order is lexicographic, so
        // "10" sorts before "9".
        return (EquipmentTypeNo[]) typeNoMap.values().toArray(
                new EquipmentTypeNo[0]);
    }

    // ///////////////////////////////////////////////////////////////////////
    // オーバーライドメソッド

    public boolean equals(Object obj) {
        if (obj instanceof EquipmentBrand) {
            EquipmentBrand brand = (EquipmentBrand) obj;
            // Only the id counts, so brands with the same id under different categories are equal.
            return this.getId().equals(brand.getId());
        } else {
            return false;
        }
    }

    public int hashCode() {
        return this.getId().hashCode();
    }

    public String toString() {
        return this.getId();
    }

    // ///////////////////////////////////////////////////////////////////////
    // インスタンスメソッド
    
    
    /**
     * 引数で指定した型番を持っているか判定します。<br>
     * 
     * @return 判定結果
     */
	public boolean hasTypeNo(String id) {
		// Checks the map only, so a typeNo element present in the DOM but never registered is not
		// found.
		return typeNoMap.containsKey(id);
	}
	
	/**
	 * 引数の型番で新規にXMLノードを作成し，DOMへ追加します<br>
	 * 
	 * @param id 追加するXMLノードの型番
	 *
	 * @return 追加したXMLノードを保持した，型番クラス
	 */
	public EquipmentTypeNo createAndAddTypeNo(String id) {
		EquipmentConverter ec = VDRSystem.getEquipmentConverter();
		
		// The element is created by the document of the converter returned by VDRSystem. brandNode
		// must belong to that same document for appendChild to accept the element.
		Element typeElement = ec.getDocument().createElement("typeNo");
		typeElement.setAttribute("id", id);
		// There is no duplicate check: calling this twice with one id appends two elements, and
		// the map keeps only the second.
		brandNode.appendChild(typeElement);
		EquipmentTypeNo typeNo = new EquipmentTypeNo(this, typeElement);
		addTypeNo(typeNo);
		
		return typeNo;
	}

}
