/*
 * Keeps a rolling text history of serial messages for one selected channel in a Swing
 * PlainDocument. Text arrives either from a circulate listener on the channel's model link, when
 * the connected source is a LiveRemoteSource, or from a GNP session subscriber that requests the
 * channel's messages. Both paths prepend lines to a shared buffer and set the updated flag. An
 * issue listener added in startCollect calls refresh on empty notifications, and refresh moves the
 * buffer to the top of the document and trims it to 50 lines. setChannelModel switches channels by
 * ending collection, clearing the document and restarting collection while the player is playing.
 */
package jp.co.obsarex.vdr.model;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.PlainDocument;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.dataview.VDRIssue;
import jp.co.obsarex.vdr.dataview.VDRIssueListener;
import jp.co.obsarex.vdr.event.CirculateEvent;
import jp.co.obsarex.vdr.event.CirculateEventListener;
import jp.co.obsarex.vdr.net.VDRModelLink;
import jp.co.obsarex.vdr.net.VDRProtocolDefine;
import jp.co.obsarex.vdr.net.VDRTopic;
import jp.co.obsarex.vdr.net.VDRTopicSubscriber;
import jp.co.obsarex.vdr.source.LiveRemoteSource;
import jp.co.melco.wrc.net.gnp.GNPCommunicator;
import jp.co.melco.wrc.net.gnp.GNPData;
import jp.co.melco.wrc.net.gnp.GNPDataValue;
import jp.co.melco.wrc.net.gnp.GNPSession;
import jp.co.melco.wrc.net.gnp.GNPTopic;
import jp.co.melco.wrc.net.gnp.GNPTopicSubscriber;

import org.apache.log4j.Logger;

/**
 * シリアルメッセージ情報のため、VDRに対応するデータビューモデルを構築するクラスである。<br>
 *<br>
 * The class constructs a list of the latest serial messages as character string data
 * and builds a model for the data view corresponding to the VDR.<br>
 *
 */
public class SerialHistoryModel extends AbstractVDRModel {
    /** ロガー<br> logger */
    private static final Logger LOGGER = Logger
            .getLogger(SerialHistoryModel.class);
    /** Link情報管理１<br> Link information management 1 */
    private SerialChannelModel model = null;
    /** Document定義<br> define document */
    private final Document document = new PlainDocument();
    /** トピックサブスクライバ<br> topic subscriber */
    private final GNPTopicSubscriber subscriber = createSubscriber();
    /** 更新 */
    /** update */
    private volatile boolean updated;
    /** 格納されたテキスト<br> buffered text */
    private volatile StringBuffer bufferedText = new StringBuffer();
    /** イシューハンドラ<br> issue handler */
    private final VDRIssueListener refreshHandler = createRefreshHandler();
    /** イベントリスナ<br> event listener */
    private final CirculateEventListener listener = createCirculateEventListener();

    /**
     * コンストラクタ
     * @param communicator {@link GNPCommunicator}
     * @throws NullPointerException
     */
    public SerialHistoryModel(GNPCommunicator communicator)
            throws NullPointerException {
        super(communicator);
    }

    /**
     * イシューハンドラの作成
     * create issue handler
     * @return イシューハンドラ issue handler
     */
    private VDRIssueListener createRefreshHandler() {
        // The handler reacts only to empty notifications, so buffered text reaches the document
        // when the communicator reports nothing pending, not on each arrival.
        return new VDRIssueListener() {
            /**
             * 空通知受信処理
             * empty process
             */
            @Override
            public void notifyEmpty() {
                if (updated)
                    refresh();
            }
            /**
             * 到達通知受信処理
             * arrived by notice
             * @param issue イシュー情報 VDR issue information
             */
            @Override
            public void notifyArrived(VDRIssue issue) {
                // Nothing to do.
            }
        };
    }

