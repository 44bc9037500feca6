/*
 * Unchecked exception carrying only a message, so callers need not declare it.
 */
package jp.co.obsarex.vdr;

public class VDRExitException extends RuntimeException {
	private static final long serialVersionUID = 4668879699334187698L;

	public VDRExitException(String message) {
		super(message);
	}
}
