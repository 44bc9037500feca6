/*
 * Table model behind the serial channel selection table, with one row per ChannelContext in models
 * and four display columns. At construction it caches the alert value of each of
 * SerialModel.MODEL_SIZE channel models in value[], and registers a listener that refreshes the
 * entry and repaints its row whenever that channel's alert link circulates. getValueAt builds each
 * cell's text from the row's context values and the cached alert string.
 */
package jp.co.obsarex.vdr.ui.maintenance.config;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.conf.ChannelContext;
import jp.co.obsarex.vdr.event.CirculateEvent;
import jp.co.obsarex.vdr.event.CirculateEventListener;
import jp.co.obsarex.vdr.model.SerialChannelModel;
import jp.co.obsarex.vdr.model.SerialModel;
import jp.co.obsarex.vdr.net.VDRModelLink;
import jp.co.obsarex.vdr.util.VDRChannelConverter;

public class SerialChannelSelectTableModel extends AbstractChannelSelectTableModel {
	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = -2717387628078541400L;

	// Column Names
	private static final String NO = "CH No.";
	private static final String NAME = "Type No.";
	private static final String STATUS = "Status";
	private static final String DIAGNOSIS = "Check";

	// Column Array
	private static final String[] COLUMNS = { NO, NAME, STATUS, DIAGNOSIS };

	/**
	 * The array is indexed by row and assumes that row i belongs to channel model i. An entry
	 * stays null until a non-null alert value arrives.
	 */
	private String[] value = new String[SerialModel.MODEL_SIZE];

	public SerialChannelSelectTableModel() {
		final SerialModel model = (SerialModel) VDRSystem.getModelManager().getModel(SerialModel.class);
		for (int i = 0; i < SerialModel.MODEL_SIZE; i++) {
			initializeValue(model.getModel(i), i);
		}
	}

	@Override
	protected String[] getColumnStrings() {
		return COLUMNS;
	}

	@Override
	public Object getValueAt(final int row, final int col) {
		String result = "";
		final Object o = this.models.get(row);

		if (o instanceof ChannelContext) {
			final ChannelContext cc = (ChannelContext) o;
			final String column = COLUMNS[col];

			// Comparing with == works because column is taken from COLUMNS, which holds these same
			// constant instances.
			if (column == NO) {
				// The channel id must be a numeric string, otherwise parseInt throws
				// NumberFormatException.
				final int si = Integer.parseInt(cc.getChannelId());
				result = VDRChannelConverter.getSerialChannelByNumber(si).getName();
			} else if (column == NAME) {
				result = cc.getValue("3");
			} else if (column == STATUS) {
				final String valid = cc.getValue("1");

				// Status is "None" unless context value "1" equals "true", ignoring case. When it
				// does, alert "1" or "*" gives "Fail", "0" gives "Active" and "-" gives "None". A
				// null or other alert gives an empty cell.
				if (Boolean.TRUE.toString().equalsIgnoreCase(valid)) {
					if (this.value[row] != null) {
						if (this.value[row].equals("1")
							|| this.value[row].equals("*")) {
							result = "Fail";
						} else if (this.value[row].equals("0")) {
							result = "Active";
						} else if (this.value[row].equals("-")) {
							result = "None";
						}
					}
				} else {
					result = "None";
				}
			} else if (column == DIAGNOSIS) {
				final String diagnosis = cc.getValue("14");

				// The values "0", "1" and "2" of value "14" show as "OK", "NG" and "Not Comp". Any
				// other value leaves the cell empty.
				if (diagnosis.equals("0")) {
					result = "OK";
				} else if (diagnosis.equals("1")) {
					result = "NG";
				} else if (diagnosis.equals("2")) {
					result = "Not Comp";
				}
			}
		}
		return result;
	}

	private void initializeValue(final SerialChannelModel value, final int row) {
		if (null != value) {
			final VDRModelLink link = value.getSerialAlertLink();
			if (link != null) {
				link.addCirculateEventListener(new CirculateEventListener() {
					@Override
					public void notifyCirculate(final CirculateEvent e) {
						// The listener captures both the row and the channel model, so each
						// circulate event re-reads that model's alert value and repaints that row
						// only.
						setValue(row, value.getAlertValue());
						fireTableRowsUpdated(row, row);
					}
				});
			}
			// Seeds the cache right away, so Status has a value before the first circulate event
			// arrives.
			setValue(row, value.getAlertValue());
		}
	}

	private void setValue(final int row, final Object value) {
		// A null value keeps whatever was cached before.
		if (null != value) {
			this.value[row] = value.toString();
		}
	}
}
