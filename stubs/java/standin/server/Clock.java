/*
 * Stand-in part of the server stand-ins (the servers can't be had): the time of the recorded data
 * that a server serves. The playback clock follows time select, play, pause, stop and speed, and
 * stops at the end of the track played (in Live(Remote) it follows the recorder's live clock); the
 * live clock of the recorder runs with the wall clock over the recorded spans, from the start again
 * once it reaches the end.
 */
package standin.server;

import standin.data.RecordedData;

public abstract class Clock {

    /** The time in the recorded data now. */
    public abstract long now();

    /** The time stamp that a record of the given recorded time is sent with. */
    public abstract long shown(long recordTime);

    /** Playback: selected time, state and speed. */
    public static class Playback extends Clock {

        public static final int STOPPED = 0;
        public static final int PLAYING = 1;
        public static final int PAUSED = 2;

        private RecordedData data;
        private long base;
        private long anchor;
        private double speed = 1;
        private int state = STOPPED;
        private Clock follow;

        public Playback(RecordedData data) {
            this.data = data;
            this.base = data.getStart();
        }

        @Override
        public synchronized long now() {
            if (PLAYING != state) {
                return base;
            }
            if (null != follow) {
                return follow.now();
            }
            long t = base + (long) ((System.currentTimeMillis() - anchor) * speed);
            return Math.min(t, Math.max(base, data.trackAt(base).end));
        }

        @Override
        public long shown(long recordTime) {
            return recordTime;
        }

        public synchronized void select(long time) {
            follow = null;
            base = time;
            anchor = System.currentTimeMillis();
        }

        /** Live(Remote): plays what the given live clock (the recorder's) plays, until a time select. */
        public synchronized void follow(Clock live) {
            select(live.now());
            follow = live;
        }

        public synchronized void play() {
            base = now();
            anchor = System.currentTimeMillis();
            state = PLAYING;
        }

        public synchronized void pause() {
            base = now();
            state = PAUSED;
        }

        public synchronized void stop() {
            base = now();
            state = STOPPED;
        }

        public synchronized void setSpeed(double speed) {
            base = now();
            anchor = System.currentTimeMillis();
            this.speed = speed;
        }

        public synchronized void setData(RecordedData data) {
            this.data = data;
        }
    }

    /**
     * Live: the recorded spans (the tracks, each one second longer) replayed one after another in a
     * loop from the moment the server started; a record is shown with the wall-clock time it was
     * last replayed at.
     */
    public static class Live extends Clock {

        private final RecordedData data;
        private final long started = System.currentTimeMillis();

        public Live(RecordedData data) {
            this.data = data;
        }

        /** The place of a recorded time in the loop; of a time past all tracks, the loop's length. */
        private long place(long time) {
            long p = 0;
            for (RecordedData.Span s : data.getTracks()) {
                if (time <= s.end + 1000) {
                    return p + Math.max(0, time - s.start);
                }
                p += s.end - s.start + 1000;
            }
            return p;
        }

        @Override
        public long now() {
            long t = (System.currentTimeMillis() - started) % place(Long.MAX_VALUE);
            for (RecordedData.Span s : data.getTracks()) {
                if (t < s.end - s.start + 1000) {
                    return s.start + t;
                }
                t -= s.end - s.start + 1000;
            }
            return data.getEnd();
        }

        @Override
        public long shown(long recordTime) {
            long wall = System.currentTimeMillis();
            long loop = place(Long.MAX_VALUE);
            return wall - Math.floorMod((wall - started) % loop - place(recordTime), loop);
        }
    }
}
