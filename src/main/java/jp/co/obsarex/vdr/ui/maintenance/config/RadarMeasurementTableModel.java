/*
 * Table model for radar measurements with Parameter and Value columns, one MeasurementContext per
 * row. Rows are placed by index, and any gap below the target row is filled with blank
 * placeholders.
 */
package jp.co.obsarex.vdr.ui.maintenance.config;

import jp.co.obsarex.vdr.ui.model.VDRTableModel;

/**
 * Radarの測定値テーブルモデル
 */
public class RadarMeasurementTableModel extends VDRTableModel {
	
	/** シリアルID*/
	private static final long serialVersionUID = -2110441411165782151L;
	/** パラメータ名称カラムID*/
	private static final String NAME = "Parameter";
	/** 値カラムID*/
	private static final String VALUE = "Value";
	/** カラムID列*/
	private static final String[] COLUMNS = {NAME,VALUE};

	/**
	 * RadarMeasurementTableModel コンストラクタ
	 */
	public RadarMeasurementTableModel() {
		super();
	}

	/**
	 * カラムIDリストを返す。
	 * 
	 * @return {@link #COLUMNS}
	 */
	protected String[] getColumnStrings() {
		return COLUMNS;
	}

	/** {@inheritDoc} */
	public Object getValueAt(int aRowIndex, int aColumnIndex) {
		Object result = "";
		final Object o = models.get(aRowIndex);
		// Any non-null row passes, and its Value column text comes from getValue().toString().
		if (o instanceof Object) {
			final MeasurementContext meas = (MeasurementContext) o;
			final String s = COLUMNS[aColumnIndex];
			// Reference comparison works because s is read from COLUMNS, which holds these same
			// constants.
			if (s == NAME) {
				result = meas.getName();
			} else if (s == VALUE) {
				result = meas.getValue().toString();
			} 
		}
		return result;
	}
	
	/**
	 * モデルを設定
	 * @param aRow セットするRowのID
	 * @param context セットするモデル
	 */
	public void setModel(final  int aRow, MeasurementContext context){
		// Padding example: on an empty model, setModel(2, m) adds placeholders at rows 0, 1 and 2,
		// then replaces row 2 with m.
		if(aRow>=models.size()){
			for(int i=models.size();i<=aRow;i++){
				models.add(i, new MeasurementContext("", null));
			}
		}
		models.set(aRow, context);
		fireTableDataChanged();
	}
	
	/**
	 * モデルをクリア
	 */
	public void clear(){
		// Removes every row, so the table is empty until setModel is called again.
		models.clear();
		fireTableDataChanged();
	}
}
