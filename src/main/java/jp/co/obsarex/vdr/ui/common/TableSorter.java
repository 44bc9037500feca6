/*
 * Wraps a TableModel and shows its rows sorted by one column. The viewToModel array maps view rows
 * to model rows and is rebuilt lazily by getViewToModel whenever it has been dropped. Both
 * wrapped-model changes and sort changes drop it and fire events. Every row-based read and write
 * goes through modelIndex, while column indexes pass straight through. Header clicks cycle the
 * clicked column through ascending, descending and unsorted.
 */
package jp.co.obsarex.vdr.ui.common;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Comparator;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;

/**
 * 元のテーブルモデルを包み、行を列の値で並べ替えて見せるテーブルモデル。
 * 状態は -1:降順 0:並べ替えなし 1:昇順。ヘッダをクリックするとその列で並べ替える。
 */
public class TableSorter extends AbstractTableModel {

	private static final long serialVersionUID = 1L;

	public static final int DESCENDING = -1;
	public static final int NOT_SORTED = 0;
	public static final int ASCENDING = 1;

	private final TableModel tableModel;
	/**
	 * -1 means no column is sorted.
	 */
	private int sortingColumn = -1;
	private int sortingStatus = NOT_SORTED;
	/** 表示行 → モデル行。nullなら作り直す */
	private int[] viewToModel;

	public TableSorter(TableModel tableModel, JTableHeader tableHeader) {
		this.tableModel = tableModel;
		tableModel.addTableModelListener(new TableModelListener() {
			public void tableChanged(TableModelEvent e) {
				// Any change to the wrapped model drops the map; an event for HEADER_ROW is passed
				// on as a structure change, any other as a data change.
				viewToModel = null;
				if (e.getFirstRow() == TableModelEvent.HEADER_ROW) {
					fireTableStructureChanged();
				} else {
					fireTableDataChanged();
				}
			}
		});
		if (tableHeader != null) {
			tableHeader.addMouseListener(new MouseAdapter() {
				public void mouseClicked(MouseEvent e) {
					JTableHeader h = (JTableHeader) e.getSource();
					// Negative when the click lands outside every column.
					int viewColumn = h.getColumnModel().getColumnIndexAtX(e.getX());
					if (viewColumn < 0) {
						return;
					}
					// Converted to the model index, so the intended column is sorted even after
					// the user reorders columns.
					int column = h.getColumnModel().getColumn(viewColumn).getModelIndex();
					// A column other than the sorted one starts from NOT_SORTED, so its first
					// click sorts ascending.
					int status = (column == sortingColumn) ? sortingStatus : NOT_SORTED;
					// 昇順 → 降順 → 並べ替えなし の順に切り替える
					status = (status == ASCENDING) ? DESCENDING : (status == DESCENDING) ? NOT_SORTED : ASCENDING;
					setSortingStatus(column, status);
				}
			});
		}
	}

	/**
	 * 列の並べ替え状態を設定する。
	 * @param column 列
	 * @param status -1:降順 0:並べ替えなし 1:昇順
	 */
	public void setSortingStatus(int column, int status) {
		// NOT_SORTED also clears the column, which makes getViewToModel keep model order.
		this.sortingColumn = (status == NOT_SORTED) ? -1 : column;
		this.sortingStatus = status;
		viewToModel = null;
		fireTableDataChanged();
	}

	/**
	 * 表示行の番号をモデルの行番号に変換する。
	 */
	public int modelIndex(int viewIndex) {
		return getViewToModel()[viewIndex];
	}

	private int[] getViewToModel() {
		int[] map = viewToModel;
		// The cached map is reused only while its length matches the row count, guarding against
		// row changes that arrive without an event.
		if (map != null && map.length == tableModel.getRowCount()) {
			return map;
		}
		int n = tableModel.getRowCount();
		Integer[] rows = new Integer[n];
		for (int i = 0; i < n; i++) {
			rows[i] = Integer.valueOf(i);
		}
		// An out-of-range column leaves the identity order.
		if (sortingColumn >= 0 && sortingColumn < tableModel.getColumnCount()) {
			final int column = sortingColumn;
			final int sign = sortingStatus;
			Arrays.sort(rows, new Comparator<Integer>() {
				public int compare(Integer r1, Integer r2) {
					int c = compareValues(tableModel.getValueAt(r1.intValue(), column),
							tableModel.getValueAt(r2.intValue(), column));
					// Ties fall back to model row order in both directions: values B, A, B in rows
					// 0, 1, 2 sorted descending give view order 0, 2, 1.
					return (c != 0) ? c * sign : r1.compareTo(r2);
				}
			});
		}
		map = new int[n];
		for (int i = 0; i < n; i++) {
			map[i] = rows[i].intValue();
		}
		viewToModel = map;
		return map;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static int compareValues(Object o1, Object o2) {
		// Nulls sort first when ascending and last when descending.
		if (o1 == null) {
			return (o2 == null) ? 0 : -1;
		}
		if (o2 == null) {
			return 1;
		}
		// compareTo is used only when o2 is of o1's class; otherwise the strings are compared, so
		// Integer 10 against Long 9 compares "10" with "9" and puts 10 first.
		if (o1 instanceof Comparable && o1.getClass().isInstance(o2)) {
			return ((Comparable) o1).compareTo(o2);
		}
		return o1.toString().compareTo(o2.toString());
	}

	public int getRowCount() {
		return tableModel.getRowCount();
	}

	public int getColumnCount() {
		return tableModel.getColumnCount();
	}

	public String getColumnName(int column) {
		return tableModel.getColumnName(column);
	}

	public Class<?> getColumnClass(int column) {
		return tableModel.getColumnClass(column);
	}

	public boolean isCellEditable(int row, int column) {
		// modelIndex throws ArrayIndexOutOfBoundsException for a row outside the mapping.
		return tableModel.isCellEditable(modelIndex(row), column);
	}

	public Object getValueAt(int row, int column) {
		return tableModel.getValueAt(modelIndex(row), column);
	}

	public void setValueAt(Object aValue, int row, int column) {
		tableModel.setValueAt(aValue, modelIndex(row), column);
	}
}
