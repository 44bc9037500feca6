/*
 * Specializes the history search dialog for events. At construction it reads the tracks of the
 * connected data source to work out an overall time range, and that range seeds the search
 * spinners. search() builds a condition from the dialog and restarts the model's collection with
 * it. close() resets the model to no search and unregisters the connection listeners added during
 * construction. The range is held in allStartTime and allEndTime; both stay at epoch zero when no
 * source is connected or no tracks are returned.
 */
package jp.co.obsarex.vdr.ui.viewer;

import java.awt.Frame;
import java.awt.HeadlessException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.JTextField;
import javax.swing.SwingConstants;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.controller.SourceConnectionListener;
import jp.co.obsarex.vdr.controller.SourceConnector;
import jp.co.obsarex.vdr.model.AlertSearchCondition;
import jp.co.obsarex.vdr.model.EventModel;
import jp.co.obsarex.vdr.source.Track;
import jp.co.obsarex.vdr.source.VDRDataSource;
import jp.co.obsarex.vdr.ui.model.VDRTableModel;
import jp.co.obsarex.vdr.util.ImmutableDate;

import org.apache.log4j.Logger;

/**
 * The event history search dialog.
 */


public class EventHistorySearchDialog extends HistorySearchDialog 
{
    private static final long serialVersionUID = 1L;

    /** Logger */
    private static final Logger LOGGER = Logger.getLogger(EventHistorySearchDialog.class);

    /**
     * Epoch zero is the fallback, so getTotalPlayTime() returns 0 when nothing widens the range.
     */
    private transient ImmutableDate allStartTime = new ImmutableDate( 0);
    private transient ImmutableDate allEndTime   = new ImmutableDate( 0);
    
    /** The connection listener list. */
    private List connectionListeners = new ArrayList();
    
    /**
     * Constructs this dialog.
     * 
     * @param owner the parent frame
     * @param model the event Model Model
     * @param tableModel the Data Event Table Model
     * @throws NullPointerException if the value of argument is null
     * @throws HeadlessException if GraphicsEnvironment.isHeadless() returns true
     */
	public EventHistorySearchDialog(final Frame owner, 
			 final EventModel model,
			 final VDRTableModel tableModel) throws NullPointerException, HeadlessException 
	{
		// The null check can only come after this call, because Java requires super(...) to be the
		// first statement of a constructor.
		super(owner,model,tableModel);

        if( null == model )
        {
            NullPointerException cause = new NullPointerException("Argument is null");
            LOGGER.error(cause, cause);
            throw cause;
        }
        
        // This must run before createSpinner below, because the spinner bounds come from
        // getSourceStartTime() and getSourceEndTime().
        collectSourceAllTime();

        setInputColumnTitle("Category","Name");
        createSpinner(getSourceStartTime(), getSourceEndTime());
        initialize(false);
    }
	
    /* (非 Javadoc)
	 * @see jp.co.obsarex.vdr.ui.viewer.HistorySearchDialog#createNoField()
	 */
	public JTextField createNoField()
	{
		JTextField textfield = new JTextField();
		textfield.setHorizontalAlignment(SwingConstants.CENTER); 
		return textfield;
	}

    /* (非 Javadoc)
     * @see jp.co.obsarex.vdr.ui.viewer.HistorySearchDialog#search()
     */
    public void search() 
    {
    	// The condition is built from the dialog inputs first. The running collection is then
    	// ended and the model reset before the new condition is set and collection is forced to
    	// start.
    	AlertSearchCondition createEventSearchCondition = createEventSearchCondition();
        model.endCollect();
        model.initialize();
        model.setEventSearchCondition(createEventSearchCondition);
        model.forceStartCollect();
    }

    /* (非 Javadoc)
     * @see jp.co.obsarex.vdr.ui.viewer.HistorySearchDialog#close()
     */
    public void close() 
    {
    	super.close();
        model.endCollect();
        model.initialize();
    	// Leaves the model with no search condition, so it no longer filters by this dialog's
    	// inputs after the dialog closes.
    	model.setSearchCondition(AlertSearchCondition.NO_SEARCH);
        for (int i=0; i<connectionListeners.size(); i++)
        {
            VDRSystem.getSourceConnector().removeConnectionListener((ConnectionListener) connectionListeners.get(i));
        }
        // Clearing the list means a repeated close() removes nothing a second time.
        connectionListeners.clear();
    }
    
    
    
