/*
 * Configuration view for the Serial category. It lists serial channels through one
 * SerialChannelSelectTableModel and adds serial-specific buttons. The constructor loads the
 * channel contexts and config components, and registers a config-manager observer that reloads the
 * contexts into the view and its table model on every notification. Capture opens the history
 * window for the selected channel. Select Equipment resets the view from the chosen context. Check
 * turns each row's Status text into value "14" of its context. P-sentence opens the definition
 * dialog. notifySet first validates the number components, then exports the changed components
 * into the selected context, saves it and notifies observers.
 */
package jp.co.obsarex.vdr.ui.maintenance.config;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.conf.Category;
import jp.co.obsarex.vdr.conf.ChannelContext;
import jp.co.obsarex.vdr.conf.component.ConfigComponent;
import jp.co.obsarex.vdr.conf.component.ConfigNumber;
import jp.co.obsarex.vdr.model.SerialChannelModel;
import jp.co.obsarex.vdr.model.SerialHistoryModel;
import jp.co.obsarex.vdr.model.SerialModel;
import jp.co.obsarex.vdr.net.VDRAlertProtocolDefine;
import jp.co.obsarex.vdr.ui.maintenance.SerialWindowDialog;

import org.apache.log4j.Logger;

public class SerialConfigView extends AbstractConfigView {
	private static final long serialVersionUID = 1L;

	private static final Logger LOGGER = Logger.getLogger(SerialConfigView.class);

	/**
	 * This initializer runs before the constructor body, so the table model's constructor reads
	 * the serial models before any contexts are assigned to it.
	 */
	private final SerialChannelSelectTableModel tableModel = new SerialChannelSelectTableModel();

	/**
	 * Created lazily by getSerialWindowDialog, and it stays null when the window ancestor is not a
	 * Frame.
	 */
	private SerialWindowDialog dialog = null;

	private JButton pSentenceButton;

	public SerialConfigView() {
		// On each notification the order matters: the contexts are replaced first, then the table
		// model gets them, and only then are the components refreshed from the new data.
		VDRSystem.getConfigManager().addObserver(new Observer() {
			@Override
			public void update(final Observable o, final Object arg) {
				SerialConfigView.this.contexts = VDRSystem.getConfigManager().getChannelContexts(getCategory());
				SerialConfigView.this.tableModel.setChannelContexts(SerialConfigView.this.contexts);
				updateConfigComponents();
				updateComponents();
			}
		});
		this.contexts = VDRSystem.getConfigManager().getChannelContexts(getCategory());
		this.tableModel.setChannelContexts(this.contexts);
		this.configComponents = VDRSystem.getConfigManager().getConfigComponents(getCategory());
		setName("Serial");
	}

	@Override
	protected TableCellRenderer createChannelSelectTableRenderer() {
		final InfoCellRenderer renderer = new InfoCellRenderer();
		renderer.setHorizontalAlignment(SwingConstants.CENTER);
		return renderer;
	}

	@Override
	protected TableModel createChannelSelectTableModel() {
		return this.tableModel;
	}

