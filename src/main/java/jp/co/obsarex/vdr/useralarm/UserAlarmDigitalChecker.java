/*
 * Checks the user alarms of one channel against digital values. On each circulate event it fetches
 * that channel's alarms from AlarmManager and tests each one. For each alarm it tests occurrence,
 * and then recovery only if occurrence failed. It notifies with code 1 or 2, so each alarm gets at
 * most one notification per event.
 */
package jp.co.obsarex.vdr.useralarm;

import dortavan.beans.Dortavan;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.event.CirculateEvent;
import jp.co.obsarex.vdr.event.CirculateEventListener;
import jp.co.obsarex.vdr.model.AbstractChannelModel;
import jp.co.obsarex.vdr.net.VDRModelLink;
import jp.co.obsarex.vdr.util.VDRChannel;

/**
 * ユーザアラーム用デジタルデータチェッカークラス。
 *
 */
public class UserAlarmDigitalChecker implements CirculateEventListener {

	private VDRChannel channel;

	/**
	 * コンストラクタ。
	 */
	public UserAlarmDigitalChecker (VDRChannel ch) {
		channel = ch;
	}

	/**
	 * VDRチャンネルを取得する。
	 */
	public VDRChannel getChannel() {
		return channel;
	}
	
	/**
	 * 指定したアラームの復帰条件内のデータが復帰条件を満たしているかのチェックを行う。
	 * 
	 * @param alarm ユーザアラーム
	 * @param data  VDRModelLinkから受け取ったデータ
	 * @return      チェック結果
	 */
	public boolean checkRecover (UserAlarm alarm, VDRModelLink data) {
		AbstractAlarmCondition cond = alarm.getRecover();
		// Only a DigitalAlarmCondition whose channel name equals this checker's channel name is
		// evaluated; a null condition fails instanceof and gives false.
		if (!(cond instanceof DigitalAlarmCondition) || !cond.getChannel().getName().equals(channel.getName())) {
			return false;
		}
        // num only guards the data's status; the value actually checked is converted separately
        // below.
        Number num = AbstractChannelModel.getNumberCheckingStatus(data);
        if (null == num) {
            return false;
        }
		// The raw value is converted to Integer with Dortavan before the comparison, in the same
		// way as in checkOccur.
		return ((DigitalAlarmCondition)cond).checkAlarm((Integer)Dortavan.coerce(data.getValue(), Integer.class));
	}

	/**
	 * 指定したアラームの発生条件内のデータが発生条件を満たしているかのチェックを行う。
	 * 
	 * @param alarm ユーザアラーム
	 * @param data  VDRModelLinkから受け取ったデータ
	 * @return      チェック結果
	 */
	public boolean checkOccur (UserAlarm alarm, VDRModelLink data) {
		AbstractAlarmCondition cond = alarm.getOccurrence();
		if (!(cond instanceof DigitalAlarmCondition) || !cond.getChannel().getName().equals(channel.getName())) {
			return false;
		}
        Number num = AbstractChannelModel.getNumberCheckingStatus(data);
        if (null == num) {
            return false;
        }
		return ((DigitalAlarmCondition)cond).checkAlarm((Integer)Dortavan.coerce(data.getValue(), Integer.class));
	}

	/* (non-Javadoc)
	 * @see jp.co.obsarex.vdr.event.CirculateEventListener#notifyCirculate(jp.co.obsarex.vdr.event.CirculateEvent)
	 */
	public void notifyCirculate(CirculateEvent e) {
		AlarmManager mgr = VDRSystem.getAlarmManager();
		UserAlarm[]  list = mgr.getUserAlarms(channel);
		VDRModelLink data = e.getReceivedData();
		for (int i = 0; i < list.length; i++) {
			// Recovery is tested only when occurrence is false, so a value that meets both
			// conditions reports an occurrence.
			if (checkOccur (list[i], data)) {
				mgr.notifyUserAlarmEventListener (1, list[i], data);
			} else if (checkRecover (list[i], data)) {
				mgr.notifyUserAlarmEventListener (2, list[i], data);
			}
		}
	}
}
