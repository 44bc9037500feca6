/*
 * Two-column table model (Date and Result) over CompareResult rows held in the inherited models
 * list. setData appends a batch and clearData empties it; each fires a full data change so the
 * table redraws.
 */
package jp.co.obsarex.vdr.ui.maintenance;

import java.util.List;

import jp.co.obsarex.vdr.ui.model.VDRTableModel;

public class RecordComparisonTableModel extends VDRTableModel   {
    /** SUID */
    private static final long serialVersionUID = 5475962364684515399L;

    /** 日時 */
    private static final String DATE = "Date";
    /** 結果 */
    private static final String RESULT = "Result";

    /** カラム */
    private static final String[] COLUMNS = new String[] {DATE, RESULT};

    /**
     * {@inheritDoc}
     */
    @Override
    protected String[] getColumnStrings() {
        return COLUMNS;
    }

    /**
     * {@inheritDoc}
     */
    public Object getValueAt(int rowIndex, int columnIndex) {
        // Rows that are not CompareResult instances render as empty strings in both columns.
        String str = "";
        Object obj = models.get(rowIndex);
        if(obj instanceof CompareResult) {
            CompareResult result = (CompareResult)obj;
            String col = COLUMNS[columnIndex];

            // The identity check holds because col is read from COLUMNS, which holds this same
            // constant.
            if (col == DATE) {
                str = result.getDateString();
            } else if(col.equals(RESULT)) {
                if(result.isSucceded()){
                    str = "OK";
                } else {
                    str = "NG";
                }
            }
        }
        return str;
    }

    /**
     * 比較結果を追加する
     *
     * @param collection 追加する比較結果
     */
    public void setData(List collection){
        // Appends without removing anything; only clearData empties the rows.
        models.addAll(collection);
        fireTableDataChanged();
    }

    /**
     * 比較結果をすべて消去する
     */
    public void clearData(){
        models.clear();
        fireTableDataChanged();
    }
}
