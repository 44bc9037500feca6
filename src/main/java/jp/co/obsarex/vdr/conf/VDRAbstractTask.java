/*
 * Tracks a task's lifecycle and manages its link to a server through the uploader's communicator.
 * started() and stop() only set and clear the running flag that isRunning() reports, and start()
 * is left to subclasses. initializeConnection connects only when an address is given, using the
 * port parsed from the uploader's "module_manage_server_port" property. It then always creates a
 * new session and registers it with the communicator. finalizeConnection reverses that order,
 * releasing the session before disconnecting, and finalizeSession clears the field so a second
 * call does nothing.
 */
package jp.co.obsarex.vdr.conf;

import java.net.InetAddress;
import java.net.UnknownHostException;

import jp.co.obsarex.vdr.net.VDRSession;

import org.apache.log4j.Logger;

/**
 * VDRタスク実行抽象クラス
 */
public abstract class VDRAbstractTask {

    // ロガー
    private static final Logger LOGGER = Logger.getLogger(VDRAbstractTask.class);

    /** 設定アップロードハンドラ。 */
    protected final AbstractUploader uploader;

    /** セッション */
    protected VDRSession session = null;

    /** <code>true</code> : 動作している場合 */
    private boolean running = false;

    /**
     * コンストラクタ。<br>
     * 
     * @param anUploader 設定アップロードハンドラ
     */
    public VDRAbstractTask(final AbstractUploader anUploader) {
        // The connection methods read the uploader's properties and communicator, so a null
        // uploader fails there rather than in this constructor.
        this.uploader = anUploader;
    }

    /**
     * このタスクが開始されたことを記録する。
     */
    protected void started() {

        if (LOGGER.isInfoEnabled()) {
            LOGGER.info("task started.");
        }
        running = true;
    }

    /**
     * タスクが実行中かを判定する。
     * 
     * @return <code>true</code> : 実行中
     */
    public boolean isRunning() {
        return running;
    }

    /**
     * このタスクの終了を記録する。
     */
    public void stop() {

        if (LOGGER.isInfoEnabled()) {
            LOGGER.info("task finished.");
        }
        running = false;
    }

    /**
     * 通信接続準備を行う。
     * 
     * @param anAddress 接続先
     */
    protected void initializeConnection(final InetAddress anAddress) {

        // 通信接続開始
        if (null != anAddress) {

            // ポート番号
            final int portNo = Integer.parseInt(uploader.properties.getProperty("module_manage_server_port"));

            // VDRサーバ接続
            uploader.communicator.connect(anAddress, portNo);
        }

        // セッション接続開始
        initializeSession();
    }

    /**
     * セッションを接続する。
     */
    protected void initializeSession() {

        // create session.
        this.session = new VDRSession();

        // GNP通信コントローラに登録する。
        uploader.communicator.addSession(this.session);
    }

    /**
     * 通信切断を行う。
     */
    protected void finalizeConnection() {

        // セッション切断
        finalizeSession();

        // VDRサーバ切断
        uploader.communicator.disconnect();
    }

    /**
     * セッションを切断する。
     */
    protected void finalizeSession() {

        // セッションが接続中の場合
        if (null != this.session) {
            // 閉じられる場合
            if (this.session.isClosable()) {
                // A session that cannot be closed yet is hung and unregistered from the
                // communicator instead, and either way the field is cleared afterwards.
                this.session.close();
            } else {
                // 閉じられない場合は保留して登録を解除する
                this.session.hang();
                uploader.communicator.removeSession(this.session);
            }
            // 切断完了
            this.session = null;
        }
    }

    protected String getMyAddress() {

        // 自局IPアドレスを取得
        try {
            return InetAddress.getLocalHost().getHostAddress();
        } catch (final UnknownHostException ex) {
            // A failed lookup is logged, and the method falls through to a fixed default address
            // instead of throwing.
            LOGGER.error("Failed in getting localhost address.", ex);
        }

        // 取得に失敗した場合は既定の自局アドレスを返す。
        return "10.0.0.100";
    }

    /**
     * タスクを開始する。
     */
    public abstract void start();
}
