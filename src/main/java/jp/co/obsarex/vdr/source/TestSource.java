/*
 * Fills the inherited track list with ten tracks at construction, so the list methods work without
 * any connection. The network hooks return null or throw, and the time queries return null or 0.
 */
package jp.co.obsarex.vdr.source;

import java.util.Date;

import jp.co.obsarex.vdr.controller.SourceConnectionObservable;
import jp.co.obsarex.vdr.net.VDRTopic;
import jp.co.obsarex.vdr.util.ImmutableDate;
import jp.co.obsarex.vdr.util.ProgressValue;
import jp.co.melco.wrc.net.gnp.GNPDataTag;

public class TestSource extends StoredDataSource {
	/**
	 * Tracks exist from construction, so getAllTrack() returns them at once, while isAnalyzed()
	 * stays false.
	 */
	public TestSource(){
		makeDummyTrack();
	}
	
	private void makeDummyTrack(){
		for (int i = 0; i < 10; i++){
			// Names run from "Track 1" to "Track 10", which getTrackNo parses as 1 to 10.
			String name = "Track " + (i + 1);
			long minSecTime = new Date().getTime();
			// Drops the milliseconds: for example, 1234567 ms becomes 1234000.
			minSecTime = minSecTime - (minSecTime % 1000);
			ImmutableDate start = new ImmutableDate(minSecTime);
			// Each track spans 50000000 ms, about 13.9 hours.
			ImmutableDate end = new ImmutableDate(start.getTime() + 50000000);
			RecordTime recordTime = new RecordTime(start, end);
			StoredTrack track = new StoredTrack(name, start, end, recordTime, new ProgressValue(0), "1", "2");
			trackList.add(track);
		}
	}

	@Override
	public VDRTopic getConnectTopic(SourceConnectionObservable observable) {
		// connect() calls this after opening the communicator, so connecting this source throws at
		// that point.
		throw new UnsupportedOperationException();
	}

	@Override
	protected GNPDataTag getRequestTag() {
		return null;
	}

	@Override
	public GNPDataTag getIdTag() {
		return null;
	}

	@Override
	public ImmutableDate getSourceStartTime() {
		return null;
	}

	@Override
	public ImmutableDate getSourceEndTime() {
		return null;
	}

	@Override
	public 	long getTotalPlayTime() {
		return 0;
	}

	@Override
	public String getName() {
		return "test";
	}

	@Override
	protected void readConfigureFile(String filePath) {
		return;
	}
}
