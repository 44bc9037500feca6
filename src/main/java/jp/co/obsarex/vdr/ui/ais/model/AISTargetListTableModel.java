package jp.co.obsarex.vdr.ui.ais.model;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Observable;

import javax.swing.SwingUtilities;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.dataview.VDRIssue;
import jp.co.obsarex.vdr.dataview.VDRIssueListener;
import jp.co.obsarex.vdr.event.AISEvent;
import jp.co.obsarex.vdr.event.filter.IEventFilter;
import jp.co.obsarex.vdr.model.AISEventModel;
import jp.co.obsarex.vdr.ui.ais.formatter.BearingFormatter;
import jp.co.obsarex.vdr.ui.ais.formatter.CallsignFormatter;
import jp.co.obsarex.vdr.ui.ais.formatter.FormatMgr;
import jp.co.obsarex.vdr.ui.ais.formatter.IDisplayFormatter;
import jp.co.obsarex.vdr.ui.ais.formatter.MmsiFormatter;
import jp.co.obsarex.vdr.ui.ais.formatter.NameFormatter;
import jp.co.obsarex.vdr.ui.ais.formatter.RangeFormatter;
import jp.co.obsarex.vdr.ui.model.VDRTableModel;

import org.apache.log4j.Logger;

/**
 * The data model to display for table.
 *
 */
public class AISTargetListTableModel extends VDRTableModel 
{

	/** serialVersionUID */
	private static final long serialVersionUID = 1L;

	/** LOGGER */
	private static final Logger LOGGER = Logger.getLogger(AISTargetListTableModel.class);

	
	/**
	 * Column keys. They must stay in the same order and length as FORMATTERS, which getValueAt
	 * indexes by column.
	 */
	private static final String[] COLUMNS = {	"Label",
												"MMSI",
												"Name",
												"Callsign",
												"Range",
												"Bearing",
												"Targets"
											};
	
	private static final Class[] FORMATTERS = {	null, 			//"Label",
												MmsiFormatter.class ,
												NameFormatter.class ,
												CallsignFormatter.class ,
												RangeFormatter.class ,	//"Range",
												BearingFormatter.class ,	//"Bearing",
												null
											};
	
	private transient AISEventModel	eventModel;

	/** Rx reserved filter. */
	protected transient IEventFilter eventfilter ;

	/** flag which indicates this list table need refresh. */
	private volatile boolean needRefresh 		 = false;

	/** flag which indicates this list table need update. */
	private volatile boolean needNotifyUpdated   = false;
	
	/** Listener for refresh */
	private VDRIssueListener refreshIssueListener;
	
	/** Listener for update */
	private VDRIssueListener updateIssueListener;

	/**
	 * Constructs a DefaultAISTableModel with no initial data.
	 */
	public AISTargetListTableModel() 
	{
		this(null);
	}

	/**
	 * Constructs a DefaultAISTableModel with DefaultAISEventModel.
	 * 
	 * @param aisEventModel <code>AISEventModel</code>
	 * @throws NullPointerException if <code> aisEventModel </code> is null.
	 */
	public AISTargetListTableModel(AISEventModel aisEventModel) throws NullPointerException {
		
		// The listeners must exist before setEventModel, whose refresh may set needRefresh.
		this.refreshIssueListener = createRefreshVDRIssueListener();
		this.updateIssueListener = createUpdateVDRIssueListener();
		
		setEventModel(aisEventModel);
		
		VDRSystem.getCommunicator().addIssueListener(refreshIssueListener);
		VDRSystem.getCommunicator().addIssueListener(updateIssueListener);
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		VDRSystem.getCommunicator().removeIssueListener(refreshIssueListener);
		VDRSystem.getCommunicator().removeIssueListener(updateIssueListener);
	}
	
	/**
	 * Unregisters both listeners from the communicator. Call this when the table is discarded.
	 */
	public void clearListener() {
		VDRSystem.getCommunicator().removeIssueListener(refreshIssueListener);
		VDRSystem.getCommunicator().removeIssueListener(updateIssueListener);
	}
	
