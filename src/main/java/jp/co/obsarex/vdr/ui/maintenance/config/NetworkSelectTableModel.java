/*
 * Builds the table model for network channels. Each row shows "eth" plus the channel id, the IP
 * from item "3", a LAN type name mapped from item "1", and a cached alert status. The constructor
 * attaches a circulate listener to each network channel model from index 0 to MODEL_SIZE-1. Each
 * event re-reads that model's alert value into value[row] and redraws only that row.
 */
package jp.co.obsarex.vdr.ui.maintenance.config;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.conf.ChannelContext;
import jp.co.obsarex.vdr.event.CirculateEvent;
import jp.co.obsarex.vdr.event.CirculateEventListener;
import jp.co.obsarex.vdr.model.NetworkChannelModel;
import jp.co.obsarex.vdr.model.NetworkModel;

/**
 * ネットワークチャネル選択テーブルのテーブルモデルクラスです。
 * 
 */
public class NetworkSelectTableModel extends AbstractChannelSelectTableModel {

	/** シリアルバージョンUID */
	private static final long serialVersionUID = 4630753028439636517L;
	
	/** NO カラム名定数 */
	private static final String NO = "No.";
	
	/** IP カラム名定数 */
	private static final String IP = "IP Address";
	
	/** TYPE カラム名定数 */
	private static final String TYPE = "LAN Type";

	/** STATUS カラム名定数 */
	private static final String STATUS = "Status";

	/** カラム名 */
	private static final String[] COLUMNS = { NO, IP, TYPE, STATUS };

	/** 表示値 */
	private String[] value = new String[NetworkModel.MODEL_SIZE];

	/**
	 * 唯一のコンストラクタです。
	 */
	public NetworkSelectTableModel() {
		super();
		
		final NetworkModel networkModel = 
			(NetworkModel)VDRSystem.getModelManager().getModel(NetworkModel.class);
		for (int i = 0; i < NetworkModel.MODEL_SIZE; i++) {
			
			// Model index i is bound to table row i, so the Status column assumes the table rows
			// follow the same order.
			initializeValue(networkModel.getModel(i), i);
		}
	}

	@Override
	protected String[] getColumnStrings(){
		return COLUMNS;
	}

	@Override
	public Object getValueAt(final int row, final int column) {

		String dest = "";
		final Object obj = this.models.get(row);
		if (obj instanceof ChannelContext) {
			
			final ChannelContext context = (ChannelContext) obj;
			final String column_name = COLUMNS[column];
			
			if (column_name == NO) {
				
				dest = "eth" + context.getChannelId();
			} else if (column_name == IP) {
				
				dest = context.getValue("3");
			} else if (column_name == TYPE) {
	
				// Codes other than "0" to "3" leave the cell empty.
				final String code = context.getValue("1");
				if (code.equals("0")) {
	
					dest = "PRIVATE LAN";
				} else if (code.equals("1")) {
	
					dest = "IEC61162-450 LAN";
				} else if (code.equals("2")) {
	
					dest = "General Network1";
				} else if (code.equals("3")) {
	
					dest = "General Network2";
				}
			} else if (column_name == STATUS) {
				
				// This is the cached alert text. It is null until a non-null alert value has been
				// stored for this row.
				dest = this.value[row];
			}
		}

		return dest;
	}

	/**
	 * 値の初期化を行います。
	 */
	private void initializeValue(final NetworkChannelModel aModel, final int row) {

		if (null != aModel) {

			aModel.getNetworkAlertLink().addCirculateEventListener(new CirculateEventListener() {

				@Override
				public void notifyCirculate(CirculateEvent e) {

					// Each event refreshes the cache and redraws just this row.
					setValue(row, aModel.getAlertValue());
					fireTableRowsUpdated(row, row);
				}
			});

			// The initial read fills the Status cell before any event arrives.
			setValue(row, aModel.getAlertValue());
		}
	}

	/**
	 * 値を設定します。
	 * 
	 * @param row 行
	 * @param value 表示値
	 */
	private void setValue(final int row, final Object value) {

		// A null alert value is ignored, so the row keeps its previous text.
		if (null != value) {

			this.value[row] = value.toString();
		}
	}
}
