package jp.co.obsarex.vdr.ui.common;

/**
 *　選択情報操作インターフェース<br>
 */
@SuppressWarnings("PMD")
public interface ComponentData {

	/**
	 *　選択された情報をセットする<br>
	 *
	 * @param aObject	選択情報
	 */
	public void setData(Object aObject);

	/**
	 *　現在選択されている情報を取得する
	 * @return	選択されている情報
	 */
	public Object getData();

	/** コンポーネントのON/OFF
	 *
	 * @param aFlag	trueなら有効です falseなら無効です
	 */
	public void setEnabledComponent(boolean aFlag);
}
