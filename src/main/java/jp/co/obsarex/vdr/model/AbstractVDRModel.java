/*
 * Base Observable for models fed over a GNP communicator. startCollect opens a session whose
 * flushable calls update while the session is closable, subscribes one topic per non-null entry of
 * models, and flushes once. endCollect closes the session or hangs it and removes it from the
 * communicator, then clears the field. Subclasses fill models, implement initialize and update,
 * and may override getType.
 */
package jp.co.obsarex.vdr.model;

import java.util.Observable;

import jp.co.obsarex.vdr.net.VDRTopic;
import jp.co.melco.wrc.net.gnp.GNPCommunicator;
import jp.co.melco.wrc.net.gnp.GNPDataCirculator;
import jp.co.melco.wrc.net.gnp.GNPFlushable;
import jp.co.melco.wrc.net.gnp.GNPSession;
import jp.co.melco.wrc.net.gnp.GNPTopic;

import org.apache.log4j.Logger;

/**
 * VDR向けGNPモデルの抽象クラスです。<br>
 * このクラスを継承する場合、以下の実装を行うこと!!<br>
 * - メンバ変数models、sessionを追加した場合<br>
 * 　→models、sessionの実装と同時に、初期化メソッドにも初期化処理を実装すること<br>
 * - メンバリンクメソッドを追加した場合<br>
 * 　→メンバリンクメソッドの実装と同時に、updateメソッドにも追加(リスナ追加のためのループ処理も)
 *
 */
public abstract class AbstractVDRModel extends Observable {
	/** ロガー */
	private static final Logger LOGGER = Logger.getLogger(AbstractVDRModel.class);

	/** 再生モデルのマスクフラグ. */
	public static final int PLAY_EVENT_DRIVEN_MODEL = 0x00000001;

	/** 常時収集モデルのマスクフラグ. Connect/Disconnectにより実行されるモデル用マスクフラグ */
	public static final int CONNECT_EVENT_DRIVEN_MODEL = 0x00000002;

	/** 通信オブジェクト */
	protected final GNPCommunicator communicator;

	/** 更新対象のデータ */
	protected GNPDataCirculator[] models = null;

	/** 更新をトリガする層 */
	protected GNPSession session = null;

	/**
	 * コンストラクタ
	 * @param		通信オブジェクト
	 * @exception	通信オブジェクトがnullの場合 NullPointerExceptionをスローする
	 */
	public AbstractVDRModel(GNPCommunicator communicator) throws NullPointerException {
		// A null communicator is logged and rejected at construction, so later code can use
		// communicator without a check.
		if(null == communicator) {
			NullPointerException e = new NullPointerException("Argument is null");
			LOGGER.error(e, e);
			throw e;
		}
		this.communicator = communicator;
	}

	/**
	 * 通知オブジェクト
	 * @return セッションが有効な場合に更新処理を行う通知オブジェクト
	 */
	protected GNPFlushable createFlushable() {
		return new GNPFlushable() {
			public void flush() {
				// The session field is read at flush time, so once endCollect sets it to null, old
				// flushables no longer call update.
				if(null != session && session.isClosable()) {
					update();
				}
			}
		};
	}

	/**
	 * Initialize
	 */
	public abstract void initialize();

	/**
	 * update
	 */
	protected abstract void update();

	/**
	 * 更新処理
	 */
	public void startCollect() {
		if(null != models) {
			session = new GNPSession(createFlushable());
			communicator.addSession(session);
			for(int i = 0, n = models.length; i < n; i++) {
				if(null != models[i]) {
					// Each model gets its own topic, keyed by the topic's own createTopicKey.
					GNPTopic topic = new VDRTopic(1, 12, models[i]);
					session.subscribeTopic(topic.createTopicKey(), topic);
				}
			}
			// The first flush lets update run at once if the session is already closable, without
			// waiting for incoming data.
			session.flush();
		}
	}

	/**
	 * 更新解除
	 */
	public void endCollect() {
		if(null != session) {
			// Both branches null the field, so a second endCollect call does nothing.
			if(session.isClosable()) {
				session.close();
			} else {
				session.hang();
				communicator.removeSession(session);
			}
			session = null;
		}
	}

	/**
	 * 送受信対象となる種別を取得します。<br>
	 * 送受信のタイミングを調整するために用いる。<br>
	 * 再生モデル: ユーザー操作で実行されるモデル <br>
	 * 常時収集モデル: Connect/Disconnectなどで実行されるモデル
	 */
	public int getType() {
		// Defaults to the play-driven type. Config models override this to be collected on connect
		// and disconnect.
		return PLAY_EVENT_DRIVEN_MODEL;
	}
}