	@Override
	protected Component[] createOperationComponents() {
		final JButton capture = new JButton("Capture...");
		// Capture, Select Equipment, Reflect Equipment and Check all start disabled, and this
		// class never enables them. updateComponents here enables only the P-sentence button.
		capture.setEnabled(false);

		final JButton select = new JButton("Select Equipment...");
		select.setEnabled(false);

		final JButton diagnosis = new JButton("Reflect Equipment");
		diagnosis.setEnabled(false);

		final JButton check = new JButton("Check");
		check.setName("Check");
		check.setEnabled(false);

		capture.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				if (LOGGER.isInfoEnabled()) {
					LOGGER.info("[ Capture ] button pressed.");
				}

				if (null != SerialConfigView.this.selectedContext) {
					final SerialModel serial = (SerialModel) VDRSystem.getModelManager().getModel(SerialModel.class);
					// Channel ids are 1-based and serial models are 0-based, so channel "3" maps
					// to getModel(2).
					final SerialChannelModel sc = serial.getModel(Integer.parseInt(SerialConfigView.this.selectedContext.getChannelId()) - 1);
					final SerialHistoryModel sh = (SerialHistoryModel) VDRSystem.getModelManager().getModel(SerialHistoryModel.class);
					sh.setChannelModel(sc);
					// The same dialog instance is reused on every press, with its history model
					// replaced each time.
					getSerialWindowDialog().setModel(sh);
					getSerialWindowDialog().setLocationRelativeTo(capture);
					getSerialWindowDialog().setVisible(true);
				}
			}
		});

		select.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				if (LOGGER.isInfoEnabled()) {
					LOGGER.info("[ Select Equipment ] button pressed.");
				}

				final ChannelContext context = showEquipmentSelectionDialog(select);
				if (null != context) {
					reset(context);
					// The row is the channel id minus one, which assumes that table rows follow
					// channel-id order.
					final int row = Integer.parseInt(context.getChannelId()) - 1;
					SerialConfigView.this.tableModel.fireTableRowsUpdated(row, row);
				}
			}
		});

		diagnosis.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				if (LOGGER.isInfoEnabled()) {
					LOGGER.info("[ Reflect Equipment ] button pressed");
				}
				reflectEquipmentDB();
			}
		});

		check.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				if (LOGGER.isInfoEnabled()) {
					LOGGER.info("[ Check ] button pressed.");
				}

				boolean changed = false;
				// The Status column is found by its header text. If it is not found, ch stays -1
				// and nothing is done.
				final String[] columns = SerialConfigView.this.tableModel.getColumnStrings();
				int ch = -1;
				for (int i = 0, size = columns.length; i < size; i++) {
					if (columns[i].equals("Status")) {
						ch = i;
						break;
					}
				}

				if (-1 != ch) {
					for (int i = 0, size = SerialConfigView.this.contexts.length; i < size; i++) {
						int value = -1;
						final String status = (String) SerialConfigView.this.tableModel.getValueAt(i, ch);
						// "Active" and "None" give 0, "Fail" gives 1, and an empty status skips
						// the row. For example, a row showing "Fail" writes "1" into value "14",
						// which the Check column then shows as "NG".
						if (status.equals("Active") || status.equals("None")) {
							value = 0;
						} else if (status.equals("Fail")) {
							value = 1;
						}
						if (-1 != value) {
							final String str = String.valueOf(value);
							// The context is saved, and both it and the config manager are
							// notified, only when the string returned by setValue differs from
							// str.
							if (!SerialConfigView.this.contexts[i].setValue("14", str).equals(str)) {
								VDRSystem.getConfigManager().setChannelContext(SerialConfigView.this.contexts[i]);
								SerialConfigView.this.contexts[i].notifyObservers();
								VDRSystem.getConfigManager().notifyObservers();
								changed = true;
							}
						}
					}
					if (changed) {
						// Called at most once, after every row has been processed.
						notifyReset();
					}
				}
			}
		});

		this.pSentenceButton = new JButton("P-sentence...");
		this.pSentenceButton.setEnabled(false);
		this.pSentenceButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				if (LOGGER.isInfoEnabled()) {
					LOGGER.info("[ P-sentence ] button pressed");
				}

				final PSentenceDefinitionDialog dialog = createPSentenceDefinitionDialog();
				if (null != dialog) {
					dialog.setLocationRelativeTo(SerialConfigView.this.pSentenceButton);
					dialog.setVisible(true);
				}
			}
		});

		final Component[] components = super.createOperationComponents();

		// Only the first component from the superclass is kept, followed by this view's five
		// buttons.
		return new Component[] { components[0], capture, select, diagnosis, check, this.pSentenceButton };
	}

	@Override
	protected void updateComponents() {
		super.updateComponents();

		final boolean imported = VDRSystem.getConfigManager().isImported();
		final boolean empty = this.channelTable.getSelectionModel().isSelectionEmpty();

		// P-sentence is usable only when the configuration has been imported and a row is
		// selected.
		this.pSentenceButton.setEnabled((imported) && (!empty));

		// Channels numbered above the serial alert size are made read-only. For example, with a
		// size of 8, selecting channel 9 disables every config component.
		if ((this.selectedContext != null) && (Integer.parseInt(this.selectedContext.getChannelId()) > VDRAlertProtocolDefine.getSerialAlertSize())) {
			for (int i = 0; i < this.configComponents.length; i++) {
				this.configComponents[i].setEnable(false);
			}
		}
	}

	@Override
	protected Category getCategory() {
		return Category.SERIAL;
	}

	@Override
	protected void notifySet() {
		if (null != this.selectedContext) {
			ConfigComponent diagnosisComponent = null;

			boolean changed = false;
			// Every ConfigNumber is validated before any component is exported, so a partly valid
			// form writes nothing.
			for (int i = 0, size = this.configComponents.length; i < size; i++) {
				if (this.configComponents[i] instanceof ConfigNumber) {
					// A failing number check returns at once. No component is exported,
					// nothing is saved or notified, and reset is skipped.
					if (!checkParameters(i)) {
						return;
					}
				}
			}
			for (int i = 0, size = this.configComponents.length; i < size; i++) {
				final String id = this.configComponents[i].getId();

				// Component "14" is set aside, and each other component is exported only when its
				// value differs from the context's value.
				if (id.equals("14")) {
					diagnosisComponent = this.configComponents[i];
				} else if (!this.configComponents[i].getValue().equals(this.selectedContext.getValue(id))) {
					this.configComponents[i].exportData(this.selectedContext);
					changed = true;
				}
			}

			// If any other value changed, "14" is forced to "2", which the table shows as "Not
			// Comp", and the component's own "14" value is ignored. Only when nothing else changed
			// is that component exported.
			if (changed) {
				this.selectedContext.setValue("14", "2"); // 未実行
			} else if (diagnosisComponent != null) {
				diagnosisComponent.exportData(this.selectedContext);
			}
			VDRSystem.getConfigManager().setChannelContext(this.selectedContext);

			this.selectedContext.notifyObservers();
			VDRSystem.getConfigManager().notifyObservers();
		}
		// Runs even when no context is selected, so reset can receive null.
		reset(this.selectedContext);
	}

	private SerialWindowDialog getSerialWindowDialog() {
		// Built once and cached. Later calls return the same instance.
		if (null == this.dialog) {
			final Window window = SwingUtilities.getWindowAncestor(this);
			if (window instanceof Frame) {
				this.dialog = new SerialWindowDialog((Frame) window);
			}
		}
		return this.dialog;
	}

	/**
	 * create dialog.
	 *
	 * @return
	 */
	private PSentenceDefinitionDialog createPSentenceDefinitionDialog() {
		PSentenceDefinitionDialog result = null;

		final Window window = SwingUtilities.getWindowAncestor(this);
		// Only an admin login gets an editable dialog, and everyone else sees it read-only.
		final boolean enabled = VDRSystem.getCertificationAgent().isLoginAsAdmin();

		// Returns null when the ancestor is neither a Frame nor a JDialog, and the P-sentence
		// handler then shows nothing.
		if (window instanceof Frame) {
			result = new PSentenceDefinitionDialog((Frame) window, this, this.selectedContext, enabled);
		} else if (window instanceof JDialog) {
			result = new PSentenceDefinitionDialog((JDialog) window, this, this.selectedContext, enabled);
		}

		return result;
	}
}
