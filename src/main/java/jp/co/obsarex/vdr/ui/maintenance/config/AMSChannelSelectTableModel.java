/*
 * Table model listing AMS channel contexts in SFID, interface type, status and check columns. The
 * constructor takes the first two channel models of the AMSModel and caches each one's alert value
 * by row. It also listens for circulate events, which refresh that row's cached value and repaint
 * the row. getValueAt turns channel settings and cached alert values into display text.
 */
package jp.co.obsarex.vdr.ui.maintenance.config;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.conf.ChannelContext;
import jp.co.obsarex.vdr.event.CirculateEvent;
import jp.co.obsarex.vdr.event.CirculateEventListener;
import jp.co.obsarex.vdr.model.AMSChannelModel;
import jp.co.obsarex.vdr.model.AMSModel;

/**
 * This class represents AMS Channel selection table model.
 *
 */
public class AMSChannelSelectTableModel extends AbstractChannelSelectTableModel {

	private static final long serialVersionUID = -367479688684721329L;
	private static final String SFID			= "SFID";
	private static final String INTERFACE_TYPE	= "Interface Type";
	private static final String STATUS			= "Status";
	private static final String CHECK			= "Check";
	private static final String[] COLUMNS = { SFID, INTERFACE_TYPE, STATUS, CHECK };

	private static final int MODEL_SIZE = 2;
	/**
	 * Alert value per row, for indexes 0 and 1 only. A row stays null while its channel model is
	 * null or has only reported null values.
	 */
	private String[] value = new String[MODEL_SIZE];

	/**
	 * Create AMSChannelSelectTableModel object.
	 */
	public AMSChannelSelectTableModel() {
		AMSModel model = (AMSModel)VDRSystem.getModelManager().getModel(AMSModel.class);
		for (int i = 0; i < MODEL_SIZE; i++) {
			initializeValue(model.getModel(i), i);
		}
	}

	/**
	 * {@inheritDoc}
	 * @see jp.co.obsarex.vdr.ui.model.VDRTableModel#getColumnStrings()
	 */
	@Override
	protected String[] getColumnStrings() {
		return COLUMNS;
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {

		String text = "";
		Object obj = models.get(rowIndex);

		if (obj instanceof ChannelContext) {

			ChannelContext model = (ChannelContext) obj;
			String column = COLUMNS[columnIndex];
			// Columns are compared by reference, which works because COLUMNS holds these same
			// constant instances.
			if (column == SFID) {
				text = model.getValue("3");
			} else if (column == INTERFACE_TYPE) {
				String value = model.getValue("2");
				if (value.equals("0")) {
					text = "Serial";
				} else if (value.equals("1")) {
					text = "LAN";
				}
			} else if (column == STATUS) {
				String value = model.getValue("6");
				// "6"がtrueの場合のみアラート値からステータスを決める
				if (Boolean.TRUE.toString().equalsIgnoreCase(value)) {
					if (this.value[rowIndex]!=null) {
						if (this.value[rowIndex].equals("1") || this.value[rowIndex].equals("*")) {
							text = "Fail";
						} else if (this.value[rowIndex].equals("0")) {
							text = "Active";
						} else if (this.value[rowIndex].equals("-")) {
							text = "None";
						} else {
							text = "None";
						}
					}
				} else {
					text = "None";
				}
			} else if (column == CHECK) {
				String value = model.getValue("1");
				if (value.equals("0")) {
					text = "OK";
				} else if (value.equals("1")) {
					text = "NG";
				} else if (value.equals("2")) {
					text = "Not Comp";
				}
			}
		}
		return text;
	}

	private void initializeValue(AMSChannelModel aModel, int row) {
		if (null != aModel) {
			// The listener captures row and aModel, so each channel refreshes only its own cached
			// value and table row.
			aModel.getAMSAlertLink().addCirculateEventListener(new CirculateEventListener() {
				@Override
				public void notifyCirculate(CirculateEvent event) {
					setValue(row, aModel.getAlertValue());
					fireTableRowsUpdated(row,row);
				}
			});
			setValue(row, aModel.getAlertValue());
		}
	}

	private void setValue(int row, Object value) {
		// A null value is ignored, leaving the previously cached text in place.
		if (null != value) {
			this.value[row] = value.toString();
		}
	}

	public String getStaValue(int rowIndex) {
		return value[rowIndex];
	}
}
