package jp.co.obsarex.vdr.source;

import java.text.DecimalFormat;

import jp.co.obsarex.vdr.ui.extract.ExtractSelectPeriodDialog;
import jp.co.obsarex.vdr.util.ImmutableDate;

import org.apache.log4j.Logger;

/**
 * Record Time.
 * 
 * 
 */
public final class RecordTime {

	/**
     * Logger
     */
	private static final Logger LOGGER = Logger.getLogger(RecordTime.class);
	
	/** Start date and time */
	private final ImmutableDate start;
	/** End date and time */
	private final ImmutableDate end;
	
	/**
	 * Constructs the RecordTime with arguments
	 * 
	 * @param startTime the start date and time of the record time
	 * @param endTime the end date and time of the record time
	 * @throws NullPointerException {@code if null == startTime or null == endTime}
	 * @throws IllegalArgumentException {@code if start is later than end value}
	 */
	public RecordTime(final ImmutableDate startTime, 
	                  final ImmutableDate endTime) throws NullPointerException, IllegalArgumentException {
		// Nulls are rejected before the order check, and every exception is logged before it is
		// thrown.
		if (null == startTime || null == endTime) {
			NullPointerException e = new NullPointerException("Argument is null");
			LOGGER.error(e, e);
			throw e;
		}
		
		// Equal start and end are accepted, so a zero-length span is valid.
		if (!isValidRecordTime(startTime, endTime)) {
			IllegalArgumentException e = new IllegalArgumentException(
					"Start later than End: Start=" + startTime.getTime() + " End=" + endTime.getTime());
			LOGGER.error(e, e);
			throw e;
		}
		
		this.start = startTime;
		this.end = endTime;
	}

	/**
	 * Constructs the RecordTime with arguments, without checking the order of start and end.
	 * 
	 * @param startTime the start date and time of the record time
	 * @param endTime the end date and time of the record time
	 * @param dialog the extract period dialog
	 * @throws NullPointerException {@code if null == startTime or null == endTime}
	 */
	public RecordTime(final ImmutableDate startTime, 
	                  final ImmutableDate endTime,
	                  final ExtractSelectPeriodDialog dialog) throws NullPointerException {
		// The order is never checked here, so end may precede start and getRecordTimeSeconds can
		// then be negative.
		if (null == startTime || null == endTime) {
			NullPointerException e = new NullPointerException("Argument is null");
			LOGGER.error(e, e);
			throw e;
		}
		
		this.start = startTime;
		this.end = endTime;
	}
	
	/**
	 * Constructs the RecordTime with arguments
	 * 
	 * @param startTime the start date and time of the record time
	 * @param endTime the end date and time of the record time
	 * @param validateValue if true, this constructor validate start time is before end time.
	 * @throws NullPointerException {@code if null == startTime or null == endTime}
	 * @throws IllegalArgumentException {@code if validateValue is true and start is later than end value}
	 */
	public RecordTime(final ImmutableDate startTime, 
	                  final ImmutableDate endTime, final boolean validateValue) throws NullPointerException, IllegalArgumentException {
		if (null == startTime || null == endTime) {
			NullPointerException e = new NullPointerException("Argument is null");
			LOGGER.error(e, e);
			throw e;
		}
		
		// With validateValue false this behaves like the dialog constructor and accepts any order.
		if (validateValue && !isValidRecordTime(startTime, endTime)) {
			IllegalArgumentException e = new IllegalArgumentException(
					"Start later than End: Start=" + startTime.getTime() + " End=" + endTime.getTime());
			LOGGER.error(e, e);
			throw e;
		}
		
		this.start = startTime;
		this.end = endTime;
	}
	
	/**
	 * Checks that start is not later than end.
	 * @param start the start time
	 * @param end the end time
	 * @return true if both are given and start is before or equal to end, otherwise false.
	 */
	private boolean isValidRecordTime(final ImmutableDate start, final ImmutableDate end) {
		 return null != start && null != end
		 	 && (start.before(end) || start.equals(end));
	}
	
	/**
	 * Gets start time.
	 * @return the start time.
	 */
	public ImmutableDate getStart() {
		return start;
	}
	
	/**
	 * Gets end time.
	 * @return the end time.
	 */
	public ImmutableDate getEnd() {
		return end;
	}
	
	/**
	 * Get RecordTime Seconds.
	 * @return RecordTime Seconds.
	 */
	public long getRecordTimeSeconds() {
	    // Integer division truncates toward zero: 2999 ms gives 2 and -1500 ms gives -1.
	    return ((end.getTime() - start.getTime()) / 1000L);
	}
	
	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		final long span = this.end.getTime() - this.start.getTime();
		
		// Hours do not wrap at 24 and use as many digits as needed: 90061000 ms prints "25:01:01".
		final long hour = span / 1000 / 60 / 60;
		final long min = (span / 1000 / 60) % 60;
		final long sec = (span / 1000) % 60;
		
		final DecimalFormat df = new DecimalFormat("00");
		final StringBuffer sb = new StringBuffer();
		sb.append(df.format(hour));
		sb.append(":");
		sb.append(df.format(min));
		sb.append(":");
		sb.append(df.format(sec));
		
		return sb.toString();
	}
}
