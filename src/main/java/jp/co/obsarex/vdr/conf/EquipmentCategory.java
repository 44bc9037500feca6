/*
 * Represents one category element of the equipment configuration and keeps its EquipmentBrand
 * objects in a TreeMap keyed by brand id. Brands are registered by addBrand, or by
 * createAndAddBrand, which also appends a new brand element to this category's node in the
 * converter's document. Lookups consult only the map. Two categories are equal when their id
 * attributes are equal.
 */
package jp.co.obsarex.vdr.conf;

import java.util.Map;
import java.util.TreeMap;

import jp.co.obsarex.vdr.VDRSystem;

import org.apache.log4j.Logger;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class EquipmentCategory {

    private static final Logger LOGGER =
            Logger.getLogger(EquipmentBrand.class);

    private Element categoryNode;

    private Map brandMap = new TreeMap();

    /**
     * <tt>EquipmentCategory</tt>のインスタンスを構築します。<br>
     * 
     * @param categoryNode
     *            カテゴリのエレメントノード
     */
    public EquipmentCategory(Element categoryNode) {
        super();
        // A null node is logged and rejected, so getId and the other methods can rely on the node
        // being present.
        if (null == categoryNode) {
            NullPointerException npe =
                    new NullPointerException("Argument is null.");
            LOGGER.error("Assert", npe);
            throw npe;
        }
        this.categoryNode = categoryNode;
    }

    /**
     * カテゴリIDを取得します。
     * 
     * @return カテゴリID
     */
    public String getId() {
        return categoryNode.getAttribute("id");
    }

    /**
     * カテゴリノードのエレメントを返します。 <br>
     * 
     * @return カテゴリノードのエレメント
     */
    public Node getNode() {
        // Returns a deep copy; edits to it do not reach the category node.
        return categoryNode.cloneNode(true);
    }

    /**
     * ブランド情報を追加します。
     * 
     * @param brand
     *            ブランド
     */
    public void addBrand(EquipmentBrand brand) {
        // Replaces any brand with the same id; only the map changes.
        brandMap.put(brand.getId(), brand);
    }

    /**
     * 指定されたIDのブランドを取り出します。
     * 
     * @param id
     *            ブランドID
     * @return ブランド
     */
    public EquipmentBrand getBrand(String id) {
        return (EquipmentBrand) brandMap.get(id);
    }

    /**
     * 管理する全てのブランドを抽出します。<br>
     * 
     * @return <tt>EquipmentBrand</tt>の配列
     * @see EquipmentBrand
     */
    public EquipmentBrand[] getAllBrand() {
        // Brands come out in id key order, not in the order they were added.
        return (EquipmentBrand[]) brandMap.values().toArray(
                new EquipmentBrand[0]);
    }

    // ///////////////////////////////////////////////////////////////////////
    // オーバーライドメソッド

    public boolean equals(Object obj) {
        if (obj instanceof EquipmentCategory) {
            EquipmentCategory cate = (EquipmentCategory) obj;
            // Equality and hashCode both use only the id attribute.
            return this.getId().equals(cate.getId());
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
     * 引数で指定したブランドを持っているか判定します。<br>
     * 
     * @return 判定結果
     */
	public boolean hasBrand(String id) {
		// Consults the map, not the DOM.
		return brandMap.containsKey(id);
	}
	
	/**
	 * 引数のブランドIDで新規にXMLノードを作成し，DOMへ追加します<br>
	 * 
	 * @param id 追加するXMLノードのブランドID
	 *
	 * @return 追加したXMLノードを保持した，ブランドクラス
	 */
	public EquipmentBrand createAndAddBrand(String id) {
		EquipmentConverter ec = VDRSystem.getEquipmentConverter();
		// The brand element comes from the converter's document, which must also own categoryNode
		// for the append below to succeed.
		Element brandElement = ec.getDocument().createElement("brand");
		
		brandElement.setAttribute("id", id);
		categoryNode.appendChild(brandElement);
		
		EquipmentBrand brand = new EquipmentBrand(this, brandElement);
		// The brand is registered under its id, so it replaces any brand added earlier with the
		// same id, though the earlier element stays in the DOM.
		addBrand(brand);
		return brand;
	}

}
