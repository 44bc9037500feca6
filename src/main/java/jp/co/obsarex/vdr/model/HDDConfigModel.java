package jp.co.obsarex.vdr.model;

import jp.co.melco.wrc.net.gnp.GNPCommunicator;
import jp.co.melco.wrc.net.gnp.GNPDataTag;

/**
 * @see jp.co.obsarex.vdr.model.AbstractVDRConfigModel
 */
public class HDDConfigModel extends AbstractVDRConfigModel {

	/**
	 * @param aCommunicator GNPCommunicator
	 * @throws NullPointerException aCommunicator: null is set.
	 */
	public HDDConfigModel(GNPCommunicator aCommunicator)
	throws NullPointerException {
	super(aCommunicator);
	}
	
	/**
	 * Get the code tag.
	 * @see jp.co.obsarex.vdr.model.AbstractVDRConfigModel#getCodeTag()
	 * @return the code tag of HDD Config.
	 */
	@Override
	protected GNPDataTag getCodeTag() {
		// All HDD config tags share type 216 and instance 0x0010_0003 and differ only by
		// attribute: 10 is status, 11 is code and 12 is date. Each call builds a new tag.
		return new GNPDataTag(216, 0x0010_0003, 11);
	}

	/**
	 * Get the date tag.
	 * @see jp.co.obsarex.vdr.model.AbstractVDRConfigModel#getDateTag()
	 * @return the date tag of HDD Config.
	 */
	@Override
	protected GNPDataTag getDateTag() {
		return new GNPDataTag(216, 0x0010_0003, 12);
	}
	
	/**
	 * Get the status tag.
	 * @see jp.co.obsarex.vdr.model.AbstractVDRConfigModel#getStatusTag()
	 * @return the status tag of HDD Config.
	 */
	@Override
	protected GNPDataTag getStatusTag() {
		return new GNPDataTag(216, 0x0010_0003, 10);
	}

}
