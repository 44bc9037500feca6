package jp.co.obsarex.vdr.ui.model;

import java.io.IOException;
import java.io.ObjectInputStream;

import javax.swing.SwingUtilities;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.dataview.VDRIssue;
import jp.co.obsarex.vdr.dataview.VDRIssueListener;
import jp.co.obsarex.vdr.event.VDREvent;
import jp.co.obsarex.vdr.model.EventModel;

/**
 * Table model of the event history.<br>
 * 
 * Contents consist of VDREvents retrieved from<br>
 * Model of EventModel. <br>
 * 
 * @see EventModel
 */
public class VDREventHistoryTableModel extends VDRTableModel {

	private static final long serialVersionUID = 345188865817619858L;

	private static final String TIME = "Time";
	private static final String CATEGORY = "Category";
	private static final String NAME = "Name";
	private static final String EVENT_CONTENTS = "Contents1";
	private static final String EVENT_CONTENTS2= "Contents2";
	/**
	 * This order sets the column indices passed to getValueAt.
	 */
	private static final String[] COLUMNS = { TIME, CATEGORY, NAME, EVENT_CONTENTS, EVENT_CONTENTS2};

	private transient EventModel eventModel;
    /**
     * Volatile because refresh sets it off the event thread while the communicator's listener
     * reads it.
     */
    private volatile boolean changed = false;
    
	/**
	 *  Constructor that set null to EventModel.
	 */
	public VDREventHistoryTableModel() {
		this(null);
	}
	
	/**
	 * constructor
	 * @param model EventModel
	 */
	public VDREventHistoryTableModel(EventModel model) throws NullPointerException{
		// A null EventModel gives an empty table until setEventModel is called.
		setEventModel(model);
		// Off-thread refreshes only mark changed; the rebuild runs on the event thread once the
		// communicator has no issues left, merging a burst of updates into one.
		VDRSystem.getCommunicator().addIssueListener( new VDRIssueListener(){

            // Keeps at most one rebuild waiting on the event queue.
            private volatile boolean queued = false;

            @Override
            public void notifyArrived(VDRIssue issue) {
            }

            @Override
            public void notifyEmpty() {
                if(changed  && !queued ){

                    queued = true;

                    SwingUtilities.invokeLater(new Runnable() {

                        @Override
                        public void run() {
                            try{
                                // Cleared before rebuilding so a change marked during the rebuild
                                // queues another one.
                                queued = false;
                                doRefresh();
                            }finally{
                                // Cleared in finally so a failing rebuild does not stop later ones
                                // from being queued.
                                queued = false;
                            }
                        }
                    });
                }
            }});
	}

	/**
	 * Set EventModel
	 * 
	 * @param eventModel EventModel
	 */
	public void setEventModel(EventModel eventModel){
		
		if(null != this.eventModel){
			this.eventModel.deleteObserver(this);
		}
		this.eventModel = eventModel;
		// The table is filled from the new model before this object starts observing it.
		refresh();
		if(null != this.eventModel){
			this.eventModel.addObserver(this);
		}
	}

	/***
	 * Returns values to be displayed on table.
	 *
	 * @param row Specifying the row which table has.
	 * @param column Specifying the column which table has.
	 * @see VDREvent
	 */
	public Object getValueAt(int row, int column) {
		
		Object value = "";
		Object element = models.get(row);
		if(element instanceof VDREvent){
			VDREvent event = (VDREvent)element;
			String columnStr = COLUMNS[column];
			
			if( columnStr ==  TIME ){
				value = event.getTime();
			}else if( columnStr == CATEGORY){
				value = event.getEventCategory();
			}else if( columnStr == NAME){
				value = event.getName();
			}else if( columnStr == EVENT_CONTENTS){
				value = event.getContents();
			}else if( columnStr == EVENT_CONTENTS2){
                // The Contents2 column shows the event status.
                value = event.getEventStatus();
            }
		}
		return value;
	}

	/***
	 * Returns the column strings in VDREventHistoryTableModel of table.
	 */
	@Override
	protected String[] getColumnStrings() {
		return COLUMNS;
	}

	/***
	 * Remove all elements, and add again by getAllEvent().
	 *  
	 */
	@Override
	public void refresh() {
		// On the event thread the rebuild runs at once; elsewhere it waits for the communicator's
		// empty notification.
		if (SwingUtilities.isEventDispatchThread()) {
            doRefresh();
        } else {
        	changed = true;
        }
	}
	
	protected void doRefresh(){
	    
        // Cleared before rebuilding so a change marked during the rebuild triggers another one.
        changed = false;

        models.clear();
		
        if (null != eventModel) {
			VDREvent[] event = eventModel.getAllEvent();
			int offset ;
			// Only the last 10000 events are kept, e.g. 10300 events give offset 300.
			if(event.length > 10000 ){
				offset = event.length - 10000;
			}else{
				offset = 0;
			}
			for (int i = offset, n = event.length; i < n; i++) {
				if (null != event[i]) {
					models.add(event[i]);
				}
			}
		}
        this.fireTableDataChanged();
    }

	/**
	 * no serialize
	 * @throws IOException
	 * @throws ClassNotFoundException
	 */
	@SuppressWarnings("unused")
	private void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException {
	}
}
