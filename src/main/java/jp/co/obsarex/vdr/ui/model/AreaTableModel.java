/*
 * Table model listing the save areas of a SaveAreaSource, showing each area's name, start time,
 * end time and track count. It registers as an observer of its source and rebuilds its rows from
 * getAllArea in refresh, which runs on every setSource.
 */
package jp.co.obsarex.vdr.ui.model;

import java.io.IOException;
import java.io.ObjectInputStream;

import jp.co.obsarex.vdr.source.AreaDataSource;
import jp.co.obsarex.vdr.source.SaveAreaSource;
import jp.co.obsarex.vdr.util.ImmutableDate;

public class AreaTableModel extends VDRTableModel {
	private static final long serialVersionUID = -7706728496393249251L;
	
	private static final String NAME = "Save Area";
	private static final String START_TIME = "Start";
	private static final String END_TIME = "End";
	private static final String TRACK_COUNT = "Track Count";
	
	private static final String[] COLUMNS = {
		NAME,
		START_TIME,
		END_TIME,
		TRACK_COUNT
	};
	
	private transient SaveAreaSource source;

	public AreaTableModel() {
		this(null);
	}
	
	public AreaTableModel(SaveAreaSource src) {
		setSource(src);
	}
	
	/**
	 * Unregisters from the old source before registering with the new one, so only the current
	 * source is observed; a null source leaves the table empty.
	 */
	public void setSource(SaveAreaSource src) {
		if (null != source) {
			source.deleteObserver(this);
		}
		this.source = src;
		if (null != source) {
			source.addObserver(this);
		}
		refresh();
	}
	
	@Override
	public Object getValueAt(int row, int column) {
		String value = "";
		Object obj = models.get(row);
		if (obj instanceof AreaDataSource) {
			AreaDataSource src = (AreaDataSource)obj;
			String colName = COLUMNS[column];
			// Column names are compared by reference, which works because COLUMNS holds these same
			// constants.
			if (colName == NAME) {
				value = src.getAreaName();
			}
			else if (colName == START_TIME) {
				ImmutableDate time = src.getSourceStartTime();
				value = (null != time) ? time.toString() : "--/--/---- --:--:--";
			}
			else if (colName == END_TIME) {
				ImmutableDate time = src.getSourceEndTime();
				value = (null != time) ? time.toString() : "--/--/---- --:--:--";
			}
			else if (colName == TRACK_COUNT) {
				value = String.valueOf((src.getTrackCount()));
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
		if (null != source) {
			AreaDataSource[] areas = source.getAllArea();
			for (int i = 0, len = areas.length; i < len; ++i) {
				if (null != areas[i]) {
					models.add(areas[i]);
				}
			}
		}
		fireTableDataChanged();
	}
	
	/**
	 * Reads nothing from the stream; source is transient, so a deserialized model has no source
	 * until setSource is called.
	 */
	private void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException {
	}
}
