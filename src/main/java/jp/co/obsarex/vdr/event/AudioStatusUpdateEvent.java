/*
 * Carries an AudioStatusModel reference to listeners. The field is final, so the event always
 * points to the model given at construction, though that model's own contents may change.
 */
package jp.co.obsarex.vdr.event;

import jp.co.obsarex.vdr.model.multimedia.AudioStatusModel;

/**
 * 音声ステータス更新イベント
 *
 */
public class AudioStatusUpdateEvent {

    /** 音声記録サービスの接続状態＆レコードオープン状態を示す */
    private final AudioStatusModel _AudioStatus;

    /**
     * コンスタラクタ
     * @param aAudioStatus 音声ステータスモデル
     */
    public AudioStatusUpdateEvent(AudioStatusModel aAudioStatus) {
        _AudioStatus = aAudioStatus;
    }

    /**
     * 音声記録状態取得
     * @return 音声ステータスモデル
     */
    public AudioStatusModel getAudioStatus() {
        return _AudioStatus;
    }
}
