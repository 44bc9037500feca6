/*
 * Fixed set of four named write targets, each pairing a display name with an int that only this
 * package can read through toValue.
 */
package jp.co.obsarex.vdr.controller;

public final class WritableTarget {
	
	public static final WritableTarget ALL = new WritableTarget("ALL", 15);
	
	public static final WritableTarget SINCE_2 = new WritableTarget("Area2,3,4", 14);
	
	public static final WritableTarget SINCE_3 = new WritableTarget("Area3,4", 12);
	
	public static final WritableTarget SINCE_4 = new WritableTarget("Area4", 8);
		
	private static final WritableTarget[] array = {
		ALL, SINCE_2, SINCE_3, SINCE_4
	};
		
	private final String name;
	
	private final int value;
	
	private WritableTarget(String name, int value) {
		this.name = name;
		this.value = value;
	}

	public static WritableTarget[] getArray() {
		// Returns a copy, so callers that change it leave the shared order ALL, SINCE_2, SINCE_3,
		// SINCE_4 intact.
		return array.clone();
	}
	
	public String getName() {
		return name;
	}
	
	int toValue() {
		return value;
	}
}
