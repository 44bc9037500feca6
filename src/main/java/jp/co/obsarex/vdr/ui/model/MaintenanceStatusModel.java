/*
 * Shows a fixed two-column table of status labels and sample values. The constructor fills a map
 * keyed by label, TYPES fixes the row order, and getValueAt returns the label in column 0 and the
 * mapped value in any other column. No shown code changes the values after construction.
 */
package jp.co.obsarex.vdr.ui.model;

import java.util.HashMap;
import java.util.Map;

import javax.swing.table.AbstractTableModel;

import org.apache.log4j.Logger;

/**
 * Maintenance Status Table model
 */
public class MaintenanceStatusModel extends AbstractTableModel {

    private static final Logger LOGGER = Logger.getLogger(MaintenanceStatusModel.class);
    private static final String TYPE = "Type";
    private static final String VALUE = "Value";
    private static final String[] COLUMNS = {
            TYPE, VALUE
    };

    /**
     * Keys are exactly the TYPES entries, so the row count from the map size is 9 and matches
     * TYPES, giving every row index a label.
     */
    private final Map model = new HashMap(10);

    private static final String SYNC = "UTC Sync";
    private static final String VERSION = "Config Version";
    private static final String DATE = "Config Date";
    private static final String STATUS = "Status";
    private static final String DIAGNOSIS = "Diagnosis";
    private static final String SW_VERSION = "S/W Ver.";
    private static final String VESSEL_NAME = "Vessel Name";
    private static final String VDR_IP = "VDR IP";
    private static final String LOGIN_LEVEL = "Login Level";

    private static final String[] TYPES = {
            SYNC, VERSION, DATE, STATUS, DIAGNOSIS, SW_VERSION, VESSEL_NAME, VDR_IP,
            LOGIN_LEVEL
    };

    public MaintenanceStatusModel() {
        model.put(SYNC, "Sync (0)");
        model.put(VERSION, "1.01");
        model.put(DATE, "hh:mm:ss DD/MM/YYYY");
        model.put(STATUS, "Unsaved");
        model.put(DIAGNOSIS, "Uncompleted");
        model.put(SW_VERSION, "1.01");
        model.put(VESSEL_NAME, "Sample Vessel");
        model.put(VDR_IP, "10.0.0.100");
        model.put(LOGIN_LEVEL, "Admin");
    }

    @Override
    public int getColumnCount() {
        return COLUMNS.length;
    }

    @Override
    public int getRowCount() {
        return model.size();
    }

    @Override
    public Object getValueAt(final int row, final int col) {
        Object out;
        if (0 == col) {
            out = TYPES[row];
        } else {
            // Any column other than 0 returns the value; a row index of 9 or more falls outside
            // TYPES and throws.
            out = model.get(TYPES[row]);
        }
        return out;
    }
}
