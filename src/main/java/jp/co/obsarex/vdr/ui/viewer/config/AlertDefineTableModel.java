package jp.co.obsarex.vdr.ui.viewer.config;

import javax.swing.table.AbstractTableModel;

import org.apache.log4j.Logger;

/**
 * Column count comes from the header names, not from the rows, so every row must have at least
 * that many cells.
 */
public class AlertDefineTableModel extends AbstractTableModel {

	private static final Logger LOGGER = Logger
			.getLogger(AlertDefineTableModel.class);

	private String[] columnNames;

	private Object[][] data = new Object[][] {};

	public AlertDefineTableModel(String[] columnNames) {
		this.columnNames = columnNames;
	}

	/**
	 * カラム数の返却
	 * 
	 * @return カラム数を返却する
	 */
	public int getColumnCount() {
		return this.columnNames.length;
	}

	/**
	 * データ行数を返却する
	 * 
	 * @return 行数を返却する
	 */
	public int getRowCount() {
		return this.data.length;
	}

	@Override
	public String getColumnName(int column) {
		return this.columnNames[column];
	}

	/**
	 * 指定された箇所のデータを返却する
	 * 
	 * @param row
	 *            行番号
	 * @param column
	 *            桁番号
	 * @return 指定された箇所のデータを返却する
	 */
	public Object getValueAt(int row, int column) {
		return this.data[row][column];
	}

	/**
	 * カラムタイプを取得する
	 * 
	 * @param column
	 * @return 取得したカラムタイプを返却する（取得できない場合は String）
	 */
	@SuppressWarnings("unchecked")
	@Override
	public Class getColumnClass(final int column) {
		Object o = null;
		try {
			// The column type is taken from the first row. With no rows, or a null first cell, the
			// exception path reports String.
			o = getValueAt(0, column);
			return o.getClass();
		} catch (final Exception e) {
			return String.class;
		}
	}

	/**
	 * 指定されたセルのエディタを使用します。
	 * 
	 * @param row
	 *            行番号
	 * @param column
	 *            桁番号
	 * @return 編集可能な場合 true
	 */
	public boolean isCellEditable(int row, int column) {
		boolean ret = false;
		//チェックボックスの部分に対してエディタを使用する。
		if (data[row][column] instanceof Boolean) {
			ret = true;
		}
		return ret;
	}

	/**
	 * モデルの値を変更します
	 * 
	 * @param object
	 *            新しい値
	 * @param row
	 *            行番号
	 * @param column
	 *            桁番号
	 */
	public void setValueAt(Object object, int row, int column) {
		data[row][column] = object;

		fireTableCellUpdated(row, column);
	}

	/**
	 * データの変更を行う
	 * 
	 * @param data
	 *            新に設定するデータ
	 */
	public void setData(Object[][] data) {
		// The given array is kept, not copied, so later setValueAt calls write into the caller's
		// array.
		this.data = data;
		fireTableDataChanged();
	}

}
