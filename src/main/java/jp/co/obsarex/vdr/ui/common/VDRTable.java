/*
 * A JTable whose column headers cannot be dragged to reorder columns, whichever constructor is
 * used.
 */
package jp.co.obsarex.vdr.ui.common;

import javax.swing.JTable;
import javax.swing.table.TableModel;

/**
 * VDRViewerTable
 */
public class VDRTable extends JTable{
	/** シリアルバージョン */
	private static final long serialVersionUID = 746272490283346384L;

	/**
	 * コンストラクタ
	 */
	public VDRTable() {
		//　テーブルヘッダ
		getTableHeader().setReorderingAllowed(false);
	}

	/**
	 * コンストラクタ
	 * @param dm テーブルデータモデル
	 */
	public VDRTable(TableModel dm) {
		// Repeats the header setting, because this constructor does not pass through the
		// no-argument one.
		super(dm);
		//　テーブルヘッダ
		getTableHeader().setReorderingAllowed(false);
	}
}
