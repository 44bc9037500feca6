/*
 * Base event holding a result code and a detail code for playback authentication. The fields are
 * protected so that subclasses such as AudioPlayAuthEvent can map the detail code to a message.
 */
package jp.co.obsarex.vdr.event;

import org.apache.log4j.Logger;

public class PlayAuthEvent {

    private static final Logger LOGGER = Logger.getLogger(PlayAuthEvent.class);

    protected int result;
    protected int detail;

    /**
     * コンスタラクタ
     * @param result
     * @param detail
     */
    public PlayAuthEvent(int result, int detail) {
        this.result = result;
        this.detail = detail;
    }

    /**
     * 返還結果詳細を取得する
     * @return
     */
    public int getDetail() {
        return detail;
    }

    /**
     * 返還結果を取得する
     * @return
     */
    public int getResult() {
        return result;
    }

}
