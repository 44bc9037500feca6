/*
 * Provides an alert-history search dialog over an EventModel. The time range offered by the
 * spinners comes from the tracks of the currently connected data source. It is computed once in
 * the constructor, before the spinners are built, so it reflects the connection when the dialog
 * opens. search restarts the model's collection with a new condition, and close stops collection,
 * resets the model to no search and removes the connection listeners registered while the range
 * was collected.
 */
package jp.co.obsarex.vdr.ui.viewer;

import java.awt.Frame;
import java.awt.HeadlessException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.JTextField;
import javax.swing.SwingConstants;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.controller.SourceConnectionListener;
import jp.co.obsarex.vdr.controller.SourceConnector;
import jp.co.obsarex.vdr.model.AlertSearchCondition;
import jp.co.obsarex.vdr.model.EventModel;
import jp.co.obsarex.vdr.source.Track;
import jp.co.obsarex.vdr.source.VDRDataSource;
import jp.co.obsarex.vdr.ui.common.JNumberField;
import jp.co.obsarex.vdr.ui.model.VDRTableModel;
import jp.co.obsarex.vdr.util.ImmutableDate;

import org.apache.log4j.Logger;

/**
 * 警報履歴抽出ダイアログ
 */
public class AlertHistorySearchDialog extends HistorySearchDialog {

	/** serialVersionUID */
	private static final long serialVersionUID = 1L;

	/** Logger */
	private static final Logger LOGGER = Logger.getLogger(AlertHistorySearchDialog.class);

	/**
	 * Start and end of the searchable range. Both stay at epoch 0 when no connected source or
	 * tracks are found, which makes getTotalPlayTime return 0.
	 */
	private transient ImmutableDate allStartTime = new ImmutableDate(0L);
	
	private transient ImmutableDate allEndTime = new ImmutableDate(0L);
	
    /**
     * Listeners added to the source connector, kept so close can remove each of them.
     */
    private  List connectionListeners = new ArrayList();
    
    
	/**
	 * コンストラクタ
	 * 
	 * @param parent 親画面
	 * @param model イベントモデル
	 * @param tableModel テーブルモデル
	 * @throws NullPointerException <i>model</i> が <b>null</b> の場合
	 */
	public AlertHistorySearchDialog(final Frame parent, final EventModel model, final VDRTableModel tableModel) throws NullPointerException, HeadlessException {
		super(parent, model, tableModel);
		
		if(null == model) {
			NullPointerException e = new NullPointerException("Argument is null");
			LOGGER.error(e, e);
			throw e;
		}

		// Must run before createSpinner, which reads the range through getSourceStartTime and
		// getSourceEndTime.
		collectSourceAllTime();
		
		setInputColumnTitle( "Name", "Number" );
		createSpinner(getSourceStartTime(), getSourceEndTime());
		initialize(true);
	}

	/* (非 Javadoc)
	 * @see jp.co.obsarex.vdr.ui.viewer.HistorySearchDialog#createNoField()
	 */
	public JTextField createNoField() {
		JTextField inputField = new JNumberField();
		inputField.setHorizontalAlignment(SwingConstants.CENTER);
		return inputField;
	}
	
	/* (非 Javadoc)
	 * @see jp.co.obsarex.vdr.ui.viewer.HistorySearchDialog#search()
	 */
	public void search() {
		
		// テキスト内容からキーワードを切り出し
		AlertSearchCondition cond = createSearchCondition();
		
		// Collection is stopped and the model cleared before the new condition is set and
		// collection restarted, so results come only from the new search.
		model.endCollect();
		
		model.initialize();
		model.setSearchCondition(cond);
		
		// 履歴収集
		model.forceStartCollect();
	}
	
	/* (非 Javadoc)
	 * @see jp.co.obsarex.vdr.ui.viewer.HistorySearchDialog#close()
	 */
	public void close() {
		
		super.close();
		
		// After the superclass close, collection stops and the model is reset to NO_SEARCH.
		model.endCollect();
		model.initialize();
		model.setSearchCondition(AlertSearchCondition.NO_SEARCH);
		
        // コネクションリスナを削除
        SourceConnector sourceConector = VDRSystem.getSourceConnector();
        for(int i = 0 ; i < this.connectionListeners.size(); i++){
            sourceConector.removeConnectionListener((ConnectionListener)this.connectionListeners.get(i));
        }
        // Cleared after removal so a later close finds nothing left to remove.
        this.connectionListeners.clear();
	}
    
