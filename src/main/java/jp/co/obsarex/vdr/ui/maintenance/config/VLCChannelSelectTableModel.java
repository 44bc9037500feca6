package jp.co.obsarex.vdr.ui.maintenance.config;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.conf.ChannelContext;
import jp.co.obsarex.vdr.event.CirculateEvent;
import jp.co.obsarex.vdr.event.CirculateEventListener;
import jp.co.obsarex.vdr.model.VLCChannelModel;
import jp.co.obsarex.vdr.model.VLCModel;

/**
 * The table model of VLC's channel selection.<br>
 *
 *
 */
public class VLCChannelSelectTableModel extends AbstractChannelSelectTableModel {

    /**
	 * This is for the serial verison UID.
	 */
	private static final long serialVersionUID = 7353789755796458242L;

	/** the label of column No. */
    private static final String NO = "No";

    /** the label of column SFID. */
    private static final String SFID = "SFID";

	/** the label of column Status. */
	private static final String STATUS = "Status";

    /** the label of column Check. */
    private static final String CHECK  = "Check";

    /** the labels of column. */
	private static final String[] COLUMNS = {NO, SFID, STATUS, CHECK};

	/** the alert values of each row. */
	private String[] value = new String[VLCModel.MODEL_SIZE];

	/**
	 * This creates a new instance of VLC channel selection table model.
	 */
	public VLCChannelSelectTableModel() {
	    // A null channel model leaves its row's alert value null, so an "on" row shows an empty
	    // Status.
	    final VLCModel saveModel =
	        (VLCModel) VDRSystem.getModelManager().getModel(VLCModel.class);

       // Exactly two channel models are read, one for each slot of value. Only rows 0 and 1 have
       // alert values.
       for (int i = 0; i < VLCModel.MODEL_SIZE; i++) {
	        initializeValue(saveModel.getModel(i), i);
	    }
    }
	/**
	 * Returns the column strings.
	 *
	 * @return the column strings.
	 */
	protected String[] getColumnStrings() {
		return COLUMNS;
	}

	/**
	 * Returns the value of cell according to the row and column index.
	 *
	 * @param row the index of row.
	 * @param column the index of column.
	 *
	 * @return The value of cell.
	 */
	public Object getValueAt(final int row, final int column) {
		Object value = "";

		final Object object = this.models.get(row);
		if (object instanceof ChannelContext) {
			final ChannelContext context = (ChannelContext) object;
			final String columnString = COLUMNS[column];
            // Identity comparison works because columnString is taken from COLUMNS, whose elements
            // are these same constants.
            if (columnString == NO) {
				value = context.getChannelId(); // No
			} else if (columnString == SFID) {
				value = context.getValue("4");  // SFID
			} else if (columnString == STATUS) {
                // Only "true", in any case, counts as on. A null or any other status shows "None".
                final String status = context.getValue("1");
			    boolean on = Boolean.TRUE.toString().equalsIgnoreCase
                    (status);
                if (on) {
                    if (this.value[row] != null) {

                        // Alert mapping: "1" or "*" gives Fail, "0" gives Active, "-" gives None.
                        // A null or other alert leaves the cell empty.
                        if (this.value[row].equals("1")
                                || this.value[row].equals("*")) {
                            value = "Fail";
                        } else if (this.value[row].equals("0")) {
                            value = "Active";
                        } else if (this.value[row].equals("-")) {
                            value = "None";
                        }
                    }
                } else {
                    value = "None";
                }
            } else if (columnString == CHECK) {
				final String check = context.getValue("3");  // Check
	            // Check mapping: "0" gives OK, "1" gives NG, "2" gives Not Comp. Any other value
	            // leaves the cell empty.
	            if (check.equals("0")) {
	                value = "OK";
	            } else if (check.equals("1")) {
                    value = "NG";
                } else if (check.equals("2")) {
                    value = "Not Comp";
                }
			}
		}

		return value;
	}


    /**
     * Registers a listener that updates the alert value of the row
     * (call from constructor).
     *
     * @param model VLCチャンネルモデル.
     * @param row the index of row.
     */
	private void initializeValue(final VLCChannelModel model, final int row) {
	    if (null != model) {
            // Each circulate event reloads the alert value and repaints only this row.
            model.getVCLSettlingLink().addCirculateEventListener
            (new CirculateEventListener() {
                public void notifyCirculate(CirculateEvent evt) {
                    setValue(row, model.getAlertValue());
                    fireTableRowsUpdated(row, row);
                }
            });
            // Reads the current alert value immediately, so the row is filled before the first
            // event.
            setValue(row, model.getAlertValue());
	    }
	}
    /**
     * Sets the alert value of the row.
     *
     * @param row the index of row.
     * @param v the alert value.
     */
    private void setValue(int row, Object v) {
        // A null alert value keeps the previous one, so the row keeps showing the last known
        // status.
        if (null != v) {
            value[row] = v.toString();
        }
    }

}
