/*
 * Carries one status sample for an audio channel: source kind, channel number and name, volume,
 * audio power and receiving bitrate. Every field is a nullable wrapper that stays null until its
 * setter is called. toString renders all six as key=value pairs built from the public string
 * constants, so those constants define the text format.
 */
package jp.co.obsarex.vdr.model.multimedia;

public class AudioStatusModel {

    /**
     * 文字列情報
     */
    public static final String EQUAL = "=";
    public static final String COMMA = ",";
    public static final String LEFT_PARENTHESIS = "[";
    public static final String RIGHT_PARENTHESIS = "]";

    /**
     * Key names printed before each value in toString, in the order listed here.
     */
    public static final String AUDIO_STATUS = "AudioStatus";
    public static final String SOURCE_KIND = "SourceKind";
    public static final String CHANNEL_NO = "ChannelNo";
    public static final String CHANNEL_NAME = "ChannelName";
    public static final String VOLUME = "Volume";
    public static final String AUDIO_POWER = "AudioPower";
    public static final String RECEIVING_BITRATE = "ReceivingBitrate";

    /**
     * Null means not set; toString then prints the word null for that field.
     */
    private Integer _SourceKind = null;
    private Integer _ChannelNo = null;
    private String _ChannelName = null;
    private Integer _Volume = null;
    private Double _AudioPower = null;
    private Double _ReceivingBitrate = null;

    /**
     * AudioStatusModelの情報を文字列形式で返します。
     */
    @Override
    public String toString() {
        // Example output when audio power was never set:
        // AudioStatus[SourceKind=0,ChannelNo=2,ChannelName=[MIC1],Volume=50,AudioPower=null,ReceivingBitrate=12.5].
        // A channel name such as [MIC1] keeps its own brackets inside the outer pair.
        StringBuffer sb = new StringBuffer();
        sb.append(AUDIO_STATUS);// "AudioStatus"
        sb.append(LEFT_PARENTHESIS);// "["
        sb.append(SOURCE_KIND).append(EQUAL).append(getSourceKind());
        sb.append(COMMA);
        sb.append(CHANNEL_NO).append(EQUAL).append(getChannelNo());
        sb.append(COMMA);
        sb.append(CHANNEL_NAME).append(EQUAL).append(getChannelName());
        sb.append(COMMA);
        sb.append(VOLUME).append(EQUAL).append(getVolume());
        sb.append(COMMA);
        sb.append(AUDIO_POWER).append(EQUAL).append(getAudioPower());
        sb.append(COMMA);
        // The monitoring timer drops samples whose bitrate is null or zero, so every sample a
        // listener receives shows a non-zero value here.
        sb.append(RECEIVING_BITRATE).append(EQUAL).append(getReceivingBitrate());
        sb.append(RIGHT_PARENTHESIS);// "]"
        return sb.toString();
    }

    /**
     * 再生/録画 ステータス
     *
     * @return ソース種別
     */
    public Integer getSourceKind() {
        return _SourceKind;
    }

    /**
     * 再生/録画 ステータス
     *
     * @param sourceKind
     *            ソース種別
     */
    public void setSourceKind(Integer sourceKind) {
        // There is no range check: any value, including null, is stored as given.
        _SourceKind = sourceKind;
    }

    /**
     * ＣＨ番号
     *
     * @return チャンネルNo
     */
    public Integer getChannelNo() {
        return _ChannelNo;
    }

    /**
     * ＣＨ番号
     *
     * @param channelNo
     *            チャンネルNo
     */
    public void setChannelNo(Integer channelNo) {
        _ChannelNo = channelNo;
    }

    /**
     * ＣＨ名称
     *
     * @return チャンネル名称
     */
    public String getChannelName() {
        return _ChannelName;
    }

    /**
     * ＣＨ名称
     *
     * @param channelName
     *            チャンネル名称
     */
    public void setChannelName(String channelName) {
        _ChannelName = channelName;
    }

    /**
     * ボリューム
     *
     * @return 音量
     */
    public Integer getVolume() {
        return _Volume;
    }

    /**
     * ボリューム
     *
     * @param volume
     *            音量
     */
    public void setVolume(Integer volume) {
        _Volume = volume;
    }

    /**
     * 音声パワー
     *
     * @return 音声パワー
     */
    public Double getAudioPower() {
        return _AudioPower;
    }

    /**
     * 音声パワー
     *
     * @param audioPower
     *            音声パワー
     */
    public void setAudioPower(Double audioPower) {
        _AudioPower = audioPower;
    }

    /**
     * 受信ビットレート
     *
     * @return 受信ビットレート
     */
    public Double getReceivingBitrate() {
        return _ReceivingBitrate;
    }

    /**
     * 受信ビットレート
     *
     * @param receivingBitrate
     *            受信ビットレート
     */
    public void setReceivingBitrate(Double receivingBitrate) {
        _ReceivingBitrate = receivingBitrate;
    }
}
