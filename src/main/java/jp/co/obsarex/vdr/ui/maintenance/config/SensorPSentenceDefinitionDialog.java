/*
 * Shows the element attributes of parameter "17" in a ChannelContext as a three-column table in a
 * modal dialog, and writes them back when Set is pressed. Each constructor hands off to
 * initialize, which stores the context and view, sizes the table model to the element count, fills
 * it and then builds the UI. Row i is tied to element id i + 1, and the attributes "no", "name"
 * and "detail" go to columns 0, 1 and 2; initializeModel and refrectModel both rely on that
 * mapping. Set copies every cell back into the context and then calls configView.notifySet(),
 * while Cancel only hides the dialog. The enabled flag turns off both the table and Set, which
 * leaves the dialog read-only.
 */
package jp.co.obsarex.vdr.ui.maintenance.config;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;

import jp.co.obsarex.vdr.conf.ChannelContext;
import jp.co.obsarex.vdr.ui.common.VDRTable;

import org.apache.log4j.Logger;

public class SensorPSentenceDefinitionDialog extends JDialog {
	/** serialVersionUID */
	private static final long serialVersionUID = -5427694198338980339L;

	/** logger */
	private static final Logger LOGGER = Logger.getLogger(PSentenceDefinitionDialog.class);

	/**
	 * Every read and write in this dialog goes to this parameter, and its elements are addressed
	 * by the 1-based ids "1", "2" and so on.
	 */
	private static final String P_SENTENCE_PARAMETER_ID = "17";

	private static final String ATTR_NO = "no";
	private static final String ATTR_NAME = "name";
	private static final String ATTR_DETAIL = "detail";

	public static final int COLUMN_NAME_SIZE = 220;

	/**
	 * The header order must match the column indexes 0, 1 and 2 that initializeModel, refrectModel
	 * and createInfoPane use.
	 */
	private static final Vector<String> COLUMN_NAMES = new Vector<>();

	static {
		COLUMN_NAMES.add("Field No.");
		COLUMN_NAMES.add("Name");
		COLUMN_NAMES.add("Detail");
	}

	private DefaultTableModel tableModel;

	/**
	 * Marked transient, so it is left out when the dialog is serialized. It is only read after
	 * initialize has set it.
	 */
	private transient ChannelContext channelContext;

	private SensorConfigView configView;

	/**
	 * constructor.
	 *
	 * @param owner
	 * @param configView
	 * @param context
	 * @param enabled
	 * @throws NullPointerException
	 * @throws HeadlessException
	 */
	public SensorPSentenceDefinitionDialog(final Frame owner, final SensorConfigView configView, final ChannelContext context, final boolean enabled) throws NullPointerException, HeadlessException {
		// Because the dialog is modal, a caller's setVisible(true) blocks until Set or Cancel
		// hides it.
		super(owner, true);
		initialize(configView, context, enabled);
	}

	/**
	 * constructor.
	 *
	 * @param owner
	 * @param configView
	 * @param context
	 * @param enabled
	 * @throws NullPointerException
	 * @throws HeadlessException
	 */
	public SensorPSentenceDefinitionDialog(final JDialog owner, final SensorConfigView configView, final ChannelContext context, final boolean enabled) throws NullPointerException, HeadlessException {
		super(owner, true);
		initialize(configView, context, enabled);
	}

	/**
	 * initializer.
	 *
	 * @param configView
	 * @param context
	 * @param enabled
	 */
	private void initialize(final SensorConfigView configView, final ChannelContext context, final boolean enabled) {
		this.channelContext = context;
		this.configView = configView;
		// The row count is the same element count that initializeModel reads again, so each
		// element gets exactly one row.
		final int rows = this.channelContext.getElementLength(P_SENTENCE_PARAMETER_ID);
		this.tableModel = new DefaultTableModel(COLUMN_NAMES, rows);

		// The model must be filled before initializeUI wraps it in a table.
		initializeModel();

		// User Interface initialization
		initializeUI(enabled);
	}

	/**
	 * set table model.
	 */
	private void initializeModel() {
		final int size = this.channelContext.getElementLength(P_SENTENCE_PARAMETER_ID);
		for (int i = 0 ; i < size; i++) {
			final String parameter = P_SENTENCE_PARAMETER_ID;
			// Row index to element id is 0-based to 1-based: row 0 reads element "1", and row 4
			// reads element "5".
			final String element = String.valueOf((i + 1));
			String value = this.channelContext.getElementAttribute(parameter, element, ATTR_NO);

			this.tableModel.setValueAt(value, i, 0);
			value = this.channelContext.getElementAttribute(parameter, element, ATTR_NAME);
			this.tableModel.setValueAt(value, i, 1);
			value = this.channelContext.getElementAttribute(parameter, element, ATTR_DETAIL);
			this.tableModel.setValueAt(value, i, 2);
		}
	}

