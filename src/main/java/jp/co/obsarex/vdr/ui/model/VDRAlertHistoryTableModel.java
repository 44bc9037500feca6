package jp.co.obsarex.vdr.ui.model;

import java.io.IOException;
import java.io.ObjectInputStream;

import javax.swing.SwingUtilities;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.dataview.VDRIssue;
import jp.co.obsarex.vdr.dataview.VDRIssueListener;
import jp.co.obsarex.vdr.event.VDRAlert;
import jp.co.obsarex.vdr.event.VDREventCategory;
import jp.co.obsarex.vdr.model.AlertModel;

/**
 * Table model of the alert history. <br>
 * 
 * Contents consist of VDRAlerts retrieved from<br>
 * Model of AlertModel. <br>
 * 
 * @see AlertModel
 */
public class VDRAlertHistoryTableModel extends VDRTableModel {

	private static final long serialVersionUID = -3073720988674911252L;
    
	private static final String TIME = "Time";
	private static final String CATEGORY = "Category";
	private static final String STATUS = "Status";
	private static final String ALERT_NUMBER = "Number";
	private static final String ALERT_NAME = "Name";
	private static final String PRIORITY = "Priority";
	/**
	 * Display order; PRIORITY comes before ALERT_NAME here.
	 */
	private static final String[] COLUMNS = { TIME, CATEGORY, PRIORITY, ALERT_NAME, ALERT_NUMBER, STATUS};

	private transient AlertModel alertModel;
    /**
     * Volatile because refresh sets it off the event thread while the communicator's listener
     * reads it.
     */
    private volatile boolean changed = false;
    
	/**
	 * Constructor that set null to AlermModel.
	 */ 
	public VDRAlertHistoryTableModel() {
		this(null);	
	}

	/**
	 * Constructor that set model specified as parameter to AlermModel.
	 * @param model AlertModel
	 */ 
	public VDRAlertHistoryTableModel(AlertModel model) {
		setAlertModel(model);
		// Off-thread refreshes only mark changed; the rebuild runs on the event thread once the
		// communicator reports it has no issues left, so a burst of updates causes one rebuild.
		VDRSystem.getCommunicator().addIssueListener(new VDRIssueListener(){

            // Keeps at most one rebuild waiting on the event queue.
            private volatile boolean queued = false;

            @Override
            public void notifyArrived(VDRIssue issue) {
            }

            @Override
            public void notifyEmpty() {
                if(changed && !queued ){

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
	 * Set AlermModel to this class.
	 * @param alertModel AlertModel
	 */ 
	public void setAlertModel(AlertModel alertModel){
		
		if(null != this.alertModel){
			this.alertModel.deleteObserver(this);
		}
		this.alertModel = alertModel;
		// The table is filled from the new model before this object starts observing it.
		refresh();
		if(null != this.alertModel){
			this.alertModel.addObserver(this);
		}
	}

	/***
	 * Returns values to be displayed on table.
	 *
	 * @param row Specifying row to which table has.
	 * @param column Specifying column to which table has.
	 * @return Object containing VDRAlertHistoryTableModel.
	 */ 
	public Object getValueAt(int row, int column) {
		
		Object value = "";
		Object element = models.get(row);
		if(element instanceof VDRAlert){
			VDRAlert alert = (VDRAlert)element;
			String columnStr = COLUMNS[column];
			
			if( columnStr ==  TIME ){
				value = alert.getTime();
			}else if( columnStr == CATEGORY){
				// Any category other than A or C, including null, is shown as B. Categories are
				// compared by name, since each parsed alert has its own VDREventCategory.
				String eventCategory = String.valueOf(alert.getEventCategory());
				if (ALERT_A.toString().equals(eventCategory)){
					value = ALERT_A.toString();
				}else if (ALERT_C.toString().equals(eventCategory)){
					value = ALERT_C.toString();
				}else{
					value = ALERT_B.toString();
				}
			}else if( columnStr == STATUS){
				value = alert.getEventStatus();
			}else if( columnStr == ALERT_NUMBER){
				// The Number column shows getContents, not getAlertNumber.
				value = alert.getContents();
			}else if( columnStr == ALERT_NAME){
				value = alert.getAlertName();
			}else if( columnStr == PRIORITY){
				value = alert.getPriority();
			}
		}
		return value;
	}

	/***
	 * @return the column strings in VDRAlermHistoryTableModel of table.
	 */ 
	@Override
	protected String[] getColumnStrings() {
		return COLUMNS;
	}
	
    /***
     * Remove all elements, and add again by getAllAlert().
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

    protected void doRefresh() {
        // Cleared before rebuilding so a change marked during the rebuild triggers another one.
        changed = false;

        models.clear();
        
        if (null != alertModel) {
            VDRAlert[] alert = alertModel.getAllAlert();
            int offset;
            // Only the last 10000 entries are kept, e.g. 12500 alerts give offset 2500 and rows
            // from index 2500 onward.
            if (alert.length > 10000) {
                offset = alert.length - 10000;
            } else {
                offset = 0;
            }
            for (int i = offset, n = alert.length; i < n; i++) {
                if (null != alert[i]) {
                    models.add(alert[i]);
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
	
	private static final VDREventCategory ALERT_A = VDREventCategory.ALERT_A;
	private static final VDREventCategory ALERT_B = VDREventCategory.ALERT_B;
	private static final VDREventCategory ALERT_C = VDREventCategory.ALERT_C;
	
}
