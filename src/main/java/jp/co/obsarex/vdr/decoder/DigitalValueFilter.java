/*
 * Maps a value whose number is 0 or 1 to one of two configurable labels, "0" and "1" by default.
 * Any other number, or a value that fails to convert, is returned unchanged.
 */
package jp.co.obsarex.vdr.decoder;

import dortavan.beans.Dortavan;

import org.apache.log4j.Logger;

public class DigitalValueFilter {
	
	private static final Logger LOGGER = Logger.getLogger(DigitalValueFilter.class);
	
	private Object value0 = "0";
	private Object value1 = "1";
	
	public Object getValue(Object value) {
		Object result = value;
		double num = 0;
		
		try {
			num = Dortavan.obj2num(value).doubleValue();
			
			if(0 == num) {
				result = value0;
				
			}else if(1 == num){
				result = value1;
			}
			
		} catch (Throwable e) {
			if(LOGGER.isInfoEnabled()) {
				LOGGER.warn("An unlawful numerical value was inserted in DigitalValue.");
			}
		}
		
		return result;
	}
	
	/**
	 * An empty string keeps the current label, so setReturnValue("Off", "") changes only the label
	 * for 0.
	 */
	public void setReturnValue(String value0, String value1) {
		if(0 != value0.length()) {
			this.value0 = value0;
		}
		
		if(0 != value1.length()) {
			this.value1 = value1;
		}
	}
}
