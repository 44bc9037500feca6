package jp.co.obsarex.vdr.model;

import jp.co.melco.wrc.net.gnp.GNPCommunicator;

/**
 * アラーム履歴検索条件のデータクラス。<br>
 * 
 */
public class AlarmHistorySearchModel extends AlarmModel {

	/**
	 * 検索しない時の検索条件文字列
	 */
	private static final String NO_SEARCH = "NoSearch";

	/**
	 * コンストラクタ
	 * 
	 * @param aCommunicator aCommunicator
	 * @throws NullPointerException aCommunicatorがnullの場合
	 * @throws IllegalArgumentException モデルで取得したいタグがない場合
	 */
	public AlarmHistorySearchModel(GNPCommunicator aCommunicator)
		throws NullPointerException {
		super(aCommunicator);
		// The marker string keeps startCollect() from fetching anything until a real search
		// condition has been set.
		this.conditionString = NO_SEARCH;
	}

	/**
	 * アラーム履歴取得開始
	 *
	 */
	public void startCollect() {
		// Alarm history is fetched only after a condition other than the NO_SEARCH marker has
		// replaced conditionString.
		if (!NO_SEARCH.equals(conditionString)) {
			super.startCollect();
		}
	}
	
	/**
	 * 検索条件Modelをセットする。 検索未実行の場合は、アラーム履歴は取得しない
	 * 
	 * @param condition 検索条件Model
	 * @throws IllegalArgumentException 時間条件が不正な場合
	 */
	public void setSearchCondition(AlarmSearchCondition condition) {

		// This is an identity check. Only the shared NO_SEARCH instance resets the marker, and any
		// other condition, even an empty one, goes to the superclass.
		if (AlarmSearchCondition.NO_SEARCH == condition) {
			this.conditionString = NO_SEARCH;
			
		} else {
			super.setSearchCondition(condition);
		}
	}
	
	/**
	 * イベントの取得条件Modelをセットする。 検索未実行の場合は、イベントを取得しない
	 * 
	 * @param condition 検索条件Model
	 * @throws IllegalArgumentException 時間条件が不正な場合
	 */
	public void setEventSearchCondition(AlarmSearchCondition condition) {

		if (AlarmSearchCondition.NO_SEARCH == condition) {
			this.conditionString = NO_SEARCH;
			
		} else {
			super.setEventSearchCondition(condition);
		}
	}
}
