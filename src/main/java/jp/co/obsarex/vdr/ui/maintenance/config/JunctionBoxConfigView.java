/*
 * Provides the configuration view for the junction-box category, built on the shared config-view
 * base class. The constructor loads the category's channel contexts and config components from the
 * config manager. It also registers an observer that reloads the contexts into the table model and
 * refreshes the components whenever the manager notifies. The Check button turns each row's Status
 * column into a value stored as item "5" of the matching context, then stores and publishes that
 * context. notifySet validates the numeric items, copies the edited values into the selected
 * context, derives item "5" from whether anything changed, and publishes the result.
 */
package jp.co.obsarex.vdr.ui.maintenance.config;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JButton;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.conf.Category;
import jp.co.obsarex.vdr.conf.component.ConfigComponent;
import jp.co.obsarex.vdr.conf.component.ConfigNumber;
import jp.co.obsarex.vdr.conf.component.ConfigTagField;

import org.apache.log4j.Logger;

/**
 * Junction Box Configビュークラスです。
 * 
 */
public class JunctionBoxConfigView extends AbstractConfigView {

	/**
	 * シリアルバージョンUID
	 */
	private static final long serialVersionUID = -2358458043783413575L;

	/** ロギングクラス */
	private static final Logger LOGGER = Logger.getLogger(JunctionBoxConfigView.class);

	/** テーブルモデル */
	private final JBSelectTableModel tableModel = new JBSelectTableModel();

	/**
	 * 唯一のコンストラクタです。
	 * 
	 */
	public JunctionBoxConfigView() throws NullPointerException {
		super();

		// The observer is registered before the initial load, so any later manager notification
		// reloads contexts and redraws the table and components through the inherited update
		// methods.
		VDRSystem.getConfigManager().addObserver(new Observer() {

			@Override
			public void update(final Observable observable, final Object arg) {

				JunctionBoxConfigView.this.contexts = VDRSystem.getConfigManager().getChannelContexts(getCategory());
				JunctionBoxConfigView.this.tableModel.setChannelContexts(JunctionBoxConfigView.this.contexts);
				updateConfigComponents();
				updateComponents();
			}
		});
		// The same array goes to the view and the table model, so table row N and contexts[N]
		// refer to the same context.
		this.contexts = VDRSystem.getConfigManager().getChannelContexts(getCategory());
		this.tableModel.setChannelContexts(JunctionBoxConfigView.this.contexts);
		// Components are fetched once here; the observer only refreshes them through
		// updateConfigComponents.
		this.configComponents = VDRSystem.getConfigManager().getConfigComponents(getCategory());
		setName("JB");
	}

	/**
	 * チャネル選択テーブルのセルレンダラーを作成して返します。
	 * @return チャネル選択テーブルのセルレンダラーを返します。
	 */
	@Override
	protected TableCellRenderer createChannelSelectTableRenderer() {

		final InfoCellRenderer renderer = new InfoCellRenderer();
		renderer.setHorizontalAlignment(SwingConstants.CENTER);
		return renderer;
	}

	/**
	 * チャネル選択テーブルのテーブルモデルを作成して返します。
	 * @return チャネル選択テーブルのテーブルモデルを返します。
	 */
	@Override
	protected TableModel createChannelSelectTableModel() {
		return this.tableModel;
	}

