package jp.co.obsarex.vdr.ui.model;

import jp.co.obsarex.vdr.event.VDRAlert;
import jp.co.obsarex.vdr.model.AlertModel;

import org.apache.log4j.Logger;

/**
 * Table model of alerts showing time, number and name. <br>
 * <br>
 * Contents are VDRAlerts retrieved from Model of Alert.<br>
 * 
 * @see AlertModel
 */
public class VDRAlertAckTableModel extends VDRAlertHistoryTableModel {
	
	private static final Logger LOGGER = Logger
			.getLogger(VDRAlertAckTableModel.class);
	
	private static final String TIME = "Time";
	private static final String ALERT_NUMBER = "Number";
	private static final String ALERT_NAME = "Name";
	/**
	 * This order sets the column indices passed to getValueAt; rows and refreshing come from the
	 * superclass.
	 */
	private static final String[] COLUMNS = { TIME, ALERT_NUMBER, ALERT_NAME};

	/**
	 * Initialize by empting AlertModel.
	 */
	public VDRAlertAckTableModel() {
		// A null AlertModel gives an empty table until setAlertModel is called.
		super(null);
	}
	
	/**
	 * constructor
	 * @param model AlertModel
	 */ 
	public VDRAlertAckTableModel(AlertModel model) {
		super(model);
	}

	/***
	 *{@inheritDoc}
	 */ 
	@Override
	protected String[] getColumnStrings() {
		return COLUMNS;
	}

	/***
	 * Returns values to be displayed on table.
	 * 
	 * @param row Specifying row which table has.
	 * @param column Specifying column which table has.
	 */ 
	@Override
	public Object getValueAt(int row, int column) {
		
		Object value = "";
		Object element = models.get(row);
		if(element instanceof VDRAlert){
			VDRAlert alert = (VDRAlert)element;
			String columnStr = COLUMNS[column];
			
			// Identity comparison against the COLUMNS constants, as in the superclass.
			if( columnStr ==  TIME ){
				value = alert.getTime();
			}else if( columnStr == ALERT_NUMBER){
				value = alert.getAlertNumber();
			}else if( columnStr == ALERT_NAME){
				value = alert.getAlertName();
			}
		}
		return value;
	}
}
