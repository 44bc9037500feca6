/*
 * Controls backups over one SwitchingGNPCommunicator. connect opens the link to the local host on
 * the configured port. monitorBackupStatus, startBackup and stopBackup each open a new VDRSession,
 * subscribe one topic with its own reply subscriber, and flush it. When a reply array arrives, the
 * subscriber copies its fields into the BackupModel and BackupStatusModel, notifies their
 * observers and the two dialog monitors, then closes the session or hangs and removes it.
 * stopBackup sets needsStop and latestStoppedTime, which the start reply handler and the next
 * startBackup read. connect must run before any reply is handled, because every subscriber calls
 * the monitors that connect stores.
 */
package jp.co.obsarex.vdr.controller;

import dortavan.beans.Dortavan;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;

import jp.co.obsarex.vdr.dataview.VDRTagConstants;
import jp.co.obsarex.vdr.model.BackupModel;
import jp.co.obsarex.vdr.model.BackupStatusModel;
import jp.co.obsarex.vdr.net.SwitchingGNPCommunicator;
import jp.co.obsarex.vdr.net.VDRSession;
import jp.co.obsarex.vdr.net.VDRTopic;
import jp.co.obsarex.vdr.net.VDRTopicSubscriber;
import jp.co.obsarex.vdr.ui.viewer.config.BackupDialog;
import jp.co.obsarex.vdr.util.LogWriter;
import jp.co.melco.wrc.net.gnp.GNPData;
import jp.co.melco.wrc.net.gnp.GNPDataValue;

import org.apache.log4j.Logger;

/**
 * バックアップ機能のエージェント
 * <p>
 * バックアップを制御するためのビジネスロジック群である。
 */
public class BackupAgent {
    private static final Logger LOGGER = Logger.getLogger( BackupAgent.class );

    /**
     * Created once in the constructor from the given properties and shared by every session this
     * agent opens; connect also reads the port from its properties.
     */
    private final SwitchingGNPCommunicator communicator;

    /* リスナ用変数 */
    private List listeners = new LinkedList();
    /**
     * Set only by connect; every reply subscriber calls update(null, null) on it, so connect has
     * to come before any request whose reply is handled.
     */
    private transient BackupDialog.BackupModelMonitor backupModelMonitor;
    /**
     * Also set by connect, and updated after the status model's observers on each handled reply.
     */
    private transient BackupDialog.BackupStatusModelMonitor backupStatusModelMonitor;

    /** 停止指示フラグ（停止処理における重複排除のための同期をとるために必要） */
    private transient boolean needsStop;
    /** 停止指示時間 */
    private transient long latestStoppedTime;
    /** 停止指示されてから次の開始指示が出されるまで（再收録が可能になるまで）の平均的な時間 */
    private static final long MEAN_TIME_STOP_TO_RESTART = 15000;

    /**
     * 個値設定<code>BackupAgent</code>
     * 
     * @param properties　プロパティ
     * @throws NullPointerException propertiesがnullのとき
     */
    public BackupAgent( Properties properties ) throws NullPointerException {
        // A null argument is logged and rethrown before the communicator is built, so no agent
        // exists without one.
        if ( null == properties ) {
            NullPointerException npe = new NullPointerException( "Properties is null" );
            LOGGER.error( npe, npe );
            throw npe;
        }

        // The communicator logs through its own LogWriter on the "backup" logger, apart from this
        // class's LOGGER.
        this.communicator = new SwitchingGNPCommunicator(
            new LogWriter( Logger.getLogger( "backup" ) ), properties );

        /* アーキテクチャ意識のリスナー 
         * （当クラスがBackupStatusListenerの実装クラスの場合の
         * イベントハンドラ的な機能のみ定義する。） */
        this.addBackupStatusListener( new BackupStatusListener() {
            // Any failure reason other than 2 disconnects on a new thread. Reason 2 leaves the
            // link up, and the start handler fires exactly that value even when array[0] reports
            // 0.
            public void notifyStartFailed( int failureReason ) {
                if ( 2 != failureReason ) {
                    stopCommunicator();
                }
            }
            // A status event equal to NOT_RECORDING from the monitor reply also disconnects on a
            // new thread.
            public void notifyStatusChanged( BackupStatusEvent event ) {
                if ( BackupStatusEvent.NOT_RECORDING == event.getStatus() ) {
                    stopCommunicator();
                }
            }
        } );

        // The flag starts cleared, so the first start reply is processed rather than dropped.
        this.needsStop = false;
    }

