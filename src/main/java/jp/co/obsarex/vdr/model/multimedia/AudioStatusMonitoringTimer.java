/*
 * Polls the native layer for each audio channel's status on a java.util.Timer and passes useful
 * samples to registered listeners on the Swing event thread. Each channel index has at most one
 * scheduled task; starting a channel again cancels and replaces its task, and stopping cancels it.
 * A task asks the native object for the channel's status and drops null samples and those with a
 * null or zero bitrate. It queues the rest to the event thread as an AudioStatusUpdateEvent.
 * Listeners live in a copy-on-write list: add and remove build a new list under a lock and publish
 * it through a volatile field, so notification iterates a snapshot without locking.
 */
package jp.co.obsarex.vdr.model.multimedia;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.SwingUtilities;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.event.AudioStatusListener;
import jp.co.obsarex.vdr.event.AudioStatusUpdateEvent;

import org.apache.log4j.Logger;

public class AudioStatusMonitoringTimer extends Timer {

    private static final Logger _logger = Logger.getLogger(AudioStatusMonitoringTimer.class);

    /**
     * Never mutated after being assigned. Add and remove replace it with a fresh copy, which lets
     * readers iterate without a lock.
     */
    private volatile ArrayList<AudioStatusListener> _Listeners;

    private final VDRAVCtrlJNI _DirectShow;

    /**
     * Fixed-size list view over the player's model array. Index i is channel i, and its size also
     * sets the length of the task array.
     */
    private final List _Models;

    private final AudioStatusMonitoringTimerTask[] _Tasks;

    /**
     * Static, so add and remove are serialised across every timer instance, not just this one.
     */
    private static final Object lock = new Object();

    public AudioStatusMonitoringTimer(AudioChannelModel[] models, VDRAVCtrlJNI jni) {
        // The no-argument Timer constructor starts one background thread, which is not a daemon
        // thread. That thread runs every task of this timer in turn.
        super();
        this._DirectShow = jni;
        this._Models = Arrays.asList(models);
        this._Tasks = new AudioStatusMonitoringTimerTask[_Models.size()];
        this._Listeners = new ArrayList<AudioStatusListener>();
    }

    /**
     * オーディオ情報取得間隔の取得
     * 
     * @return オーディオ情報取得間隔（ミリ秒）
     */
    public static final long getMonitoringInterval() {
        // Read on each start call, so a changed property takes effect at the next start. A missing
        // or non-numeric value makes Long.parseLong throw NumberFormatException.
        return Long.parseLong(VDRSystem.getProperties().getProperty("audio_status_monitoring_interval"));
    }

    /**
     * オーディオステータス リスナーの追加を行います。
     * 
     * @param listener
     *            オーディオステータス リスナー
     * @return true:成功 false:失敗
     */
    public boolean addAudioStatusListener(AudioStatusListener listener) {
        synchronized (lock) {
            // 安全な追加を行うためのリストを用意
            ArrayList<AudioStatusListener> copyOnAddListeners = new ArrayList<AudioStatusListener>(_Listeners);
            // Returns false without publishing anything for a null or already registered listener.
            // On those paths the size logged in finally equals the published size.
            try {
                if (_logger.isTraceEnabled()) {
                    _logger.trace("--> 'addAudioStatusListener' method was started: [ListenerSize=" + copyOnAddListeners.size() + "]");
                }

                if (null == listener) {
                    return false;
                }

                // 追加済みは失敗
                if (true == copyOnAddListeners.contains(listener)) {
                    return false;
                }

                // リスナーを追加
                boolean result = copyOnAddListeners.add(listener);
                // Publishing by one volatile write means a notifier sees either the old list or
                // the complete new one, never a half-updated list.
                _Listeners = copyOnAddListeners;

                return result;
            }
            finally {
                if (_logger.isTraceEnabled()) {
                    _logger.trace("<-- 'addAudioStatusListener' method is finish: [ListenerSize=" + copyOnAddListeners.size() + "]");
                }
            }
        }
    }

    /**
     * オーディオステータス リスナーの削除を行います。
     * 
     * @param listener
     *            オーディオステータス リスナー
     * @return true:成功 false:失敗
     */
    public boolean removeAudioStatusListener(AudioStatusListener listener) {
        synchronized (lock) {
            // 安全な削除を行うためのリストを用意
            ArrayList<AudioStatusListener> copyOnRemoveListeners = new ArrayList<AudioStatusListener>(_Listeners);
            try {
                if (_logger.isTraceEnabled()) {
                    _logger.trace("--> 'removeAudioStatusListener' method was started: [ListenerSize=" + copyOnRemoveListeners.size() + "]");
                }

                // Removal mirrors addition: it returns false for a null or unknown listener;
                // otherwise the shrunk copy replaces the published list.
                if (null == listener) {
                    return false;
                }

                // 未登録であれば失敗
                if (true != copyOnRemoveListeners.contains(listener)) {
                    return false;
                }

                // リスナーを削除
                boolean result = copyOnRemoveListeners.remove(listener);
                _Listeners = copyOnRemoveListeners;

                return result;
            }
            finally {
                if (_logger.isTraceEnabled()) {
                    _logger.trace("<-- 'removeAudioStatusListener' method is finish: [ListenerSize=" + copyOnRemoveListeners.size() + "]");
                }
            }
        }
    }

    /**
     * 監視開始
     * 
     * @param sourceKind
     *            ソース種別 0:ライブ 1:プレイバック
     */
    public void startMonitoring(int sourceKind) {
        long interval = getMonitoringInterval();

        int length = _Models.size();
        for (int i = 0; i < length; i++) {
            startMonitoring(interval, sourceKind, i);
        }
    }

