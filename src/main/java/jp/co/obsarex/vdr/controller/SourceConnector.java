/*
 * Runs the connection lifecycle of one VDRDataSource at a time over a shared
 * SwitchingGNPCommunicator as a state machine. Public calls, source notifications and communicator
 * callbacks are all forwarded to the current SourceConnectorState, which switches state through
 * setState and then calls back into the do* methods that do the work. doConnect chooses the
 * address and port, registers a single lazily created communicator listener and keeps the session.
 * doConnected and doDisconnected notify the source and every registered SourceConnectionListener.
 * A connect is accepted only in DISCONNECTED, and a later connected or disconnected callback
 * completes each transition; writeLastConnectHost separately rewrites one line of an ini file.
 */
package jp.co.obsarex.vdr.controller;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.util.Collections;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.net.CommunicatorAdapter;
import jp.co.obsarex.vdr.net.SwitchingGNPCommunicator;
import jp.co.obsarex.vdr.net.VDRSession;
import jp.co.obsarex.vdr.source.AbstractLiveSource;
import jp.co.obsarex.vdr.source.LiveRemoteSource;
import jp.co.obsarex.vdr.source.Track;
import jp.co.obsarex.vdr.source.VDRDataSource;
import jp.co.obsarex.vdr.util.ImmutableDate;
import jp.co.melco.wrc.net.CommunicatorListener;

import org.apache.log4j.Logger;

public final class SourceConnector implements SourceConnectionObservable {
    private static final Logger LOGGER = Logger.getLogger(SourceConnector.class);

    /* サーバー接続関連情報 */
    private final SwitchingGNPCommunicator communicator;
    /**
     * The initial values of the five host and port fields are replaced by the constructor from the
     * two Properties, so they are never read; a host is null when its key is missing.
     */
    private String serverhost = "";
    private String lastConnectHost = "";
    private int serverport = 1;
    private String playbackhost = "";
    private int playbackport = 2;

    /**
     * Synchronized so listeners can be added and removed from any thread; informAllListeners also
     * locks it while it calls the listeners.
     */
    private final Set<SourceConnectionListener> listeners = Collections.synchronizedSet(new HashSet<SourceConnectionListener>());

    /**
     * Created once by getCommunicatorListener and then reused, so the instance removed from the
     * communicator is the same one that was added.
     */
    private CommunicatorListener commListener;

    /**
     * Set by doConnect before the connect attempt and again by doConnected; cleared by
     * doDisconnected or by a failed connect in DISCONNECTED.
     */
    private VDRDataSource connectSource = null;
    private VDRSession session = null;

    /**
     * Volatile because the public query and event methods read it without a lock, while writes go
     * through the synchronized setState.
     */
    private volatile SourceConnectorState state = DISCONNECTED;
    
    /**
     * Both flags must be true for doConnected to restart playback, and doConnected clears both
     * after every completed connection.
     */
    private boolean isLiveReconnected = false;
    private boolean isLastPlay = false;
    private static final PlaySpeed SPEED1 = new PlaySpeed(1);
    
    /**
     * In CONNECTED, disconnect and connectionFailed both move to DISCONNECTING and ask the
     * communicator to disconnect; the real teardown waits for the disconnected callback that
     * DISCONNECTING handles.
     */
    protected static final SourceConnectorState CONNECTED = new SourceConnectorState("CONNECTED", 1) {
        @Override
        protected boolean isConnect() {
            return true;
        }

        @Override
        protected void disconnect(SourceConnector connector) {
            connector.setState(DISCONNECTING);
            connector.doDisconnect();
        }

        @Override
        public VDRSession getSession(SourceConnector connector) {
            return connector.doGetSession();
        }

        @Override
        public VDRDataSource getSource(SourceConnector connector) {
            return connector.doGetConnectSource();
        }

        @Override
        protected void connectionFailed(SourceConnector connector) {
            connector.setState(DISCONNECTING);
            connector.doDisconnect();
        }

        // Unlike gnpGaveUp, this keeps the session and the communicator listener, so a later
        // connected event in RECONNECTING can resume; listeners are told of the disconnection
        // while the state already reads RECONNECTING.
        @Override
        protected void gnpDead(SourceConnector connector) {
            // 状態をRECONNECTINGに推移する
            connector.setState(RECONNECTING);
            // 以前のSourceの情報を破棄する
            connector.doDisconnected();
        }
    };