    /**
     * Backup通知リスナの追加をする。
     * 
     * @param listener 追加するリスナ
     * @throws NullPointerException listenerがnullのとき
     */
    public void addBackupStatusListener( BackupStatusListener listener )
    throws NullPointerException {
        // Nulls are refused here, so the fire loops can call every entry without checking.
        // Duplicates are not refused, and a listener added twice is notified twice.
        if ( null == listener ) {
            NullPointerException npe = new NullPointerException( "Argument is null" );
            LOGGER.error( npe, npe );
            throw npe;
        }
        this.listeners.add( listener );
    }

    /**
     * Backup通知リスナの登録を解除する。
     * 
     * @param listener 登録を解除するリスナ
     */
    public void removeBackupStatusListener( BackupStatusListener listener ) {
        // List.remove drops only the first matching entry; an unregistered listener leaves the
        // list unchanged.
        this.listeners.remove( listener );
    }

    /**
     * 通信開始。
     * 通信の設定を行う。
     * 
     * @param backupDialog バックアップモデルリスナ設定のためのダイアログ
     */
    public void connect( BackupDialog backupDialog ) {
        // Both monitors come from the dialog and stay in use until connect is called again with
        // another dialog.
        this.backupModelMonitor = backupDialog.getBackupModelMonitor();
        this.backupStatusModelMonitor = backupDialog.getBackupStatusModelMonitor();

        // If the local host cannot be resolved, the warning is logged and connect still runs with
        // a null address.
        InetAddress localAddress = null;
        try {
            localAddress = InetAddress.getLocalHost();
        }
        catch ( UnknownHostException uhe ) {
            LOGGER.warn( uhe, uhe );
        }
        // Integer.parseInt throws NumberFormatException when "backup-server-port" is missing or
        // not a whole number, and nothing is connected then.
        int port1 = Integer.parseInt( communicator.properties.getProperty( "backup-server-port" ) );

        communicator.connect( localAddress, port1 );
    }

    /**
     * バックアップステータスの監視を行う。
     * 
     * @param backupModel バックアップモデル
     * @param statusModel ステータスモデル
     */
    public void monitorBackupStatus(
        final BackupModel backupModel, final BackupStatusModel statusModel ) {

        // Each monitor request gets its own session. It is registered with the communicator before
        // subscribing so its traffic is carried.
        final VDRSession session = new VDRSession();
        communicator.addSession( session );

        final VDRTopicSubscriber subscriber
            = createMonitorBackupTopicSubscriber( backupModel, statusModel, session );

        // The topic carries no data value, and its reply goes to the subscriber built above; start
        // and stop use the same 3 and 12 with other tags.
        final VDRTopic topic = new VDRTopic(
            3, 12,
            VDRTagConstants.BACKUP_MONITOR_TAG,
            (byte)0, null, subscriber );

        // Subscribing only queues the request; flush sends it.
        session.subscribeTopic( topic.createTopicKey(), topic );
        session.flush();
    }

