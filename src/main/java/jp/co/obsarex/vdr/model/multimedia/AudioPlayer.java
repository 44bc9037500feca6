/*
 * Plays the audio of ten fixed channels through a native control object, using array index 0 to 9
 * as the channel number in the order VHF1, VHF2, MIC1 to MIC8. play runs setup for every channel,
 * then sets each channel's volume and enabled state from its AudioChannelModel and starts it; stop
 * stops and tears down each channel. While playing, an Observer on every model and setActive push
 * volume and enable changes straight to the native layer. There a channel is enabled only if both
 * its model and the player are active. The source kind, 0 for live and 1 for playback, is passed
 * to every native call.
 */
package jp.co.obsarex.vdr.model.multimedia;

import java.util.Observable;
import java.util.Observer;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.event.AudioStatusListener;
import jp.co.obsarex.vdr.source.VDRDataSource;

/**
 * オーディオプレイヤークラス。
 *
 */
public class AudioPlayer {

    /**
     * ダイレクトショーオブジェクト。
     */
    private final VDRAVCtrlJNI directShow = new VDRAVCtrlJNI();

    /**
     * ソース種別。
     * 再生、停止で共通なので保持しておく。
     */
    private int kind = 0;

    /**
     * プレイフラグ。
     */
    private boolean playFlag = false;

    /**
     * オーディオモデル。
     * VHF1からMIC8の順で保持すること。
     */
    private final AudioChannelModel[] models;

    /**
     * チャネル有効の有効状態。
     */
    private boolean activeFlag = true;

    private final RadarPlayListener listener = new RadarPlayAdapter();

    /** オーディオ機器セットアップ結果 */
    private boolean setupResult;

    /**
     * Set after the first setup-failure dialog so the show-once setting can suppress later ones.
     * Nothing in this class resets it.
     */
    private boolean isOnetime;

    /**
     * オーディオステータス モニタータイマー
     */
    private AudioStatusMonitoringTimer timer = null;

    public AudioPlayer() {

        // Stops playback when the JVM shuts down, so native channels are stopped and torn down
        // even without an explicit stop call.
        final Thread shutdownHoock = new Thread(new Runnable() {
            @Override
            public void run() {
                stop();
            }
        });

        Runtime.getRuntime().addShutdownHook(shutdownHoock);

        final Observer modelObserver = this.createModelObserver();

        // Each array index is passed to the native layer as the channel number, so reordering this
        // list changes which model drives which channel.
        final AudioChannelModel[] models =
                { new AudioChannelModel("[VHF1]"), new AudioChannelModel("[VHF2]"), new AudioChannelModel("[MIC1]"), new AudioChannelModel("[MIC2]"),
                        new AudioChannelModel("[MIC3]"), new AudioChannelModel("[MIC4]"), new AudioChannelModel("[MIC5]"), new AudioChannelModel("[MIC6]"),
                        new AudioChannelModel("[MIC7]"), new AudioChannelModel("[MIC8]"), };

        for (AudioChannelModel model : models) {
            model.addObserver(modelObserver);
        }

        this.models = models;
    }

    public boolean setup() {
        // Every channel is set up before any result is checked, so one failure does not skip the
        // rest. A negative return marks failure: results 0, 0, -1 make setup return false.
        final int models[] = new int[this.models.length];
        final int length = this.models.length;
        for (int i = 0; i < length; i++) {
            models[i] = directShow.setup(this.kind, 0, i);
        }

        // いずれかのチャネルが失敗していればエラー
        for (int i = 0; i < models.length; i++) {
            if (0 > models[i]) {
                return false;
            }
        }

        return true;
    }

    /**
     * 音声データの再生を開始する。
     */
    public void play() {
        // セットアップ
        setupResult = this.setup();
        // 設定結果判定
        if (!setupResult) {
            // オーディオ機器セットアップエラーメッセージ表示設定値取得
            final String messageFlag = VDRSystem.getProperties().getProperty("audio_setup_fail_message");
            // Only a trimmed value of 0 limits the dialog to once per player. A missing or any
            // other value shows it on every failed play.
            if ((null != messageFlag) && "0".equals(messageFlag.trim())) {
                // エラーメッセージ表示が１回の場合はフラグで１回目か判断する
                if (!isOnetime) {
                    JOptionPane.showMessageDialog(new JFrame(), "Audio setup failed. Check PC's H/W settings. ", "Warning", JOptionPane.WARNING_MESSAGE);
                    isOnetime = true;
                }
            }
            else {
                JOptionPane.showMessageDialog(new JFrame(), "Audio setup failed. Check PC's H/W settings. ", "Warning", JOptionPane.WARNING_MESSAGE);
            }
        }
        else {
            // Setup still runs on each play call, but playback starts only once until stop clears
            // playFlag.
            if (!playFlag) {
                // 再生フラグをＯＮにする
                playFlag = true;

                // オーディオチャンネル数分ループ
                for (int i = 0, length = this.models.length; i < length; i++) {
                    directShow.setVolume(this.kind, i, this.models[i].getVolume());
                    // On two booleans the non-short-circuit & gives the same result as &&, so the
                    // channel is enabled only when both flags are true.
                    directShow.enableAudio(this.kind, i, this.models[i].isActive() & this.activeFlag);
                    directShow.play(this.kind, 0, i, 0L, 0, this.listener);
                }
            }
        }
    }

