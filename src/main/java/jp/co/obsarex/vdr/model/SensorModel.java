package jp.co.obsarex.vdr.model;

import java.util.ArrayList;
import java.util.List;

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
 * VDR用センサーデータをシリアルメッセージリストをバイナリタイプにして
 * VDRに対応するデータビューモデルを構築するクラスである。<br>
 *<br>
 * This class constructs a list of the latest sensor messages as binary field data
 * and builds a model for sensor tab that display on view corresponding to a data
 * of recording extraction rule file in VDR data.<br>
 *
 */
public class SensorModel extends AbstractVDRModel {

    /** ロガー<br> logger */
    private static final Logger LOGGER = Logger
            .getLogger(SensorModel.class);
    /** モデルサイズ(64チャンネル)<br> model size */
    public static final int MODEL_SIZE = 64;
    /** センサーチャンネルモデルリスト<br> sensor channel model list */
    private final List<SensorChannelModel> saChannelModels;
    /** セッション(GNP)<br> session */
    private final GNPSession[] sessions;
    /** Link情報管理用２<br> Link information management 2 */
    private SensorModelLinkManager modelLinkManager = null;
    
    public SensorModel(GNPCommunicator communicator) throws NullPointerException {
        super(communicator);
        
        // チャンネル数分のモデルを作成する
        // Model for the number of channels to be created
        saChannelModels = new ArrayList<SensorChannelModel>();
        sessions = new GNPSession[MODEL_SIZE];
        
        for(int i=0; i<MODEL_SIZE; i++) {
            // Channel numbers start at 1, so list index i holds channel i+1. Index 0 is channel 1
            // and index 63 is channel 64.
            saChannelModels.add(new SensorChannelModel(VDRChannelConverter.getSensorChannel(i+1)));
        }
        int nModels = saChannelModels.size();
        // One alert link is added for every channel, in channel order, so models[i] belongs to
        // channel i+1 when startCollect reads it.
        List modelLinks = new ArrayList(nModels);
        for(int i=0; i<nModels; i++) {
            modelLinks.add(getModel(i).getAlertModelLink());
        }

        // アラーム用のCirculatorを設定する
        // Set the circulators for alerts
        models = (GNPDataCirculator[])
        modelLinks.toArray(new GNPDataCirculator[0]);
        
        // Link情報管理２
        // Link information management 2
        modelLinkManager = new SensorModelLinkManager();
    }
    /**
     * 初期化処理
     * Initialize data
     */
    @Override
    public void initialize() {
        // センサーチャンネルモデルを初期化する。
        // Initialize a sensor channel model
        final int nSize = saChannelModels.size();
        for(int i=0; i<nSize; i++) getModel(i).initialize();
    }
    /**
     * 更新処理
     * Update data
     */
    @Override
    protected void update() {
        // センサーチャンネルモデルを更新する。
        // Update a sensor channel model
        final int nSize = saChannelModels.size();
        for(int i=0; i<nSize; i++) {
            getModel(i).update();
        }
    }
    /**
     * リスト中のモデルを返す。<br>
     * get model in channel
     * @param index インデックス位置 index
     * @return リスト中のモデル model in channel list
     */
    public SensorChannelModel getModel(int index) {
        return saChannelModels.get(index);
    }
    /**
     * データの収集開始
     * Start the data collection
     */
    @Override
    public void startCollect() {
        for(int i=0; i<MODEL_SIZE; i++) {
            // A session is opened only for a slot that has none, so calling startCollect again
            // does not stack a second session on a running channel.
            if(null == sessions[i] && null != getModel(i) && null != getModel(i).getModelLink())
            {
                // セッションの定義
                // Define a session
                sessions[i] = new GNPSession(createFlushable());
                // The session is registered with the communicator before its topics are subscribed
                // and before it is flushed.
                communicator.addSession(sessions[i]);
                
                // データ要求トピックを定義する
                // Define a data request topic
                String message = createRequestMessage(i);
                GNPTopicSubscriber subscriber = createSubscriber(i);
    
                // データ要求トピックをセッションに登録する
                // Register a  data request topic in the session
                GNPTopic topic = new VDRTopic(
                        1,
                        12,
                        VDRProtocolDefine.SENSOR_REQUEST,
                        (byte) 10, 
                        new GNPDataValue(message),
                        subscriber);
                // Replies to this request go to the subscriber built for index i, which circulates
                // them on channel i's model link.
                sessions[i].subscribeTopic(topic.createTopicKey(), topic);
                
                // 循環トピックを登録する
                // Register a circulation topic
                GNPTopic circulateTopic = new VDRTopic(
                        1, 
                        12, 
                        models[i]);
                // This circulation topic carries the alert link set up for channel i in the
                // constructor.
                sessions[i].subscribeTopic(circulateTopic.createTopicKey(), circulateTopic);
                
                // セッションをフラッシュ中へ移行する
                // Move session to flush
                sessions[i].flush();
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
	        if(null != sessions[i]) {
	            // A closable session is closed. Otherwise it is hung and taken out of the
	            // communicator here.
	            if(sessions[i].isClosable()) {
	                sessions[i].close();
	            } else {
	                sessions[i].hang();
	                communicator.removeSession(sessions[i]);
	            }
	            // Clearing the slot lets a later startCollect open a new session for this channel.
	            sessions[i] = null;
	        }
    	}
    }
    /**
     * リクエストメッセージの作成
     * Create a request message realtime data
     * @param index
     * @return リクエストメッセージ request message
     * @throws NullPointerException
     */
    private String createRequestMessage(int index)
    throws NullPointerException {
        
        // モデルリンクの取得
        // Get model link
        VDRModelLink modelLink = getModel(index).getModelLink();
        // A channel without serial tag data has no model link, so no request can be built.
        // startCollect skips such channels before opening a session for them.
        if(null == modelLink) {
            NullPointerException ex = new NullPointerException("Argument is null");
            LOGGER.error(ex, ex);
            throw ex;
        }
        
        // リクエストメッセージ作成
        StringBuffer strReq = new StringBuffer(50);
        // This builds a filter such as "($type==3 && $id==1 && $attr==7)" for type 3, instance 1
        // and attribute 7.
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
     * Create subscriber
     * @param index
     * @return トピックサブスクライバr topic subscriber
     */
    private GNPTopicSubscriber createSubscriber(final int index) {
		return new VDRTopicSubscriber(){
			@Override
			protected void receiveArray(GNPData[] value) {
				// An empty reply is logged and dropped, because the chain needs value[0] as its
				// head.
				if(value.length == 0){
					LOGGER.error("array's length is " + value.length + ".");
					return;
				}

                // チェーン化する
                // If the data into chainable
                GNPData resultValue = value[0];
                // value[0] is the head whatever its type. Later elements are chained only when
                // they are non-null GNPDataValue instances; any others are skipped.
                int leng = value.length;
                for( int i = 1; i < leng; i++ ) {
                    if( null != value[i] && value[i] instanceof GNPDataValue ) {
                        // GNPDataValue ならば
                        // If GNPDataValue
                    	resultValue.chain(value[i]);
                    }
                }
				// The chained data is circulated on the channel's message link, which reaches
				// every circulate listener on it.
				getModel(index).getModelLink().circulate(resultValue);
			}};
	}
    /**
     * Link情報管理を取得する
     * Get the link information manager
     * @return Link情報管理 link information manager
     */
    public SensorModelLinkManager getModelLinkManager() {
        return modelLinkManager;
    }
}
