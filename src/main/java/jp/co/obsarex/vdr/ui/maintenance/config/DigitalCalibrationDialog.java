/*
 * Modal dialog for setting digital calibration values on blocks of digital channels. It builds a
 * table of channel ranges, each with a selection check box and two calibration strings preloaded
 * from system properties. On OK, it writes the two strings into every channel context of each
 * selected range through the config manager. The range layout depends on a system-information
 * flag: when the flag is "1", the first row covers 64 channels and later rows cover 80; otherwise
 * every row covers 80. While the dialog is shown, a connection listener closes it with an error
 * message if the data source disconnects, and hiding the dialog removes the listener and disposes
 * it.
 */
package jp.co.obsarex.vdr.ui.maintenance.config;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.LinkedList;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.InputVerifier;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.conf.Category;
import jp.co.obsarex.vdr.conf.ChannelContext;
import jp.co.obsarex.vdr.conf.component.ConfigComponent;
import jp.co.obsarex.vdr.conf.component.ConfigString;
import jp.co.obsarex.vdr.controller.SourceConnectionListener;
import jp.co.obsarex.vdr.source.VDRDataSource;
import jp.co.obsarex.vdr.ui.common.VDRTable;
import jp.co.obsarex.vdr.ui.model.DigitalCalibrationTableModel;

import org.apache.log4j.Logger;

/**
 * デジタルキャリブレーションのダイアログ
 * 
 */
public class DigitalCalibrationDialog extends JDialog {

	private static final long serialVersionUID = 1L;
	private static final Logger LOGGER = Logger.getLogger(DigitalCalibrationDialog.class);

	private static final String TITLE_ACTIVE_STATUS_0 = "0";
	private static final String TITLE_ACTIVE_STATUS_1 = "1";
	/**
	 * Column names. "0" and "1" are the two calibration columns, which the editor ties to config
	 * keys "9" and "8".
	 */
	private static final String[] TITLE = { "Active", "Channel", TITLE_ACTIVE_STATUS_0, TITLE_ACTIVE_STATUS_1 };

	/**
	 * Edit length used when no config string is found for a calibration column.
	 */
	protected static final int DEFAULT_MAX_LENGTH = 16;
	private DigitalCalibrationTableModel model;

	/**
	 * Shared by the connection listener and the event thread; the show flag makes it display the
	 * error only once per showing.
	 */
	private volatile transient Runnable runner;
	private boolean show = true;
	// 1:JBモデル
	private static final String EXIST_JB_ACTIVE = "1";
	// 各モデルのチャンネル数
	private static final int SA_CH_COUNT = 80;
	private static final int JB_CH_COUNT = 64;
	/**
	 * Total count of digital channels; the last range is clipped to this count.
	 */
	private static final int MAX_CH = 640;

	public DigitalCalibrationDialog(final JFrame frame) throws NullPointerException, HeadlessException {
		super(frame, true);
		setTitle("Digital Calibration");

		// The content panel must be built before setModel, since createSelectPanel creates the
		// table model that setModel fills.
		setContentPane(createContentPanel());

		this.initialize();

		setResizable(false);
		setSize(400, 235);

		setModel();
	}

	private void initialize() {
		// 接続エラーメッセージダイアログ表示処理
		runner = new Runnable() {
			@Override
			public void run() {
				// show is cleared first, so a second queued run does nothing; it is set again each
				// time the dialog is shown.
				if (show) {
					show = false;
					JOptionPane.showMessageDialog(DigitalCalibrationDialog.this,
												"[CONN] Connection error. No VDR connection.",
												"Disconnected", JOptionPane.ERROR_MESSAGE);
					setVisible(false);
				}
			}
		};
		SourceConnectionListener l = new SourceConnectionListener() {
			@Override
			public void connected(final VDRDataSource source) {
			}

			@Override
			public void disconnected(final VDRDataSource source) {
				// The listener removes itself from the connector and then queues the message,
				// which invokeLater runs on the event thread.
				VDRSystem.getSourceConnector().removeConnectionListener(this);
				SwingUtilities.invokeLater(runner);
			}
		};

		addComponentListener(new ComponentAdapter() {
			@Override
			public void componentHidden(final ComponentEvent e) {
				// Hiding the dialog, whether by OK, Cancel or a disconnect, detaches the listener
				// and disposes the dialog.
				VDRSystem.getSourceConnector().removeConnectionListener(l);
				dispose();
			}

			@Override
			public void componentShown(final ComponentEvent e) {
				// The listener is attached only while the dialog is visible.
				VDRSystem.getSourceConnector().addConnectionListener(l);
				show = true;
			}
		});
	}

