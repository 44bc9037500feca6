/*
 * Builds the Audio channel table. Its rows are ChannelContexts, and its MIC Test column comes from
 * MICCheckModel results rather than from the contexts. The constructor registers an observer on
 * each of the MIC_CHECK_CHANNEL_SIZE check models. Each notification converts that model's Integer
 * result to a label in value and fires a table update. getValueAt then pairs two consecutive
 * labels per table row, while the other columns read the context directly.
 */
package jp.co.obsarex.vdr.ui.maintenance.config;

import java.util.Observable;
import java.util.Observer;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.conf.ChannelContext;
import jp.co.obsarex.vdr.model.miccheck.MICCheck;
import jp.co.obsarex.vdr.model.miccheck.MICCheckModel;

import org.apache.log4j.Logger;

/**
 * AudioConfigPanelのチャンネル選択用テーブルモデル。
 */
public class AudioChannelSelectTableModel extends AbstractChannelSelectTableModel {
    /** シリアルＩＤ。 */
    private static final long serialVersionUID = 5790910005331568181L;

    /** ロガー。 */
    private static final Logger LOGGER = Logger.getLogger(AudioChannelSelectTableModel.class);

    /** Audio Config：NO項目名。 */
    private static final String NO = "CH No.";

    /** Audio Config：名称項目名。 */
    private static final String NAME = "Type No.";

    /** Audio Config：状態項目名。 */
    private static final String STATUS = "MIC Test";

    /** Audio Config：チェック項目名。 */
    private static final String DIAGNOSIS = "Check";

    /** 各項目名。 */
    private static final String[] COLUMNS = {
            NO,
            NAME,
            STATUS,
            DIAGNOSIS
    };

    /** Audio Configテーブルのステータス表示情報。 */
    private String[] value = new String[MICCheck.MIC_CHECK_CHANNEL_SIZE];

    /**
     * コンストラクタ。<br>
     * 各モデルに状態変化監視用のリスナを追加。<br>
     */
    public AudioChannelSelectTableModel() {
        // 各モデルに状態変化監視用のリスナを追加。
        MICCheck model = (MICCheck) VDRSystem.getModelManager().getModel(MICCheck.class);

        final int modelSize = MICCheck.MIC_CHECK_CHANNEL_SIZE;
        for (int i = 0; i < modelSize; i++) {
            initializeValue(model.getModel(i), i);
        }
    }

    /**
     * 状態変化監視用のリスナを追加。
     * @param aModel モデル
     * @param region 監視対象の識別id
     */
    private void initializeValue(MICCheckModel aModel, int region) {
        final int row = region;
        final MICCheckModel model = aModel;
        if (null != model) {
            // On each notification the result is read again from the model and converted. The
            // update then covers rows 0 to 5 rather than only the row that shows this slot.
            model.addObserver(new Observer() {
                @Override
                public void update(final Observable aO, final Object aArg) {
                    if (LOGGER.isInfoEnabled()) {
                        LOGGER.info("MIC test result = " + model.getResult());
                    }
                    setValue(row, model.getResult());
                    AudioChannelSelectTableModel.this.fireTableRowsUpdated(0, 5);
                }
            });
            // Converts the current result once at registration, so the labels exist before any
            // notification. A null model leaves its slot null.
            setValue(row, model.getResult());
        }
    }

    /**
     * モデルが保持するステータスを表示情報に変換する。
     * @param aStatus ステータス
     * @param region 設定箇所の識別id
     */
    private void setValue(final int region, Integer aStatus) {
        // Null is mapped to Integer.MIN_VALUE so that one switch handles every case: null gives
        // "-", -1 NG, 1 OK, 0 None and any other number Unknown. A real result of
        // Integer.MIN_VALUE would also show "-".
        final int status = aStatus != null ? aStatus.intValue() : Integer.MIN_VALUE;
        switch (status) {
        case -1:
            value[region] = "NG";
            break;
        case 1:
            value[region] = "OK";
            break;
        case 0:
            value[region] = "None";
            break;
        case Integer.MIN_VALUE:
            value[region] = "-";
            break;
        default:
            value[region] = "Unknown";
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

    @Override
    public Object getValueAt(final int rowIndex, final int columnIndex) {
        String tmp_value = "";
        Object obj = this.models.get(rowIndex);
        if (obj instanceof ChannelContext) {
            ChannelContext channelContext = (ChannelContext) obj;
            String columnString = COLUMNS[columnIndex];
            // Comparing by reference works because columnString is always one of the constants
            // held in COLUMNS.
            if (columnString == NO) {
                tmp_value = channelContext.getChannelId();
            }
            else if (columnString == NAME) {
                tmp_value = channelContext.getValue("3");
            }
            else if (columnString == STATUS) {
                // Row 0 has no MIC result, and row n from 1 to 4 shows slots 2n-2 and 2n-1; for
                // example row 2 shows value[2] and value[3] as "OK / NG". Rows from 5 on leave the
                // cell empty, and a null slot is printed as "null".
                if (0 == rowIndex) {
                    tmp_value = "-";
                }
                else if (1 == rowIndex) {
                    tmp_value = this.value[0] + " / " + this.value[1];
                }
                else if (2 == rowIndex) {
                    tmp_value = this.value[2] + " / " + this.value[3];
                }
                else if (3 == rowIndex) {
                    tmp_value = this.value[4] + " / " + this.value[5];
                }
                else if (4 == rowIndex) {
                    tmp_value = this.value[6] + " / " + this.value[7];
                }
            }
            else if (columnString == DIAGNOSIS) {
                // Key "17" holds the check result: "0" shows OK, "1" NG and "2" Not Comp, and
                // anything else leaves the cell empty.
                String str_status = channelContext.getValue("17");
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
}
