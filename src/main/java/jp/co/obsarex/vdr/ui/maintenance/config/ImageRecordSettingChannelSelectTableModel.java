/*
 * Lists image-record channel contexts with their channel number, recording mode, input-source
 * abbreviations, alert status and check result. Alert values come from
 * ImageRecordSettingConfigModel and are cached as strings in the value array. The constructor
 * fills the array by channel number and registers link listeners that keep it current.
 * reflecteIFValue reloads the array from the model. getValueAt joins each context's own keys with
 * these cached alerts to build the Status cell.
 */
package jp.co.obsarex.vdr.ui.maintenance.config;

import java.util.Observable;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.conf.ChannelContext;
import jp.co.obsarex.vdr.event.CirculateEvent;
import jp.co.obsarex.vdr.event.CirculateEventListener;
import jp.co.obsarex.vdr.model.ImageRecordSettingChannelModel;
import jp.co.obsarex.vdr.model.ImageRecordSettingConfigModel;
import jp.co.obsarex.vdr.net.VDRModelLink;
import jp.co.obsarex.vdr.util.VDRChannelConverter;

import org.apache.log4j.Logger;

public class ImageRecordSettingChannelSelectTableModel extends AbstractChannelSelectTableModel {

	/** serial version uid */
	private static final long serialVersionUID = 6679273536231526087L;

	/** ロガー */
	private static final Logger LOGGER = Logger.getLogger(ImageRecordSettingChannelSelectTableModel.class);

	/** 番号列名 */
	private static final String NO = "CH No.";

	/** ステータス列名。 */
	private static final String STATUS = "Status";

	/** Recording */
	private static final String RECORDING = "Recording";
	
	/** Input Soure */
	private static final String SOURCE = "InputSource";

	/** チェック列名 */
	private static final String CHECK = "Check";

	/** 列名配列 */
	private static final String[] COLUMNS = {NO, RECORDING, SOURCE, STATUS, CHECK};
	
	/** モデル */
	private final ImageRecordSettingConfigModel model;
	
	/** 運用・診断用 */
	private String[] value = new String[ImageRecordSettingConfigModel.MODEL_SIZE];

	/**
	 * コンストラクタ
	 */
	public ImageRecordSettingChannelSelectTableModel() {
		// The model must be fetched before initializeValue runs, because that method reads channel
		// models from it.
		model = (ImageRecordSettingConfigModel)VDRSystem.getModelManager().getModel(ImageRecordSettingConfigModel.class);
		initializeValue();
	}

	@Override
	protected String[] getColumnStrings() {
		return COLUMNS;
	}
	
	@Override
	public final void update(Observable o, Object arg) {
		if (o instanceof ChannelContext) {
			// A change to a channel context repaints rows 0 to 5; refresh runs for every
			// observable.
			fireTableRowsUpdated(0, 5);
		}
		refresh();
	}

