/*
 * Builds the GPS settings panel on the UTC_SETTING category from three parts: a
 * GPSSelectTableModel fed with that category's channel contexts, a centred cell renderer, and the
 * category's config components. An observer on the config manager reloads the contexts into the
 * table model and refreshes the components whenever the configuration changes. The Check button
 * copies each row's displayed Status into tag "12" and pushes changed contexts back to the config
 * manager. notifySet validates the numeric fields, writes edited fields into the selected context,
 * and then stores either the monitoring mode or a Not Completed marker.
 */
package jp.co.obsarex.vdr.ui.maintenance.config;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.conf.Category;
import jp.co.obsarex.vdr.conf.component.ConfigComponent;
import jp.co.obsarex.vdr.conf.component.ConfigNumber;

import org.apache.log4j.Logger;

/**
 * GPSに関する設定をするためのパネルです。
 * 
 * 
 */
public class GPSSettingConfigView extends AbstractConfigView {

	/**
	 * Generated Serial Version UID
	 */
	private static final long serialVersionUID = 2792807983039750485L;

	/** このクラスのロガー。 */
	private static final Logger LOGGER = Logger
			.getLogger(GPSSettingConfigView.class);

	/** テーブルモデル。 */
	private final GPSSelectTableModel tableModel;

	/**
	 * コンストラクタです。
	 * 
	 * @exception NullPointerException 値がnullです。
	 */
	public GPSSettingConfigView() throws NullPointerException {
		
		// The table model is created before the observer is registered, because the observer
		// writes into it.
		this.tableModel = new GPSSelectTableModel();
		
		// モデルの状態変化を監視します。
		VDRSystem.getConfigManager().addObserver(new Observer() {
			@Override
			public void update(Observable arg0, Object arg1) {
				// チャンネル設定一覧の再取得
				contexts = VDRSystem.getConfigManager().getChannelContexts(getCategory());
				tableModel.setChannelContexts(contexts);
				updateConfigComponents();
				updateComponents();
			}
		});

		// The initial load does the same as the observer does on later changes: fetch the contexts
		// and hand them to the table model.
		this.contexts = VDRSystem.getConfigManager().getChannelContexts(getCategory());
		tableModel.setChannelContexts(contexts);

		configComponents = VDRSystem.getConfigManager().getConfigComponents(getCategory());

		setName("GPS");
	}

	/*
	 * (非 Javadoc)
	 * @see
	 * jp.co.obsarex.vdr.ui.maintenance.config.AbstractConfigView#createChannelSelectTableRenderer()
	 */
	@Override
	protected TableCellRenderer createChannelSelectTableRenderer() {
		InfoCellRenderer renderer = new InfoCellRenderer();
		renderer.setHorizontalAlignment(JLabel.CENTER);
		return renderer;
	}

	/*
	 * (非 Javadoc)
	 * @see
	 * jp.co.obsarex.vdr.ui.maintenance.config.AbstractConfigView#createChannelSelectTableModel()
	 */
	@Override
	protected TableModel createChannelSelectTableModel() {
		return tableModel;
	}

