/*
 * Maintenance screen for the image-record settings. It loads the channel contexts and config
 * components for its category, passes the contexts to the table model, and reloads both whenever
 * the config manager notifies its observers. updateComponents sets enable states by component id,
 * and updateSpecialSettingComponent links the JPEG/PNG radio buttons to the components they
 * govern. The Check button turns each row's displayed status into a diagnosis code under key 38.
 * notifySet writes edits into the selected context and marks it "2" when any field changed.
 */
package jp.co.obsarex.vdr.ui.maintenance.config;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JButton;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.conf.Category;
import jp.co.obsarex.vdr.conf.component.ConfigCheckBox;
import jp.co.obsarex.vdr.conf.component.ConfigComponent;
import jp.co.obsarex.vdr.conf.component.ConfigNumber;
import jp.co.obsarex.vdr.conf.component.ConfigRadioButton;
import jp.co.obsarex.vdr.conf.component.ConfigTagField;

import org.apache.log4j.Logger;

public class ImageRecordSettingView extends AbstractConfigView {
	
	/** シリアルUID */
	private static final long serialVersionUID = -1337330653209040782L;
	/** ロガー */
	private static final Logger LOGGER = Logger.getLogger(ImageRecordSettingView.class);
	/** Image Record Settingテーブルモデル */
	private final ImageRecordSettingChannelSelectTableModel tableModel = new ImageRecordSettingChannelSelectTableModel();
	
	public static final String TITLE = "Image Record Setting";
	
	/** ステータス表示: None */
	private static final String  STR_STATUS_NONE = "None";
	/** ステータス表示: Active */
	private static final String  STR_STATUS_ACTIVE = "Active";
	/** ステータス表示: Fail */
	private static final String  STR_STATUS_FAIL = "Fail";
	/** 無効状態の値 */
	private static final String  STR_ACTIVE_FALSE = "false";
	/** JPEGラジオボタンに登録したリスナー */
	private transient ItemListener jpegItemListener;
	/** PNGラジオボタンに登録したリスナー */
	private transient ItemListener pngItemListener;



	/**
	 * コンストラクタ
	 */
	public ImageRecordSettingView() {
		super();
		
		// 設定が更新されたら画面も更新されるように

		VDRSystem.getConfigManager().addObserver(new Observer() {
			@Override
			public void update(Observable o, Object arg) {

				// The order matters: contexts are replaced first, then the table rows, then the
				// components, and finally the cached alert values are reloaded into the table.
				contexts = VDRSystem.getConfigManager()
						.getChannelContexts(getCategory());

				tableModel.setChannelContexts(contexts);
				updateConfigComponents();
				updateComponents();
				
				if (tableModel != null) {
					tableModel.reflecteIFValue();
				}
			}
		});

		// The first load does the same as the observer, so the table has rows before any
		// notification.
		contexts = VDRSystem.getConfigManager().getChannelContexts(getCategory());
		
		tableModel.setChannelContexts(contexts);

		configComponents = VDRSystem.getConfigManager().getConfigComponents(getCategory());
		super.setName(TITLE);
	}

	@Override
	protected TableCellRenderer createChannelSelectTableRenderer() {
		// InfoCellRenderer colours the Check column and aligns the Status column by its header
		// name.
		InfoCellRenderer renderer = new InfoCellRenderer();
		renderer.setHorizontalAlignment(SwingConstants.CENTER);
		return renderer;
	}

	/**
	 * コンポーネントの状態を更新する
	 */
	@Override
	protected void updateComponents() {
		super.updateComponents();
		
		boolean missingFlag = false;
		
		// The missing flag is taken from the component with id "1" and applied to ids 47 and 48.
		// Only components that come after id "1" in the array see its current value.
		for (int ix = 0; ix < configComponents.length; ix++) {
			String id = configComponents[ix].getId();
			
			if (id.equals("1")) {
				if ( configComponents[ix].getValue().equals(STR_ACTIVE_FALSE) ) {
					missingFlag = true;
				} else {
					missingFlag = false;
				}
			// 編集不可の項目
			} else if (
					id.equals("39") ||
					id.equals("40") ||
					id.equals("46") ||
					id.equals("42") ) {
				// These ids are always disabled here, whatever their value.
				configComponents[ix].setEnable(false);
			// Additional のときのみ有効
			} else if (id.equals("41")) {
				// This reads array index 1 instead of looking the component up by id, so the
				// result depends on the component order from the config manager. Otherwise it
				// keeps the state that super.updateComponents set.
				if ( !configComponents[1].getValue().equals("Additional") ) {
					configComponents[ix].setEnable(false);
				}
			// 無効状態のときは欠落フラグを設定する
			} else if (id.equals("47") || id.equals("48")) {
				if (configComponents[ix] instanceof ConfigTagField) {
					((ConfigTagField)configComponents[ix]).setMissingFlag(missingFlag);
				}
				
			}
		}

		// 特殊設定
		updateSpecialSettingComponent();
	}

