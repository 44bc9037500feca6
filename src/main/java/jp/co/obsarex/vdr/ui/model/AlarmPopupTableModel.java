/*
 * Holds UserAlarmModel rows for an alarm popup with fixed Time, Alarm and Status columns, and
 * shows the status as occurrence or recovery text. Each method that changes the rows locks on
 * models and then calls refresh, which fires a full data-changed event. addUserAlarm drops every
 * row with the same name and puts the new one on top, so the newest alarm comes first.
 * removeAlarmPopupRow and removeRecoverAlarmPopup each remove at most one row.
 */
package jp.co.obsarex.vdr.ui.model;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import jp.co.obsarex.vdr.ui.viewer.config.UserAlarmModel;

/**
 * <p>
 * アラームポップアップを表示するためのモデルクラス
 * 
 * 
 */
public class AlarmPopupTableModel extends VDRTableModel {

	/**
	 * Serial
	 */
	private static final long serialVersionUID = 1520683713647473062L;
	/**
	 * 時刻テキスト
	 */
	private static final String TIME = "Time";
	/**
	 * アラームテキスト
	 */
	private static final String ALARM = "Alarm";
	/**
	 * ステータステキスト
	 */
	private static final String STATUS = "Status";
	/**
	 * 列ハードコーディング
	 */
	private static final String[] COLUMNS = { TIME, ALARM, STATUS };

	/**
	 * ユーザアラームテーブルモデル.
	 */
	public AlarmPopupTableModel() {
		super();
	}

	/**
	 * ポップアップを表示する
	 */
	public Object getValueAt(final int row, final int col) {
		Object result = null;
		if (row >= this.models.size()) {
			return null;
		} else {

			// The empty-string default makes columns past 2, and status values other than 1 or 2,
			// show blank; only rows out of range return null.
			result = "";
			UserAlarmModel alarm = (UserAlarmModel) this.models.get(row);
			switch (col) {
				case 0:
					result = alarm.getTime();
					break;
				case 1:
					result = alarm.getName();
					break;
				case 2:
					// 1:発生, 2:復旧
					if (1 == alarm.getOccurred()) {
						result = "Occurrence";
					} else if (2 == alarm
					        .getOccurred()) {
						result = "Recover";
					}
					break;
				default:
					break;
			}
		}
		return result;
	}

	/**
	 * {@inheritDoc}
	 */
	public void setData(final List rows) {
		// The rows are appended under the lock, and the change event fires after the lock is
		// released.
		synchronized (models) {
			this.models.addAll(rows);
		}
		refresh();
	}

	/**
	 * @return カラム定数
	 */
	protected String[] getColumnStrings() {
		return AlarmPopupTableModel.COLUMNS;
	}

	/**
	 * refresh.
	 */
	public void refresh() {
		// No event fires while models is null.
		if (null != this.models) {
			this.fireTableDataChanged();
			super.refresh();
		}
	}

	/**
	 * 同じ名前のアラームを1件削除する
	 * 
	 * @param row
	 *            ユーザアラーム
	 * @return 削除した場合true
	 */
	public boolean removeAlarmPopupRow(final UserAlarmModel row) {
		if (null == row) {
			throw new NullPointerException("newAlarm is null!");
		}
		// 削除できたかどうか
		boolean isRemove = false;
		synchronized (models) {
			Iterator iter = this.models.iterator();
			while (iter.hasNext()) {
				UserAlarmModel element = (UserAlarmModel) iter.next();
				// Only the first row with a matching name is removed. The loop breaks right after
				// the list's remove, so the iterator is never advanced past the change. isRemove
				// takes the list's remove result.
				if (element.getName().equals(row.getName())) {
					isRemove = this.models.remove(element);
					break;
				}
			}
			// The refresh fires even when no row was removed.
			refresh();
			return isRemove;
		}
	}

	/**
	 * Ack表示の対象リストを返す.
	 * 
	 * @return ユーザアラーム
	 */
	public List getAckAlarmList() {
		// This is the live list, while this class's own changes to it lock on it.
		return this.models;
	}

	/**
	 * Recoverを削除する
	 */
	public void removeRecoverAlarmPopup() {
		synchronized (models) {
			Iterator iter = this.models.iterator();
			while (iter.hasNext()) {
				UserAlarmModel element = (UserAlarmModel) iter.next();
				// Only the first recovered row goes per call; rows [recover A, recover B] become
				// [recover B].
				if (2 == element.getOccurred()) {
					this.models.remove(element);
					break;
				}
			}
			refresh();
		}
	}

	/**
	 * 重複しているかどうかを判定する.
	 * 
	 * @param alarmModel
	 *            新規アラーム
	 * @return 重複ありの場合
	 */
	public boolean isDuplicate(final UserAlarmModel alarmModel) {
		// The lock is reentrant, so removeUserAlarm can call this while it already holds it.
		// Matching is by name only, and alarmModel must not be null.
		synchronized (models) {
			Iterator iter = this.models.iterator();
			while (iter.hasNext()) {
				UserAlarmModel element = (UserAlarmModel) iter.next();
				if (element.getName().equals(alarmModel.getName())) {
					return true;
				}
			}
			return false;
		}
	}

	/**
	 * ユーザアラーム登録
	 * 
	 * @param alarmModel
	 *            ユーザアラーム
	 */
	public void addUserAlarm(final UserAlarmModel alarmModel) {
		if (null == alarmModel) {
			throw new NullPointerException("newAlarm is null!");
		}
		synchronized (models) {
			// Matches are collected first and removed in a second pass, since removing through the
			// list mid-iteration would throw ConcurrentModificationException. For example, rows [A
			// old, B, A older] plus a new A become [A new, B].
			List deleteList = new ArrayList();
			Iterator iter = this.models.iterator();
			while (iter.hasNext()) {
				UserAlarmModel element = (UserAlarmModel) iter.next();
				if (element.getName().equals(alarmModel.getName())) {
					deleteList.add(element);
				}
			}
			iter = deleteList.iterator();
			while (iter.hasNext()) {
				UserAlarmModel element = (UserAlarmModel) iter.next();
				this.models.remove(element);
			}
			this.models.add(0, alarmModel);
			refresh();
		}
	}

	/**
	 * ユーザアラームを削除する。
	 * 
	 * @param alarmModel
	 *            消すアラーム
	 */
	public void removeUserAlarm(final UserAlarmModel alarmModel) {
		if (null == alarmModel) {
			throw new NullPointerException("newAlarm is null!");
		}
		synchronized (models) {
			// The name check gates the call, but remove itself matches by the object's equals
			// rather than by name.
			if (isDuplicate(alarmModel)) {
				this.models.remove(alarmModel);
			}
			refresh();
		}
	}
}
