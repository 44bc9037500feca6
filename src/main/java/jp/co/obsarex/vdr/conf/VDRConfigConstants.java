package jp.co.obsarex.vdr.conf;

/**
 * コンフィグXMLファイルに使用する大項目(category)に対応するコンパイル済み定義クラス。<br>
 * 各大項目により、各フィールドの意味が異なる。
 */
public interface VDRConfigConstants {
    /**
     * シリアル機能・稼働の有無
     */
    public static final String SERIAL_ACTIVE_ID = "1";

    /**
     * シリアル機能・種類IDの情報のID
     */
    public static final String SERIAL_TYPE_NO = "3";

    /**
     * シリアル機能・存在の有無情報のID
     */
    public static final String SERIAL_CHECK_ID = "14";

    /**
     * デジタル機能・稼働の有無
     * 
     */
    public final static String DIG_ACTIVE_ID = "1";

    /**
     * デジタル機能・種類IDの情報のID
     */
    public final static String DIG_TYPE_NO = "3";

    /**
     * デジタル機能・ステータスの初期値
     */
    public final static String DIG_CAL_ACT_ID = "7";

    /**
     * デジタル機能・ステータスStr_0
     */
    public final static String DIG_CAL_STR_0_ID = "9";

    /**
     * デジタル機能・ステータスStr_1
     */
    public final static String DIG_CAL_STR_1_ID = "8";

    /**
     * デジタル機能・存在の有無情報のID
     * 
     */
    public final static String DIG_CHECK_ID = "12";

    /**
     * アナログ機能・稼働の有無
     */
    public static final String ANA_ACTIVE_ID = "1";

    /**
     * アナログ機能・種類IDの情報のID
     */
    public static final String ANA_TYPE_NO = "3";

    /**
     * アナログ機能・データ種類IDの情報のID
     */
    public static final String ANA_DATA_TYPE_ID = "5";

    /**
     * 參照点設定の有無情報
     */
    public static final String ANA_CAL_ACT_ID = "7";

    /**
     * 参照点① 座標
     */
    public static final String ANA_CAL_POI_1_ID = "8";

    /**
     * 参照点① 値
     */
    public static final String ANA_CAL_VAL_1_ID = "9";

    /**
     * 参照点② 座標
     */
    public static final String ANA_CAL_POI_2_ID = "10";

    /**
     * 参照点② 値
     */
    public static final String ANA_CAL_VAL_2_ID = "11";

    /**
     * アナログ機能・値単位(小数点位置)の情報のID
     */
    public static final String ANA_VAL_UNIT_ID = "12";

    /**
     * アナログ機能・存在の有無情報
     */
    public static final String ANA_CHECK_ID = "15";

    /**
     * マルチメディア・レーダ】稼働・休眠を選択する
     * 
     */
    public static final String RADAR_ACTIVE_ID = "1";

    /**
     * マルチメディア・レーダ】種別に対する「No.」を示す
     */
    public static final String RADAR_TYPE_NO = "3";

    /**
     * マルチメディア・レーダ】H解像度
     */
    public static final String RADAR_H_RES_ID = "5";

    /**
     * マルチメディア・レーダ】V解像度
     */
    public static final String RADAR_V_RES_ID = "6";

    /**
     * マルチメディア・レーダ】H位相オフセット
     */
    public static final String RADAR_H_OFFSET_ID = "7";

    /**
     * マルチメディア・レーダ】V位相オフセット
     */
    public static final String RADAR_V_OFFSET_ID = "8";

    /**
     * マルチメディア・レーダ】PLL設定
     */
    public static final String RADAR_PLL_ID = "9";

    /**
     * マルチメディア・レーダ】データクロック
     **/
    public static final String RADAR_CDEV_ID = "10";

    /**
     * マルチメディア・レーダ】VCO最小周波数
     */
    public static final String RADAR_VCOSL_ID = "11";

    /**
     * マルチメディア・レーダ】フェイズ
     */
    public static final String RADAR_PHASE_ID = "12";

    /**
     * マルチメディア・レーダ】同期信号タイプ
     */
    public static final String RADAR_SYNC_TYPE_ID = "13";

    /**
     * 水平同期極性を選択する
     */
    public static final String RADAR_H_SYNC_ID = "14";

    /**
     * 垂直同期極性を選択する
     */
    public static final String RADAR_V_SYNC_ID = "15";

    /**
     * マルチメディア・レーダ】H同期最大周期
     */
    public static final String RADAR_SYCTM_ID = "16";

    /**
     * マルチメディア・レーダ】VDDW
     */
    public static final String RADAR_VDDW_ID = "17";

    /**
     * マルチメディア・レーダ】データ種別
     */
    public static final String RADAR_INT_TYPE_ID = "18";

    /**
     * マルチメディア・レーダ】データ極性
     */
    public static final String RADAR_INT_POL_ID = "19";

    /**
     * マルチメディア・レーダ】レンジ期間(垂直)
     */
    public static final String RADAR_ITRP_ID = "20";

    /**
     * マルチメディア・レーダ】レンジ解像度(水平)
     */
    public static final String RADAR_ITRW_ID_ = "21";

    /**
     * マルチメディア・レーダ】通信速度
     */
    public static final String RADAR_COM_TYPE_ID = "25";

    /**
     * マルチメディア・レーダ】Color Bits
     */
    public static final String RADAR_COLOR_BIT_ID = "26";

    /**
     * マルチメディア・レーダ】モニタ調整
     */
    public static final String RADAR_CHANGE_PUMP_CURRENT_ID = "27";

    /**
     * マルチメディア・レーダ】モニタ調整
     */
    public static final String RADAR_VIDEO_CLOCK_POLARITY_ID = "28";

