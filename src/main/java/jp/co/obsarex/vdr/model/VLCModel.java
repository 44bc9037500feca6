/*
 * Builds two VLC channel models, one for each of the first two VLC channels, and exposes their
 * links as this model's circulators in the same order. Index i in the inherited models array and
 * in getModel therefore refer to the same channel. initialize and update simply forward to every
 * channel model.
 */
package jp.co.obsarex.vdr.model;

import java.util.ArrayList;
import java.util.List;

import jp.co.obsarex.vdr.util.VDRChannelConverter;
import jp.co.melco.wrc.net.gnp.GNPCommunicator;
import jp.co.melco.wrc.net.gnp.GNPDataCirculator;

/**
 *<p><code>VLCModel</code>クラス</p>
 *<p>VLCモデルクラス</p>
 *<b>クラス変数</b>
 *<ul>
 *<li><code>MODEL_SIZE</code>  モデルサイズ (定数)</li>
 *<li><code>vlcChannelModels</code> チャンネル別VLCモデル</li>
 *</ul>
 */
public class VLCModel extends AbstractVDRModel {
    /**モデルサイズ*/
    public static final int MODEL_SIZE = 2;
    /** チャンネル別VLCモデル */
    private final List<VLCChannelModel> vlcChannelModels = new ArrayList<VLCChannelModel>();

    /**
     * コンストラクタ<br>
     * @param communicator 通信コミュニケータ
     * @throws NullPointerException communicatorがNullの場合
     */
    public VLCModel( GNPCommunicator communicator ) throws NullPointerException {
        super( communicator );

        // Channel numbers passed to the converter are 1-based, while list positions are 0-based.
        for( int i = 0 ; i < MODEL_SIZE ; i++ ) {
            vlcChannelModels.add( new VLCChannelModel( VDRChannelConverter.getVLCChannel(i + 1 ) ) );
        }

        final int size = vlcChannelModels.size();
        List<GNPDataCirculator> list = new ArrayList<GNPDataCirculator>( size );

        // This runs after the list is filled, since each link is taken from an already built
        // channel model.
        for( int i = 0 ; i < size ; i++ ) {
            list.add( getModel( i ).getVCLSettlingLink() );
        }

        models = list.toArray( new GNPDataCirculator[0] );

        //End of constructor
    }

    /* (non Javadoc)
     * @see jp.co.obsarex.vdr.model.AbstractVDRModel#initialize()
     */
    @Override
    public void initialize() {

        final int size = vlcChannelModels.size();

        for( int j = 0 ; j < size ; j++ ) {
            getModel( j ).initialize();
        }
        //End of initialize
    }

    /**
     * 更新処理
     */
    @Override
    protected void update() {

        final int size = vlcChannelModels.size();
        for( int j = 0 ; j < size ; j++ ) {
            getModel( j ).update();
        }
        //End of update
    }

    /**
     * @param position インデックス
     * @return チャンネル別VLCモデル
     */
    public VLCChannelModel getModel( int position ) {
        // Positions outside 0 to MODEL_SIZE-1 throw from the list.
        return vlcChannelModels.get( position );
    }
}
