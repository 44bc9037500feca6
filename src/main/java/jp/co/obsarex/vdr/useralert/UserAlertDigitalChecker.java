/*
 * Works like the analog checker, but for digital conditions. On each circulate event it looks up
 * the user alerts of its channel and, for each alert, reports occurrence (code 1) or else recovery
 * (code 2) to the alert manager. A check applies only when the condition is a
 * DigitalAlertCondition whose channel name matches this checker's channel. A null numeric status
 * from the record makes the check return false. Both checks judge the record value coerced to
 * Integer, not the status number.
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
 * デジタルのユーザアラートのチェッカクラスです。
 *
 */
public class UserAlertDigitalChecker implements CirculateEventListener {

    /** チャンネル */
    private VDRChannel channel;


    /**
     * コンストラクタ
     *
     * チェックするチャンネルを指定します。
     *
     * @param channel チェック対照とするチャンネルを指定します。
     */
    public UserAlertDigitalChecker(VDRChannel channel) {
        // Stored as given. A null channel would make the name comparison throw as soon as a
        // digital condition is reached.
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

        if (recover instanceof DigitalAlertCondition) {
            if (recover.getChannel().getName().equals(channel.getName())) {
                // 状態
                if (AbstractChannelModel.getNumberCheckingStatus(record) == null) {
                    return isAlert;
                }
                return ((DigitalAlertCondition) recover).checkAlert(Dortavan.coerce(record.getValue(), Integer.class));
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

        if (occurrence instanceof DigitalAlertCondition) {
            // The names are compared with equals on the condition's channel name, so a condition
            // whose channel name is null throws here instead of returning false.
            if (occurrence.getChannel().getName().equals(channel.getName())) {
                // 値
                if (AbstractChannelModel.getNumberCheckingStatus(record) == null) {
                    return isAlert;
                }
                return ((DigitalAlertCondition) occurrence).checkAlert(Dortavan.coerce(record.getValue(), Integer.class));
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

        // A null alert array stops processing with NullArgumentException. An empty array just
        // sends no notifications.
        if (alerts == null) {
            throw new NullArgumentException("Channel is null");
        }

        VDRModelLink dataLink = event.getReceivedData();

        for (int i = 0; i < alerts.length; i++) {
            if (checkOccur(alerts[i], dataLink)) {
                // EVENTを通知
                alertMan.notifyUserAlertEventListener(1, alerts[i], dataLink);
            } else if (checkRecover(alerts[i], dataLink)) {
                // EVENTを通知
                alertMan.notifyUserAlertEventListener(2, alerts[i], dataLink);
            }
        }
    }
}
