package jp.co.obsarex.vdr.model;

import java.util.ArrayList;
import java.util.List;

import jp.co.obsarex.vdr.net.VDRAlertProtocolDefine;
import jp.co.obsarex.vdr.net.VDRModelLink;
import jp.co.obsarex.vdr.net.VDRProtocolDefine;
import jp.co.obsarex.vdr.net.VDRTopic;
import jp.co.obsarex.vdr.net.VDRTopicSubscriber;
import jp.co.obsarex.vdr.util.VDRChannelConverter;
import jp.co.melco.wrc.net.gnp.GNPCommunicator;
import jp.co.melco.wrc.net.gnp.GNPData;
import jp.co.melco.wrc.net.gnp.GNPDataCirculator;
import jp.co.melco.wrc.net.gnp.GNPDataValue;
import jp.co.melco.wrc.net.gnp.GNPSession;
import jp.co.melco.wrc.net.gnp.GNPTopic;
import jp.co.melco.wrc.net.gnp.GNPTopicSubscriber;

import org.apache.log4j.Logger;

/**
 * VDR用のシリアルメッセージリストをバイナリタイプにしてVDRに対応するデータビューモデルを構築するクラス。<br>
 *<br>
 * This class constructs a list of the latest serial messages as binary field data
 * and builds a model for serial tab that display on view corresponding to a data
 * of recording extraction rule file in VDR data.<br>
 *
 */
public class SerialModel extends AbstractVDRModel {

    /** ロガー<br> logger */
    private static final Logger LOGGER = Logger
            .getLogger(SerialModel.class);
    /** モデルサイズ<br> model size */
    public static final int MODEL_SIZE = 72;
    /** シリアルチャンネルモデルリスト<br> serial channel model list */
    private final SerialChannelModel[] serialChannelModels;
    /** セッション(GNP)<br> session */
    private final GNPSession[] serialSessions;
    /** Link情報管理用２<br> Link information management 2 */
    private SerialModelLinkManager modelLinkManager = null;
    