	/**
	 * reflect table model.
	 */
	private void refrectModel() {
		final int size = this.channelContext.getElementLength(P_SENTENCE_PARAMETER_ID);
		for (int i = 0 ; i < size; i++) {
			final String parameter = P_SENTENCE_PARAMETER_ID;
			final String element = String.valueOf((i + 1));

			Object value = this.tableModel.getValueAt(i, 0);
			// String.valueOf stores a null cell as the text "null", not as an absent value.
			this.channelContext.setElementAttribute(parameter, element, ATTR_NO, String.valueOf(value));
			value = this.tableModel.getValueAt(i, 1);
			this.channelContext.setElementAttribute(parameter, element, ATTR_NAME, String.valueOf(value));
			value = this.tableModel.getValueAt(i, 2);
			this.channelContext.setElementAttribute(parameter, element, ATTR_DETAIL, String.valueOf(value));
		}
		// Runs only after all rows are written, so the view sees the complete set of new
		// attributes.
		this.configView.notifySet();
	}

	/**
	 * User Interface initialization.
	 *
	 * @param enabled
	 */
	private void initializeUI(final boolean enabled) {
		setContentPane(createContentPanel(enabled));

		// The fixed 650-pixel width is shared by the 70-pixel and COLUMN_NAME_SIZE columns, and
		// the detail column takes the remainder, about 360 pixels.
		setSize(new Dimension(650, 350));
		setTitle("P-sentence definition");
	}


	private Container createContentPanel(final boolean enabled) {
		final JPanel result = new JPanel(new BorderLayout());

		result.add(createInfoPane(enabled), BorderLayout.CENTER);
		result.add(createButtonPanel(enabled), BorderLayout.SOUTH);

		return result;
	}

	/**
	 * create information pane.
	 *
	 * @param enabled
	 * @return
	 */
	private Component createInfoPane(final boolean enabled) {
		final VDRTable table = new VDRTable(this.tableModel);
		final JScrollPane scrollPane = new JScrollPane(table);
		// When enabled is false, the table is disabled and its cells cannot be edited.
		table.setEnabled(enabled);

		// Only the detail column gets the wrapping renderer. Long text therefore grows the row's
		// height, not its width.
		table.getColumnModel().getColumn(2).setCellRenderer(createCellRenderer());

		// Setting the minimum, maximum and preferred width to the same value pins the column, so
		// resizing the dialog only changes the detail column.
		table.getColumnModel().getColumn(0).setMinWidth(70);
		table.getColumnModel().getColumn(0).setMaxWidth(70);
		table.getColumnModel().getColumn(0).setPreferredWidth(70);

		table.getColumnModel().getColumn(1).setMinWidth(COLUMN_NAME_SIZE);
		table.getColumnModel().getColumn(1).setMaxWidth(COLUMN_NAME_SIZE);
		table.getColumnModel().getColumn(1).setPreferredWidth(COLUMN_NAME_SIZE);


		return scrollPane;
	}

	/**
	 * create button panel.
	 *
	 * @param enabled
	 * @return
	 */
	private Component createButtonPanel(final boolean enabled) {
		final JPanel result = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		final JButton set = new JButton("Set");
		// Set follows the enabled flag, but Cancel is always usable, so a read-only dialog can
		// still be closed.
		set.setEnabled(enabled);
		set.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(final ActionEvent e) {
				if (LOGGER.isInfoEnabled()) {
					LOGGER.info("Set button pressed.");
				}
				refrectModel();
				// The dialog is hidden, not disposed, which returns control to the caller blocked
				// in setVisible(true).
				SensorPSentenceDefinitionDialog.this.setVisible(false);
			}

		});
		final JButton cancel = new JButton("Cancel");
		cancel.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(final ActionEvent e) {
				if (LOGGER.isInfoEnabled()) {
					LOGGER.info("Cancel button pressed.");
				}
				// Edits made in the table are not copied into the context, so the context keeps
				// its previous attributes.
				SensorPSentenceDefinitionDialog.this.setVisible(false);
			}

		});

		result.add(set);
		result.add(cancel);
		return result;
	}

	/**
	 * create cell renderer.
	 *
	 * @return
	 */
	private TableCellRenderer createCellRenderer() {
		return new TableCellRenderer() {
			// A single text area is created on first use and reused to paint every cell of the
			// column.
			private JTextArea area;

			@Override
			public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected, final boolean hasFocus, final int row, final int column) {
				if (null == this.area) {
					this.area = new JTextArea();
					this.area.setLineWrap(true);
					this.area.setWrapStyleWord(true);
				}
				// The width is set to the current column width and the height to 1, so
				// getPreferredSize returns the height the wrapped text needs at that width.
				this.area.setSize(new Dimension(table.getColumnModel().getColumn(column).getWidth(), 1));
				// String.valueOf renders a null cell as "null".
				this.area.setText(String.valueOf(value));

				if (isSelected) {
					this.area.setBackground(table.getSelectionBackground());
					this.area.setForeground(table.getSelectionForeground());
				} else {
					this.area.setBackground(table.getBackground());
					this.area.setForeground(table.getForeground());
				}

				// The row height changes only when it differs from the text's height, because
				// setting it causes a repaint that calls this renderer again. For example, text
				// that wraps to three lines grows the row to three lines' height, and the next
				// paint finds the heights equal and stops.
				if (this.area.getPreferredSize().height != table.getRowHeight(row)) {
					table.setRowHeight(row, this.area.getPreferredSize().height);
				}

				return this.area;
			}
		};
	}
}
