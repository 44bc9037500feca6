/*
 * Shows a growing list of MICCheck results, one row per check, with a 1-based count column
 * followed by one column per microphone; table column n (n ≥ 1) maps to check.getModel(n - 1).
 */
package jp.co.obsarex.vdr.ui.model;

import jp.co.obsarex.vdr.model.miccheck.MICCheck;

public class ContinusousMICCheckResultTableModel extends VDRTableModel {
	private static final long serialVersionUID = 1L;
	
	private static final String[] TITLES = new String[] {
		"Count",
		"MIC1",
		"MIC2",
		"MIC3",
		"MIC4",
		"MIC5",
		"MIC6",
		"MIC7",
		"MIC8"
	};
	
	public void addResult(MICCheck check) {
		models.add(check);
		fireTableDataChanged();
	}

	public void clear() {
		models.clear();
		fireTableDataChanged();
	}

	/**
	 * Column 0 is the row number plus one, so row 0 shows 1. Every other column shows that
	 * microphone's result as a string.
	 */
	public Object getValueAt(int row, int col) {
		if (0 == col) {
			return new Integer(row + 1);
		}
		else {
			MICCheck c = (MICCheck) models.get(row);

			return String.valueOf( c.getModel(col - 1).getResult() );		
		}

	}

	protected String[] getColumnStrings() {
		return TITLES;
	}

	public Object getValue(int row, int col) {
		if (0 == col) {
			return "";
		}
		else {
			MICCheck c = (MICCheck) models.get(row);
			return c.getModel(col - 1).getValue();		
		}
	}

    /**
     * Unlike getValue, column 0 is not handled specially here, so callers pass col ≥ 1.
     */
    public Object getResult(int row, int col) {
        MICCheck c = (MICCheck) models.get(row);
        return c.getModel(col - 1).getResult();
    }
}
