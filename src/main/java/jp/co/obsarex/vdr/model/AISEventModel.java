/*
 * Collects AIS sentences from one selected channel and keeps them as parsed events for observers.
 * startCollect reads a one-based channel from the ownership model and hands it to addListener,
 * which detaches from the previous channel model, attaches this model as a circulate listener to
 * the new one and announces VIEWER_STOPED and VIEWER_STARTED to observers. Each circulated String
 * is cut to the sentence start, stripped of its checksum, parsed, tagged with time, sentence and
 * formatter, and stored by notifyEvent in a bounded list. endCollect detaches the channel and
 * turns collection off.
 */
package jp.co.obsarex.vdr.model;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.event.AISEvent;
import jp.co.obsarex.vdr.event.AISEventParser;
import jp.co.obsarex.vdr.event.CirculateEvent;
import jp.co.obsarex.vdr.event.CirculateEventListener;
import jp.co.obsarex.vdr.ui.ais.model.AISOwnerShipModel;
import jp.co.melco.wrc.net.gnp.GNPCommunicator;
import jp.co.melco.wrc.net.gnp.GNPFlushable;

import org.apache.log4j.Logger;

/**
 * <p>
 * AISイベントを保持するクラスです。
 * </p>
 */
public class AISEventModel
	extends AbstractVDRModel
	implements CirculateEventListener {

    private static final Logger LOGGER = Logger.getLogger(AISEventModel.class);
    
	/** 最大バッファサイズ。 */
	private static final int MAX_BUFFER_SIZE = 10000;
	
	/**
	 * Observer arguments sent when this model attaches to or detaches from a channel's circulate
	 * events.
	 */
	public static final String VIEWER_STARTED = "viewer_started";
	public static final String VIEWER_STOPED = "viewer_stoped";
	
	/** 収集中かどうかのフラグ。 */
	private boolean isStartCollect = false;

	/** チャネル識別子。 */
	private int selectedChannel = -1;
	
	/** 収集対象のシリアルチャネル。 */
    private SerialChannelModel serialChannelModel;
    
    /** 収集対象のセンサーチャネル。 */
    private SensorChannelModel sensorChannelModel;
    
    
	/** イベントリスト。 */
	protected final List<AISEvent> eventList = Collections.synchronizedList(new LinkedList<AISEvent>());

	/**
	 * <p>
	 * コンストラクタです。
	 * </p>
	 *
	 * @param communicator GNP 通信管理クラス
	 * @throws NullPointerException 引数が null の場合。
	 */
	public AISEventModel(GNPCommunicator communicator) 
		throws NullPointerException {
		super(communicator);
	}

	/**
	 * <p>
	 * OwnerShip情報の対象チャネルで収集を開始します。
	 * </p>
	 *
	 */
	public void startCollect() {
	    // OwnerShip情報から対象チャネル取得して、対象チャネルの収集開始します。
	    int channelNum = Integer.parseInt(AISOwnerShipModel.getInstance().getAttribute("Channel").toString());
	    // Collection is switched on and selectedChannel reset to -1 before addListener, so it
	    // neither returns for being off nor for seeing the same channel. The Channel attribute is
	    // read before addListener clears the ownership attributes. Example: Channel "3" selects
	    // serial channel 2; "80" selects sensor channel 7.
	    isStartCollect = true; 
	    selectedChannel = -1; 
	    
        addListener(channelNum - 1);
	}
    
	
	/**
     * <p>
     * 受信中チャネルの収集を終了します。
     * </p>
     *
     */
    public void endCollect() {
        // With no channel selected nothing is detached and isStartCollect keeps its value.
        if (0 > selectedChannel) {
            return;
        }
        isStartCollect = false;
        // 72未満はシリアルチャネル、それ以上はセンサーチャネル
        if (72 > selectedChannel) {
            // The channel model is fetched again from the model manager rather than taken from the
            // stored field; unlike addListener, no VIEWER_STOPED is sent here.
            serialChannelModel = ((SerialModel) VDRSystem.getModelManager().getModel(SerialModel.class))
                    .getModel(selectedChannel);
            serialChannelModel.getModelLink().removeCirculateEventListener(this);
        } else {
            sensorChannelModel = ((SensorModel) VDRSystem.getModelManager().getModel(SensorModel.class))
                    .getModel(selectedChannel - 72);
            sensorChannelModel.getModelLink().removeCirculateEventListener(this);
        }
        selectedChannel = -1; // 対象チャネルの値をクリア — endはクリアし、start時にOwnerShipからチャネルセットする     
    }

    
	/**
	 * <p>
     * 選択したチャネルの収集開始します。
	 * </p>
	 * @param newChannel_ 新しいチャネル
	 */
	public void addListener(int newChannel_) {
		// startCollect clears selectedChannel first, so its call goes through for any channel
		// other than -1.
		if ((newChannel_ == selectedChannel) || (isStartCollect==false)) {
			return;	
		}
		
		// -1 detaches from every held channel model, sending VIEWER_STOPED once per held model,
		// and attaches to nothing; the stored model fields are left set.
		if (-1 == newChannel_){
			
			if (null != serialChannelModel){
    		    serialChannelModel.getModelLink().removeCirculateEventListener(this);
    		    setChanged();
    		    notifyObservers(VIEWER_STOPED);
			}
			
			if (null != sensorChannelModel){ 
			    sensorChannelModel.getModelLink().removeCirculateEventListener(this);
                setChanged();
                notifyObservers(VIEWER_STOPED);
			}
			
			selectedChannel = -1; // この先の対象チャネルの値を更新
			return;
		    
			
		}else{
			if (null != serialChannelModel){
	            serialChannelModel.getModelLink().removeCirculateEventListener(this);
	            setChanged();
	            notifyObservers(VIEWER_STOPED);
			}
			if (null != sensorChannelModel){ 
	            sensorChannelModel.getModelLink().removeCirculateEventListener(this);
	            setChanged();
	            notifyObservers(VIEWER_STOPED);
			}
			
			// The ownership attributes are cleared before attaching, so values from the previous
			// channel do not carry over.
			clearAllParameters();
			// Same split as endCollect: sensor channels are indexed at newChannel_ - 72.
			if (72 > newChannel_) {
				SerialModel serialModel = (SerialModel) VDRSystem.getModelManager().getModel(SerialModel.class);
		            if (null != serialModel) {
		            serialChannelModel = serialModel.getModel(newChannel_);
		            serialChannelModel.getModelLink().addCirculateEventListener(this);
		            setChanged();
		            notifyObservers(VIEWER_STARTED);
		       }
		    } else {
		    	 SensorModel sensorModel = (SensorModel) VDRSystem.getModelManager().getModel(SensorModel.class);
		            if (null != sensorModel) {
		                sensorChannelModel = sensorModel.getModel(newChannel_ - 72);
		                sensorChannelModel.getModelLink().addCirculateEventListener(this);
                        setChanged();
                        notifyObservers(VIEWER_STARTED);
		            }
		    }
			
			// Stored even when the serial or sensor model is missing and nothing was attached, so
			// a repeat call with this channel returns early.
			this.selectedChannel = newChannel_; // 選択されたチャネルを保持
		    }
		}
    
        
    /**
     * <p>
     * 前チャネルのパラメータクリアーです。
     * </p>
     */
    private void clearAllParameters() {
    	AISOwnerShipModel.getInstance().clearAttributes();     
    }
    

    /**
     * {@inheritDoc}
     * 
     * @see jp.co.obsarex.vdr.event.CirculateEventListener#notifyCirculate(jp.co.obsarex.vdr.event.CirculateEvent)
     */
    public void notifyCirculate(final CirculateEvent event) {
        try {
            
        	// Only String values are handled; other values produce no event.
        	Object value = event.getReceivedData().getValue();
            
            AISEvent aisCoreEvent = null;
            if (value instanceof String) {
                String srcMessage = value.toString(); 
                String message;
                
                //Sub-fragmentの集約対応 --ここから--
                if (srcMessage.indexOf("!") != -1) { 
                    // "!"以降を取り出す
                    message=  srcMessage.substring(srcMessage.indexOf("!"));
                    
                }else if(srcMessage.indexOf("$AI") != -1 ){
                    // The cut starts at the first "$" in the text, which may come before the "$AI"
                    // that was found.
                    message=  srcMessage.substring(srcMessage.indexOf("$"));
                }
                else{
                    return; // ! も$AIも無いセンテンスはパースしない
                }
                //Sub-fragmentの集約対応 --ここまで--
                
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug("receive Message = " + "\"" + message + "\"");;
                }
                //チェックサム削除対応 --ここから--
                String[] msgs = message.split("\\*");
                // Parsing uses the text before the first "*", dropping the checksum. Example:
                // "!AIVDM,1,1,,A,xyz,0*5C" is parsed as "!AIVDM,1,1,,A,xyz,0".
                aisCoreEvent  = AISEventParser.getInstance().parse(msgs[0]);
                //チェックサム削除対応 --ここまで--
                
                if (null != aisCoreEvent) {
                    //Time/Dateを追加
                    aisCoreEvent.setAttribute("Time/Date", event.getReceivedData().getTime());
                    //sentenceを追加、Formatterを追加
                    aisCoreEvent.setAttribute("Sentence", msgs[0]);
                    // The formatter is the text between "AI" and the first comma, "VDM" in the
                    // example above; if a parsed sentence has no comma, substring throws, the
                    // catch below logs it and no event is stored.
                    String formatter = msgs[0].substring(msgs[0].indexOf("AI") + 2, msgs[0].indexOf(","));
                    aisCoreEvent.setAttribute("Formatter", formatter);
                    
                    //Aisパラメータのデバッグ出力
                    Map aisMap = aisCoreEvent.getAttributes();
                    if (LOGGER.isDebugEnabled()) {
                        LOGGER.debug("size = " + aisMap.size());
                    }
                    for(Object Key : aisMap.entrySet()) {
                        if (LOGGER.isDebugEnabled()) {
                            LOGGER.debug(Key);
                        }
                    }
                }
                
                // A null from the parser is passed on as well; notifyEvent ignores it.
                notifyEvent(aisCoreEvent);
            }
        } catch (Exception e) {
            // Any exception in parsing or tagging is logged and the sentence is dropped, so it
            // does not reach the circulate caller.
            LOGGER.error(e, e);
        }
    }

    
	/**
	 * <p>
	 * イベントリストを取得します。
	 * </p>
	 *
	 * @return イベントリストをアレイで返します。
	 */
	public AISEvent[] getAllEvents() {
		// toArray copies the current entries into a new array, so callers can iterate without
		// holding the list.
		return eventList.toArray(new AISEvent[eventList.size()]);
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see jp.co.obsarex.vdr.model.AbstractVDRModel#update()
	 */
	protected void update() {
		/*
		 * 内部状態のアップデートなどは行わず、ObserverにUpdate通知をするだけ。
		 */
		notifyObservers();
	}

	/**
	 * <p>
	 * イベントを受け取ります。
	 * </p>
	 *
	 * @param newEvent_ イベント
	 * @return false
	 */
	public boolean notifyEvent(AISEvent newEvent_) {
		// ret is never changed, so the result is false in every case.
		boolean ret = false;
		if (null != newEvent_) {
			eventList.add(newEvent_);
    		// Oldest entries are removed from the head until at most 10000 remain, so the 10001st
    		// event evicts the first.
    		while (MAX_BUFFER_SIZE < eventList.size()) {
    			eventList.remove(0);
    		}
			// Observers receive the new event itself as the argument.
			setChanged();
			notifyObservers(newEvent_);	
		}
		return ret;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see jp.co.obsarex.vdr.model.AbstractVDRModel#initialize()
	 */
	public void initialize() {
		// 処理なし
	}

    /**
     * {@inheritDoc}
     * 
     * @see jp.co.obsarex.vdr.model.AbstractVDRModel#createFlushable()
     */
    @Override
    protected GNPFlushable createFlushable() {
        // No flushable is supplied for this model.
        return null;
    }
	
}
