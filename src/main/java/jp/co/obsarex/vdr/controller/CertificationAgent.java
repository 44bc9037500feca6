/*
 * Manages a login to a remote unit over the GNP communicator and reports each outcome to
 * registered listeners. A serviceman login first connects a maintenance live source, then requests
 * a challenge code. It answers the challenge with a response code computed from the password and
 * only then sends the login request. Each reply arrives in an anonymous subscriber that cancels
 * the shared login timer, stores file-transfer accounts and fires events. The instance registers
 * itself first on its own listener lists, so loginStatus, loginAsAdmin and the login session are
 * updated before other listeners run. Password changes and audio-play authentication each use a
 * short-lived session released when the reply arrives.
 */
package jp.co.obsarex.vdr.controller;

import dortavan.beans.Dortavan;

import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;

import javax.xml.bind.DatatypeConverter;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.decoder.Encryptor;
import jp.co.obsarex.vdr.event.AudioPlayAuthChangePasswordEvent;
import jp.co.obsarex.vdr.event.AudioPlayAuthEvent;
import jp.co.obsarex.vdr.event.AudioPlayAuthEventListener;
import jp.co.obsarex.vdr.event.ChangeAdminPasswordEvent;
import jp.co.obsarex.vdr.event.ChangeAdminPasswordEventLisntener;
import jp.co.obsarex.vdr.event.LogInLogForceOutEvent;
import jp.co.obsarex.vdr.event.LogInLogForceOutEventListener;
import jp.co.obsarex.vdr.event.LogOutEvent;
import jp.co.obsarex.vdr.event.LogOutEventListener;
import jp.co.obsarex.vdr.net.VDRProtocolDefine;
import jp.co.obsarex.vdr.net.VDRSession;
import jp.co.obsarex.vdr.net.VDRTopic;
import jp.co.obsarex.vdr.net.VDRTopicSubscriber;
import jp.co.obsarex.vdr.source.DRUSource;
import jp.co.obsarex.vdr.source.DirectConnectLTDSource;
import jp.co.obsarex.vdr.source.ExtractionSource;
import jp.co.obsarex.vdr.source.MaintenanceLiveSource;
import jp.co.obsarex.vdr.source.UserDiskSource;
import jp.co.obsarex.vdr.source.VDRDataSource;
import jp.co.obsarex.vdr.ui.sourceselect.SourceConnectionDelegator;
import jp.co.obsarex.vdr.ui.sourceselect.SourceConnectionEventHandler;
import jp.co.obsarex.vdr.util.VDRSecurityJNI;
import jp.co.melco.wrc.net.gnp.GNPCommunicator;
import jp.co.melco.wrc.net.gnp.GNPData;
import jp.co.melco.wrc.net.gnp.GNPDataTag;
import jp.co.melco.wrc.net.gnp.GNPDataValue;
import jp.co.melco.wrc.net.gnp.GNPTopicSubscriber;

import org.apache.log4j.Logger;

/**
 * 認証処理クラス
 */
public class CertificationAgent implements LogInLogForceOutEventListener, LogOutEventListener, ChangeAdminPasswordEventLisntener {

    // ロガー
    private final static Logger LOGGER = Logger.getLogger(CertificationAgent.class);

    // login result
    public final static int LOGIN_SUCCEEDED = 0;
    /**
     * Result value 1 in a login reply. Combined with detail FORCE_LOGOUT, the reply is routed to
     * notifyForceLogOutEvent instead of notifyLogInEvent.
     */
    public final static int LOGIN_FAILED = 1;

    /**
     * Detail code that, together with result LOGIN_FAILED, marks a login reply as a forced logout.
     * For example, result 1 with detail 6 reaches listeners through notifyForceLogOutEvent.
     */
    public final static int FORCE_LOGOUT = 6;
    
    /**
     * Detail code placed in the failure event built locally when the login timer expires without a
     * reply, so listeners can tell a timeout from a refusal by the server.
     */
    public final static int LOGIN_TIMEOUT = 7;
    
    /**
     * ログイン接続試験中にエラーが起きたことを表す値です。
     */
    public final static int ERROR_OCCURRED_DURING_CONNECTION = 100;
    
    // user category
    public static final int USER_CATEGORY_GUEST = 0;
    /**
     * Category that createLoginSubscriber passes to doLogin, which keeps it in tempCategory for
     * every later login event.
     */
    public static final int USER_CATEGORY_SERVICE_MAN = 1;
    
    // change password type
    public static final int PASSWORD_TYPE_CHANGE = 0;
    /**
     * When changeType equals this value, changePassword hashes DEFAULT_PASSWORD and
     * changeAudioPlayPassword encrypts a freshly allocated 32-byte buffer, instead of using
     * newPassword. The type number itself is also sent as the first payload element.
     */
    public static final int PASSWORD_TYPE_DEFAULT = 1;
    
    // 音声再生パスワード変換用　パラメーター群
     public static final byte SELECT_CODE_KEY = 0x01;
     /**
      * These three values are passed in this order to every Encryptor built by audioPlayAuth and
      * changeAudioPlayPassword, so authentication and password change encode audio passwords the
      * same way.
      */
     public static final int DECRYPTION_COLUM = 0x08;
     public static final int SELECT_CODE_ROW = 0x04;
    
    /**
     * Communicator supplied by the caller. Login, password-change and audio sessions are added to
     * it and, when they cannot be closed, hung and removed from it again.
     */
    private final GNPCommunicator communicator;
    /**
     * Session carrying the login and logout topics. doLogin replaces it, logout reuses it, and
     * commonLogout releases it and sets it to null.
     */
    private VDRSession loginSession;
    /** Session of the pending challenge code request */
    private VDRSession challengeSession;

    /** List of LogInLogForceOutEventListener */
    private final List<LogInLogForceOutEventListener> loginForceLogOutEventList;
    /** List of LogOutEventListener */
    private final List<LogOutEventListener> logOutEventList;
    /** List of ChangeAdminPasswordEventLisntener */
    private final List<ChangeAdminPasswordEventLisntener> changeAdminPasswordEventList;
    /** List of AudioPlayAuthEventListener */
    private final List<AudioPlayAuthEventListener> audioPlayAuthEventList;

    /**
     * Address of the unit being logged into. It is set by doLogin, copied into login and logout
     * events, and cleared by commonLogout.
     */
    private InetAddress loginHost;
    /**
     * True only after a successful login event whose permit value is 1; commonLogout resets it.
     */
    private boolean loginAsAdmin;
    /**
     * Category of the login in progress. It is kept so that reply, failure and timeout events
     * report the same category that was requested.
     */
    private int tempCategory;

    // connect type
    public final static int CONNECT_TYPE_DIRECT = 0;
    /**
     * Connect types are sent in the login, logout and audio-auth requests; getConnectedType maps
     * the current data source onto them.
     */
    public final static int CONNECT_TYPE_LAN = 1;
    public final static int CONNECT_TYPE_EXTRACT = 2;
    
