/*
 * Event holding one received VDRModelLink, set at construction and only read afterwards.
 */
package jp.co.obsarex.vdr.event;

import jp.co.obsarex.vdr.net.VDRModelLink;

public class CirculateEvent {

	private	VDRModelLink	receivedData ;

	public CirculateEvent( VDRModelLink receivedData ){

		this.receivedData = receivedData ;

	}

	public VDRModelLink getReceivedData()
	{
		return  this.receivedData ;
	}

}
