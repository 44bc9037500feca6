/*
 * Read-only three-row summary of a ContinusousMICCheckResultTableModel, giving the max, min and
 * integer average of each column. It refires a data-changed event whenever that model changes.
 */
package jp.co.obsarex.vdr.ui.model;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;

public class ContinuousMICCheckTotalTableModel extends DefaultTableModel {
	private static final long serialVersionUID = 1L;

	// テーブルモデルの紐づけ
	private ContinusousMICCheckResultTableModel targetTableModel;

	public ContinuousMICCheckTotalTableModel(ContinusousMICCheckResultTableModel target) {
		this.targetTableModel = target;

		target.addTableModelListener(new TableModelListener() {
			public void tableChanged(TableModelEvent e) {
				fireTableDataChanged();
			}
		});
	}

	public int getRowCount() {
		return 3;
	}

	public int getColumnCount() {
		return 9;
	}

	public boolean isCellEditable(int row, int column) {
		return false;
	}

	
	public Object getValueAt(int row, int column) {

		if (column == 0) {
			switch (row) {
			case 0:
				return "Max";
			case 1:
				return "Min";
			case 2:
				return "ave";
			default:
				break;
			}
		} else {
			// With no result rows, every statistic shows "-".
			int rows = targetTableModel.getRowCount();
			if (0 == rows) {
				return "-";
			}
			// Starting at the extreme int values lets the first value become both max and min.
			int max = Integer.MIN_VALUE;
			int min = Integer.MAX_VALUE;
			int sum = 0;

			// 計測が途中なら何もしない
			for (int row1 = 0; row1 < rows; ++row1) {
				Number thresh = (Number) targetTableModel.getResult(row1, column);
				if (thresh.intValue() == 0) {
					return "-";
				}
			}

			// Example: values 10, 20 and 31 give max 31, min 10 and average 61 / 3 = 20, because
			// integer division drops the fraction.
			for (int row1 = 0; row1 < rows; ++row1) {
				Number obj = (Number) targetTableModel.getValue(row1, column);
				int value = obj.intValue();

				if (value > max) {
					max = value;
				}
				if (value < min) {
					min = value;
				}
				sum += value;
			}

			switch (row) {
			case 0:
				return new Integer(max);
			case 1:
				return new Integer(min);
			case 2:
				return new Integer(sum / rows);
			default:
				break;
			}

		}
		return "";
	}
}
