/*
 * Keeps a rolling text history of one AMS channel in a Swing document, with the newest lines first
 * and at most 50 lines. startCollect picks one of two ways to fill a text buffer. With a live
 * remote source, a listener on the channel's message link prepends the channel value on each
 * circulate; otherwise a dedicated GNP session subscribes to an AMS request topic and its
 * subscriber prepends each received value. refresh moves the buffer into the document; it runs
 * from the notifyEmpty callback of an issue listener on the communicator, and at endCollect.
 */
package jp.co.obsarex.vdr.model;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.PlainDocument;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.dataview.VDRIssue;
import jp.co.obsarex.vdr.dataview.VDRIssueListener;
import jp.co.obsarex.vdr.event.CirculateEvent;
import jp.co.obsarex.vdr.event.CirculateEventListener;
import jp.co.obsarex.vdr.net.VDRModelLink;
import jp.co.obsarex.vdr.net.VDRProtocolDefine;
import jp.co.obsarex.vdr.net.VDRTopic;
import jp.co.obsarex.vdr.net.VDRTopicSubscriber;
import jp.co.obsarex.vdr.source.LiveRemoteSource;
import jp.co.melco.wrc.net.gnp.GNPCommunicator;
import jp.co.melco.wrc.net.gnp.GNPData;
import jp.co.melco.wrc.net.gnp.GNPDataTag;
import jp.co.melco.wrc.net.gnp.GNPDataValue;
import jp.co.melco.wrc.net.gnp.GNPSession;
import jp.co.melco.wrc.net.gnp.GNPTopic;
import jp.co.melco.wrc.net.gnp.GNPTopicSubscriber;

import org.apache.log4j.Logger;

public class AMSHistoryModel extends AbstractVDRModel {
	
	private static final Logger LOGGER = Logger.getLogger( AMSHistoryModel.class);
	private AMSChannelModel model = null;
	
	private final Document document;
	private final GNPTopicSubscriber subscriber;
	/**
	 * Set whenever text is buffered and cleared by refresh, so refresh does nothing when no new
	 * text has arrived.
	 */
	private volatile boolean updated;
	private volatile StringBuffer bufferedText;
	private final VDRIssueListener refreshHandler;
	private final CirculateEventListener listener;
	
	public AMSHistoryModel(GNPCommunicator communicator) throws NullPointerException
	{
		super( communicator);
		bufferedText = new StringBuffer();
		document = new PlainDocument();
		subscriber = createSubscriber();
		refreshHandler = createRefreshHandler();
		listener = createCirculateEventListener();
	}
	
	private VDRIssueListener createRefreshHandler() {
		return new VDRIssueListener() {
			public void notifyEmpty() {
				if( updated)
					refresh();
			};
			public void notifyArrived( VDRIssue issue ){ }
		};
	}

	protected void refresh() {
		if( updated) {
			updated = false;
			String text;
			// StringBuffer methods lock the buffer itself. Holding that same lock makes the copy
			// and the delete one step that no concurrent insert can fall between, so no text is
			// lost.
			synchronized( bufferedText) {
				text = new String( bufferedText);
				bufferedText.delete( 0, bufferedText.length());
			}
			
			try {
				// While the player is stopped, the document is emptied and the text just taken
				// from the buffer is dropped.
				if( VDRSystem.getSourcePlayer().isStopped() )
					document.remove(0, document.getLength() );
				else {
					// Inserting at offset 0 keeps the newest text on top, matching the prepend
					// order in the buffer.
					document.insertString( 0, text, null);
					Element ele = document.getDefaultRootElement();
					// Keeps the first 50 lines: with 53 elements, element 50 starts the 51st line,
					// and everything from there to the end is removed, leaving 50.
					if( 50 < ele.getElementCount()) {
						int posi = ele.getElement( 50).getStartOffset();
						document.remove( posi, document.getLength() - posi);
					}
				}
			} catch ( BadLocationException e ) {
				LOGGER.warn( "Exception occurred during updating document.", e);
			}
		}
	}
	