    /**
     * The only state that accepts connect; disconnect and gnpGaveUp are ignored here, and other
     * events fall through to the base class.
     */
    protected static final SourceConnectorState DISCONNECTED = new SourceConnectorState("DISCONNECTED", 2) {
        @Override
        protected void connect(SourceConnector connector, VDRDataSource source) throws IOException {
            connector.setState(CONNECTING);
            try {
                connector.doConnect(source);
            } catch (final IOException e) {
                connector.setState(DISCONNECTED);
                connector.getCommunicator().removeCommunicatorListener(connector.getCommunicatorListener());
                connector.connectSource = null;
                throw e;
            }
        }

        @Override
        protected void disconnect(SourceConnector connector) {
            // do nothing
        }

        @Override
        protected void gnpGaveUp(SourceConnector connector) {
            // do nothing
        }
    };

    /**
     * Waits for the connected event; gnpDead is ignored while the attempt is under way, and a
     * failure or a disconnect request goes through DISCONNECTING.
     */
    protected static final SourceConnectorState CONNECTING = new SourceConnectorState("CONNECTING", 3) {
        @Override
        protected boolean isTrying() {
            return true;
        }

        @Override
        protected void connected(SourceConnector connector, VDRDataSource source) {
            connector.setState(CONNECTED);
            connector.doConnected(source);
        }

        @Override
        protected void connectionFailed(SourceConnector connector) {
            connector.setState(DISCONNECTING);
            connector.doDisconnect();
        }

        @Override
        protected void gnpDead(SourceConnector connector) {
        }

        @Override
        protected void disconnect(SourceConnector connector) {
            connector.setState(DISCONNECTING);
            connector.doDisconnect();
        }

        @Override
        public VDRDataSource getSource(SourceConnector connector) {
            return connector.doGetConnectSource();
        }
    };

    /**
     * Waits for the disconnected callback; further disconnect requests are ignored, so a second
     * call does not ask the communicator again.
     */
    protected static final SourceConnectorState DISCONNECTING = new SourceConnectorState("DISCONNECTING", 4) {
        @Override
        protected void disconnected(SourceConnector connector) {
            // The state is switched before the handlers are cleared and the listeners notified, so
            // listeners already see DISCONNECTED.
            connector.setState(DISCONNECTED);
            connector.clearConnectionHandlers();
            connector.doDisconnected();
        }

        @Override
        protected void disconnect(SourceConnector connector) {
            
        }
        
        @Override
        public VDRDataSource getSource(SourceConnector connector) {
            return connector.doGetConnectSource();
        }
    };

    /**
     * Entered from CONNECTED when the communicator dies; it keeps the old session and listener and
     * waits for the next connected event.
     */
    protected static final SourceConnectorState RECONNECTING = new SourceConnectorState("RECONNECTING", 5) {
        @Override
        protected void connected(SourceConnector connector, VDRDataSource source) {
            connector.setState(CONNECTED);
           
            // Only a live source marks the reconnect, so doConnected restarts playback only when a
            // live reconnection meets setLastPlay(true); a playback source reconnecting leaves the
            // flag false and nothing is replayed.
            if ( source.isLive() ) {
                connector.setLiveReconnected(true);
            }
            connector.doConnected(source);
        }

        @Override
        protected void disconnected(SourceConnector connector) {
            connector.setState(DISCONNECTED);
            connector.clearConnectionHandlers();
            connector.doDisconnected();
        }

        @Override
        protected boolean isTrying() {
            return true;
        }

        @Override
        protected void disconnect(SourceConnector connector) {
            connector.setState(DISCONNECTING);
            connector.doDisconnect();
        }
        
        @Override
        public VDRDataSource getSource(SourceConnector connector) {
            return connector.doGetConnectSource();
        }
    };

