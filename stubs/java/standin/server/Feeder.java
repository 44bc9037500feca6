/*
 * Stand-in part of the server stand-ins (the servers can't be had): sends the records of the
 * recorded data to the topics that the program's models subscribe, as the server's clock passes
 * their times. A data subscription (a model link) gets its tag's value at a new time, then every
 * value recorded since; a record stream (alerts, events, serial, sensor, AMS requests) gets time,
 * tag and value of every record of the track played that matches its condition, one record a
 * reply (the serial, sensor and AMS models take the last value of a reply); a history search
 * gets all matching records at once, by the times they are shown with.
 */
package standin.server;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

import jp.co.melco.wrc.net.gnp.GNPData;
import jp.co.melco.wrc.net.gnp.GNPDataTag;
import jp.co.melco.wrc.net.gnp.GNPDataTime;
import jp.co.melco.wrc.net.gnp.GNPDataValue;

import org.apache.log4j.Logger;

import standin.data.Condition;
import standin.data.RecordedData;
import standin.data.RecordedData.Record;
import standin.gnp.ServerTopic;

public class Feeder {

    private static final Logger LOGGER = Logger.getLogger(Feeder.class);

    /** The play time (model PlayTime) and the ship's local time (model LocalTime): from the clock. */
    public static final GNPDataTag PLAY_TIME_TAG = new GNPDataTag(112, 0x100001, 10);
    public static final GNPDataTag LOCAL_TIME_TAG = new GNPDataTag(112, 0x100001, 12);

    /** At most this many old records go to a stream when it opens or the time jumps. */
    private static final int BACKLOG = 100;
    private static final long CYCLE_MS = 200;

    private volatile RecordedData data;
    private final Clock clock;
    private final List<Sub> subs = new CopyOnWriteArrayList<Sub>();
    private volatile Thread thread;
    private final java.util.Map<GNPDataTag, Record> overrides = new java.util.concurrent.ConcurrentHashMap<GNPDataTag, Record>();

    private static final class Sub {
        final ServerTopic topic;
        final Condition condition;
        final Predicate<Record> scope;
        final boolean stream;
        long upto = Long.MIN_VALUE;

        Sub(ServerTopic topic, Predicate<Record> scope, Condition condition, boolean stream) {
            this.topic = topic;
            this.scope = scope;
            this.condition = condition;
            this.stream = stream;
        }
    }

    public Feeder(RecordedData data, Clock clock) {
        this.data = data;
        this.clock = clock;
    }

    public Clock getClock() {
        return clock;
    }

    public RecordedData getData() {
        return data;
    }

    /** Serves another recording (a connected extract folder) from now on. */
    public void setData(RecordedData data) {
        this.data = data;
    }

