/*
 * Holds four configuration strings as an Observable model; each setter marks it changed but none
 * notifies, so a caller must call notifyObservers after setting values for observers to hear of
 * them.
 */
package jp.co.obsarex.vdr.ui.model;

import java.util.Observable;

public class ViewerConfigInfoModel extends Observable {
	private String configStatus;
	private String configCode;
	private String sourceType;
	private String connectType;
	
	public String getConfigStatus() {
		return configStatus;
	}

	public String getConfigCode() {
		return configCode;
	}

	public void setConfigStatus(String configStatus) {
		this.configStatus = configStatus;
		setChanged();
	}

	public void setConfigCode(String configCode) {
		this.configCode = configCode;
		setChanged();
	}
	
	public void setSourceType(String sourceType) {
		this.sourceType = sourceType;
		setChanged();
	}

	public void setConnectType(String connectType) {
		this.connectType = connectType;
		setChanged();
	}	
	
	public String getSourceType() {
		return this.sourceType;
	}

	public String getConnectType() {
		return this.connectType;
	}
	
	/**
	 * Exact, case-sensitive match on "OK"; a null status gives false.
	 */
	public boolean isStatusOK() {
		return ("OK".equals(this.configStatus));
	}
}
