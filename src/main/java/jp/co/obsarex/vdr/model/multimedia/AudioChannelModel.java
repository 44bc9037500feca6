/*
 * Holds one audio channel's name, volume and on/off flag as an Observable. The name is fixed at
 * construction. Each change of volume or active state marks the model changed and notifies
 * observers at once, so a listener such as a player can push the new value to the audio device
 * immediately.
 */
package jp.co.obsarex.vdr.model.multimedia;

import java.util.Observable;

import org.apache.log4j.Logger;

/**
 * オーディオチャネルモデルクラス.
 *
 */
public class AudioChannelModel extends Observable {
    /**
     * ロガー。
     */
    private static final Logger LOGGER = Logger.getLogger(AudioChannelModel.class);

    /**
     * ボリューム上限値。
     */
    public static final int MAX_VOLUME = 100;

    /**
     * ボリューム下限値。
     */
    public static final int MIN_VOLUME = 0;

    /**
     * ボリューム。
     */
    private int volume = 50;

    /**
     * チャネル有効フラグ。
     */
    private boolean activeFlag = true;

    /**
     * チャネル名。
     */
    private final String name;

    /**
     * コンストラクタ。
     *
     * @param name
     *            チャネル名
     * @exception NullPointerException
     *                Argument is null
     */
    AudioChannelModel(String name) throws NullPointerException {
        // A null name is logged with its stack trace before being thrown, so the failure shows in
        // the log even if the caller swallows the exception.
        if (null == name) {
            NullPointerException exception = new NullPointerException("Argument is null");
            LOGGER.error("Assert", exception);
            throw exception;
        }

        this.name = name;
    }

    /**
     * チャネル名を返却する。
     *
     * @return チャネル名
     */
    public String getName() {
        return name;
    }

    /**
     * ボリュームを設定する。
     * 設定値が最大値を超えた場合は最大値を、最小値を下回った場合は
     * 最小値をセットする。
     *
     * @param volume
     *            ボリューム
     */
    public void setVolume(int volume) {
        // ボリュームの上下限値を設定する
        this.volume = (MAX_VOLUME < volume) ? MAX_VOLUME : (MIN_VOLUME > volume) ? MIN_VOLUME : volume;

        // setChanged must come first because Observable.notifyObservers does nothing unless the
        // changed flag is set. Observers are notified even when the value did not change. The
        // clamp above maps 150 to 100 and -5 to 0, and passes 70 through unchanged.
        setChanged();
        notifyObservers();
    }

    /**
     * ボリュームを返却する。
     *
     * @return ボリューム
     */
    public int getVolume() {
        return volume;
    }

    /**
     * チャネル有効の有効状態を設定する。
     *
     * @param activeFlag
     *            チャネル有効状態
     */
    public void setActive(boolean activeFlag) {
        this.activeFlag = activeFlag;

        setChanged();
        notifyObservers();
    }

    /**
     * チャネル有効の有効状態を返却する。
     *
     * @return チャネル有効状態
     */
    public boolean isActive() {
        return activeFlag;
    }
}
