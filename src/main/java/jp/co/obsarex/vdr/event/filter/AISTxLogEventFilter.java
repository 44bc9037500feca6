/*
 * Passes only AIS events of the VDO message type whose "Message ID" is 6, 8, 12 or 14, and rejects
 * every other map.
 */
package jp.co.obsarex.vdr.event.filter;

import jp.co.obsarex.vdr.event.AISEvent;
import jp.co.obsarex.vdr.ui.ais.model.IAttributeMap;

public class AISTxLogEventFilter implements IEventFilter {

	/** シリアルバージョンID */
	private static final long serialVersionUID = 1L;
	
	/**
	 * The map argument is ignored, and the filter holds no state.
	 */
	public AISTxLogEventFilter(IAttributeMap attr) {}

	/**
	 * {@inheritDoc}
	 * @see jp.co.obsarex.vdr.event.filter.IEventFilter#accept(jp.co.obsarex.vdr.ui.ais.model.IAttributeMap)
	 */
	public boolean accept(IAttributeMap attr) {
		boolean result = false;
		AISEvent event = null;
		if(attr instanceof AISEvent) {
			event = (AISEvent)attr;
		}else {
			return false;
		}
		
		if(event.getMessageType() == AISEvent.AIS_VDO_MSG) {
			Object msg = event.getAttribute("Message ID");
			
			if(null != msg) {
				//メッセージIDのフィルタチェック
				switch(Integer.parseInt(msg.toString())) {
					case 6: // ABM
					case 8: // BBM
					case 12: // AsRM
					case 14: // SRBM
						result = true;
						break;
						
					default:
						break;
				}
			}
		}
		return result;
	}

}
