package dortavan.beans.obsarex.vdr;

/**
 * 日本語用のローカライズユーティリティ。
 * ResourceBundle の "localizedUtilityInstance" として登録され、表示枠組みが読み出す。
 */
public class LocalizedUtility_ja {

	/**
	 * コンストラクタ
	 */
	public LocalizedUtility_ja() {
	}
}
