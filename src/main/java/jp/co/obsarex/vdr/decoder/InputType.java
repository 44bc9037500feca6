/*
 * Fixed set of input kinds built as shared constants behind a private constructor, so they can be
 * compared with ==. parse finds a constant by its display name ignoring case and returns null for
 * null or unknown names; toString returns the text that DecoderConverter stores.
 */
package jp.co.obsarex.vdr.decoder;

import org.apache.log4j.Logger;

public final class InputType {
	
	private static final Logger LOGGER = Logger.getLogger(InputType.class);
	
	public static final InputType NMEA = new InputType("NMEA");
	public static final InputType KONGSBERG_ANALOG = new InputType("Kongsberg Analog");
	public static final InputType KONGSBERG_DIGITAL = new InputType("Kongsberg Digital");
	
	private static final InputType[] array = new InputType[] {
		NMEA,
		KONGSBERG_ANALOG,
		KONGSBERG_DIGITAL,
		};

	
	private final String name;
	private InputType(String name) {
		this.name = name;
	}
	
	public static InputType[] getArray() {
		return array.clone();
	}
	
	public static InputType parse(String name) {
		if(null != name) {
			for(int i = 0, len = array.length; i < len; i++) {
				if(array[i].name.equalsIgnoreCase(name)){
					return array[i];
				}
			}
		}
		
		return null;
	}
	
	public String toString() {
		return name;
	}
}
