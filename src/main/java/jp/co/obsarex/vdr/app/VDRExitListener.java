package jp.co.obsarex.vdr.app;

/**
 * VDRを終了するためのリスナ
 */
public interface VDRExitListener {

	/**
	 * VDRを終了する
	 */
	void exitVDR();
}
