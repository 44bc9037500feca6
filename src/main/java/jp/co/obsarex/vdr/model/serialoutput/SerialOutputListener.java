/*
 * Declares one no-argument callback, serialStopping, which implementers provide to be notified.
 */
package jp.co.obsarex.vdr.model.serialoutput;

public interface SerialOutputListener {
	/**
	 * Carries no arguments or return value, so callers pass no stop details.
	 */
	void serialStopping();
}
