package jp.co.obsarex.vdr.useralarm;

import java.io.Serializable;

/**
 * ユーザーアラームを保持するクラス。
 * 
 */
public class UserAlarm implements Cloneable, Serializable{

	private static final long serialVersionUID = 6739507445679745404L;
	/**
	 * アラームID。
	 */
	private String id;
	
	/**
	 * アラーム名
	 */
	private String alarmName;
	/**
	 * 発生条件
	 */
	private AbstractAlarmCondition occurrence = null;
	/**
	 * 復帰条件
	 */
	private AbstractAlarmCondition recover = null;
	
	/**
	 * ブザー
	 */
	private String buzzerFileName;

	private boolean active;

	public boolean isActive() {
		return active;
	}
	
	public void setActive(boolean active) {
		this.active = active;
	}
	
	public String getAlarmName() {
		return alarmName;
	}
	
	public void setAlarmName(String alarmName) {
		this.alarmName = alarmName;
	}
	
	public String getBuzzerFileName() {
		return buzzerFileName;
	}
	
	public void setBuzzerFileName(String buzzerFileName) {
		this.buzzerFileName = buzzerFileName;
	}
	
	public String getId() {
		return id;
	}
	
	public void setId(String id) {
		this.id = id;
	}
	
	public AbstractAlarmCondition getOccurrence() {
		return occurrence;
	}
	
	public void setOccurrence(AbstractAlarmCondition occurrence) {
		this.occurrence = occurrence;
	}
	
	public AbstractAlarmCondition getRecover() {
		return recover;
	}
	
	public void setRecover(AbstractAlarmCondition recover) {
		this.recover = recover;
	}

	public String toString () {
		StringBuffer buf = new StringBuffer();
		buf.append(getClass().getName()).append("[");
		buf.append("id=")           .append(id).append(",");
		buf.append("alarmName=")   .append(alarmName).append(",");
		buf.append("active=")       .append(active).append(",");
		buf.append("buzzerFileName=").append(buzzerFileName).append(",");
		buf.append("[occurrence=")  .append((null == occurrence ? "none" : occurrence.toString())).append("],");
		buf.append("[recover=")     .append((null == recover ? "none" : recover.toString())).append("] ");
		buf.append("]");
		return buf.toString();
	}
	/**
	 * クローン用メソッド
	 */
	public Object clone() throws CloneNotSupportedException {
		super.clone();
		// Strings are shared because they are immutable; each condition is cloned so that changing
		// the copy's thresholds leaves this alarm unchanged.
		UserAlarm newAlarm = new UserAlarm();
		newAlarm.setActive      (active);
		newAlarm.setAlarmName   (alarmName);
		newAlarm.setBuzzerFileName(buzzerFileName);
		newAlarm.setId          (id);
		if (null != occurrence) {
			newAlarm.setOccurrence ((AbstractAlarmCondition)occurrence.clone());
		}
		if (null != recover) {
			newAlarm.setRecover    ((AbstractAlarmCondition)recover.clone());
		}
		return newAlarm;
	}

}
