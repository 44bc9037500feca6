/*
 * Checks the user alarms of one channel against serial data. On each circulate event it fetches
 * that channel's alarms from AlarmManager. For each alarm it tests occurrence, and then recovery
 * only when occurrence fails, notifying with code 1 or 2. Decoding and matching are left to
 * SerialAlarmCondition.checkAlarm, which receives the raw value as a String.
 */
package jp.co.obsarex.vdr.useralarm;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.event.CirculateEvent;
import jp.co.obsarex.vdr.event.CirculateEventListener;
import jp.co.obsarex.vdr.model.AbstractChannelModel;
import jp.co.obsarex.vdr.net.VDRModelLink;
import jp.co.obsarex.vdr.util.VDRChannel;

/**
 * ユーザアラーム用シリアルデータチェッカークラス。
 *
 */
public class UserAlarmSerialChecker implements CirculateEventListener {

	private VDRChannel channel;

	/**
	 * コンストラクタ。
	 */
	public UserAlarmSerialChecker (VDRChannel ch) {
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
		boolean result = false;
		// Evaluated only for a SerialAlarmCondition whose channel name equals this checker's
		// channel name; otherwise result stays false.
		if (cond instanceof SerialAlarmCondition && cond.getChannel().getName().equals(channel.getName())) {
		
		    // The status value must be non-null and neither MISSING_VALUE nor UNPOPULATED_VALUE
		    // before the data is decoded.
		    Object obj = AbstractChannelModel.checkStatus(data); 
		    if (null != obj &&
		    	!obj.equals(AbstractChannelModel.MISSING_VALUE) && 
		        !obj.equals(AbstractChannelModel.UNPOPULATED_VALUE)) {
    	        SerialAlarmCondition sCond = (SerialAlarmCondition)cond;
    	        // The raw value is cast to String and decoded inside checkAlarm, which loads and
    	        // unloads the decode agent on each call.
    	        result = sCond.checkAlarm((String) data.getValue()); 
    	    } 
	    } 
	    
	    return result;
	    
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
		boolean result = false;
		if (cond instanceof SerialAlarmCondition && cond.getChannel().getName().equals(channel.getName())) {

		    Object obj = AbstractChannelModel.checkStatus(data); 
		    if (null != obj &&
		        !obj.equals(AbstractChannelModel.MISSING_VALUE) &&
		        !obj.equals(AbstractChannelModel.UNPOPULATED_VALUE)) {
		        SerialAlarmCondition sCond = (SerialAlarmCondition)cond;
		        // Same decode and match path as recovery, run against the occurrence condition
		        // instead.
		        result = sCond.checkAlarm((String) data.getValue()); 
		    } 
        } 
	    
		return result;
	}

	/* (non-Javadoc)
	 * @see jp.co.obsarex.vdr.event.CirculateEventListener#notifyCirculate(jp.co.obsarex.vdr.event.CirculateEvent)
	 */
	public void notifyCirculate(CirculateEvent e) {
	    
		AlarmManager mgr = VDRSystem.getAlarmManager();
		UserAlarm[]  list = mgr.getUserAlarms(channel);
		VDRModelLink data = e.getReceivedData();
		for (int i = 0; i < list.length; i++) {
			// Occurrence wins over recovery, so at most one notification goes out per alarm for
			// each received value.
			if (checkOccur (list[i], data)) {
				mgr.notifyUserAlarmEventListener (1, list[i], data);
			} else if (checkRecover (list[i], data)) {
				mgr.notifyUserAlarmEventListener (2, list[i], data);
			}
		}
	}
}
