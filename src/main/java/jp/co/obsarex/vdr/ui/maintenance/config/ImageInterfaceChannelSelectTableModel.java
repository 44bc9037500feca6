/*
 * Supplies the image interface channel table, one row per ChannelContext held by the base model,
 * turning tags into No, Input Type, ChNo/SFID, Status and Check text. The constructor takes each
 * of the ImageInterfaceModel.MODEL_SIZE channel models, caches its alert value and listens on its
 * image interface link. Each event refreshes the cached value, repaints that row and, once
 * setImageRecordSettingPanel has supplied it, asks the image record setting model to reflect the
 * new values. Status combines the enable tag with that cache, so it can change without any
 * configuration change.
 */
package jp.co.obsarex.vdr.ui.maintenance.config;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.conf.ChannelContext;
import jp.co.obsarex.vdr.event.CirculateEvent;
import jp.co.obsarex.vdr.event.CirculateEventListener;
import jp.co.obsarex.vdr.model.ImageInterfaceChannelModel;
import jp.co.obsarex.vdr.model.ImageInterfaceModel;

/**
 * 画像入力本数の入力設定で表示される
 * チャンネル一覧のテーブルモデルです。
 * 
 *
 */
public class ImageInterfaceChannelSelectTableModel extends AbstractChannelSelectTableModel {

	/**
	 * Generated Serial Version UID
	 */
	private static final long serialVersionUID = -4218102622907493233L;
	
	private static final String NO			= "No";
	private static final String INPUT_TYPE	= "Input Type";
	private static final String STATUS		= "Status";
	private static final String CHECK		= "Check";
	private static final String SFID_NO		= "ChNo/SFID";
	/**
	 * This array order fixes each column's index in getValueAt; SFID_NO is the third column even
	 * though its constant is declared last.
	 */
	private static final String[] COLUMNS = { NO, INPUT_TYPE, SFID_NO, STATUS, CHECK };
	
	private static final String MFD_ON_STRING = "Multiple";
	
	/**
	 * 画像記録設定タブのテーブルモデルのインスタンスです。
	 */
	private ImageRecordSettingChannelSelectTableModel recTableModel = null;
	
	/**
	 * テーブル上の状態列に表示されるモデルの値です。
	 */
	private String[] value = new String[ImageInterfaceModel.MODEL_SIZE];
	
	/**
	 * コンストラクタです。
	 * 
	 */
	public ImageInterfaceChannelSelectTableModel() {
		
		// モデルの状態変化を監視します。
		ImageInterfaceModel model = (ImageInterfaceModel) VDRSystem
				.getModelManager().getModel(ImageInterfaceModel.class);
		// Channel model i fills cache slot i, and getValueAt uses the row index directly as the
		// cache index.
		for (int i = 0; i < ImageInterfaceModel.MODEL_SIZE; i++) {
			initializeValue(model.getModel(i), i);
		}
	}
	
	/*
	 * (非 Javadoc)
	 * @see
	 * jp.co.obsarex.vdr.ui.maintenance.config.AbstractChannelSelectTableModel#
	 * getColumnStrings()
	 */
	@Override
	protected String[] getColumnStrings() {
		
		return COLUMNS;
	}
	
	/*
	 * (非 Javadoc)
	 * @see javax.swing.table.TableModel#getValueAt(int, int)
	 */
	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		String value = "";
		Object context = models.get(rowIndex);