    /**
     * Connect type of the last doLogin call, sent again by logout so the logout names the same
     * connection kind as the login.
     */
    private int tempConnectType;
        
    //相手CMTNコネ接続状態
    private int loginStatus = STATUS_LOGOUTED;
    /**
     * loginStatus moves through these states: doLogin goes from LOGOUTED to TRYING_LOGIN, a
     * successful login event goes to LOGINED, and logout goes to TRYING_LOGOUT. commonLogout,
     * failures, timeouts and source disconnection all return it to LOGOUTED.
     */
    private final static int STATUS_LOGOUTED = 0;
    private final static int STATUS_TRYING_LOGIN = 1;
    private final static int STATUS_LOGINED = 2;
    private final static int STATUS_TRYING_LOGOUT = 3;
    
    /**
     * Connector for the current data source. Its disconnection ends the login, and commonLogout
     * disconnects it.
     */
    private final SourceConnector sourceConnector;

    // 前回認証に成功した音声再生パスワード
    private String prevPassword = "";
    // 管理者のデフォルトパスワード
    private final static String DEFAULT_PASSWORD = "**********";
    // 音声再生アカウントのデフォルトパスワード
    protected final static String DEFAULT_AUDIO_PASSWORD = "";

    /** ログイン・ログアウト応答のタイムアウト用タイマー **/
    Timer logoutTimer = new Timer();
    /**
     * Each timer is cancelled once its reply or failure is handled. A cancelled java.util.Timer
     * cannot schedule again, so a new Timer is created every time a login or logout wait starts.
     */
    Timer loginTimer = new Timer();

    /** ログインタイムアウト時に失敗を通知するハンドラ **/
    private SourceConnectionEventHandler sourceHandler;
    
    /** ログイン応答の要素位置とサイズ **/
    private final static int RESPONCE_RESULT_NUM = 0;
    private final static int RESPONCE_DETAIL_NUM = 1;
    private final static int RESPONCE_USER_ID_NUM = 2;
    private final static int RESPONCE_D_USER_NAME_NUM = 3;
    private final static int RESPONCE_D_PASSWORD_NUM = 4;
    private final static int RESPONCE_U_USER_NAME_NUM = 5;
    private final static int RESPONCE_U_PASSWORD_NUM = 6;
    /**
     * A login reply needs at least RESPONCE_RESULT_SIZE elements (result, detail, user id) to be
     * read at all. A successful one needs RESPONCE_SIZE elements so the account pairs at indexes 3
     * to 6 exist. Logout, password and audio replies only need the first two elements, hence their
     * RESPONCE_RESULT_SIZE - 1 checks.
     */
    private final static int RESPONCE_RESULT_SIZE = 3;
    private final static int RESPONCE_SIZE = 7;
    
    /**
     * A login waits at most 180000 ms, three minutes, for a reply. A logout falls back to a local
     * logout after 3000 ms.
     */
    private final static long LOGIN_TIME = 180000;
    private final static long LOGOUT_TIME = 3000;
    
    /**
     * コンストラクタ
     * @param communicator 通信オブジェクト
     * @param scn 接続参照
     */
    public CertificationAgent(GNPCommunicator communicator, Properties prop1, Properties prop2, SourceConnector scn, SourcePlayer splayer) {
        super();
        
        this.communicator = communicator;
        this.sourceConnector = scn;
        this.loginForceLogOutEventList = new ArrayList<LogInLogForceOutEventListener>();
        this.changeAdminPasswordEventList = new ArrayList<ChangeAdminPasswordEventLisntener>();
        this.audioPlayAuthEventList = new ArrayList<AudioPlayAuthEventListener>();
        this.logOutEventList = new ArrayList<LogOutEventListener>();
        // The disconnection callback turns a lost source into a logout. If the status is anything
        // but logged out, it resets the status first and then fires a successful logout event with
        // detail 0. Listeners, including this instance through notifyLogOutEvent, then clean up.
        this.sourceConnector.addConnectionListener(new SourceConnectionListener() {
            @Override
            public void connected(VDRDataSource dataSource) {
              // なにもしない
            }
            @Override
            public void disconnected(VDRDataSource dataSource) {
                if (STATUS_LOGOUTED != loginStatus) {
                    loginStatus = STATUS_LOGOUTED;
                    fireLogoutEvent(LOGIN_SUCCEEDED, 0);
                }
            }
        });
        
        // The instance registers itself before any caller can add listeners. Its own handlers
        // therefore run first on every list and update the login state before the rest are told.
        addChangeAdminPasswordEventListener(this);
        addLogInForceLogOutEventListener(this);
        addLogOutEventListener(this);
    }
    
    /**
     * ログイン失敗を通知します。
     * 
     * @param resultCode 詳細コード
     */
    private void fireLoginFailedEvent(final int resultCode) {
        // The login wait is cancelled and the challenge session released before listeners are
        // told. This keeps the timeout task from reporting the same login a second time.
        loginTimer.cancel();
        LOGGER.info("*** login timer canceled (fireLoginFailedEvent) ***");
        releaseChallengeSession();

        // The event has a null user id. Because this instance is the first listener, its
        // notifyLogInEvent sees LOGIN_FAILED and runs commonLogout before the other listeners are
        // called.
        final LogInLogForceOutEvent anEvent = new LogInLogForceOutEvent(loginHost, tempCategory, LOGIN_FAILED, resultCode, null);
        for (final LogInLogForceOutEventListener aListener : loginForceLogOutEventList) {
            aListener.notifyLogInEvent(anEvent);
        }
    }
    
    /**
     * サービスマンとしてログインします。
     * <p>
     * 
     * @param anInetAddress 永続VDRのアドレス
     * @param force 強制ログイン指定
     * @param aPassword パスワード
     * @exception IOException ネットワークにアクセス出来なかった場合
     * @exception NullPointerException anInetAddressがnullの場合
     */
    public void loginAsServiceman(final InetAddress anInetAddress, final boolean force, final String aPassword) throws IOException {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("CertificationAgent.loginAsServiceman Start");
        }
        
        // A null address is rejected before any connection is attempted; the exception is logged
        // and then rethrown to the caller.
        if (null == anInetAddress) {
            final NullPointerException anException = new NullPointerException("Argument is null");
            LOGGER.error(anException, anException);
            throw anException;
        }
        
        if (LOGGER.isInfoEnabled()) {
            LOGGER.info("LOGIN Address -> [" + anInetAddress + "] force -> [" + force + "]");
        }
        
