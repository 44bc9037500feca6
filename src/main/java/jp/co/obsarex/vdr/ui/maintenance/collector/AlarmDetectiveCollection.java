/*
 * Watches the application's alarm model for one alarm number and, while collection is switched on,
 * starts a log collection for an uncollected occurrence or recovery event of that alarm. The
 * constructor registers the observer right away, so notifications can arrive before
 * startCollection; they are ignored until startCollection stores the model and collector and
 * raises the flag. On each notification the alarm array is scanned from its last element
 * backwards. The first matching uncollected event gets a file name ending in the padded alarm
 * number plus 1 or 0, is handed to the collector, and is marked collected. stopCollection only
 * lowers the flag, so the observer stays registered.
 */
package jp.co.obsarex.vdr.ui.maintenance.collector;

import java.text.DecimalFormat;
import java.util.Observable;
import java.util.Observer;

import jp.co.obsarex.vdr.app.MaintenanceViewerApp;
import jp.co.obsarex.vdr.controller.maintenance.SoftwareHistoryCollectAgent;
import jp.co.obsarex.vdr.controller.maintenance.SoftwareHistoryCollector;
import jp.co.obsarex.vdr.event.VDRAlarm;
import jp.co.obsarex.vdr.event.VDRAlarmStatus;
import jp.co.obsarex.vdr.model.AlarmModel;
import jp.co.obsarex.vdr.ui.model.SoftwareHistoryCollectModel;

import org.apache.log4j.Logger;

public class AlarmDetectiveCollection implements SoftwareHistoryCollectAgent {

    /** ロガー.                                                            */
    private static final Logger LOGGER = Logger.getLogger(AlarmDetectiveCollection.class);

    /** ログデータの収集要否を示すフラグ.                                  */
    private boolean collectState = false;

    /** アプリケーション.                                                  */
    private final transient MaintenanceViewerApp app;
    /**
     * Stays null until startCollection assigns it, and the observer reads it only while
     * collectState is true.
     */
    protected SoftwareHistoryCollectModel model;
    /** AlarmNo                                                            */
    private String alarmNo;
    /** 3桁数値に変更するためのオブジェクト                                */
    private final DecimalFormat _format = new DecimalFormat("000");
    SoftwareHistoryCollector collector;

    /**
     * The AlarmModel must already be obtainable from the application's model manager, because the
     * observer is attached during construction.
     */
    public AlarmDetectiveCollection(final MaintenanceViewerApp anApp,final String anAlarmNo) {
        super();
        // アプリケーションを保持
        this.app = anApp;
        // アラーム番号を保持
        this.alarmNo = anAlarmNo;

        // オブザーバの生成
        createObserver(this.app);
    }


