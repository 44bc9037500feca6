package jp.co.obsarex.vdr.controller;

import jp.co.obsarex.vdr.util.ImmutableDate;

/**
 * 再生イベントの通知を受けるリスナ。
 *
 */
public interface PlayEventListener {

	/**
	 * 再生速度が中断から移行した場合に通知される。
	 * @param aDate このリスナを通知した日時
	 */
	void played(ImmutableDate aDate);

	/**
	 * 再生速度が0から移行した場合に通知される。
	 */
	void paused();

	/**
	 * 再生速度が0に移行した場合に通知される。
	 */
	void stopped();
}
