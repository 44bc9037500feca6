/*
 * Selects AIS ship models for the target list, dropping the own ship and any ship without a usable
 * ID.
 */
package jp.co.obsarex.vdr.event.filter;

import jp.co.obsarex.vdr.ui.ais.model.AISOwnerShipModel;
import jp.co.obsarex.vdr.ui.ais.model.AISShipModel;
import jp.co.obsarex.vdr.ui.ais.model.IAttributeMap;

/**
 * <p> 
 * AISTargetList用のフィルターです。
 * </p>
 * 
 */
public class AISTargetListEventFilter implements IEventFilter {

	/** シリアルバージョンID */
	private static final long serialVersionUID = 1L;
	
	/**
	 * {@inheritDoc}
	 * @see jp.co.obsarex.vdr.event.filter.IEventFilter#accept(jp.co.obsarex.vdr.ui.ais.model.IAttributeMap)
	 */
	public boolean accept(IAttributeMap attr) {
		if(null != attr && attr instanceof AISShipModel) {
			//-1<IDかつ
			//自船と同一の場合は処理しない
			Object id = ((AISShipModel)attr).getId();
			Object ownerShipId = AISOwnerShipModel.getInstance().getId();
			// A missing ID on either side rejects the ship.
			if(null == id || null == ownerShipId) {
				return false;
			}else {
				if(!id.equals(ownerShipId)) {
					// IDs are compared as objects first and only then parsed. An ID of "-1" is
					// rejected, and a non-numeric ID throws NumberFormatException.
					if(-1 < Integer.parseInt(id.toString())) { 
						return true;	
					}
				}
			}
		}
		return false;
	}

}