    /**
     * MonitorBackupStatusを実行した時の
     *  The subscriber for the topic to request the processing.
     * 
     * @param backupModel バックアップモデル
     * @param statusModel ステータスモデル
     * @return VDRTopicSubscriber
     */
    protected VDRTopicSubscriber createMonitorBackupTopicSubscriber(
        final BackupModel backupModel, final BackupStatusModel statusModel,
        final VDRSession session ) {
        // The session is captured so the reply handler can release it after one reply.
        return new VDRTopicSubscriber() {
            public void receiveArray( GNPData[] array ) {
                // Index 6 (status) is the highest index always read, so six or fewer entries
                // cannot be used. For example, a 6-element reply is logged entry by entry, its
                // session is released, and the models stay unchanged.
                if ( array.length <= 6 ) {
                    LOGGER.error( "array's length is " + array.length + "." );
                    for ( int i = 0; i < array.length; ++i ) {
                        LOGGER.info( "array[" + i + "] is " + array[i] + "." );
                    }
                    releaseSession( session );
                    return;
                }

                /* 受信配列: 0=IPアドレス 1=フォルダパス 2=領域サイズ 3=ディスク動作
                 * 4=終了サイズ 5=記録日数 6=ステータス 7=試行回数 8=失敗回数 */
                try {
                    /* ステータスを除いたモデル配信 */
                    boolean isVaild = 0
                        == Dortavan.obj2num( array[6].getValue() ).intValue() ? true : false;
                    // The full update needs status 0 and indexes up to 8. A 7- or 8-element reply,
                    // or one with status not 0, only updates end size and status below.
                    if ( isVaild && array.length > 8 ) {
                        /* モデル配信 */
                        try {
                            // A name that cannot be resolved logs a warning and leaves the model's
                            // previous address.
                            backupModel.setInetAddress(
                                InetAddress.getByName( array[0].getValue().toString() ) );
                        }
                        catch ( UnknownHostException e ) {
                            LOGGER.warn( e, e );
                        }
                        // A null folder path becomes the empty string, so this branch never stores
                        // null.
                        if ( array[1].getValue() == null ) {
                            backupModel.setFolderPath( "" );
                        }
                        else {
                            backupModel.setFolderPath(
                                array[1].getValue().toString() );
                        }
                        // Each numeric field is converted with Dortavan.obj2num and truncated with
                        // intValue.
                        backupModel.setRegionSize(
                            Dortavan.obj2num( array[2].getValue() ).intValue() );
                        backupModel.setDiscAction(
                            Dortavan.obj2num( array[3].getValue() ).intValue() );
                        backupModel.setTryNum(
                            Dortavan.obj2num( array[7].getValue() ).intValue() );
                        backupModel.setFailedNum(
                            Dortavan.obj2num( array[8].getValue() ).intValue() );

                        /* ステータスモデルへの反映 */
                        BackupStatusEvent event = new BackupStatusEvent();
                        // The event is filled from the same array, and it also carries end size
                        // and record days (indexes 4 and 5), which this branch does not copy into
                        // backupModel.
                        try {
                            event.setInetAddress( InetAddress.getByName(
                                array[0].getValue().toString() ) );
                        }
                        catch ( UnknownHostException e ) {
                            LOGGER.warn( e, e );
                        }
                        if ( array[1].getValue() == null ) {
                            event.setFolderPath( "" );
                        }
                        else {
                            event.setFolderPath( array[1].getValue().toString() );
                        }
                        event.setRegionSize( Dortavan.obj2num(
                            array[2].getValue() ).intValue() );
                        event.setDiscAction( Dortavan.obj2num(
                            array[3].getValue() ).intValue() );
                        event.setEndSize(
                            Dortavan.obj2num( array[4].getValue() ).intValue() );
                        event.setRecordDays( Dortavan.obj2num(
                            array[5].getValue() ).intValue() );
                        event.setStatus(
                            Dortavan.obj2num( array[6].getValue() ).intValue() );
                        event.setTryNum(
                            Dortavan.obj2num( array[7].getValue() ).intValue() );
                        event.setFailedNum( Dortavan.obj2num(
                            array[8].getValue() ).intValue() );
                        // Listeners run on this thread before any model observer hears of the
                        // change.
                        fireStatusChangedEvent( event );

                        if ( LOGGER.isDebugEnabled() ) {
                            LOGGER.debug( "IP Address  = " + backupModel.getInetAddress().toString() );
                            LOGGER.debug( "Folder Path = " + backupModel.getFolderPath() );
                            LOGGER.debug( "Region Size = " + backupModel.getRegionSize() );
                            LOGGER.debug( "Disc Action = " + backupModel.getDiscAction() );
                            LOGGER.debug( "End Size    = " + backupModel.getEndSize() );
                            LOGGER.debug( "Record Days = " + backupModel.getRecordDays() );
                            LOGGER.debug( "Status      = " + statusModel.getStatus() );
                            LOGGER.debug( "FTP Access  = " + backupModel.getTryNum() );
                            LOGGER.debug( "FTP Failed  = " + backupModel.getFailedNum() );
                        }
                    }

                    /* 常時配信モデルの反映 */
                    backupModel.setEndSize( Dortavan.obj2num(
                        array[4].getValue() ).intValue() );
                    // These two fields are applied to every reply of seven or more entries,
                    // whether or not the full update above ran.
                    statusModel.setStatus( Dortavan.obj2num(
                        array[6].getValue() ).intValue() );

                     // Model observers are notified first, then the dialog monitors with null
                     // arguments.
                     backupModel.notifyObservers();
                    statusModel.notifyObservers();

                    backupModelMonitor.update( null, null );
                    backupStatusModelMonitor.update( null, null );
                }
                finally {
                    // This runs even if a step above throws, so the session is released once per
                    // handled reply.
                    if ( null != session ) {
                        // A closable session is closed. Otherwise it is hung and removed from the
                        // communicator so it is no longer tracked.
                        if ( session.isClosable() ) {
                            if ( LOGGER.isDebugEnabled() ) {
                                LOGGER.debug(
                                    "[MonitorBackupStatus] receiveArray() is called. (session is closable)" );
                            }
                            session.close();
                        }
                        else {
                            if ( LOGGER.isDebugEnabled() ) {
                                LOGGER.debug(
                                    "[MonitorBackupStatus] receiveArray() is called. (session isn't closable)" );
                            }
                            session.hang();
                            communicator.removeSession( session );
                        }
                    }
                }
            }
        };
    }

