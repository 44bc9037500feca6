package jp.co.obsarex.vdr.model;

import jp.co.obsarex.vdr.net.VDRAlertProtocolDefine;
import jp.co.obsarex.vdr.net.VDRModelLink;
import jp.co.obsarex.vdr.util.VDRChannel;
import jp.co.obsarex.vdr.util.VDRChannelConverter;

/**
 * チャンネル別VLCのデータモデル.
 */
public class VLCChannelModel extends AbstractChannelModel {

    /** VLCリンク */
    private final VDRModelLink vlcLink;

    /**
     * コンストラクタ.<br>
     *
     * @param channel チャンネル情報
     */
    public VLCChannelModel( VDRChannel channel ){
        super( channel );
        String channelStr = channel.getChannelId();
        // The channel number parsed from the ID selects this channel's VLC tag.
        int channelNo = VDRChannelConverter.getChannelNumberByString( channelStr );

        // Built once; getVCLSettlingLink hands out this same link.
        vlcLink = new VDRModelLink( VDRAlertProtocolDefine.getVLCTagData( channelNo ) );

        //End of constructor
    }

    /**
     * 初期化処理.<br>
     */
    public void initialize() {
        vlcLink.initialize();
        //End of initialize
    }

    /**
     * 更新処理.<br>
     */
    public void update() {
        //noop
        //End of update
    }

    /**
     * アラート値取得.<br>
     * @return アラート値
     */
    public Object getAlertValue() {
        return checkStatus( vlcLink );
    }

    /**
     * @return VLCリンク
     */
    public VDRModelLink getVCLSettlingLink() {
        return vlcLink;
    }
}
