package jp.co.obsarex.vdr.net;

import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Properties;

import jp.co.obsarex.vdr.dataview.VDRCommunicator;
import jp.co.obsarex.vdr.dataview.VDRIssueListener;
import jp.co.melco.wrc.net.CommunicatorListener;
import jp.co.melco.wrc.net.Session;
import jp.co.melco.wrc.net.gnp.GNPCommunicator;
import jp.co.melco.wrc.net.gnp.GNPSession;

import org.apache.log4j.Logger;

/**
 * 内部のコミュニケータへ処理を委譲し、接続先に応じて設定を切替える GNP 通信装置です。
 * <p>
 * 接続先が localhost の場合は回答エコーのタイムアウト値を最大値に変更し、
 * それ以外の場合は生成時に指定された回答エコーのタイムアウト値を使用します。
 */
public class SwitchingGNPCommunicator extends VDRCommunicator {

	/**
	 * ログ出力クラスです。
	 */
	private static final Logger LOGGER = Logger.getLogger(SwitchingGNPCommunicator.class);

	/**
	 * ORG プロパティイベントエコータイムアウトキーを保持します。
	 */
	private static final String ORG_REPLY_ECHO_TIMEOUT = "ORG-reply-echo-timeout";

	/**
	 * ローカルイベントエコータイムアウトを保持します。
	 */
	private static final String LOCAL_REPLY_ECHO_TIMEOUT = String.valueOf(Integer.MAX_VALUE);

	/**
	 * GNP 通信に使用するコミュニケータです。
	 */
	private VDRCommunicator communicator;

	/**
	 * インスタンスを生成します。
	 * <p>
	 * 引数の Properties に元の回答エコーのタイムアウト値を退避します。
	 *
	 * @param w
	 *            標準出力
	 * @param p
	 *            通信モジュール動作定義 Properties
	 */
	public SwitchingGNPCommunicator(PrintWriter w, Properties p) {
		super(w, p);
		// Keeps the configured reply-echo-timeout under a separate key so connect can restore it
		// after a localhost connection has replaced it. Properties rejects null values, so
		// "reply-echo-timeout" must be present or construction throws NullPointerException.
		p.setProperty(ORG_REPLY_ECHO_TIMEOUT, p.getProperty("reply-echo-timeout"));
	}

