package jp.co.obsarex.vdr.event;

import java.util.Date;

/**
 * ECDIS画面更新イベント
 */
public class EcdisUpdateEvent extends RadarUpdateEvent {

	/**
	 * コンストラクタ
	 * @param aScreenMode  画面モード
	 * @param aTimeStamp  タイムスタンプ
	 * @param aInfo  初期画面情報
	 */
	public EcdisUpdateEvent(int aScreenMode, Date aTimeStamp, byte[] aInfo) {
        // Adds no state of its own; the ECDIS screen data is carried exactly as a radar update.
        super(aScreenMode, aTimeStamp, aInfo);
    }

}
