package jp.co.obsarex.vdr.model;

import jp.co.obsarex.vdr.net.VDRAlertProtocolDefine;
import jp.co.obsarex.vdr.net.VDRModelLink;
import jp.co.obsarex.vdr.net.VDRProtocolDefine;
import jp.co.obsarex.vdr.useralert.UserAlertSerialChecker;
import jp.co.obsarex.vdr.util.VDRChannel;
import jp.co.obsarex.vdr.util.VDRChannelConverter;
import jp.co.melco.wrc.net.gnp.GNPDataTag;

/**
 * シリアルモデルの各チャンネルのモデルを保持するクラス。<br>
 * A class that holds the model for each channel serial model.
 *
 */
public class SerialChannelModel extends AbstractChannelModel {
    /** シリアルメッセージ用リンク */
    /** Link for serial message */
    private final VDRModelLink modelLink;
    /** シリアルアラーム用リンク */
    /** Link for serial alert */
    private VDRModelLink serialAlertLink;

    /**
     * コンストラクタ
     * Constructor
     * @param channel 対応チャンネル corresponding channel
     */
    public SerialChannelModel(VDRChannel channel) {
        super(channel);

        // The channel ID string is turned into the number used for both tag lookups below.
        int channelType = VDRChannelConverter.getChannelNumberByString(channel.getChannelId());

        // タグデータが取得できない場合があるので新規インスタンス化前に
        // nullチェックする
        // The tag data may not be available, so check for null
        // before creating a new instance
        VDRModelLink tagModelLink;
        // Either tag lookup may return null. The matching link then stays null, and initialize
        // skips it.
        GNPDataTag tagData = VDRProtocolDefine.getSerialMessageTagData(channelType);
        if(null == tagData) {
        	tagModelLink = null;
        } else {
        	tagModelLink = new VDRModelLink(tagData);
        }
        modelLink = tagModelLink;
        
        tagData = VDRAlertProtocolDefine.getSerialTagData(channelType);
        if(null == tagData) {
        	tagModelLink = null;
        } else {
        	tagModelLink = new VDRModelLink(tagData);
        }
        serialAlertLink = tagModelLink;

        // ユーザ定義のシリアルアラームをチェックするチェッカを登録する
        // Register a checker that checks the serial alarm user-defined
        if(null != modelLink) {
        	// The user alert checker is attached only when a message link exists. It then sees
        	// every message circulated on this channel.
        	modelLink.addCirculateEventListener(
                new UserAlertSerialChecker(vdrChannel));
        }
    }

    /**
     * initialize
     */
    public void initialize() {
        if( null != modelLink ) modelLink.initialize();
        if( null != serialAlertLink ) serialAlertLink.initialize();
    }

    /**
     * update
     */
    public void update() {}

    /**
     * 値を取得する。<br>
     * get value
     */
    public Object getValue() {
        // modelLink may be null here, and it is passed to checkStatus as is.
        return checkStatus(modelLink);
    }

    /**
     * アラーム値を取得する。<br>
     * get Alert value
     */
    public Object getAlertValue() {
        return checkStatus(serialAlertLink);
    }

    /**
     * リンク情報を取得する。<br>
     * get link information
     * @return
     */
    public VDRModelLink getModelLink() {
        return modelLink;
    }
    
    /**
     * アラーム用リンク情報を取得する。<br>
     * ユーザ定義アラーム用の評価式実行時に必要<br>
     * Obtain the link information for alarm.<br>
     * Need to run the expression for user-defined alarm.
     * @return
     */
    public VDRModelLink getSerialAlertLink() {
    	// This is null when the channel has no serial alert tag data.
    	return serialAlertLink;	// ユーザ定義のアラームのチェックに使用する
    }
}
