/*
 * Modal dialog that shows a fixed, read-only three-column table (Item, Value, Status) of ten
 * hardware rows, with a Close button that hides it. The table model returns hard-coded strings
 * only; no values are read from the system.
 */
package jp.co.obsarex.vdr.ui.maintenance;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.TitledBorder;
import javax.swing.table.AbstractTableModel;

import jp.co.obsarex.vdr.ui.common.VDRTable;

/**
 * Dialog for displaying hardware information
 */
public class HardwareInformationDialog extends JDialog {
	private static final long serialVersionUID = 1L;

	public HardwareInformationDialog(final Frame parentFrame)
			throws NullPointerException, HeadlessException {
		super(parentFrame, true);
		setTitle("Hardware Information");
		setSize(300, 300);
		setContentPane(this.createContentPanel());
		this.setResizable(false);
	}

	private JPanel createContentPanel() {
		final JPanel contentPanel = new JPanel(new BorderLayout());
		final JPanel dialogPanel = new JPanel(new BorderLayout());
		final JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));

		final JScrollPane scrollPane = new JScrollPane(new VDRTable(new dummyModel()));
		final JButton closeButton = new JButton("Close");

		// The viewport's view is the VDRTable handed to the scroll pane, so the cast on the next
		// line succeeds, and turning off row selection leaves the table display-only.
		dialogPanel.setBorder(new TitledBorder("Hardware Information"));
		((VDRTable) scrollPane.getViewport().getView()).setRowSelectionAllowed(false);

		closeButton.setPreferredSize(new Dimension(80, 25));
		closeButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent evt) {
				// Hides rather than disposes, so the same dialog instance can be shown again.
				setVisible(false);
			}
		});

		dialogPanel.add(scrollPane);
		buttonPanel.add(closeButton);

		contentPanel.add(dialogPanel, BorderLayout.CENTER);
		contentPanel.add(buttonPanel, BorderLayout.PAGE_END);

		return contentPanel;
	}

	private static class dummyModel extends AbstractTableModel {
		private static final long serialVersionUID = 1L;

		private static final String Item = "Item";

		private static final String Value = "Value";

		private static final String Status = "Status";

		/**
		 * Holds the column headers despite its name; its length gives the column count of 3.
		 */
		private static final String[] ROWNAMES = { Item, Value, Status };

		private static final String un = "CPU";
		private static final String deux = "HDD";
		private static final String trois = "Power";
		private static final String quatre = "Graphic";
		private static final String cinq = "Memory";
		private static final String six = "Memory";
		private static final String sept = "HDD ";
		private static final String huit = "DVDD ";
		private static final String neuf = "Memory ";
		private static final String dix = "MOD ";

		/**
		 * Only the length of NOS (10) is used, as the row count; the cell text comes from getItem,
		 * getValue and getStatus.
		 */
		private static final String[] NOS =
			{ un,deux,trois,quatre,cinq,six,sept,huit,neuf,dix };

		public dummyModel() {
			super();
		}

		/**
		 * Each of the three getters indexes its own ten-element array, so the row must be 0 to 9
		 * or an ArrayIndexOutOfBoundsException is thrown.
		 */
		public final String getItem(final int row) {
			return new String[] { "CPU", "HDD", "Power", "Graphic", "Memory",
									"Memory", "HDD", "DVDD", "Memory", "MOD" }[row];
		}

		public final String getValue(final int row) {
			final String[] tmp = { "Pentium4 3.2GHz", "320G", "400W", "PCIExp 256MB",
									"1G", "1G", "320G", "R/x8 W/x4", "2G", "1300 MB" };
			return tmp[row];
		}

		public final String getStatus(final int row) {
			final String[] tmp = { "OK", "OK", "OK", "OK", "OK", "NG", "NG", "OK", "OK", "NG" };
			return tmp[row];
		}

		@Override
		public int getColumnCount() {
			return ROWNAMES.length;
		}

		@Override
		public int getRowCount() {
			return NOS.length;
		}

		@Override
		public String getColumnName(final int columnIndex) {
			return ROWNAMES[columnIndex];
		}

		@Override
		public Object getValueAt(final int rowIndex, final int columnIndex) {
			// Builds the whole 10×3 grid on every call and returns one cell. The == checks compare
			// references, which match because ROWNAMES holds the same constant objects Item, Value
			// and Status. Example: getValueAt(5, 2) finds Status as the column name, fills that
			// column from getStatus and returns "NG".
			final String[][] tmp = new String[NOS.length][ROWNAMES.length];
			for (int row = 0; row < NOS.length; row++) {
				for (int column = 0; column < ROWNAMES.length; column++) {
					final String rown = ROWNAMES[column];
					if (rown == Item) {
						tmp[row][column] = getItem(row);
					} else if (rown == Value) {
						tmp[row][column] = getValue(row);
					} else if (rown == Status) {
						tmp[row][column] = getStatus(row);
					}
				}
			}

			return tmp[rowIndex][columnIndex];

		}

	}
}
