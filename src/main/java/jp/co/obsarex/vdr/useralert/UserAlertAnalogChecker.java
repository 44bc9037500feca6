/*
 * Checks the user alerts registered for one channel against each received record, and reports
 * analog threshold changes to the alert manager. On every circulate event, notifyCirculate fetches
 * the channel's alerts and tests each alert's occurrence condition first. It tests the recovery
 * condition only when occurrence did not match, then notifies with code 1 or 2. A check applies
 * only when the condition is an AnalogAlertCondition whose channel name equals this checker's
 * channel name; otherwise it returns false. A null numeric status on the record means there is
 * nothing to judge, and this also yields false.
 */
package jp.co.obsarex.vdr.useralert;

import dortavan.beans.Dortavan;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.event.CirculateEvent;
import jp.co.obsarex.vdr.event.CirculateEventListener;
import jp.co.obsarex.vdr.model.AbstractChannelModel;
import jp.co.obsarex.vdr.net.VDRModelLink;
import jp.co.obsarex.vdr.util.VDRChannel;

import org.apache.commons.lang.NullArgumentException;

/**
 * アナログのユーザアラートのチェッカクラスです。
 *
 */
public class UserAlertAnalogChecker implements CirculateEventListener {

    /**
     * Set once in the constructor. It is the key used to look up the alerts, and its name is what
     * both checks compare with each condition's channel name.
     */
    private VDRChannel channel;


    /**
     * コンストラクタ
     *
     * チェックするチャンネルを指定します。
     *
     * @param channel チェック対照とするチャンネルを指定します。
     */
    public UserAlertAnalogChecker(VDRChannel channel) {
        this.channel = channel;
    }

    /**
     * チャンネル情報を取得します。
     *
     * @return チャンネルを返します。
     */
    public VDRChannel getChannel() {
        return this.channel;
    }

    /**
     * アラートがリカバリ状態かをチェックします。
     *
     * @param alert
     *            アラート
     * @param record
     *            受信データ
     * @return trueはリカバリ状態
     */
    public boolean checkRecover(UserAlert alert, VDRModelLink record) {
        boolean isAlert = false; // 初期値:アラートなし

        AbstractAlertCondition recover = alert.getRecover();

        if (recover instanceof AnalogAlertCondition) {
            if (recover.getChannel().getName().equals(channel.getName())) {
                // 状態
                if (AbstractChannelModel.getNumberCheckingStatus(record) == null) {
                    return isAlert;
                }
                // Unlike checkOccur, this judges the raw record value, passed through
                // Dortavan.coerce with Double.class and cast to Number. The numeric status is used
                // only for the null guard above.
                return ((AnalogAlertCondition) recover).checkAlert((Number) Dortavan.coerce(record.getValue(), Double.class));
            }
        }
        return isAlert;
    }

    /**
     * アラートが発生状態かをチェックします。
     *
     * @param alert
     *            アラート
     * @param record
     *            受信データ
     * @return trueは発生状態
     */
    public boolean checkOccur(UserAlert alert, VDRModelLink record) {
        boolean isAlert = false; // 初期値:アラートなし

        AbstractAlertCondition occurrence = alert.getOccurrence();

        if (occurrence instanceof AnalogAlertCondition) {
            if (occurrence.getChannel().getName().equals(channel.getName())) {
                // 値
                Number status = AbstractChannelModel.getNumberCheckingStatus(record);
                if (status == null) {
                    return isAlert;
                }
                return ((AnalogAlertCondition) occurrence).checkAlert(status);
            }
        }
        return isAlert;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void notifyCirculate(CirculateEvent event) {

        AlertManager alertMan = VDRSystem.getAlertManager();

        UserAlert[] alerts = alertMan.getUserAlerts(channel);

        if (alerts == null) {
            throw new NullArgumentException("Channel is null");
        }

        VDRModelLink dataLink = event.getReceivedData();

        // Occurrence takes priority: when checkOccur is true for an alert, recovery is not tested
        // for that record. So one record gives at most one notification per alert.
        for (int i = 0; i < alerts.length; i++) {
            if (checkOccur(alerts[i], dataLink)) {
                // アラート発生
                alertMan.notifyUserAlertEventListener(1, alerts[i], dataLink);
            } else if (checkRecover(alerts[i], dataLink)) {
                // アラートリカバリ
                alertMan.notifyUserAlertEventListener(2, alerts[i], dataLink);
            }
        }
    }

}
