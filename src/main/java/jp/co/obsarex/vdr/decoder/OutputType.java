/*
 * Fixed set of output kinds built as four shared constants behind a private constructor; UNDEFINED
 * is Decoder's default. parse finds a constant by name ignoring case and returns null for null or
 * unknown names, and getArray returns a copy so callers cannot change the lookup array.
 */
package jp.co.obsarex.vdr.decoder;

import org.apache.log4j.Logger;

public final class OutputType {
	
	private static final Logger LOGGER = Logger.getLogger(OutputType.class);
	
	public static final OutputType UNDEFINED = new OutputType("Undefined");
	public static final OutputType ANALOG = new OutputType("Analog");
	public static final OutputType DIGITAL = new OutputType("Digital");
	public static final OutputType TEXT = new OutputType("Text");
	
	private static final OutputType[] array = new OutputType[] {
		UNDEFINED,
		ANALOG,
		DIGITAL,
		TEXT
		};

	
	private final String name;
	private OutputType(String name) {
		this.name = name;
	}
	
	public static OutputType[] getArray() {
		return array.clone();
	}
	
	public static OutputType parse(String name) {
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
