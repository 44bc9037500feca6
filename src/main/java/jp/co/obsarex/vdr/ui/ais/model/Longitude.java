/*
 * Wraps a longitude in decimal degrees, parsed from a string or set to 0.0 for null. It splits the
 * value into degrees, minutes and seconds by cutting its decimal text at the point.
 */
package jp.co.obsarex.vdr.ui.ais.model;

import jp.co.obsarex.vdr.ui.ais.formatter.FormatMgr;

/**
 * 説明:経度
 */
public class Longitude {
	
	private static final long serialVersionUID = 1L;
	private double value = 0.0d;

	public Longitude(String lon) {
		value = (null != lon) ? Double.parseDouble(lon) : 0.0d;
	}
	
	public void add(double add) {
		value += add;
	}

	public double getValue() {
		return value;
	}
	
	public double getDegree() {
		// Rounds to the nearest whole degree, so 139.6 gives 140.0.
		return Math.round(value);
	}
	
	public double getMinutes() {
		double minutes = 0.0d;
		// Multiplies the fraction digits by 60: 139.75 gives 0.75 × 60 = 45.0.
		String[] tens = ("" + value).split("\\.");
		if(1 < tens.length) {
			minutes = Double.parseDouble("0." + tens[1]) * 60.0d;
		}
		return minutes;
	}
	
	public double getSeconds() {
		double seconds = 0.0d;
		String[] tens = ("" + value).split("\\.");
		if(1 < tens.length) {
			// Applies the same cut to the minutes: minutes of 45.5 give 0.5 × 60 = 30 seconds.
			String[] chunked = ("" + getMinutes()).split("\\.");
			if(1 < chunked.length) {
				seconds = Double.parseDouble("0." + chunked[1]) * 60.0d;
			}
		}
		return seconds;
	}
	
	public String toString() {
		double fract = -1.0d;
		double minutes = -1.0d;
		// Same text cut as getMinutes, but printed with degrees padded to two digits and the sign
		// removed by Math.abs.
		String[] tens = ("" + value).split("\\.");
		for(int index = 0; index < tens.length; index++) {
			switch(index) {
			case 0:
				fract = Double.parseDouble(tens[0]);
				break;
			case 1:
				minutes = Double.parseDouble("0." + tens[1]) * 60.0d;
				break;
			}
		}
		StringBuffer sb = new StringBuffer();
		sb.append("" + FormatMgr.toIntStr((int)Math.abs(fract), 2));
		sb.append('\u00ba');
		sb.append(" ");
		sb.append(FormatMgr.toDoubleStr(minutes, 4));
		sb.append("' ");
		return sb.toString();
	}
}