    private void collectSourceAllTime() {
        
        SourceConnector sourceConector = VDRSystem.getSourceConnector();
        
        // コネクション変更時にイベント発行
        ConnectionListener connectionListener = new ConnectionListener(); 
        sourceConector.addConnectionListener(connectionListener);
        this.connectionListeners.add(connectionListener);

        // 現在の接続先を取得
        VDRDataSource connectSource = null;
        Track[] tracks = null;
        // Tracks are read only when the connector reports a connection and returns a source;
        // otherwise the range keeps its epoch-0 values.
        if (sourceConector.isConnect() == true) {
            connectSource = sourceConector.getConnectSource();
            if (connectSource != null) {
            	tracks = connectSource.getAllTrack();
            }
        }
        
        //  データソースのトラックから始終の時刻を収集に請求
        if(null != tracks){
            int len = tracks.length;
            boolean seeded = false;
            // 開始時刻、終了時刻を求める
            for(int i = 0; i < len; i ++) {
            	if(null != tracks[i]){
            		// A track named LIVE ends the scan and discards any range built from earlier
            		// tracks: the range becomes the last hour up to now, cut to whole seconds. For
            		// now = 7200123 ms the end is 7200000 and the start 3600000.
            		if("LIVE".equals(tracks[i].getTrackName())) {
            			long nowTime = new Date().getTime();
            			allEndTime = new ImmutableDate(nowTime - nowTime % 1000L);
            			long endTime = allEndTime.getTime() - allEndTime.getTime() % 1000L;
            			// 1 時間だけ遡る
            			allStartTime = new ImmutableDate(endTime - 3600000L);
            			return;
            		}
            		
            		ImmutableDate destStart = tracks[i].getStart();
            		ImmutableDate destEnd = tracks[i].getEnd();
                    // The first non-null track seeds the range. Later tracks can only widen it to the
                    // earliest start and the latest end.
                    if(!seeded){
                    	seeded = true;
                    	allStartTime = new ImmutableDate(destStart.getTime());
                    	allEndTime = new ImmutableDate(destEnd.getTime());
                    }
                    // For example, tracks spanning 100 to 200 and then 50 to 150 give a range of
                    // 50 to 200.
                    if(null != allStartTime && allStartTime.getTime() > destStart.getTime()){
                		allStartTime = destStart;
                    }
                    if(null != allEndTime && allEndTime.getTime() < destEnd.getTime()){
                    	allEndTime = destEnd;
                    }
            	}
            }
        }
    }

    /**
     * コネクションリスナ
     */
    private static class ConnectionListener implements SourceConnectionListener {
        /**
         * Both callbacks are empty, so a later connection change does not recompute the range.
         */
        public ConnectionListener(){}
        public void connected(VDRDataSource source){}
        public void disconnected(VDRDataSource source){}
    }
	/* (非 Javadoc)
	 * @see jp.co.obsarex.vdr.ui.viewer.HistorySearchDialog#getSourceStartTime()
	 */
	public ImmutableDate getSourceStartTime() {
		return allStartTime;
	}

	/* (非 Javadoc)
	 * @see jp.co.obsarex.vdr.ui.viewer.HistorySearchDialog#getSourceEndTime()
	 */
	public ImmutableDate getSourceEndTime() {
		return allEndTime;
	}

	/* (非 Javadoc)
	 * @see jp.co.obsarex.vdr.ui.viewer.HistorySearchDialog#getTotalPlayTime()
	 */
	public long getTotalPlayTime() {
		// Length of the range in milliseconds, 3600000 for a live source.
		return allEndTime.getTime() - allStartTime.getTime();
	}

	/* (非 Javadoc)
	 * @see jp.co.obsarex.vdr.ui.viewer.HistorySearchDialog#getAllTrack()
	 */
	public Track[] getAllTrack() {
		return null;
	}

	/**
	 * ObjectInputStreamからオブジェクトを再生
	 * 
	 * @param in 入力ストリーム
	 * @throws IOException 入出力IOエラー
	 * @throws ClassNotFoundException クラスされていない場合の例外
	 */
	private void readObject(ObjectInputStream in) throws IOException, java.lang.ClassNotFoundException {
	}

}
