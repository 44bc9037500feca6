/*
 * Turns a GNP response array from a connected HDD into a list of playback areas and notifies
 * observers when that list changes. getSubscriber builds a subscriber whose receiveArray checks
 * the array's shape and the integer response kind at index 1. Any error empties the cache, which
 * also notifies observers. On success it pairs tags with string values in the order they appear
 * and passes each pair to parse. parse splits a "name|status[|start|end]" string and adds the area
 * made by the subclass's createAreaDataSource to a synchronized list that getAllArea copies out;
 * the batch then sets analyzed and notifies.
 */
package jp.co.obsarex.vdr.source;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import jp.co.obsarex.vdr.controller.SourceConnectionObservable;
import jp.co.obsarex.vdr.net.VDRTopic;
import jp.co.obsarex.vdr.net.VDRTopicSubscriber;
import jp.co.obsarex.vdr.util.ImmutableDate;
import jp.co.melco.wrc.net.gnp.GNPData;
import jp.co.melco.wrc.net.gnp.GNPDataTag;
import jp.co.melco.wrc.net.gnp.GNPDataValue;
import jp.co.melco.wrc.net.gnp.GNPTopicSubscriber;

import org.apache.log4j.Logger;

/**
 * HDDソースクラス
 */
public abstract class HDDSource extends StoredDataSource
{
    private static final Logger LOGGER = Logger.getLogger(HDDSource.class);
    
    private final String            name;
    /**
     * Together with instanceId this forms the identity tag from getIdTag, whose third field is
     * always 0.
     */
    private final int               typeId;
    private final int               instanceId;
    
    /**
     * 再生区間
     */
    private final List/* <AreaDataSource> */areaList = 
        Collections.synchronizedList(new LinkedList());
    
    /**
     * 応答種別エラーメッセージ
     */
    String msgResKindErr = null;
    
    
    /**
     * Only the name is checked: a null name is logged and rethrown, while the two ids are stored
     * as given.
     */
    public HDDSource(String aName, int aTypeId, int anInstanceId)
        throws NullPointerException
    {
        if ( null == aName )
        {
            NullPointerException exception = 
                new NullPointerException("Argument is null");
            LOGGER.error(exception, exception);
            throw exception;
        }
        this.name       = aName;
        this.typeId     = aTypeId;
        this.instanceId = anInstanceId;
    }
    

