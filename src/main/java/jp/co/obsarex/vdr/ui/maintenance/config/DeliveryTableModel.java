/*
 * Table model that lists delivery channel settings as rows, turning the keyed string values of
 * each ChannelContext into display text for eight columns. Rows are loaded in bulk by
 * setChannelContexts or changed one at a time by add, reset and remove, and each change fires a
 * table-data event so the view redraws. Only the Active cell can be edited, and only by an
 * administrator. Turning a row on is refused with a warning once the count of active rows reaches
 * the limit.
 */
package jp.co.obsarex.vdr.ui.maintenance.config;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.List;

import javax.swing.JOptionPane;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.conf.ChannelContext;
import jp.co.obsarex.vdr.conf.VDRConfigManager;
import jp.co.obsarex.vdr.conf.VDRConstants;
import jp.co.obsarex.vdr.ui.model.VDRTableModel;
import jp.co.obsarex.vdr.util.VDRChannelConverter;

/**
 * Delivery Table Model.
 * 
 */
public class DeliveryTableModel extends VDRTableModel {

	private static final long serialVersionUID = 1L;

	/**
	 * Upper limit on rows whose Active flag is on; maxActiveCount starts from it and isValidatable
	 * compares against it.
	 */
	private static final int DEFAULT_MAX_ACTIVE_COUNT = 64;

	private static final String NUMBER = "No.";

	private static final String ACTIVE = "Active";

	private static final String PROTOCOL = "Protocol";

	private static final String IPADDRESS = "IP Address";

	private static final String UDPPORTNUMBER = "UDP Port Number";

	private static final String INTERFACETYPE = "Interface Type";

	private static final String CHANNELNUMBER = "Channel No.";

	private static final String SENTENCE = "Sentence";

	/**
	 * The position of a name here fixes its column index, so getValueAt and setValueAt find a
	 * column by looking up its name in this array.
	 */
	private static final String[] COLUMNS = {
		NUMBER,
		ACTIVE,
		PROTOCOL,
		IPADDRESS,
		UDPPORTNUMBER,
		INTERFACETYPE,
		CHANNELNUMBER,
		SENTENCE
	};

	private transient VDRConfigManager manager;
	//最大アクティブ数
	private int maxActiveCount = DEFAULT_MAX_ACTIVE_COUNT;
	/**
	 * Suffixes appended to a non-empty Sentence cell; which one is chosen depends on the context's
	 * key "12".
	 */
	private static final String SEND_PSENTENCE_STR = " (VDR P-sentence send)";
	private static final String NO_SEND_PSENTENCE_STR = " (No VDR P-sentence send)";

	/**
	 * constructor.
	 * 
	 */
	public DeliveryTableModel() {
		super();
	}

	/**
	 * Channel Contextのセット
	 * 
	 * @param contexts 保存する保守情報
	 * @param manager Managerの設定
	 */
	public void setChannelContexts(final ChannelContext[] contexts,
									final VDRConfigManager manager) {
		this.manager = manager;

		// Replaces the whole row list. A null array leaves the table empty, and null elements are
		// skipped, so each loaded row holds a ChannelContext.
		models.clear();

		if (null != contexts) {
			int size = contexts.length;
			for (int i = 0; i < size; i++) {
				if (null != contexts[i]) {
					models.add(contexts[i]);
				}
			}
		}

		super.fireTableDataChanged();
	}

	/**
	 * Channel Contextの追加
	 * 
	 * @param context 保存する保守情報
	 */
	public void addChannelContext(final ChannelContext context) {
		// The new row goes to the end, so its No. cell equals the new row count.
		models.add(context);

		super.fireTableDataChanged();
	}

	/**
	 * Channel Contextの再設定
	 * 
	 * @param index Model Index
	 * @param context 保守情報
	 */
	public void resetChannelContext(final int index, final ChannelContext context) {
		// Replaces the row at the given model index, which must be within the current rows.
		models.set(index, context);

		super.fireTableDataChanged();
	}

	/**
	 * Channel Contextを削除
	 * 
	 * @param context 保守情報
	 */
	public void removeChannelContext(final ChannelContext context) {
		// Removes the first row equal to the given context; if none matches nothing is removed,
		// but the event is still fired.
		models.remove(context);

		super.fireTableDataChanged();
	}

