/*
 * Subclasses BearingFormatter without adding or overriding any behaviour.
 */
package jp.co.obsarex.vdr.ui.ais.formatter;

public class CogFormatter extends BearingFormatter
{
	private static final long serialVersionUID = 1L;

	/**
	 * Package-private, so only code in this package can create instances.
	 */
	CogFormatter()
	{
		super();
	}
}