    protected VDRTopic getConnectTopic(SourceConnectionObservable observable)
    {
        // Always throws, so this source offers no connect topic of its own.
        throw new UnsupportedOperationException();
    }
    
    
    public GNPDataTag getIdTag()
    {
        // A new tag object is built on every call, so callers may compare tags by value but not by
        // identity.
        return new GNPDataTag(typeId, instanceId, 0);
    }
    
    
    /**
     * 受信用トピック購読者の取得
     * 
     * @return 受信用トピック購読者
     */
    protected GNPTopicSubscriber getSubscriber()
    {
        if ( LOGGER.isDebugEnabled() )
        {
            LOGGER.debug("getSubscriber[CALL]");
        }
        
        // 受信用補助購読オブジェクトの作成
        GNPTopicSubscriber subscriber = new VDRTopicSubscriber()
        {
            protected void receiveArray(final GNPData[] array)
            {                
                // 配列長確認
                if ( 1 >= array.length )
                {
                    // Index 0 must hold the response id and index 1 the response kind, so arrays
                    // of length 0 or 1 are rejected here; unlike the format checks below, this
                    // path leaves the cache untouched.
                    LOGGER.error("array's length is " + array.length + ".");
                    for(int i = 0; i < array.length; i++)
                    {
                        LOGGER.info("array[" + i + "] is " + array[i] + ".");
                    }
                    return;
                }
                
                // 応答ID判別
                if ( array[0] instanceof GNPDataTag )
                {
                    /* 想定内処理 */
                }
                else
                {
                    LOGGER.warn("Format Error!! data[0] is not GNPDataTag");
                    // clearCache drops areas parsed from earlier responses and notifies observers,
                    // so a malformed response leaves observers with an empty area list.
                    clearCache();
                    return;
                }
                
                //引き続き、応答種別の判別を行う
                if ( array[1] instanceof GNPDataValue )
                {
                    /* 想定内処理 */
                }
                else 
                {
                    LOGGER.warn("Format Error!! data[1] is not GNPDataValue");
                    clearCache();
                    return;
                }
                
                // 応答種別取得
                final GNPDataValue valResKind = (GNPDataValue)array[1];
                Object objResKind = valResKind.getValue();
                // The response kind must be an Integer; a GNPDataValue holding any other type is
                // treated as a format error.
                if ( !(objResKind instanceof Integer) )
                {
                    LOGGER.warn("Format Error!! data[1] is not response kind");
                    clearCache();
                    return;
                }
                
                // 取得した応答種別の確認
                msgResKindErr = null;
                // msgResKindErr is reset just before the switch so an error from an earlier
                // response cannot carry over; kind 0x00 leaves it null and lets parsing go on,
                // while for example 0x04 yields "HDD data. Reading failed." and 0x09 falls to the
                // default message.
                switch ( ((Integer) objResKind).intValue() ) 
                {
                    case 0x00:
                        // 正常:処理なし
                        break;
                    case 0x01:
                        // 異常:初期化済み
                        msgResKindErr = "initialized HDD data.";
                        break;
                    case 0x02:
                        // 異常:リードオンリ
                        msgResKindErr = "read-only HDD data.";
                        break;
                    case 0x03:
                        // 異常:フォーマット済み
                        msgResKindErr = "formatted HDD data.";
                        break;
                    case 0x04:
                        // 異常:読み込み失敗
                        msgResKindErr = "HDD data. Reading failed.";
                        break;
                    case 0x05:
                        // 異常:接続済み
                        msgResKindErr = "connected HDD data.";
                        break;
                    case 0x06:
                        // File Not Found or 接続済み or 他接続中
                        msgResKindErr = "[FILE] Not Found: Another connection in progress.";
                        break;
                    case 0x07:
                        // Connection Error または VDR未接続
                        msgResKindErr = "[CONN] Connection error. No VDR connection.";
                        break;
                    default:
                        // 異常(その他)
                        msgResKindErr = "Illegal response kind.";
                        break;
                }
                
                if ( null != msgResKindErr )
                {
                    // エラーが発生
                    if ( "Illegal response kind.".equals(msgResKindErr) )
                    {
                        // Unknown kinds are only logged: kind 9 logs "[ANALYZE] Could not analyze:
                        // Illegal response kind. -> 9" and shows no dialog.
                        msgResKindErr = 
                            "[ANALYZE] Could not analyze: " + msgResKindErr;
                        // 警告メッセージのダイアログ表示は不要
                        // 警告ログのみ出力する
                        LOGGER.warn(msgResKindErr + " -> " + objResKind);
                    }
                    else
                    {
                        msgResKindErr = 
                            "[ANALYZE] Could not analyze: " + msgResKindErr;
                        // ユーザに通知
                        // SwingのGUIをさわるThread(EDTスレッド)へ
                        // 警告メッセージのダイアログ表示処理を委譲
                        final String msgForDialog = msgResKindErr;
                        SwingUtilities.invokeLater(new Runnable()
                        {
                            // This shows the message captured when it was queued, so a later
                            // response that reassigns msgResKindErr does not change the text
                            // shown.
                            public void run() 
                            {
                                JOptionPane.showMessageDialog(
                                        null,
                                        msgForDialog,
                                        "Error",
                                        JOptionPane.ERROR_MESSAGE);
                            }
                         });
                        // The error is logged at once, while the dialog queued above appears later
                        // on the event thread.
                        LOGGER.error(msgResKindErr);
                    }
                    // Every error kind ends here, so analyzed is never set for it and the only
                    // notification is the one clearCache sends.
                    clearCache();
                    return;
                }
                
                //-------------------------
                // In a case of no error
                //-------------------------
                
                // トラックごとに受信
                GNPDataTag tag  = null;
                String     data = null;
                
                // Elements from index 2 on alternate between tags and values; for example [id,
                // kind, tagA, "a|...", tagB, "b|..."] gives two parse calls, a second tag seen
                // before any value replaces the first, and non-String values are skipped.
                for ( int j = 2, size = array.length; j < size; j++ )
                {
                    if ( array[j] instanceof GNPDataValue )
                    {
                        GNPDataValue value = (GNPDataValue)array[j];
                        Object objVal = value.getValue();
                        if ( objVal instanceof String )
                            data = objVal.toString();
                    }
                    else if ( array[j] instanceof GNPDataTag )
                    {
                        tag = (GNPDataTag)array[j];
                    }
                    
                    if ( null != tag && null != data )
                    {
                        parse(tag, data);
                        // Both halves are reset after each parse so one tag is never reused with a
                        // later value.
                        tag  = null;
                        data = null;
                    }
                }
                
                // データ受信成功
                analyzed = true;
                
                // 通知を有効化
                setChanged();
                // Areas from this response are appended to whatever the list already holds; only
                // clearCache empties it.
                notifyObservers();
            }
        };
        
        return subscriber;
    }
    
