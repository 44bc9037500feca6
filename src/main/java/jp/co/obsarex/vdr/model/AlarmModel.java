/*
 * An event model narrowed to alarms: it gives the base class one alarm template through
 * getTemplate and returns the gathered events as a typed alarm array.
 */
package jp.co.obsarex.vdr.model;

import java.util.Date;

import jp.co.obsarex.vdr.event.VDRAlarm;
import jp.co.obsarex.vdr.event.VDRAlarmNumber;
import jp.co.obsarex.vdr.event.VDRAlarmStatus;
import jp.co.obsarex.vdr.event.VDREvent;
import jp.co.obsarex.vdr.event.VDREventCategory;
import jp.co.obsarex.vdr.event.VDROccurrenceDate;
import jp.co.obsarex.vdr.event.VDROccurrenceId;
import jp.co.melco.wrc.net.gnp.GNPCommunicator;

/**
 * アラームのデータクラス。<br>
 * 
 */
public class AlarmModel extends EventModel {
	/** 取得Valueテンプレート */
	public static final VDREvent[] TEMPLATES = { new VDRAlarm(
		new VDROccurrenceId("dummy", new VDROccurrenceDate(new Date())),
		new VDRAlarmNumber(1),
		"dummy",
		VDRAlarmStatus.OCCURRENCE,
		new VDREventCategory("")) };
	
	/**
	 * コンストラクタ
	 * 
	 * @param aCommunicator aCommunicator
	 * @throws NullPointerException aCommunicatorがnullの場合
	 * @throws IllegalArgumentException モデルで取得したいタグがない場合
	 */
	public AlarmModel(GNPCommunicator aCommunicator)
		throws NullPointerException {
		super(aCommunicator);
	}

	/**
	 * すべてのアラームリストを取得する
	 * 
	 * @return アラームリスト
	 */
	public VDRAlarm[] getAllAlarm() {
		// The zero-length VDRAlarm array makes toArray return an array of that runtime type, which
		// is what lets the cast succeed.
		return (VDRAlarm[]) eventList.toArray(new VDRAlarm[0]);
	}
	
	/*
	 * @see jp.co.obsarex.vdr.model.EventModel#getTemplate()
	 */
	protected VDREvent[] getTemplate() {
		// Every instance gets the same static array, not a copy.
		return TEMPLATES;
	}
}
