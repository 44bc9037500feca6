/*
 * An agent that never collects: start and stop do nothing and isCollecting is always false, for
 * places where an agent object is required but nothing should run.
 */
package jp.co.obsarex.vdr.ui.maintenance.collector;

import jp.co.obsarex.vdr.controller.maintenance.SoftwareHistoryCollectAgent;
import jp.co.obsarex.vdr.controller.maintenance.SoftwareHistoryCollector;
import jp.co.obsarex.vdr.ui.model.SoftwareHistoryCollectModel;

public class NoCollection implements SoftwareHistoryCollectAgent {

	@Override
	public void startCollection(SoftwareHistoryCollectModel model,
			SoftwareHistoryCollector collector) {
		// nothing to do
	}

	@Override
	public void stopCollection() {
		// nothing to do
	}

	@Override
	public boolean isCollecting() {
		return false;
	}

}
