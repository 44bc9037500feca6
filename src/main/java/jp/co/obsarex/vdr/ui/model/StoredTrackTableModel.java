/*
 * Shows the tracks of a StoredDataSource as table rows with name, start, end and recording-term
 * columns. The model observes its source. Each notification, and each source change, calls
 * refresh, which rebuilds the rows from getAllTrack.
 */
package jp.co.obsarex.vdr.ui.model;

import jp.co.obsarex.vdr.source.StoredDataSource;
import jp.co.obsarex.vdr.source.StoredTrack;
import jp.co.obsarex.vdr.source.Track;

/**
 * A model of ship's track saved in HDD. 
 *  
 * 
 */
public class StoredTrackTableModel extends VDRTableModel {

	private static final long serialVersionUID = 1L;

	private static final String NAME = "Track";
	private static final String START_TIME = "Start";
	private static final String END_TIME = "End";
	private static final String RECORDING_TERM = "Recording Term";
	private static final String[] COLUMNS = {NAME, START_TIME,END_TIME,RECORDING_TERM};
	private transient StoredDataSource source = null;

	/**
	 * constructor
	 */
	public StoredTrackTableModel() {
		this(null);
	}
	
	/**
	 * @param source
	 */
	public StoredTrackTableModel(StoredDataSource source){
		setSource(source);
	}
	
	/**
	 * Moves the observer registration from the old source to the new one before rebuilding, so
	 * only the current source triggers refreshes; a null source empties the table.
	 */
	public void setSource(StoredDataSource source){
		if(null != this.source){
			this.source.deleteObserver(this);
		}
		this.source = source;
		if(null != this.source){
			this.source.addObserver(this);
		}
		refresh();
	}

    @Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		Object value = "";
		/** Get Row Element */
		Object tmpModel = models.get(rowIndex);
		// Rows that are not StoredTrack show an empty string.
		if(tmpModel instanceof StoredTrack){
			/**Get Row Contents **/
			StoredTrack contents = (StoredTrack)tmpModel;
			/** Get Column Contents**/
			String columns = COLUMNS[columnIndex];
			// The identity comparison holds because columns comes from COLUMNS, which stores these
			// same constant references.
			if( columns ==  NAME ){
				value = contents.getTrackName();
			}else if( columns == START_TIME){
				value = contents.getStart() ;
			}else if( columns == END_TIME){
					value = contents.getEnd() ;
			}else if ( columns == RECORDING_TERM){
				value = contents.getRecordTime(); 
			}
		}
		return value;
	}

	@Override
	protected String[] getColumnStrings() {
		return COLUMNS;
	}

	@Override
	public void refresh() {
		models.clear();	
		if(null != source){
			Track[] stracks = source.getAllTrack();
			int size = stracks.length;
			for( int i = 0 ; i < size ; i++){
				// Null entries are skipped, so there can be fewer rows than array slots.
				if(null != stracks[i])
					models.add(stracks[i]);
			}
		}
		this.fireTableDataChanged();
	}
}
