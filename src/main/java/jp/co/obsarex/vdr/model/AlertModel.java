/*
 * Event model for alerts. It turns on isAggregationCheck, gives the event machinery a one-element
 * template array holding a placeholder VDRAlert, and exposes the unfiltered eventList as a
 * VDRAlert array.
 */
package jp.co.obsarex.vdr.model;

import java.util.Date;

import jp.co.obsarex.vdr.event.VDRAlert;
import jp.co.obsarex.vdr.event.VDRAlertNumber;
import jp.co.obsarex.vdr.event.VDRAlertPriority;
import jp.co.obsarex.vdr.event.VDRAlertStatus;
import jp.co.obsarex.vdr.event.VDREvent;
import jp.co.obsarex.vdr.event.VDREventCategory;
import jp.co.obsarex.vdr.event.VDROccurrenceDate;
import jp.co.obsarex.vdr.event.VDROccurrenceId;
import jp.co.melco.wrc.net.gnp.GNPCommunicator;

/**
 * 通達アラームイベント通知を表すモデルです。<br>
 *
 */
public class AlertModel extends EventModel {
	/** アラーム通知テンプレートです。 */
	public static final VDREvent[] TEMPLATES;

	static {
		// The template is built once at class load, with that moment's date and placeholder text.
		Date date = new Date();
		VDROccurrenceDate od = new VDROccurrenceDate(date);
		VDROccurrenceId oi = new VDROccurrenceId("dummy", od);
		VDRAlertNumber an = new VDRAlertNumber(1, "");
		VDRAlertStatus as = VDRAlertStatus.STATUS_N;
		VDREventCategory eventCategory = new VDREventCategory("");
		VDRAlertPriority alertPriority = new VDRAlertPriority("");
		VDRAlert alert = new VDRAlert(oi, an, "dummy", as, eventCategory, alertPriority);

		TEMPLATES = new VDREvent[] { alert };
	}
	/**
	 * コンストラクタ
	 * @param		通信オブジェクト
	 * @exception	通信オブジェクトがnullの場合 NullPointerExceptionをスローする
	 */
	public AlertModel(GNPCommunicator communicator) throws NullPointerException {
		super(communicator);
		// The flag is set after the EventModel constructor has run, so it holds from the first use
		// of the model.
		this.isAggregationCheck = true;
	}
	
	/**
	 * ステータスフィルタ条件が未適用のすべてのアラームを取得します。<br>
	 * @return すべてのアラーム
	 */
	public VDRAlert[] getAllAlert() {
		// Returns a new array filled from eventList in list order, before any status filter is
		// applied.
		return (VDRAlert[])this.eventList.toArray(new VDRAlert[0]);
	}
	
	/**
	 * (非 Javadoc)
	 * @see jp.co.obsarex.vdr.model.EventModel#getTemplate()
	 */
	@Override
	protected VDREvent[] getTemplate() {
		// Every instance and every call gets the same static array, so a change to its contents is
		// seen by all callers.
		return TEMPLATES;
	}
}
