/*
 * Wraps one GPS channel's alert link, built from the channel number parsed out of the channel id,
 * and reports that link's status as the alert value.
 */
package jp.co.obsarex.vdr.model;

import jp.co.obsarex.vdr.net.VDRAlertProtocolDefine;
import jp.co.obsarex.vdr.net.VDRModelLink;
import jp.co.obsarex.vdr.util.VDRChannel;
import jp.co.obsarex.vdr.util.VDRChannelConverter;

public class GPSChannelModel extends AbstractChannelModel {
	private VDRModelLink gpsAlertLink;

	public GPSChannelModel(VDRChannel vdrChannel) {
		super(vdrChannel);
		int chno = VDRChannelConverter.getChannelNumberByString(vdrChannel.getChannelId());
		gpsAlertLink = new VDRModelLink(VDRAlertProtocolDefine.getGPSTagData(chno));
	}

	@Override
	public void initialize() {
		gpsAlertLink.initialize();
	}

	/**
	 * Does nothing; the alert value is read from the link on each getAlertValue call.
	 */
	@Override
	public void update() {

	}

	@Override
	public Object getAlertValue() {
		return checkStatus(gpsAlertLink);
	}

	public VDRModelLink getNetworkAlertLink() {
		return gpsAlertLink;
	}

}