    /**
     * バックアップを開始する。
     * 
     * @param backupModel　BackupModel
     * @param statusModel　BackupStatusModel
     */
    public void startBackup( BackupModel backupModel, BackupStatusModel statusModel )
    throws UnknownHostException {
        // Cleared before waiting, so a start issued after a stop does not have its own reply
        // dropped.
        this.needsStop = false;

        // Worked example: a stop at time T and a start at T+4000 give elapsed 4000, so the code
        // sleeps 11000 ms. A start at T+20000 does not wait, and with no earlier stop
        // (latestStoppedTime 0) it never waits.
        long now = System.currentTimeMillis();
        long elapsed = now - this.latestStoppedTime;
        // A negative elapsed time means the clock went backwards. Elapsed is then set to the full
        // window, so the wait below lasts 0 ms.
        if (   0 < this.latestStoppedTime
            && 0 > elapsed ) {
            /* システム時刻変更があったときは0秒とみなす（待たずに実行する）*/
            elapsed = MEAN_TIME_STOP_TO_RESTART;
        }

        /* 停止時刻が取得されていて、まだ開始が許されないとみなされるときはあわせて待つ。*/
        if (   0 < this.latestStoppedTime
            && MEAN_TIME_STOP_TO_RESTART >= elapsed ) {
            LOGGER.info( "[startBackup] latestStoppedTime - currentTime = " + elapsed + " (for WAIT...)" );
            try {
                // This blocks the calling thread for up to 15000 ms before anything is sent.
                Thread.sleep( MEAN_TIME_STOP_TO_RESTART - elapsed );
            }
            catch ( InterruptedException ie ) {
                // An interrupt ends the wait early, and the start request is still sent.
                ie.printStackTrace();
            }
        }

        // A new session for this single request, released by its subscriber when the reply
        // arrives.
        final VDRSession session = new VDRSession();
        communicator.addSession( session );

        String ipAddress;
        ipAddress = backupModel.getInetAddress().toString();
        // The payload is chained in this order: address, folder path, region size as Integer, disc
        // action as Integer.
        GNPDataValue opvalue = new GNPDataValue(
            ipAddress.substring( ipAddress.indexOf( "/" ) + 1 ) );
        opvalue.chain( new GNPDataValue( backupModel.getFolderPath() ) );
        opvalue.chain( new GNPDataValue( new Integer( backupModel.getRegionSize() ) ) );
        opvalue.chain( new GNPDataValue( new Integer( backupModel.getDiscAction() ) ) );

        if ( LOGGER.isInfoEnabled() ) {
            LOGGER.info( "ipAddress = "         + ipAddress.substring( ipAddress.indexOf( "/" ) + 1 ) );
            LOGGER.info( "folderPath = "        + backupModel.getFolderPath() );
            LOGGER.info( "max save size = "     + new Integer( backupModel.getRegionSize() ) );
            LOGGER.info( "recording pattern = " + new Integer( backupModel.getDiscAction() ) );
        }

        final VDRTopicSubscriber subscriber
            = createStartBackupTopicSubscriber( statusModel, session );

        // Unlike the monitor and stop topics, this one carries the chained payload and the byte
        // 0x0a.
        final VDRTopic topic
            = new VDRTopic(
                3, 12,
                VDRTagConstants.BACKUP_START_TAG, (byte)0x0a, opvalue, subscriber );

        session.subscribeTopic( topic.createTopicKey(), topic );
        session.flush();
    }