        // The delegator drives the rest of the login once the maintenance source reports its GNP
        // link. Nothing is sent to the unit until gnpConnected runs.
        final SourceConnectionDelegator handler = new SourceConnectionDelegator() {
            
            @Override
            public void gnpConnected(final SourceConnectionEventHandler handler) {
                // Kept so the login timeout task can report failure to the same handler.
                sourceHandler = handler;
                
                /** ログインタイムアウト監視 **/
                loginTimer = new Timer();
                // This first timer covers the challenge stage. createLoginSubscriber cancels it
                // when the reply arrives, and doLogin then starts a fresh three-minute timer for
                // the login request itself.
                loginTimer.schedule(createLoginTimerTask(), LOGIN_TIME);
                LOGGER.info("*** Login Timer Set ***");

                // ログインに必要なチャレンジコードを取得
                final VDRTopicSubscriber subscriber = createLoginSubscriber(anInetAddress, force, aPassword, handler);
                requestChallangeCodeToServer(subscriber);
            }
            // A lost link is reported as ERROR_OCCURRED_DURING_CONNECTION through
            // fireLoginFailedEvent, which also stops the login timer.
            @Override
            public void gnpDisconnected() {
              // 切断された場合はログイン失敗を通知する。
              fireLoginFailedEvent(ERROR_OCCURRED_DURING_CONNECTION);
            }
        };
        
