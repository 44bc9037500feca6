/*
 * Holds one media entry as display strings plus a saved flag, all fixed at construction, and a
 * selection flag that callers toggle through its setter.
 */
package jp.co.obsarex.vdr.ui.maintenance;

public class MediaManagement {

	public static int ELEMENT_COUNT = 7;

	/**
	 * The only mutable state; every new entry starts unselected.
	 */
	private boolean selected = false;

	private final String psvStr;
	private final String device;
	private final String capacity;
	private final String name;
	private final String information;
	private final boolean isAllSaved;

	/**
	 * Stores each argument as given, with no checks, so null values pass straight through to the
	 * getters.
	 */
	public MediaManagement (String psvStr, String device, String capacity, String name, String information, boolean isAllSaved) {
		this.psvStr = psvStr;
		this.device = device;
		this.capacity = capacity;
		this.name = name;
		this.information = information;
		this.isAllSaved = isAllSaved;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public String getPSVStr() {
		return psvStr;
	}

	public String getDevice() {
		return device;
	}

	public String getCapacity() {
		return capacity;
	}

	public String getName() {
		return name;
	}

	public String getInformation() {
		return information;
	}

	public boolean isAllSaved() {
		return isAllSaved;
	}


}
