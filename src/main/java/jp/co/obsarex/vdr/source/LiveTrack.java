package jp.co.obsarex.vdr.source;

import jp.co.obsarex.vdr.util.ImmutableDate;
import jp.co.obsarex.vdr.util.ProgressValue;

/**
 * Live Track
 * 
 * 
 */
public class LiveTrack implements Track {
	/** START of Time. */
	private final static ImmutableDate START = new ImmutableDate(Long.MIN_VALUE);
	/** END of Time. */
	private final static ImmutableDate END = new ImmutableDate(Long.MAX_VALUE);
	/** Record Time. */
	private final static RecordTime RECORD = new RecordTime(START, START);
	/** Progress Value. */
	private final static ProgressValue PROGRESS = new ProgressValue(0);

	/** Track record number for live. */
	private static final String STR_TRACK_REC_NO_LIVE ="";

	/*
	 * (non-Javadoc)
	 * @see jp.co.obsarex.vdr.source.Track#getTrackName()
	 */
	@Override
	public String getTrackName() {
		return "LIVE";
	}

	/*
	 * (non-Javadoc)
	 * @see jp.co.obsarex.vdr.source.Track#getStart()
	 */
	@Override
	public ImmutableDate getStart() {
		return START;
	}

	/*
	 * (non-Javadoc)
	 * @see jp.co.obsarex.vdr.source.Track#getEnd()
	 */
	@Override
	public ImmutableDate getEnd() {
		// END lies at the far end of the time range, but RECORD spans START to START. Its length
		// is therefore 0 seconds and it prints "00:00:00".
		return END;
	}

	/*
	 * (non-Javadoc)
	 * @see jp.co.obsarex.vdr.source.Track#getRecordTime()
	 */
	@Override
	public RecordTime getRecordTime() {
		return RECORD;
	}

	/*
	 * (non-Javadoc)
	 * @see jp.co.obsarex.vdr.source.Track#getProgress()
	 */
	@Override
	public ProgressValue getProgress() {
		return PROGRESS;
	}

    /*
     * (non-Javadoc)
     * @see jp.co.obsarex.vdr.source.Track#getTrackNo()
     */
	@Override
	public int getTrackNo() {
		// A live source always exposes exactly one track, numbered 1.
		return 1;
	}

	/*
	 * (non-Javadoc)
	 * @see jp.co.obsarex.vdr.source.Track#getEndTrackRecordNo()
	 */ 
	@Override
	public String getEndTrackRecordNo() {
		// Start and end record numbers are both the empty string for live data.
		return STR_TRACK_REC_NO_LIVE;
	}

	/*
	 * (non-Javadoc)
	 * @see jp.co.obsarex.vdr.source.Track#getStartTrackRecordNo()
	 */ 
	@Override
	public String getStartTrackRecordNo() {
		return STR_TRACK_REC_NO_LIVE;
	}
}
