/*
 * Keeps a table of at most the newest 10000 alarms from an alarm model and rebuilds it on the
 * Swing event dispatch thread. A refresh requested on the dispatch thread rebuilds at once. A
 * refresh requested from another thread only sets the shared volatile changed flag. An issue
 * listener on the system communicator turns that flag into one queued rebuild when the issue queue
 * reports empty. Switching models goes through setAlarmModel, which detaches the old model before
 * attaching the new one.
 */
package jp.co.obsarex.vdr.ui.model;

import java.io.IOException;
import java.io.ObjectInputStream;

import javax.swing.SwingUtilities;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.dataview.VDRIssue;
import jp.co.obsarex.vdr.dataview.VDRIssueListener;
import jp.co.obsarex.vdr.event.VDRAlarm;
import jp.co.obsarex.vdr.model.AlarmModel;

/**
 * This class implements a model of table for alarm data.
 *
 */
public class VDRAlarmHistoryTableModel extends VDRTableModel {

    /** UID */
    private static final long serialVersionUID = -3073720988674911252L;

    /** Time */
    private static final String TIME = "Time";

    /** Category */
    private static final String CATEGORY = "Category";

    /** Status */
    private static final String STATUS = "Status";

    /** Alarm Number */
    private static final String ALARM_NUMBER = "Number";

    /** Alarm Name */
    private static final String ALARM_NAME = "Name";

    /** Columns */
    private static final String[] COLUMNS = { TIME, CATEGORY, ALARM_NAME, ALARM_NUMBER, STATUS };

    /** Alarm model */
    private transient AlarmModel alarmModel;

    /** Changed */
    private volatile boolean changed = false;

    /**
     * Constructor.
     */
    public VDRAlarmHistoryTableModel() {
        this(null);
    }

    /**
     * Constructor.
     *
     * @param anAalarmModel aalarm model
     */
    public VDRAlarmHistoryTableModel(AlarmModel anAalarmModel) {
        setAlarmModel(anAalarmModel);

        // Deferred refresh on the event dispatch thread once the issue queue is empty
        VDRSystem.getCommunicator().addIssueListener(new VDRIssueListener() {

            private volatile boolean queued = false;

            public void notifyArrived(VDRIssue aGNPIssue) {
            }

            public void notifyEmpty() {

                // The queued flag keeps at most one pending rebuild on the dispatch queue, however
                // often the issue queue reports empty.
                if (changed && !queued) {
                    queued = true;

                    SwingUtilities.invokeLater(new Runnable() {

                        public void run() {
                            try {
                                doRefresh();
                            } finally {
                                // Rechecking after the rebuild catches changes flagged while it
                                // ran, which would otherwise wait for the next empty notification.
                                queued = false;
                                notifyEmpty();
                            }
                        }
                    });
                }
            }
        });

    }

    /**
     * Sets a Alarm model.
     *
     * @param anAlarmModel alarm model
     */
    public void setAlarmModel(AlarmModel anAlarmModel) {

        // Detaches from the previous model first, so its updates no longer reach this table.
        if (null != alarmModel) {
            alarmModel.deleteObserver(this);
        }

        alarmModel = anAlarmModel;

        // Off the dispatch thread this only sets the changed flag, and the rows are rebuilt later
        // by the issue listener.
        refresh();

        if (null != alarmModel) {
            alarmModel.addObserver(this);
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see javax.swing.table.TableModel#getValueAt(int, int)
     */
    public Object getValueAt(int aRow, int aCcolumn) {
        Object result = "";
        Object object = models.get(aRow);
        if (object instanceof VDRAlarm) {
            VDRAlarm alarm = (VDRAlarm) object;
            String key = COLUMNS[aCcolumn];
            if (key == TIME) {
                result = alarm.getTime();
            } else if (key == CATEGORY) {
                result = alarm.getEventCategory();
            } else if (key == STATUS) {
                result = alarm.getEventStatus();
            } else if (key == ALARM_NUMBER) {
                // The Number column is filled from the alarm contents.
                result = alarm.getContents();
            } else if (key == ALARM_NAME) {
                result = alarm.getAlarmName();
            }
        }

        return result;
    }

    /*
     * (non-Javadoc)
     *
     * @see jp.co.obsarex.vdr.ui.model.VDRTableModel#getColumnStrings()
     */
    protected String[] getColumnStrings() {
        return COLUMNS;
    }

    /*
     * (non-Javadoc)
     *
     * @see java.util.Observer#update(java.util.Observable, java.lang.Object)
     */
    public void refresh() {
        // Rows are rebuilt here only on the dispatch thread; a caller on any other thread defers
        // the rebuild through the changed flag.
        if (SwingUtilities.isEventDispatchThread()) {
            doRefresh();
        } else {
            changed = true;
        }

    }

    /**
     * Do refresh.
     */
    protected void doRefresh() {

        // Cleared before reading, so a refresh requested during the rebuild sets it again and
        // triggers another pass.
        changed = false;

        models.clear();
        if (null != alarmModel) {
            VDRAlarm[] alarms = alarmModel.getAllAlarm();

            int cntStart = 0;
            // Only the newest 10000 entries are shown: with 12000 alarms, cntStart is 2000, and
            // indexes 2000 through 11999 are added.
            if (alarms.length > 10000) {
                cntStart = alarms.length - 10000;
            }
            for (int i = cntStart, length = alarms.length; i < length; i++) {
                // Null entries are skipped, so the row count can be lower than the slice length.
                if (null != alarms[i]) {
                    models.add(alarms[i]);
                }
            }
        }

        // Tells listening tables that every row may have changed.
        fireTableDataChanged();
    }

    /**
     * @param aInputStream
     *            input stream
     * @throws IOException
     *             exception
     * @throws ClassNotFoundException
     *             exception
     */
    private void readObject(ObjectInputStream aInputStream) throws IOException, ClassNotFoundException {

    }
}
