/*
 * Holds one named live/remote delivery rule. It keeps per-channel on/off flags for serial, sensor,
 * AMS and audio as BitSets, serial and sensor exclusion sets, analog and digital video switches,
 * an int value per image stream, a buffering period and an optional destination address. A rule
 * can be built with defaults from clearSetting, restored from a LiveRemoteSettingRuleModel or
 * built from explicit values, and toModel turns it back into a model with each BitSet as a boolean
 * array. copy takes another rule's values into this one, copying BitSets and image values instead
 * of sharing them. It extends Observable, but none of its own methods call setChanged or
 * notifyObservers.
 */
package jp.co.obsarex.vdr.source;

import java.util.BitSet;
import java.util.Observable;

import jp.co.obsarex.vdr.conf.VDRConstants;
import jp.co.obsarex.vdr.ui.model.LiveRemoteSettingRuleModel;

import org.apache.log4j.Logger;

/**
 * ライブ／リモート接続設定ルールを扱うクラス
 */
public class LiveRemoteSettingRule extends Observable{

    private static final Logger LOGGER = Logger.getLogger(LiveRemoteSettingRule.class);

    /** 圧縮率配列 */
    public static final int[] COMMPRESSION_RATE = {25, 50, 100};

    /** 動画ストリーム番号 ＋ 004画像ストリーム */
    public static final int[] IMAGE_STREAM_NO = { 0, 1, 2, 4, 5, 3 };

    /** 配信しない場合の画像データの値 */
    public static int NONE_DELIVERY_IMAGE_DATA = 0;

    /** バッファリング期間のデフォルト値 */
    public static final int DEFAULT_BUUFERING_PERIOD = 5;

    /** バッファリング期間の最小値 */
    public static final int MIN_BUUFERING_PERIOD = 5;

    /** バッファリング期間の最大値 */
    public static final int MAX_BUUFERING_PERIOD = 20;

    /** ライブ／リモート接続設定ルール名 */
    private String name = "";

    /** アナログ映像配信設定 */
    private boolean analogDeliSetting;

    /** デジタル映像配信設定 */
    private boolean digitalDeliSetting;

    /** シリアル配信設定配列 */
    private BitSet serialDeliSetting;

    /** シリアル送信除外設定配列 */
    private BitSet serialOmitSetting;

    /** センサ送信設定配列 */
    private BitSet sensorDeliSetting;

    /** センサ送信除外設定配列 */
    private BitSet sensorOmitSetting;

    /** 航海情報送信設定配列 */
    private BitSet amsDeliSetting;

    /** 音声データ送信設定配列 */
    private BitSet audioDeliSetting;

    /** 画像データ送信設定配列 */
    private int[] imageDeliSetting = new int[VDRConstants.STREAM_NAMES.length];

    /** バッファリング期間 */
    private int bufferingPeriod;

    /** 接続先のIPアドレス記憶に使用 */
    private boolean isSendAddress;

    /** 接続先のIPアドレス */
    private String address;

    /**
     * コンストラクタ。
     */
    public LiveRemoteSettingRule(){
        // Starts from the defaults set by clearSetting.
        clearSetting();
    }

    /**
     * コンストラクタ。保存されたモデルからの復元に使用。
     * @param model モデル
     */
    public LiveRemoteSettingRule(LiveRemoteSettingRuleModel model){
        // Defaults are applied first, then every field is overwritten from the model, with the
        // BitSets rebuilt from the model's boolean arrays.
        clearSetting();

        this.name = model.getName();
        this.analogDeliSetting = model.isAnalogDeliSetting();
        this.digitalDeliSetting = model.isDigitalDeliSetting();
        // The model's array is assigned directly here, unlike the explicit-value constructor,
        // which checks the length and copies into its own array.
        this.imageDeliSetting = model.getImageDeliSetting();
        this.bufferingPeriod = model.getBufferingPeriod();
        this.serialDeliSetting = convertBooleanToBitSet(model.getSerialDeliSetting());
        this.serialOmitSetting = convertBooleanToBitSet(model.getSerialOmitSetting());
        this.sensorDeliSetting = convertBooleanToBitSet(model.getSensorDeliSetting());
        this.sensorOmitSetting = convertBooleanToBitSet(model.getSensorOmitSetting());
        this.amsDeliSetting = convertBooleanToBitSet(model.getAmsDeliSetting());
        this.audioDeliSetting = convertBooleanToBitSet(model.getAudioDeliSetting());
        this.isSendAddress = model.isSendAddress();
        this.address = model.getAddress();
    }
    
