package jp.co.obsarex.vdr.model;

import java.util.Observable;

import jp.co.obsarex.vdr.source.RecordTime;
import jp.co.obsarex.vdr.source.Track;
import jp.co.obsarex.vdr.util.ImmutableDate;
import jp.co.obsarex.vdr.util.ProgressValue;

import org.apache.log4j.Logger;

/**
 * 抽出対象となるトラック情報のモデル。
 */
public class ExtractTrackModel extends Observable {
    /** ログ出力用。 */
    private static final Logger LOGGER = Logger.getLogger(ExtractTrackModel.class);

    /** Extracted track model. */
    private final Track track;

    /** 実行指定。ステータス。 */
    private boolean execution = false;

    /** RecordTime The recording time held internally.</br> */
    private RecordTime recordTime;

    /** 抽出に関する進捗状況。 */
    private ProgressValue progress = new ProgressValue(0);
    /**
     * Static, so range changes on every instance serialize on this one lock.
     */
    private static final Object lock = new Object();

    /**
     * Creates a new instance of the specified track model.<br>
     *
     * @param track トラック情報。
     * @throws NullPointerException 引数、Trackにnullが指定された場合。
     */
    public ExtractTrackModel(final Track track) throws NullPointerException {
        if (null == track) {
            final NullPointerException e = new NullPointerException("Argument is null");
            LOGGER.error(e, e);
            throw e;
        }
        this.track = track;
        // The extraction range starts as the track's whole recorded time.
        recordTime = track.getRecordTime();
    }

    /**
     * 指定したトラック、進捗状況モニタによる新しいインスタンスを生成する。<br>
     *
     * @param track 生成元となるトラック情報。
     * @param progress 進捗状況モニタ。
     * @throws NullPointerException trackにnullが指定された場合。
     */
    public ExtractTrackModel(final Track track, final ProgressValue progress)
            throws NullPointerException {
        if (null == track) {
            final NullPointerException e = new NullPointerException("Argument is null");
            LOGGER.error(e, e);
            throw e;
        }
        this.track = track;
        recordTime = track.getRecordTime();
        // Unlike setProgress, this accepts a null progress.
        this.progress = progress;
    }

    // ターゲット
    /**
     * Obtains the targeted track.
     * 
     * @return Target track.
     */
    public Track getTrack() {
        return track;
    }

    /**
     * 実行指定かどうかを取得する。
     * 
     * @return 実行指定の場合、真。それ以外の場合、偽。
     */
    public boolean isExcution() {
        return execution;
    }

    /**
     * Obtains the start time of the extraction range.
     * 
     * @return The start time of the extraction range.
     */
    public ImmutableDate getStart() {
        return recordTime.getStart();
    }

    /**
     * Obtains the extraction completion time.
     * 
     * @return The extraction completion time.
     */
    public ImmutableDate getEnd() {
        return recordTime.getEnd();
    }

    /**
     * Obtains the progress monitor.
     * 
     * @return The progress monitor.
     */
    public ProgressValue getProgress() {
        return progress;
    }

    /**
     * Changes whether or not to target the extraction.
     * 
     * @param newExcution Specify True for the extraction target. Specify False if it is not a target.
     */
    public void setExcution(final boolean newExcution) {
        execution = newExcution;
    }

    /**
     * Changes the extraction start time.
     * 
     * @param startTime Extraction start time.
     * @throws NullPointerException When the time is specified as null.
     * @throws IllegalArgumentException if a time earlier than the track start time is specified.
     */
    public void setStart(final ImmutableDate startTime) throws NullPointerException,
            IllegalArgumentException {
        if (null == startTime) {
            final NullPointerException e = new NullPointerException("Argument is null");
            LOGGER.error(e, e);
            throw e;
        }
        final ImmutableDate targetTrackStart = track.getStart();
        // Equal to the track start is allowed, since before is strict.
        if (startTime.before(targetTrackStart)) {
            final IllegalArgumentException e = new IllegalArgumentException(
                    "ArgumentDate[" + startTime.getTime() + " is before from TrackTime["
                            + targetTrackStart.getTime() + "]");
            LOGGER.error(e, e);
            throw e;
        }
        // special lock
        synchronized (lock) {
            // 変更可能な時間幅を選択する
            ImmutableDate currentEnd = recordTime.getEnd();
            // The current end is read and recordTime replaced under the same lock, so a concurrent
            // setEnd cannot slip in between. A start equal to the end is accepted.
            if (currentEnd.before(startTime)) {
                final IllegalArgumentException e = new IllegalArgumentException(
                        "ArgumentDate[" + startTime.getTime() + " is after from EndTime["
                                + currentEnd.getTime() + "]");
                LOGGER.error(e, e);
                throw e;
            } else {
                recordTime = new RecordTime(startTime, currentEnd);
            }
        }
        // Observers are notified outside the lock.
        setChanged();
        notifyObservers();
    }

    /**
     * Changes the extraction completion time.
     * 
     * @param endTime Extraction completion time.
     * @throws NullPointerException When the time is specified as null.
     */
    public void setEnd(final ImmutableDate endTime) throws NullPointerException {
        if (null == endTime) {
            final NullPointerException e = new NullPointerException("Argument is null");
            LOGGER.error(e, e);
            throw e;
        }
        final ImmutableDate targetTrackEnd = track.getEnd();
        // Equal to the track end is allowed. The end may equal the current start.
        if (endTime.after(targetTrackEnd)) {
            final IllegalArgumentException e = new IllegalArgumentException(
                    "ArgumentTime[" + endTime.getTime() + " is after from TrackTime["
                            + targetTrackEnd.getTime() + "]");
            LOGGER.error(e, e);
            throw e;
        }
        // special lock
        synchronized (lock) {
            // 変更可能な時間幅を選択する
            ImmutableDate currentStart = recordTime.getStart();
            // The current start is read and recordTime replaced under the same lock as setStart.
            if (currentStart.after(endTime)) {
                final IllegalArgumentException e = new IllegalArgumentException(
                        "ArgumentTime[" + endTime.getTime() + " is before from StartTime["
                                + currentStart.getTime() + "]");
                LOGGER.error(e, e);
                throw e;
            } else {
                recordTime = new RecordTime(currentStart, endTime);
            }
        }
        setChanged();
        notifyObservers();
    }

    /**
     * Obtains the actual time to be recorded.
     * 
     * @return 実際に記録される時間(秒)。
     */
    public long getRecordTimeSecond() {
        // Returns -1 when the track supplied no record time.
        if (null == recordTime) {
            return -1;
        }
        return recordTime.getRecordTimeSeconds();
    }

    /**
     * Sets the variable progress as the progress indicator.<br>
     *
     * @param progress 進捗状況モニタ。
     */
    public void setProgress(final ProgressValue progress) throws NullPointerException {
        LOGGER.info("ExtractTrackModel::setProgress");
        // Unlike the two-argument constructor, null is rejected here.
        if (null == progress) {
            final NullPointerException e = new NullPointerException("Argument is null");
            LOGGER.error(e, e);
            throw e;
        }
        this.progress = progress;
        setChanged();
        notifyObservers();
    }

}
