/*
 * Shows each row of the inherited models list as four columns, turning stored codes into display
 * labels. setModel pads the list with empty MeasurementContext entries so that any row index can
 * be assigned. setModel and clear both tell listeners that the whole table changed.
 */
package jp.co.obsarex.vdr.ui.maintenance.config;

import jp.co.obsarex.vdr.ui.model.VDRTableModel;

public class ImageInterfaceMeasurementTableModel extends VDRTableModel {
	
	private static final long serialVersionUID = -2110441411165782151L;
	
	private static final String NAME		= "No";
	private static final String INPUT_PORT	= "Input Port";
	private static final String ACTIVE		= "Active";
	private static final String CHECK		= "Check";
	
	private static final String[] COLUMNS = {NAME, INPUT_PORT, ACTIVE, CHECK};

	@Override
	protected String[] getColumnStrings() {
		return COLUMNS;
	}

	// アラート データーを取得する
	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		String value = "";
		Object temp = models.get(rowIndex);
		// This test passes for any non-null element, so only a null row gives an empty string;
		// each non-null row is then cast to MeasurementContext.
		if (temp instanceof Object) {
			MeasurementContext context = (MeasurementContext)temp;
			String columnName = COLUMNS[columnIndex];
			
			// Column names are compared by reference, which works because columnName is always one
			// of the same COLUMNS constants.
			if (columnName == NAME) { // No
				value = context.getName();
			} else if (columnName == INPUT_PORT) { // Input Port
				String inputport = context.getInputPort();
				// Code "0" shows DVI and "1" shows RGB; any other code leaves the cell empty.
				if ( inputport.equals("0") ) {
					value = "DVI";
				
				} else if ( inputport.equals("1") ) {
					value = "RGB";
				}
			} else if (columnName == ACTIVE) { // Active
				String status = context.getActive();
				// Boolean.parseBoolean is true only for "true" in any case, so every other value,
				// null included, shows None.
				if ( Boolean.parseBoolean(status) == true ) { 
					value = "Active";
				} else if ( Boolean.parseBoolean(status) == false ) {
					value = "None";
				} 		
			} else if (columnName == CHECK) { // Check
				String diagnosis = context.getCheck();
				if ( diagnosis.equals("0") ) {
					value = "OK";
				} else if ( diagnosis.equals("1") ) {
					value = "NG";
				} else if ( diagnosis.equals("2") ) {
					value = "Not Comp";
				}
			}

		}
		return value;
	}

	// 指定行にモデルを設定する
    public void setModel(int col, MeasurementContext mcontext) {
 
    	// 指定行までリストが足りない場合は埋める
        if (col >= models.size()) {
            // Example: with 2 rows and col 4, indices 2, 3 and 4 get empty contexts, and index 4
            // is then replaced by mcontext.
            for (int i = models.size(); i <= col; i++) {
                models.add(i, new MeasurementContext(""));	// 空のコンテキストで埋める
            }
        }
 
        models.set(col, mcontext);		// modelsに格納
        fireTableDataChanged();			// 各リスナに通知
    }
 
    // モデルをクリアする
    @Override
    public void clear() {
        models.clear();
        fireTableDataChanged();
    }

}
