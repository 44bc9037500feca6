/*
 * Holds one stored track in final fields: its name, start and end times with their RecordTime, a
 * progress value, and start and end record numbers kept as text. The constructor checks only name
 * and recordTime for null. getTrackNo derives a number from the name by skipping a fixed-length
 * prefix.
 */
package jp.co.obsarex.vdr.source;

import jp.co.obsarex.vdr.util.ImmutableDate;
import jp.co.obsarex.vdr.util.ProgressValue;

import org.apache.log4j.Logger;

/**
 * 蓄積データのトラック
 */
public class StoredTrack implements Track {
	private static final Logger LOGGER = Logger.getLogger(StoredTrack.class);
	/**
	 * getTrackNo skips the length of this prefix, 6 characters, and checks neither its text nor
	 * its case.
	 */
	private static final String TRACK_NO_PREFIX = "track ";
	
	private final String name;
	private final ImmutableDate startTime;
	private final ImmutableDate endTime;
	private final RecordTime recordTime;
	private final ProgressValue progress;

	/** スタートトラックレコードNo */
	private final String startTrackRecordNo;
	/** エンドトラックレコードNo */
	private final String endTrackRecordNo;

	/**
	 * 指定された情報を元にトラックを作成します。
	 * 
	 * @param name トラック名
	 * @param start レコードの開始時刻
	 * @param end レコードの終了時刻
	 * @param recordTime レコード時刻
	 * @param progress 進行状態
	 * @param startTrackRecordNo スタートのレコードNo
	 * @param endTrackRecordNo エンドのレコードNo
	 * @throws NullPointerException トラック名またはレコード時刻がnullである場合。
	 * @throws IllegalArgumentException 引数が不適切である場合。
	 */
	public StoredTrack(String name, ImmutableDate start, ImmutableDate end, RecordTime recordTime, ProgressValue progress, String startTrackRecordNo, String endTrackRecordNo)
	 throws NullPointerException, IllegalArgumentException {
		// Only name and recordTime are required; start, end, progress and the record numbers may
		// be null.
		if (null == name || null == recordTime) {
			NullPointerException e = new NullPointerException("Name is null");
			LOGGER.error(e, e);
			throw e;
		}
		this.name = name;
		this.recordTime = recordTime;
		this.startTime = start;
		this.endTime = end;
		// The progress object is stored as given, so the caller and this track share it.
		this.progress = progress;
		this.startTrackRecordNo = startTrackRecordNo;
		this.endTrackRecordNo = endTrackRecordNo;
	}

	/**
	 *  トラック名を取得します。
	 */
	public String getTrackName() {
		return name;
	}
	
	/** 
	 * 録音開始日時を取得します。
	 */
	public ImmutableDate getStart() {
		return startTime;
	}
	
	/**
	 * 録音終了日時を取得します。
	 */
	public ImmutableDate getEnd() {
		return endTime;
	}
	
	/**
	 * レコード時刻を取得します。
	 */
	public RecordTime getRecordTime() {
		return recordTime;
	}

	/**
	 * 進行状態を参照します。
	 */
	public ProgressValue getProgress() {
		return progress;
	}

	/**
	 * トラックNoを取得します。
	 */
	public int getTrackNo() {
		// Example: "track 12" gives 12, and "Track 3" gives 3 because only the length is skipped.
		// A name shorter than 6 characters throws StringIndexOutOfBoundsException, and a
		// non-numeric rest throws NumberFormatException.
		return Integer.parseInt(name.substring(TRACK_NO_PREFIX.length()));
	}

	/**
	 * スタートトラックレコードNoを取得します。
	 */
	public String getStartTrackRecordNo() {
		return startTrackRecordNo;
	}

	/**
	 * エンドトラックレコードNoを取得します。
	 */
	public String getEndTrackRecordNo() {
		return endTrackRecordNo;
	}
}
