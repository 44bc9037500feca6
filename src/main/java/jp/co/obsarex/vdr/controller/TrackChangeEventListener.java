package jp.co.obsarex.vdr.controller;

import jp.co.obsarex.vdr.source.Track;

/**
 * Playerコントローラのトラック遷移通知インターフェース.
 */
public interface TrackChangeEventListener {
	
	/**
	 * 変更対象のトラックを指定する
	 */
	public void changeTrack(Track aTrack);
}
