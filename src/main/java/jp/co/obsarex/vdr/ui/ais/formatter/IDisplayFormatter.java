package jp.co.obsarex.vdr.ui.ais.formatter;

import java.text.ParseException;

// ////////////////////////////////////////////////////////////////////////////
public interface IDisplayFormatter {
	/**
	 * <p>Formats the data to a <code>String</code> representation.</p>
	 * 
	 * @param messageData The data to format.
	 * 
	 * @return A <code>String</code> representation of the messageData
	 */
	public String format(Object messageData)
		throws IllegalArgumentException;

	/**
	 * <p>Method to parse the passed <code>String</code>.</p>
	 * 
	 * @param messageData The <code>String</code> which to parse
	 */
	public Object parseObject(String messageData)
		throws ParseException;
}
