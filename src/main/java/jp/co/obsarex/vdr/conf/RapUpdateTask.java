/*
 * Runs a RAP update over the VLC connection on top of VLCUpdateTask. The constructor reads the
 * timeouts and echo cycle from the VDRSystem properties. startUpload tells listeners that upload
 * was accepted, then starts the FTP upload. startUpdate sends RAP_UPDATE_START with the mode and
 * server timeout and starts a Timer that sends RAP_UPDATE_PROG every RAP_UPDATE_ECHO_CYCLE
 * seconds. Each progress reply fires a progress event. The final result reply or a progress
 * timeout fires updateFinished or updateFailed and calls stop(). progressTimer and progressFlag
 * are shared between the Timer thread and the reply callbacks. Every fire method reaches the
 * listeners through informAllListener.
 */
package jp.co.obsarex.vdr.conf;

import dortavan.beans.Dortavan;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.dataview.VDRTagConstants;
import jp.co.obsarex.vdr.net.AbstractSimpleTopicAction;
import jp.co.obsarex.vdr.net.CommunicatorAdapter;
import jp.co.obsarex.vdr.net.OneTimeSession;
import jp.co.obsarex.vdr.net.TopicActions;
import jp.co.obsarex.vdr.net.VDRTopic;
import jp.co.obsarex.vdr.net.VDRTopicSubscriber;
import jp.co.melco.wrc.net.CommunicatorListener;
import jp.co.melco.wrc.net.gnp.GNPData;
import jp.co.melco.wrc.net.gnp.GNPDataValue;

import org.apache.log4j.Logger;

/**
 * RAPアップデートのタスク.
 *
 *
 */
public class RapUpdateTask extends VLCUpdateTask {

    /** ロガー. */
    private static final Logger LOGGER = Logger.getLogger(RapUpdateTask.class);

    /** ステータスを通知するためのインタフェース. */
    private interface Informer {

        /**
         * ステータスを通知する.
         *
         * @param rapUpdateStatusListener
         *             ステータスリスナ.
         */
        void inform(final RapUpdateStatusListener rapUpdateStatusListener);
    }

    /** アップデートモード. */
    private int mode = 0;

    /** ステータスリスナのリスト. */
    private List<RapUpdateStatusListener> listeners = new ArrayList<RapUpdateStatusListener>();

    /** サーバ側タイムアウト(秒). */
    private final int RAP_UPDATE_SERVER_TIMEOUT;

    /** アップデートの進捗要求の間隔(秒) */
    private final int RAP_UPDATE_ECHO_CYCLE;

    /** 進捗要求を周期的にリクエストするためのタイマ. */
    private Timer progressTimer = new Timer();

    /** 進捗要求中のフラグ. */
    private boolean progressFlag = false;

    /**
     * コンストラクタ.
     *
     * @param anUploader
     *             アップローダー
     * @param anUpdateFile
     *             アップデートファイル
     * @param vlcAddress
     *             接続先VLCサーバーのIPアドレス
     * @param userid
     *             ユーザ名
     * @param anUpdateMode
     *             アップデートモード
     */
    public RapUpdateTask(final AbstractUploader anUploader, final AbstractUpdareFile anUpdateFile, final InetAddress vlcAddress,
            final String userid, final int anUpdateMode) {
        // The base class gets 0 as its last argument, while the requested mode is kept here and
        // sent later in the RAP_UPDATE_START request.
        super(anUploader, anUpdateFile, vlcAddress, userid, 0);
        mode = anUpdateMode;

        // This replaces the inherited UPDATE_CONFIRM with the RAP confirm tag. The three
        // properties read next fill the final fields and the inherited VLC_UPDATE_ACK_TIMEOUT. The
        // client timeout is given in seconds and turned into milliseconds, so 30 becomes 30000,
        // while the server timeout and echo cycle stay in seconds.
        UPDATE_CONFIRM = VDRTagConstants.RAP_UPDATE_CONFIRM;

        // RAPアップデートのサーバータイムアウト.
        RAP_UPDATE_SERVER_TIMEOUT = Dortavan.obj2num(VDRSystem.getProperties().getProperty("rap_update_server_timeout")).intValue();
        // クライアント側タイムアウトを設定.
        VLC_UPDATE_ACK_TIMEOUT = (Dortavan.obj2num(VDRSystem.getProperties().getProperty("rap_update_client_timeout")).intValue() * 1000);
        // アップデートの進捗要求の周期を設定する.
        RAP_UPDATE_ECHO_CYCLE = Dortavan.obj2num(VDRSystem.getProperties().getProperty("rap_update_echo_cycle")).intValue();

    }

