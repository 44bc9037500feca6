/*
 * Reuses BearingFormatter's behaviour unchanged for heading values; the subclass only declares a
 * serialization version.
 */
package jp.co.obsarex.vdr.ui.ais.formatter;

/**
 * <p>Format heading values.</p>
 */

public class HeadingFormatter
// ////////////////////////////////////////////////////////////////////////////
	extends BearingFormatter {
	static private final long serialVersionUID = 1L;

}
