/*
 * Table model for editing user alert definitions: column 0 is the active flag, the only editable
 * column, and column 1 is the alert name. refresh loads clones of the alert manager's alerts, and
 * the add, replace and delete methods change only this model's list. Add and replace reject a name
 * that another row already has.
 */
package jp.co.obsarex.vdr.ui.model;

import java.util.List;
import java.util.Map;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.useralert.UserAlert;
import jp.co.obsarex.vdr.useralert.UserAlertException;

import org.apache.log4j.Logger;

public class AlertDefineTableModel extends VDRTableModel {
	private static final long serialVersionUID = 1520683713647473062L;
	
	private static final Logger LOGGER = Logger.getLogger(AlertDefineTableModel.class);
	
	private String[] columnNames;
	
	public AlertDefineTableModel(String[] colNames) {
		// The names are cloned so later changes to the caller's array do not alter the headers; a
		// null array throws NullPointerException.
		this.columnNames = colNames.clone();
	}

	@Override
	public Object getValueAt(int row, int column) {
		// Rows past the end return null instead of throwing.
		if (row >= models.size()) {
			return null;
		}
		
		UserAlert alert = (UserAlert)models.get(row);
		
		switch (column) {
			case 0 :
				return alert.isActive();
			case 1 :
				return alert.getAlertName();
		}
		
		return null;
	}
	
	@Override
	public boolean isCellEditable(int row, int column) {
		if (0 == column) {
			return true;
		}
		return false;
	}

	@Override
	public void setValueAt(Object value, int row, int column) {
		UserAlert alert = (UserAlert) models.get(row);
		if (null != alert) {
			switch (column) {
				case 0:
					alert.setActive(((Boolean)value).booleanValue());
					break;
				case 1:
					alert.setAlertName((String)value);
					break;
			}
		}
		fireTableCellUpdated(row, column);
	}
	
	/**
	 * Appends without clearing, so rows already present stay and names may repeat.
	 */
	public void setData(List alertList) {
		models.addAll(alertList);
		fireTableDataChanged();
	}
	
	@Override
	protected String[] getColumnStrings() {
		return columnNames;
	}

	@Override
	public void refresh() {
		// Rebuilds from the manager's map, storing each alert's clone rather than the map's own
		// object; an alert whose clone throws is logged and left out.
		models.clear();
		Map alertMap = VDRSystem.getAlertManager().getUserAlertMap();
		for (Object key : alertMap.keySet()) {
			UserAlert alert = (UserAlert) alertMap.get(key);
			try {
				models.add(alert.clone());
			}
			catch (CloneNotSupportedException e) {
				LOGGER.error("inner Error Occured", e);
			}
		}
		fireTableDataChanged();
		super.refresh();
	}
	
	public void addUserAlert(UserAlert newAlert) throws UserAlertException {
		
		if (null == newAlert) {
			throw new NullPointerException("newAlert is null!");
		}
		
		/*
		 * 追加Alert名の重複チェック
		 */
		if (isDuplicate(newAlert)) {
			throw new UserAlertException("User Alert Name is duplicate");
		}
		
		models.add(newAlert);
		
		fireTableDataChanged();
	}
	
	/**
	 * Replaces the first row whose name equals oldAlert's name. The duplicate check runs only when
	 * the name changes, since otherwise that row would match itself. If no row matches, nothing is
	 * replaced but listeners are still notified.
	 */
	public void replaceUserAlert(UserAlert oldAlert, UserAlert newAlert) throws UserAlertException {

		if (null == newAlert) {
			throw new NullPointerException("newAlert is null!");
		}
		
		/*
		 * 変更Alert名の重複チェック
		 */
		if ((!oldAlert.getAlertName().equals(newAlert.getAlertName())) && isDuplicate(newAlert)) {
			throw new UserAlertException("User Alert Name is duplicate");
		}
		
		int size = models.size();
		
		for (int i = 0; i < size; i++) {
			if (((UserAlert)models.get(i)).getAlertName().equals(oldAlert.getAlertName())) {
				models.set(i, newAlert);
				break;
			}
		}
		
		fireTableDataChanged();
	}

	/**
	 * An index of -1 is ignored; any other index goes straight to models.remove.
	 */
	public void deleteUserAlert(int index) {
		if (-1 == index) {
			return;
		}
		models.remove(index);
		fireTableDataChanged();
	}
	
	public UserAlert getUserAlert(int index) {
		if (-1 == index) {
			return null;
		}
		return (UserAlert)models.get(index);
	}
	
	public List getUserAlertList() {
		return this.models;
	}

	/**
	 * Names are compared with equals, so the check is case-sensitive: "Fire" and "fire" count as
	 * distinct.
	 */
	private boolean isDuplicate(UserAlert newAlert) {
		if (null == newAlert) {
			return false;
		}
		for (UserAlert alert : (List<UserAlert>)models) {
			if (alert.getAlertName().equals(newAlert.getAlertName())) {
				return true;
			}
		}
		return false;
	}
}
