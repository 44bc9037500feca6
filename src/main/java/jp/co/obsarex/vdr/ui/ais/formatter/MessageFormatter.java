/*
 * Shows text cut to its first MAX_CHAR characters, or dashes for null or empty text.
 */
package jp.co.obsarex.vdr.ui.ais.formatter;

import java.text.ParseException;

/**
 * Formats a message, truncated to MAX_CHAR characters.
 */
public class MessageFormatter implements IDisplayFormatter {

	private static final long serialVersionUID = 1L;
	public static final int MAX_CHAR = 32;

	MessageFormatter() {

	}

	@Override
	public String format(Object value) throws IllegalArgumentException {
		String msg;
		if (null == value || value.toString().length() == 0) {
			msg = String.valueOf("-----------------------");
		} else {
			msg = value.toString();
			if (MAX_CHAR < msg.length()) {
				// A 40-character message keeps only its first 32 characters; the count is in Java
				// chars.
				msg = msg.substring(0, MAX_CHAR);
			}
		}
		return msg;
	}

	@Override
	public Object parseObject(String str) throws ParseException {
		return null;
	}

}
