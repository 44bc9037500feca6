/*
 * Runs a subclass's topic handling only while enabled; the shared lock keeps toggling and
 * execution from overlapping.
 */
package jp.co.obsarex.vdr.net;

public abstract class AbstractSimpleTopicAction {
	
	private boolean enable = true;
	
	public synchronized void execute(VDRTopic aTopic) {
		// A disabled action drops the topic without handling it.
		if (!enable) {
			return;
		}
		doExecute(aTopic);
	}

	protected abstract void doExecute(VDRTopic aTopic);

	public synchronized boolean isEnable() {
		return enable;
	}

	public synchronized void setEnable(boolean aEnable) {
		enable = aEnable;
	}

}
