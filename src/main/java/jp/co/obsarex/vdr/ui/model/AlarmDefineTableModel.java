/*
 * Keeps a table's rows as user alarms and shows each alarm's active flag in column 0 and its name
 * in column 1; only the active flag can be edited from the table. refresh reloads the rows from
 * the alarm manager's user alarm map and adds each alarm's clone() result rather than the map's
 * own instance. addUserAlarm and replaceUserAlarm use isDuplicate to keep alarm names unique among
 * the rows. Each change fires a table event, and getUserAlarmList hands out the live row list.
 */
package jp.co.obsarex.vdr.ui.model;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.useralarm.UserAlarm;
import jp.co.obsarex.vdr.useralarm.UserAlarmException;

import org.apache.log4j.Logger;

/**
 * ユーザアラームを定義するためのテーブルモデル
 * 
 * 
 */
public class AlarmDefineTableModel extends VDRTableModel {
	/**
	 * serial
	 */
	private static final long serialVersionUID = 1520683713647473062L;
	/**
	 * Logger
	 */
	private static final Logger LOGGER = Logger
			.getLogger(AlarmDefineTableModel.class);
	/**
	 * 列の見出し
	 */
	private String[] columnNames;

	/**
	 * @return 列の見出しを返す
	 */
	protected String[] getColumnStrings() {
		return columnNames;
	}

	/**
	 * @param columnHeader
	 *            カラムヘッダ
	 */
	public AlarmDefineTableModel(final String[] columnHeader) {
		// The array is cloned, so later writes to the caller's array do not change the headings.
		this.columnNames = columnHeader.clone();
	}

	/**
	 * {@inheritDoc}
	 */
	public Object getValueAt(final int row, final int col) {
		Object result = null;
		// Rows past the end yield null, and so does any column other than 0 or 1.
		if (row >= this.models.size()) {
			return null;
		} else {
			UserAlarm alarm = (UserAlarm) this.models.get(row);
			switch (col) {
				case 0:
					result = alarm.isActive();
					break;
				case 1:
					result = alarm.getAlarmName();
					break;
				default:
					break;
			}
		}
		return result;
	}

