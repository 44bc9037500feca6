/*
 * Keeps a newest-first log of the received messages its filter accepts, capped at 10000 rows, in
 * four columns: source MMSI, time, message ID and message. Which attribute feeds each cell depends
 * on the row's message ID. IDs 6 and 8 read ApplicationData, IDs 12 and 14 read SafetyRelatedText,
 * and any other ID reads the empty key. Cell text is formatted per column and cut to that column's
 * width, while getMessage returns the full, uncut message text.
 */
package jp.co.obsarex.vdr.ui.ais.model;

import jp.co.obsarex.vdr.ui.ais.formatter.DateFormatter;
import jp.co.obsarex.vdr.ui.ais.formatter.FormatMgr;
import jp.co.obsarex.vdr.ui.ais.formatter.IDisplayFormatter;
import jp.co.obsarex.vdr.ui.ais.formatter.MmsiFormatter;

import org.apache.log4j.Logger;

public class AISRxLogTableModel extends AISTargetListTableModel {
	private static final long serialVersionUID = 1L;
	private static final Logger LOGGER = Logger.getLogger(AISRxLogTableModel.class);
	private static final int MAX_BUFFER_SIZE = 10000;
	private static final String[] COLUMNS = { "MMSI(source)", "Time/Date", "ID", "Message" };
	// Column width and attribute key per column, by message type
	private static final String[][] COLUMNS_INFO_TYPE1 = { { "10", "MMSI" }, { "19", "Time/Date" }, { "2", "Message ID" }, { "32", "ApplicationData" } };
	private static final String[][] COLUMNS_INFO_TYPE2 = { { "10", "MMSI" }, { "19", "Time/Date" }, { "2", "Message ID" }, { "32", "SafetyRelatedText" } };
	/**
	 * Lines up by index with COLUMNS; the ID and Message columns have no formatter class.
	 */
	private static final Class[] FORMATTERS = { MmsiFormatter.class, DateFormatter.class, null, null };

	public int addRow(IAttributeMap values) {
		int ret = -1;
		try {
			// A null filter accepts every row. An accepted row goes in at index 0, and the oldest
			// rows past 10000 are removed from the end.
			if (null == eventfilter || eventfilter.accept(values)) {
				synchronized (models) {
					ret = 0;

					models.add(0, values);
					
					while (MAX_BUFFER_SIZE < models.size()) {
						models.remove(models.size() -1);
					}

				}

				notifyUpdated();
			}
		} catch (Exception e) {
			ret = -1;
			e.printStackTrace();
		}
		
		return ret;
	}

	@Override
	public Object getValueAt(int row, int column) {
		String str = "";
		// The column's formatter class, even when null, is resolved through FormatMgr.
		IDisplayFormatter formater = FormatMgr.getFormatter(getFormatter()[column]);
		IAttributeMap nam = (IAttributeMap) models.get(row);

		String[][] columnsInfo = null;
		int messageId = 0;
		try {
			// A Message ID that is not numeric is logged and the NumberFormatException is rethrown
			// to the caller.
			messageId = Integer.parseInt(nam.getAttribute("Message ID").toString());
		} catch (NumberFormatException e) {
			LOGGER.warn("Unknow MessageID");
			throw e;
		}
		columnsInfo = getColumnsInfo(messageId);

		String key = "";
		// For an unmapped message ID the key stays empty, so the cell shows the formatted value of
		// the empty key.
		if (columnsInfo != null) {
			key = columnsInfo[column][1];
		}
		str = formater.format(nam.getAttribute(key));

		// Example: for message ID 8, the Message column has width 32, so 40 characters of text
		// become the first 32. Unmapped IDs use the text's own length, so no cut is made.
		int c_len = columnsInfo != null ? Integer.parseInt(columnsInfo[column][0]) : str.length();
		if (c_len < str.length()) {
			str = str.substring(0, c_len);
		}

		return str;
	}

	private String[][] getColumnsInfo(int messageId) {
		switch (messageId) {
			case 6:
			case 8:
				return COLUMNS_INFO_TYPE1;
			case 12:
			case 14:
				return COLUMNS_INFO_TYPE2;
		}
		return null;
	}

	@Override
	protected String[] getColumnStrings() {
		return COLUMNS;
	}

	@Override
	protected Class[] getFormatter() {
		return FORMATTERS;
	}

	/**
	 * Takes the Message column, index 3, for the given row and returns it formatted but not
	 * truncated.
	 */
	public String getMessage(int tableRow) {
		IAttributeMap nam = (IAttributeMap) models.get(tableRow);
		String[][] columnsInfo = null;
		int messageId = 0;
		try {
			messageId = Integer.parseInt(nam.getAttribute("Message ID").toString());
		} catch (NumberFormatException e) {
			LOGGER.warn("Unknow MessageID");
			throw e;
		}
		columnsInfo = getColumnsInfo(messageId);

		String key = "";
		if (columnsInfo != null) {
			key = columnsInfo[3][1];
		}
		Object obj = nam.getAttribute(key);
		return FormatMgr.getFormatter(getFormatter()[3]).format(obj);
	}
}
