/*
 * Callback contract for a MIC test countdown: per-second count updates, plus a reset notice.
 */
package jp.co.obsarex.vdr.model.miccheck;

public interface MICTestProgressListener
{
	void notifyCountDown(int pCountOfSecond);

	void notifyCountReset();
}
