/*
 * Lists the tracks of a stored data source as ExtractTrackModel rows, with a checkbox column for
 * picking tracks plus time and selected-range columns, or the PLOSSES set when constructed with
 * that name. refresh builds one fresh model per non-null track. refreshPeriod does the same but
 * copies checkbox state from a previous array. getSelectedExtractModels then hands back new models
 * for the checked rows only. A shared observer repaints a row when its model notifies, and all
 * work on models is synchronized on that list.
 */
package jp.co.obsarex.vdr.ui.model;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import jp.co.obsarex.vdr.app.VDRViewerApp;
import jp.co.obsarex.vdr.model.ExtractTrackModel;
import jp.co.obsarex.vdr.source.RecordTime;
import jp.co.obsarex.vdr.source.StoredDataSource;
import jp.co.obsarex.vdr.source.Track;

import org.apache.log4j.Logger;

public class ExtractTrackTableModel extends VDRTableModel {
    private static final Logger LOGGER = Logger.getLogger(ExtractTrackTableModel.class);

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
    private static final String PROGERESS = "Status";
    private static final String EXTRACT_PERIOD = "Extract Period";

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
            EXTRACT_PERIOD
    };

    private static final String[] PLOSSES_COLUMNS = {
            TRACK_NAME,
            START_TIME,
            END_TIME,
            PERIOD,
            RECORD_TIME,
            PROGERESS
    };

    /**
     * Data source whose tracks refresh and refreshPeriod read. While it is null, those methods
     * leave the table empty.
     */
    private transient StoredDataSource source = null;

    /**
     * A single observer is shared by all rows and registered on every model that refresh or
     * refreshPeriod creates.
     */
    private final transient ExtractObserver observer = new ExtractObserver();

    public ExtractTrackTableModel() {
        super();
    }

    public ExtractTrackTableModel(String app) {
        if (app.equalsIgnoreCase("PLOSSES")) {
            this.setColumns(PLOSSES_COLUMNS);
        }
    }



    private static void setColumns(String[] col) {
        COLUMNS = col;
    }

    public void setApp(VDRViewerApp app) {
    }

    /**
     * Setting the source and rebuilding both happen under the models lock, so getValueAt never
     * sees a half-built list.
     */
    public void setStoredSource(StoredDataSource source) {
        synchronized (models) {
            this.source = source;
            refresh();
        }
    }

    /**
     * The models parameter shadows the field. this.models is the lock, while the argument only
     * supplies checkbox states.
     */
    public void setPeriodStoredSource(StoredDataSource source,ExtractTrackModel[] models) {
        synchronized (this.models) {
            this.source = source;
            refreshPeriod(models);
        }
    }

    public ExtractTrackModel[] getExtractModel() {
        return (ExtractTrackModel[]) models.toArray(
                new ExtractTrackModel[models.size()]);
    }

    /**
     * Each checked row becomes a new ExtractTrackModel for the same track with execution set, so
     * callers get models separate from the table's rows. Only the track and the flag carry into
     * the copy, and if no row is checked the result is an empty array.
     */
    public ExtractTrackModel[] getSelectedExtractModels() {
        List selected = new ArrayList(models.size());

        Iterator iterator = models.iterator();
        while ( iterator.hasNext() ) {
            ExtractTrackModel model = (ExtractTrackModel) iterator.next();

            if ( model.isExcution() ) {
                model = new ExtractTrackModel(model.getTrack());
                model.setExcution(true);

                selected.add(model);
            }
        }

        return (ExtractTrackModel[]) selected.toArray(new ExtractTrackModel[0]);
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
                else if (columnTitle == EXTRACT_PERIOD){
                    obj = model.getTrack().getRecordTime();
                }
                else if (columnTitle == PROGERESS){
                    LOGGER.info("ExtractTrackTableModel::getValueAt progress");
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
     * Rows follow the order of source.getAllTrack() and skip null entries. A null source or null
     * track array leaves the table empty, and listeners get a full data change in every case.
     */
    public void refresh() {
        synchronized (models) {

            models.clear();

            if (null != source) {
                Track[] tracks = source.getAllTrack();
                if (null == tracks) {
                    fireTableDataChanged();
                    return;
                }

                int length = tracks.length;
                for (int i = 0; i < length; i++) {
                    if (null == tracks[i]) {
                        continue;
                    }

                    ExtractTrackModel model = new ExtractTrackModel(tracks[i]);
                    model.addObserver(observer);

                    models.add(model);
                }
            }
            fireTableDataChanged();
        }
    }

    /**
     * The given array is read at the same index as the track, so it must line up one for one with
     * the source's tracks, including the positions of null tracks. Only a true flag is copied;
     * everything else starts fresh.
     */
    public void refreshPeriod(ExtractTrackModel[] extractModels) {
        synchronized (models) {

            models.clear();

            if (null != source) {
                Track[] tracks = source.getAllTrack();
                if (null == tracks) {
                    fireTableDataChanged();
                    return;
                }

                int length = tracks.length;
                for (int i = 0; i < length; i++) {
                    if (null == tracks[i]) {
                        continue;
                    }

                    ExtractTrackModel model = new ExtractTrackModel(tracks[i]);
                    // keep the checkbox state of the given models
                    if (extractModels[i].isExcution()) {
                        model.setExcution(true);
                    }
                    model.addObserver(observer);

                    models.add(model);
                }
            }
            fireTableDataChanged();
        }
    }

    private void readObject(ObjectInputStream in)
            throws IOException, ClassNotFoundException
    {
    }

    private class ExtractObserver implements Observer {
        public void update(Observable o, Object arg) {
            synchronized (models) {

                Object[] items = models.toArray();

                int length = items.length;
                for (int i = 0; i < length; i++) {
                    // Rows are matched by reference, so only a notification whose argument is the
                    // row's own model repaints that row.
                    if (arg == items[i]) {
                        fireTableRowsUpdated(i, i);
                        break;
                    }
                }
            }
        }
    }
}
