/*
 * Drives AMS collection for a fixed set of four channels. The constructor builds one
 * AMSChannelModel for each of AMS channels 1 to 4 and puts their non-null alert links into the
 * inherited models array. startCollect opens one GNP session per channel, subscribed to an AMS
 * request topic for the channel's message link and, for channels below the alert count, to an
 * alert topic. The message subscriber merges each received array and circulates it through the
 * channel's message link, where circulate listeners such as AMSHistoryModel's are registered.
 * endCollect closes or hangs each open session and clears its slot.
 */
package jp.co.obsarex.vdr.model;

import java.util.ArrayList;
import java.util.List;

import jp.co.obsarex.vdr.net.VDRAlertProtocolDefine;
import jp.co.obsarex.vdr.net.VDRModelLink;
import jp.co.obsarex.vdr.net.VDRProtocolDefine;
import jp.co.obsarex.vdr.net.VDRTopic;
import jp.co.obsarex.vdr.net.VDRTopicSubscriber;
import jp.co.obsarex.vdr.util.VDRChannelConverter;
import jp.co.melco.wrc.net.gnp.GNPCommunicator;
import jp.co.melco.wrc.net.gnp.GNPData;
import jp.co.melco.wrc.net.gnp.GNPDataCirculator;
import jp.co.melco.wrc.net.gnp.GNPDataTag;
import jp.co.melco.wrc.net.gnp.GNPDataValue;
import jp.co.melco.wrc.net.gnp.GNPSession;
import jp.co.melco.wrc.net.gnp.GNPTopic;
import jp.co.melco.wrc.net.gnp.GNPTopicSubscriber;

import org.apache.log4j.Logger;

/**
 * VDR model for AMS.
 *
 */
public class AMSModel extends AbstractVDRModel {
	private static final Logger LOGGER = Logger.getLogger( AMSModel.class );
	
	public static final int MODEL_SIZE = 4;
	
	private final AMSChannelModel[] amsChannelModels;
	private final GNPSession[] sessions;
	
	private AMSModelLinkManager modelLinkManager =null;
	
	/**
	 * Create an AMSModel instance.
	 * 
	 * @param communicator GNPCommunicator
	 */
	public AMSModel(GNPCommunicator communicator) throws NullPointerException {
		super( communicator);
		amsChannelModels = new AMSChannelModel[ MODEL_SIZE ];
		sessions = new GNPSession[ MODEL_SIZE];
		
		for( int i = 0; i < MODEL_SIZE; ++i ) {
			// Slot i holds AMS channel i+1, so callers index channels from 0.
			amsChannelModels[ i] = new AMSChannelModel(
					VDRChannelConverter.getAMSChannel( i+1));
		}
		
		// Create and set GNPDataCirculators to set alerts.
		int size = amsChannelModels.length;
		List<VDRModelLink> list = new ArrayList<VDRModelLink>( size );
		for( int i = 0; i < size; ++i ) {
			VDRModelLink modelLink = amsChannelModels[ i].getAMSAlertLink();
			if( modelLink != null )
				list.add( modelLink);
		}
		// Only non-null alert links are kept, so models[i] matches channel i only while every
		// earlier channel has an alert link; startCollect indexes it by channel.
		models = list.toArray( new GNPDataCirculator[ 0 ] );
		modelLinkManager = new AMSModelLinkManager();
	}

	public void initialize() {
		int size = amsChannelModels.length;
		for( int i = 0; i < size; ++i ) {
			amsChannelModels[ i].initialize();
		}
	}
	
	protected void update() {
		int size = amsChannelModels.length;
		for( int i = 0; i < size; ++i ) {
			amsChannelModels[ i].update();
		}
	}
	
	/**
	 * Returns a data model corresponding to a specified channel.
	 * @param channel
	 * @return a VDRModel
	 */
	public AMSChannelModel getModel( int channel ) {
		// Zero-based: 0 is the first AMS channel, and values outside 0 to 3 throw
		// ArrayIndexOutOfBoundsException.
		return amsChannelModels[ channel ];
	}
	