	private JPanel createContentPanel() {
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(createSelectPanel(), BorderLayout.CENTER);
		panel.add(createButtonPanel(), BorderLayout.SOUTH);
		return panel;
	}

	private Component createSelectPanel() {
		model = new DigitalCalibrationTableModel(TITLE);
		VDRTable table = new VDRTable(model);

		// A single text field is shared by every String cell. It records the model, row and column
		// of the cell being edited so that fixed() can write the text back.
		TextField field = new TextField();
		table.setDefaultEditor(String.class, new DefaultCellEditor(field) {
			private static final long serialVersionUID = 1L;

			@Override
			public Component getTableCellEditorComponent(final JTable table, final Object value,
															final boolean isSelected, final int row, final int column) {
				int max = DEFAULT_MAX_LENGTH;
				InputVerifier verifier = null;
				ConfigString property = null;

				// Column "0" takes its length limit and verifier from config key "9", and column
				// "1" from key "8"; other columns keep the default length and get no new verifier.
				if (table.getColumnName(column).equals(TITLE_ACTIVE_STATUS_0)) {
					property = DigitalCalibrationDialog.this.getConfigString("9");
					if (null != property) {
						max = property.getMaxLength();
						verifier = property.getInputVerifier(field, max);
					}
				} else if (table.getColumnName(column).equals(TITLE_ACTIVE_STATUS_1)) {
					property = DigitalCalibrationDialog.this.getConfigString("8");
					if (null != property) {
						max = property.getMaxLength();
						verifier = property.getInputVerifier(field, max);
					}
				}

				if (null != verifier) {
					field.setInputVerifierForStopEditing(verifier);
				}
				field.currentModel = table.getModel();
				field.currentRow = row;
				field.currentColumn = column;
				return super.getTableCellEditorComponent(table, value, isSelected, row, column);
			}

			@Override
			public boolean stopCellEditing() {
				// Closing an edit is refused while the verifier rejects the text, which leaves the
				// editor open.
				InputVerifier verifier = field.getInputVerifierForStopEditing();
				if (null != verifier && !verifier.verify(field)) {
					return false;
				}
				if (!super.stopCellEditing()) {
					return false;
				}
				// The text is written to the model only after the base editor has accepted the
				// stop.
				field.fixed();
				return true;
			}
		});

		JScrollPane pane = new JScrollPane(table);
		// Caps the widths of the check-box and range columns.
		table.getColumnModel().getColumn(0).setMaxWidth(70);
		table.getColumnModel().getColumn(0).setPreferredWidth(70);
		table.getColumnModel().getColumn(1).setMaxWidth(90);
		table.getColumnModel().getColumn(1).setPreferredWidth(90);

		return pane;
	}

	private ConfigString getConfigString(final String key) {
		if (null == key) {
			return null;
		}

		// Searches the digital config components for the first ConfigString with the given id, and
		// returns null when none matches.
		ConfigComponent[] components = VDRSystem
				.getConfigManager().getConfigComponents(Category.DIGITAL);
		ConfigComponent component = null;

		for (int i = 0; i < components.length; i++) {
			component = components[i];
			if (key.equals(component.getId())
					&& (component instanceof ConfigString)) {
				return (ConfigString) component;
			}
		}
		return null;
	}