		if (context instanceof ChannelContext) {
			ChannelContext channelContext  = (ChannelContext) context;
			String column = COLUMNS[columnIndex];
			
			if (column == NO) {
				// NO列の値を設定します。
				value = channelContext.getValue("2");
				
			} else if (column == INPUT_TYPE) {
				// Type列の値を設定します。
				String tmp = channelContext.getValue("6"); // Input Type
				// Input type codes "0" to "5" map to fixed labels; any other code leaves the cell
				// empty.
				if (tmp.equals("0")) {
					value = "none";
				} else if (tmp.equals("1")) {
					value = "IEC61162-450";
				} else if (tmp.equals("2")) {
					value = "VLC1";
				} else if (tmp.equals("3")) {
					value = "VLC2";
				} else if (tmp.equals("4")) {
					value = "VLC1+ECDIS Information";
				} else if (tmp.equals("5")) {
					value = "VLC2+ECDIS Information";
				}
			} else if (column == SFID_NO) {
				// ChNo/SFID列の値を設定します。
				String tmp = channelContext.getValue("6"); // Input Type
				// The identifier shown depends on the input type. Type "1" shows the SFID or
				// Multiple, types "2" and "3" show the channel number, and types "4" and "5" join
				// both, so ChNo "3" with SFID "12" shows "3 / 12".
				if (tmp.equals("0")) {
					value = ""; // none入力時は空白
				} else if (tmp.equals("1")) {
					// SFIDにMFD Onの文字列を設定
					String mfdSetting = channelContext.getValue("16");
					// Tag "16" is compared case-insensitively with "true", so "TRUE" also selects
					// Multiple, while a null value falls through to the SFID.
					if (Boolean.TRUE.toString().equalsIgnoreCase(mfdSetting)) {
						value = MFD_ON_STRING; 
					} else {
						value = channelContext.getValue("8"); // SFID
					}
				} else if (tmp.equals("2") || tmp.equals("3")) {
					value = channelContext.getValue("7"); // ChNo
				} else if (tmp.equals("4") || tmp.equals("5")) {
					String chNo = channelContext.getValue("7"); // ChNo
					String sfid = channelContext.getValue("8"); // SFID
					value = chNo + " / " + sfid;
				}
			} else if (column == STATUS) {
				// Status列の値を設定します。
				String tmp = channelContext.getValue("1"); // Enable
				// A disabled channel always shows None whatever its alert value. An enabled one
				// shows Fail for "1" or "*", Active for "0", and stays empty until an alert value
				// arrives.
				if (Boolean.TRUE.toString().equalsIgnoreCase(tmp)) {
					if (this.value[rowIndex] != null) {
						if (this.value[rowIndex].equals("1") || this.value[rowIndex].equals("*")) {
							value = "Fail";
						} else if(this.value[rowIndex].equals("0")) {
							value = "Active";
						}
					}
				} else {
					value = "None";
				}
			} else if (column == CHECK) {
				// Check列の値を設定します。
				String tmp = channelContext.getValue("5"); // Check
				// Tag "5" maps "0", "1" and "2" to OK, NG and Not Comp; any other code leaves the
				// cell empty.
				if (tmp.equals("0")) {
					value = "OK";
				} else if (tmp.equals("1")) {
					value = "NG";
				} else if (tmp.equals("2")) {
					value = "Not Comp";
				}
			}
		}
		
		return value;
	}

	/**
	 * モデルの各パラメータを初期化します。
	 * 
	 * @param model モデル
	 * @param i インデックス
	 */
	private void initializeValue(final ImageInterfaceChannelModel model, final int i) {

		if (null != model) {
			// 値の変化を監視します。
			model.getImageInterfaceLink().addCirculateEventListener(
					new CirculateEventListener() {
						@Override
						public void notifyCirculate(CirculateEvent arg0) {
							// 値を設定します。
							setValue(i, model.getAlertValue());
							// テーブルを更新します。
							fireTableRowsUpdated(i, i);
							// 画像記録設定のステータスを更新します。
							if (recTableModel != null) {
								recTableModel.reflecteIFValue();
							}
						}
					});
			// 初期値を設定します。
			setValue(i, model.getAlertValue());
		}
	}
	
	
	/**
	 * 指定された値を設定します。
	 * 
	 * @param i インデックス
	 * @param aValue 値
	 */
	private void setValue(int i, Object aValue) {
		// A null alert value keeps the previous cached value.
		if (null != aValue) {
			value[i] = aValue.toString();
		}
	}
	
	/**
	 * 画像記録設定タブのテーブルモデルを
	 * このテーブルモデルに設定します。
	 * 
	 * @param model 画像記録設定タブのテーブルモデル
	 */
	public void setImageRecordSettingPanel(
			ImageRecordSettingChannelSelectTableModel model) {
		// Attaching after construction is enough, because the listeners read this field when an
		// event fires rather than capturing it when they are created.
		recTableModel = model;
	}
	
}
