/*
 * Settings view for the AMS channel category, with a channel table backed by
 * AMSChannelSelectTableModel and editable config components. A config-manager observer reloads
 * contexts, the table and the components on every settings change. The Check button writes each
 * row's displayed Status into setting "1" as 0 or 1. notifySet saves edited fields but applies
 * setting "1" only when nothing else changed. The interface-type and SFID fields are enabled by
 * admin login, the selected row and the combo selection, and a non-LAN interface clears SFID on
 * save.
 */
package jp.co.obsarex.vdr.ui.maintenance.config;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.conf.Category;
import jp.co.obsarex.vdr.conf.component.ConfigComboBox;
import jp.co.obsarex.vdr.conf.component.ConfigComponent;
import jp.co.obsarex.vdr.conf.component.ConfigNumber;
import jp.co.obsarex.vdr.conf.component.ConfigString;
import jp.co.obsarex.vdr.conf.component.ConfigTagField;

import org.apache.log4j.Logger;

/**
 * This class represents AMS channel setting view.
 *
 */
public class AMSConfigView extends AbstractConfigView {
	private static final long serialVersionUID = -4840201439767269788L;
	private static final Logger LOGGER = Logger.getLogger(AMSConfigView.class);
	
	private final AMSChannelSelectTableModel tableModel = new AMSChannelSelectTableModel();

	private static final String VIEW_TITLE = "CAM(AMS)"; //$NON-NLS-1$
	
	/**
	 * Target values for setting "1"; STATUS_VALUE_NON means the row is left unchanged.
	 */
	private static final int STATUS_VALUE_NON	= -1;
	private static final int STATUS_VALUE_OK	= 0;
	private static final int STATUS_VALUE_NG	= 1;
	
	private static final String STR_STATUS_NONE		= "None";
	private static final String STR_STATUS_ACTIVE	= "Active";
	private static final String STR_STATUS_FAIL		= "Fail";
	
	private static final int INDEX_INTERFACE_TYPE_LAN = 1;