	/**
	 * アクティブは編集できるようにする
	 * 
	 * @param row
	 *            行指定
	 * @param col
	 *            列指定
	 * @return アクティブ列の場合のみtrue
	 */
	public boolean isCellEditable(final int row, final int col) {
		// Only the active-flag column is editable, so the name branch in setValueAt is reached
		// only by direct calls.
		if (0 == col) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 値の変更
	 */
	public void setValueAt(final Object aValue, final int row, final int column) {
		// The cell-updated event fires even for a column where nothing was set.
		UserAlarm alarm = (UserAlarm) models.get(row);
		if (null != alarm) {
			switch (column) {
				case 0:
					// aValue must be a Boolean; any other type throws ClassCastException.
					alarm.setActive(((Boolean) aValue).booleanValue());
					break;
				case 1:
					alarm.setAlarmName((String) aValue);
					break;
				default:
					break;
			}
		}
		fireTableCellUpdated(row, column);
	}

	/**
	 * {@inheritDoc}
	 */
	public void setData(final List rows) {
		// Rows are appended without clearing and without the name check that addUserAlarm applies.
		this.models.addAll(rows);
		this.fireTableDataChanged();
	}

	/**
	 * refresh.
	 */
	public void refresh() {
		// The rows are cleared first, so a reload replaces them instead of appending; the new
		// order follows the map's key-set iteration.
		this.models.clear();
		Map map = VDRSystem.getAlarmManager().getUserAlarmMap();
		Set keys = map.keySet();
		Iterator iter = keys.iterator();
		while (iter.hasNext()) {
			UserAlarm alarm = (UserAlarm) map.get(iter.next());
			try {
				this.models.add(alarm.clone());
			} catch (CloneNotSupportedException e) {
				// An alarm that cannot be cloned is logged and skipped, so the table can hold
				// fewer rows than the map.
				LOGGER.error("inner Error Occured", e);
			}
		}
		this.fireTableDataChanged();
		super.refresh();
	}

	/**
	 * ユーザアラーム登録
	 * 
	 * @param newAlarm
	 *            ユーザアラーム
	 * @throws UserAlarmException
	 *             重複エラー発生
	 */
	public void addUserAlarm(final UserAlarm newAlarm)
	        throws UserAlarmException {
		// The explicit null check is needed because isDuplicate returns false for null and would
		// let a null row through.
		if (null == newAlarm) {
			throw new NullPointerException("newAlarm is null!");
		}
		// Names are compared with equals, so the check is case-sensitive; "Alarm" and "alarm" may
		// both be added.
		if (isDuplicate(newAlarm)) {
			throw new UserAlarmException("User Alarm Name is duplicate");
		}
		this.models.add(newAlarm);
		this.fireTableDataChanged();
	}

	/**
	 * ユーザアラームの置き換え
	 * 
	 * @param oldAlarm
	 *            置き換え対象
	 * @param newAlarm
	 *            置き換え後
	 * @throws UserAlarmException
	 *             重複エラー
	 */
	public void replaceUserAlarm(final UserAlarm oldAlarm,
			final UserAlarm newAlarm) throws UserAlarmException {
		if (null == newAlarm) {
			throw new NullPointerException("newAlarm is null!");
		}
		// The check is skipped when the name is unchanged, because isDuplicate would otherwise
		// match the old alarm's own row. For example, renaming "X" to "Y" fails if a row named "Y"
		// exists. oldAlarm must not be null.
		if (!oldAlarm.getAlarmName().equals(newAlarm.getAlarmName())) {
			if (isDuplicate(newAlarm)) {
				throw new UserAlarmException("User Alarm Name is duplicate");
			}
		}

		// Only the first row with the old name is replaced; if none matches, nothing changes but
		// the event still fires.
		for (int i = 0; i < this.models.size(); i++) {
			UserAlarm element = (UserAlarm) this.models.get(i);
			if (element.getAlarmName().equals(oldAlarm.getAlarmName())) {
				this.models.set(i, newAlarm);
				break;
			}
		}
		this.fireTableDataChanged();
	}

	/**
	 * 選択しているアラームを削除
	 * 
	 * @param selectedRow
	 *            選択した行
	 */
	public void deleteUserAlarm(final int selectedRow) {
		// -1 is JTable's value for no selection; any other index goes straight to remove.
		if (-1 == selectedRow) {
			return;
		}
		this.models.remove(selectedRow);
		this.fireTableDataChanged();
	}

	/**
	 * 指定した行のユーザアラームを取得する.
	 * 
	 * @param selectedRow
	 *            選択した行
	 * @return 選択したユーザアラーム
	 */
	public UserAlarm getUserAlarm(final int selectedRow) {
		if (-1 == selectedRow) {
			return null;
		}
		return (UserAlarm) this.models.get(selectedRow);
	}

	/**
	 * 現在の一覧を返す.
	 * 
	 * @return 現在の一覧リスト
	 */
	public List getUserAlarmList() {
		// This is the live list, so a caller's edits change the table without firing any event.
		return this.models;
	}

	/**
	 * 重複しているかどうかを判定する.
	 * 
	 * @param newAlarm
	 *            新規アラーム
	 * @return 重複ありの場合
	 */
	private boolean isDuplicate(final UserAlarm newAlarm) {
		if (null == newAlarm) {
			return false;
		}
		Iterator iter = this.models.iterator();
		while (iter.hasNext()) {
			UserAlarm element = (UserAlarm) iter.next();
			// Every row's name must be non-null for this comparison.
			if (element.getAlarmName().equals(newAlarm.getAlarmName())) {
				return true;
			}
		}
		return false;
	}

}