    /**
     * booleanの配列をBitSetに変換する
     * @param bools 変換前配列
     * @return 変換後BitSet
     */
    private BitSet convertBooleanToBitSet(boolean[] bools) {
        // Bit i is set from bools[i], so {true, false, true} sets bits 0 and 2. A null array gives
        // an empty set, in which every channel reads false.
        final BitSet set = new BitSet();
        if(bools != null ){
            for (int i = 0; i < bools.length; ++i) {
                set.set(i, Boolean.valueOf(bools[i]));
            }
        }
        return set;
    }

    /**
     * コンストラクタ
     * @param aName ライブ／リモート設定ルール名
     * @param aSerialDeliSetting シリアル配信設定
     * @param aSerialOmitSetting シリアル送信除外設定
     * @param aSensorDeliSetting センサ送信設定
     * @param aSensorOmitSetting センサ送信除外設定
     * @param aAmsDeliSetting 航海情報送信設定
     * @param aAnalogDeliSetting アナログ映像配信設定
     * @param aDigitalDeliSetting デジタル映像配信設定
     * @param aAudioDeliSetting 音声データ送信設定
     * @param aImageDeliSetting 画像データ送信設定
     * @param aBufferingPeriod バッファリング期間
     * @param isSendAddress IPアドレス記憶の場合true
     * @param address 接続先IPアドレス
     * @throws NullPointerException 引数がnull
     * @throws IllegalArgumentException aImageDeliSettingが無効な値
     */
    public LiveRemoteSettingRule(String aName,
                                     BitSet aSerialDeliSetting, BitSet aSerialOmitSetting,
                                     BitSet aSensorDeliSetting, BitSet aSensorOmitSetting,
                                     BitSet aAmsDeliSetting, boolean aAnalogDeliSetting,
                                     boolean aDigitalDeliSetting, BitSet aAudioDeliSetting,
                                     int[] aImageDeliSetting, int aBufferingPeriod,
                                     boolean isSendAddress, String address)
                                                throws NullPointerException, IllegalArgumentException{
        // Only the BitSet and array arguments are checked; aName and address may be null and are
        // stored as given.
        if( null == aSerialDeliSetting || null == aSerialOmitSetting ||
            null == aSensorDeliSetting || null == aSensorOmitSetting ||
            null == aAmsDeliSetting || null == aAudioDeliSetting ||
            null == aImageDeliSetting ){

            NullPointerException e = new NullPointerException("Argument is null");
            LOGGER.error("Assert", e);
            throw e;
        }

        // The image array must match the length of the array this field starts with,
        // STREAM_NAMES.length. This constructor does not call clearSetting, so that field
        // initializer supplies the target array.
        if( imageDeliSetting.length != aImageDeliSetting.length ){
            IllegalArgumentException e =
                new IllegalArgumentException("Argument is Error [aImageDeliSetting.length : " +
                                         aImageDeliSetting.length + "]");
            LOGGER.error("Assert", e);
            throw e;
        }

        this.name = aName;
        // The BitSets are kept by reference, so later changes the caller makes to them also change
        // this rule.
        this.serialDeliSetting = aSerialDeliSetting;
        this.serialOmitSetting = aSerialOmitSetting;
        this.sensorDeliSetting = aSensorDeliSetting;
        this.sensorOmitSetting = aSensorOmitSetting;
        this.amsDeliSetting  = aAmsDeliSetting;
        this.analogDeliSetting = aAnalogDeliSetting;
        this.digitalDeliSetting = aDigitalDeliSetting;
        this.audioDeliSetting = aAudioDeliSetting;
        this.bufferingPeriod = aBufferingPeriod;
        this.isSendAddress = isSendAddress;
        this.address = address;
        
        // The image values are copied, so the caller's array stays separate from this rule.
        System.arraycopy( aImageDeliSetting, 0, this.imageDeliSetting, 0, this.imageDeliSetting.length );
    }