    /**
     * 音声ごとの監視開始
     * 
     * @param sourceKind
     *            ソース種別 0:ライブ、1:プレイバック
     * @param channelNo
     *            チャネル番号
     */
    public void startMonitoring(int sourceKind, int channelNo) {
        long interval = getMonitoringInterval();
        startMonitoring(interval, sourceKind, channelNo);
    }

    /**
     * 監視開始（内部実装）
     * 
     * @param interval
     *            インターバル
     * @param sourceKind
     *            ソース種別 0:ライブ、1:プレイバック
     * @param channelNo
     *            チャネル番号
     */
    private void startMonitoring(long interval, int sourceKind, int channelNo) {
        // Synchronising on the task array makes cancel-and-replace for a channel atomic against
        // concurrent start and stop calls. A cancelled TimerTask cannot be scheduled again, so a
        // fresh task is always created. A channelNo outside 0 to models-1 throws
        // ArrayIndexOutOfBoundsException.
        synchronized (_Tasks) {
            // 一度実行されたものは取り消しを行う
            if (null != _Tasks[channelNo]) {
                _Tasks[channelNo].cancel();
                _Tasks[channelNo] = null;
            }

            // オーディオステータス モニタリングタイマーを起動
            _Tasks[channelNo] = new AudioStatusMonitoringTimerTask(sourceKind, channelNo);
            // Fixed-delay scheduling uses the interval as both the first delay and the period.
            // With 1000, the first poll runs after about one second, and each later one about one
            // second after the previous run actually started. Timer.schedule rejects a negative
            // delay or a period of zero or less with IllegalArgumentException.
            schedule(_Tasks[channelNo], interval, interval);
        }
    }

    public void stopMonitoring() {
        // オーディオステータス モニタリングタイマーを停止
        int length = _Models.size();
        for (int i = 0; i < length; i++) {
            stopMonitoring(i);
        }
    }

    public void stopMonitoring(int channelNo) {
        // オーディオステータス モニタリングタイマーを停止
        synchronized (_Tasks) {
            // Stopping an idle channel has no effect, and the timer thread itself keeps running.
            if (null != _Tasks[channelNo]) {
                _Tasks[channelNo].cancel();
                _Tasks[channelNo] = null;
            }
        }
    }

    private class AudioStatusMonitoringTimerTask extends TimerTask {

        private final int _SourceKind;

        private final int _ChannelNo;

        public AudioStatusMonitoringTimerTask(int sourceKind, int channelNo) {
            super();
            this._SourceKind = sourceKind;
            this._ChannelNo = channelNo;
        }

        @Override
        public void run() {

            if (_logger.isTraceEnabled()) {
                _logger.trace("--> 'AudioStatusMonitoringTimerTask.run' method was started. [SourceKind=" + _SourceKind + ",ChannelNo=" + _ChannelNo + "]");
            }

            // オーディオ情報を取得
            AudioStatusModel model = _DirectShow.getAudioStatus(_SourceKind, _ChannelNo, (AudioChannelModel) _Models.get(_ChannelNo));
            // A null status is logged at warn level and this poll is skipped. The task stays
            // scheduled and tries again next period.
            if (null == model) {
                _logger.warn("<-- 'AudioStatusMonitoringTimerTask.run' method return is null: [SourceKind=" + _SourceKind + ",ChannelNo=" + _ChannelNo + "]");
                return;
            }

            // オーディオ情報は存在するが、ビットレートが０の場合（即ち音声が入ってない場合）はリターンを行う
            Double bitRate = model.getReceivingBitrate();
            // A sample whose bitrate is null or exactly zero is treated like an empty one and
            // never reaches listeners.
            if ((null == bitRate) || (0 == Double.compare(bitRate.doubleValue(), (double) 0))) {
                if (_logger.isTraceEnabled()) {
                    _logger.trace("<-- 'AudioStatusMonitoringTimerTask.run' method return is null: [SourceKind=" + _SourceKind + ",ChannelNo=" + _ChannelNo + "]");
                }
                return;
            }

            // オーディオ更新情報リスナーの通知
            AudioStatusUpdateEvent event = new AudioStatusUpdateEvent(model);

            // Listeners are called on the Swing event thread, not the timer thread, so they may
            // touch Swing components. The timer thread does not wait for them.
            SwingUtilities.invokeLater(new AudioStatusMonitorTask(event));
            if (_logger.isTraceEnabled()) {
                _logger.trace("<-- 'AudioStatusMonitoringTimerTask.run' method is finish: " + model.toString() + "]");
            }
        }
    }

    /**
     * AudioStatusMonitorTask
     */
    private class AudioStatusMonitorTask implements Runnable {

        /**
         * AudioStatusUpdateEvent
         */
        private final AudioStatusUpdateEvent _Event;

        public AudioStatusMonitorTask(AudioStatusUpdateEvent event) {
            super();
            this._Event = event;
        }

        @Override
        public void run() {
            if (_logger.isTraceEnabled()) {
                // AudioStatusModelの情報を出力
                _logger.trace("--> 'AudioStatusMonitorTask.run' method was started: " + _Event.getAudioStatus().toString());
            }

            // Reads the volatile reference once, so listeners added or removed during this loop
            // affect only later events.
            ArrayList<AudioStatusListener> listeners = AudioStatusMonitoringTimer.this._Listeners;
            int length = listeners.size();
            for (int i = 0; i < length; i++) {
                // モニタリングタイマーのリスナーに最新のオーディオ情報を通知
                listeners.get(i).notifyUpdated(_Event);
            }
            if (_logger.isTraceEnabled()) {
                _logger.trace("<-- 'AudioStatusMonitorTask.run' method is finish: [ListenerSize=" + listeners.size() + "]");
            }
        }
    }
}
