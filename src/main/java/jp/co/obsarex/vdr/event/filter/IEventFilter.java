package jp.co.obsarex.vdr.event.filter;

import jp.co.obsarex.vdr.ui.ais.model.IAttributeMap;

/**
 * <p>イベントフィルター用インターフェイス.</p>
 *
 */
public interface IEventFilter {
	/**
	 * イベントを受け入れるか？<br>
	 * @param abstractEvent 受け入れるか判断するイベント
	 * @return 受け入れるか否か
	 */
	boolean accept(IAttributeMap abstractEvent);
}
