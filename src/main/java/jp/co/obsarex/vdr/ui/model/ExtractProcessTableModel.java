/*
 * Presents an array of ExtractTrackModel objects as table rows with a checkbox column for choosing
 * which tracks to extract. When built with "PLOSSES", it uses a read-only column set with extract
 * period and progress status instead. setStoredSource stores the array and calls refresh, which
 * rebuilds models from it and registers a shared observer on each element. When an element
 * notifies, the observer fires an update for just that row. Work on models is synchronized on the
 * list itself, so refresh, getValueAt and the observer do not interleave.
 */
package jp.co.obsarex.vdr.ui.model;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.Observable;
import java.util.Observer;

import jp.co.obsarex.vdr.model.ExtractTrackModel;
import jp.co.obsarex.vdr.source.RecordTime;
import jp.co.obsarex.vdr.source.StoredDataSource;

import org.apache.log4j.Logger;

public class ExtractProcessTableModel extends VDRTableModel {
    private static final Logger LOGGER = Logger.getLogger(ExtractProcessTableModel.class);

    private static final long serialVersionUID = 1L;

    /**
     * Columns are matched with ==, which works because COLUMNS only ever holds these same constant
     * instances.
     */
    private static final String CHECK = " ";

    private static final String TRACK_NAME = "Track";
    private static final String START_TIME = "Start";
    private static final String END_TIME = "End";
    private static final String PERIOD = "Period";
    private static final String RECORD_TIME = "Selected";
    private static final String EXTRACE_PERIOD = "Extract Period";
    private static final String PROGERESS = "Status";

    /**
     * The array is static, so the PLOSSES choice made by one constructor changes the columns that
     * every instance reports.
     */
    private static String[] COLUMNS = {
            CHECK,
            TRACK_NAME,
            START_TIME,
            END_TIME,
            PERIOD,
            RECORD_TIME,
    };

    private static final String[] PLOSSES_COLUMNS = {
            TRACK_NAME,
            START_TIME,
            END_TIME,
            PERIOD,
            RECORD_TIME,
            EXTRACE_PERIOD,
            PROGERESS
    };

    /**
     * Source of rows for refresh. It starts empty after construction or deserialization, and
     * refresh tolerates null.
     */
    private transient ExtractTrackModel[] extractModels = new ExtractTrackModel[0];

    /**
     * A single observer is shared by all rows and registered on each of them in refresh.
     */
    private final transient ExtractObserver observer = new ExtractObserver();

    public ExtractProcessTableModel() {
        super();
    }

    /**
     * Any other app name keeps whichever column set COLUMNS currently holds.
     */
    public ExtractProcessTableModel(String app) {
        if (app.equalsIgnoreCase("PLOSSES")) {
            this.setColumns(PLOSSES_COLUMNS);
        }
    }



    private static void setColumns(String[] col) {
        COLUMNS = col;
    }

    public void setStoredSource(StoredDataSource source,ExtractTrackModel[] extractModels) {
        synchronized (models) {
            this.extractModels = extractModels;
            refresh();
        }
    }

    /**
     * Returns the row objects themselves in table order, so changes made through them affect the
     * table's rows.
     */
    public ExtractTrackModel[] getExtractModel() {
        return (ExtractTrackModel[]) models.toArray(
                new ExtractTrackModel[models.size()]);
    }

    protected String[] getColumnStrings() {
        return COLUMNS;
    }

    /**
     * Only the checkbox column reports Boolean, which lets JTable draw and edit it as a check box.
     */
    public Class getColumnClass(int col) {
        Class columnClass = Object.class;
        if (COLUMNS[col] == CHECK)
            columnClass = Boolean.class;
        return columnClass;
    }

    public boolean isCellEditable(int row, int col) {
        boolean result = false;
        if (COLUMNS[col] == CHECK)
            result = true;
        return result;
    }

    /**
     * Rows that are not ExtractTrackModel, and unknown column titles, show an empty string.
     */
    public Object getValueAt(int row, int col) {
        Object obj = "";
        synchronized (models) {
            Object item = models.get(row);

            if (item instanceof ExtractTrackModel) {
                ExtractTrackModel model = (ExtractTrackModel) item;

                String columnTitle = COLUMNS[col];
                if (columnTitle == CHECK) {
                    obj = model.isExcution();
                }
                else if (columnTitle == TRACK_NAME) {
                    obj = model.getTrack().getTrackName();
                }
                else if (columnTitle == START_TIME) {
                    obj = model.getTrack().getStart();
                }
                else if (columnTitle == END_TIME) {
                    obj = model.getTrack().getEnd();
                }
                else if (columnTitle == PERIOD) {
                    // Period is the track's own span formatted by RecordTime, while Selected joins
                    // the model's chosen start and end with " - ".
                    obj = new RecordTime(model.getTrack().getStart(),
                            model.getTrack().getEnd()).toString();
                }
                else if (columnTitle == RECORD_TIME) {
                    obj = model.getStart() + " - "
                            + model.getEnd();
                }
                else if (columnTitle == EXTRACE_PERIOD){
                    obj = model.getTrack().getRecordTime();
                }
                else if (columnTitle == PROGERESS){
                    LOGGER.info("ExtractProcessTableModel::getValueAt progress.");
                    // A progress value of 0 shows Ready and 100 shows Done. Anything else, such as
                    // 42, shows Doing.
                    if ( model.getProgress().toValue() == 0) {
                        obj = "Ready";
                    } else if ( model.getProgress().toValue() == 100 ) {
                        obj = "Done";
                    } else {
                        obj = "Doing";
                    }
                }

            }
        }

        return obj;
    }

    /**
     * Only Boolean edits to the checkbox column are stored, as the model's execution flag. No
     * table event is fired here.
     */
    public void setValueAt(Object aValue, int row, int col) {
        if (COLUMNS[col] == CHECK && aValue instanceof Boolean) {
            ((ExtractTrackModel) models.get(row)).setExcution(((Boolean) aValue).booleanValue());
        }
    }

    /**
     * Rebuilds the rows in array order from extractModels, subscribing each element to the shared
     * observer, then fires a full data change.
     */
    public void refresh() {
        synchronized (models) {

            models.clear();

            if (null != extractModels) {
                for (int index = 0; index < extractModels.length; index++) {
                    extractModels[index].addObserver(observer);
                    models.add(extractModels[index]);
                }
            }
            fireTableDataChanged();
        }
    }

    // transient models are not restored; start with none
    private void readObject(ObjectInputStream in)
            throws IOException, ClassNotFoundException
    {
        extractModels = new ExtractTrackModel[0];
    }

    private class ExtractObserver implements Observer {
        /**
         * Finds the row whose object is the very one passed as the notification argument and
         * repaints only that row. A notification whose argument is not a current row changes
         * nothing.
         */
        public void update(Observable o, Object arg) {
            synchronized (models) {

                Object[] items = models.toArray();

                int length = items.length;
                for (int i = 0; i < length; i++) {
                    if (arg == items[i]) {
                        fireTableRowsUpdated(i, i);
                        break;
                    }
                }
            }
        }
    }


}