	/**
	 * Creates the listener which runs a pending refresh on the EDT once the issue queue is empty.
	 */
	private VDRIssueListener createRefreshVDRIssueListener(){
		return new VDRIssueListener(){
			// Allows at most one pending invokeLater per listener. It is reset in finally, so an
			// exception in doRefresh does not block later refreshes.
			private volatile boolean queued = false;
			public void notifyEmpty() {
				// Work requested off the EDT waits until the issue queue is empty. Many requests
				// then collapse into one refresh.
				if(needRefresh && queued == false) {
					queued = true;
					SwingUtilities.invokeLater(new Runnable() {	
						public void run() {
							try {
								queued = false;
								doRefresh();
							} finally {
								queued = false;
							}
						}
					});
				}
			}
		    public void notifyArrived(VDRIssue arg0) {}
		};
	}
	

	/**
	 * Creates the listener which runs a pending update notification on the EDT once the issue queue is empty.
	 */
	private VDRIssueListener createUpdateVDRIssueListener(){
		return new VDRIssueListener(){
			private volatile boolean queued = false;
			public void notifyEmpty() {
				if(needNotifyUpdated && queued == false) {
					queued = true ;
					SwingUtilities.invokeLater(new Runnable() {	
						public void run() {
							try {
								queued = false;
								doNotifyUpdated();
							} finally {
								queued = false;
							}
						}
					});
				}
			}
		    public void notifyArrived(VDRIssue arg0) {}
		};
	}
	

	protected List createList() {
		return new LinkedList();
	}