    /**
     * 音声データの再生を停止する。
     */
    public void stop() {
        // Does nothing when not playing, so repeated calls, and the shutdown hook after a normal
        // stop, have no effect.
        if (playFlag) {
            // アクティブチャンネルに対して、ストップ処理を行う
            int modellength = models.length;
            for (int i = 0; i < modellength; i++) {
                directShow.stop(kind, 0, i);
                directShow.tearDown(kind, 0, i);
            }
            playFlag = false;
        }
    }

    /**
     * 音声データの再生を一時停止する。
     */
    public void pause() {
        // Pausing is a full stop and tear-down, so a later play sets every channel up again.
        stop();
    }

    /**
     * 再生状態を返却する。
     *
     * @return true:再生状態、false:停止状態
     */
    public boolean isPlaying() {
        return playFlag;
    }

    /**
     * 再生・停止の対象ソース種別を設定する。
     *
     * @param source
     *            ソースデータ
     */
    public void setSourceKind(VDRDataSource source) {
        // 再生・停止の対象ソース種別
        // ライブ(入力中)の場合0、プレイバック(再生)の場合1
        kind = (source.isLive()) ? 0 : 1;
    }

    /**
     * オーディオチャネルモデルを返却する。
     *
     * @return オーディオチャネルモデル
     */
    public AudioChannelModel[] getModel() {
        // The array is copied but the models inside it are the same objects, so changes made
        // through them still reach the observer.
        return models.clone();
    }

    /**
     * オーディオチャネルの有効/無効を設定する。
     * 変更を受けたら反映する。
     *
     * @param activeFlag
     *            有効/無効
     */
    public void setActive(boolean activeFlag) {
        // When stopped, only the flag is stored; play applies it to every channel later.
        this.activeFlag = activeFlag;

        // 再生中の場合は、オーディオチャネルに設定する
        if (playFlag) {
            for (int i = 0, length = this.models.length; i < length; i++) {
                directShow.enableAudio(this.kind, i, this.models[i].isActive() & this.activeFlag);
            }
        }
    }

    /**
     * オーディオチャネルの有効/無効を取得する。
     */
    public boolean isActive() {
        return activeFlag;
    }

    /**
     * モデルオブザーバ生成メソッド
     *
     * @return モデルオブザーバ
     */
    private Observer createModelObserver() {
        return new Observer() {
            @Override
            public void update(Observable source, Object argument) {
                // Changes made while stopped are not sent; play reads the models' current values
                // when it starts.
                if (playFlag) { // 再生中の場合のみ反映
                    for (int i = 0, length = models.length; i < length; i++) {
                        // Matching by identity finds the index of the model that changed, and that
                        // index is the native channel number.
                        if (models[i] == source) {
                            directShow.setVolume(kind, i, models[i].getVolume());
                            directShow.enableAudio(kind, i, models[i].isActive() & activeFlag);
                        }
                    }
                }
            }
        };
    }

    /**
     * AudioStatusMonitoringTimer を取得します。
     *
     * @return AudioStatusMonitoringTimerを返す。
     */
    private AudioStatusMonitoringTimer getAudioStatusMonitoringTimer() {
        // Created lazily on the first listener call, using this player's models and native object.
        if (null == timer) {
            timer = new AudioStatusMonitoringTimer(models, directShow);
        }
        return timer;
    }

    public boolean addAudioStatusListener(AudioStatusListener listener) {
        return getAudioStatusMonitoringTimer().addAudioStatusListener(listener);
    }

    public boolean removeAudioStatusListener(AudioStatusListener listener) {
        return getAudioStatusMonitoringTimer().removeAudioStatusListener(listener);
    }
}
