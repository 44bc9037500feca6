/*
 * Turns the mode flag into a sentence: 0 means autonomous operation and 1 means assigned mode.
 * Other codes, null and unconvertible values show the dash placeholder.
 */
package jp.co.obsarex.vdr.ui.ais.formatter;

import dortavan.beans.Dortavan;

import java.text.ParseException;

/**
 * プロパティ『modeFlag』の表示の書式を設定する。
 */
public class ModeFlagFormatter implements IDisplayFormatter {

	@Override
	public String format(Object value) throws IllegalArgumentException {
		Number number;
		if ((null != value) && (null != (number = Dortavan.obj2num(value))))
			switch (number.intValue()) {
			case 0:
				return "Station operating in autonomous mode";
			case 1:
				return "Station operating in assigned mode";
			}
		return "-----------------------";
	}

	@Override
	public Object parseObject(final String source) throws ParseException {
		return null;
	}

}
