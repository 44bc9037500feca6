/*
 * Judges serial (string) user alerts for one channel on each circulate event, and forwards
 * occurrence or recovery to the alert manager. Before checking, notifyCirculate asks the source
 * connector for the active source. For a live remote source, or an extraction source that reports
 * conversion, it stamps the record with the play-time model's time and drops records whose time is
 * zero. Each alert is then tested for occurrence first, and for recovery only otherwise, with
 * notification code 1 or 2. A check returns false unless the condition is a SerialAlertCondition
 * on a same-named channel and the record status is present and not a marker value.
 */
package jp.co.obsarex.vdr.useralert;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.event.CirculateEvent;
import jp.co.obsarex.vdr.event.CirculateEventListener;
import jp.co.obsarex.vdr.model.AbstractChannelModel;
import jp.co.obsarex.vdr.model.PlayTime;
import jp.co.obsarex.vdr.net.VDRModelLink;
import jp.co.obsarex.vdr.source.ExtractionSource;
import jp.co.obsarex.vdr.source.LiveRemoteSource;
import jp.co.obsarex.vdr.source.VDRDataSource;
import jp.co.obsarex.vdr.util.VDRChannel;
import jp.co.melco.wrc.net.gnp.GNPDataTime;

import org.apache.commons.lang.NullArgumentException;

/**
 * シリアルのユーザアラートのチェッカクラスです。
 *
 */
public class UserAlertSerialChecker implements CirculateEventListener {

    /** チャンネル */
    private VDRChannel channel;


    /**
     * コンストラクタ
     *
     * チェックするチャンネルを指定します。
     *
     * @param channel チェック対照とするチャンネルを指定します。
     */
    public UserAlertSerialChecker(VDRChannel channel) {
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

        if (recover instanceof SerialAlertCondition) {
            if (recover.getChannel().getName().equals(channel.getName())) {
                // 状態
                Object status = AbstractChannelModel.checkStatus(record);
                // A status that is null, or equal to either the missing or the unpopulated marker,
                // means there is no real reading. Such a record is never treated as an alert or a
                // recovery.
                if (null == status || status.equals(AbstractChannelModel.MISSING_VALUE)
                        || status.equals(AbstractChannelModel.UNPOPULATED_VALUE)) {
                    return isAlert;
                }
                // The raw value is cast directly to String, so a serial record must carry a string
                // value; any other type throws ClassCastException here.
                return ((SerialAlertCondition) recover).checkAlert((String) record.getValue());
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

        if (occurrence instanceof SerialAlertCondition) {
            if (occurrence.getChannel().getName().equals(channel.getName())) {
                // 値
                Object status = AbstractChannelModel.checkStatus(record);
                if (null == status || status.equals(AbstractChannelModel.MISSING_VALUE)
                        || status.equals(AbstractChannelModel.UNPOPULATED_VALUE)) {
                    return isAlert;
                }
                return ((SerialAlertCondition) occurrence).checkAlert((String) record.getValue());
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

        VDRDataSource source = VDRSystem.getSourceConnector().getConnectSource();

        // Stays false for any other source type. In that case the record keeps its own time and
        // the zero-time filter below is skipped.
        boolean isModelTime = false;

        if (source instanceof LiveRemoteSource) {
            isModelTime = true;
        } else if (source instanceof ExtractionSource) {
            isModelTime = ((ExtractionSource) source).isConvert();
        }

        if (isModelTime) {
            // LiveRemote or 変換データの場合のみ
            PlayTime playTimeModel =
                    (PlayTime) VDRSystem.getModelManager().getModel(PlayTime.class);

            Object pData = playTimeModel.getData();

            if (pData instanceof GNPDataTime) {
                // The time is overwritten only when the play-time data is a GNPDataTime. Otherwise
                // the record keeps the time it arrived with, and the zero check below still
                // applies to it.
                dataLink.setTime(playTimeModel.getTime(pData));
            }

            if (dataLink.getTime().getTime() == 0) {
                // 変換したデータに問題ないのに再生時刻が０の場合はスルー
                // 変換データの遅い状態ではデータ時刻が０のものが媒体本体と比較して流れてくる
                return;
            }
        }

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