	/**
	 * 設定ビューの操作系コンポーネントを生成して返します。
	 * 
	 * @return 設定ビューの操作系コンポーネントを返します。
	 */
	@Override
	protected Component[] createOperationComponents() {

		// The button is created disabled.
		final JButton button = new JButton("Check");
		button.setName("Check");
		button.setEnabled(false);
		button.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(final ActionEvent e) {
				if (LOGGER.isInfoEnabled()) {
					LOGGER.info("[ Check ] button pressed.");
				}
				final String[] columns = JunctionBoxConfigView.this.tableModel.getColumnStrings();
				// A value of -1 means no "Status" column was found, and then the whole check is
				// skipped.
				int col = -1;
				for (int i = 0, length = columns.length; i < length; i++) {
					if (columns[i].equals("Status")) {
						col = i;
						break;
					}
				}
				if (-1 != col) {

					boolean change = false;

					// The loop relies on the table model holding the same contexts array, so the
					// row count matches contexts.length.
					for (int row = 0, length = JunctionBoxConfigView.this.contexts.length; row < length; row++) {

						int ret = -1;
						// Status text maps to a value: "OK" and "None" give "0", and "Fail" gives
						// "1". Any other text leaves ret at -1, and that row is not touched.
						final String value = (String)JunctionBoxConfigView.this.tableModel.getValueAt(row, col);
						if (value.equals("OK")) {
							ret = 0;
						} else if (value.equals("Fail")) {
							ret = 1;
						} else if (value.equals("None")) {
							ret = 0;
						}
						if (-1 != ret) {
							final String putValue = String.valueOf(ret);
							// 現在の設定値と異なる場合のみ出力
							if (!JunctionBoxConfigView.this.contexts[row].setValue("5", putValue).equals(putValue)) {
								// Each changed row is stored and notified on its own, both on the
								// context and on the manager.
								VDRSystem.getConfigManager().setChannelContext(
										JunctionBoxConfigView.this.contexts[row]);
								JunctionBoxConfigView.this.contexts[row].notifyObservers();
								VDRSystem.getConfigManager().notifyObservers();
								change = true;
							}
						}
					}

					// notifyReset runs once after the loop, and only if at least one row changed.
					if (change) {
						notifyReset();
					}
				}
			}
		});

		// Only the first component from the superclass is kept, followed by the Check button.
		final Component[] superComponents = super.createOperationComponents();
		return new Component[] { superComponents[0], button };
	}

	/**
	 * @return the category
	 */
	@Override
	protected Category getCategory() {
		return Category.JUNCTION_BOX;
	}

	@Override
	protected void notifySet() {

		// When no context is selected, nothing is written, but reset still runs with null.
		if (null != this.selectedContext) {
			ConfigComponent status = null;
			boolean change = false;
			// 各コンポーネントの値を順次チェック
			final int length = this.configComponents.length;
			// Every number item is validated before anything is written, so one invalid item
			// leaves the selected context unchanged.
			for (int index = 0; index < length; index++) {
				// Number項目のチェック
				if (this.configComponents[index] instanceof ConfigNumber) {
					// 不正パラメータがある場合は出力しない
					if (!checkParameters(index)) {
						// Returning here skips storing, notification and reset.
						return;
					}
				}
			}
			// This second pass exports only the items whose text differs from the context. It
			// skips the Status item (id "5") and tag fields.
			for (int index = 0; index < length; index++) {
				final String id = this.configComponents[index].getId();
				// [Status]項目は無視
				if (id.equals("5")) {
					status = this.configComponents[index];
					continue;
				}
				// タグフィールド項目は無視
				if (this.configComponents[index] instanceof ConfigTagField) {
					continue;
				}
				if (!this.configComponents[index].getValue().equals(this.selectedContext.getValue(id))) {
					this.configComponents[index].exportData(this.selectedContext);
					change = true;
				}
			}

			// changeをもとに[Status]項目を設定
			if (change) {
				// Any changed item forces Status to "2", whatever the Status component holds.
				this.selectedContext.setValue("5", "2");
			} else {
				// Status is exported only when nothing else changed and a component with id "5"
				// exists.
				if (status != null){
					status.exportData(this.selectedContext);
				}
			}

			// The context is stored first, so observers that reload from the manager see the new
			// values.
			VDRSystem.getConfigManager().setChannelContext(this.selectedContext);
			this.selectedContext.notifyObservers();
			VDRSystem.getConfigManager().notifyObservers();
		}

		// reset a table selected value
		reset(this.selectedContext);
	}
}
