/*
 * Holds chart information decoded from a recorded ECDIS data block, as an Observable.
 * setModelParam drives the flow. parseRawData unpacks a length-prefixed fragment record and
 * returns the payload bytes, which are decoded as UTF-8. createDataMap splits the text into
 * key=value lines, and each known key is stored through its setter, with the full text kept as
 * ecdisInfo. Every setter except setTimeStamp marks the model changed, but nothing here calls
 * notifyObservers, so observers hear of changes only when other code calls it. The eight chart
 * field setters store NO_INPUT when given null.
 */
package jp.co.obsarex.vdr.model.multimedia;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Observable;

import jp.co.obsarex.vdr.exception.VDRDataFormatException;
import jp.co.obsarex.vdr.util.FileUtil;
import jp.co.obsarex.vdr.util.ImmutableDate;
import jp.co.obsarex.vdr.util.VDRUtils;

import org.apache.log4j.Logger;

/**
 * ECDISモデルクラス。
 *
 */
public class EcdisModel extends Observable {

    /**
     * ロガー。
     */
    private static final Logger LOGGER = Logger.getLogger(RadarImageModel.class);

    /**
     * 未入力時のＥＣＤＩＳ情報
     */
    public static final String NO_INPUT_ECDIS_INFO = "";

    /**
     * Charset used to turn the payload into text before it is split into lines.
     */
    private static final String CHAR_CODE = "UTF-8";

    /**
     * 名称。
     */
    private String name = "";

    /**
     * 取得時間。
     */
    private ImmutableDate timeStamp = null;

    /**
     * 描画時間。
     */
    private ImmutableDate updateTime = null;

    /**
     * ECDISデータのIDENTIFIER
     */
    private String identifier = "";

    /**
     * IDENTIFIER_Version
     */
    private String identifierVersion = "";

    /**
     * FSTCHART_NAME
     */
    private String chartName1 = "";

    /**
     * SNDCHART_NAME
     */
    private String chartName2 = "";

    /**
     * FSTCHART_EDITION
     */
    private String chartEdition1 = "";

    /**
     * SNDCHART_EDITION
     */
    private String chartEdition2 = "";

    /**
     * FSTCHART_UPDATE
     */
    private String chartNo1 = "";

    /**
     * SNDCHART_UPDATE
     */
    private String chartNo2 = "";

    /**
     * ECDIS情報
     */
    private String ecdisInfo = NO_INPUT_ECDIS_INFO;

    /**
     * Line separator for createDataMap. String.split treats it as a regex matching a carriage
     * return followed by a line feed, so lines ending in a bare line feed are not split apart.
     */
    private static final String CRLF = "\r\n";

    private static final String NO_INPUT = "No Input";

    /**
     * Keys looked up in the parsed map. Each must match the text before = exactly, including case
     * and any spaces.
     */
    private static final String IDENTIFIER = "identifier";

    private static final String IDENTIFIER_VERSION = "identifier.version";

    private static final String CHART_NAME1 = "chart.chart1";

    private static final String CHART_NAME2 = "chart.chart2";

    private static final String CHART_EDITION1 = "chart.chart1.edition";

    private static final String CHART_EDITION2 = "chart.chart2.edition";

    private static final String CHART_NO1 = "chart.chart1.update";

    private static final String CHART_NO2 = "chart.chart2.update";

    /**
     * ECDIS描画時間を取得する。
     *
     * @return ECDIS描画時間
     */
    public ImmutableDate getUpdateTime() {
        return updateTime;
    }

    /**
     * ECDIS描画時間を設定する。
     *
     * @param updateTime
     *            ECDIS描画時間
     */
    public void setUpdateTime(ImmutableDate updateTime) {
        this.updateTime = updateTime;
        setChanged();
    }

    /**
     * タイムスタンプを取得する。
     *
     * @return タイムスタンプ
     */
    public ImmutableDate getTimeStamp() {
        return timeStamp;
    }

    /**
     * タイムスタンプを設定する。
     *
     * @param timeStamp
     *            タイムスタンプ
     */
    public void setTimeStamp(ImmutableDate timeStamp) {
        // Unlike the other setters, this one leaves the changed flag alone, so setting only a
        // timestamp does not count as a change.
        this.timeStamp = timeStamp;
    }