    public SerialModel(GNPCommunicator communicator) throws NullPointerException {
        super(communicator);
        
        // チャンネル数分のモデルを作成する<br>
        // Create a model for the number of channels
        serialChannelModels = new SerialChannelModel[MODEL_SIZE];
        serialSessions = new GNPSession[MODEL_SIZE];
        
        // Index i holds serial channel i+1, so index 71 is channel 72.
        for(int i=0; i<MODEL_SIZE; i++) {
            serialChannelModels[i] =
                new SerialChannelModel(VDRChannelConverter.getSerialChannel(i+1));
        }
        
        // Circulatorのサイズを一致させるために、使用しないCirculatorを<br>
        // nullに設定してあるが、アラーム用のCirculatorだけにしたいので削除<br>
        // To match the circulator sizes, circulators which aren't used<br>
        // are set to null.<br>
        // This method remove unused circulators<br>
        final int nSize = serialChannelModels.length;
        // Only channels that have alert tag data add a link. models can therefore be shorter than
        // 72, and entry k is the k-th such channel rather than channel k+1.
        List modelLinks = new ArrayList(nSize * 2);
        for(int i=0; i<nSize; i++){
            VDRModelLink modelLink = serialChannelModels[i].getSerialAlertLink();
            if( null != modelLink ) modelLinks.add(modelLink);
        }
        models = (GNPDataCirculator[])
        modelLinks.toArray(new GNPDataCirculator[0]);

        // Link情報管理２
        // Link information management 2
        modelLinkManager = new SerialModelLinkManager();
    }
    /**
     * 更新
     * update
     */
    @Override
    protected void update() {
        // シリアルチャンネルモデルを更新する。
        // Update a serial channel model
        final int nSize = serialChannelModels.length;
        for(int i=0; i<nSize; i++) {
            serialChannelModels[i].update();
        }
    }
    /**
     * 初期化処理
     * initialize
     */
    @Override
    public void initialize() {
        // シリアルチャンネルモデルを初期化する。
        // Initialize a serial channel model
        final int nSize = serialChannelModels.length;
        for(int i=0; i<nSize; i++) {
            serialChannelModels[i].initialize();
        }
    }
    /**
     * モデル取得
     * get model in channel
     * @param index インデックス index 
     * @return リスト中のモデル model in channel list
     */
    public SerialChannelModel getModel(int index) {
        return serialChannelModels[index];
    }
    /**
     * データの収集開始
     * Start the data collection
     */
    @Override
    public void startCollect() {
        for(int i=0; i<MODEL_SIZE; i++) {
            // The constructor fills every slot of serialChannelModels. Channels without a
            // message link are skipped.
            if(null == serialSessions[i] && null != serialChannelModels[i]
                    && null != serialChannelModels[i].getModelLink())
            {
                // セッションの定義
                // Define a session
                serialSessions[i] = new GNPSession(createFlushable());
                communicator.addSession(serialSessions[i]);
                
                // データ要求トピックを定義する
                // Define a data request topic
                String message = createRequestMessage(i);
                // Each index gets its own subscriber, so replies are routed back to the same
                // channel's link.
                GNPTopicSubscriber subscriber = createSubscriber(i);
    
                // データ要求トピックをセッションに登録する
                // Register a  data request topic in the session
                GNPTopic topic = new VDRTopic(
                        1,
                        12,
                        VDRProtocolDefine.SERIAL_REQUEST,
                        (byte) 10, 
                        new GNPDataValue(message),
                        subscriber);
                serialSessions[i].subscribeTopic(topic.createTopicKey(), topic);
                
                // 循環トピックを登録する
                // Register a circulation topic
                VDRModelLink alertLink = serialChannelModels[i].getSerialAlertLink();
                if(VDRAlertProtocolDefine.getSerialAlertSize() > i && null != alertLink) {
                    // A circulation topic is subscribed only for indexes below
                    // getSerialAlertSize() that have this channel's own alert link.
                    GNPTopic circulateTopic = new VDRTopic(
                            1,
                            12,
                            (GNPDataCirculator) alertLink);
                    serialSessions[i].subscribeTopic(circulateTopic.createTopicKey(), circulateTopic);
                }
                
                // セッションをフラッシュ中へ移行する
                // Move session to flush
                serialSessions[i].flush();
            }
        }
    }
    /**
     * データの収集終了
     * End the data collection
     */
    @Override
    public void endCollect() {
        for(int i=0; i<MODEL_SIZE; i++) {
            if(null != serialSessions[i]) {
                // A closable session is closed. Otherwise it is hung and taken out of the
                // communicator.
                if(serialSessions[i].isClosable()) {
                    serialSessions[i].close();
                } else {
                    serialSessions[i].hang();
                    communicator.removeSession(serialSessions[i]);
                }
                // Clearing the slot lets a later startCollect reopen this channel.
                serialSessions[i] = null;
            }
        }
    }
    /**リクエストメッセージの作成
     * Create a request message realtime data
     * @param index
     * @return リクエストメッセージ request message.
     * @throws NullPointerException
     */
    private String createRequestMessage(int index)
    throws NullPointerException {
        
        // モデルリンクの取得
        // Get model link
        VDRModelLink modelLink = serialChannelModels[index].getModelLink();
        // A channel without serial message tag data has no link. startCollect skips such
        // channels before a session is added.
        if(null == modelLink) {
            NullPointerException ex = new NullPointerException("Argument is null");
            LOGGER.error(ex, ex);
            throw ex;
        }
        
        // リクエストメッセージ作成
        StringBuffer strReq = new StringBuffer(50);
        // This builds e.g. "($type==3 && $id==1 && $attr==7)" for type 3, instance 1 and attribute
        // 7.
        strReq.append("($type==");
        strReq.append(modelLink.getTypeId());
        strReq.append(" && $id==");
        strReq.append(modelLink.getInstanceId());
        strReq.append(" && $attr==");
        strReq.append(modelLink.getAttrId());
        strReq.append(")");
        
        return strReq.toString();
    }
    /**
     * サブスクライバの作成
     * @param index
     * @return トピックサブスクライバ topic subscriber
     */
    private GNPTopicSubscriber createSubscriber(final int index) {
        return new VDRTopicSubscriber(){
            @Override
            protected void receiveArray(GNPData[] value) {
                // An empty reply is logged and dropped, because value[0] is the head of the chain.
                if(value.length == 0){
                    LOGGER.error("array's length is " + value.length + ".");
                    return;
                }

                // チェーン化する
                // If the data into chainable
                GNPData resultValue = value[0];
                // Only non-null GNPDataValue elements after the first are chained onto value[0].
                int leng = value.length;
                for( int i = 1; i < leng; i++ ) {
                    if( null != value[i] && value[i] instanceof GNPDataValue ) {
                        // GNPDataValue ならば
                        // If GNPDataValue
                        resultValue.chain(value[i]);
                    }
                }
                // The chained data is circulated on the channel's message link to its listeners.
                serialChannelModels[index].getModelLink().circulate(resultValue);
            }};
    }
    /**
     * Link情報管理を取得する
     * @return Link情報管理 link information manager
     */
    public SerialModelLinkManager getModelLinkManager() {
        return modelLinkManager;
    }
}
