/*
 * Checked exception carrying a message and, optionally, the underlying cause, so callers must
 * catch or declare it.
 */
package jp.co.obsarex.vdr.exception;

/**
 * <p>
 * フォーマットが不正であるレコードを読込もうとした場合にスローされます。
 * </p>
 */
public class VDRDataFormatException
	extends Exception {

	private static final long serialVersionUID = -3487013051038858408L;

	public VDRDataFormatException(final String message, final Throwable thr) {
		super(message, thr);
	}

	public VDRDataFormatException(final String message) {
		super(message);
	}
}
