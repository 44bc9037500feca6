/*
 * Builds the SA channel table: one row for each channel context in the inherited models list, with
 * the columns No, SFID, Status and Check. At construction, the table listens on each SA channel
 * model's settling link. On every notification it caches that model's alert value as a string
 * under the same index and fires an update for that one row. getValueAt combines the cached alert
 * with the context's "1" flag to give Fail, OK or None. It turns context value "5" into OK, NG or
 * Not Comp, so a table row index is also the SA model index.
 */
package jp.co.obsarex.vdr.ui.maintenance.config;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.conf.ChannelContext;
import jp.co.obsarex.vdr.event.CirculateEvent;
import jp.co.obsarex.vdr.event.CirculateEventListener;
import jp.co.obsarex.vdr.model.SAChannelModel;
import jp.co.obsarex.vdr.model.SAModel;

/**
 * SA用のチャンネル一覧テーブルモデル.<br>
 * チャンネル毎の情報や、状態（アラート値）などを表示する為のモデルとなります.<br>
 *
 */
public class SAChannelSelectTableModel extends AbstractChannelSelectTableModel{

	private static final long serialVersionUID = 3048634301697944325L;
	
	
	private static final String NO = "No";
	private static final String SFID = "SFID";
	private static final String STATUS = "Status";
	private static final String CHECK = "Check";
	
	private static final String[] COLUMNS = {
		NO,
		SFID,
		STATUS,
		CHECK
	};
	
	/**
	 * One cached alert string for each SA model index. An entry stays null until a non-null alert
	 * value arrives.
	 */
	private String[] value = new String[SAModel.MODEL_SIZE];


	/**
	 * コンストラクタ
	 */
	public SAChannelSelectTableModel(){
		super();

		// Null entries from getModel are skipped inside initializeValue, so their rows keep a null
		// cache and show an empty Status.
		SAModel model = (SAModel)VDRSystem.getModelManager().getModel(SAModel.class);
		int size = SAModel.MODEL_SIZE;
		for(int i = 0; i < size; i++){
			SAChannelModel aModel = model.getModel(i);
			initializeValue(aModel, i);
		}

	}
	
	/* (非 Javadoc)
	 * @see jp.co.obsarex.vdr.ui.maintenance.config.AbstractChannelSelectTableModel#getColumnStrings()
	 */
	protected String[] getColumnStrings() {
		return COLUMNS;
	}

	/* (非 Javadoc)
	 * @see javax.swing.table.TableModel#getValueAt(int, int)
	 */
	public Object getValueAt(int rowIndex, int columnIndex) {
		
		String result = "";
		
		Object obj = this.models.get(rowIndex);
		if(obj instanceof ChannelContext){
			ChannelContext context = (ChannelContext)obj;
			
			String columunName = COLUMNS[columnIndex];
			// Comparing with == works because columunName is always one of the same constant
			// references stored in COLUMNS.
			if(columunName == NO){
				result = context.getChannelId();
			
			}else if(columunName == SFID){
				result = context.getValue("3");
			
			}else if(columunName == STATUS){
				String active = context.getValue("1");
				// Status is worked out only when "1" reads "true" in any case. For example, cache
				// "*" gives Fail and "0" gives OK. A null cache or any other alert text leaves the
				// empty string.
				if (Boolean.TRUE.toString().equalsIgnoreCase(active)) {
					if (value[rowIndex] != null) {
						if (value[rowIndex].equals("1") || value[rowIndex].equals("*")) {
							result = "Fail";
						} else if (value[rowIndex].equals("0")) {
							result = "OK";
						} else if (value[rowIndex].equals("-")) {
							result = "None";
						}
					}
				} else {
					result = "None";
				}
			} else if(columunName == CHECK){
				String check = context.getValue("5");
				// Codes 0, 1 and 2 map to OK, NG and Not Comp. Any other code yields the empty
				// string.
				if (check.equals("0")) {
					result = "OK";
				} else if (check.equals("1")) {
					result = "NG";
				} else if (check.equals("2")) {
					result = "Not Comp";
				}
			}
		}
		return result;
	}
	
	/**
	 * The listener keeps the row and model, so each notification refreshes only that row. The
	 * initial value is cached after registration, so the row starts filled without waiting for the
	 * first event.
	 */
	private void initializeValue(final SAChannelModel aModel, final int row) {
		if (null != aModel) {
			aModel.getSASettlingLink().addCirculateEventListener(
					new CirculateEventListener() {
						public void notifyCirculate(CirculateEvent circularEvent) {
							setValue(row, aModel.getAlertValue());
							SAChannelSelectTableModel.this.fireTableRowsUpdated(row, row);
						}
					}
			);
			setValue(row, aModel.getAlertValue());
		}
	}
	
	/**
	 * A null value is ignored, so the last cached alert for the row is kept.
	 */
	private void setValue(final int row, Object val) {
		if(null != val) {
			this.value[row] = val.toString();
		}
	}
}
