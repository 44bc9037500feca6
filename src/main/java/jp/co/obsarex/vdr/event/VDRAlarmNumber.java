/*
 * Wraps an alarm number limited to 0 through 999 and formats its three-digit zero-padded text once
 * in the constructor, so toString is a plain field read.
 */
package jp.co.obsarex.vdr.event;

import java.text.DecimalFormat;

/***
 * An unique number of alarm defined at VDR Unit.
 * @filename  VDRAlarmNumber.java
 * */
public final class VDRAlarmNumber {
	
	private final int _number;
	private final String _text;
	private static final DecimalFormat _format = new DecimalFormat("000");
	
	/**
	 * @throws IllegalArgumentException
	 * */
	public VDRAlarmNumber(int number_) throws IllegalArgumentException {
		// to validate argument.
		if(!isValidNumber(number_)) {
			// Negative numbers and numbers of 1000 or more are rejected before any field is set.
			throw new IllegalArgumentException("AlarmNumber isn't valid value["+number_+"]");
		}
		_number = number_;
		_text = _format.format(_number);
	}
	
	private boolean isValidNumber(int number_) {
	    boolean result = false;
	    if(0 <= number_ && number_ < 1000) {
	        result = true; 
	    }
	    return result;
	}
	
    public String toString() {
        return _text;
    }
    
    /**
     * 先頭の0を付けない番号の文字列を返す
     * 
     * @return
     */
    public String toZeroSupString() {
        // Example: 7 gives "7" here versus "007" from toString.
        DecimalFormat aFormat = new DecimalFormat("0");
        return aFormat.format(_number);
    }
}