    /**
     * マルチメディア・レーダ】モニタ調整
     */
    public static final String RADAR_COUNTER_CLOCK_SEL_ID = "29";

    /**
     * マルチメディア・レーダ】モニタ調整
     */
    public static final String RADAR_BHHLD_ID = "30";

    /**
     * マルチメディア・レーダ】モニタ調整
     */
    public static final String RADAR_RED_GAIN_ID = "31";

    /**
     * マルチメディア・レーダ】モニタ調整
     */
    public static final String RADAR_GREEN_GAIN_ID = "32";

    /**
     * マルチメディア・レーダ】モニタ調整
     */
    public static final String RADAR_BLUE_GAIN_ID = "33";

    /**
     * マルチメディア・レーダ】モニタ調整
     */
    public static final String RADAR_RED_OFFSET_ID = "34";

    /**
     * マルチメディア・レーダ】モニタ調整
     */
    public static final String RADAR_GREEN_OFFSET_ID = "35";

    /**
     * マルチメディア・レーダ】モニタ調整
     */
    public static final String RADAR_BLUE_OFFSET_ID = "36";

    /**
     * マルチメディア・レーダ】モニタ調整
     */
    public static final String RADAR_BLACK_LEVEL_ID = "37";

    /**
     * マルチメディア・レーダ】存在の有無情報
     */
    public static final String RADAR_CHECK_ID = "38";

    /**
     * データ提供部情報・データ配信を行うか否かを選択
     */
    public static final String DATA_DELIVERY_PROTCOL = "1";

    /**
     * データ提供部情報・配信先のIPアドレス
     */
    public static final String DATA_DELIVERY_IP_ADDRESS = "2";

    /**
     * データ提供部情報・配信先のポート番号
     */
    public static final String DATA_DELIVERY_PORT = "3";

    /**
     * データ提供部情報・インタフェースの種類
     * 
     */
    public static final String DATA_DELIVERY_INTERFACE_TYPE = "4";

    /**
     * データ提供部情報・インタフェースのチャンネル
     */
    public static final String DATA_DELIVERY_CHANNEL = "6";

    /** データ提供部文1情報。 */
    public static final String DATA_DELIVERY_SENTENCE_1 = "7";

    /** データ提供部文2情報。 */
    public static final String DATA_DELIVERY_SENTENCE_2 = "8";

    /** データ提供部文3情報。 */
    public static final String DATA_DELIVERY_SENTENCE_3 = "9";

    /** データ提供部文4情報。 */
    public static final String DATA_DELIVERY_SENTENCE_4 = "10";

    /** データ提供部文5情報。 */
    public static final String DATA_DELIVERY_SENTENCE_5 = "11";

    /** マルチメディア・ロータリ連動】選択中の回転数に対して「No.」を示す */
    public static final String RADAR_SELECTED_PATTERN = "2";

    /**
     * マルチメディア・ロータリ連動】ロータリ軸に対するグループの指定
     */
    public static final String RADAR_GROUP_NO_ID = "1";

    /**
     * マルチメディア・ロータリ連動】ロータリ軸の優先度
     */
    public static final String RADAR_PRIORITY_ID = "2";

    /**
     * マルチメディア・ロータリ連動】DRUにより独立に駆動
     */
    public static final String RADAR_DRU_INDIVIDUAL_ID = "3";

    /**
     * マルチメディア・ロータリ連動】HDD個別設定
     */
    public static final String RADAR_HDD_INDIVIDUAL_ID = "4";

    /**
     * マルチメディア・ロータリ連動】送信個別設定
     */
    public static final String RADAR_SENDING_INDIVIDUAL_ID = "5";

    /**
     * 各機器に対する「大項目」を指定する
     */
    public static final String EQUIP_CATEGORY = "100";

    /**
     * 各機器に対して「ブランド」を指定する
     */
    public static final String EQUIP_BRAND = "2";

    /**
     * 各機器に対して「種別」を指定する
     */
    public static final String EQUIP_TYPE_NO = "3";

    /**
     * 各機器に対するデータの名前
     */
    public static final String EQUIP_DATA_NAME = "4";

    /**
     * オーディオ機能・種類IDの情報のID
     */
    public static final String AUD_TYPE_NO = "3";

    /**
     * オーディオ機能・入力種別IDの情報のID
     */
    public static final String AUD_INPUT_TYPE_ID = "5";

    /**
     * オーディオ機能・存在の有無情報
     */
    public static final String AUD_CHECK_ID = "17";

    /**
     * ジャイロバイナリ機能・稼働の有無
     */
    public static final String JB_ACTIVE_ID = "1";

    /**
     * ジャイロバイナリ機能・IPアドレス
     **/
    public static final String JB_IP_ADDRESS_ID = "3";

    /**
     * ジャイロバイナリ機能・存在の有無情報
     */
    public static final String JB_CHECK_ID = "5";

    /**
     * GPS機能・存在の有無情報
     */
    public static final String GPS_CHECK_ID = "12";

    /**
     * ネットワーク機能・LANアドレス種類情報
     */
    public static final String NET_LAN_TYPE_ID = "1";

    /**
     * ネットワーク機能・IPアドレス情報
     */
    public static final String NET_IP_ADDRESS_ID = "3";

    /**
     * 寿命・種類IDの情報
     */
    public static final String LIFE_TIME_TYPE_NO_ID = "1";

    /**
     * 寿命・定期更新の最終作業日時
     */
    public static final String LIFE_TIME_REP_DATE = "4";

    /**
     * 寿命・定期更新の期間
     */
    public static final String LIFE_TIME_TERM_ID = "5";

    /**
     * SS保存周期
     */
    public static final String SYSTEM_SAVE_TIME_ID = "9";
}
