package jp.co.obsarex.vdr.ui.model;

import java.util.List;

import jp.co.obsarex.vdr.ui.maintenance.MediaManagement;

public class MediaManagementTableModel extends VDRTableModel {

    private static final long serialVersionUID = 8136162914669285691L;

    public final static String SELECT = "Select";
    public final static String DEVICE = "Device";
    public final static String CAPACITY = "Capacity";
    public final static String NAME = "Name";
    public final static String INFORMATION = "Information";

    /** if task running cell editable false */
    private boolean isRunning = false;

    private static final String[] TITLE = { SELECT, DEVICE, CAPACITY,
            NAME, INFORMATION };

    @Override
    protected String[] getColumnStrings() {
        return TITLE;
    }

    @Override
    public Object getValueAt(final int row, final int col) {
        Object out = "";
        Object id = models.get(row);
        if (id instanceof MediaManagement) {
            MediaManagement model = (MediaManagement) id;
            String col2 = TITLE[col];

            // Reference comparison works because col2 always comes from TITLE.
            if (col2 == SELECT) {
                out = model.isSelected();
            } else if (col2.equals(DEVICE)) {
                out = model.getDevice();
            } else if (col2.equals(CAPACITY)) {
                // Capacity is shown as text with an " MB" suffix.
                out = model.getCapacity() + " MB" ;
            } else if (col2.equals(NAME)) {
                out = model.getName();
            } else if (col2.equals(INFORMATION)) {
                out = model.getInformation();
            }
        }
        return out;
    }

    @Override
    public void setValueAt(final Object aValue, final int row, final int col) {
        MediaManagement model = (MediaManagement) models.get(row);
        if (0 == col) {
            // The editor's value is ignored; each edit of column 0 flips the current selection.
            model.setSelected(!model.isSelected());
            models.set(row, model);
        }
        // A cell-updated event is fired for any column, even when nothing changed.
        fireTableCellUpdated(row, col);
    }

    @Override
    public boolean isCellEditable(final int row, final int col) {
        // Only the Select column is editable, and only while no task is running.
        if (getColumnName(col).equals(SELECT)) {
            return !isRunning;
        }
        return false;
    }

    /**
     * Set whether a task is running; while it runs the select cells can not be edited
     * @param isRunning true: disable editing the select cells, false: enable editing the select cells
     */
    public void setCellEditable(final boolean isRunning) {
        this.isRunning = isRunning;
    }

    /**
     * Check not saved data by checkbox. Specify the model.
     * @param  modelIndex checked row number
     * @return true : If all the data can be saved, false : If there is data that can not be saved
     */
    public boolean isAllSaved(final int modelIndex) {
        Object id = models.get(modelIndex);
        if (id instanceof MediaManagement) {
            return ((MediaManagement) id).isAllSaved();
        }
        // Rows that are not MediaManagement count as not saved.
        return false;
    }

    /**
     * set contents
     *
     * @param contents contents list
     */
    public void setData(final List contents) {
        // Appends to existing rows; call clear() first to replace them.
        models.addAll(contents);
        fireTableDataChanged();
    }

    @Override
    public void clear() {
        models.clear();
        fireTableDataChanged();
    }
}
