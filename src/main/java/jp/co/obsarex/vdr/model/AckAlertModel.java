/*
 * Alert model for acknowledged alerts. It subscribes with ACKED_ALERT_REQUEST in place of the
 * inherited request tag, and it replaces its list on each notification instead of adding to it.
 */
package jp.co.obsarex.vdr.model;

import jp.co.obsarex.vdr.net.VDRProtocolDefine;
import jp.co.obsarex.vdr.net.VDRTopic;
import jp.co.melco.wrc.net.gnp.GNPCommunicator;
import jp.co.melco.wrc.net.gnp.GNPData;
import jp.co.melco.wrc.net.gnp.GNPDataTag;
import jp.co.melco.wrc.net.gnp.GNPTopic;
import jp.co.melco.wrc.net.gnp.GNPTopicSubscriber;

import org.apache.log4j.Logger;

/**
 * 応答済みアラーム通知を表すモデルです。<br>
 *
 */
public class AckAlertModel extends AlertModel {

	/** ロガー */
	private static final Logger LOGGER = Logger.getLogger(AckAlertModel.class);

	/**
	 * Constructor
	 * 				コンストラクタ
	 *
	 * @param		通信オブジェクト
	 * @exception	通信オブジェクトがnullの場合 NullPointerExceptionをスローする
	 */
	public AckAlertModel(GNPCommunicator communicator) throws NullPointerException {
		super(communicator);
	}

	/**
	 * 継承元のトピック情報を応答済み用のものに書き換える
	 *
	 * @return トピック情報
	 */
	@Override
	protected GNPTopic getTopic() {
		GNPDataTag tag = getRequestTag();
		GNPTopicSubscriber subscriber = createSubscriber();
		// Builds the topic from the overridden request tag and the inherited subscriber, with a
		// zero byte and a null argument.
		return new VDRTopic(1, 12, tag, (byte) 0, null, subscriber);
	}

	/**
	 * リクエストに繋げるタグ
	 *
	 * @return アラームタグ
	 */
	@Override
	protected GNPDataTag getRequestTag() {
		return VDRProtocolDefine.ACKED_ALERT_REQUEST;
	}

	/**
	 * 応答済みオブジェクトの更新通知を受け取り、
	 * 保持しているリストを新たな内容で置き換える
	 *
	 * @param		更新通知
	 */
	@Override
	protected void receive(GNPData[] data) {
		// Clearing before delegating means entries from earlier notifications do not remain after
		// this batch is handled.
		eventList.clear();
		super.receive(data);
	}
}
