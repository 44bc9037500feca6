/*
 * Wraps one AMS channel with up to two model links, one for AMS messages and one for AMS alerts.
 * Both are looked up by the channel number derived from the channel ID, and either is null when no
 * tag is defined for that number.
 */
package jp.co.obsarex.vdr.model;

import jp.co.obsarex.vdr.net.VDRAlertProtocolDefine;
import jp.co.obsarex.vdr.net.VDRModelLink;
import jp.co.obsarex.vdr.net.VDRProtocolDefine;
import jp.co.obsarex.vdr.useralert.UserAlertAMSChecker;
import jp.co.obsarex.vdr.util.VDRChannel;
import jp.co.obsarex.vdr.util.VDRChannelConverter;
import jp.co.melco.wrc.net.gnp.GNPDataTag;

/**
 * The type of channel model for AMS.
 * 
 */
public class AMSChannelModel extends AbstractChannelModel {
	private final VDRModelLink modelLink;
	private final VDRModelLink alertModelLink;
	public AMSChannelModel(VDRChannel vdrChannel) {
		super(vdrChannel);
		int channelNo = VDRChannelConverter.getChannelNumberByString(vdrChannel.getChannelId());
		
		// create VDRModelLink for AMS.
		GNPDataTag tag = VDRProtocolDefine.getAMSMessageTagData( channelNo );
		if( null == tag)
			modelLink = null;
		else modelLink = new VDRModelLink( tag);
		// Only the message link gets the UserAlertAMSChecker; the alert link has no listener added
		// here.
		tag = VDRAlertProtocolDefine.getAMSTagData( channelNo);
		if( null == tag)
			alertModelLink = null;
		else alertModelLink = new VDRModelLink( tag);
		
		// Set circulate event listener.
		if( null!= modelLink)
			modelLink.addCirculateEventListener(
					new UserAlertAMSChecker(vdrChannel) );
	}
	
	public void initialize() {
		if( null != modelLink)
			modelLink.initialize();
		if( null != alertModelLink)
			alertModelLink.initialize();
	}
	
	/**
	 * No-op; AMSModel.update calls it for every channel.
	 */
	public void update() { }
	
	public Object getValue() {
		// Both getters pass their link, which may be null, to the inherited checkStatus.
		return checkStatus( modelLink);
	}
	public Object getAlertValue() {
		return checkStatus( alertModelLink);
	}
	public VDRModelLink getModelLink() {
		return modelLink;
	}
	public VDRModelLink getAMSAlertLink() {
		return alertModelLink;
	}
}