    /**
     * 登録されたリスナーへ通知を行うためのインターフェースです。
     */
    protected interface ListenerInformer {
        /**
         * Called once per registered listener by informAllListeners; an exception thrown here is
         * logged there and does not stop the other listeners.
         */
        void informListener(SourceConnectionListener listener);
    }

    /**
     * 現在のGNPを返します
     */
    public SwitchingGNPCommunicator getCommunicator() {
        return communicator;
    }

    /**
     * 現在接続しているgnpに登録していたリスナーを返します.
     */
    private CommunicatorListener getCommunicatorListener() {
        // Created on first use; the three overridden callbacks route communicator events into the
        // state machine.
        if (null == commListener) {
            commListener = new CommunicatorAdapter() {
                @Override
                public void communicatorExiting() {
                    gnpGaveUp();
                }

                @Override
                public void communicatorStopped() {
                    gnpStopped();
                }

                @Override
                public void communicatorDead() {
                    gnpDead();
                }
            };
        }
        return commListener;
    }

    /**
     * 新しくSourceConnectorを生成します.
     * 
     * @param communicator
     * @param commSource
     * @param commPlayback
     */
    public SourceConnector(SwitchingGNPCommunicator communicator, Properties commSource, Properties commPlayback) {
        // All three arguments are required; host strings are read as they are, while a missing or
        // non-numeric port property makes Integer.parseInt throw NumberFormatException.
        if (null == communicator || null == commSource || null == commPlayback) {
            final NullPointerException ex = new NullPointerException("Argument is null");
            LOGGER.error(ex, ex);
            throw ex;
        }

        this.communicator = communicator;

        this.serverhost = commSource.getProperty("server-hostname");
        this.lastConnectHost = commSource.getProperty("lastconnect-server-hostname");
        this.playbackhost = commPlayback.getProperty("server-hostname");
        this.serverport = Integer.parseInt(commSource.getProperty("server-port"));
        this.playbackport = Integer.parseInt(commPlayback.getProperty("server-port"));
    }    
    
    /**
     * このメソッドは指定されたSourceへの接続処理をします
     * 
     * @param source
     * @throws IOException
     */
    public final void connect(VDRDataSource source) throws IOException {
        // Only DISCONNECTED accepts connect; in any other state the base class throws, so a second
        // connect without a disconnect fails.
        if (null == source) {
            final NullPointerException ex = new NullPointerException("Argument is null");
            LOGGER.error(ex, ex);
            throw ex;
        }

        // 接続処理をします
        state.connect(this, source);
    }

    /**
     * このメソッドは接続中の切断処理をします
     */
    public final void disconnect() {
        // The config is released after the state call in every state that does not throw,
        // including DISCONNECTED and DISCONNECTING, where disconnect does nothing.
        state.disconnect(this);
        VDRSystem.getConfigManager().releaseConfig();
    }

    @Override
    public void notifyConnected(VDRDataSource source) {
        connected(source);
    }

    @Override
    public void notifyConnectionFailed(VDRDataSource source) {
        // The source argument is not used; only CONNECTING and CONNECTED handle a failure, and the
        // other states throw from the base class.
        state.connectionFailed(this);
    }

    /**
     * このメソッドは接続中のVDRDataSourceを返します.
     */
    public VDRDataSource getConnectSource() {
        // Returns null in DISCONNECTED, since only the other four states override getSource.
        return state.getSource(this);
    }

    protected VDRDataSource doGetConnectSource() {
        return connectSource;
    }

    /**
     * このメソッドは接続中のセッションを返します
     */
    public VDRSession getSession() {
        // Non-null only in CONNECTED, the one state that overrides getSession.
        return state.getSession(this);
    }

    protected VDRSession doGetSession() {
        return session;
    }

