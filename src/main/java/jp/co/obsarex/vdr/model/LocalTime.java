package jp.co.obsarex.vdr.model;

import jp.co.obsarex.vdr.net.VDRModelLink;
import jp.co.melco.wrc.net.gnp.GNPCommunicator;

/**
 * <code>Local Time Model</code><br>
 */
public class LocalTime extends TimeModel {

	/** The type ID */
	public static final int TYPE_ID = 112;
	/** The instance ID */
	public static final int INSTANCE_ID = 1048577;
	/** The attribute ID */
	public static final int ATTRIBUTE_ID = 12;

	/**
	 * <code>Local Time Model</code>
	 * @param communicator Communication processor
	 */
	public LocalTime(GNPCommunicator communicator) {
		// Local time is read from type 112, instance 1048577, attribute 12, and the link is handed
		// to TimeModel.
		super(communicator,
				new VDRModelLink(LocalTime.TYPE_ID, LocalTime.INSTANCE_ID,
						LocalTime.ATTRIBUTE_ID));
	}
}
