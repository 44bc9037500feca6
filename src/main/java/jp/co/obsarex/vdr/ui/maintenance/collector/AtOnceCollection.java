/*
 * Runs one collection synchronously inside startCollection. It sets the model's file name from
 * createSaveFileName and calls the collector on the calling thread, without claiming the shared
 * scheduled-collect flag.
 */
package jp.co.obsarex.vdr.ui.maintenance.collector;

import jp.co.obsarex.vdr.controller.maintenance.SoftwareHistoryCollectAgent;
import jp.co.obsarex.vdr.controller.maintenance.SoftwareHistoryCollector;
import jp.co.obsarex.vdr.ui.model.SoftwareHistoryCollectModel;

import org.apache.log4j.Logger;

public class AtOnceCollection implements SoftwareHistoryCollectAgent {

	private static final Logger LOGGER = Logger.getLogger(AtOnceCollection.class); // ログ出力

	SoftwareHistoryCollector collector;
	SoftwareHistoryCollectModel model;

	@Override
	public void startCollection(SoftwareHistoryCollectModel model,
			SoftwareHistoryCollector collector) {

		this.model = model;
		this.collector = collector;

		LOGGER.info("AtOnce Start");
		this.model.setFileName(this.model.createSaveFileName().toString());
		this.collector.collect(this.model, this);
		LOGGER.info("AtOnce End");
	}

	@Override
	public void stopCollection() {
		// nothing to do
	}

	@Override
	public boolean isCollecting() {
		// Always false, because the whole collection has already finished by the time
		// startCollection returns.
		return false;
	}

}
