package jp.co.obsarex.vdr.ui.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import javax.swing.table.AbstractTableModel;

import org.apache.log4j.Logger;

/**
 * The abstract base class of the VDR table models.
 * 
 */
public abstract class VDRTableModel extends AbstractTableModel implements Observer {

	private static final Logger LOGGER = Logger.getLogger(VDRTableModel.class);

	protected final List models;
	
	public VDRTableModel() {
		// The synchronized wrapper makes single calls thread-safe, but size-then-get and iteration
		// are not atomic together.
		models = Collections.synchronizedList(createList());
	}
	
	protected List createList() {
		// Subclasses may override to supply another list; 200 is only the starting capacity.
		return new ArrayList(200);
	}
	
	/***
	 * Returns the numbers of rows which has this table model.
	 * @return the numbers of rows
	 */
	@Override
	final public int getRowCount() {
		return models.size();
	}
	
	/***
	 * Returns the numbers of columns which has this table model.
	 * @return the numbers of columns
	 */
	@Override
	final public int getColumnCount() {
		return getColumnStrings().length;
	}
	
	/***
	 * Returns the string of column header corresponding to parameter of model
	 * @param col index of column which table has.
	 * @return String of column header
	 */
	@Override
	final public String getColumnName(int col) {
		return getColumnStrings()[col];
	}
	
	/**
	 * @return the column strings in VDRTableModel of table. 
	 */
	abstract protected String[] getColumnStrings();
	
	
	/**
	 * No-op by default; subclasses rebuild models here.
	 */
	public void refresh(){
	}
	
	/**
     * Notify refresh when model has been updated 
     * @param o
     * @param arg
     */
	@Override
    public void update(Observable o, Object arg){
		if(LOGGER.isTraceEnabled()){
			LOGGER.trace("notify update");
		}
        // Runs on whatever thread the observed model notifies from.
        refresh();
    }
	
	/**
	 * {@inheritDoc}
	 * 
	 */
	@Override
	public Class getColumnClass(int colmun){
		
		// The column class comes from row 0; an empty table or a null value there falls back to
		// String through the caught exception.
		Object value = null;
		try{
			value = this.getValueAt(0, colmun).getClass();
		}catch(Exception e){
			value = String.class;
		}
		return (Class)value;
	}
	
	public void clear() {
		int size = getRowCount();
		models.clear();
		if (size > 0) {
			this.fireTableRowsDeleted(0, size - 1);
		}
	}
	
	public Object getRowObj(int row) {
		Object value = null;

		// An out-of-range row gives null instead of throwing.
		if(row > -1 && row < models.size()) {
			value = models.get(row);
		}

		return value;
	}
}
