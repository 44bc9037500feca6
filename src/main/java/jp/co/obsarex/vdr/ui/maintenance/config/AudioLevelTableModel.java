/*
 * Table model with five columns over four identical string rows added in the constructor; it reads
 * no external data. getValueAt shows the row object's text in the CH No. and Name columns and
 * fixed text in the rest: OK for Status, None for Diagnosis and 100 for Level.
 */
package jp.co.obsarex.vdr.ui.maintenance.config;

import jp.co.obsarex.vdr.ui.model.VDRTableModel;

/**
 * AudioLevelConfigPanelのチャンネル選択用テーブルモデル。<br>
 */
public class AudioLevelTableModel extends VDRTableModel {

    /** Audio Level Config：NO項目名。 */
    private static final String NO = "CH No.";

    /** Audio Level Config：名称項目名。 */
    private static final String NAME = "Name";

    /** Audio Level Config：状態項目名。 */
    private static final String STATUS = "Status";

    /** Audio Level Config：診断項目名。 */
    private static final String DIAGNOSIS = "Diagnosis";

    /** Audio Level Config：再生レベル項目名。 */
    private static final String LEVEL = "Level";

    /** 各項目名。 */
    private static final String[] COLUMNS = {
            NO,
            NAME,
            STATUS,
            DIAGNOSIS,
            LEVEL
    };

    /**
     * コンストラクタ。
     */
    public AudioLevelTableModel() {

        // The number of add calls sets the row count to four.
        models.add("hoge");
        models.add("hoge");
        models.add("hoge");
        models.add("hoge");

    }

    /**
     * 各項目名を返す。
     * @return 各項目名
     */
    @Override
    protected String[] getColumnStrings() {
        return COLUMNS;
    }

    @Override
    public Object getValueAt(final int rowIndex, final int columnIndex) {
        // 表示値
        String tmp_value = "";

        // データオブジェクト
        Object obj = this.models.get(rowIndex);

        // This holds for any non-null row, so every row added by the constructor gets a value.
        if (obj instanceof Object) {

            Object item = obj;
            String columnString = COLUMNS[columnIndex];

            // カラム判定
            if (columnString == NO) {

                tmp_value = item.toString();
            }
            else if (columnString == NAME) {

                tmp_value = item.toString();
            }
            else if (columnString == STATUS) {

                tmp_value = "OK";
            }
            else if (columnString == DIAGNOSIS) {

                tmp_value = "None";
            }
            else if (columnString == LEVEL) {

                tmp_value = "100";
            }
        }

        return tmp_value;
    }
}
