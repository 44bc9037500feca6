/*
 * Table model for the alert popup, listing the time, name and status of each alert. addUserAlert
 * puts the newest alert on top and keeps at most one row for its name. Each list change is made
 * under a lock on models and is followed by refresh, which notifies table listeners.
 */
package jp.co.obsarex.vdr.ui.model;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import jp.co.obsarex.vdr.ui.viewer.config.UserAlertModel;

public class AlertPopupTableModel extends VDRTableModel {
	private static final long serialVersionUID = 1520683713647473062L;
	
	private static final String TIME = "Time";
	private static final String ALERT = "Alert";
	private static final String STATUS = "Status";
	
	private static final String[] COLUMNS = {TIME, ALERT, STATUS};

	@Override
	public Object getValueAt(int row, int column) {
		if (row >= models.size()) {
			return null;
		}		
		String value = "";

		UserAlertModel alert = (UserAlertModel)models.get(row);
		
		switch (column) {
			case 0 :
				value = alert.getTime();
				break;
			case 1 :
				value = alert.getName();
				break;
			case 2 :
				// Status 1 shows "Occurrence" and 2 shows "Recover"; any other value, like any
				// column past 2, shows "".
				if (1 == alert.getOccurred()) {
					value = "Occurrence";
				} else if (2 == alert.getOccurred()) {
					value = "Recover";					
				}
			default :
		}
		return value;		
	}
	
	public void setData(List alertList) {
		
		synchronized(models) {
			models.addAll(alertList);
		}
		
		refresh();
	}
	
	@Override
	protected String[] getColumnStrings() {
		return COLUMNS;
	}

	@Override
	public void refresh() {
		if( null != models) {
			fireTableDataChanged();		
			super.refresh();
		}
	}
	
	/**
	 * Removes the first row whose name equals the given alert's name, and returns true only if a
	 * row was removed.
	 */
	public boolean removeAlertPopupRow(UserAlertModel newAlert) {
		
		if (null == newAlert) {
			throw new NullPointerException("newAlert is null!");
		}

		boolean ret = false;
		
		synchronized(models){	
			
			for (UserAlertModel alert : (List<UserAlertModel>)models) {
				if (alert.getName().equals(newAlert.getName())) {
					ret = models.remove(alert);
					break;
				}
			}		
					
			refresh();
		}
		return ret;
	}
	
	public List getAckAlertList() {
		return this.models;
	}
	
	/**
	 * Removes only the first row whose status is 2, then refreshes.
	 */
	public void removeRecoverAlertPopup(){
		synchronized(models){
			for (UserAlertModel alert : (List<UserAlertModel>)models) {
				if( 2 == alert.getOccurred()){
					models.remove(alert);
					break;
				}
			}		
			refresh();
		}	
		
	}

	public boolean isDuplicate(UserAlertModel newAlert) {
		synchronized(models){	
			for (UserAlertModel alert : (List<UserAlertModel>)models) {
					if (alert.getName().equals(newAlert.getName())) {
						return true;
					}
			}		
		}			
		return false;
	}

	public void addUserAlert(UserAlertModel newAlert) {
		
		if (null == newAlert) {
			throw new NullPointerException("newAlert is null!");
		}
		
		synchronized(models){
			
			// Matches are gathered first and removed afterwards, because removing from models
			// while iterating it would make the loop's iterator throw
			// ConcurrentModificationException; the new alert then goes to index 0.
			final List samePositions = new ArrayList();
			for (UserAlertModel alert : (List<UserAlertModel>)models) {
					if (alert.getName().equals(newAlert.getName())) {
						samePositions.add(alert);
					}
			}		
			
			for( Object duplicateAlert : samePositions){
				models.remove(duplicateAlert);
			}	
	
			models.add(0,newAlert);
			refresh();
		}
	}	
	
	public void removeUserAlert(UserAlertModel newAlert) {
		
		if (null == newAlert) {
			throw new NullPointerException("newAlert is null!");
		}
		
		synchronized(models){
			// The removal uses the list's own equality test, so a row goes only if it equals
			// newAlert, not merely because it shares the name.
			if( isDuplicate(newAlert)){
				models.remove(newAlert);
			}
			refresh();
		}
	}
}
