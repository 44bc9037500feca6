/*
 * Shows a virtual AtoN flag as the number followed by its meaning: 0 is a real aid at its position
 * and 1 a virtual one. Null, a value Dortavan.obj2num does not make a Number, or any other int
 * shows the dash placeholder.
 */
package jp.co.obsarex.vdr.ui.ais.formatter;

import dortavan.beans.Dortavan;

import java.text.ParseException;

/**
 * Virtual AtoN Flag Formatter
 */
public class VirtualAtoNFlagFormatter implements IDisplayFormatter {

	/* (非 Javadoc)
	 * @see jp.co.obsarex.vdr.ui.ais.formatter.IDisplayFormatter#format(java.lang.Object)
	 */
	@Override
	public String format(Object obj) throws IllegalArgumentException {
		if ( null != obj ) {
			final Number number = Dortavan.obj2num(obj);
			if ( null != number ) {
				switch ( number.intValue() ) {
				case 0:
					// The prefix is the Number's own toString and not its int value, so a Double
					// zero reads "0.0 = default..." while an Integer zero reads "0 = default...".
					return number + " = default = real AtoN at indicated position";
				case 1:
					return number + " = virtual AtoN, does not physically exist";
				}
			}
		}
		// The switch has no default case, so values such as 2 or -1 leave it and reach this
		// placeholder.
		return "-----------------------";
	}

	/* (非 Javadoc)
	 * @see jp.co.obsarex.vdr.ui.ais.formatter.IDisplayFormatter#parseObject(java.lang.String)
	 */
	@Override
	public Object parseObject(String source) throws ParseException {
		return null;
	}

}
