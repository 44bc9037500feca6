/*
 * Builds the rows of the Audio Board channel table. Each row is a ChannelContext held in the
 * inherited models list, and its cells show the SFID, a link Status and a Check result. Status is
 * not stored in the context but in infoValue, which the constructor fills for each board slot from
 * an AudioBoardChannelModel. A link listener keeps it current and fires a row update. The Check
 * column instead reads the context's key "1", which the Audio Board view writes when its Check
 * button is pressed.
 */
package jp.co.obsarex.vdr.ui.maintenance.config;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.conf.ChannelContext;
import jp.co.obsarex.vdr.event.CirculateEvent;
import jp.co.obsarex.vdr.event.CirculateEventListener;
import jp.co.obsarex.vdr.model.AudioBoardChannelModel;
import jp.co.obsarex.vdr.model.AudioBoardModel;

/**
 * Audio BoardConfigPanelのチャンネル選択用テーブルモデル。
 */
public class AudioBoardChannelSelectTableModel extends AbstractChannelSelectTableModel {

    /** serialVersionUID。 */
    private static final long serialVersionUID = -367479688684721329L;

    /** Audio Board Config：SFID項目名。 */
    private static final String SFID = "SFID";

    /** Audio Board Config：チェック項目名。 */
    private static final String CHECK = "Check";

    /** Audio Board Config：状態項目名。 */
    private static final String STATUS = "Status";

    /** 各項目名。 */
    private static final String[] COLUMNS = {SFID, STATUS, CHECK};

    /** Audio Board スロット数。 */
    private static final int AUDIO_BOARD_NUM = 1;

    /** Audio Boardの状態値。 */
    private String[] infoValue = new String[AUDIO_BOARD_NUM];

    /**
     * コンストラクタ。<br>
     * SFIC情報取得の変化を監視するためArudioBoardModelに追加する。<br>
     */
    public AudioBoardChannelSelectTableModel() {
        AudioBoardModel model = (AudioBoardModel) VDRSystem.getModelManager().getModel(AudioBoardModel.class);

        // SFIC情報取得の変化を監視するためArudioBoardModelに追加する。
        for (int i = 0; i < AUDIO_BOARD_NUM; i++) {
            // Slot i of the board model feeds table row i and slot i of infoValue.
            initializeValue(model.getModel(i), i);
        }
    }

    /**
     * 各項目名を返す。
     * @return 各項目名
     */
    @Override
    protected String[] getColumnStrings() {
        return COLUMNS;
    }

    /**
     * 指定セルの値を返す。
     * @return セルの値
     */
    @Override
    public Object getValueAt(final int rowIndex, final int columnIndex) {
        String tmp_value = "";

        Object obj = this.models.get(rowIndex);

        if (obj instanceof ChannelContext) {
            ChannelContext channelContext = (ChannelContext) obj;
            String columnString = COLUMNS[columnIndex];

            if (columnString == SFID) {
                tmp_value = channelContext.getValue("2");
            }
            else if (columnString == STATUS) {
                // Only "0" gives Active. Null (never read), "1", "*", the empty string stored when
                // the link value is null, and any other text all give Fail.
                if (this.infoValue[rowIndex] == null) {
                    // データ未取得
                    tmp_value = "Fail";
                }
                else if (this.infoValue[rowIndex].equals("1") || this.infoValue[rowIndex].equals("*")) {
                    // データ未取得
                    tmp_value = "Fail";
                }
                else if (this.infoValue[rowIndex].equals("0")) {
                    // 正常
                    tmp_value = "Active";
                }
                else {
                    // 外れ値は使用不可扱い
                    tmp_value = "Fail";
                }
            }
            else if (columnString == CHECK) {
                // Key "1" holds the result the Audio Board view writes: "0" shows OK, "1" NG and
                // "2" Not Comp, which is set after parameters are edited. Any other value leaves
                // the cell empty.
                String str_status = channelContext.getValue("1");
                if (str_status.equals("0")) {
                    tmp_value = "OK";
                }
                else if (str_status.equals("1")) {
                    tmp_value = "NG";
                }
                else if (str_status.equals("2")) {
                    tmp_value = "Not Comp";
                }
            }
        }

        return tmp_value;
    }

    /**
     * 状態変化監視用のリスナを追加。
     */
    private void initializeValue(AudioBoardChannelModel aModel, int region) {

        // With no model the slot stays null, so the row's Status reads Fail.
        if (null == aModel) {
            return;
        }

        final int row = region;
        final AudioBoardChannelModel model = aModel;
        // AudioBoard Link 更新によるイベントを受け取る
        model.getAudioBoardLink().addCirculateEventListener(new CirculateEventListener() {
            @Override
            public void notifyCirculate(final CirculateEvent aEvent) {

                // AudioBoard Link確認結果を取得
                Object obj = model.getAudioBoardValue();

                if (null != obj) {
                    // データ取得
                    infoValue[row] = obj.toString();
                }
                else {
                    infoValue[row] = "";
                }

                AudioBoardChannelSelectTableModel.this.fireTableRowsUpdated(row, row);
            }
        });

        // AudioBoard Link確認結果を取得
        Object obj = aModel.getAudioBoardValue();

        if (null != obj) {
            // データ取得
            infoValue[row] = obj.toString();
        }
        else {
            infoValue[row] = "";
        }

        this.fireTableRowsUpdated(row, row);
    }
}
