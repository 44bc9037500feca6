/*
 * Holds the log of transmitted AIS messages as a four-column table, with the newest row first and
 * at most 10000 rows. addRow passes each attribute map through the inherited eventfilter, inserts
 * it at the top and trims the oldest rows. getValueAt parses the row's message ID to choose a
 * column layout, then reads that column's attribute, formats it with the FormatMgr formatter for
 * the column and cuts it to the layout's width. The models list and the filter come from the
 * superclass.
 */
package jp.co.obsarex.vdr.ui.ais.model;

import jp.co.obsarex.vdr.ui.ais.formatter.DateFormatter;
import jp.co.obsarex.vdr.ui.ais.formatter.FormatMgr;
import jp.co.obsarex.vdr.ui.ais.formatter.IDisplayFormatter;
import jp.co.obsarex.vdr.ui.ais.formatter.MmsiFormatter;

import org.apache.log4j.Logger;

/**
 * 送信ログテーブルモデル
 */
public class AISTxLogTableModel extends AISTargetListTableModel
{
	private static final long serialVersionUID = 1L;
	private static final Logger LOGGER = Logger.getLogger(AISTxLogTableModel.class);
	
	/**
	 * Row cap: adding the 10001st row drops the oldest one, which sits at the last index.
	 */
	private static final int MAX_BUFFER_SIZE = 10000;
	private static final String[] COLUMNS = {
			"MMSI(destination)",
			"Time/Date",
			"ID",
			"Message"
	};

	/**
	 * One row per column, in COLUMNS order, holding the maximum shown characters (parsed in
	 * getValueAt) and the attribute key; used for message IDs 6 and 8.
	 */
	private static final String[][] COLUMNS_INFO_TYPE1 = {
			/* [MaxChars]          [ShipAttribute]   */
			{"10",  IShip.DESTINATION_ID}, //MMSI
			{"19",  IShip.TIMESTAMP}, //Time/Date
			{"2",   IShip.MESSAGE_ID}, //ID
			{"32",  IShip.APPLICATION_DATA}, //Message
			};

	/**
	 * Same layout for message IDs 12 and 14; only the Message column reads a different key.
	 */
	private static final String[][] COLUMNS_INFO_TYPE2 = {
		/* [MaxChars]          [ShipAttribute]   */
		{"10",  IShip.DESTINATION_ID}, //MMSI
		{"19",  IShip.TIMESTAMP}, //Time/Date
		{"2",   IShip.MESSAGE_ID}, //ID
		{"32",  IShip.SAFETY_RELATED_TEXT}, //Message
		};
	
	/**
	 * Index-aligned with COLUMNS; each class is resolved through FormatMgr.getFormatter, and the
	 * ID and Message columns pass null.
	 */
	private static final Class[] FORMATTERS = {
			MmsiFormatter.class, //MMSI(destination)
			DateFormatter.class, //Time/Date
			null, //ID
			null, //Message
	};

	/**
	 * 受信データを先頭行に登録する
	 */
	@Override
	public int addRow(IAttributeMap model) {
		int result = -1;
		try {
			// A null filter accepts every map; a rejected map leaves the list unchanged and the
			// method returns -1.
			if((null == eventfilter) ? true : eventfilter.accept(model)) {
				synchronized (models) {
					result = 0;
					models.add(0, model);
					// Trimming from the tail inside the same lock as the insert keeps the size at
					// or below the cap once the lock is released.
					while(MAX_BUFFER_SIZE < models.size()) {
						models.remove(models.size() - 1);
					}
				} // sync models
				notifyUpdated();
			} // valid message
		} catch(Exception e) {
			result = -1;
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 指定されたセルに表示させる値を返す
	 */
	@Override
	public Object getValueAt(int rowIndex, int columnIndex)
	{
		String line = "";
		IDisplayFormatter formatter = FormatMgr.getFormatter(getFormatter()[columnIndex]);
		IAttributeMap model = (IAttributeMap) models.get(rowIndex);
		int Message_ID = 0;
		try {
			// A non-numeric ID is logged and the exception is rethrown, so the cell fails instead
			// of showing a guessed layout.
			Message_ID = Integer.parseInt(model.getAttribute(IShip.MESSAGE_ID).toString());
		}
		catch(NumberFormatException e) {
			LOGGER.warn("Unknow MessageID");
			throw e;
		}
		String[][] columnsInfo = null;
		Object obj = null;
		// IDs 8 and 14 show Broadcast in the destination column without reading any attribute.
		if ((0 == columnIndex) && ((8 == Message_ID) || (14 == Message_ID))) {
			line = "Broadcast";
		} else {
			// Any ID other than 6, 8, 12 or 14 gives null, so the key stays empty and no width cut
			// applies.
			columnsInfo = getColumnsInfo(Message_ID);
			String attribute = "";
			if(null != columnsInfo) {
				attribute = columnsInfo[columnIndex][1];
				
			}
			obj = model.getAttribute(attribute);
			line = formatter.format(obj);
			if(null != columnsInfo) {
				// Example: a 40-character Message text is cut to its first 32 characters.
				int max = Integer.parseInt(columnsInfo[columnIndex][0]);
				if(max < line.length()) {
					line = line.substring(0, max);
				}
			}
		}

		return line;
	}
	
	private String[][] getColumnsInfo(int Message_Id) {
		String[][] ColumnsInfo = null;
		switch(Message_Id) {
		case 6:
		case 8:
			ColumnsInfo = COLUMNS_INFO_TYPE1;
			break;
		case 12:
		case 14:
			ColumnsInfo = COLUMNS_INFO_TYPE2;
			break;
		}
		return ColumnsInfo;
	}

	/**
	 * カラムのヘッダ名を実装する 
	 */
	@Override
	protected String[] getColumnStrings()
	{
		return COLUMNS;
	}

	/**
	 * フォーマッタを実装する
	 */
	@Override
	protected Class[] getFormatter()
	{
		return FORMATTERS;
	}
	
	/**
	 * Returns the Message column text without the width cut, so the full text is available beyond
	 * the 32 characters shown in the table.
	 */
	public String getMessage(int rowIndex) {
		IAttributeMap model = (IAttributeMap) models.get(rowIndex);
		int Message_ID = 0;
		try {
			Message_ID = Integer.parseInt(model.getAttribute(IShip.MESSAGE_ID).toString());
		}
		catch(NumberFormatException e) {
			LOGGER.warn("Unknow MessageID");
			throw e;
		}
		String[][] columnsInfo = getColumnsInfo(Message_ID);
		String attribute = "";
		if(null != columnsInfo) {
			attribute = columnsInfo[3][1];
		}
		Object obj = model.getAttribute(attribute);
		return FormatMgr.getFormatter(getFormatter()[3]).format(obj);
	}

}