        // Connecting the source is what triggers the delegator callbacks. The method returns once
        // the connection has started, and the outcome arrives later through listeners.
        final MaintenanceLiveSource source = new MaintenanceLiveSource(anInetAddress, handler);
        this.sourceConnector.connect(source);
        
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("CertificationAgent.loginAsServiceman End");
        }
    }
    /**
     * ログインを実行します。
     * <p>
     * 
     * @param anInetAddress 永続VDRのアドレス
     * @param aType 接続タイプ
     * @param force 強制ログイン指定
     * @param aCategory ユーザカテゴリ
     * @param aPassword パスワード
     * @exception IllegalStateException 既にログインしている場合
     */
    protected void doLogin(final InetAddress anInetAddress, final int aType, final boolean force, final int aCategory, final String aPassword, final SourceConnectionEventHandler handler) {
        if(LOGGER.isDebugEnabled()) {
            LOGGER.debug("CertificationAgent.doLogin Start");
        }
      // Only one login may run at a time. Any status other than STATUS_LOGOUTED, including a
      // pending logout, makes this throw.
      if (STATUS_LOGOUTED != this.loginStatus) {
          throw new IllegalStateException("already log in.");
      }
        // A leftover login session is released first. It is closed when closable; otherwise it is
        // hung and removed from the communicator, the same release pattern used for every session
        // here.
        if(null != this.loginSession) {
            if(this.loginSession.isClosable()) {
                this.loginSession.close();
            } else {
                this.loginSession.hang();
                this.communicator.removeSession(this.loginSession);
            }
        }
        // A fresh session is created and registered for each login attempt; logout later sends on
        // the same one.
        this.loginSession = new VDRSession();
        this.communicator.addSession(this.loginSession);
      
      this.loginHost = anInetAddress;
      this.tempConnectType = aType;
      
      // The payload is chained in a fixed order: connect type, force flag as 1 or 0, user
      // category, then password or response code. On the serviceman path that is 1 for
      // CONNECT_TYPE_LAN, the flag, 1 for USER_CATEGORY_SERVICE_MAN, and the hex response code.
      final GNPDataValue value1 = new GNPDataValue(new Integer(aType));
      final GNPDataValue value2 = new GNPDataValue(new Integer(force ? 1 : 0));
      final GNPDataValue value3 = new GNPDataValue(new Integer(aCategory));
      final GNPDataValue value4 = new GNPDataValue(aPassword);
      value1.chain(value2);
      value1.chain(value3);
      value1.chain(value4);
      
      // The status moves to trying-login before anything is sent, so a second doLogin call is
      // refused by the check above while this one is pending.
      this.loginStatus = STATUS_TRYING_LOGIN;
      this.tempCategory = aCategory;
      
      // ログイン要求
      final VDRTopic aToClientTopic = new VDRTopic(3, 12, VDRProtocolDefine.LOGIN, (byte) 12, value1, createLoginForceLogoutSubscriber(handler));
      
      // The handler is stored before the timer is scheduled, because the timeout task calls
      // sourceHandler.sourceConnectionFailed.
      this.sourceHandler = handler;
      
      this.loginTimer = new Timer();
      this.loginTimer.schedule(createLoginTimerTask(), LOGIN_TIME);
      LOGGER.info("*** Login Timer Set ***");

      // Subscribing the topic and flushing sends the login request. Its reply goes to
      // createLoginForceLogoutSubscriber, which also recognises forced-logout replies.
      this.loginSession.subscribeTopic(aToClientTopic.createTopicKey(), aToClientTopic);
      this.loginSession.flush();
      
      if(LOGGER.isDebugEnabled()) {
          LOGGER.debug("CertificationAgent.doLogin End");
      }
    }
    
    /**
     * ログアウトを実行します。
     * <p>
     * 
     * @exception IllegalStateException ログインしていない場合
     */
    public void logout() {
      // Calling logout while logged out throws. It is accepted while a login is pending as well as
      // after one succeeded. A second call during a pending logout only logs and returns, so only
      // one logout request and timer are active.
      if (STATUS_LOGOUTED == this.loginStatus) {
          throw new IllegalStateException("it's not login yet.");
      } else if (STATUS_TRYING_LOGOUT == this.loginStatus) {
          LOGGER.info("it's trying logout.");
          return;
      }
        
        this.loginStatus = STATUS_TRYING_LOGOUT;
        
        // The logout payload is only the connect type saved by doLogin.
        final GNPDataValue value1 = new GNPDataValue(new Integer(this.tempConnectType));

        final VDRTopic agLogoutToClientTopic = new VDRTopic(3, 12, VDRProtocolDefine.LOGOUT, (byte) 5, value1, createLogoutSubscriber());

        // 応答がない場合のタイムアウト
            final TimerTask logoutTask = new TimerTask() {
              // Runs on the timer thread after LOGOUT_TIME. If no reply has reset the status by
              // then, it logs out locally and fires the same successful logout event a reply
              // would, so listeners always see the logout end.
              @Override
                public void run() {
                  if (LOGGER.isInfoEnabled()) {
                    LOGGER.info("timeout occured!");
                    }
                // 応答がなければ自分でログアウト扱いにする。
                if (STATUS_LOGOUTED != loginStatus) {
                   loginStatus = STATUS_LOGOUTED;
                   fireLogoutEvent(LOGIN_SUCCEEDED, 0);
                   }
                }
            };
            logoutTimer = new Timer();
            logoutTimer.schedule(logoutTask, LOGOUT_TIME);

            LOGGER.info("***Logout Timer Set***");
            
        // The request goes out on the existing login session. Its reply reaches
        // createLogoutSubscriber, whose fireLogoutEvent cancels this timer.
        this.loginSession.subscribeTopic(agLogoutToClientTopic.createTopicKey(), agLogoutToClientTopic);
        this.loginSession.flush();
    }

    /**
     * 管理者パスワードを変更します。
     * 
     * @param changeType PASSWORD_TYPE_CHANGE / PASSWORD_TYPE_DEFAULT
     * @param currentPassword 元のパスワード
     * @param newPassword 変更後のパスワード
     */
    public void changeAdminPassword(final int changeType, final String currentPassword, final String newPassword) {

        // The admin and DCA variants differ only in the protocol tag passed on. In both cases the
        // reply reaches the change-admin-password listeners.
        changePassword(changeType, currentPassword, newPassword, VDRProtocolDefine.CHANGE_ADMIN_PASS);
    }
    
    /**
     * DCAサービスマンパスワードを変更します。
     * 
     * @param changeType PASSWORD_TYPE_CHANGE / PASSWORD_TYPE_DEFAULT
     * @param currentPassword 元のパスワード
     * @param newPassword 変更後のパスワード
     */
    public void changeDcaPassword(final int changeType, final String currentPassword, final String newPassword) {

        changePassword(changeType, currentPassword, newPassword, VDRProtocolDefine.CHANGE_DCA_PASS);
    }

    
    /**
     * パスワードを変更します。
     * 
     * @param changeType PASSWORD_TYPE_CHANGE / PASSWORD_TYPE_DEFAULT
     * @param currentPassword 元のパスワード
     * @param newPassword 変更後のパスワード
     */
    public void changePassword(final int changeType, final String currentPassword, final String newPassword, final GNPDataTag gnpElement) {

        // Without a tag there is nothing to send, so the call is logged and dropped without firing
        // any event.
        if ( gnpElement == null ) {
            LOGGER.error( "Argument is null.");
            return;
        }
        
        LOGGER.info("### " + gnpElement.toTagString() + " changeType[" + changeType + "] ###");
        
        final String currentHashVal;
        // Passwords are sent as SHA-256 hashes copied into a 32-byte buffer and printed as hex,
        // giving 64 hex characters. If the hash call returns null, the buffer is sent as
        // allocated.
        final byte currentHash[] = VDRSecurityJNI.convertSHA256Hash(currentPassword);
        final byte currentHash32[] = new byte[32];
        if(currentHash != null) {
            System.arraycopy(currentHash, 0, currentHash32, 0, currentHash.length);
        }
        currentHashVal = new String(DatatypeConverter.printHexBinary(currentHash32));
        
        final String newHashVal;
        final byte [] newHash;
        // For PASSWORD_TYPE_DEFAULT, newPassword is ignored and DEFAULT_PASSWORD is hashed
        // instead, returning the account to its default.
        if(PASSWORD_TYPE_DEFAULT == changeType) {
            newHash = VDRSecurityJNI.convertSHA256Hash(DEFAULT_PASSWORD);
        } else {
            newHash = VDRSecurityJNI.convertSHA256Hash(newPassword);
        }
        final byte newHash32[] = new byte[32];
        if(newHash != null) {
            System.arraycopy(newHash, 0, newHash32, 0, newHash.length);
        }
        newHashVal = new String(DatatypeConverter.printHexBinary(newHash32));
        
        // The payload order is change type, current hash, new hash.
        final GNPDataValue value1 = new GNPDataValue(new Integer(changeType));
        final GNPDataValue value2 = new GNPDataValue(currentHashVal);
        final GNPDataValue value3 = new GNPDataValue(newHashVal);
        value1.chain(value2);
        value1.chain(value3);
        
        // Each change gets its own session, which the reply subscriber releases after the
        // listeners have been told.
        final VDRSession localSession = new VDRSession();
        this.communicator.addSession(localSession);

        final VDRTopic aChangePassToClientTopic = new VDRTopic(3, 12, gnpElement, (byte) 12, value1, createChangeAdminPasswordSubscriber(localSession));
        localSession.subscribeTopic(aChangePassToClientTopic.createTopicKey(), aChangePassToClientTopic);
        localSession.flush();

    }

    
    /**
     * 音声再生認証を実行します。
     */
    public void audioPlayAuth() {
        
        // Re-authenticates with the password that last succeeded. prevPassword is emptied after a
        // failed attempt, so in that case this sends the empty string.
        audioPlayAuth(this.prevPassword);

    }

    /**
     * 音声再生認証を実行します。
     */
    public void audioPlayAuth(final String aPassword) {

        final Encryptor encryptor = new Encryptor(SELECT_CODE_KEY, DECRYPTION_COLUM, SELECT_CODE_ROW);
        
        final String password = encryptor.encryption(aPassword);

        // If the encrypted result is not 32 characters long, the call ends silently: no request is
        // sent and no listener is told.
        if(32 != password.length()) {
            return;
        }

        // The payload is the connect type from getConnectedType followed by the encrypted
        // password.
        final GNPDataValue value1 = new GNPDataValue(new Integer(getConnectedType()));
        final GNPDataValue value2 = new GNPDataValue(password);
        value1.chain(value2);
        
        final VDRSession localSession = new VDRSession();
        this.communicator.addSession(localSession);

        // The plain password goes to the subscriber so it can become prevPassword if
        // authentication succeeds.
        final VDRTopic aChangePassToClientTopic = new VDRTopic(3, 12, VDRProtocolDefine.AUDIO_AUTH, (byte) 12, value1, createAudioPlaySubscriber(localSession, aPassword));
        localSession.subscribeTopic(aChangePassToClientTopic.createTopicKey(), aChangePassToClientTopic);
        localSession.flush();
    }
    
    /**
     * 音声再生停止します。
     */
    public void disableAudio() {
        
        // Nothing happens when the audio connector is not logged in, so notifyAudioDisabled is
        // sent only for an actual change.
        final AudioPlayConnector audioPlayConnector = VDRSystem.getAudioPlayConnector();
        if(!audioPlayConnector.isLogined()) {
            return;
        }
        audioPlayConnector.logouted();
        
        for (final AudioPlayAuthEventListener aListener : this.audioPlayAuthEventList) {
            aListener.notifyAudioDisabled();
        }
    }

    
    /**
     * 音声再生AGに送る接続タイプ区分の値を返します。
     * 
     * @return  0:直接接続、DRU、ユーザディスク接続
     *         1:それ以外(LAN接続)
     *        2:抽出ファイル
     */
    public int getConnectedType() {

        // Source types map to connect types through instanceof. Direct, DRU and user-disk sources
        // give CONNECT_TYPE_DIRECT (0), and an extraction source gives CONNECT_TYPE_EXTRACT (2).
        // Anything else, including a null source, stays CONNECT_TYPE_LAN (1).
        final VDRDataSource connectSource = this.sourceConnector.getConnectSource();

        int type = CONNECT_TYPE_LAN;
        if (connectSource instanceof DirectConnectLTDSource) {
            type = CONNECT_TYPE_DIRECT;
        } else if (connectSource instanceof DRUSource) {
            type = CONNECT_TYPE_DIRECT;
        } else if (connectSource instanceof ExtractionSource) {
            type = CONNECT_TYPE_EXTRACT;
        } else if (connectSource instanceof UserDiskSource) {
            type = CONNECT_TYPE_DIRECT;
        }

        return type;
    }

    /**
     * 音声再生認証のパスワードを変更します。
     * @param changeType PASSWORD_TYPE_CHANGE / PASSWORD_TYPE_DEFAULT
     * @param currentPassword 現在のパスワード
     * @param newPassword 変更後のパスワード
     */
    public void changeAudioPlayPassword(final int changeType, final String currentPassword, final String newPassword) {
        
        // Unlike changePassword, audio passwords are not hashed. The raw bytes of each password,
        // taken with the platform default charset, are copied into a 32-byte buffer and encrypted
        // with the shared Encryptor settings.
        Encryptor encryptor = new Encryptor(SELECT_CODE_KEY, DECRYPTION_COLUM, SELECT_CODE_ROW);
        
        final String currentHashVal;
        String newHashVal = null;
        byte[] hash;
        
        hash = currentPassword.getBytes();
        byte hash32[] = new byte[32];
        
        System.arraycopy(hash, 0, hash32, 0, hash.length);
        currentHashVal = new String(encryptor.encryption(hash32));
        
        // For PASSWORD_TYPE_DEFAULT, the new value is the encryption of an untouched 32-byte
        // buffer, and newPassword is not read.
        if(PASSWORD_TYPE_DEFAULT == changeType) {
            hash32 = new byte[32];
            newHashVal = new String(encryptor.encryption(hash32));
        } else {
            hash = newPassword.getBytes();
            hash32 = new byte[32];
            System.arraycopy(hash, 0, hash32, 0, hash.length);
            newHashVal = new String(encryptor.encryption(hash32));
        }
        
        // The payload order is change type, encrypted current password, encrypted new password.
        // The reply is routed to notifyAudioPlayChangePasswordEvent.
        final GNPDataValue value1 = new GNPDataValue(new Integer(changeType));
        final GNPDataValue value2 = new GNPDataValue(currentHashVal);
        final GNPDataValue value3 = new GNPDataValue(newHashVal);
        value1.chain(value2);
        value1.chain(value3);
        
        final VDRSession localSession = new VDRSession();
        this.communicator.addSession(localSession);
        final VDRTopic aChangePassToClientTopic = new VDRTopic(3, 12, VDRProtocolDefine.CHANGE_AUDIO_AUTH_PASS, (byte) 12, value1, createChangeAudioPasswordSubscriber(localSession));
        localSession.subscribeTopic(aChangePassToClientTopic.createTopicKey(), aChangePassToClientTopic);
        localSession.flush();
    }

    /**
     * Handles the logout reply, which holds result then detail. A reply with fewer than two
     * elements is only logged, leaving the logout timer to complete the logout.
     */
    private GNPTopicSubscriber createLogoutSubscriber() {
        return new VDRTopicSubscriber() {

            @Override
            protected void receiveArray(final GNPData[] dataArray) {
                if(LOGGER.isInfoEnabled()) {
                    LOGGER.info("Received responce of Logout request.");
                }
                
                if(RESPONCE_RESULT_SIZE - 1 > dataArray.length) {
                    final StringBuffer errorStr = new StringBuffer();
                    for(int i = 0; i < dataArray.length; i++) {
                        errorStr.append(dataArray[i]).append(",");
                    }
                    LOGGER.warn("Invalid format! logout reply message (array={" + errorStr + "})");
                    return;
                }
                
                final Integer result = (Integer)dataArray[0].getValue();
                final Integer detail = (Integer)dataArray[1].getValue();
                
                if(LOGGER.isInfoEnabled()) {
                    LOGGER.info("logout responce : [result=" + result + "] [detail=" + detail + "]");
                }
                
                // The server's result and detail are passed on unchanged. Through this instance's
                // own listener, commonLogout runs whatever the result is.
                fireLogoutEvent(result, detail);
            }
        };
    }
    
    /**
     * ログアウトイベントを通知します。
     */
    private void fireLogoutEvent(final int result, final int detail) {
      
      // Cancelling here keeps the timeout task from firing a second logout event after a reply or
      // a source disconnection.
      logoutTimer.cancel();
      LOGGER.info("***logout timer canceled***");

        final LogOutEvent anEvent = new LogOutEvent(this.loginHost, result, detail);
        for (final LogOutEventListener aListener : this.logOutEventList) {
            aListener.notifyLogOutEvent(anEvent);
        }
    }

    /**
     * Handles the reply to the login request and, from its result and detail, picks between
     * success, failure and forced logout.
     */
    private GNPTopicSubscriber createLoginForceLogoutSubscriber(final SourceConnectionEventHandler handler) {
        return new VDRTopicSubscriber() {
            @Override
            protected void receiveArray(final GNPData[] dataArray) {
                // The timer is cancelled before any format check, so even a malformed reply ends
                // the three-minute wait.
                loginTimer.cancel();
                LOGGER.info("*** login timer canceled (createLoginForceLogoutSubscriber) ***");
                
                // Fewer than three elements cannot hold result, detail and user id. The status is
                // reset, the source handler is told first, and listeners are told next through
                // fireLoginFailedEvent.
                if(RESPONCE_RESULT_SIZE > dataArray.length) {
                    final StringBuffer errorStr = new StringBuffer();
                    for(int i = 0; i < dataArray.length; i++) {
                        errorStr.append(dataArray[i]).append(",");
                    }
                    LOGGER.warn("Invalid format! login reply message (array={" + errorStr + "})");

                    loginStatus = STATUS_LOGOUTED;
                    
                    // 取得したIPアドレスへの接続に失敗したことを、イベントとして通知する。
                    handler.sourceConnectionFailed();
                    // ログイン失敗を通知する。
                    fireLoginFailedEvent(ERROR_OCCURRED_DURING_CONNECTION);
                    return;
                }

                final Integer result = (Integer)dataArray[RESPONCE_RESULT_NUM].getValue();
                final Integer detail = (Integer)dataArray[RESPONCE_DETAIL_NUM].getValue();
                final String userId = (String)dataArray[RESPONCE_USER_ID_NUM].getValue();
                
                if(LOGGER.isInfoEnabled()) {
                    LOGGER.info("login responce : [result=" + result + "] [detail=" + detail + "] [userId=" + userId + "]");
                }

                // A success needs all seven elements, and a short success reply is treated as a
                // connection error. Only the first three elements are logged, so the account data
                // stays out of the log.
                if(LOGIN_SUCCEEDED == result.intValue()) {
                    if(RESPONCE_SIZE > dataArray.length) {
                        // アカウント情報はログに出さない
                        final StringBuffer errorStr = new StringBuffer();
                        for(int i = 0; i < dataArray.length && i < RESPONCE_RESULT_SIZE; i++) {
                            errorStr.append(dataArray[i]).append(",");
                        }
                        LOGGER.warn("Invalid format! login reply message (array={" + errorStr + "})");

                        loginStatus = STATUS_LOGOUTED;
                        
                        // 取得したIPアドレスへの接続に失敗したことを、イベントとして通知する。
                        handler.sourceConnectionFailed();
                        // ログイン失敗を通知する。
                        fireLoginFailedEvent(ERROR_OCCURRED_DURING_CONNECTION);
                        return;
                    }
                    
                    // Elements 3 and 4 are the FTPS download account and elements 5 and 6 the
                    // upload account. Both are handed to the shared file transporter before anyone
                    // is told of the login.
                    final String dftpUser = (String)dataArray[RESPONCE_D_USER_NAME_NUM].getValue();
                    final String dftpPass = (String)dataArray[RESPONCE_D_PASSWORD_NUM].getValue();
                    VDRSystem.getFileTransporter().setFtpsDownloadAccount(dftpUser, dftpPass);
                    
                    final String uftpUser = (String)dataArray[RESPONCE_U_USER_NAME_NUM].getValue();
                    final String uftpPass = (String)dataArray[RESPONCE_U_PASSWORD_NUM].getValue();
                    VDRSystem.getFileTransporter().setFtpsUploadAccount(uftpUser, uftpPass);
                    
                    // The host is stored as the last connection both through the source connector
                    // and in the communicator properties under lastconnect-server-hostname.
                    sourceConnector.writeLastConnectHost(loginHost, false);
                    VDRSystem.getCommunicator().properties.put("lastconnect-server-hostname", loginHost.getHostAddress());
                    
                    // 取得したIPアドレスへの接続に成功したことを、イベントとして通知する。
                    handler.sourceConnectionSucceeded();
                } else {

                    // Any result other than success resets the status and fails the source. The
                    // event below still carries the server's result and detail rather than a local
                    // code.
                    loginStatus = STATUS_LOGOUTED;
                    
                    // 取得したIPアドレスへの接続に失敗したことを、イベントとして通知する。
                    handler.sourceConnectionFailed();
                    
                }

                // Each listener gets exactly one call: result LOGIN_FAILED with detail
                // FORCE_LOGOUT goes to notifyForceLogOutEvent, and every other pair goes to
                // notifyLogInEvent. For example, result 0 reaches notifyLogInEvent, where this
                // instance sets STATUS_LOGINED.
                final LogInLogForceOutEvent anEvent = new LogInLogForceOutEvent(loginHost, tempCategory, result, detail, userId);
                for (final LogInLogForceOutEventListener aListener : loginForceLogOutEventList) {
                    if(LOGIN_FAILED == result.intValue() && FORCE_LOGOUT == detail.intValue()) {
                        aListener.notifyForceLogOutEvent(anEvent);
                    } else {
                        aListener.notifyLogInEvent(anEvent);
                    }
                }
            }
        };
    }
    
    /**
     * Handles the reply to an admin or DCA password change and then releases the session that
     * carried the request.
     */
    private GNPTopicSubscriber createChangeAdminPasswordSubscriber(final VDRSession session) {
        return new VDRTopicSubscriber() {

            @Override
            protected void receiveArray(final GNPData[] dataArray) {
                if(RESPONCE_RESULT_SIZE - 1 > dataArray.length) {
                    final StringBuffer errorStr = new StringBuffer();
                    for(int i = 0; i < dataArray.length; i++) {
                        errorStr.append(dataArray[i]).append(",");
                    }
                    LOGGER.warn("Invalid format! change-password reply message (array={" + errorStr + "})");
                    return;
                }
                Integer result = (Integer)dataArray[0].getValue();
                Integer detail = (Integer)dataArray[1].getValue();

                if(LOGGER.isInfoEnabled()) {
                    LOGGER.info("change password responce : [result=" + result + "] [detail=" + detail + "]");
                }

                final ChangeAdminPasswordEvent ev = new ChangeAdminPasswordEvent(result, detail);
                for (final ChangeAdminPasswordEventLisntener aListener : changeAdminPasswordEventList) {
                    aListener.notifyChangeAdminPasswordEvent(ev);
                }
                
                // The per-request session is released after the listeners run: closed if closable,
                // otherwise hung and removed from the communicator.
                if(session.isClosable()) {
                    session.close();
                } else {
                    session.hang();
                    communicator.removeSession(session);
                }
            }
        };
    }
    
    private GNPTopicSubscriber createAudioPlaySubscriber(final VDRSession session, final String aPassword) {
        return new VDRTopicSubscriber() {

            @Override
            protected void receiveArray(final GNPData[] dataArray) {
                if(RESPONCE_RESULT_SIZE - 1 > dataArray.length) {
                    final StringBuffer errorStr = new StringBuffer();
                    for(int i = 0; i < dataArray.length; i++) {
                        errorStr.append(dataArray[i]).append(",");
                    }
                    LOGGER.warn("Invalid format! audio-login reply message (array={" + errorStr + "})");
                    return;
                }
                final int result = Dortavan.obj2num(dataArray[0].getValue()).intValue();
                final int detail = Dortavan.obj2num(dataArray[1].getValue()).intValue();

                if(LOGGER.isInfoEnabled()) {
                    LOGGER.info("audio login responce : [result=" + result + "] [detail=" + detail + "]");
                }
                
                // prevPassword holds the plain password only after a success and is emptied on any
                // other result; the no-argument audioPlayAuth resends this value.
                prevPassword = (LOGIN_SUCCEEDED == result) ? aPassword : "";
                
                // The audio connector is marked logged in before listeners hear the result, so a
                // listener that checks it sees the new state.
                if(LOGIN_SUCCEEDED == result) {
                    final AudioPlayConnector audioPlayConnector = VDRSystem.getAudioPlayConnector();
                    if(null != audioPlayConnector) {
                        audioPlayConnector.logined();
                    }
                }
                final AudioPlayAuthEvent ev = new AudioPlayAuthEvent(result, detail);
                for (final AudioPlayAuthEventListener aListener : audioPlayAuthEventList) {
                    aListener.notifyAudioPlayAuthEvent(ev);
                }
                if(session.isClosable()) {
                    session.close();
                } else {
                    session.hang();
                    communicator.removeSession(session);
                }
            }
        };
    }
    /**
     * Handles the audio password change reply and releases its session. prevPassword is left
     * unchanged here, so a later no-argument audioPlayAuth still sends the previous password.
     */
    private GNPTopicSubscriber createChangeAudioPasswordSubscriber(final VDRSession session) {
        return new VDRTopicSubscriber() {

            @Override
            protected void receiveArray(final GNPData[] dataArray) {
                if(RESPONCE_RESULT_SIZE - 1 > dataArray.length) {
                    final StringBuffer errorStr = new StringBuffer();
                    for(int i = 0; i < dataArray.length; i++) {
                        errorStr.append(dataArray[i]).append(",");
                    }
                    LOGGER.warn("Invalid format! change-audio-password reply message (array={" + errorStr + "})");
                    return;
                }
                final int result = Dortavan.obj2num(dataArray[0].getValue()).intValue();
                final int detail = Dortavan.obj2num(dataArray[1].getValue()).intValue();

                if(LOGGER.isInfoEnabled()) {
                    LOGGER.info("audio change password responce : [result=" + result + "] [detail=" + detail + "]");
                }

                final AudioPlayAuthChangePasswordEvent ev = new AudioPlayAuthChangePasswordEvent(result, detail);
                for (final AudioPlayAuthEventListener aListener : audioPlayAuthEventList) {
                    aListener.notifyAudioPlayChangePasswordEvent(ev);
                }
                
                if(session.isClosable()) {
                    session.close();
                } else {
                    session.hang();
                    communicator.removeSession(session);
                }
            }
        };
    }

    /**
     * ログイン・強制ログアウトを通知するイベントリスナーを追加します。
     * 
     * @param listener ログイン・強制ログアウトを通知するイベントリスナ
     * @return 追加できた場合true
     */
    public boolean addLogInForceLogOutEventListener(final LogInLogForceOutEventListener listener) {
        // The add and remove methods return false for null; otherwise they return the List result.
        // The same listener can therefore be added twice and would then be called once per entry.
        if (null == listener) {
            return false;
        }
        return this.loginForceLogOutEventList.add(listener);

    }

    /**
     * ログイン・強制ログアウトを通知するイベントリスナーを破棄します。
     * 
     * @param listener ログイン・強制ログアウトを通知するイベントリスナ
     * @return 削除できた場合true
     */
    public boolean removeLogInOutEventListener(final LogInLogForceOutEventListener listener) {
        if (null == listener) {
            return false;
        }

        // remove drops only the first matching entry, so a listener added twice stays registered
        // once.
        return this.loginForceLogOutEventList.remove(listener);
    }

    /**
     * ログアウトを通知するイベントリスナーを追加します。
     * 
     * @param listener ログアウトを通知するイベントリスナ
     * @return 追加できた場合true
     */
    public boolean addLogOutEventListener(final LogOutEventListener listener) {
        if (null == listener) {
            return false;
        }
        return this.logOutEventList.add(listener);
    }

    /**
     * ログアウトを通知するイベントリスナーを破棄します。
     * 
     * @param listener ログアウトを通知するイベントリスナ
     * @return 削除できた場合true
     */
    public boolean removeLogOutEventListener(final LogOutEventListener listener) {
        if (null == listener) {
            return false;
        }

        return this.logOutEventList.remove(listener);
    }
    /**
     * 音声再生認証イベントリスナーを追加します。
     * 
     * @param listener 音声再生認証イベントを通知するイベントリスナ
     * @return 追加できた場合true
     */
    public boolean addAudioPlayAuthEventListener(final AudioPlayAuthEventListener listener) {
        if (null == listener) {
            return false;
        }
        return this.audioPlayAuthEventList.add(listener);
    }

    /**
     * 音声再生認証イベントリスナーを破棄します。
     * 
     * @param listener 音声再生認証イベントを通知するイベントリスナ
     * @return 削除できた場合true
     */
    public boolean removeAudioPlayAuthEventListener(final AudioPlayAuthEventListener listener) {
        if (null == listener) {
            return false;
        }

        return this.audioPlayAuthEventList.remove(listener);
    }
    
    /**
     * 管理者パスワードの変更時に通知するイベントリスナーを追加します。
     * 
     * @param listener 管理者パスワードの変更時に通知するイベントリスナー
     * @return 追加できた場合true
     */
    public boolean addChangeAdminPasswordEventListener(final ChangeAdminPasswordEventLisntener listener) {
        if (null == listener) {
            return false;
        }
        return this.changeAdminPasswordEventList.add(listener);
    }

    /**
     * 管理者パスワードの変更時に通知するイベントリスナーを破棄します。
     * 
     * @param listener 管理者パスワードの変更時に通知するイベントリスナー
     * @return 削除できた場合true
     */
    public boolean removeChangeAdminPasswordEventListener(final ChangeAdminPasswordEventLisntener listener) {
        if (null == listener) {
            return false;
        }

        return this.changeAdminPasswordEventList.remove(listener);
    }
    
    /**
     * 相手CMTNのアドレスを返します。
     * 
     * @return 相手CMTNのアドレス
     */
    public InetAddress getLoginHost() {
      return this.loginHost;
    }
      
     /**
     * 管理者としてログインしているかどうかを返します。
     * 
     * @return true:管理者としてログイン false:非ログイン含む非管理者
     */
    public boolean isLoginAsAdmin() {
        return this.loginAsAdmin;
    }
    
    /**
     * 共通ログアウト処理
     */
    private void commonLogout() {
        // Shared by failed login, forced logout and logout events. It clears the admin flag,
        // status and host, releases the login session and disconnects the source.
        this.loginAsAdmin = false;
        this.loginStatus = STATUS_LOGOUTED;
        this.loginHost = null;
        if(null != this.loginSession) {
            if(this.loginSession.isClosable()) {
                this.loginSession.close();
            } else {
                this.loginSession.hang();
                this.communicator.removeSession(this.loginSession);
            }
            // Nulling the field lets a later doLogin skip its own release step.
            this.loginSession = null;
        }
        // The status is already STATUS_LOGOUTED when disconnect is called. If the constructor's
        // disconnected callback runs, it therefore fires no second logout event.
        this.sourceConnector.disconnect();
    }

    @Override
    public void notifyForceLogOutEvent(final LogInLogForceOutEvent e) {
        LOGGER.debug("recieve ForceLogOutEvent. ");
        
        commonLogout();
    }

    @Override
    public void notifyLogInEvent(final LogInLogForceOutEvent e) {
        
        LOGGER.debug("recieve LogInEvent. ");
        
        // A failed login, including the local timeout and connection-error events, resets
        // everything through commonLogout. Otherwise the status becomes LOGINED, and admin rights
        // follow the permit value, with 1 meaning admin.
        if (LOGIN_FAILED == e.getResult()) {
            commonLogout();
        } else {
            this.loginStatus = STATUS_LOGINED;
            if (1 == e.getPermit()) {
                this.loginAsAdmin = true;
            } else {
                this.loginAsAdmin = false;
            }
            
        }
    }

    @Override
    public void notifyLogOutEvent(final LogOutEvent e) {
        LOGGER.debug("recieve LogOutEvent. ");
        commonLogout();
    }

    @Override
    public void notifyChangeAdminPasswordEvent(final ChangeAdminPasswordEvent e) {
        if(LOGGER.isInfoEnabled()) {
            LOGGER.debug("recieve ChangeAdminPasswordEvent. ");
        }
    }

    /**
     * CMTNにログインしているかを返します。
     * 
     * @return true:ログインしている
     */
    public boolean isLogined() {
        return STATUS_LOGINED == this.loginStatus;
    }
    
    /**
     * チャレンジコードをサーバから取得します
     * 
     * @param aSubscriber 応答を受け取るサブスクライバ
     */
    public void requestChallangeCodeToServer( final GNPTopicSubscriber aSubscriber) {

        // A null subscriber leaves nobody to receive the code, so nothing is sent. On the login
        // path, the timer set in gnpConnected is then the only thing that ends the wait.
        if ( aSubscriber == null ) {
            LOGGER.error( "Parametr Error.");
            return;
        }
        
        // The session is registered with the system communicator and kept in challengeSession, so
        // the reply, a failure or the timeout can release it through releaseChallengeSession.
        final VDRSession session = new VDRSession();
        VDRSystem.getCommunicator().addSession(session);
        this.challengeSession = session;
        final VDRTopic aToElMasterTopic = new VDRTopic(3, 12,
                VDRProtocolDefine.CHALLENGE_CODE_REQUEST, (byte) 3, null, aSubscriber);

        session.subscribeTopic(aToElMasterTopic.createTopicKey(), aToElMasterTopic);
        session.flush();
    }
    
    /**
     * Handles the challenge-code reply: it turns the hex challenge into a response code with the
     * password and then sends the real login through doLogin.
     */
    private VDRTopicSubscriber createLoginSubscriber(final InetAddress anInetAddress, final boolean force, final String aPassword, final SourceConnectionEventHandler handler) {
        return new VDRTopicSubscriber() {
            @Override
            protected void receiveArray(final GNPData[] dataArray) {
                
                LOGGER.info("[CALL] array's length => " + dataArray.length);

                // The challenge-stage timer and session are ended first. doLogin starts a new
                // timer, so the overall wait restarts from here.
                loginTimer.cancel();
                LOGGER.info("*** login timer canceled (createLoginSubscriber) ***");
                releaseChallengeSession();
                
                // An empty reply carries no challenge and is treated as a connection error.
                if ( dataArray.length < 1 ) {
                    LOGGER.error( "Message format Error!");

                    loginStatus = STATUS_LOGOUTED;

                    // 取得したIPアドレスへの接続に失敗したことを、イベントとして通知する。
                    handler.sourceConnectionFailed();
                    // ログイン失敗を通知する。
                    fireLoginFailedEvent(ERROR_OCCURRED_DURING_CONNECTION);
                    return;
                }

                final String challangeCodeStringValue = (String) dataArray[0].getValue();
    
                byte[] challangeCodeValue = null;
                try {
                    // parseHexBinary throws on odd-length or non-hex text, which ends the login as
                    // a connection error. For example, the text 0A1B becomes the two bytes 0x0A
                    // and 0x1B.
                    challangeCodeValue = DatatypeConverter.parseHexBinary( challangeCodeStringValue );
                } catch (Exception e) {
                    LOGGER.warn( e, e);

                    loginStatus = STATUS_LOGOUTED;
                    
                    // 取得したIPアドレスへの接続に失敗したことを、イベントとして通知する。
                    handler.sourceConnectionFailed();
                    // ログイン失敗を通知する。
                    fireLoginFailedEvent(ERROR_OCCURRED_DURING_CONNECTION);
                    return;
                }
                
                // A null challenge is replaced with a single zero byte, so createResponseCode
                // always receives an array.
                if ( challangeCodeValue == null ) {
                    challangeCodeValue = new byte[1];
                    challangeCodeValue[0] = 0x00;
                }
                
                // If createResponseCode returns null, the response stays the empty string and the
                // login is still sent with it; only an exception stops the login here.
                String reponceCodeString = "";
                try {
                    final byte[] responceCodeValue = VDRSecurityJNI.createResponseCode(challangeCodeValue, aPassword);
                    if ( responceCodeValue != null ) {
                        reponceCodeString = DatatypeConverter.printHexBinary(responceCodeValue);
                    }
                } catch (Exception e) {
                    LOGGER.warn( e, e);

                    loginStatus = STATUS_LOGOUTED;
                    
                    // 取得したIPアドレスへの接続に失敗したことを、イベントとして通知する。
                    handler.sourceConnectionFailed();
                    // ログイン失敗を通知する。
                    fireLoginFailedEvent(ERROR_OCCURRED_DURING_CONNECTION);
                    return;
                }
                
                // The response code takes the place of the password in the login request, and this
                // path always uses CONNECT_TYPE_LAN with the serviceman category.
                doLogin(anInetAddress, CONNECT_TYPE_LAN, force, USER_CATEGORY_SERVICE_MAN, reponceCodeString, handler);

            }
        };
    }
    
    /**
     * The field is swapped to null before the release. A second call from the timer, the reply
     * subscriber or fireLoginFailedEvent then finds nothing and does no work.
     */
    private void releaseChallengeSession() {
        final VDRSession session = this.challengeSession;
        this.challengeSession = null;
        if (null != session) {
            if (session.isClosable()) {
                session.close();
            } else {
                session.hang();
                VDRSystem.getCommunicator().removeSession(session);
            }
        }
    }

    /**
     * Builds the login timeout task, which runs on the timer's thread unless a reply cancels the
     * timer first. It resets the status, releases the challenge session and fails the source
     * handler. It then sends each login listener a LOGIN_FAILED event with detail LOGIN_TIMEOUT,
     * which makes this instance run commonLogout.
     */
    private TimerTask createLoginTimerTask() {
        return new TimerTask() {
            @Override
            public void run() {
                LOGGER.info("login timeout occured! (createLoginTimerTask())");

                loginStatus = STATUS_LOGOUTED;
                releaseChallengeSession();

                // ここの処理の順番は変えないでください
                sourceHandler.sourceConnectionFailed();

                // GUIに送信するイベントはソースハンドラのあとに呼び出してください。
                LogInLogForceOutEvent logInEvent = new LogInLogForceOutEvent(loginHost, tempCategory, LOGIN_FAILED, LOGIN_TIMEOUT, null);
                for (final LogInLogForceOutEventListener aListener : loginForceLogOutEventList) {
                    aListener.notifyLogInEvent(logInEvent);
                }
                
            }
        };
    }
    
}
