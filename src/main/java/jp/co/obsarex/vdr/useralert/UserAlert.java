/*
 * One user-defined alert: id, name, active flag, buzzer sound file and optional occurrence and
 * recovery conditions. AlertManager keeps these, returns only active ones for a channel, and
 * matches on the channels of the two conditions. clone copies both conditions through their own
 * clone, so the copy's conditions are separate objects from the original's.
 */
package jp.co.obsarex.vdr.useralert;

import java.io.Serializable;

public class UserAlert implements Cloneable, Serializable{
	

	private static final long serialVersionUID = 6739507445679745404L;
	/** アラートID */
	private String id;
	
	
	/** アラート名 */
	private String alertName;
	/** 発生条件 */
	private AbstractAlertCondition occurrence = null;
	/** 復帰条件 */
	private AbstractAlertCondition recover = null;
	/** 発生時の効果音ファイル名 */
	private String buzzerFileName;
	/** 有効/無効 */
	private boolean active;
	
	
	/**
	 * @return active
	 */
	public boolean isActive() {
		// AlertManager.getUserAlerts skips alerts for which this is false.
		return active;
	}
	
	/**
	 * @param active セットする active
	 */
	public void setActive(boolean active) {
		this.active = active;
	}


	
	
	/**
	 * @return alertName
	 */
	public String getAlertName() {
		return alertName;
	}
	/**
	 * @param alertName セットする alertName
	 */
	public void setAlertName(String alertName) {
		this.alertName = alertName;
	}
	/**
	 * @return buzzerFileName
	 */
	public String getBuzzerFileName() {
		return buzzerFileName;
	}
	/**
	 * @param buzzerFileName セットする buzzerFileName
	 */
	public void setBuzzerFileName(String buzzerFileName) {
		this.buzzerFileName = buzzerFileName;
	}
	
	/**
	 * @return id
	 */
	public String getId() {
		return id;
	}
	/**
	 * @param id セットする id
	 */
	public void setId(String id) {
		this.id = id;
	}
	/**
	 * 発生時のアラート条件を取得します。
	 * @return occurrence
	 */
	public AbstractAlertCondition getOccurrence() {
		// May be null; AlertManager then checks only the recovery condition for a channel match.
		return occurrence;
	}
	/**
	 * 発生時のアラート条件を設定します。
	 * @param occurrence セットする occurrence
	 */
	public void setOccurrence(AbstractAlertCondition occurrence) {
		this.occurrence = occurrence;
	}
	/**
	 * 復帰時のアラート条件を取得します。
	 * @return recover
	 */
	public AbstractAlertCondition getRecover() {
		// May be null; toString prints "none" for a null condition.
		return recover;
	}
	/**
	 * 復帰時のアラート条件を設定します。 
	 * @param recover セットする recover
	 */
	public void setRecover(AbstractAlertCondition recover) {
		this.recover = recover;
	}
	
	public String toString(){
		StringBuffer sb = new StringBuffer();
        sb.append(getClass().getName()).append("[");
        sb.append("id=").append(id).append(",");
        sb.append("alarmName=").append(alertName).append(",");
        sb.append("active=").append(active).append(",");
        sb.append("buzzerFileName=").append(buzzerFileName).append(",");
        
        sb.append("[occurrence=").append(null==occurrence ? "none" : occurrence.toString() ).append("],");
        sb.append("[recover=").append(null==recover ? "none" : recover.toString() ).append("] ");
        
        sb.append("]");
        return sb.toString();
	}
	
	public Object clone() throws CloneNotSupportedException {
		// Called first so a CloneNotSupportedException comes before any copying; the result is
		// discarded. The strings are shared and the conditions are cloned.
		super.clone();
		UserAlert ua = new UserAlert();
		ua.setActive(this.active);
		ua.setAlertName(this.alertName);
		ua.setBuzzerFileName(this.buzzerFileName);
		ua.setId(this.id);
		if(null != this.occurrence)
			ua.setOccurrence((AbstractAlertCondition)occurrence.clone());
		if(null != this.recover)
			ua.setRecover((AbstractAlertCondition)recover.clone());
		
		return ua;
	}
}