	/*
	 * (非 Javadoc)
	 * @see
	 * jp.co.obsarex.vdr.ui.maintenance.config.AbstractConfigView#createOperationComponents()
	 */
	@Override
	protected Component[] createOperationComponents() {
		JButton checkButton = new JButton("Check");
		checkButton.setName("Check");
		checkButton.setEnabled(false);
		checkButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				if (LOGGER.isInfoEnabled()) {
					LOGGER.info("[ Check ] button pressed.");
				}
				// The Status column is located by name rather than by a fixed index. If it is
				// absent, check stays -1 and the button does nothing.
				String[] columns = tableModel.getColumnStrings();
				int check = -1;
				for (int i = 0, j = columns.length; i < j; i++) {
					if (columns[i].equals("Status")) {
						check = i;
						break;
					}
				}
				if (-1 != check) {
					boolean isImport = false;
					for (int i = 0, j = contexts.length; i < j; i++) {
						int value = -1;
						String status = (String) tableModel.getValueAt(i, check);
						// Active and None map to 0 and Fail maps to 1. An empty or other status
						// leaves value at -1, and that row is skipped. For example, a row showing
						// Fail writes "1" to tag "12".
						if (status.equals("Active") || status.equals("None")) {
							value = 0;
						} else if (status.equals("Fail")) {
							value = 1;
						}
						if (-1 != value) {
							String temp = String.valueOf(value);
							// The context is stored and observers are notified only when the
							// string returned by setValue differs from the value just written.
							if (!contexts[i].setValue("12", temp).equals(temp)) {
								VDRSystem.getConfigManager().setChannelContext(contexts[i]);
								contexts[i].notifyObservers();
								VDRSystem.getConfigManager().notifyObservers();
								isImport = true;
							}
						}
					}
					// notifyReset runs once after the loop, and only if at least one row was
					// stored.
					if (isImport) {
						notifyReset();
					}
				}
			}
		});

		// Keeps only the first component from the base class and appends the Check button after
		// it.
		Component[] m = super.createOperationComponents();
		return new Component[] { m[0], checkButton };
	}

	/*
	 * (非 Javadoc)
	 * @see
	 * jp.co.obsarex.vdr.ui.maintenance.config.AbstractConfigView#getCategory()
	 */
	@Override
	protected Category getCategory() {
		return Category.UTC_SETTING;
	}

	/*
	 * (非 Javadoc)
	 * @see jp.co.obsarex.vdr.ui.maintenance.config.AbstractConfigView#notifySet()
	 */
	@Override
	protected void notifySet() {
		// Without a selected context nothing is saved, but reset still runs at the end.
		if (null != selectedContext) {
			boolean isParamChanged = false;
			ConfigComponent compMonitoringMode = null;
			// Every ConfigNumber is checked first, and the first failed check returns before any
			// field is written. A rejected entry therefore leaves the context untouched.
			for (int i = 0, imax = configComponents.length; i < imax; i++) {
				if (configComponents[i] instanceof ConfigNumber) {
					boolean result = checkParameters(i);
					if (!result) {
						return;
					}
				}
			}
			for (int i = 0, imax = configComponents.length; i < imax; i++) {
				String tagID = configComponents[i].getId();
				// Monitoring mode is held back instead of compared, so how it is handled can
				// depend on whether any other field changed.
				if (tagID.equals("12")) { // Monitoring Mode
					compMonitoringMode = configComponents[i];
				} else {
					// パラメータの最終状態と画面上のフィールド値を比較し、相違があれば書き込み要求フラグを立てる
					if (!configComponents[i].getValue().equals(
							selectedContext.getValue(tagID))) {
						// 最終状態を更新して画面の値を反映させる
						configComponents[i].exportData(selectedContext);
						isParamChanged = true;
					}
				}
			}
			// モニタリングモード以外の項目が１項目でも変更されたらレコーダに対する書き込み要求を行う
			// モニタリングモードはこのタイミングで変更しない
			if (isParamChanged) {
				// Any change to another field stores "2" here, which the table's Check column
				// shows as Not Comp, and the on-screen monitoring mode is then not exported.
				selectedContext.setValue("12", "2"); // Not Completed
			} else if (compMonitoringMode != null) {
				// チャンネルパラメータが変更されていない場合は
				// モニタリングモードをここで更新する
				compMonitoringMode.exportData(selectedContext);
			}

			// 最終状態をConfigManagerへセット
			VDRSystem.getConfigManager().setChannelContext(selectedContext);
			// The context is stored first, then its own observers are told, and then the config
			// manager's observers are told. That last step also triggers this view's reload
			// observer.
			selectedContext.notifyObservers();
			
			// 変更を通知します。
			VDRSystem.getConfigManager().notifyObservers();
		}
		reset(selectedContext);
	}
}
