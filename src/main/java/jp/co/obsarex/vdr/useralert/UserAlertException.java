/*
 * Checked exception at the root of errors in user-alert settings; it offers only a no-argument
 * constructor and a message constructor.
 */
package jp.co.obsarex.vdr.useralert;

/**
 * ユーザアラート設定情報を取り扱う上で最上位に位置する例外クラスです。
 *
 */
public class UserAlertException extends Exception {

    private static final long serialVersionUID = -4391582281648165733L;

    public UserAlertException() {
        super();
    }

    public UserAlertException(String message) {
        super(message);
    }

}
