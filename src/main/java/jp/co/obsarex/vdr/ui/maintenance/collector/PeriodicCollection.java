/*
 * Repeats a collection on a java.util.Timer, first after one second and then every interval
 * milliseconds, until stopCollection cancels it. Each tick first claims the shared
 * scheduled-collect flag in SoftwareHistoryCollectStatus. If the flag is already held, the tick
 * skips that run with a warning.
 */
package jp.co.obsarex.vdr.ui.maintenance.collector;

import java.util.Timer;
import java.util.TimerTask;

import jp.co.obsarex.vdr.controller.maintenance.SoftwareHistoryCollectAgent;
import jp.co.obsarex.vdr.controller.maintenance.SoftwareHistoryCollector;
import jp.co.obsarex.vdr.ui.model.SoftwareHistoryCollectModel;

import org.apache.log4j.Logger;

public class PeriodicCollection implements SoftwareHistoryCollectAgent {

	private static final Logger LOGGER = Logger.getLogger(PeriodicCollection.class); // ログ出力

	SoftwareHistoryCollector collector;
	SoftwareHistoryCollectModel model;

	private long interval;
	private boolean collectState = false;
	Timer timer = new Timer();

	public PeriodicCollection(long interval) {
		this.interval = interval;
	}

	@Override
	public void startCollection(SoftwareHistoryCollectModel model,
			final SoftwareHistoryCollector collector) {
		this.collectState = true;

		this.model = model;
		this.collector = collector;

		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				if (SoftwareHistoryCollectStatus.getInstance().updateScheduledCollectFlag(true)) {
					LOGGER.info("PeriodicCollection process start.");
					if (LOGGER.isInfoEnabled()) {
						LOGGER.info("Periodic Start");
					}

					// Runs on the Timer's own thread and reaches model and collector through the
					// outer instance.
					PeriodicCollection.this.model.setFileName(new String(PeriodicCollection.this.model.createSaveFileName()));
					PeriodicCollection.this.collector.collect(PeriodicCollection.this.model, PeriodicCollection.this);
					if (LOGGER.isInfoEnabled()) {
						LOGGER.info("Periodic End");
					}
				} else {
					LOGGER.warn("[OPERATION] Could not collect: Another scheduled collect operation is already running.");
				}
			}
		};
		// A new Timer is made on each start because a cancelled Timer throws IllegalStateException
		// if scheduled again.
		this.timer = new Timer();
		// interval must be positive or scheduleAtFixedRate throws IllegalArgumentException. It is
		// read only here, so setInterval takes effect at the next start.
		timer.scheduleAtFixedRate(task, 1000, interval);
	}

	@Override
	public void stopCollection() {
		if (this.collectState == true) {
			timer.cancel();
			if (LOGGER.isInfoEnabled()) {
				LOGGER.info("Periodic Timer Stop");
			}
		}
		this.collectState = false;
	}

	@Override
	public boolean isCollecting() {
		return collectState;
	}

	public long getInterval() {
		return interval;
	}

	public void setInterval(long interval) {
		this.interval = interval;
	}

}
