/*
 * Table model for junction boxes, with caches sized for one row. The constructor takes channel
 * model 0 from JBModel, caches its alert and IP address in one-element arrays, and registers link
 * listeners that refresh each cache and repaint that row. getValueAt joins the row's context from
 * the inherited models list with these caches, indexed by row.
 */
package jp.co.obsarex.vdr.ui.maintenance.config;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.conf.ChannelContext;
import jp.co.obsarex.vdr.event.CirculateEvent;
import jp.co.obsarex.vdr.event.CirculateEventListener;
import jp.co.obsarex.vdr.model.JBChannelModel;
import jp.co.obsarex.vdr.model.JBModel;

public class JBSelectTableModel extends AbstractChannelSelectTableModel {

	private static final long serialVersionUID = 5389443125596471743L;

	private static final String NO = "JB No.";

	private static final String STATUS = "Status";

	private static final String IP = "IP Address";

	private static final String DIAGNOSIS = "Check";

	private static final String[] COLUMNS = { NO, IP, STATUS, DIAGNOSIS };

	private String[] value = new String[1];
	
	private String[] ipValues = new String[1];

	public JBSelectTableModel() {// コンストラクタ、データの初期値をテーブルに書く
		JBModel model = (JBModel) VDRSystem.getModelManager().getModel(JBModel.class);
		// The loop runs once, matching the one-element value and ipValues arrays.
		for (int ix = 0; ix < 1; ix++) {
			initializeValue(model.getModel(ix), ix);
		}
	}

	@Override
	protected String[] getColumnStrings() {
		return COLUMNS;
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		String value = "";
		Object temp = models.get(rowIndex);
		
		if (temp instanceof ChannelContext) {
			ChannelContext context = (ChannelContext)temp;
			String columnName = COLUMNS[columnIndex];
			
			if (columnName == NO) { // number
				value = context.getChannelId();
			
			} else if (columnName == IP) { // IPAddr
				// The IP address comes from the link cache, not from the context.
				value = ipValues[rowIndex];
				
			} else if (columnName == STATUS) { // Status
				
				String status = context.getValue("1");
				// The cached alert is used only when key "1" reads "true" in any case; otherwise
				// the cell shows None.
				if (Boolean.TRUE.toString().equalsIgnoreCase(status)) {
					if ( this.value[rowIndex] != null ) {
						
						// 1,*: Fail, 0: OK, -: None
						if ( this.value[rowIndex].equals("1") || ( this.value[rowIndex].equals("*") ) ) { 
							value = "Fail";
						} else if ( this.value[rowIndex].equals("0") ) {
							value = "OK";
						} else if ( this.value[rowIndex].equals("-") ) {
							value = "None";
						}
					}
				} else {
					value = "None";
				}
				
			} else if (columnName == DIAGNOSIS) { // alert_diagnosis
				// Key "5" holds the diagnosis code: 0 gives OK, 1 gives NG, 2 gives Not Comp, and
				// anything else gives an empty cell.
				String diagnosis = context.getValue("5");
				if ( diagnosis.equals("0") ) {
					value = "OK";
				} else if ( diagnosis.equals("1") ) {
					value = "NG";
				} else if ( diagnosis.equals("2") ) {
					value = "Not Comp";
				}
			}

		}
		return value;
	}

	/**
	 * リンクのリスナ登録と初期値の設定を行う。
	 */
	private void initializeValue(final JBChannelModel channelModel, final int row) {
		if (null != channelModel) {
			// Each listener refreshes only its own cache and repaints only that row.
			channelModel.getJBIPAddressLink().addCirculateEventListener(
					new CirculateEventListener() {
						@Override
						public void notifyCirculate(CirculateEvent arg0) {
							setIPAddressValue(row, channelModel.getIPAddressValue());
							fireTableRowsUpdated(row, row);
						}
			});
			
			channelModel.getJBAlertLink().addCirculateEventListener(
					new CirculateEventListener() {
						@Override
						public void notifyCirculate(CirculateEvent arg0) {
							setValue(row, channelModel.getAlertValue());
							fireTableRowsUpdated(row, row);			
						}
			});

			// Initial values are cached so cells show data before the first link event; no change
			// event is fired here.
			setValue(row, channelModel.getAlertValue());
			setIPAddressValue(row, channelModel.getIPAddressValue());
			
		}
	}

	/**
	 * 値を設定する。
	 * 
	 * @param res 設定を行いたい値
	 */
	private void setValue(int col, Object res) {
		// A null result keeps the previously cached value; the same holds for setIPAddressValue.
		if (null != res) {
			value[col] = res.toString();
		}
	}
	
	/**
	 * IPアドレスの値を設定する。
	 */
	private void setIPAddressValue(int col, Object res) {
		if (null != res) {
			ipValues[col] = res.toString();
		}
	}
}