    /**
     * 設定情報のクリア
     */
    private void clearSetting(){
        // Defaults: both video deliveries on, empty exclusion sets, buffering period 5 and no
        // stored address.
        name = "";
        analogDeliSetting = true;
        digitalDeliSetting = true;
        // The BitSet constructor argument only sizes the initial storage; it does not limit which
        // bits can be set.
        serialDeliSetting =
            new BitSet(VDRConstants.LIVE_REMOTE_SETTING_SERIAL_CH.length);
        serialOmitSetting =
            new BitSet(VDRConstants.LIVE_REMOTE_SETTING_SERIAL_CH.length);
        sensorDeliSetting =
            new BitSet(VDRConstants.LIVE_REMOTE_SETTING_SENSOR_CH.length);
        sensorOmitSetting =
            new BitSet(VDRConstants.LIVE_REMOTE_SETTING_SENSOR_CH.length);
        amsDeliSetting =
            new BitSet(VDRConstants.LIVE_REMOTE_SETTING_AMS_CH.length);
        audioDeliSetting =
            new BitSet(VDRConstants.AUDIO_STREAM_NAMES.length);
        imageDeliSetting = new int[VDRConstants.STREAM_NAMES.length];
        bufferingPeriod = DEFAULT_BUUFERING_PERIOD;

        // set(from, to) turns on the half-open range, so serial channels 0 to 4, sensor channels 0
        // to 5 and AMS channel 0 are delivered by default.
        serialDeliSetting.set(0, 5);
        sensorDeliSetting.set(0, 6);
        amsDeliSetting.set(0, 1);
        isSendAddress = false;
        address = "";
    }

    /**
     * IPアドレス使用可否判断。
     * @return 使用可能な場合true
     */
    public boolean isSendAddress() {
        return isSendAddress;
    }

    /**
     * IPアドレス使用可否設定。
     * @param isSendAddress 使用可能に設定する場合はtrue
     */
    public void setSendAddress(boolean isSendAddress) {
        this.isSendAddress = isSendAddress;
    }

    /**
     * IPアドレスを取得する。
     * @return IPアドレス
     */
    public String getAddress() {
        return address;
    }

    /**
     * IPアドレスを設定する。
     * @param aAddress IPアドレス
     */
    public void setAddress(String aAddress) {
        this.address = aAddress;
    }
    
    /**
     * ライブ/リモート設定ルール名を取得する。
     * @return ライブ/リモート設定ルール名
     */
    public String getName() {
        return name;
    }

    /**
     * ライブ/リモート設定ルール名を設定する。
     * @param aName ライブ/リモート設定ルール名
     */
    public void setName(String aName) {
        this.name = aName;
    }

    /**
     * シリアル配信設定を取得する。
     * @return シリアル配信設定
     */
    public BitSet getSerialDeliSetting() {
        // The rule's own BitSet is returned, not a copy, so changes the caller makes alter this
        // rule; the BitSet setters likewise store the given reference.
        return serialDeliSetting;
    }

    /**
     * シリアル配信設定を設定する。
     * @param aSerialDeliSetting シリアル配信設定
     */
    public void setSerialDeliSetting(BitSet aSerialDeliSetting) {
        this.serialDeliSetting = aSerialDeliSetting;
    }

    /**
     * シリアル送信除外設定を取得する。
     * @return シリアル送信除外設定
     */
    public BitSet getSerialOmitSetting() {
        return serialOmitSetting;
    }

    /**
     * シリアル送信除外設定を設定する。
     * @param aSerialOmitSetting シリアル送信除外設定
     */
    public void setSerialOmitSetting(BitSet aSerialOmitSetting) {
        this.serialOmitSetting = aSerialOmitSetting;
    }

    /**
     * センサ送信設定を取得する。
     * @return センサ送信設定
     */
    public BitSet getSensorDeliSetting() {
        return sensorDeliSetting;
    }

    /**
     * センサ送信設定を設定する。
     * @param aSensorDeliSetting センサ送信設定
     */
    public void setSensorDeliSetting(BitSet aSensorDeliSetting) {
        this.sensorDeliSetting = aSensorDeliSetting;
    }


    /**
     * センサ送信除外設定を取得する。
     * @return センサ送信除外設定
     */
    public BitSet getSensorOmitSetting() {
        return sensorOmitSetting;
    }

    /**
     * センサ送信除外設定を設定する。
     * @param aSensorOmitSetting センサ送信除外設定
     */
    public void setSensorOmitSetting(BitSet aSensorOmitSetting) {
        this.sensorOmitSetting = aSensorOmitSetting;
    }

    /**
     * 航海機器送信設定を取得する。
     * @return 航海機器送信設定
     */
    public BitSet getAmsDeliSetting() {
        return amsDeliSetting;
    }

    /**
     * 航海機器送信設定を設定する。
     * @param aSetting 航海機器送信設定
     */
    public void setAmsDeliSetting(BitSet aSetting) {
        this.amsDeliSetting = aSetting;
    }