    /**
     * StartBackupを実行した時のThe subscriber for the topic
     * to request the processing.
     * 
     * backupdialogのバックアップ開始ボタン　→　サーバへの通信に対する返信
     * @param statusModel　BackupStatusModel
     * @return VDRTopicSubscriber
     */

    protected VDRTopicSubscriber createStartBackupTopicSubscriber(
        final BackupStatusModel statusModel, final VDRSession session ) {
        return new VDRTopicSubscriber() {
            public void receiveArray( GNPData[] array ) {
                // A reply that arrives after stopBackup set the flag is dropped: no failure event,
                // no status reset, and only the session is released.
                if ( needsStop ) {
                    LOGGER.info( "receiveArray for StartBackup cancels by needsStop-flag." );
                    releaseSession( session );
                    return;
                }

                // The handler reads indexes 0 and 1, so a reply of zero or one entries is logged,
                // its session released, and the status left as it was.
                if ( array.length <= 1 ) {
                    LOGGER.error( "array's length is " + array.length + "." );
                    for ( int i = 0; i < array.length; ++i ) {
                        LOGGER.info( "array[" + i + "] is " + array[i] + "." );
                    }
                    releaseSession( session );
                    return;
                }

                try {
                    // A start-failed event fires when array[0] is not 0, or when it is 0 and
                    // array[1] is 2. For example, (0,2) fires 2 and keeps the link, (1,5) fires 5
                    // and disconnects, and (0,0) fires nothing.
                    boolean startCheck = ( 0 ==
                        Dortavan.obj2num( array[0].getValue() ).intValue() );
                    int description =
                        Dortavan.obj2num( array[1].getValue() ).intValue();

                    /* 開始ステータスから導いてイベント配信 */
                    if (    !startCheck
                         || ( startCheck
                              && 2 == description ) ) {
                        fireStartFailedEvent( description );
                    }
                }
                finally {
                    // The session is released here whatever the outcome above.
                    if ( null != session ) {
                        if ( session.isClosable() ) {
                            if ( LOGGER.isDebugEnabled() ) {
                                LOGGER.debug(
                                    "[startBackup] receiveArray() is called. (session is closable)" );
                            }
                            session.close();
                        }
                        else {
                            if ( LOGGER.isDebugEnabled() ) {
                                LOGGER.debug(
                                    "[startBackup] receiveArray() isn't called. (session is closable)" );
                            }
                            session.hang();
                            communicator.removeSession( session );
                        }
                    }
                // Because this sits in the finally block, every reply that passes the two early
                // returns sets RECORDING, including one that fired a start-failed event.
                statusModel.setStatus( BackupStatusModel.RECORDING );
                statusModel.notifyObservers();
                backupModelMonitor.update( null, null );
                backupStatusModelMonitor.update( null, null );
                }
            }
        };
    }

