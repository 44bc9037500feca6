/*
 * Holds the configuration status, date and code shown for the VDR, as strings. Each setter only
 * marks the model changed; observers are told only when notifyObservers is called.
 */
package jp.co.obsarex.vdr.ui.model;

import java.util.Observable;

/**
 * Model of VDR Information
 * 
 */
public class VDRConfigInfoModel extends Observable {

	private String configStatus; 
	private String configDate;
	private String configCode;
	
	public VDRConfigInfoModel() {
	}
	
	public String getConfigStatus() {
		return configStatus;
	}
	
	public String getConfigDate() {
		return configDate;
	}
	
	public String getConfigCode() {
		return configCode;
	}

	public void setConfigStatus(String value) {
		this.configStatus = value;
		setChanged();
	}

	public void setConfigDate(String value) {
		this.configDate = value;
		setChanged();
	}
	
	public void setConfigCode(String value) {
		this.configCode = value;
		setChanged();
	}
	
	
	/**
	 * VDRConfig is valid(String contents is OK)  or not 
	 * @return  valid/invalid
	 */
	public boolean isStatusOK() {
		// A null status counts as not OK; the match is exact and case-sensitive.
		if("OK".equals(this.configStatus)) {
			return true;
		}else {
			return false;
		}
	}
}