    /** {@inheritDoc} */
    @Override
    public void stop() {
        // The base cleanup runs first, then the progress Timer is cancelled. Timer.cancel has no
        // effect on a second call, so stop() can safely run from both the result reply and the
        // progress timeout.
        super.stop();
        // 進捗要求のタイマをキャンセルする.
        LOGGER.info("Timer cancel.");
        // Cancelling drops every pending progress request. A progress run that has already started
        // on the Timer thread finishes.
        progressTimer.cancel();
    }

    @Override
    protected void initializeConnection(InetAddress vlcAddr) {
        // A null address skips connecting but still initializes the session. Integer.parseInt
        // throws NumberFormatException if vlc_manage_server_port is missing or not a number.
        if (null != vlcAddr) {
            final int vlcServerPort = Integer.parseInt(uploader.properties.getProperty("vlc_manage_server_port"));
            uploader.communicator.connect(vlcAddr, vlcServerPort);
        }
        initializeSession();
    }

    /**
     * ステータスリスナを追加する. 重複エントリはfalseを返却する.
     *
     * @param listener
     *             ステータスリスナ
     * @return 成功した場合にtrue, それ以外の場合はfalse
     */
    public boolean addStatusListener(final RapUpdateStatusListener listener) {
        // Duplicates are detected with equals, so adding the same listener twice returns false and
        // it is informed only once.
        if (false == listeners.contains(listener)) {
            return listeners.add(listener);
        } else {
            return false;
        }
    }

    /**
     * ステータスリスナを削除する。
     *
     * @param listener
     * @return 成功した場合はtrue それ以外の場合はfalse
     */
    public boolean removeStatusListener(final RapUpdateStatusListener listener) {
        return listeners.remove(listener);
    }

    /**
     * ステータスリスナのリストを走査し、ステータスを通知する.
     *
     * @param informer
     *             ステータスを通知するインターフェース
     */
    private void informAllListener(final Informer informer) {
        // Listeners are informed in the order they were registered. Adding or removing a listener
        // from inside a callback changes the ArrayList during iteration, which its iterator
        // reports with ConcurrentModificationException.
        for (RapUpdateStatusListener listener : listeners) {
            informer.inform(listener);
        }
    }

    /**
     * VLC通信のリスナを返す.
     * {@inheritDoc}
     */
    @Override
    protected CommunicatorListener getVLCCommunicatorListener() {
        // A new adapter is built on each call. On give-up it unregisters itself and cancels the
        // progress Timer, so no more progress requests go out over a connection that has been
        // abandoned.
        return new CommunicatorAdapter() {
            /** {@inheritDoc} */
            @Override
            public void communicatorGaveUp() {
                LOGGER.info("Give up vlcCommunicator.");
                vlcCommunicator.removeCommunicatorListener(this);
                // giveupされたら進捗要求は必要ない.
                progressTimer.cancel();
            }
        };
    }

    @Override
    protected AbstractSimpleTopicAction createTimeoutAction() {
        // No base timeout action is supplied. Silence during progress is handled by the
        // noReplyAction that progress() attaches to each request.
        return null;
    }