    /**
     * 接続先のサーバーIPアドレスを返します
     */
    public String getServerHost() {
    	return serverhost;
    }
/**
 * 最終接続先のサーバーIPアドレスを返します
 */
    public String getLastConnectHost() {
        return lastConnectHost;
    }
    /**
     * 接続先のIPアドレスを返します
     */
    public String getPlaybackHost() {
        return playbackhost;
    }
    
    /**
     * Write the server name to which connected last time. 
     * @param host
     */
    public void writeLastConnectHost(InetAddress host,boolean viewer){
        // A null address is logged and ignored; every other failure, including a missing ini file,
        // is logged and swallowed, so the caller is not told whether the write happened.
        if(null == host){
            LOGGER.warn("Address is null.");
            return;
        }
        

        BufferedReader fileReader= null;
        FileWriter writer = null;
        
        try {
            InetAddress address = host;
            
            String currentPath = VDRSystem.getCurrentPath();            
            File currentDir = new File(currentPath);
            File defDir = new File(VDRSystem.getProperties().getProperty("ViewerDefault"));//確認用
            
            //カレントディレクトリの状態確認
            if(!VDRSystem.validateCurrentDirStatus(currentDir)){//currentDir の状態が不正な場合
            	// When the current directory fails validation, it is first filled from the
            	// ViewerDefault directory so that the ini file read below can exist.
            	VDRSystem.copyDirectory(defDir, currentDir);
            }

            File outFile;
            // The viewer flag chooses which of the two ini files is rewritten.
            if(viewer){
                outFile = new File(currentPath,"vdrViewer.ini");
            }else{
                outFile = new File(currentPath,"vdrMaintenanceViewer.ini");
            }
            // The whole file is read into textBuf before the FileWriter is opened below, because
            // opening that writer truncates the file.
            FileInputStream in = new FileInputStream(outFile);

            InputStreamReader inStrm = new InputStreamReader(in);
            fileReader = new BufferedReader(inStrm);

            String line ="";
            StringBuffer textBuf = new StringBuffer();
            while((line = fileReader.readLine())!= null){

                // Every line that contains the key anywhere, even inside a comment or a longer
                // key, is replaced by the key, "=" and host.getHostAddress(); if no line contains
                // the key, none is added.
                if(line.indexOf("lastconnect-server-hostname") != -1){
                    textBuf.append("lastconnect-server-hostname");
                    textBuf.append("=");
                    textBuf.append(address.getHostAddress());
                    // Each line is written back with the platform line separator, whatever
                    // separator the file used before.
                    textBuf.append(System.getProperty("line.separator"));
                }else{
                    textBuf.append(line);
                    textBuf.append(System.getProperty("line.separator"));
                }
            }
            writer = new FileWriter(outFile);
            writer.write(textBuf.toString()); 
            
        } catch (Exception e) {
            LOGGER.info("File could not read.");
            e.printStackTrace();
        } finally {
            if (null != fileReader) {
                try {
                    fileReader.close();
                } catch (final IOException e) {
                    LOGGER.warn("Failed in closing file", e);
                }
            }
            if (null != writer) {
                try {
                    writer.close();
                } catch (final IOException e) {
                    LOGGER.warn("Failed in closing file", e);
                }
            }
        }
    }

    @Override
    public final void addConnectionListener(final SourceConnectionListener l) throws NullPointerException {
        if (null == l) {
            final NullPointerException ex = new NullPointerException("Argument is null");
            LOGGER.error(ex, ex);
            throw ex;
        }

        // A listener is kept only once, however often it is added.
        if (!listeners.contains(l)) {
            listeners.add(l);
        }
    }

    @Override
    public final void removeConnectionListener(final SourceConnectionListener l) {
        listeners.remove(l);
    }

    /**
     * GNPが停止していることを状態に通知します.
     */
    protected void gnpStopped() {
        // No state overrides gnpStopped, so in every state it moves to DISCONNECTED and tears the
        // connection down through the base class.
        state.gnpStopped(this);
    }

