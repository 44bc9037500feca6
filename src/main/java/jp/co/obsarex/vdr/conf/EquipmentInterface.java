/*
 * Fixed set of named interface kinds, each a shared constant, looked up by name with parse. Each
 * constant supplies four id strings through overridden getters; the base versions return null, so
 * RADAR yields null for all four and IMAGE_INTERFACE yields null for its category id. Because
 * equals is not overridden, comparisons elsewhere rely on parse handing back these same instances.
 */
package jp.co.obsarex.vdr.conf;

import java.util.HashMap;
import java.util.Map;

public class EquipmentInterface {
	
	/**
	 * ANALOG, DIGITAL, SERIAL, AUDIO and SENSOR return the same brand, type number and dataName
	 * ids and differ only in category id.
	 */
	public static final EquipmentInterface ANALOG =
		new EquipmentInterface("analog") {
		public String getCategoryId() {
			return "17";
		}
		
		public String getBrandId() {
			return "2";
		}
		
		public String getTypeNoId() {
			return "3";
		}
		
		public String getDataNameId() {
			return "4";
		}
	};
	
	public static final EquipmentInterface DIGITAL =
		new EquipmentInterface("digital") {
		public String getCategoryId() {
			return "14";
		}
		
		public String getBrandId() {
			return "2";
		}
		
		public String getTypeNoId() {
			return "3";
		}
		
		public String getDataNameId() {
			return "4";
		}
	};
	
	public static final EquipmentInterface SERIAL =
		new EquipmentInterface("serial") {
		public String getCategoryId() {
			return "15";
		}
		
		public String getBrandId() {
			return "2";
		}
		
		public String getTypeNoId() {
			return "3";
		}
		
		public String getDataNameId() {
			return "4";
		}
	};
	
	public static final EquipmentInterface RADAR =
		new EquipmentInterface("radar");
	
	public static final EquipmentInterface AUDIO =
		new EquipmentInterface("audio") {
		public String getCategoryId() {
			return "19";
		}
		
		public String getBrandId() {
			return "2";
		}
		
		public String getTypeNoId() {
			return "3";
		}
		
		public String getDataNameId() {
			return "4";
		}
	};
	
	public static final EquipmentInterface SENSOR =
		new EquipmentInterface("sensor") {
		public String getCategoryId() {
			return "16";
		}
		
		public String getBrandId() {
			return "2";
		}
		
		public String getTypeNoId() {
			return "3";
		}
		
		public String getDataNameId() {
			return "4";
		}
	};
	
	public static final EquipmentInterface IMAGE_INTERFACE =
		new EquipmentInterface("ImageInterface") {
		
		public String getBrandId() {
			return "3";
		}
		
		public String getTypeNoId() {
			return "4";
		}
		
		public String getDataNameId() {
			return "15";
		}
	};
	
	public static final EquipmentInterface VLC =
		new EquipmentInterface("VLC") {
		public String getCategoryId() {
			return "32";
		}
		
		public String getBrandId() {
			return "29";
		}
		
		public String getTypeNoId() {
			return "30";
		}
		
		public String getDataNameId() {
			return "31";
		}
	};
	
	/**
	 * Keyed by lower-cased name, so IMAGE_INTERFACE is stored under "imageinterface" while its
	 * toString still returns "ImageInterface".
	 */
	private static final Map<String, EquipmentInterface>
		interfaces;
	
	static {
		interfaces =
			new HashMap<String, EquipmentInterface>();
		
		interfaces.put(ANALOG.name.toLowerCase(), ANALOG);
		interfaces.put(DIGITAL.name.toLowerCase(), DIGITAL);
		interfaces.put(SERIAL.name.toLowerCase(), SERIAL);
		interfaces.put(RADAR.name.toLowerCase(), RADAR);
		interfaces.put(AUDIO.name.toLowerCase(), AUDIO);
		interfaces.put(SENSOR.name.toLowerCase(), SENSOR);
		interfaces.put(IMAGE_INTERFACE.name.toLowerCase(),
			IMAGE_INTERFACE);
		interfaces.put(VLC.name.toLowerCase(), VLC);
	}
	
	private String name;
	
	/**
	 * Protected: kinds are made by subclassing, as the constants do, and only the constants listed
	 * above are in the registry.
	 */
	protected EquipmentInterface(String name) {
		this.name = name;
	}

	public String toString() {
		return this.name;
	}
	
	/**
	 * Case-insensitive: parse("DIGITAL") and parse("digital") both return DIGITAL. An unknown name
	 * returns null, and a null name throws NullPointerException from toLowerCase.
	 */
	public static EquipmentInterface parse(String name) {
		return interfaces.get(name.toLowerCase());
	}
	
	/**
	 * Default for kinds that define no id; callers must expect null.
	 */
	public String getCategoryId() {
		return null;
	}
	
	public String getBrandId() {
		return null;
	}
	
	public String getTypeNoId() {
		return null;
	}
	
	public String getDataNameId() {
		return null;
	}
}