	/**
	 * コミュニケータに Session を追加します。
	 *
	 * @return 通信管理 Session を示す Key
	 * @throws NullPointerException
	 *             引数が null の場合
	 */
	@Override
	public String addSession(final GNPSession session) throws NullPointerException {
		String key = getDelegator().addSession(session);
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Add session [communicator:" + getDelegator() + " session:" + session + " key:" + key + "]");
		}
		return key;
	}

	/**
	 * 対象の Session を通信管理から削除します。
	 *
	 * @param session
	 *            削除するセッション
	 */
	@Override
	public void removeSession(final GNPSession session) {

		if (null == session) {
			return;
		}

		String key = session.getSessionKey();
		if (null == key) {
			return;
		}

		// Removes the session registered under this key, not the argument object. Nothing happens
		// if the key is unknown or maps to something other than a GNPSession.
		Session s = getDelegator().getSession(key);
		if (s instanceof GNPSession) {
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("Remove session connection[session:" + session + " key:" + key + "]");
			}
			getDelegator().removeSession((GNPSession) s);
		}
	}

	/**
	 * Destination address を変更する通信連携ライブラリ接続処理です。<br>
	 * 切断後、コミュニケータに引数のアドレスを接続先に設定して起動します。<br>
	 * ポートは既存設定の値が利用されます。
	 *
	 * @param addr
	 *            接続先 IP アドレス
	 * @throws NullPointerException
	 *             引数が null の場合
	 */
	public synchronized void connect(final InetAddress addr) throws NullPointerException {
		// -1 is not positive, so the existing server-port is kept.
		connect(addr, -1);
	}

	/**
	 * Destination address を変更する通信連携ライブラリ接続処理です。<br>
	 * 切断後、コミュニケータに引数のアドレスを接続先に設定して起動します。<br>
	 * 回答エコーのタイムアウト設定も行います。<br>
	 * localhost の場合のみ最大値を設定します。
	 *
	 * @param addr
	 *            接続先 IP アドレス
	 * @param port
	 *            接続先 Destination port(0 以下の場合は既存設定の値)
	 * @throws NullPointerException
	 *             引数の InetAddress が null の場合
	 */
	public synchronized void connect(final InetAddress addr, final int port) throws NullPointerException {

		if (null == addr) {
			// Developer fault (Coding)
			NullPointerException e = new NullPointerException("Argument is null");
			LOGGER.error("Assert", e);
			throw e;
		}

		// The delegator is stopped before its host, port and timeout are changed, so the start
		// below picks up the new settings.
		disconnect();

		GNPCommunicator m = getDelegator();
		// A port of 0 or less keeps the current "server-port"; for example, 8000 replaces it and
		// -1 does not.
		String p = 0 < port ? String.valueOf(port) : m.properties.getProperty("server-port");

		// 接続先ホスト名とポートをコミュニケーターに設定
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Communicator connect to [" + addr + " / " + p + "]");
		}
		m.properties.put("server-hostname", addr.getHostAddress());
		m.properties.put("server-port", p);

		try {
			String timeout;
			// Only an address equal to what "localhost" resolves to gets the maximum timeout.
			// Another loopback address, or one from a different address family, gets the saved
			// original value.
			if (InetAddress.getByName("localhost").equals(addr)) {
				timeout = LOCAL_REPLY_ECHO_TIMEOUT;
			} else {
				timeout = m.properties.getProperty(ORG_REPLY_ECHO_TIMEOUT);
			}

			// 回答エコーのタイムアウトを設定
			m.properties.put("reply-echo-timeout",timeout);

		} catch (UnknownHostException e) {
			// If localhost cannot be resolved, the saved original timeout is used.
			LOGGER.warn("Failed in Local-host address." ,e);
			m.properties.put("reply-echo-timeout",
				m.properties.getProperty(ORG_REPLY_ECHO_TIMEOUT));
		}
		// start communicator
		m.start();
	}

	/**
	 * 処理を委譲するコミュニケータを取得します。未生成の場合は生成します。
	 *
	 * @return 委譲先のコミュニケータ
	 */
	public VDRCommunicator getDelegator() {
		if (null == communicator) {
			// Created on first use with this object's writer and properties; every delegating
			// method goes through here.
			communicator = new VDRCommunicator(super.err, super.properties);
		}
		return communicator;
	}

	/**
	 * 通信連携ライブラリ切断処理です。<br>
	 * コミュニケータが停止していない場合、全セッションを切断して停止します。
	 */
	public synchronized void disconnect() {
		GNPCommunicator c = getDelegator();
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Communicator disconnect[communicator:" + c + "]");
		}
		// 停止処理
		if (!STOPPED.equals(c.getState()) && !GAVE_UP.equals(c.getState())) {
			c.hangAllSessions();
			c.stop();
		}
	}

	/**
	 * 通信オブジェクトを生成し、既存コミュニケータの発行リスナーを引き継ぎます。
	 * @param p 通信用プロパティ
	 * @return 生成した通信オブジェクト
	 */
	protected VDRCommunicator createCommunicator(Properties p) {
		// The new communicator gets no writer. Issue listeners are copied from the current
		// delegator only if one already exists.
		VDRCommunicator comunicator
			= new VDRCommunicator((PrintWriter) null, p);

		if (null != this.communicator) {
			@SuppressWarnings("unchecked")
			List<VDRIssueListener> issueList
				= this.communicator.getIssueListeners();

			for (int i=0; i<issueList.size(); i++) {
				comunicator.addIssueListener(issueList.get(i));
			}
		}
		return comunicator;
	}

	/**
	 * 通信管理イベントを受け取るリスナーをコミュニケータに追加します。
	 *
	 * @param listener
	 *            リスナー
	 */
	@Override
	public void addIssueListener(VDRIssueListener listener) {
		getDelegator().addIssueListener(listener);
	}

	/**
	 * 通信管理イベントを受け取るリスナーをコミュニケータから削除します。
	 *
	 * @param listener
	 *            リスナー
	 */
	@Override
	public void removeIssueListener(VDRIssueListener listener) {
		getDelegator().removeIssueListener(listener);
	}

	/**
	 * 通信イベントを受け取るリスナーをコミュニケータに追加します。
	 *
	 * @param listener
	 *            リスナー
	 */
	@Override
	public void addCommunicatorListener(CommunicatorListener listener) {
		getDelegator().addCommunicatorListener(listener);
	}

	/**
	 * 通信イベントを受け取るリスナーをコミュニケータから削除します。
	 *
	 * @param listener
	 *            リスナー
	 */
	@Override
	public void removeCommunicatorListener(CommunicatorListener listener) {
		getDelegator().removeCommunicatorListener(listener);
	}

	/*
	 * (非 Javadoc)<br> 登録されたイベントリスナーを取得します。
	 *
	 * @return 発行リスナーのリスト
	 */
	@Override
	public List getIssueListeners() {
		return getDelegator().getIssueListeners();
	}
}