    /**
     * バックアップを停止する。
     * 
     * @param backupModel　BackupModel
     * @param statusModel　BackupStatusModel
     */
    public void stopBackup( final BackupModel backupModel, final BackupStatusModel statusModel ) {
        // Set before the request goes out, so a start reply arriving in the meantime is dropped by
        // the start handler.
        this.needsStop = true;
        if ( LOGGER.isDebugEnabled() ) {
            LOGGER.debug( "==========> StopBackup() is called." );
        }

        /* 停止時刻を取得しておく */
        this.latestStoppedTime = System.currentTimeMillis();

        // A stop always opens its own session and does not reuse the start or monitor sessions.
        final VDRSession session = new VDRSession();
        communicator.addSession( session );

        final VDRTopicSubscriber subscriber
         = createStopBackupTopicSubscriber( backupModel, statusModel, session );

        final VDRTopic topic
            = new VDRTopic(
                3, 12,
                VDRTagConstants.BACKUP_STOP_TAG, (byte)0, null, subscriber );

        session.subscribeTopic( topic.createTopicKey(), topic );
        session.flush();
    }

    /**
     * StopBackupを実行した時のThe subscriber for the topic
     * to request the processing.
     * 
     * @param backupModel　BackupModel
     * @param statusModel　BackupStatusModel
     * @return VDRTopicSubscriber
     */
    protected VDRTopicSubscriber createStopBackupTopicSubscriber(
         final BackupModel backupModel, final BackupStatusModel statusModel,
         final VDRSession session ) {
        return new VDRTopicSubscriber() {
            public void receiveArray( GNPData[] array ) {
                // The reply's contents are never read, so even an empty array clears the flag,
                // sets end size to 0 and sets the status to NOT_RECORDING.
                needsStop = false;
                backupModel.setEndSize( 0 );
                statusModel.setStatus( BackupStatusModel.NOT_RECORDING );
                backupModel.notifyObservers();
                statusModel.notifyObservers();
                backupModelMonitor.update( null, null );
                backupStatusModelMonitor.update( null, null );

                // Same close-or-hang release as the other handlers, done after the models and
                // monitors are updated.
                if ( null != session ) {
                    if ( session.isClosable() ) {
                        if ( LOGGER.isDebugEnabled() ) {
                            LOGGER.debug(
                                "[StopBackup] receiveArray() is called. (session is closable)" );
                        }
                        session.close();
                    }
                    else {
                        if ( LOGGER.isDebugEnabled() ) {
                            LOGGER.debug(
                                "[StopBackup] receiveArray() is called. (session isn't closable)" );
                        }
                        session.hang();
                        communicator.removeSession( session );
                    }
                }
            }
        };
    }

    /**
     * Used by the early-return paths, which skip the try/finally release. It applies the same
     * rule: close if closable, otherwise hang and remove from the communicator.
     */
    private void releaseSession( VDRSession session ) {
        if ( session.isClosable() ) {
            session.close();
        }
        else {
            session.hang();
            communicator.removeSession( session );
        }
    }

    /** Disconnect communicatator in a new thread
     */
    public void stopCommunicator() {
        // Disconnecting on a new thread lets a listener called from inside a reply handler return
        // without waiting for the link to close.
        new Thread( new Runnable() {
            public void run() {
                communicator.disconnect();
            }
        } ).start();
    }

    /** BackupStatusEvent監視用通信を開放する。
     */
    public void stopMonitoring() {
        // 通信を停止する
        communicator.disconnect();
    }

    //-----------------------------------
    // Helpers to notify listeners

    /**
     * Dispatches the start failed event.
     * 
     * @param failureReason the type of failure reason
     */
    protected void fireStartFailedEvent( int failureReason ) {
        // Listeners run in registration order, so the constructor's listener runs first.
        for ( int i = 0; i < this.listeners.size(); i++ ) {
            BackupStatusListener listener = ( BackupStatusListener )this.listeners.get( i );
            listener.notifyStartFailed( failureReason );
        }
    }

    /**
     * Dispatches the status changed event.
     * 
     * @param backupStatusEvent the event which reports the backup status information
     */
    protected void fireStatusChangedEvent( BackupStatusEvent backupStatusEvent ) {
        // The event is dispatched synchronously to each listener on the reply handler's thread.
        for ( int i = 0; i < this.listeners.size(); i++ ) {
            BackupStatusListener listener = ( BackupStatusListener )this.listeners.get( i );
            listener.notifyStatusChanged( backupStatusEvent );
        }
    }
}
