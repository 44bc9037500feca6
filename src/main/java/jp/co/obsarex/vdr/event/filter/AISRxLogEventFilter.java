/*
 * Passes only AIS events of the VDM message type whose "Message ID" attribute is 6, 8, 12 or 14.
 * Any map that is not an AISEvent is rejected.
 */
package jp.co.obsarex.vdr.event.filter;

import jp.co.obsarex.vdr.event.AISEvent;
import jp.co.obsarex.vdr.ui.ais.model.IAttributeMap;

public class AISRxLogEventFilter implements IEventFilter {
	
	/** シリアルバージョンID */
	private static final long serialVersionUID = 1L;

	/**
	 * コンストラクタ
	 * @param attr 未使用
	 */
	public AISRxLogEventFilter(IAttributeMap attr) {}
	
	/* (非 Javadoc)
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
		
		if(event.getMessageType() == AISEvent.AIS_VDM_MSG) {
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