    /**
     * ECDIS名称を取得する。
     *
     * @return ECDIS名称
     */
    public final String getName() {
        return name;
    }

    /**
     * ECDIS名称を設定する。
     *
     * @param name
     *            ECDIS名称
     * @throws NullPointerException
     *             ヌルポインタ例外
     */
    final void setName(final String name) throws NullPointerException {
        // ヌルチェック
        if (null == name) {
            NullPointerException exception = new NullPointerException("Argument is null");
            // The null is logged with its stack trace and rethrown, and the stored name is left
            // untouched.
            LOGGER.error(exception, exception);
            throw exception;
        }

        this.name = name;
        setChanged();
    }

    /**
     * ECDISIdentifierを取得する
     *
     * @return ECDISIdentifier
     */
    public String getIdentifier() {
        return identifier;
    }

    /**
     * ECDISIdentifierを設定する
     *
     * @param identifier
     *            ECDISIdentifier
     */
    public void setIdentifier(String identifier) throws NullPointerException {

        // A key missing from the parsed map reaches here as null and is stored as NO_INPUT. Each
        // chart field setter below applies the same rule.
        if (null == identifier) {
            LOGGER.debug(String.format("'%s' is null", IDENTIFIER));
            this.identifier = NO_INPUT;
        }
        else {
            this.identifier = identifier;
        }
        setChanged();
    }

    /**
     * IdentifierVersionを取得する
     *
     * @return IdentifierVersion
     */
    public String getIdentifierVersion() {
        return identifierVersion;
    }

    /**
     * IdentifierVersionを設定する
     *
     * @param identifierVersion
     *            IdentifierVersion
     */
    public void setIdentifierVersion(String identifierVersion) throws NullPointerException {
        if (null == identifierVersion) {
            LOGGER.debug(String.format("'%s' is null", IDENTIFIER_VERSION));
            this.identifierVersion = NO_INPUT;
        }
        else {
            this.identifierVersion = identifierVersion;
        }
        setChanged();
    }

    /**
     * 1st ChartNameを取得する
     *
     * @return 1st ChartName
     */
    public String getFstChartName() {
        return chartName1;
    }

    /**
     * 1st ChartNameを設定する
     *
     * @param chartName1
     *            1st ChartName
     */
    public void setFstChartName(String chartName1) {
        if (null == chartName1) {
            LOGGER.debug(String.format("'%s' is null", CHART_NAME1));
            this.chartName1 = NO_INPUT;
        }
        else {
            this.chartName1 = chartName1;
        }
        setChanged();
    }

    /**
     * 2nd ChartNameを取得する
     *
     * @return 2nd ChartName
     */
    public String getSndChartName() {
        return chartName2;
    }

    /**
     * 2nd ChartNameを設定する
     *
     * @param chartName2
     *            2nd ChartName
     */
    public void setSndChartName(String chartName2) {
        if (null == chartName2) {
            LOGGER.debug(String.format("'%s' is null", CHART_NAME2));
            this.chartName2 = NO_INPUT;
        }
        else {
            this.chartName2 = chartName2;
        }
        setChanged();
    }

    /**
     * 1st ChartEditionを取得する
     *
     * @return 1st ChartEdition
     */
    public String getFstChartEdition() {
        return chartEdition1;
    }

    /**
     * 1st ChartEditionを設定する
     *
     * @param chartEdition1
     *            1st ChartEdition
     */
    public void setFstChartEdition(String chartEdition1) {
        if (null == chartEdition1) {
            LOGGER.debug(String.format("'%s' is null", CHART_EDITION1));
            this.chartEdition1 = NO_INPUT;
        }
        else {
            this.chartEdition1 = chartEdition1;
        }
        setChanged();
    }

    /**
     * 2nd ChartEditionを取得する
     *
     * @return 2nd ChartEdition
     */
    public String getSndChartEdition() {
        return chartEdition2;
    }

