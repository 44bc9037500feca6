package jp.co.obsarex.vdr.ui.ais.viewer;

import jp.co.obsarex.vdr.ui.ais.formatter.IDisplayFormatter;

/**
 * class holds the attribute of teh field.
 * 
 */
public class AISMessageProperty {

	/* message id of the field. */
	private String messageId;

	/* message property key. */
	private String propertyKey;

	/* value format. */
	private IDisplayFormatter formatter;

	/* description of the field. */
	private String displayName;

	/**
	 * Constructor.
	 * 
	 * @param messageId
	 *            message id.
	 * @param propertyKey
	 *            property key.
	 */
	public AISMessageProperty(String messageId, String propertyKey) {

		// set the message id.
		this.messageId = messageId;

		// set the property key.
		this.propertyKey = propertyKey;
	}

	/**
	 * get the display name.
	 * 
	 * @return name to be displayed.
	 */
	public String getDisplayName() {
		// Null until setDisplayName is called; the constructor sets only the message id and
		// property key.
		return displayName;
	}

	/**
	 * set the display name.
	 * 
	 * @param displayName
	 *            name to be displayed.
	 */
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	/**
	 * get the formatter of this field.
	 * 
	 * @return formatter of this field.
	 */
	public IDisplayFormatter getFormatter() {
		// Null until setFormatter is called. messageId and propertyKey have no setters, so they
		// are fixed at construction.
		return formatter;
	}

	/**
	 * set the formatter class for this field.
	 * 
	 * @param formatter
	 *            formatter class.
	 */
	public void setFormatter(IDisplayFormatter formatter) {
		this.formatter = formatter;
	}

	/**
	 * get the message id.
	 * 
	 * @return message id.
	 */
	public String getMessageId() {
		return messageId;
	}

	/**
	 * get the property key.
	 * 
	 * @return property key.
	 */
	public String getPropertyKey() {
		return propertyKey;
	}
}