    /**
     * アップロードの実行.
     */
    @Override
    protected void startUpload() {
        if (LOGGER.isInfoEnabled()) {
            LOGGER.info("start upload.");
        }
        // Listeners hear that upload was accepted before the FTP transfer begins, so they are told
        // even if the transfer then fails.
        fireUploadStartAcceptedEvent();
        // アップロードを開始する。
        startFTPUpload();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void startUpdate() {
        if (LOGGER.isInfoEnabled()) {
            LOGGER.info("start update.");
        }

        // A fresh session is set up before the start topic is subscribed on it.
        initializeSession();

        // The result reply cancels the progress Timer first, so no progress requests follow a
        // result, even one that arrives after the task has stopped.
        VDRTopicSubscriber subscriber = new VDRTopicSubscriber() {
            /** {@inheritDoc} */
            @SuppressWarnings("synthetic-access")
            @Override
            protected void receiveArray(GNPData[] array) {
                // 進捗要求のタイマをキャンセルする.
                progressTimer.cancel();
                // 受信した際に中断イベントが発生した場合にリスナーに通知しないようにするため.
                if (false == RapUpdateTask.this.isRunning()) {
                    // A stopped task ignores the reply. This return comes before the try, so
                    // stop() is not called a second time.
                    return;
                }

                // A reply with fewer than two values is logged and dropped. It returns before the
                // try, so stop() is not called here.
                if (array.length < 2) {
                    LOGGER.error("array's length is " + array.length + ".");
                    return;
                }

                // The finally block calls stop() after either event, even if obj2num or a listener
                // throws.
                try {
                    // Status 0 means success. Any other status is reported together with the
                    // second value as the detail code, so a reply of [5, 2] becomes
                    // updateFailed(task, 5, 2).
                    int status = Dortavan.obj2num(array[0].getValue()).intValue();

                    if (LOGGER.isInfoEnabled()) {
                        LOGGER.info("update result received. (result=" + status + ")");
                    }
                    if (0 == status) {
                        // アップデート成功時.
                        fireUpdateFinishedEvent();

                    } else {
                        // アップデート失敗時.
                        int detailCode = Dortavan.obj2num(array[1].getValue()).intValue();
                        fireUpdateFailedEvent(status, detailCode);
                    }

                } finally {
                    // 登録したトピックを削除などの後片付け.
                    RapUpdateTask.this.stop();
                }
            }
        };

        // The request payload is the chain of mode first, then the server timeout in seconds.
        GNPDataValue modeVal = new GNPDataValue(mode);

        GNPDataValue timeoutVal = new GNPDataValue(RAP_UPDATE_SERVER_TIMEOUT);
        modeVal.chain(timeoutVal);

        // アップデートを開始.
        VDRTopic topic = new VDRTopic(3, 12, VDRTagConstants.RAP_UPDATE_START, (byte) 12,
                modeVal, -1, 1, subscriber);
        // Flushing sends the start request at once. The result later arrives through the
        // subscriber above.
        session.subscribeTopic(topic.createTopicKey(), topic);
        session.flush();

        // アップデートの進捗要求.
        progressFlag = false;
        // A cancelled Timer cannot schedule again, so a new one is made each time. progressFlag is
        // reset so the first tick is not skipped. With a delay of 0, the first progress request
        // goes out at once and then every cycle: a cycle of 5 means every 5000 ms. A cycle of 0 or
        // less makes schedule throw IllegalArgumentException.
        progressTimer = new Timer();
        progressTimer.schedule(createProgressTask(), 0, RAP_UPDATE_ECHO_CYCLE * 1000);
    }

    /**
     * アップデートの進捗要求を行うタスクを生成する.
     *
     * @return アップロードの進捗要求を行うタスク
     */
    private TimerTask createProgressTask() {
        return new TimerTask() {
            @SuppressWarnings("synthetic-access")
            @Override
            public void run() {
                // This runs on the Timer's own thread, not on the communicator's callback thread.
                RapUpdateTask.this.progress();
            }
        };
    }

    /**
     * アップデートの進捗要求を行う.
     */
    @SuppressWarnings("synthetic-access")
    @Override
    protected void progress() {

        // リクエスト中の場合は中止する.
        if (progressFlag) {
            // progressFlag stops requests from overlapping. A tick that comes before the previous
            // request's non-empty reply is skipped.
            LOGGER.warn("progress is already requesting.");
            return;
        }
        LOGGER.info("progress request");

        VDRTopicSubscriber subscriber = new VDRTopicSubscriber() {
            @SuppressWarnings("synthetic-access")
            @Override
            protected void receiveArray(GNPData[] array) {
                // An empty reply is dropped and leaves progressFlag set, so later ticks are
                // skipped as well.
                if (array.length == 0) {
                    LOGGER.error("array's length is " + array.length + ".");
                    return;
                }
                // リクエスト完了.
                progressFlag = false;
                fireProgressEvent();
            }
        };
        // 進捗要求中のフラグ.
        progressFlag = true;

        // Each progress request gets its own one-time session, registered with the uploader's
        // communicator. The reply wait is the client timeout in milliseconds.
        VDRTopic topic = new VDRTopic(3, 12, VDRTagConstants.RAP_UPDATE_PROG, (byte) 0, null,
                VLC_UPDATE_ACK_TIMEOUT, 1, subscriber);

        OneTimeSession onetimeSession = new OneTimeSession(topic);
        uploader.communicator.addSession(onetimeSession);

        // アクションを作成登録する。
        TopicActions topicActions = new TopicActions();
        AbstractSimpleTopicAction noReplyAction = new AbstractSimpleTopicAction() {
            @SuppressWarnings("synthetic-access")
            @Override
            protected void doExecute(VDRTopic topic) {
                // 返事がない場合.
                LOGGER.info("progress timuout.");
                // If no reply comes within the client timeout, listeners get updateFailed with
                // status 3 and detail 0, and the task stops.
                fireUpdateFailedEvent(3, 0);
                RapUpdateTask.this.stop();
            }
        };
        // The timeout action is attached to the topic before the topic is subscribed and flushed.
        topicActions.setTimeoutAction(noReplyAction);
        topic.setActions(topicActions);

        // 購読する。
        onetimeSession.subscribeTopic(topic.createTopicKey(), topic);

        // 送信する。
        onetimeSession.flush();
    }

    /**
     * 認証通知.
     * {@inheritDoc}
     */
    @Override
    protected void notifyAuthorized() {
        // Once authorized, the task moves on to the inherited upload-permission check.
        confirmEnableUpload();
    }

    /** {@inheritDoc} */
    @Override
    protected void fireAuthenticationFailedEvent() {
        // イベントの通知を行う。
        informAllListener(new Informer() {
            @Override
            public void inform(RapUpdateStatusListener l) {
                l.authenticationFailed(RapUpdateTask.this);
            }
        });
    }

    /** {@inheritDoc} */
    @Override
    protected void fireAuthenticationSucceededEvent() {
        // イベントの通知を行う。
        informAllListener(new Informer() {
            @Override
            public void inform(RapUpdateStatusListener l) {
                l.authenticationSucceeded(RapUpdateTask.this);
            }
        });
    }

    /**
     * 例外が発生.
     * {@inheritDoc}
     */
    @Override
    protected void fireExceptionOccurredInAuthenticationEvent(final Exception ex) {
        // イベントの通知を行う。
        informAllListener(new Informer() {
            @SuppressWarnings("synthetic-access")
            @Override
            public void inform(RapUpdateStatusListener l) {
                l.exceptionOccurredInAuthentication(RapUpdateTask.this, ex);
            }
        });
    }

    /** {@inheritDoc} */
    @SuppressWarnings("synthetic-access")
    @Override
    protected void fireUploadStartAcceptedEvent() {
        // イベントの通知を行う。
        informAllListener(new Informer() {
            @Override
            public void inform(RapUpdateStatusListener l) {
                l.uploadStartAccepted(RapUpdateTask.this);
            }
        });
    }

    /** {@inheritDoc} */
    @Override
    protected void fireUploadStartDenyedEvent(final int anErrorCode) {
        // イベントの通知を行う。
        informAllListener(new Informer() {
            @Override
            public void inform(RapUpdateStatusListener l) {
                l.uploadStartDenyed(RapUpdateTask.this, anErrorCode);
            }
        });

    }

    /**
     * 例外が発生.
     * {@inheritDoc}
     */
    @Override
    protected void fireExceptionOccurredInUpload(final Exception ex) {
        // イベントの通知を行う。
        informAllListener(new Informer() {
            @SuppressWarnings("synthetic-access")
            @Override
            public void inform(RapUpdateStatusListener l) {
                l.exceptionOccurredInUpload(RapUpdateTask.this, ex);
            }
        });
    }

    /** {@inheritDoc} */
    @Override
    protected void fireUpdateFinishedEvent() {
        informAllListener(new Informer() {
            @Override
            public void inform(RapUpdateStatusListener l) {
                l.updateFinished(RapUpdateTask.this);
            }
        });
    }

    /** {@inheritDoc} 使用しない. */
    @Override
    protected void fireUpdateFailedEvent(final int detailCode) {
        // 引数2つの方を使用する。
    }

    /**
     * 失敗.
     * {@inheritDoc}
     */
    @Override
    protected void fireUpdateFailedEvent(final int status, final int detailCode) {
        // status and detailCode are final, so the anonymous Informer can capture them for each
        // listener.
        informAllListener(new Informer() {
            @SuppressWarnings("synthetic-access")
            @Override
            public void inform(RapUpdateStatusListener l) {
                l.updateFailed(RapUpdateTask.this, status, detailCode);
            }
        });
    }

    /**
     * アップデートの進捗通知.
     */
    protected void fireProgressEvent() {
        // The progress event carries no data of its own. Listeners get only the task itself.
        informAllListener(new Informer() {
            @SuppressWarnings("synthetic-access")
            @Override
            public void inform(RapUpdateStatusListener l) {
                l.progress(RapUpdateTask.this);
            }
        });
    }

    /**
     * アップロードパスを取得.
     * {@inheritDoc}
     */
    @Override
    protected String getUploadPath() {
        // The path is rap_upload_filepath, a slash, then the update file's name. For example,
        // /upload and rap_01_02_2015.zip give /upload/rap_01_02_2015.zip. A missing property turns
        // into the text null at the start of the path.
        String rapUploadPath = uploader.properties.getProperty("rap_upload_filepath");
        // 送信ファイルのファイル名を取得する
        String rapUpdateFileName = getSoftwareFile().getFile().getName();
        LOGGER.info("filepath:" + rapUploadPath);
        LOGGER.info("filename:" + rapUpdateFileName);

        return rapUploadPath + "/" + rapUpdateFileName;
    }
}