    /**
     * 2nd ChartEditionを設定する
     *
     * @param chartEdition2
     *            2nd ChartEdition
     */
    public void setSndChartEdition(String chartEdition2) {
        if (null == chartEdition2) {
            LOGGER.debug(String.format("'%s' is null", CHART_EDITION2));
            this.chartEdition2 = NO_INPUT;
        }
        else {
            this.chartEdition2 = chartEdition2;
        }
        setChanged();
    }

    /**
     * 1st ChartNoを取得する
     *
     * @return 1st ChartNo
     */
    public String getFstChartNo() {
        return chartNo1;
    }

    /**
     * 1st ChartNoを設定する
     *
     * @param chartNo1
     *            1st ChartNo
     */
    public void setFstChartNo(String chartNo1) {
        if (null == chartNo1) {
            LOGGER.debug(String.format("'%s' is null", CHART_NO1));
            this.chartNo1 = NO_INPUT;
        }
        else {
            this.chartNo1 = chartNo1;
        }
        setChanged();
    }

    /**
     * 2nd ChartNoを取得する
     *
     * @return 2nd ChartNo
     */
    public String getSndChartNo() {
        return chartNo2;
    }

    /**
     * 2nd ChartNoを設定する
     *
     * @param chartNo2
     *            2nd ChartNo
     */
    public void setSndChartNo(String chartNo2) {
        if (null == chartNo2) {
            LOGGER.debug(String.format("'%s' is null", CHART_NO2));
            this.chartNo2 = NO_INPUT;
        }
        else {
            this.chartNo2 = chartNo2;
        }
        setChanged();
    }

    /**
     * ECDIS情報を取得する
     *
     * @return ECDIS情報
     */
    public String getEcdisInfo() {
        return ecdisInfo;
    }

    /**
     * ECDIS情報を設定する
     *
     * @param ecdisInfo
     *            ECDIS情報
     */
    public void setEcdisInfo(String ecdisInfo) {
        // Unlike the chart field setters, a null here is stored as null.
        this.ecdisInfo = ecdisInfo;
        setChanged();
    }

    /**
     * モデルパラメータを設定する。
     *
     * @param buf
     *            Rawデータ
     * @throws VDRDataFormatException
     *             VDRデータフォーマット例外
     */
    public void setModelParam(byte[] buf) throws VDRDataFormatException {

        // The order is unpack, decode, map, then set each field. A key missing from the map gives
        // null, which the setter turns into NO_INPUT, so after a successful call every chart field
        // holds either a parsed value or NO_INPUT. Parse errors already arrive as
        // VDRDataFormatException, and decoding errors are wrapped into the same type.
        byte[] data = null;
        String originalData = null;

        try {
            // バイト配列の分解を行う
            data = parseRawData(buf);

            // 文字コードの変換を行う
            originalData = new String(data, CHAR_CODE);
        }
        catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this branch is not expected to run.
            throw new VDRDataFormatException("Exception occurred during convert character set.", e);
        }

        // データマップを作成
        Map dataMap = this.createDataMap(originalData);

        // Identifier
        setIdentifier((String) dataMap.get(IDENTIFIER));

        // IdentifierVersion
        setIdentifierVersion((String) dataMap.get(IDENTIFIER_VERSION));

        // 1st ChartName
        setFstChartName((String) dataMap.get(CHART_NAME1));

        // 2nd ChartName
        setSndChartName((String) dataMap.get(CHART_NAME2));

        // 1st ChartEditon
        setFstChartEdition((String) dataMap.get(CHART_EDITION1));

        // 2nd ChartEdition
        setSndChartEdition((String) dataMap.get(CHART_EDITION2));

        // 1st ChartNo
        setFstChartNo((String) dataMap.get(CHART_NO1));

        // 2nd ChartNo
        setSndChartNo((String) dataMap.get(CHART_NO2));