    /**
     * アナログ配信設定値を取得する。
     * @return アナログ配信設定値(true:設定値が"する"の場合, false:設定値が"しない"の場合)
     */
    public boolean getAnalogDeliSetting() {
        return analogDeliSetting;
    }

    /**
     * アナログ配信設定を設定する。
     * @param analogDeliSetting 設定値
     */
    public void setAnalogDeliSetting(boolean analogDeliSetting) {
        this.analogDeliSetting = analogDeliSetting;
    }

    /**
     * デジタル配信設定値を取得する。
     * @return デジタル配信設定値(true:設定値が"する"の場合, false:設定値が"しない"の場合)
     */
    public boolean getDigitalDeliSetting() {
        return digitalDeliSetting;
    }

    /**
     * デジタル配信設定を設定する。
     * @param digitalDeliSetting 設定値
     */
    public void setDigitalDeliSetting(boolean digitalDeliSetting) {
        this.digitalDeliSetting = digitalDeliSetting;
    }

    /**
     * 音声データ配信設定を取得する。
     * @return 音声データ配信設定
     */
    public BitSet getAudioDeliSetting() {
        return audioDeliSetting;
    }

    /**
     * 音声データ配信設定を設定する。
     * @param aSetting 音声データ配信設定
     */
    public void setAudioDeliSetting(BitSet aSetting) {
        this.audioDeliSetting = aSetting;
    }

    /**
     * 画像データ配信設定を取得する。
     * @return 画像データ配信設定
     */
    public int[] getImageDeliSetting() {
        // The internal array itself is returned, so writes to it change this rule.
        return imageDeliSetting;
    }

    /**
     * 画像データ配信設定を設定する。
     * @param aImageDeliSetting 画像データ配信設定
     */
    public void setImageDeliSetting(int aImageDeliSetting[]) {

        // A null argument is logged and ignored. A length mismatch is logged and also leaves the
        // stored values unchanged.
        if( null == aImageDeliSetting ){
            LOGGER.error("Argument is null.");
            return;
        }
        if( null == aImageDeliSetting || imageDeliSetting.length != aImageDeliSetting.length ){
            LOGGER.error("Argument is invalid.");
        } else {
            // Values are copied into the existing array, so arrays handed out earlier by
            // getImageDeliSetting see the new values.
            System.arraycopy( aImageDeliSetting, 0, this.imageDeliSetting, 0, this.imageDeliSetting.length );
        }

    }

    /**
     * 指定したVDRストリーム番号の値を返す。
     * @param aStreamNo VDRストリーム番号
     * @return 指定したVDRストリーム番号の値
     */
    public int getImageDeliSetting(int aStreamNo) {
        // Only the upper bound is checked. A stream number at or past the array length yields
        // NONE_DELIVERY_IMAGE_DATA, which starts at 0.
        if (imageDeliSetting.length <= aStreamNo) {
            LOGGER.warn("Argument is invalid. [streamNo:" + aStreamNo + "]");
            return NONE_DELIVERY_IMAGE_DATA;
        }

        return imageDeliSetting[aStreamNo];
    }

    /**
     * 画像データの配信設定値を設定する。
     *
     * @param aStreamNo VDRストリーム番号
     * @param aValue 配信設定値
     */
    public void setImageDeliSetting(int aStreamNo, int aValue) {
        // Stream numbers at or past the array length are logged and ignored, leaving the array
        // unchanged.
        if (imageDeliSetting.length <= aStreamNo) {
            LOGGER.error("Argument is invalid. [streamNo:" + aStreamNo + "]");
            return;
        }
        this.imageDeliSetting[aStreamNo] = aValue;
    }


    /**
     * バッファリング期間を取得する。 
     * @return バッファリング期間
     */
    public int getBufferingPeriod() {
        return bufferingPeriod;
    }

    /**
     * バッファリング期間を設定する。
     * @param aBufferingPeriod バッファリング期間
     */
    public void setBufferingPeriod(int aBufferingPeriod) {
        // The value is stored as given; it is not clamped to MIN_BUUFERING_PERIOD or
        // MAX_BUUFERING_PERIOD here.
        this.bufferingPeriod = aBufferingPeriod;
    }

