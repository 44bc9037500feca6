package jp.co.obsarex.vdr.model;

import jp.co.melco.wrc.net.gnp.GNPCommunicator;
import jp.co.melco.wrc.net.gnp.GNPDataTag;

/**
 * @see jp.co.obsarex.vdr.model.AbstractViewerConfigModel
 */
public class HDDViewerConfigModel extends AbstractViewerConfigModel {

	/**
	 * @param aCommunicator GNPCommunicator
	 * @throws NullPointerException aCommunicator: null is set.
	 */
	public HDDViewerConfigModel(GNPCommunicator aCommunicator)
    throws NullPointerException {
	super(aCommunicator);
	}
	
	/**
	 * @see jp.co.obsarex.vdr.model.AbstractViewerConfigModel#getStatusTag()
	 * @return Config Model tag.
	 */
	@Override
	protected GNPDataTag getStatusTag() {
		// This uses the same type 216 as HDDConfigModel but instance 0x0010_0006; here attribute
		// 10 is status and attribute 11 is code.
		return new GNPDataTag(216, 0x0010_0006, 10);
	}
	
	
	/**
	 * HDD code link.<br>
	 * @see jp.co.obsarex.vdr.model.AbstractViewerConfigModel#getCodeTag()
	 * @return Config Model tag.
	 */
	@Override
	protected GNPDataTag getCodeTag() {
		return new GNPDataTag(216, 0x0010_0006, 11);
	}
}