    /**
     * タグから区間タイプを取得し、保持データソースリストへ追加
     * 
     * @param tag
     * @param data
     * @throws NullPointerException
     */
    protected void parse(GNPDataTag tag, String data)
        throws NullPointerException
    {
        // Both arguments are required; a null tag or data is logged and thrown to the caller
        // instead of being swallowed by the catch below.
        if ( null == tag || null == data )
        {
            NullPointerException exception = 
                new NullPointerException("Agent is null");
            LOGGER.error(exception, exception);
            throw exception;
        }
        
        if ( LOGGER.isInfoEnabled() )
        {
            LOGGER.info("Receive value: " + data);
        }
        
        try
        {
            StringTokenizer token = new StringTokenizer(data, "|");
            // At least a name and a status token are needed, so "abc" alone is logged and ignored.
            if ( null == token || 2 > token.countTokens() )
            {
                LOGGER.warn("Illegal data: " + data);
                return;
            }
            
            String name = token.nextToken();
            AreaStatus status = AreaStatus.parseAreaStatus(token.nextToken());
            
            RecordTime record = null;
            // Only FREEZE areas carry a recording period and need two more tokens; every other
            // status leaves record null.
            if ( AreaStatus.FREEZE == status )
            {
                if ( 2 > token.countTokens() )
                {
                    LOGGER.warn("Illegal data: " + data);
                    return;
                }
                // start・end の取得には DATE_FORMAT と合致するデータが必要
                final ImmutableDate start 
                    = new ImmutableDate(DATE_FORMAT.parse(token.nextToken()));
                final ImmutableDate end   
                    = new ImmutableDate(DATE_FORMAT.parse(token.nextToken()));
                
                record = new RecordTime(start, end);
            }
            
            // The area takes the tag's typeId and instId, not this source's ids.
            AreaDataSource area = 
                createAreaDataSource(name, 
                                     tag.typeId, 
                                     tag.instId, 
                                     status, 
                                     record);
            areaList.add(area);
        }
        catch ( Exception exception )
        {
            // Any exception from parsing or from the subclass factory only drops this one area, so
            // the rest of the batch is still parsed.
            LOGGER.warn(exception, exception);
        }
    }
    
    /**
     * Subclasses decide which concrete area to build; parse adds whatever this returns to the
     * list.
     */
    protected abstract AreaDataSource 
        createAreaDataSource(String aName,
                             int aTypeId,
                             int anInstanceId,
                             AreaStatus aStatus,
                             RecordTime aRecord);

    
    /**
     * 全区間の取得
     * 
     * @return 全区間
     */
    public AreaDataSource[] getAllArea()
    {
        // Returns a copy taken at the time of the call, so later additions or a clear do not
        // change the array already handed out.
        return (AreaDataSource[])areaList.toArray(
                new AreaDataSource[areaList.size()]);
    }
    
    
    /**
     * キャッシュのクリア
     */
    public void clearCache()
    {
        // The parent cache is cleared first, then the area list, and observers are told only after
        // both are empty.
        super.clearCache();
        areaList.clear();
        
        setChanged();
        notifyObservers();
    }
    
    
    /**
     * データソース名の取得
     * 
     * @return データソース名
     */
    public String getName()
    {
        return name;
    }
    
    
    /**
     * 切断時のリソース開放
     */
    public void disconnecded()
    {
        // Disconnecting only clears cached data and notifies observers; no connection object is
        // held here to close.
        clearCache();
    }
}
