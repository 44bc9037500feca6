/*
 * Alert-history model that stays idle until a real search condition is set. The NO_SEARCH text in
 * conditionString is the marker that suppresses collection.
 */
package jp.co.obsarex.vdr.model;

import jp.co.melco.wrc.net.gnp.GNPCommunicator;

/**
 * アラーム(履歴)情報を表すモデルです。<br>
 *
 */
public class AlertHistorySearchModel extends AlertModel {
	/** 検索なしを表す条件文字列 */
	private static final String NO_SEARCH = "NoSearch";
	
	/**
	 * コンストラクタ
	 * @param		通信オブジェクト
	 * @exception	通信オブジェクトがnullの場合 NullPointerExceptionをスローする
	 */
	public AlertHistorySearchModel(GNPCommunicator communicator) throws NullPointerException {
		super(communicator);
		// Starting with the marker means startCollect does nothing until a condition other than
		// NO_SEARCH is set.
		this.conditionString = NO_SEARCH;
	}

	/*
	 * (非 Javadoc)
	 * @see jp.co.obsarex.vdr.model.EventModel#setSearchCondition(jp.co.obsarex.vdr.model.AlertSearchCondition)
	 */
	public void setSearchCondition(AlertSearchCondition condition) {
		// The condition is compared by reference with the AlertSearchCondition.NO_SEARCH constant.
		// Any other object goes to the superclass.
		if(AlertSearchCondition.NO_SEARCH == condition) {
			this.conditionString = NO_SEARCH;
		} else {
			super.setSearchCondition(condition);
		}
	}

	/*
	 * (非 Javadoc)
	 * @see jp.co.obsarex.vdr.model.EventModel#setEventSearchCondition(jp.co.obsarex.vdr.model.AlertSearchCondition)
	 */
	public void setEventSearchCondition(AlertSearchCondition condition) {
		if(AlertSearchCondition.NO_SEARCH == condition) {
			this.conditionString = NO_SEARCH;
		} else {
			super.setEventSearchCondition(condition);
		}
	}
	
	/*
	 * (非 Javadoc)
	 * @see jp.co.obsarex.vdr.model.AbstractVDRModel#startCollect()
	 */
	@Override
	public void startCollect() {
		// While no search is set, no session is created, so a later endCollect finds session null
		// and returns.
		if(!NO_SEARCH.equals(this.conditionString)) {
			super.startCollect();
		}
	}

}