    /**
     * Collect source time information.
     */
    private void collectSourceAllTime() {

    	SourceConnector connector = VDRSystem.getSourceConnector();
        ConnectionListener listener = new ConnectionListener();
        // The listener has empty callbacks; it is kept in the list only so close() can remove it
        // from the connector.
        connector.addConnectionListener(listener);
        connectionListeners.add(listener);
		
        final VDRDataSource dataSource;
        Track[] tracks = null;
        // getConnectSource() is only queried while connected; otherwise tracks stays null and the
        // range keeps its epoch-zero defaults.
        if(connector.isConnect()){
			dataSource = connector.getConnectSource();
		} else {
			dataSource = null;
		}
		
		if(null != dataSource){
	    	tracks = dataSource.getAllTrack();
		}
		
		if(null != tracks){
	    	final int length = tracks.length;
	    	boolean seeded = false;
	        for(int count = 0; count < length; count++){
	            if( null != tracks[count] )
	            {
	            	// a live track covers the last hour up to now
	            	if("LIVE".equals(tracks[count].getTrackName()))
	            	{
	            		// A track named LIVE replaces any range gathered so far and ends the loop.
	            		// For example, a current time of 10:15:30.750 gives an end of 10:15:30.000
	            		// and a start of 09:15:30.000.
	            		long millis = new Date().getTime(); 
	            		allEndTime = new ImmutableDate( millis - (millis % 1000));
	            		// allEndTime is already on a whole second here, so this modulo is 0 and
	            		// millis equals the end time.
	            		millis = allEndTime.getTime() - (allEndTime.getTime() % 1000);
	            		allStartTime = new ImmutableDate( millis - (60*60*1000));
	            		break;
	            	}

	            	ImmutableDate startTime = tracks[count].getStart();
	            	ImmutableDate endTime   = tracks[count].getEnd();
	                // The first non-null track seeds the range; later tracks widen it.
	                if(!seeded){
	                	allStartTime = new ImmutableDate(startTime.getTime());
	                	allEndTime   = new ImmutableDate(endTime.getTime());
	                	seeded = true;
	                }
	                
	                if( null != allStartTime )
	                {
	                	if( allStartTime.getTime() > startTime.getTime() )
	                	{
	                		// The range only widens. Tracks spanning 10:00–11:00 and 09:30–10:30
	                		// give an overall range of 09:30–11:00.
	                		allStartTime = startTime;
	                	}
	                }
	                
	                if( null != allEndTime )
	                {
	                	if( allEndTime.getTime() < endTime.getTime() )
	                	{
	                		allEndTime = endTime;
	                	}
	                }
	            }
	        }
		}

    }
    
    /**
     * Gets the source start time.
     * 
     * @return the source start time
     */
    public ImmutableDate getSourceStartTime()
    {
    	return allStartTime;
    }
    
    /**
     * Gets the source end time.
     * 
     * @return the source end time
     */
    public ImmutableDate getSourceEndTime()
    {
    	return allEndTime;
    }


    /**
     * @return Returns the totalPlayTime.
     */
    public long getTotalPlayTime() {
    	// This is the span in milliseconds. It is 0 when no source or track set the range, and
    	// 3,600,000 for a LIVE track.
    	return allEndTime.getTime() - allStartTime.getTime ();
    }

    /**
     * Gets the all tracks.
     * 
     * @return always null
     */
    public Track[] getAllTrack() {
        return null;
    }

    private void readObject(ObjectInputStream stream)
        throws IOException, ClassNotFoundException
    {
    }

    private static class ConnectionListener implements SourceConnectionListener
    {
    	public ConnectionListener(){
    	}
        public void connected(final VDRDataSource source)
        {
        }

        public void disconnected(final VDRDataSource source)
        {
        }
    }

}