	public void startCollect() {
		for( int i = 0; i < MODEL_SIZE; ++i ) {
			// A channel that already has a session is skipped, so repeated calls open no duplicate
			// sessions.
			if( null == sessions[ i] && null != amsChannelModels [ i] ){
				// create and register the session to the communicator.
				sessions[ i] = new GNPSession( createFlushable() );
				communicator.addSession( sessions[ i] );
				
				// create topic.
				String str = createRequestMessage( i);
				GNPTopicSubscriber subscriber = createSubscriber( i);
				GNPDataTag tag = VDRProtocolDefine.AMS_REQUEST;
				GNPTopic topic = new VDRTopic( 1, 12,
						tag, (byte) 10, new GNPDataValue( str), subscriber );
				
				// Subscribe GNPTopic.
				sessions[ i].subscribeTopic( topic.createTopicKey(), topic);
				
				// Subscribe Alert topic.
				if( VDRAlertProtocolDefine.getAMSAlertSize() > i) {
					topic = new VDRTopic( 1, 12,
							models[ i] );
					sessions[ i].subscribeTopic( topic.createTopicKey(), topic);
				}
				
				sessions[ i].flush();
			}
		}
	}
	
	public void endCollect() {
		for( int i = 0; i < MODEL_SIZE; ++i ) {
			if( null != sessions[ i] ){
				// A closable session is closed; otherwise it is hung and removed from the
				// communicator explicitly.
				if( sessions[ i].isClosable() )
					sessions[ i].close();
				else {
					sessions[ i].hang();
					communicator.removeSession( sessions[ i] );
				}
				// Clearing the slot lets the next startCollect open a fresh session for this
				// channel.
				sessions[ i] = null;
			}
		}
	}
	
	private String createRequestMessage( final int channel)
			throws NullPointerException {
		// Throws NullPointerException when the channel has no message link, which happens when no
		// message tag exists for its number.
		VDRModelLink modelLink = amsChannelModels[ channel].getModelLink();
		if( null == modelLink) {
			final NullPointerException e = new NullPointerException( "Argument is null");
			LOGGER.error(e,e);
			throw e;
		}

		final StringBuffer expression = new StringBuffer( 50 );
		expression.append( "($type==");
		expression.append( modelLink.getTypeId());
		expression.append( " && $id==");
		expression.append( modelLink.getInstanceId());
		expression.append( " && $attr==");
		expression.append( modelLink.getAttrId());
		expression.append( ")");

		return expression.toString();
	}
	
	/**
	 * Creates a GNPTopicSubscriber for history. The received values are chained
	 * onto the first element and circulated through the channel's model link.
	 * @param channel channel
	 * @return a GNPTopicSubscriber
	 */
	private GNPTopicSubscriber createSubscriber( final int channel) {
		return new VDRTopicSubscriber() {
			protected void receiveArray( GNPData[] data )
			{
				// An empty array is logged and dropped, since there is no root element to chain
				// onto.
				if( data.length == 0 ){
					LOGGER.error( "array's length is " + data.length + "." );
					return;
				}
				GNPData rootElement = data[ 0 ];
				int size = data.length;
				// Values after the first are chained onto data[0]; for [root, v1, other, v2], v1
				// and then v2 are chained and the non-value entry is skipped.
				for( int i = 1; i < size; ++i ) {
					if( data[ i] instanceof GNPDataValue )
					{
						rootElement.chain( data[ i] );
					}
				}

				// Hands the merged data to the channel's message link, the link that circulate
				// listeners are registered on.
				AMSModel.this.amsChannelModels[ channel].getModelLink().circulate( rootElement);
			}
		};
	}

	/**
	 * Get the instance of  AMSModelLinkManager
	 * 
	 * @return The instance of AMSModelLinkManager.
	 */
	public AMSModelLinkManager getModelLinkManager() {
		return modelLinkManager;
	}
}
