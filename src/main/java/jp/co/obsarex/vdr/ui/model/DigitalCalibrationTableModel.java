/*
 * Holds calibration cells in a two-dimensional array that getValueAt and setValueAt read and write
 * directly. setRow also appends each supplied row list to models. The caller passes in the column
 * titles.
 */
package jp.co.obsarex.vdr.ui.model;

import java.util.List;

public class DigitalCalibrationTableModel extends VDRTableModel {
    private static final long serialVersionUID = 1L;
    /**
     * Defaults to 8 by 4. initialize replaces it with an empty array of the requested size and
     * drops all values.
     */
    private Object data[][] = new Object[8][4];
    private String[] columnNames;

    public DigitalCalibrationTableModel(String[] columnNames) {
        this.columnNames = columnNames;    		
    }

    public void initialize(int row, int column) {
        data = new Object[row][column];
    }

    public Object getValueAt(int row, int column) {
        return data[row][column];
    }

    /**
     * Boolean cells are editable in any column; other cells are editable only in columns whose
     * name is "0" or "1".
     */
    public boolean isCellEditable(int row, int col) {
        boolean result = false;
        if (data[row][col] instanceof Boolean) {
            result = true;
        }
        else if (getColumnName(col).equals("0"))
            result = true;
        else if (getColumnName(col).equals("1"))
            result = true;
        return result;
    }

    public void setValueAt(Object value, int row, int column) {
        data[row][column] = value;
        fireTableCellUpdated(row, column);    	
    }

    protected String[] getColumnStrings() {
        return columnNames;
    }

    /**
     * Only models is emptied here. The data array keeps its values until initialize or setValueAt
     * overwrites them.
     */
    public void clearData() {
        models.clear();
        fireTableDataChanged();
    }

    /**
     * Copies list items by position into data row indexRow, so the list may be no longer than the
     * array's column count.
     */
    public void setRow(List row, int indexRow) {    	
        for (int i = 0; i < row.size(); i ++) {
            data[indexRow][i] = row.get(i);
        }
        models.add(row);
        fireTableDataChanged();
    }	
}