        // ECDIS情報
        setEcdisInfo(originalData);
    }

    /**
     * データマップ生成
     *
     * @param originalData
     *            オリジナル情報
     * @return データマップ
     */
    private Map<String, String> createDataMap(String originalData) {

        // Example: the text identifier=ABC, a CRLF, then chart.chart1.edition=5 gives two entries.
        // A line with no =, with more than one = such as a=b=c, or with nothing after = such as
        // key= is skipped, because split drops the trailing empty part. A repeated key keeps its
        // last value.
        Map<String, String> dataMap = new HashMap<String, String>();

        // 改行コードでデータを分解
        String[] lineSep = originalData.split(CRLF);

        // 各行ループ
        for (int i = 0; i < lineSep.length; i++) {
            String[] valueSep = lineSep[i].split("=");
            // Exactly two parts are required, so a value containing = is dropped whole rather than
            // cut short.
            if (valueSep.length == 2) {
                dataMap.put(valueSep[0], valueSep[1]);
            }
        }

        return dataMap;
    }

    /**
     * 更新した状態にする。
     */
    @Override
    public void setChanged() {
        // Widens Observable's protected setChanged to public so code outside this class can mark
        // the model changed.
        super.setChanged();
    }

    /**
     *
     * データ分解部
     *
     * @param buf
     *            バイト配列
     * @return ECDIS情報のデータ部分のみのバイト配列
     * @throws VDRDataFormatException
     *             フォーマットエラー
     *
     */
    public byte[] parseRawData(byte[] buf) throws VDRDataFormatException {
        // 戻りバッファ
        byte[] data = new byte[0];
        // DataInputStream reads the layout big-endian. It is a 4-byte fragment count, then for
        // each fragment four 4-byte ints (size, type and two unused values) followed by size
        // payload bytes. Example: count 1, size 5, type 3 needs 4 + 16 + 5 = 25 bytes and returns
        // the 5 payload bytes.
        try {
            // 取得したデータの分解を行う
            LOGGER.debug("parsing raw data...");

            // 入力ストリームの生成
            DataInputStream dis = new DataInputStream(new ByteArrayInputStream(buf));

            // Totalデータ数の取得
            int totalDataCount = dis.readInt();
            // A count of zero or less skips the loop and returns the zero-length array. With
            // several fragments, each one overwrites data, so only the last payload is returned.
            LOGGER.debug(" /totalDataCount : " + totalDataCount);

            // フラグメントのループ
            for (int n = 0; n < totalDataCount; n++) {

                // フラグメント情報取得
                int dataSize = dis.readInt();
                // Running out of bytes while reading these headers raises EOFException, an
                // IOException, which is wrapped below.
                int dataType = dis.readInt();
                int dummy1 = dis.readInt();
                int dummy2 = dis.readInt();
                LOGGER.debug("/n : " + n + " /dataSize : " + dataSize + " /dataType : " + dataType + " /dummy1 : " + dummy1 + " /dummy2 : " + dummy2);

                // データサイズが残りのバイト数に収まることを確認する
                if ((0 > dataSize) || (dis.available() < dataSize)) {
                    // A negative size, or one larger than the bytes left, is rejected before
                    // allocating, so a corrupt header cannot request a huge array.
                    throw new VDRDataFormatException("Invalid data size.  dataSize : " + dataSize);
                }

                // データ読み込み
                byte[] dataPart = new byte[dataSize];
                // Since available was checked above, a ByteArrayInputStream read delivers the
                // whole payload in this one call.
                if (dis.read(dataPart, 0, dataSize) == -1) {
                    throw new VDRDataFormatException("Data does not exist.  dataType : " + dataType);
                }

                // ECDISデータ(種別3)以外はエラー
                if (3 != dataType) {
                    // The type is checked only after the payload is read. A fragment of any other
                    // type fails the whole parse, and no payload is returned.
                    throw new VDRDataFormatException("Unexpected value. dataType : " + dataType);
                }

                // データ部
                data = dataPart;

                // debug modeであれば情報を保存する
                if (VDRUtils.isDebugMode()) {
                    // In debug mode each type-3 payload is also written under ./temp with a
                    // date-stamped file name, once per fragment.
                    FileUtil.saveAs(new File("./temp/" + FileUtil.getFileNameWithDate("ecdis_", Calendar.getInstance(), "txt")), dataPart);
                }
            }
            return data;
        }
        catch (IOException e) {
            throw new VDRDataFormatException("Exception occurred during parse raw data.", e);
        }
    }
}
