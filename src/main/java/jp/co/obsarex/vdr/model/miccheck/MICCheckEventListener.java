/*
 * Callback contract through which a MICCheckModel reports changes to its result, passing itself.
 */
package jp.co.obsarex.vdr.model.miccheck;

public interface MICCheckEventListener {
	void notifyResultChanged(MICCheckModel object);
}