    /**
     * A later call replaces the stored model and collector, so the observer always uses the most
     * recently supplied pair.
     */
    @Override
        public void startCollection(final SoftwareHistoryCollectModel aModel, final SoftwareHistoryCollector aCollector) {
        // ログデータ収集要否フラグをtrueにする
            collectState = true;
            model = aModel;
            collector = aCollector;

    }
    /**
     * オブザーバの生成.
     * @param app アプリケーション
     */
    private void createObserver(final MaintenanceViewerApp app) {

        // アラームモデルの生成
        final AlarmModel alarmModel = (AlarmModel)app.getModelManager().getModel(AlarmModel.class);

        // オブザーバを追加
        alarmModel.addObserver(new Observer() {

            /* (非 Javadoc)
             * @see java.util.Observer#update(java.util.Observable, java.lang.Object)
             */
            public void update(final Observable o, final Object arg) {
                // While the flag is false, notifications are dropped. Events that arrive then keep
                // isCollectedLog false, so a notification after startCollection can still pick
                // them up.
                if (collectState) {
                    // アラーム管理の全部のアラーム配列を取得する
                    final VDRAlarm[] alarms = alarmModel.getAllAlarm();
                    // 配列の長さをログに表示する
                    if(LOGGER.isDebugEnabled()) {
                        LOGGER.debug("VDRAlarm length :" + alarms.length);
                        // 配列の中の値をログに表示する
                        for (int i = alarms.length -1; i >= 0; i--) {
                            LOGGER.debug("VDRAlarmStatus :" + alarms[i].getEventStatus().toString() + " AlarmNo. :" + alarms[i].getAlarmNumber().toString());
                        }
                    }
                    // 全部のアラームについて繰り返す
                    for (int i = alarms.length -1; i >= 0; i--) {
                        // 該当のAlarmNoが存在するかチェック
                        if (alarms[i].getAlarmNumber().toString().equals(alarmNo)) {
                            // アラーム発生イベントの場合で収集していない場合、
                            if (alarms[i].getEventStatus() == VDRAlarmStatus.OCCURRENCE
                                    && false == alarms[i].isCollectedLog()) {

                                // ファイル名にAlarmNoと1を付加する
                                StringBuffer fileName = model.createSaveFileName();
                                // The alarm number is parsed as an integer and padded to three
                                // digits. For example, alarmNo "7" gives "_007_", so a base name B
                                // becomes B_007_1. A non-numeric alarm number makes
                                // Integer.valueOf throw NumberFormatException.
                                fileName.append("_" + _format.format(Integer.valueOf(alarmNo)) + "_");
                                // The suffix 1 marks an occurrence, which keeps its file name
                                // apart from the recovery log of the same alarm.
                                fileName.append("1");

                                // ファイル名を格納する
                                model.setFileName(fileName.toString());

                                // 開始ログ書き込み
                                if(LOGGER.isDebugEnabled()) {
                                    LOGGER.debug("AlarmDetective(OCCURRENCE) Start");
                                }
                                // ログを収集する
                                collector.collect(model, AlarmDetectiveCollection.this);
                                // アラームイベントの収集済フラグを設定する
                                alarms[i].setCollected();

                                // 終了ログ書き込み
                                if(LOGGER.isDebugEnabled()) {
                                    LOGGER.debug("AlarmDetective(OCCURRENCE) End");
                                }
                                // Leaving the loop here means one notification collects at most
                                // one event. Any other pending event waits for a later
                                // notification.
                                break;
                                // アラーム復帰の場合で収集していない場合、
                            } else if (alarms[i].getEventStatus() == VDRAlarmStatus.RECOVER
                                    && false == alarms[i].isCollectedLog()) {
                                // ファイル名にAlarmNoと0を付加する
                                StringBuffer sb = model.createSaveFileName();
                                sb.append("_" + _format.format(Integer.valueOf(alarmNo)) + "_");
                                // The suffix 0 marks a recovery. With the same base name, B
                                // becomes B_007_0.
                                sb.append("0");

                                // ファイル名を格納する
                                model.setFileName(sb.toString());

                                // 開始ログ書き込み
                                if(LOGGER.isDebugEnabled()) {
                                    LOGGER.debug("AlarmDetective(RECOVER) Start");
                                }
                                // ログを収集する
                                collector.collect(model, AlarmDetectiveCollection.this);
                                // アラームイベントの収集済フラグを設定する
                                alarms[i].setCollected();

                                // 終了ログ書き込み
                                if(LOGGER.isDebugEnabled()) {
                                    LOGGER.debug("AlarmDetective(RECOVER) End");
                                }
                                // This break also limits each notification to one collection, even
                                // when both an occurrence and a recovery of this alarm are
                                // pending.
                                break;
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * The model and collector references are kept, and the observer stays attached, so calling
     * startCollection again resumes matching without registering a second observer.
     */
    @Override
        public void stopCollection() {
        // ログデータ収集要否フラグをfalseにする
            collectState = false;

    }

    /**
     * Reflects only the flag. It does not tell whether a collector.collect call is in progress.
     */
    @Override
        public boolean isCollecting() {
        // 収集開始中かどうかを示すフラグを返す
        return collectState;
    }

    /**
     * @return alarmName
     */
    public String getAlarmName() {
        // Returns the stored alarm number, the string compared with each alarm's
        // getAlarmNumber().toString().
        return alarmNo;
    }

    /**
     * @param alarmName セットする alarmName
     */
    public void setAlarmName(final String alarmName) {
        // A new value takes effect at the next notification for both matching and file naming. It
        // must parse as an integer, or Integer.valueOf fails when a matching event is found.
        this.alarmNo = alarmName;
    }


}
