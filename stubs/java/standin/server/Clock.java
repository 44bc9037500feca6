/*
 * Stand-in part of the server stand-ins (the servers can't be had): the time of the recorded data
 * that a server serves. The playback clock follows time select, play, pause, stop and speed; the
 * live clock of the recorder runs with the wall clock over the recording, from its start again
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

        public Playback(RecordedData data) {
            this.data = data;
            this.base = data.getStart();
        }

        @Override
        public synchronized long now() {
            if (PLAYING != state) {
                return base;
            }
            long t = base + (long) ((System.currentTimeMillis() - anchor) * speed);
            return Math.min(t, data.getEnd());
        }

        @Override
        public long shown(long recordTime) {
            return recordTime;
        }

        public synchronized void select(long time) {
            base = time;
            anchor = System.currentTimeMillis();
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

    /** Live: the recording replayed in a loop from the moment the server started. */
    public static class Live extends Clock {

        private final RecordedData data;
        private final long started = System.currentTimeMillis();

        public Live(RecordedData data) {
            this.data = data;
        }

        @Override
        public long now() {
            long span = data.getEnd() - data.getStart() + 1000;
            return data.getStart() + (System.currentTimeMillis() - started) % span;
        }

        @Override
        public long shown(long recordTime) {
            return recordTime + (System.currentTimeMillis() - now());
        }
    }
}
