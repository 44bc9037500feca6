package jp.co.obsarex.vdr.net;

import org.apache.log4j.Logger;

/**
 * Topic 通信状態に応じてアクションを定義を実行します。
 */
public class TopicActions {

	/**
	 * ログ出力クラスです。
	 */
	private static final Logger LOGGER = Logger.getLogger(TopicActions.class);

	// ------------------------------------------------------------
	// Fields
	// ------------------------------------------------------------

	/** 要求送信済み時のアクション定義です。 */
    private AbstractSimpleTopicAction applyAction = null;

    /** タイムアウト時のアクション定義です。 */
    private AbstractSimpleTopicAction timeoutAction = null;

    /** Topic 受信時のアクション定義です。 */
    private AbstractSimpleTopicAction receiveAction = null;

	// ------------------------------------------------------------
	// Methods
	// ------------------------------------------------------------

    /**
     * Topic 送信に成功した事を通知します。
     */
    public synchronized void doRequestApply(VDRTopic topic) {
    	// The do* methods are synchronized, so actions on one instance never run at the same time.
    	execute(applyAction, topic);
    }

    /**
     * Topic 送信中のタイムアウトを通知します。
     */
    public synchronized void doTimeout(VDRTopic topic) {
    	execute(timeoutAction, topic);
    }

    /**
     * Topic を受信完了したことを通知します。
     */
    public synchronized void doReceive(VDRTopic topic) {
    	execute(receiveAction, topic);
    }

    /**
     * Topic 受信処理が完了した場合に実行するアクションを取得します。
     *
     * @return Topic 受信処理が完了した場合に実行するアクション
     */
    public AbstractSimpleTopicAction getReceiveAction() {
        return receiveAction;
    }

    /**
     * Topic 受信処理が完了した場合に実行するアクションを設定します。
     *
     * @param receiveAction Topic 受信処理が完了した場合に実行するアクション
     */
    public void setReceiveAction(AbstractSimpleTopicAction receiveAction) {
        this.receiveAction = receiveAction;
    }

    /**
     * Topic 通信タイムアウト発生時に実行するアクションを取得します。
     *
	 * @return Topic 通信タイムアウト発生時に実行するアクション
     */
    public AbstractSimpleTopicAction getTimeoutAction() {
        return timeoutAction;
    }

    /**
     * Topic 通信タイムアウト発生時に実行するアクションを設定します。
     *
     * @param timeoutAction Topic 通信タイムアウト発生時に実行するアクション
     */
    public void setTimeoutAction(AbstractSimpleTopicAction timeoutAction) {
        this.timeoutAction = timeoutAction;
    }

    /**
     * アクションを実行します。
     *
     * @param action 実行するアクション
     * @param topic 対象となる通信 Topic
     */
	private void execute(AbstractSimpleTopicAction action, VDRTopic topic) {
		// A missing or disabled action is skipped without error.
		if((null == action) || !action.isEnable()) {
			return;
		}
		try {
			action.execute(topic);
		} catch(Exception e) {
			// Any exception from the action is logged and swallowed, so it never reaches the code
			// that reported the send, timeout or receive.
			LOGGER.error(e, e);
		}
	}
}