	/**
	 * 特殊設定コンポーネントを更新する
	 */
	public void updateSpecialSettingComponent() {
		// Id 25 is the image-format radio group; if it is missing or not a radio button, nothing
		// is wired.
		ConfigComponent checkBox = getViewComponent("25");
		if (null != checkBox) {
			if (checkBox instanceof ConfigRadioButton) {
				setRadioSelectProsess((ConfigRadioButton) checkBox);
			}
		}
	}

	/**
	 * 特殊設定用ラジオボタンに応じて関連コンポーネントの有効/無効を設定する
	 * @param bit 画像形式のラジオボタン
	 */
	private void setRadioSelectProsess(ConfigRadioButton bit) {
		
		// JPEGラジオボタン
		JRadioButton jpegRadioBtn = bit.getRadioButton("JPEG");
		// The JPEG button is enabled only when special settings are allowed and an admin is logged
		// in.
		boolean loginAdmin = VDRSystem.getCertificationAgent().isLoginAsAdmin();
		jpegRadioBtn.setEnabled(VDRSystem.isSpecialSettingEnable() && loginAdmin);
		
		///////////////////////////////////////////////////
		// JPEG選択時
		///////////////////////////////////////////////////
		// JPEG品質
		final ConfigComponent quality = getViewComponent("44");
		if (quality != null) {
			// JPEG quality (44) and re-compression (49) need JPEG to be selected, special settings
			// to be allowed and an admin login.
			quality.setEnable(jpegRadioBtn.isSelected() && VDRSystem.isSpecialSettingEnable() && loginAdmin);
		}
		
		ConfigComponent reCompress = getViewComponent("49");
		if (reCompress != null) {
			reCompress.setEnable(jpegRadioBtn.isSelected() && VDRSystem.isSpecialSettingEnable() && loginAdmin);
		}
		
		// Removing the previous listener before adding a new one stops listeners from piling up,
		// since this runs on every updateComponents call.
		jpegRadioBtn.removeItemListener(jpegItemListener);
		jpegItemListener = new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				// 選択状態に合わせて切り替える
				quality.setEnable(jpegRadioBtn.isSelected() && VDRSystem.isSpecialSettingEnable()
						&& VDRSystem.getCertificationAgent().isLoginAsAdmin());
				reCompress.setEnable(jpegRadioBtn.isSelected() && VDRSystem.isSpecialSettingEnable()
						&& VDRSystem.getCertificationAgent().isLoginAsAdmin());
			}
		};
		jpegRadioBtn.addItemListener(jpegItemListener);
		
		

		
		///////////////////////////////////////////////////
		// PNG選択時
		///////////////////////////////////////////////////
		// PNGラジオボタン
		final JRadioButton pngRadioBtn = bit.getRadioButton("PNG");
		// ビット深度
		final ConfigComponent bitCc = getViewComponent("26");
		
		// Bit depth (26) needs PNG to be selected and an admin login; unlike the JPEG controls, it
		// does not depend on the special-setting flag.
		bitCc.setEnable(pngRadioBtn.isSelected() && loginAdmin);
		
		pngRadioBtn.removeItemListener(pngItemListener);
		pngItemListener = new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				// Item events fire on both select and deselect, so any change in PNG state clears
				// and disables the re-compression checkbox.
				bitCc.setEnable(pngRadioBtn.isSelected()
						&& VDRSystem.getCertificationAgent().isLoginAsAdmin());
				

				// PNG選択時は再圧縮機能を使用できない(OFF、disable)
				if (reCompress instanceof ConfigCheckBox) {
					ConfigCheckBox cb = (ConfigCheckBox)reCompress;
					cb.setValue(Boolean.valueOf(false));
					cb.setEnable(false);
				}
			}
		};
		pngRadioBtn.addItemListener(pngItemListener);
	}

	/**
	 * 設定コンポーネントから引数で指定したIDのコンポーネント取得する。
	 * @param id 取得コンポーネントのID
	 * @return 該当コンポーネント。無い場合はnull
	 */
	private ConfigComponent getViewComponent(String id) {
		// Linear search that returns the first component with a matching id, or null if none
		// matches.
		ConfigComponent returnConfigCompont = null;;
		
		for (ConfigComponent cc : configComponents) {
			if (cc.getId().equals(id)) {
				returnConfigCompont = cc;
				break;
			}
		}
		return returnConfigCompont;
	}


	/**
	 * チャンネル選択パネルのテーブルモデルを作成して返す。
	 * @return Image Record Setting用のテーブルモデル
	 */
	@Override
	protected TableModel createChannelSelectTableModel() {
		// This is the same instance the config observer updates, so the table shows each refresh.
		return tableModel;
	}
	

	@Override
	protected Component[] createOperationComponents() {
		LOGGER.debug("[CALLED]");
		
		JButton btnDiag = new JButton("Check");
		btnDiag.setName("Check");
		
		btnDiag.setEnabled(false);
		
		btnDiag.addActionListener(
				
				new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						if (LOGGER.isInfoEnabled()) {
							LOGGER.info("[ Check ] button pressed.");
						}
						// テーブルの「Status」のカラム番号を判定する
						String[] columnStrings = tableModel.getColumnStrings();
						// The Status column is found by its header text; if it is not found (-1),
						// the whole check is skipped.
						int column = -1;
						int maxColum=columnStrings.length;
						for (int i=0; i<maxColum; i++){
							if (columnStrings[i].equals("Status") ){
								column=i;
								break;
							}	
						}

						// コンテキストの値が変わった時はtrueにする。
						boolean statusRern = false;
							
						//statusColumnがセットされていないと処理しない
						if( -1 != column ){
							//// コンテキストの数の分、処理を回す
							int maxRow = contexts.length;
							// Row i of the table is assumed to match contexts[i].
							for(int i=0; i<maxRow; i++){
								int status = -1;
								// (2) 項番i行,Status 列の値を見て(2-a)又は(2-b)の処理を行う
								String s = (String) tableModel.getValueAt(i, column);
								
								// Active or None maps to code 0 and Fail to code 1. An empty cell
								// leaves status at -1, so that row is skipped.
								if( s.equals(STR_STATUS_ACTIVE) || s.equals(STR_STATUS_NONE)){
									status = 0;
								}
								else if( s.equals(STR_STATUS_FAIL) ) {
									status = 1;
								}
								// (2-a) 判定できた場合 コンテキストに値をセットする
								if( -1 != status ){
									// The comparison uses what setValue returns. Only when that
									// differs from the new code is the context pushed to the
									// config manager and its observers notified.
									String statusStr=String.valueOf(status);
									// 現在の値と違う場合だけcontextに設定する
									if (!contexts[i].setValue("38", statusStr).equals(statusStr)) {
										// () CMコンポーネントに状態をセットする
										VDRSystem.getConfigManager().setChannelContext(contexts[i]);
										contexts[i].notifyObservers();
										
										// () CMモデル自身のObserverに通知する
										VDRSystem.getConfigManager().notifyObservers();
										
										statusRern = true;
									}
								}
							}
							
							// (3) コンテキストに変更があった場合にリセットを通知する
							if( statusRern ==true ){
								// notifyReset runs once, and only if at least one context was
								// changed.
								notifyReset();
							}
						
						}
						
						
						
					}
				}
			);
		
		
		
		// () 基本のコンポーネントを作成
		Component[] superComponents = super.createOperationComponents();
		
				
		//（4) チェックボタンと基本のコンポーネントを含んだComponent[]を返す
		return new Component[]{superComponents[0], btnDiag};
	}
	
	

	@Override
	protected Category getCategory() {
		return Category.IMAGE_RECORD_SETTING;
	}

	@Override
	protected void notifySet() {
		if (null != selectedContext) {
			boolean changeFlag = false;
			ConfigComponent StatusCc = null;
			
			// Every ConfigNumber is checked first; one failure returns before anything is exported
			// and before reset.
			for (int ix = 0, size = configComponents.length; ix < size; ix++) {
				if (configComponents[ix] instanceof ConfigNumber) {
					if (!checkParameters(ix)) {
						return;
					}
				}
			}
			for (int ix = 0, size = configComponents.length; ix < size; ix++) {
				String id = configComponents[ix].getId();
				
				// The key-38 component is left out of the change comparison; every other component
				// whose value differs from the context is exported.
				if (id.equals("38")) {
					StatusCc = configComponents[ix];
				} else if (!configComponents[ix].getValue().equals(
						selectedContext.getValue(id))) {
					configComponents[ix].exportData(selectedContext);
					changeFlag = true;
				}
				
			}
			
			// If any other field changed, the diagnosis becomes "2" (shown as Not Comp) instead of
			// the component's value; otherwise the status component's own value is exported.
			if (changeFlag) {
				final String mod = "2";
				selectedContext.setValue("38", mod);
			} else {
				if (StatusCc != null) {
					StatusCc.exportData(selectedContext);
				}
			}
			
			// The context is stored first, then its own observers are notified, then the manager's
			// observers, which triggers the reload set up in the constructor.
			VDRSystem.getConfigManager().setChannelContext(selectedContext);
			selectedContext.notifyObservers();
			VDRSystem.getConfigManager().notifyObservers();
		}
		
		// reset runs even when selectedContext is null, but not when validation fails.
		reset(selectedContext);
	}

	/**
	 * Deserialization reads nothing from the stream, so no serialized field state is restored.
	 */
	private void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException {

	}
	
	public ImageRecordSettingChannelSelectTableModel getTableModel() {
		return this.tableModel;
	}
	
}