	private Component createButtonPanel() {
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton buttonOK = new JButton("OK");
		JButton buttonCancel = new JButton("Cancel");

		buttonOK.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				if (LOGGER.isInfoEnabled()) {
					LOGGER.info("[ OK ] button pressed.");
				}
				// The dialog stays open when notifyFixed finds a blank value.
				if (DigitalCalibrationDialog.this.notifyFixed()) {
					setVisible(false);
				}
			}
		});

		buttonCancel.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				if (LOGGER.isInfoEnabled()) {
					LOGGER.info("[ Canncel ] button pressed.");
				}
				// Cancel writes nothing; edits reach the channel contexts only through OK.
				setVisible(false);
			}
		});

		panel.add(buttonOK);
		panel.add(buttonCancel);
		return panel;
	}

	private void setModel() {
		Object[][] table = getTableItems();

		// Sizes the model from the item table: 9 rows in the 64-first layout and 8 otherwise, with
		// four columns each.
		this.model.initialize(table.length, table[0].length);
		this.model.clearData();

		List<Object> list;
		for (int i = 0; i < table.length; i++) {
			list = new LinkedList<>();
			for (int j = 0; j < table[0].length; j++) {
				list.add(table[i][j]);
			}

			this.model.setRow(list, i);
		}
	}

	private boolean notifyFixed() {
		// Nothing is written unless every selected row has both calibration values.
		boolean result = checkBlanck();

		if (result) {
			int maxRow = model.getRowCount();
			// pivot is the first channel index of the current row's range.
			int pivot = 0;
			// DigitacalbleにおいてJBの有無により処理を変える
			boolean aide = getJBCount().equals(EXIST_JB_ACTIVE);
			// pivot advances for every row, selected or not, so each row keeps its fixed range. In
			// the 64-first layout, row 0 covers 0-63 and row 1 starts at 64. Row 8 starts at 64 +
			// 7 × 80 = 624 and is clipped at 639 by MAX_CH, which matches "DC625-DC640".
			for (int i = 0; i < maxRow; i++) {
				if (aide && i == 0) {
					setJBparam(i);
					// 64ループ
					pivot += JB_CH_COUNT;
				} else {
					// 選択行のみ設定する
					if (isSelectedRow(i)) {
						String[] valueArray = new String[2];
						for (int k = 0; k < valueArray.length; k++) {
							// Columns 2 and 3 hold calibration 0 and calibration 1.
							valueArray[k] = model.getValueAt(i, k + 2).toString();
						}
						for (int k = pivot; k < pivot + SA_CH_COUNT; k++) {
							if (k < MAX_CH) {
								setParam(k, valueArray[0], valueArray[1]);
							}
						}
						if (LOGGER.isInfoEnabled()) {
							LOGGER.info("Set Value : Channel -> [" + model.getValueAt(i, 1)
									+ "] Calibration 0 -> [" + model.getValueAt(i, 2)
									+ "] Calibration 1 -> [" + model.getValueAt(i, 3) + "]");
						}
					}
					// 80ループ
					pivot += SA_CH_COUNT;
				}
			}
		}

		return result;
	}

	/**
	 * When row 0 is selected, writes the same two values into channels 0 to 63; the caller
	 * advances pivot by 64 either way.
	 */
	private void setJBparam(final int i) {
		if (isSelectedRow(i)) {
			String[] valueArray = new String[2];
			for (int k = 0; k < valueArray.length; k++) {
				valueArray[k] = model.getValueAt(i, k + 2).toString();
			}
			for (int j = 0; j < JB_CH_COUNT; j++) {
				setParam(j, valueArray[0], valueArray[1]);
			}
			if (LOGGER.isInfoEnabled()) {
				LOGGER.info("Set Value : Channel -> [" + model.getValueAt(i, 1) + "] Calibration 0 -> ["
							+ model.getValueAt(i, 2) + "] Calibration 1 -> [" + model.getValueAt(i, 3) + "]");
			}
		}
	}

	private void setParam(final int channelIndex, final String str1, final String str2) {
		// Sets key "7" of the channel to "true", stores the two values in the context, then hands
		// the context back to the config manager.
		ChannelContext context = getChannelContext(channelIndex);
		context.setValue("7", Boolean.toString(true));
		set(context, str1, str2);
		VDRSystem.getConfigManager().setChannelContext(context);
	}

	private boolean checkBlanck() {
		for (int i = 0; i < model.getRowCount(); i++) {
			if (isSelectedRow(i)) {
				for (int k = 0; k < 2; k++) {
					// The blank test trims the text, so whitespace alone counts as empty.
					String str = model.getValueAt(i, k + 2).toString().trim();

					if (0 == str.length()) {
						// The message reports k + 3, so an empty first calibration shows 3 and an
						// empty second one shows 4.
						JOptionPane.showMessageDialog(this,
													"[OPERATION] Invalid value [ rows = " + (k + 3) + "]",
													"Warning", JOptionPane.WARNING_MESSAGE);
						return false;
					}
				}
			}
		}
		return true;
	}

	/**
	 * 設定対象の行か判定するメソッド.
	 * 
	 * @param index 行インデックス
	 * @return true 設定対象
	 */
	private boolean isSelectedRow(final int index) {
		Object obj = model.getValueAt(index, 0);
		if (obj instanceof Boolean) {
			Boolean flg = (Boolean) obj;
			// Only a Boolean true selects a row; any other cell value counts as unselected.
			return (flg.booleanValue() == Boolean.TRUE.booleanValue());
		}
		return false;
	}

	private ChannelContext getChannelContext(final int index) {
		// Fetches the whole digital array on each call and expects an entry at every index up to
		// 639.
		return VDRSystem.getConfigManager().getChannelContexts(Category.DIGITAL)[index];
	}

	private void set(final ChannelContext context, final String leftSide, final String rightSide) {
		String leftKey = "9";
		String rightKey = "8";
		// Calibration 0 goes to key "9" and calibration 1 to key "8", the same keys whose limits
		// the editor applies.
		context.setValue(leftKey, leftSide);
		context.setValue(rightKey, rightSide);
	}

	private Object[][] getTableItems() {
		// Every row starts from these two property values.
		String s1 = (String) VDRSystem.getProperties().get("digital_calibration_str_0");
		String s2 = (String) VDRSystem.getProperties().get("digital_calibration_str_1");

		if (getJBCount().equals(EXIST_JB_ACTIVE)) {
			return new Object[][] {
				{ Boolean.FALSE, "DC001-DC064", s1, s2 },
				{ Boolean.FALSE, "DC065-DC144", s1, s2 },
				{ Boolean.FALSE, "DC145-DC224", s1, s2 },
				{ Boolean.FALSE, "DC225-DC304", s1, s2 },
				{ Boolean.FALSE, "DC305-DC384", s1, s2 },
				{ Boolean.FALSE, "DC385-DC464", s1, s2 },
				{ Boolean.FALSE, "DC465-DC544", s1, s2 },
				{ Boolean.FALSE, "DC545-DC624", s1, s2 },
				{ Boolean.FALSE, "DC625-DC640", s1, s2 }
			};
		} else {
			return new Object[][] {
				{ Boolean.FALSE, "DC001-DC080", s1, s2 },
				{ Boolean.FALSE, "DC081-DC160", s1, s2 },
				{ Boolean.FALSE, "DC161-DC240", s1, s2 },
				{ Boolean.FALSE, "DC241-DC320", s1, s2 },
				{ Boolean.FALSE, "DC321-DC400", s1, s2 },
				{ Boolean.FALSE, "DC401-DC480", s1, s2 },
				{ Boolean.FALSE, "DC481-DC560", s1, s2 },
				{ Boolean.FALSE, "DC561-DC640", s1, s2 }
			};
		}
	}

	private String getJBCount() {
		// Reads key "4" of the first system-information context; "1" selects the 64-first layout.
		return VDRSystem.getConfigManager().getChannelContexts(
				Category.SYSTEM_INFORMATION)[0].getValue("4");
	}

	private static class TextField extends JTextField {
		private static final long serialVersionUID = 1L;
		/**
		 * Checked by stopCellEditing; it stays in place until a later
		 * setInputVerifierForStopEditing call replaces it.
		 */
		private transient InputVerifier verifier;

		// インスタンス中に保持
		private int currentRow, currentColumn;
		private TableModel currentModel;

		public void fixed() {
			// Falls back to an empty DefaultTableModel when no cell has been recorded.
			if (currentModel == null) {
				currentModel = new DefaultTableModel();
			}

			currentModel.setValueAt(getText(), currentRow, currentColumn);
		}

		public void setInputVerifierForStopEditing(final InputVerifier verifier) {
			this.verifier = verifier;
		}

		public InputVerifier getInputVerifierForStopEditing() {
			return this.verifier;
		}
	}

}
