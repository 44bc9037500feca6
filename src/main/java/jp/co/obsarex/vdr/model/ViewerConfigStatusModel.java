/*
 * Wraps a single configuration-status link. When that link circulates, the model is marked
 * changed, and update then notifies observers, so observers hear of new data only after a
 * circulation. getConfigStatus turns the link's status and value into display text through
 * checkStatus, using "-" for unset and "*" for missing data.
 */
package jp.co.obsarex.vdr.model;

import dortavan.beans.DUndefLink;

import jp.co.obsarex.vdr.event.CirculateEvent;
import jp.co.obsarex.vdr.event.CirculateEventListener;
import jp.co.obsarex.vdr.net.VDRModelLink;
import jp.co.melco.wrc.net.gnp.GNPCommunicator;

/**
 *<p><code>ViewerConfigStatusModel</code>クラス
 *<p>コンフィグ情報を表すモデル
 */
public class ViewerConfigStatusModel extends AbstractVDRModel {

    /** コンフィグ情報 */
    private final VDRModelLink configStatusModel = new VDRModelLink( 0x000000D7, 0x00100001, 20 );

    /**未設定を表す値*/
    public static final Object UNPOPULATED_VALUE = "-";
    /** 未取得を表す値 */
    public static final Object MISSING_VALUE = "*";
    
    /** 未設定を表すステータスマスク  */
    public static final long UNPOPULATED_MASK = 0x0001;   
    /** 未検出を表すステータスマスク  */
    public static final long MISSING_MASK = 0x4000; 
    /** 通常状態を表すステータスマスク  */
    public static final long NORMAL_MASK = 0x8000;
    

    /**
     * コンストラクタ<br>
     * @param communicator 通信コミュニケータ
     * @throws NullPointerException communicatorがNullの場合
     */
    public ViewerConfigStatusModel( final GNPCommunicator communicator ) throws NullPointerException {

        super( communicator );

        // The link becomes the only element of the inherited models array, after its listener is
        // attached.
        VDRModelLink[] link = { configStatusModel };
        link[0].addCirculateEventListener( new CirculateEventListener(){
            @Override
            public void notifyCirculate( CirculateEvent event ) {
                // Only marks the change; observers are told later, when update calls
                // notifyObservers.
                setChanged();
            }
        } );
        models = link;

        //End of constructor
    }

    /**
     * コンフィグ情報の取得
     * @return コンフィグ情報
     */
    public String getConfigStatus(){
        return checkStatus( configStatusModel, UNPOPULATED_VALUE, MISSING_VALUE ).toString();
    }

    /* (non Javadoc)
     * @see jp.co.obsarex.vdr.model.AbstractVDRModel#initialize()
     */
    @Override
    public void initialize() {
        configStatusModel.initialize();
        //End of initialize
    }

    /**
     * 更新処理
     */
    @SuppressWarnings("deprecation")
    @Override
    protected void update() {
        notifyObservers();
    }

    /***
     * ステータスを値に変換する。
     * 0x1(未設定)ならば未設定を表す値を、0x4000(未取得)ならば未取得を表す値を返す。
     * それ以外は値をそのまま返すが、値が未検出・未接続・信頼性なしの場合は未取得を表す値を返す。
     * @param link 対象のリンク
     * @param unpopulated 未設定を表す値
     * @param missing 未取得を表す値
     * @return チェックされたステータス
     */
    protected static Object checkStatus( final VDRModelLink link, final Object unpopulated,
            final Object missing ) {
        // A null link yields an empty string.
        Object ret = "";
        if( null != link ) {
            long status = link.getStatus();
            // Unset is checked first, so a status with both bits set, such as 0x4001, yields the
            // unpopulated value.
            if( 0 != ( UNPOPULATED_MASK & status ) ){
                ret = unpopulated;
            }else if( 0 != ( MISSING_MASK & status ) ){
                ret = missing;
            }else{
                // With neither bit set the raw value is used. The three undefined-link markers are
                // the exception: they are compared by their text and mapped to the missing value.
                ret = link.getValue();
                if ( (DUndefLink.notfound.toString().equals(ret.toString()))
                        ||(DUndefLink.unconnected.toString().equals(ret.toString())) 
                        ||(DUndefLink.unreliable.toString().equals(ret.toString())) ) {
                    ret = missing;
                }
            }
        }
        return ret;
    }

    /**
     * モデル種別を取得
     * @return モデル種別
     */
    @Override
    public int getType() {
        // Type 2 means a manager's mask must include that bit for this model to be initialized or
        // collected.
        return 2;
    }
}
