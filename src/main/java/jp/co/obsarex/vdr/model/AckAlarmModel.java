/*
 * Requests acknowledged alarms on top of AlarmModel: getTopic builds a VDRTopic from the
 * acknowledged-alarm request tag and a new subscriber, and receive empties eventList before
 * running the inherited receive, so each reply replaces earlier events instead of adding to them.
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
 * @noinspection ALL
 */
public class AckAlarmModel extends AlarmModel {
    private static final Logger LOGGER = Logger.getLogger(AckAlarmModel.class);

    public AckAlarmModel(GNPCommunicator aCommunicator) throws NullPointerException {
        super(aCommunicator);
    }

    /**
     * トピックを取得します。<br>
     * サブクラスで責務を持つメソッドです。
     * @return プロトコルに対応したトピック
     */
    protected GNPTopic getTopic() {
        GNPDataTag tag = getRequestTag();
        GNPTopicSubscriber subscriber = createSubscriber();
        // Tag and subscriber are fetched on each call, so every call returns a new topic object.
        GNPTopic topic = new VDRTopic(1, 12, tag, (byte) 0, null, subscriber);
        return topic;
    }

    /**
     * 要求タグを返します。
     * @return 要求タグ
     */
    protected GNPDataTag getRequestTag() {
        return VDRProtocolDefine.ACKED_ALARM_REQUEST;
    }

    /**
     * 受信処理をオーバーライドします。<br>
     * 既存のイベントリストをクリアした後、既定の受信処理を実行します。
     * @param array GNPデータ配列
     * @see #eventList
     * @see jp.co.obsarex.vdr.model.AlarmModel#receive(jp.co.melco.wrc.net.gnp.GNPData[])
     */
    protected void receive(final GNPData[] array) {
        // Clearing first means an empty array leaves eventList empty rather than keeping stale
        // events.
        eventList.clear();
        super.receive(array);
    }
}