	/**
	 * set <code> AISEventModel </code>.
	 * 
	 */
	public void setEventModel(AISEventModel aisEventModel)
	{
		// The model is unhooked from the old source before the switch and hooked to the new one
		// only after the refill.
		if(null != eventModel) {
			eventModel.deleteObserver(this);
		}
		
		this.eventModel  = aisEventModel;

		//fill data
		refresh();
			
		if(null != eventModel) {
			eventModel.addObserver(this);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public Object getValueAt(int row, int column) {
		
		Object value = "";
		String[] columnKeys = getColumnStrings();
		IDisplayFormatter fmt = FormatMgr.getFormatter(getFormatter()[column]);
		String columnKey = columnKeys[column];
		
		synchronized(models){
			// Rows outside the list give "" passed through the column formatter.
			if(-1 < row && row < models.size() ){
				IAttributeMap model = (IAttributeMap)models.get(row);
				// A label is shown only for selected ships.
				if(columnKey.equals("Label")){
					if( model instanceof AISShipModel){
						AISShipModel aismodel = (AISShipModel)model;
						if(aismodel.isSelected()) 
							value = model.getAttribute("Label");
						else
							value = "";
					} 
				}else if(columnKey.equals("Targets")){
					if(model instanceof AISShipModel){
						AISShipModel aismodel = (AISShipModel)model;
						if(null != aismodel ){
							// Lost takes precedence. danger() also sets the Danger attribute and
							// notifies observers, so painting this cell has that side effect.
							if(aismodel.isLost()){
								value = "Lost";

							}else if(aismodel.danger()){
								value = "Dangerous";
							}
						}
					}
				} else{
					value = model.getAttribute(columnKey );
				}
				
			}
		}
		return fmt.format(value);
	}

	/**
	 * @return the column keys
	 */
	protected String[] getColumnStrings() {
		return COLUMNS;
	}


	/**
	 * @return the formatter classes per column
	 */
	protected Class[] getFormatter() {
		return FORMATTERS;
	}

	/**
	 * set <code> <b> reserve </b> filter </code>.
	 * 
	 */
	public void applyFilter(IEventFilter filter) {
		
		this.eventfilter = filter;
		
		refresh();
	}

	/**
	 * get reserved <code> filter </code>.
	 * 
	 */
	public IEventFilter getFilter() {
		return this.eventfilter;
	}

	/**
	 * {@inheritDoc}
	 */
	public void refresh() {
		
		// when we are not in EDT, set this flag to true and have it finish later.
		if( SwingUtilities.isEventDispatchThread() ){
			doRefresh();
		} else {
			// Off the EDT only the flag is set. The refresh listener runs doRefresh later.
			needRefresh = true;
		}
	}

	/**
	 * have the JTable redrawn.
	 */
	protected void doRefresh() {
		
		this.needRefresh = false;
		
		synchronized(models){
			models.clear();
			
			if(null != eventModel) {
			
				AISEvent[] currentModels = this.eventModel.getAllEvents();
				
				for(int i = 0, l = currentModels.length ; i < l ; i++ ){

					if(null != currentModels[i]){
						AISEvent event = currentModels[i];
						
						if( null == this.eventfilter || eventfilter.accept(event)){
							// Each event is inserted at the front, so rows end up in reverse
							// getAllEvents order. Unlike addRow, no sort follows.
							models.add(0, currentModels[i]);
						}				
					}
				}
			}
		}

		// just notify - data is ready.
		fireTableDataChanged();
	}

	/**
	 * notify the update now on the EDT, otherwise set flag <code> needNotifyUpdated </code>.
	 * 
	 */
	public void notifyUpdated() {
		
		if( SwingUtilities.isEventDispatchThread() ){
			doNotifyUpdated();
		} else {
			needNotifyUpdated = true;
		}
	}


	/**
	 * Notifies that the model has changed.
	 * <BR>
	 *
	 */
	protected void doNotifyUpdated() {
		
		needNotifyUpdated = false;

		fireTableDataChanged();
	}

	/**
	 * this function is called when a model add to list.
	 */
	public void update(Observable observable, Object obj) 
	{
		if( LOGGER.isTraceEnabled() ){
			LOGGER.trace("notify update");
		}

		// A change on a ship model only repaints. Any other observable that supplies an
		// IAttributeMap adds a row.
		if(observable instanceof AISShipModel){
			this.notifyUpdated();
		} else if(obj instanceof IAttributeMap) {
			this.addRow((IAttributeMap)obj);
		}
	}

	/**
	 * AIS Information is added when this function is called.
	 * <BR>
	 * @param entity
	 * @return 0 : sucess  -1 : false 
	 */
	public int addRow(IAttributeMap entity) {

		int result = -1;
		try {
			// Rows are inserted at the front and then sorted by their natural order; for
			// AISShipModel that is range and bearing. Any exception is caught, and the method
			// returns -1.
			if( null == eventfilter
				|| (null != eventfilter && eventfilter.accept(entity)) ){

				synchronized(models){
					result = 0;
					models.add(0, entity);
				}

				this.doSort();
			}
		} catch (Exception e) {
			result = -1;
			e.printStackTrace();
		}

		return result;
	}
	
	/**
	 * sort function.
	 * <BR>
	 */
	public void doSort(){
		
		synchronized(models){
			Collections.sort( models ); 
		}
		
		this.notifyUpdated();
	}
	
	/**
	 * remove one value of list.
	 * <BR>
	 * @param id
	 * @return row index of this entity
	 */
	public int removeRow(Object id) {

		int row = getItemIndex(id);
		
		if( row > -1 ){
			
			// The deletion event is fired while the row is still in the list.
			fireTableRowsDeleted(row, row);
			
			synchronized(models){
				models.remove(row);
			}
		}

		return row;

	}

	/**
	 * remove all values of list.
	 * <BR>
	 */
	public void removeAll() {
		// Clearing runs later on the EDT and fires no table event.
		SwingUtilities.invokeLater(new Runnable(){
			public void run() {
				synchronized(models){
					models.clear();
				}
			}
		});
		
	}
	
	/**
	 * Gets index of 'objectId' .
	 * <BR>
	 * @param objectId
	 * @return
	 * 			the index of 'objectId' (-1 : objectId doesn't exsists or is invalid)
	 */
	public int getItemIndex(Object objectId){
		int ret  = -1;
		
		synchronized(models){
			int l = models.size();
			for( int i=0; i<l; i++ ){
				// Every row must be an AISShipModel. The scan stops at a null row or a null id.
				// With duplicate ids, the last match wins.
				AISShipModel smodel = (AISShipModel)models.get(i);
				
				Object checkId = null;
				
				if( smodel == null ){
					break;
				}else if( objectId == null ){
					break;
				} else {
					checkId = smodel.getId();
				}
				
				if( objectId.equals(checkId) ){
					ret = i;
				}
			}//for
		}
		return ret;
	}
	
	/**
	 * Restores nothing from the stream; the transient fields stay unset.
	 *  
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
	}
}//class