    /**
     * モデル構築。
     * @return ライブ／リモート接続設定ルールモデル
     */
    public LiveRemoteSettingRuleModel toModel() {
        // The model receives the same values, with each BitSet turned into a boolean array. The
        // image array is passed as the same reference.
        LiveRemoteSettingRuleModel model = new LiveRemoteSettingRuleModel();
        model.setName(name);
        model.setAnalogDeliSetting(analogDeliSetting);
        model.setDigitalDeliSetting(digitalDeliSetting);
        model.setImageDeliSetting(imageDeliSetting);
        model.setBufferingPeriod(bufferingPeriod);
        model.setSerialDeliSetting(convertBitSetToBoolArray(serialDeliSetting));
        model.setSerialOmitSetting(convertBitSetToBoolArray(serialOmitSetting));
        model.setSensorDeliSetting(convertBitSetToBoolArray(sensorDeliSetting));
        model.setSensorOmitSetting(convertBitSetToBoolArray(sensorOmitSetting));
        model.setAmsDeliSetting(convertBitSetToBoolArray(amsDeliSetting));
        model.setAudioDeliSetting(convertBitSetToBoolArray(audioDeliSetting));
        model.setSendAddress(isSendAddress);
        model.setAddress(address);
        return model;
    }
    
    /**
     * BitSetをboolean配列に変換
     * @param bitSet 変換前BitSet
     * @return 変換後boolean配列
     */
    private boolean[] convertBitSetToBoolArray(BitSet bitSet) {
        // A null set becomes an empty array instead of an error.
        if (bitSet == null) {
            LOGGER.warn("Argument is null.");
            return new boolean[0];
        }
        // size() is the BitSet's allocated capacity in bits, a multiple of 64, not its highest set
        // bit plus one. A set created for at most 64 bits therefore becomes a 64-element array,
        // for example with true only at indices 0 to 4 for the default serial setting.
        final int bitSetSize = bitSet.size();
        boolean[] boolArray = new boolean[bitSetSize];
        for (int i = 0; i < bitSetSize; i++) {
            boolArray[i] = bitSet.get(i);
        }
        return boolArray;
    }

    /**
     * BitSetの複製を返す
     * @param bitSet 複製元BitSet
     * @return 複製したBitSet
     */
    private BitSet copyBitSet(BitSet bitSet) {
        // clone gives an independent set, so later edits to either rule do not affect the other.
        return (BitSet) bitSet.clone();
    }

    /**
     * 指定したルールの設定値をコピーする。
     * 
     * @param wk コピー元
     */
    public void copy(LiveRemoteSettingRule wk) {
        // Audio bits are copied one by one into this rule's own set, while the serial, sensor and
        // AMS BitSets below are copied as new sets, not shared with wk.
        setName(wk.getName());
        setAnalogDeliSetting(wk.getAnalogDeliSetting());
        setDigitalDeliSetting(wk.getDigitalDeliSetting());

        // 音声データ送信設定配列
        int len = VDRConstants.AUDIO_STREAM_NAMES.length;
        // Only the first AUDIO_STREAM_NAMES.length bits are copied; any higher bits already in
        // this rule's set keep their values.
        for (int i=0; i < len; i++) {
            getAudioDeliSetting().set(i, wk.getAudioDeliSetting().get(i));
        }

        // 画像配信設定
        len = wk.getImageDeliSetting().length;
        // Position i is mapped through IMAGE_STREAM_NO, and the loop length comes from wk's array.
        // With six streams, i = 3 copies stream 4, i = 4 copies stream 5 and i = 5 copies stream
        // 3.
        for (int i=0; i < len; i++) {
            int send = wk.getImageDeliSetting(IMAGE_STREAM_NO[i]);
            setImageDeliSetting(IMAGE_STREAM_NO[i],send);
        }

        setBufferingPeriod(wk.getBufferingPeriod());

        // シリアル送信設定配列
        setSerialDeliSetting(copyBitSet(wk.getSerialDeliSetting()));

        // シリアル送信除外設定配列
        setSerialOmitSetting(copyBitSet(wk.getSerialOmitSetting()));

        // センサ送信設定配列
        setSensorDeliSetting(copyBitSet(wk.getSensorDeliSetting()));

        // センサ送信除外設定配列
        setSensorOmitSetting(copyBitSet(wk.getSensorOmitSetting()));

        // 航海情報送信設定配列
        setAmsDeliSetting(copyBitSet(wk.getAmsDeliSetting()));

        // IPアドレス設定
        setSendAddress(wk.isSendAddress());
        setAddress(wk.getAddress());
    }
}
