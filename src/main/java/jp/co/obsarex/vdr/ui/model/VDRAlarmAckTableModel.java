/*
 * Presents alarms as a three-column acknowledgement table of time, number and name. It reuses the
 * alarm history model's loading and refresh machinery and replaces only the column set and the
 * cell lookup. The inherited model fills the row list from the alarm model, and this class reads
 * each cell from a row by its column key.
 */
package jp.co.obsarex.vdr.ui.model;

import jp.co.obsarex.vdr.event.VDRAlarm;
import jp.co.obsarex.vdr.model.AlarmModel;

import org.apache.log4j.Logger;

/**
 * This class implements a model of table about acknowledge of alarm.
 *
 */
public class VDRAlarmAckTableModel extends VDRAlarmHistoryTableModel {

    /** Logger */
    private static final Logger LOGGER = Logger.getLogger(VDRAlarmAckTableModel.class);

    /** Time */
    private static final String TIME = "Time";

    /** Alarm Number */
    private static final String ALARM_NUMBER = "Number";

    /** Alarm Name */
    private static final String ALARM_NAME = "Name";

    /** Columns */
    private static final String[] COLUMNS = { TIME, ALARM_NUMBER, ALARM_NAME };

    /**
     * Constructor.
     */
    public VDRAlarmAckTableModel() {
        // Passes null, so no alarm model is observed until setAlarmModel is called; the inherited
        // constructor still registers the deferred-refresh listener.
        super(null);
    }

    /**
     * Constructor.
     *
     * @param anAlarmModel alarm model
     */
    public VDRAlarmAckTableModel(AlarmModel anAlarmModel) {
        super(anAlarmModel);
    }

    /*
     * (non-Javadoc)
     *
     * @see jp.co.obsarex.vdr.ui.model.VDRTableModel#getColumnStrings()
     */
    @Override
    protected String[] getColumnStrings() {
        return COLUMNS;
    }

    /*
     * (non-Javadoc)
     *
     * @see javax.swing.table.TableModel#getValueAt(int, int)
     */
    @Override
    public Object getValueAt(int aRow, int aColumn) {
        Object result = "";
        Object object = models.get(aRow);
        if (object instanceof VDRAlarm) {
            VDRAlarm alarm = (VDRAlarm) object;
            // Keys are compared with == below, which works because COLUMNS holds these same
            // constant string references; a row that is not a VDRAlarm gives an empty string.
            String key = COLUMNS[aColumn];
            if (key == TIME) {
                result = alarm.getTime();
            }
            else if (key == ALARM_NUMBER) {
                result = alarm.getAlarmNumber();
            }
            else if (key == ALARM_NAME) {
                result = alarm.getAlarmName();
            }
        }

        return result;
    }
}
