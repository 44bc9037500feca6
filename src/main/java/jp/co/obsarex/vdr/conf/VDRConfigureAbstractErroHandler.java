package jp.co.obsarex.vdr.conf;

/**
 * XML形式コンフィグレーションファイル操作中、発生した予期なエラーを通知するハンドラインターフェース。<br>
 * XML形式コンフィグレーションファイル操作中、発生した予期なエラーを、構成要素固有の処理で望ましい動作に制御可能とする。
 * 
 */
public abstract class VDRConfigureAbstractErroHandler {

    /**
     * warning発生
     * 
     * @param e エラーメッセージ
     */
    public abstract void warning(String e);

    /**
     * error発生
     * 
     * @param e エラーメッセージ
     */
    public abstract void error(String e);

    /**
     * fatal error発生
     * 
     * @param e エラーメッセージ
     */
    public abstract void fatalError(String e);

}
