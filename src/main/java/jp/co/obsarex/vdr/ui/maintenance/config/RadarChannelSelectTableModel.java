/*
 * Presents radar channels as table rows with channel number, type number, alarm status and
 * diagnosis columns. On construction it fetches the radar model from the system model manager and
 * subscribes to each channel model's alarm link. Each notification copies that channel's alarm
 * value into a per-row string cache and fires a row update. Cell lookups read channel settings
 * from the inherited row list and turn the cached alarm and a stored diagnosis code into display
 * text.
 */
package jp.co.obsarex.vdr.ui.maintenance.config;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.conf.ChannelContext;
import jp.co.obsarex.vdr.event.CirculateEvent;
import jp.co.obsarex.vdr.event.CirculateEventListener;
import jp.co.obsarex.vdr.model.RadarChannelModel;
import jp.co.obsarex.vdr.model.RadarModel;

public class RadarChannelSelectTableModel extends AbstractChannelSelectTableModel {

	private static final long serialVersionUID = 6679273536231526087L;

	/** Column String for Channel No. */
	private static final String NO = "CH No.";

	/** Column String for Type No. */
	private static final String NAME = "Type No.";

	/** Column String for Status. */
	private static final String STATUS = "Status";

	/** Column String for Diagnosis result. */
	private static final String DIAGNOSIS = "Check";

	/** Column strings. */
	private static final String[] COLUMNS = {NO, NAME, STATUS, DIAGNOSIS};
	
	/**
	 * Cached alarm strings indexed by row, so a row index doubles as the radar model index;
	 * entries stay null until a non-null alarm arrives.
	 */
	private String[] value;

	/** constructor. */
	public RadarChannelSelectTableModel() {
		this.value = new String[RadarModel.MODEL_SIZE];
		/* コンストラクタないで、レーダのモデルクラスを取得する */
		RadarModel radarModel = (RadarModel)VDRSystem.getModelManager().getModel(RadarModel.class);
		
		for (int i = 0; i < RadarModel.MODEL_SIZE; i++) {
			this.initializeValue(radarModel.getModel(i), i);
		}
	}

	@Override
	protected String[] getColumnStrings() {
		return COLUMNS;
	}

	@Override
	public Object getValueAt(int aRowIndex, int aColumnIndex) {
		Object value = "";
		ChannelContext context = null;

		Object obj = this.models.get(aRowIndex);
		if (obj instanceof ChannelContext) {
			context = (ChannelContext)this.models.get(aRowIndex);
			String column = COLUMNS[aColumnIndex];
			// Identity comparison works because column always holds one of the constant instances
			// taken from COLUMNS.
			if (column == NO) {
				/* CH No. */
				value = "R" + context.getChannelId();
			} else if (column == NAME) {
				/* Type No. */
				value = context.getValue("3");
			} else if (column == STATUS) {
				/* Status */
				String radarEnable = context.getValue("1");
				// For an enabled radar, a cached "0" or "*" shows Fail, "1" shows OK, "-" shows
				// None, and any other string leaves the cell empty.
				if (Boolean.TRUE.toString().equalsIgnoreCase(radarEnable)) {
					
					// No alarm has been received yet for this row, so the cell stays empty.
					if (this.value[aRowIndex] == null) {
						return value;
					}

					if (this.value[aRowIndex].equals("0") || this.value[aRowIndex].equals("*")) {
						value = "Fail";
					} else if (this.value[aRowIndex].equals("1")) {
						value = "OK";
					} else if (this.value[aRowIndex].equals("-")) {
						value = "None";
					}
				} else {
					value = "None";
				}
			} else if (column == DIAGNOSIS) {
				/* Diagnosis result */
				String diagnosisResult = context.getValue("38");
				// Codes other than 0, 1 or 2 leave the cell empty.
				if (diagnosisResult.equals("0")) {
					value = "OK";
				} else if (diagnosisResult.equals("1")) {
					value = "NG";
				} else if (diagnosisResult.equals("2")) {
					value = "Not Comp";
				}
			}
		}

		return value;
	}

	/** 巡回リスナの設定 */
	private void initializeValue(final RadarChannelModel aModel, final int row) {
		if (null != aModel) {
			// The listener captures row, so each notification refreshes only its own row.
			aModel.getRadarAlarmLink().addCirculateEventListener(new CirculateEventListener(){
				@Override
				public void notifyCirculate(CirculateEvent aEvent) {
					setValue(row, aModel.getAlarmValue());
					RadarChannelSelectTableModel.this.fireTableRowsUpdated(row, row);
				}
			});

			/* 初期値のセット */
			setValue(row, aModel.getAlarmValue());
		}
	}
	
	/** 値の設定 */
	private void setValue(int row, Object alarmValue) {
		// A null alarm keeps the previously cached string rather than clearing it.
		if (null != alarmValue) {
			value[row] = alarmValue.toString();
		}
	}
}