    /**
     * 更新
     * refresh
     */
    protected void refresh() {
        if (!updated)
            return;

        // The flag is cleared before the buffer is copied, so a line that sets it again during the
        // copy causes another refresh later instead of being forgotten.
        updated = false;
        final String text;
        // The buffer is copied and then emptied, so this refresh takes its whole content; the
        // newest lines are at its front because writers insert at index 0.
        synchronized (bufferedText) {
            text = new String(bufferedText);
            bufferedText.delete(0, bufferedText.length());
        }
        try {
            // When the player is stopped the history is wiped instead of extended, so the final
            // refresh from endCollect clears the view after playback stops.
            if (VDRSystem.getSourcePlayer().isStopped()) {
                document.remove(0, document.getLength());
            } else {
                // Inserting at offset 0 keeps the newest lines first, matching the order already
                // built in the buffer.
                document.insertString(0, text, null);
                Element e = document.getDefaultRootElement();
                // 保持する最大行数
                // maximum number of lines to keep
                final int limitElements = 50;
                // Each line is one child element of the root; with 53 lines, element 50 begins the
                // 51st line, and everything from its start offset to the end is removed, leaving
                // 50 lines.
                if (limitElements < e.getElementCount()) {
                    int start = e.getElement(limitElements).getStartOffset();
                    document.remove(start, document.getLength() - start);
                }
            }
        } catch (BadLocationException e) {
            LOGGER.warn("Exception occurred during updating document.", e);
        }
    }
    /**
     * チャンネルモデルの設定
     * Set channel model
     */
    public void setChannelModel(SerialChannelModel model) {
        // Passing the current model again does nothing, so reselecting the same channel keeps its
        // history.
        if (this.model != model) {
            // Collection ends before the field changes because endCollect uses this.model to
            // detach the listener from the old channel's link.
            endCollect();
            try {
                document.remove(0, document.getLength());
            } catch (BadLocationException e) {
                LOGGER.warn(e, e);
            }
            this.model = model;
            if (VDRSystem.getSourcePlayer().isPlaying())
                startCollect();
        }
    }
    /**
     * Linkデータシンク取得
     * get link record sink
     * @return Documentモデル Document model
     */
    public Document getHistoryModel() {
        return document;
    }
    /**
     * Initialize
     */
    @Override
    public void initialize() {
        // Both the pending buffer and the shown document are emptied, so no old text reappears at
        // the next refresh.
        try {
            bufferedText.delete(0, bufferedText.length());
            document.remove(0, document.getLength());
        } catch (BadLocationException e) {
            LOGGER.warn(e, e);
        }
        setChanged();
        notifyObservers(document);
    }
    /**
     * update
     */
    @Override
    protected void update() {
        // Only observers are notified here; the document content itself changes in refresh.
        setChanged();
        notifyObservers(document);
    }
    /**
     * データの収集開始
     * Start the data collection
     */
    @Override
    public void startCollect() {
        // The refresh handler is added on both paths, so refresh runs on empty notifications
        // whether text comes from the listener or from the session.
        VDRSystem.getCommunicator().addIssueListener(refreshHandler);
			
        // With a live remote source the channel link's existing circulate stream is reused and no
        // session is opened.
        if( VDRSystem.getSourceConnector().getConnectSource() instanceof LiveRemoteSource
                && null != model && null != model.getModelLink() )
        {
        	model.getModelLink().addCirculateEventListener(listener);
            return;
        }

        // The null session check means repeated calls open at most one session.
        if (null == session && null != model && null != model.getModelLink()) {

            // LiveRemoteSource以外
            // not LiveRemoteSource
            // ChannelModelのリスナ登録を解除する
            // Unregister ChannelModel listener
            model.getModelLink().removeCirculateEventListener(listener);
            
            // セッションの定義
            // Define a session
            session = new GNPSession(createFlushable());
            communicator.addSession(session);
            
            // データ要求トピックを定義する
            // Define a data request topic
            String message = createRequestMessage(model.getModelLink());
            if (LOGGER.isInfoEnabled())
                LOGGER.info( "Serial History request [" + message + "]" );
            
            // データ要求トピックをセッションに登録する
            // Register a  data request topic in the session
            GNPTopic topic = new VDRTopic(
                    1,
                    12,
                    VDRProtocolDefine.SERIAL_REQUEST,
                    (byte) 10, 
                    new GNPDataValue(message),
                    subscriber);
            // The topic pairs the request message with the shared subscriber, which appends every
            // received value to the buffer.
            session.subscribeTopic(topic.createTopicKey(), topic);
            
            // セッションをフラッシュ中へ移行する
            // Move session to flush
            session.flush();
        }
    }
    /**
     * データの収集終了
     * End the data collection
     */
    @Override
    public void endCollect() {
        VDRSystem.getCommunicator().removeIssueListener(refreshHandler);
        // The branch follows the source type at the time of this call: listener removal for a live
        // remote source, session teardown otherwise.
        if( VDRSystem.getSourceConnector().getConnectSource() instanceof LiveRemoteSource
        		&& null != model && null != model.getModelLink() )
        {
            model.getModelLink().removeCirculateEventListener(listener);
        } else {
            if (null != session) {
                // A closable session is closed; otherwise it is hung and removed from the
                // communicator so it receives nothing further.
                if (session.isClosable()) {
                    session.close();
                } else {
                    session.hang();
                    communicator.removeSession(session);
                }
                session = null;
                // The subscriber instance is shared across sessions, so its topic is reset to null
                // when the session is dropped.
                subscriber.setTopic(null);
            }
        }
        // Forcing the flag makes refresh run once: it flushes pending text, or clears the document
        // when the player is stopped.
        updated = true;
        refresh();
    }
    /**
     * Circulateイベントリスナの作成
     * Create circulate event listener
     * @return circulateイベントリスナ circulate event listener
     */
    private CirculateEventListener createCirculateEventListener() {
        final String newLine = System.getProperty("line.separator");
        return new CirculateEventListener() {
            @Override
            public void notifyCirculate(CirculateEvent e) {
                // The model can be set to null through setChannelModel, and without it there is no
                // value to record.
                if( model == null ) {
                    return;
                }
                
                // Each event prepends the model's current value and a line separator; the document
                // changes only at the next refresh.
                bufferedText.insert(0, model.getValue() + newLine);
                
                updated = true;

            }
        };
    }
    /**
     * サブスクライバ作成
     * create subscriber
     * @return トピックサブスクライバ topic subscriber
     */
    private GNPTopicSubscriber createSubscriber() {
        final String newLine = System.getProperty("line.separator");
        return new VDRTopicSubscriber(){
            @Override
            protected void receiveArray(GNPData[] value) {
                // Every GNPDataValue in the array becomes one line and other entries are skipped;
                // since each is inserted at 0, later array elements end up above earlier ones.
                int leng = value.length;
                for( int i = 0; i < leng; i++ ) {
                    if( value[i] instanceof GNPDataValue ) {
                        bufferedText.insert(0, value[i].getValue().toString() + newLine);
                        
                        updated = true;
                    }
                }
            }
        };
    }
    /**
     * リクエストメッセージ
     * request message
     * @param modelLink
     * @return リクエストメッセージ request message
     * @throws NullPointerException
     */
    private static String createRequestMessage(VDRModelLink modelLink)
    throws NullPointerException {
        // モデルリンクの取得
        // get model link
        if(null == modelLink) {
            // The one caller, startCollect, checks the link before calling, so this path logs and
            // throws only if that check is bypassed.
            NullPointerException ex = new NullPointerException("Argument is null");
            LOGGER.error(ex, ex);
            throw ex;
        }
        
        // リクエストメッセージ作成
        // request message making
        StringBuffer strReq = new StringBuffer(50);
        // A link with type 3, instance 7 and attribute 2 yields the filter ($type==3 && $id==7 &&
        // $attr==2).
        strReq.append("($type==");
        strReq.append(modelLink.getTypeId());
        strReq.append(" && $id==");
        strReq.append(modelLink.getInstanceId());
        strReq.append(" && $attr==");
        strReq.append(modelLink.getAttrId());
        strReq.append(")");
        
        return strReq.toString();
    }
}