	/**
	 * @see jp.co.obsarex.vdr.ui.model.VDRTableModel#getColumnStrings()
	 */
	@Override
	protected String[] getColumnStrings() {
		return COLUMNS;
	}

	/**
	 * @see javax.swing.table.TableModel#getValueAt(int, int)
	 */
	@Override
	public Object getValueAt(final int row, final int column) {
		// Rows that are not a ChannelContext, and any column not matched below, show an empty
		// string.
		Object value = "";

		Object model = models.get(row);
		if (model instanceof ChannelContext) {
			ChannelContext context = (ChannelContext) model;

			String columName = COLUMNS[column];

			// No. is the 1-based row position, so the numbers close up after a removal.
			if (columName == NUMBER) {
				value = new Integer(row + 1);

			} else if (columName.equals(ACTIVE)) {
				value = context.isValid();

			} else if (columName.equals(PROTOCOL)) {
				value = "VDR " + context.getValue("1");

			} else if (columName.equals(IPADDRESS)) {
				value = context.getValue("2");

			} else if (columName.equals(UDPPORTNUMBER)) {
				// The port shows as a number when key "3" parses; otherwise the raw text is shown,
				// so "abc" stays "abc".
				String strPort = context.getValue("3");
				try {
					value = new Integer(strPort);
				} catch (NumberFormatException e) {
					value = strPort;
				}

			} else if (columName.equals(INTERFACETYPE)) {
				// For Alert rows, key "6" is a bitmask of alert sources, whose names are joined
				// with "/" in bit order. For example, 5 (0x01 and 0x04) gives "Serial/CAM1(AMS1)",
				// and 0 leaves the cell empty.
				if (context.getValue("4").equals("Alert")) {
					// 各ビットがアラートの送信元を表す
					int bits = Integer.valueOf(context.getValue("6"));

					if ((bits & 0x01) == 0x01) {
						value = "Serial";
					}
					if ((bits & 0x02) == 0x02) {
						if (!value.toString().isEmpty()) {
							value = value + "/";
						}
						value = value + "Sensor(LAN)";
					}
					if ((bits & 0x04) == 0x04) {
						if (!value.toString().isEmpty()) {
							value = value + "/";
						}
						value = value + "CAM1(AMS1)";
					}
					if ((bits & 0x08) == 0x08) {
						if (!value.toString().isEmpty()) {
							value = value + "/";
						}
						value = value + "CAM2(AMS2)";
					}
					if ((bits & 0x10) == 0x10) {
						if (!value.toString().isEmpty()) {
							value = value + "/";
						}
						value = value + "VDR";
					}
				} else {
					value = context.getValue("4");
				}

			} else if (columName.equals(CHANNELNUMBER)) {
				// Key "6" holds the channel number; an interface type not listed here leaves the
				// cell empty.
				String interfaceString = context.getValue("4");
				String intValue = context.getValue("6");
				if (interfaceString.equals("Analog")) {
					// Analog and Digital numbers are 1-based positions in their select-item
					// arrays, and an out-of-range number gives an empty string.
					value = this.getSelectChItems(VDRConstants.ANALOG_SELECT_ITEMS, Integer.parseInt(intValue));
				} else if (interfaceString.equals("Digital")) {
					value = this.getSelectChItems(VDRConstants.DIGITAL_SELECT_ITEMS, Integer.parseInt(intValue));
				} else if (interfaceString.equals("Serial")) {
					value = VDRChannelConverter.getSerialChannelByNumber(Integer.parseInt(intValue)).getName();
				} else if (interfaceString.equals("Sensor(LAN)")) {
					value = VDRChannelConverter.getSensorChannelByNumber(Integer.parseInt(intValue)).getName();
				} else if (interfaceString.equals("Alert")) {
					value = "Alert";
				}

			} else if (columName.equals(SENTENCE)) {
				// Keys "7" to "11" are joined with commas. For example, "RMC" in key "7", "" in
				// key "8" and "GGA" in key "9" give "RMC,GGA".
				StringBuffer buff = new StringBuffer();
				if (0 != context.getValue("7").length()) {
					buff.append(context.getValue("7"));
				}
				if (0 != context.getValue("8").length()) {
					buff.append(",").append(context.getValue("8"));
				}
				if (0 != context.getValue("9").length()) {
					buff.append(",").append(context.getValue("9"));
				}
				if (0 != context.getValue("10").length()) {
					buff.append(",").append(context.getValue("10"));
				}
				if (0 != context.getValue("11").length()) {
					buff.append(",").append(context.getValue("11"));
				}

				if (!buff.toString().isEmpty()) {
					// The suffix is added only when some sentence is present. An empty key "12"
					// counts as sending, as does "true" in any letter case; any other value counts
					// as not sending.
					String data = context.getValue("12");
					if(data.isEmpty() || Boolean.valueOf(data)) {
						buff.append(SEND_PSENTENCE_STR);
					}
					else {
						buff.append(NO_SEND_PSENTENCE_STR);
					}
				}

				value = buff.toString();
			}
		}

		return value;
	}

