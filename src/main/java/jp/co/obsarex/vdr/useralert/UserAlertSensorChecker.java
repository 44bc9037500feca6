/*
 * Sensor alerts reuse the serial checker unchanged: the constructor only passes the channel up, so
 * all checking and notification behaviour is inherited.
 */
package jp.co.obsarex.vdr.useralert;

import jp.co.obsarex.vdr.util.VDRChannel;

/**
 * センサのユーザアラートのチェッカクラスです。
 * センサのユーザアラートの動作はシリアルユーザアラートと同様なのでこのクラスを利用しています。
 *
 */
public class UserAlertSensorChecker extends UserAlertSerialChecker {

    /**
     * コンストラクタ
     *
     * チェックするチャンネルを指定します。
     *
     * @param channel チェック対照とするチャンネルを指定します。
     */
    public UserAlertSensorChecker(VDRChannel channel) {
        super(channel);
    }

}
