package jp.co.obsarex.vdr.dataview;

import jp.co.obsarex.vdr.event.RadarUpdateEvent;

/**
 * RadarUpdateEvent を文字列フォーマットします。<br>
 *
 */
public class VDRRadarFormat {

	/**
	 * レーダの更新イベントをログ出力用の文字列にします。
	 * @param event レーダの更新イベント
	 * @return イベントの内容を出力した文字列
	 */
	public String format(RadarUpdateEvent event) {
		// channelNo is 0-based and is shown 1-based, so channelNo 0 prints chNo=1.
		return "RadarUpdated[chNo=" + (event.channelNo + 1) + ",byteSize=" + event.byteArray.length + "]";
	}
}