    /**
     * GNPが動作を終了することを状態に通知します.
     */
    protected void gnpGaveUp() {
        // DISCONNECTED ignores this; every other state uses the base teardown.
        state.gnpGaveUp(this);
    }

    /**
     * GNPがハングアップしていることを状態に通知します.
     */
    protected void gnpDead() {
        // Only CONNECTED and CONNECTING handle gnpDead; in any other state the base class throws,
        // and the exception propagates out of the communicator listener's communicatorDead.
        state.gnpDead(this);
    }

    /**
     * This method returns whether source is connected currently.
     */
    public boolean isConnect() {
        return state.isConnect();
    }

    /**
     * 接続処理中かどうかを返します。
     */
    public boolean isTrying() {
        return state.isTrying();
    }

    /**
     * 現在の状態を変更します.
     * @param state
     */
    protected synchronized void setState(final SourceConnectorState state) {
        // Synchronized with getState so that a reader going through getState sees a complete
        // change; the log line shows the old and new state.
        if (LOGGER.isInfoEnabled()) {
            LOGGER.info("SourceConnector state changed : " + this.state + " -> " + state);
        }
        this.state = state;
    }

    protected synchronized SourceConnectorState getState() {
        return state;
    }

    /**
     * サーバーへの接続完了を通知します.
     * @param source
     */
    protected void connected(VDRDataSource source) {
        // Reached from notifyConnected; only CONNECTING and RECONNECTING accept it, and the other
        // states throw.
        state.connected(this, source);
    }
    
    private void playLiveRestart(){
        // Restarts from the start time of the player's target track at speed 1, then starts audio,
        // radar and ECDIS playback; with no target track it only logs.
        final Track selectedTrack = VDRSystem.getSourcePlayer().getTargetTrack();

        if(null == selectedTrack){
            LOGGER.error("playLiveRestart selectedTrack is null");
            
        }else{
            //再生HMI.再生スタート設定
            LOGGER.info("playLiveRestart");
            ImmutableDate date = new ImmutableDate(selectedTrack.getStart().getTime());
            VDRSystem.getSourcePlayer().play(date, SPEED1);
            VDRSystem.getAudioPlayConnector().play();
            VDRSystem.getRadarPlayer().play();
            VDRSystem.getEcdisPlayer().play();
        }        
            
    }

    /**
     * サーバーへの接続完了の通知されたときに呼ばれ、SourceConnectorクラスでの状態を変更し、VDRDataSourceクラスに状態を通知します.
     * @param source
     */
    protected void doConnected(final VDRDataSource source) {
        // Assigned again because on the gnpDead path doDisconnected has already set connectSource
        // to null, so the source from the connected event is what restores it.
        this.connectSource = source;

        // Notify to source
        connectSource.notifyConnected(this);

        // Notify to listeners
        informAllListeners(new ListenerInformer() {
            @Override
            public void informListener(final SourceConnectionListener l) {
                // Reads the field when each listener is called, so every listener gets the source
                // just stored.
                l.connected(connectSource);
            }
        });
        
        // Live接続成功後に再生再開のための再生スタート設定
        if(true == isLiveReconnected
            && true == isLastPlay){
            playLiveRestart();            
        }
        
        // Cleared after every connection so that a later ordinary connect does not restart
        // playback.
        setLiveReconnected(false);
        setLastPlay(false);
    }

    /**
     * GNPを使って接続処理を行います.
     * @param dataSource
     */
    protected void doConnect(final VDRDataSource dataSource) throws IOException {
        if (LOGGER.isInfoEnabled()) {
            LOGGER.info("connect:" + dataSource.toString());
        }
        final InetAddress addr;
        final int port;
        // A playback host that cannot be resolved throws UnknownHostException. The state is then
        // returned to DISCONNECTED by the caller. Live sources must be AbstractLiveSource.
        if (!dataSource.isLive()) {
            // Playback
            addr = InetAddress.getByName(getPlaybackHost());
            port = playbackport;
        } else {
            // Source
             addr = ((AbstractLiveSource)dataSource).getIPAddress();
            port = serverport;
        }

        // Connect communicator
        getCommunicator().addCommunicatorListener(getCommunicatorListener());
        // Set before connecting so that getConnectSource returns the source while the state is
        // CONNECTING.
        this.connectSource = dataSource;

        // connect the data source and keep its session
        session = dataSource.connect(getCommunicator(), addr, port, this);

    }