	public void setChannelModel( AMSChannelModel model ) {
		// Same model: return without clearing the document or restarting collection.
		if( this.model == model)
		   return;
		
		// end collection previous one.
		endCollect();
		
		// remove former contents of document.
		try {
			document.remove( 0, document.getLength());
		} catch ( BadLocationException e ) {
			LOGGER.warn(e,e);
		}
		
		// start collection with new model.
		this.model = model;
		if( VDRSystem.getSourcePlayer().isPlaying())
			startCollect();
	}
	
	public Document getHistoryModel() {
		return document;
	}
	
	public void initialize() {
		try {
			bufferedText.delete( 0, bufferedText.length());
			document.remove( 0, document.getLength());
		} catch ( BadLocationException e ) {
			LOGGER.warn(e,e);
		}
		setChanged();
		notifyObservers( document);
	}
	
	protected void update() {
		setChanged();
		notifyObservers( document);
	}
	
	public void startCollect() {
		VDRSystem.getCommunicator().addIssueListener( refreshHandler);
		
		if( VDRSystem.getSourceConnector().getConnectSource() instanceof LiveRemoteSource && null!= model) {
			model.getModelLink().addCirculateEventListener( listener);
		} else if( null == session && null!= model) {
			// Removing the listener first keeps the model from being fed through both paths at
			// once.
			model.getModelLink().removeCirculateEventListener( listener);
			
			// create and register the session to the communicator.
			session = new GNPSession( createFlushable() );
			communicator.addSession( session);
			
			// create topic.
			String str = createRequestMessage( model.getModelLink());
			if( LOGGER.isInfoEnabled())
				LOGGER.info( "AMS History request [" + str + "]");
			
			GNPDataTag tag = VDRProtocolDefine.AMS_REQUEST;
			GNPTopic topic = new VDRTopic( 1, 12,
					tag, (byte) 10, new GNPDataValue( str), subscriber );
			
			// Subscribe AMS topic for History.
			session.subscribeTopic( topic.createTopicKey(), topic);
			session.flush();
		}
	}
	
	public void endCollect() {
		VDRSystem.getCommunicator().removeIssueListener( refreshHandler);
		
		if( VDRSystem.getSourceConnector().getConnectSource() instanceof LiveRemoteSource && null!= model) {
			model.getModelLink().removeCirculateEventListener( listener);
		} else if( null != session) {
			if( session.isClosable() )
				session.close();
			else
			{
				session.hang();
				communicator.removeSession( session);
			}
			
			session = null;
			subscriber.setTopic( null);
		}
		
		// Forcing updated makes refresh flush whatever is still buffered, or clear the document if
		// the player has stopped.
		updated = true;
		refresh();
	}
	
	private CirculateEventListener createCirculateEventListener() {
		final String line = System.getProperty( "line.separator");
		return new CirculateEventListener() {
			public void notifyCirculate( CirculateEvent evt ) {
				if( model == null)
					return;
				// Prepends, so the buffer is newest first; the insert locks the buffer, so it
				// cannot split refresh's copy-and-clear.
				bufferedText.insert( 0, model.getValue() + line );
				updated = true;
			}
		};
	}

	/**
	 * Creates a GNPTopicSubscriber that prepends each received value
	 * to the buffered history text.
	 * @return a GNPTopicSubscriber
	 */
	private GNPTopicSubscriber createSubscriber() {
		final String line = System.getProperty( "line.separator");
		return new VDRTopicSubscriber() {
			protected void receiveArray( GNPData[] data ) {
				int size = data.length;
				for( int i = 0; i < size; ++i ) {
					if( data[ i] instanceof GNPDataValue) {
						// Each GNPDataValue is prepended in array order, so within one array the
						// last value ends up first; other GNPData types are skipped.
						bufferedText.insert( 0, data[ i].getValue().toString() + line);
						updated = true;
					}
				}
				
			}
			
		};
	}

	/**
	 * Builds the request topic's filter expression from the link's IDs; type 3, instance 7 and
	 * attribute 2 give ($type==3 && $id==7 && $attr==2). A null link is logged and thrown as
	 * NullPointerException.
	 */
	private static String createRequestMessage( final VDRModelLink modelLink )
			throws NullPointerException {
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
}
