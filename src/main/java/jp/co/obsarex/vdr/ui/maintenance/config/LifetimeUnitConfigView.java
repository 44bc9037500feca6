/*
 * Provides the configuration view for the lifetime-unit category. The constructor loads contexts
 * and components, and it keeps the table model in sync through a config-manager observer, like the
 * other views. Saving is delegated to the base class, but it is blocked when any date component
 * reports an error.
 */
package jp.co.obsarex.vdr.ui.maintenance.config;

import java.util.Observable;
import java.util.Observer;

import javax.swing.JOptionPane;
import javax.swing.table.TableModel;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.conf.Category;
import jp.co.obsarex.vdr.conf.component.ConfigComponent;
import jp.co.obsarex.vdr.conf.component.ConfigDate;

/**
 * Lifetime Unit Configビュークラスです。
 * 
 */
public class LifetimeUnitConfigView extends AbstractConfigView {

	/**
	 * シリアルバージョンUID
	 */
	private static final long serialVersionUID = -439508834422313655L;

	/** テーブルモデル */
	private final LifetimeUnitSelectTableModel tableModel = new LifetimeUnitSelectTableModel();

	/**
	 * 唯一のコンストラクタです。
	 *
	 */
	public LifetimeUnitConfigView() throws NullPointerException {
		super();
		// On each manager notification this reloads the contexts into both the view and the table
		// model, then refreshes the components.
		VDRSystem.getConfigManager().addObserver(new Observer() {

			@Override
			public void update(final Observable observable, final Object arg) {

				LifetimeUnitConfigView.this.contexts = VDRSystem.getConfigManager().getChannelContexts(getCategory());
				LifetimeUnitConfigView.this.tableModel.setChannelContexts(LifetimeUnitConfigView.this.contexts);
				updateConfigComponents();
				updateComponents();
			}
		});
		this.contexts = VDRSystem.getConfigManager().getChannelContexts(getCategory());
		this.tableModel.setChannelContexts(this.contexts);
		this.configComponents = VDRSystem.getConfigManager().getConfigComponents(getCategory());
		setName("Lifetime");
	}

	@Override
	protected TableModel createChannelSelectTableModel() {
		return this.tableModel;
	}

	/**
	 * @return the category
	 */
	@Override
	protected Category getCategory() {
		return Category.LIFE_TIME_UNIT;
	}

	@Override
	protected void notifySet() {

		// The loop stops at the first date component that has an error, shows its message as a
		// warning dialog, and returns without saving.
		for (int index = 0; index < this.configComponents.length; index++) {

			final ConfigComponent component = this.configComponents[index];
			if (component instanceof ConfigDate) {
				final String error = ((ConfigDate) component).getErrorMessage();
				if (null != error) {

					JOptionPane.showMessageDialog(this, error, "Error", JOptionPane.WARNING_MESSAGE);
					return;
				}
			}
		}
		// The base-class save runs only when no date component reported an error.
		super.notifySet();
	}
}