	/**
	 * @see javax.swing.table.TableModel#setValueAt(java.lang.Object, int, int)
	 */
	@Override
	public void setValueAt(final Object aValue, final int row, final int column) {
		// The row must hold a ChannelContext, or this cast throws.
		ChannelContext context = (ChannelContext) models.get(row);
		// Only the Active column reacts, and it toggles the stored flag instead of using aValue.
		if (COLUMNS[column].equals(ACTIVE)) {
			boolean result = !(context.isValid());
			// Only turning a row on is limited; turning it off always succeeds. For example, with
			// 64 rows already active, 64 > 64 is false, so the warning shows, the method returns
			// and no event is fired.
			if (result) {
				if (!isValidatable(context)) {
					JOptionPane.showMessageDialog(null,
												"[OPERATION] Activation failed. (the upper limit is " + maxActiveCount + ")",
												"Warning", JOptionPane.WARNING_MESSAGE);
					return;
				}
			}
			context.setValid(result);
			models.set(row, context);
		}

		super.fireTableCellUpdated(row, column);
	}

	/**
	 * Validatableのチェック
	 * 
	 * @param context Channel Context
	 * @return チェック結果
	 */
	private boolean isValidatable(final ChannelContext context) {
		return (maxActiveCount > this.getActiveCount());
	}

	/**
	 * 現在アクティブ数
	 * 
	 * @return 現在アクティブ数
	 */
	private int getActiveCount() {
		// Counts the active rows by walking the whole list on each call.
		int count = 0;
		@SuppressWarnings("unchecked")
		List<ChannelContext> contexts = models;
		for (ChannelContext context : contexts) {
			if (context.isValid()) {
				count++;
			}
		}
		return count;
	}

	/**
	 * @see javax.swing.table.TableModel#isCellEditable(int, int)
	 */
	@Override
	public boolean isCellEditable(final int row, final int column) {
		boolean result = false;
		// Editability is decided by column name. Only Active can be edited, and only while the
		// current login is an administrator.
		String columnName = super.getColumnName(column);
		if (columnName.equals(ACTIVE)) {
			result = VDRSystem.getCertificationAgent().isLoginAsAdmin();
		}
		return result;
	}

	/**
	 * Modelの返却
	 * 
	 * @param index Table Index
	 * @return Object Model
	 */
	public Object getModel(final int index) {
		// Returns the stored row object at the given model index.
		return models.get(index);
	}

	/**
	 * @see java.io.Serializable
	 * @param stream
	 * @throws IOException
	 * @throws ClassNotFoundException
	 */
	private void readObject(final ObjectInputStream stream)
		throws IOException, ClassNotFoundException {
		// NOP
	}

	/**
	 * 選択チャンネルを取得
	 * 
	 * @param selectItems
	 * @param ch_number
	 */
	private String getSelectChItems(final String[] selectItems, final int ch_number) {
		// Converts the 1-based channel number to an array index. For example, 1 gives index 0,
		// while 0 gives an empty string.
		int idx = ch_number - 1;
		String ch_str = "";
		if(0 <= idx && idx < selectItems.length) {
			ch_str = selectItems[idx];
		}
		return ch_str;
	}
}