	/**
	 * Serial/LAN(COMボックス)のリスナー
	 */
	private final ActionListener comboListener = new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent event) {
			reflectStatus(((JComboBox) event.getSource()).getSelectedIndex());
		}
	};
    
	/**
	 * AMSConfigView のオブジェクトを生成します。
	 */
	public AMSConfigView() throws NullPointerException {
		VDRSystem.getConfigManager().addObserver(new Observer() {
			@Override
			public void update(Observable o, Object obj) {
				// Runs on every config change, including the notifications this view sends itself
				// after saving.
				contexts = VDRSystem.getConfigManager().getChannelContexts(getCategory());
				tableModel.setChannelContexts(contexts);
				updateConfigComponents();
				updateComponents();
			}
		});

		contexts = VDRSystem.getConfigManager().getChannelContexts(getCategory());
		tableModel.setChannelContexts(contexts);
		configComponents = VDRSystem.getConfigManager().getConfigComponents(getCategory());

		setName(VIEW_TITLE);
	}

	@Override
	protected TableCellRenderer createChannelSelectTableRenderer() {

		InfoCellRenderer cellRenderer = new InfoCellRenderer();
		cellRenderer.setHorizontalAlignment(SwingConstants.CENTER);

		return cellRenderer;
	}

	@Override
	protected TableModel createChannelSelectTableModel() {
		return tableModel;
	}

	@Override
	protected Component[] createOperationComponents() {
		JButton button = new JButton("Check");
		button.setName("Check");
		button.setEnabled(false);
		button.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				if (LOGGER.isInfoEnabled()) {
					LOGGER.info("[ Check ] button pressed.");
				}
				
				checkButtonProcess();
			}
		});
		Component[] components = super.createOperationComponents();

		// Only the first superclass component is kept, followed by the Check button, which starts
		// disabled.
		return new Component[] { components[0], button };
	}

	/**
	 * Checkボタン押下時処理
	 */
	private void checkButtonProcess() {
		/* Statusのカラム位置を求める */
		String[] columnStrings = tableModel.getColumnStrings();
		int columnCount = columnStrings.length;
		for (int columnIndex = 0; columnIndex < columnCount; columnIndex++) {
			// The Status column is found by its header text; if no header matches, Check does
			// nothing.
			if (columnStrings[columnIndex].equals("Status")) {
				
				/* Statusの値をチェックする */
				checkProcess(columnIndex, columnCount);
				break;
			}
		}
	}

	/**
	 * ステータスチェック処理
	 * 
	 * @param columnIndex	statusの表示列位置
	 * @param columnCount	表示列幅
	 */
	private void checkProcess(int columnIndex, int columnCount) {
		
		boolean ntfyFlg = false;
		
		int rows = contexts.length;
		
		for (int row = 0; row < rows; row++) {
			
			int setValue = STATUS_VALUE_NON;
			String status = (String) tableModel.getValueAt(row, columnIndex); //statusの状態を表す
			// Active or None gives "0" and Fail gives "1". An empty cell, meaning no cached alert
			// value, leaves setting "1" untouched.
			if (status.equals(STR_STATUS_ACTIVE) || status.equals(STR_STATUS_NONE)) {
				setValue = STATUS_VALUE_OK;
			} else if (status.equals(STR_STATUS_FAIL)) {
				setValue = STATUS_VALUE_NG;
			}
				
			// 変更なければ何もしない 初期値-1
			if (STATUS_VALUE_NON != setValue) {
				String updateValue = String.valueOf(setValue);
				String saveValue = contexts[row].setValue("1", updateValue);
				// The context is saved, and both it and the manager notify, only when the value
				// returned by setValue differs from the new one.
				if (false == saveValue.equals(updateValue)) {
					//設定更新
					VDRSystem.getConfigManager().setChannelContext(contexts[row]);
					// 設定依頼を通知
					contexts[row].notifyObservers();
					VDRSystem.getConfigManager().notifyObservers();
					ntfyFlg = true;
				}
			}
		}

		// notifyReset runs once after all rows, and only if at least one row was saved.
		if (true == ntfyFlg) {
			notifyReset();
		}
	}
	
	@Override
	protected void notifySet() {
		if (null != selectedContext) {
			ConfigComponent statusComponent = null;
			boolean notify = false;
			final int configCompsLength = configComponents.length;
			for (int i = 0; i < configCompsLength; i++) {
				// An out-of-range number stops here, before anything is exported, without calling
				// setChannelContext or reset.
				if (configComponents[i] instanceof ConfigNumber) {
					/*
					 * 入力範囲チェック
					 */
					if (!checkParameters(i)) {
						return;
					}
				}
			}
			for (int i = 0; i < configCompsLength; i++) {
				String id = configComponents[i].getId();

				/* Interface Typeが変更された場合、SFIDの表示をクリアする */
				if (id.equals("2")) {

					// Runs whenever an id "2" component exists, changed or not. It parses the
					// value with Integer.parseInt, so a non-numeric value throws
					// NumberFormatException.
					clearSFID(configComponents[i]);
				}
				
				if (id.equals("1")) {
					// "1"は他に変更がない場合のみ適用する
					statusComponent = configComponents[i];
				} else {
					//更新する設定値が変更後のものと異なっている場合、セーブする
					if (!configComponents[i].getValue().equals(selectedContext.getValue(id))
							&& !(configComponents[i] instanceof ConfigTagField)) {
						// ConfigTagField components are never exported here, and other components
						// are exported only when their value differs from the context's.
						configComponents[i].exportData(selectedContext);
						notify = true;
					}
				}
			}

			// Changing only the interface from LAN (1) to Serial (0) clears SFID, exports "2" and
			// sets "1" to "2". If only the "1" field was edited, that field's own value is
			// exported.
			if (true == notify) {
				// 変更があった場合は"1"を"2"にする
				selectedContext.setValue("1", "2");
			} else if (null != statusComponent) {
				// 変更がない場合は"1"の設定値を適用する
				statusComponent.exportData(selectedContext);
			}
			
			// Saved and notified even when nothing was exported, so every save triggers the
			// config-manager observers.
			VDRSystem.getConfigManager().setChannelContext(selectedContext);
			// 設定依頼を通知
			selectedContext.notifyObservers();
			VDRSystem.getConfigManager().notifyObservers();
		}

		// reset also runs when no channel is selected, receiving a null context.
		reset(selectedContext);
	}

	@Override
	protected Category getCategory() {
		return Category.AMS_CONFIG;
	}
	
	@Override
	protected void updateComponents() {
		super.updateComponents();
		
		/* Interface Type のみ、選択CHに対する更新権があるかどうかチェックする */
		for (int i = 0; i < configComponents.length; i++) {
			if (configComponents[i].getId().equals("2")) { //$NON-NLS-1$
				// The interface-type field is disabled while table row 1 is selected and otherwise
				// follows admin login.
				boolean flag = channelTable.getSelectedRow() == INDEX_INTERFACE_TYPE_LAN ? false
						: VDRSystem.getCertificationAgent().isLoginAsAdmin();
				configComponents[i].setEnable(flag);

				setupConfigComboBox(configComponents[i]);
			}
		}
	}
	
	/**
	 * Serial/LAN(COMボックス)にリスナーを登録する
	 * @param component
	 */
	private void setupConfigComboBox(ConfigComponent component) {
		if (component instanceof ConfigComboBox) {
			final JComboBox combo = ((ConfigComboBox) component).getComboBox();

			// Removing before adding keeps exactly one comboListener on the box across repeated
			// updateComponents calls. reflectStatus then applies the current selection without
			// waiting for an event.
			combo.removeActionListener(comboListener);
			combo.addActionListener(comboListener);
			
			reflectStatus(combo.getSelectedIndex());
		}
	}
	
	/**
	 * COMのステータス反映
	 * @param index
	 */
	private void reflectStatus(int index) {
		for (int i = 0; i < configComponents.length; i++) {
			if (configComponents[i].getId().equals("3")) { //$NON-NLS-1$
				/* SFIDは、LAN接続時のみ入力できる */
				boolean flag = index == INDEX_INTERFACE_TYPE_LAN
						? VDRSystem.getCertificationAgent().isLoginAsAdmin() : false;

				// SFID, id "3", is editable only for an admin with index 1 (LAN) selected in the
				// combo. Only the first id "3" component is touched.
				configComponents[i].setEnable(flag);
				
				return;
			}
		}
	}
	
	/**
	 * SFIDのクリアを行う
	 * 
	 * @param component	Interface Typeのコンポーネントを指す
	 */
	private void clearSFID(ConfigComponent component) {
		
		int changeIndex = Integer.parseInt(component.getValue());
		
		// Any index other than LAN clears both the SFID field and the context's "3" value before
		// the remaining fields are compared.
		if (changeIndex != INDEX_INTERFACE_TYPE_LAN) {
			initSFID();
			selectedContext.setValue("3", "");
		}
	}
	
	/**
	 *  IDが"3"の設定欄を初期化する 
	 */
	private void initSFID() {
		
		for (int i = 0; i < configComponents.length; i++) {
			// Only a ConfigString with id "3" is cleared; a component of another type with that id
			// is left as it is.
			if (configComponents[i].getId().equals("3")
					&& configComponents[i] instanceof ConfigString) {
				
				((ConfigString)configComponents[i]).setValue("");
				return;
			}
		}
	}
}