    /**
     * GNPを使って切断を行います.
     */
    protected void doDisconnect() {
        // Only asks the communicator to disconnect; state cleanup happens when disconnected() is
        // later called in DISCONNECTING or RECONNECTING.
        if (LOGGER.isInfoEnabled()) {
            LOGGER.info("disconnect:" + connectSource);
        }
        // Disconnect communicator
        getCommunicator().disconnect();
    }

    /**
     * 切断が完了したことを通知します.
     */
    protected void disconnected() {
        // Accepted only in DISCONNECTING and RECONNECTING; the other states throw.
        state.disconnected(this);
    }

    /**
     * 切断後にSessionを開放します。また、GNPからの切断完了通知のリスナーを削除します.
     */
    protected void clearConnectionHandlers() {
        // Clear session
        if (session.isClosable()) {
            // close the session by the active request (normal-close)
            session.close();
        } else {
            // cannot close the session by the passive request of
            // remote
            // host (abnormal-close) due to no more sigdata input
            session.hang();
            // In the hang path the session is also removed from the communicator; the close path
            // does not do that here.
            getCommunicator().removeSession(session);
        }
        // Cleared so that doGetSession returns null until the next doConnect.
        session = null;

        // Remove communicator listener
        getCommunicator().removeCommunicatorListener(getCommunicatorListener());
    }

    /**
     * Lets the source finalize first, then gives each listener the old source before the field is
     * cleared.
     */
    protected void doDisconnected() {
        // finalize data source
        if (null != connectSource) {
            connectSource.disconnecded();
        }

        // notify all listeners
        informAllListeners(new ListenerInformer() {
            @Override
            public void informListener(final SourceConnectionListener l) {
                l.disconnected(connectSource);
            }
        });

        // Cleared last because the listener callbacks above read this field.
        connectSource = null;
    }

    /**
     * Copies the set under its lock and calls each listener while still holding that lock, so
     * adding or removing a listener from another thread waits until all listeners have been
     * informed.
     */
    protected void informAllListeners(final ListenerInformer informer) {
        synchronized (listeners) {
            final SourceConnectionListener[] ls = listeners.toArray(new SourceConnectionListener[0]);
            for (int i = 0; i < ls.length; i++) {
                try {
                    informer.informListener(ls[i]);
                } catch (final Exception e) {
                    LOGGER.warn("Exception occurred during informing listener", e);
                }
            }
        }
    }

    @Override
    public String toString() {
        final String paramString = paramString();

        // paramString ends with a comma, which substring drops; for example
        // "state=A,...,communicator=B," becomes "[state=A,...,communicator=B]".
        return getClass().getName() + '@' + hashCode() + '[' + paramString.substring(0, paramString.length() - 1) + ']';
    }

    protected String paramString() {
        return "state=" + state + ',' + //
            "connectSource=" + connectSource + ',' + //
            "session=" + session + ',' + //
            "communicator=" + communicator + ',';
    }
    
    public void setLiveReconnected(boolean livereconnect){
        this.isLiveReconnected = livereconnect;
    }
    
    /**
     * Read only by doConnected, which restarts playback when this flag and the live-reconnected
     * flag are both true.
     */
    public void setLastPlay(boolean isLast){
        this.isLastPlay = isLast;
    }
    
    public boolean isLiveReconnected(){
        return isLiveReconnected;
    }
    
    /**
     * False whenever getConnectSource returns null, as it does in DISCONNECTED.
     */
    public boolean isLiveRemoteConnected(){
        return (getConnectSource() instanceof LiveRemoteSource);
    }    
}