    public synchronized void start() {
        if (null != thread) {
            return;
        }
        thread = new Thread("standin-feeder") {
            @Override
            public void run() {
                while (this == thread) {
                    tick();
                    try {
                        Thread.sleep(CYCLE_MS);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        };
        thread.setDaemon(true);
        thread.start();
    }

    public synchronized void stop() {
        Thread t = thread;
        thread = null;
        if (null != t) {
            t.interrupt();
        }
    }

    /** A model link's subscription: the latest value of the topic's tag. */
    public void addData(ServerTopic topic) {
        add(new Sub(topic, null, null, false));
    }

    /**
     * A record stream of the records in scope that match the condition; a condition that limits
     * the time is a history search, answered once.
     */
    public void addStream(ServerTopic topic, Predicate<Record> scope, String condition) {
        Condition c = new Condition(condition);
        if (c.isTimed()) {
            List<GNPData> body = new ArrayList<GNPData>();
            for (Record r : data.getRecords()) {
                if (scope.test(r) && matches(c, r)) {
                    addRecord(body, r);
                }
            }
            topic.reply(body.toArray(new GNPData[body.size()]));
            return;
        }
        add(new Sub(topic, scope, c, true));
    }

    public void remove(ServerTopic topic) {
        for (Sub s : subs) {
            if (s.topic == topic) {
                subs.remove(s);
            }
        }
    }

    /**
     * Sets a value that a request changed (a status the server keeps): it goes to the tag's
     * subscriptions now and in place of the recorded values from then on.
     */
    public void set(GNPDataTag tag, Object value) {
        Record r = new Record(clock.now(), tag, value);
        overrides.put(tag, r);
        for (Sub s : subs) {
            if (!s.stream && tag.equals(s.topic.getTag())) {
                synchronized (s) {
                    s.topic.reply(new GNPDataTime(clock.shown(r.time)), new GNPDataValue(value));
                }
            }
        }
    }

    /** A record that a request made (not in the recorded data): it goes now to the record streams that take it. */
    public void add(Record r) {
        for (Sub s : subs) {
            if (s.stream && s.scope.test(r) && matches(s.condition, r)) {
                List<GNPData> body = new ArrayList<GNPData>();
                addRecord(body, r);
                synchronized (s) {
                    s.topic.reply(body.toArray(new GNPData[body.size()]));
                }
            }
        }
    }

    /**
     * After a time select: every data subscription gets its value at the new time; a record stream
     * goes on from there (a jump back sends no record twice: the program keeps what it got).
     */
    public void resend() {
        for (Sub s : subs) {
            if (!s.stream) {
                synchronized (s) {
                    s.upto = Long.MIN_VALUE;
                }
            }
        }
        tick();
    }

    private void add(Sub s) {
        subs.add(s);
        feed(s, clock.now());
    }

    void tick() {
        long now = clock.now();
        for (Sub s : subs) {
            if (!s.topic.isOpen()) {
                subs.remove(s);
                continue;
            }
            feed(s, now);
        }
    }

    private void feed(Sub s, long now) {
        synchronized (s) {
            boolean fresh = now < s.upto || Long.MIN_VALUE == s.upto;
            GNPDataTag tag = s.topic.getTag();
            if (!s.stream && (PLAY_TIME_TAG.equals(tag) || LOCAL_TIME_TAG.equals(tag))) {
                if (fresh || now / 1000 != s.upto / 1000) {
                    GNPDataTime t = new GNPDataTime(clock.shown(now));
                    s.topic.reply(t, new GNPDataValue(new GNPDataTime(t.longValue())));
                }
                s.upto = now;
                return;
            }
            Record o = s.stream ? null : overrides.get(tag);
            if (null != o) {
                if (fresh) {
                    s.topic.reply(new GNPDataTime(clock.shown(now)), new GNPDataValue(o.value));
                }
                s.upto = now;
                return;
            }
            RecordedData d = data;
            if (!s.stream) {
                Record r = d.latest(tag, now);
                if (null != r && (fresh || r.time > s.upto)) {
                    for (Record x : d.between(tag, fresh ? r.time - 1 : s.upto, now)) {
                        s.topic.reply(new GNPDataTime(clock.shown(x.time)), value(x));
                    }
                }
                s.upto = now;
                return;
            }
            List<Record> all = d.getRecords();
            int end = d.countUpTo(now);
            List<Record> due = new ArrayList<Record>();
            // from the track played, also in the second that the live clock plays past its end (Clock.Live)
            for (int i = d.countUpTo(Math.max(Math.min(s.upto, now), d.trackAt(now - 1000).start - 1)); i < end; i++) {
                Record r = all.get(i);
                if (s.scope.test(r) && matches(s.condition, r)) {
                    due.add(r);
                }
            }
            s.upto = now;
            for (Record r : due.subList(Math.max(0, due.size() - BACKLOG), due.size())) {
                s.topic.reply(new GNPDataTime(clock.shown(r.time)), r.tag, value(r));
            }
        }
    }

    private void addRecord(List<GNPData> body, Record r) {
        body.add(new GNPDataTime(clock.shown(r.time)));
        body.add(r.tag);
        body.add(value(r));
    }

    /**
     * A record's value as the recorder sends it: a serial, sensor or AMS sentence comes after its
     * 24-character time stamp ("yyyy/MM/dd HH:mm:ss.SSS "), which the program's decoder cuts off.
     */
    private GNPDataValue value(Record r) {
        int type = r.tag.typeId;
        if (r.value instanceof String && (0xC9 == type || 0xD9 == type || 0xDA == type)) {
            java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SSS ");
            f.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
            return new GNPDataValue(f.format(new java.util.Date(clock.shown(r.time))) + r.value);
        }
        return new GNPDataValue(r.value);
    }

    /** Whether the record matches, with the time it is shown with (the search uses the times on screen). */
    private boolean matches(Condition c, Record r) {
        try {
            return c.matches(new Record(clock.shown(r.time), r.tag, r.value));
        } catch (RuntimeException e) {
            LOGGER.warn("condition not understood: " + c + ": " + e.getMessage());
            return false;
        }
    }
}