	/**
	 * アラート データーを取得する。
	 *
	 * @see javax.swing.table.TableModel#getValueAt(int rowIndex, int columnIndex)
	 */
	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {

		String value = "";
		Object temp = models.get(rowIndex);
		if (temp instanceof ChannelContext) {
			ChannelContext context = (ChannelContext)temp;
			String columnName = COLUMNS[columnIndex];
			
			if (columnName == NO) { // CH No.
				// Context key "2" holds the channel number shown to the user.
				value = context.getValue("2");
				
			} else if (columnName == RECORDING) { // Recording
				// recording
				value = createRecordingParam(context);
			} else if (columnName == SOURCE) { // Input Soure 
				// source
				value = createInputSourceParam(context);
				
			} else if (columnName == STATUS) { // Alert Status
				// alert_status
				String status = context.getValue("1");
				// The cached alert is consulted only when key "1" reads "true" in any case; any
				// other value shows None.
				if (Boolean.TRUE.toString().equalsIgnoreCase(status)) {
					int chID = -1;
					try {
						String id = context.getChannelId();
						
						// A non-numeric id is logged and leaves chID at -1, which fails the range
						// check below, so the cell stays empty.
						chID = Integer.valueOf(id);
					
					} catch (NumberFormatException nfe) {
						LOGGER.warn(nfe, nfe);
					}
					
					// 範囲外のIDは表示しない
					if ((0 < chID) && (chID <= this.value.length)) {
						if ( this.value[chID-1] != null ) {
							// "0" shows Active and any other cached value shows Fail; a slot that
							// was never filled leaves the cell empty.
							if ( this.value[chID-1].equals("0") ) {
								value = "Active";
							} else {
								value = "Fail";
							}
						}
					} else {
						LOGGER.error("Invalid value.[" + chID + "]");
					}

				} else {
					value = "None";
				}
			} else if (columnName == CHECK) { // Check
				// alert_diagnosis
				String diagnosis = context.getValue("38");
				// Key "38" holds the diagnosis code: 0 gives OK, 1 gives NG, 2 gives Not Comp, and
				// any other code gives an empty cell.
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
	 * 引数のコンテキストから設定モデル上の映像記録を抽出し、テーブルに表示する値を返す。
	 * 
	 * @param context ChannelContext オブジェクト
	 * 
	 * @return 記録方式の表示文字列
	 */
	private String createRecordingParam(ChannelContext context) {
		StringBuffer recording = new StringBuffer();
		
		// Key "27" is the recording mode; an unknown code gives an empty string.
		String recordingParam = context.getValue("27"); //recording
		if (recordingParam.equals("0")) {
			recording.append("Only one");
		} else if ( recordingParam.equals("1") ) {
			recording.append("Patrol");
		} else if ( recordingParam.equals("2") ) {
			recording.append("Backup");
		}
		
		return recording.toString();

	}

	/**
	 * 引数のコンテキストから設定モデル上のInput Sourceを抽出し、テーブルに表示する値を返す。
	 * 
	 * @param context ChannelContext オブジェクト
	 * 
	 * @return 運用映像／補助映像
	 */
	private String createInputSourceParam(ChannelContext context) {

		// The mode is read first because it decides how many source keys are appended below.
		String recordingParam = context.getValue("27"); //recording
		
		StringBuffer source = new StringBuffer();
		
		//Input Source(運用映像)
		setInputSource(context, source, "28");
		
		// In Only one mode only key 28 is shown. Other modes add keys 29 to 31, so 28="1", 29="5",
		// 30="0", 31="7" gives "R1/E1/E3".
		if (recordingParam.equals("0")) {
			// Only One の場合はここで処理を終わる
			return source.toString();
		}
		
		//Input Source(再記録映像/1ch)
		setInputSource(context, source, "29");

		//Input Source(再記録映像/2ch)
		setInputSource(context, source, "30");
		
		//Input Source(再記録映像/3ch)
		setInputSource(context, source, "31");
		
		return source.toString();

	}

	/**
	 * 引数のコンテキストから入力ソース情報を取得する。
	 * 入力ソースがNone以外の場合のみ、バッファにセットする。
	 * 
	 * @param context ChannelContextオブジェクト
	 * @param source 入力ソース情報が格納されるバッファ
	 * @param key 入力ソース情報が格納されるコンテキストのキー
	 */
	private void setInputSource(ChannelContext context, StringBuffer source,	String key) {
		String inputSourceParam = getInputSourceValue(context.getValue(key));
		// Empty abbreviations (code 0 or an unknown code) are skipped, and a slash is added only
		// between entries, so there is never a leading or doubled separator.
		if (inputSourceParam.trim().length() > 0) {
			if (source.length() > 0) {
				source.append("/");
			}
			source.append(inputSourceParam);
		}
	}

	/**
	 * 入力ソースのコードから略称名を返す。
	 * 
	 * @param inputSourceParam 入力ソースのコード
	 * @return 略称名。
	 */
	private String getInputSourceValue(String inputSourceParam) {
		
		String strInputSource = "";
		
		// Codes 1–4 map to R1–R4 and codes 5–7 to E1–E3; code 0 and unknown codes give an empty
		// string.
		if ( inputSourceParam.equals("0") ) {
			//None
			strInputSource = "";
		} else if ( inputSourceParam.equals("1") ) {
			//Radar 1
			strInputSource = "R1";
		} else if ( inputSourceParam.equals("2") ) {
			//Radar 2
			strInputSource = "R2";
		} else if ( inputSourceParam.equals("3") ) {
			//Radar 3
			strInputSource = "R3";
		} else if ( inputSourceParam.equals("4") ) {
			//Radar 4
			strInputSource = "R4";
		} else if ( inputSourceParam.equals("5") ) {
			//Echo1
			strInputSource = "E1";
		} else if ( inputSourceParam.equals("6") ) {
			//Echo2
			strInputSource = "E2";
		} else if ( inputSourceParam.equals("7") ) {
			//Echo3
			strInputSource = "E3";
		}
		return strInputSource;
	}
	
	/**
	 * 値の初期化を行う。
	 */
	private void initializeValue() {
		// The loop runs over model positions, but each value is stored by the channel number taken
		// from that model's channel id, so the cache follows the channel and not the model order.
		for (int i = 0; i < ImageRecordSettingConfigModel.MODEL_SIZE; i++) {
			int id = VDRChannelConverter.getChannelNumberByString(
					model.getModel(i).getVdrChannel().getChannelId());
			// Channel numbers outside 1..MODEL_SIZE are skipped, so they get neither a listener
			// nor a cached value.
			if ((0 < id) && (id <= value.length)) {
				initializeValue(model.getModel(i), id - 1);
			}
		}
	}

	/**
	 * 各モデルに接続されているリンクの状態を表示するように リスナの登録を行う。
	 * 同時に、初期値を表示させる。
	 *
	 */
	private void initializeValue(ImageRecordSettingChannelModel channelModel, final int streamNo) {
		if (null != channelModel) {
			VDRModelLink radaralert = channelModel.getRadarAlertLink();
			if (radaralert != null) {
				// On each circulate event the alert is cached again and rows 0–5 are repainted,
				// but only once the table has rows.
				radaralert.addCirculateEventListener(new CirculateEventListener() {
					@Override
					public void notifyCirculate(CirculateEvent arg0) {
						if (!models.isEmpty()) {
							setValue(streamNo, channelModel.getAlertValue());
							fireTableRowsUpdated(0,5);
						}
					}
				});
			}

			// The current alert is stored at once so that Status can be shown before the first
			// link event arrives.
			setValue(streamNo, channelModel.getAlertValue());
			fireTableRowsUpdated(0,5);
		}
	}


	/**
	 * IF部の値を一時的に反映させるためのメソッド。
	 * テーブルに対してfireTableDataChanged()は実行しない。<br>
	 * 
	 */
	public void reflecteIFValue() {
		
		for (int i = 0; i < ImageRecordSettingConfigModel.MODEL_SIZE; i++) {
			if (model != null) {
				// This stores by model position i, whereas initializeValue stores by channel
				// number minus one.
				setValue(i,model.getModel(i).getAlertValue());
			}

		}
		
		fireTableRowsUpdated(0,5);
		
	}
	
	/**
	 * 値の設定を行う。
	 *
	 * @param res 設定を行いたい値
	 */
	private void setValue(int col, Object res) {
		if (null != res) {
			// A null result keeps the previously cached value.
			value[col] = res.toString();
		}
	}
}
