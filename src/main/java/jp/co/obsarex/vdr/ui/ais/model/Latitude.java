/*
 * Wraps a latitude in decimal degrees, parsed from a string or set to 0.0 for null, and renders it
 * as whole degrees plus decimal minutes.
 */
package jp.co.obsarex.vdr.ui.ais.model;

import jp.co.obsarex.vdr.ui.ais.formatter.FormatMgr;

/**
 * 説明:緯度
 */
public class Latitude {
	
	private static final long serialVersionUID = 1L;
	private double value = 0.0d;

	public Latitude(String lat) {
		value = (null != lat) ? Double.parseDouble(lat) : 0.0d;
	}
	
	public void add(double add) {
		value += add;
	}

	public double getValue() {
		return value;
	}
	
	public double getDegree() {
		// Rounds to the nearest whole degree, so 35.6 gives 36.0, unlike the truncated degrees
		// that toString prints.
		return Math.round(value);
	}
	
	public String toString() {
		double fract = -1.0d;
		double minutes = -1.0d;
		// Splits the decimal text at the point: 35.5 gives degrees 35 and minutes 0.5 × 60 = 30.
		// Math.abs then drops the sign.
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
