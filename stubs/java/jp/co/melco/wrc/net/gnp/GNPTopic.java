/*
 * Stand-in of the communication library's GNPTopic (the library can't be had): a request (kind 3)
 * or data subscription (kind 1) for one tag, written to the server as an OPEN frame of the
 * stand-in wire format (standin.gnp.Wire); the issues the server sends for it go to its subscriber
 * or circulator. Written from the callers in this project.
 */
package jp.co.melco.wrc.net.gnp;

import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import jp.co.melco.wrc.net.Issue;
import jp.co.melco.wrc.net.Topic;
import standin.gnp.Wire;

public class GNPTopic extends Topic {

    /** Topic states. */
    public static final int READY = 0;
    public static final int ENGAGED = 1;
    public static final int SHUT = 2;

    private static final AtomicInteger KEYS = new AtomicInteger();

    /** The session the topic is subscribed on; set by GNPSession.subscribeTopic. */
    protected GNPSession session;

    /** Time the request refers to, sent with it (null if none). */
    public GNPDataTime sub_time;

    private final int kind;
    private final int cycle;
    private final GNPDataTag tag;
    private final byte command;
    private final GNPData data;
    private final int pos;
    private final int len;
    private final GNPTopicSubscriber subscriber;
    private final GNPDataCirculator circulator;
    private volatile int state = READY;
    private String topicKey;
    /** Connection on which the topic was last written, and whether flush asked for it. */
    int appliedOn = -1;
    boolean requested;
    /** Whether the server acknowledged the topic since it was last written. */
    volatile boolean engaged;

    private GNPTopic(int kind, int cycle, GNPDataTag tag, byte command, GNPData data, int pos, int len,
            GNPTopicSubscriber subscriber, GNPDataCirculator circulator) {
        this.kind = kind;
        this.cycle = cycle;
        this.tag = tag;
        this.command = command;
        this.data = data;
        this.pos = pos;
        this.len = len;
        this.subscriber = subscriber;
        this.circulator = circulator;
    }

    public GNPTopic(int kind, int cycle) {
        this(kind, cycle, null, (byte) 0, null, -1, -1, null, null);
    }

    public GNPTopic(int kind, int cycle, int typeId) {
        this(kind, cycle, new GNPDataTag(typeId, 0, 0), (byte) 0, null, -1, -1, null, null);
    }

    public GNPTopic(int kind, int cycle, int typeId, int instId) {
        this(kind, cycle, new GNPDataTag(typeId, instId, 0), (byte) 0, null, -1, -1, null, null);
    }

    public GNPTopic(int kind, int cycle, int typeId, int instId, int attrId) {
        this(kind, cycle, new GNPDataTag(typeId, instId, attrId), (byte) 0, null, -1, -1, null, null);
    }

    public GNPTopic(int kind, int cycle, int typeId, int instId, int attrId, int pos) {
        this(kind, cycle, new GNPDataTag(typeId, instId, attrId), (byte) 0, null, pos, -1, null, null);
    }

    public GNPTopic(int kind, int cycle, int typeId, int instId, int attrId, int pos, int len) {
        this(kind, cycle, new GNPDataTag(typeId, instId, attrId), (byte) 0, null, pos, len, null, null);
    }

    public GNPTopic(int kind, int cycle, byte command, GNPTopicSubscriber subscriber) {
        this(kind, cycle, null, command, null, -1, -1, subscriber, null);
    }

    public GNPTopic(int kind, int cycle, byte command, GNPData data, GNPTopicSubscriber subscriber) {
        this(kind, cycle, null, command, data, -1, -1, subscriber, null);
    }

    public GNPTopic(int kind, int cycle, byte command, GNPData data, int pos, GNPTopicSubscriber subscriber) {
        this(kind, cycle, null, command, data, pos, -1, subscriber, null);
    }

    public GNPTopic(int kind, int cycle, byte command, int pos, GNPTopicSubscriber subscriber) {
        this(kind, cycle, null, command, null, pos, -1, subscriber, null);
    }

    public GNPTopic(int kind, int cycle, GNPDataCirculator circulator) {
        this(kind, cycle, null, (byte) 0, null, -1, -1, null, circulator);
    }

    public GNPTopic(int kind, int cycle, int pos, int len, GNPDataCirculator circulator) {
        this(kind, cycle, null, (byte) 0, null, pos, len, null, circulator);
    }

    public GNPTopic(int kind, int cycle, int pos, GNPDataCirculator circulator) {
        this(kind, cycle, null, (byte) 0, null, pos, -1, null, circulator);
    }

    public GNPTopic(int kind, int cycle, GNPDataTag tag, byte command, GNPData data, int pos, int len,
            GNPTopicSubscriber subscriber) {
        this(kind, cycle, tag, command, data, pos, len, subscriber, null);
    }

    public GNPTopic(int kind, int cycle, GNPDataTag tag, int pos, int len, GNPDataCirculator circulator) {
        this(kind, cycle, tag, (byte) 0, null, pos, len, null, circulator);
    }

    public GNPTopic(int kind, int cycle, int typeId, int instId, int attrId, byte command, GNPData data, int pos,
            int len, GNPTopicSubscriber subscriber) {
        this(kind, cycle, new GNPDataTag(typeId, instId, attrId), command, data, pos, len, subscriber, null);
    }

    /** The key this topic is subscribed under (made once per topic). */
    public synchronized String createTopicKey() {
        if (null == topicKey) {
            topicKey = "T" + KEYS.incrementAndGet();
        }
        return topicKey;
    }

    synchronized void setTopicKey(String key) {
        topicKey = key;
    }

    synchronized String getTopicKey() {
        return topicKey;
    }

    /** The tag asked for: the one given, else the subscriber's or circulator's. */
    public GNPDataTag getTag() {
        if (null != tag) {
            return tag;
        }
        if (null != subscriber) {
            return subscriber.getHeaderTag();
        }
        return null == circulator ? null : circulator.getDataTag();
    }

    GNPTopicSubscriber getSubscriber() {
        return subscriber;
    }

    protected void setState(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }

    /** Stops delivering issues to this topic. */
    public void shut() {
        state = SHUT;
    }

    /** Writes the OPEN frame of this topic. */
    @Override
    protected void doRequestApply(DataOutput out) throws IOException {
        out.writeByte(Wire.OPEN);
        Wire.writeString(out, null == session ? null : session.getSessionKey());
        Wire.writeString(out, getTopicKey());
        out.writeInt(kind);
        out.writeInt(cycle);
        Wire.writeTag(out, getTag());
        out.writeByte(command);
        out.writeInt(pos);
        out.writeInt(len);
        out.writeBoolean(null != sub_time);
        if (null != sub_time) {
            Wire.writeData(out, sub_time);
        }
        Wire.writeDataList(out, Wire.toArray(data));
        if (SHUT != state) {
            state = ENGAGED;
        }
    }

    /** No answer came in time: the session's listeners are told. */
    protected void doApplyTimeout() {
        if (null != session) {
            session.fireTopicApplyTimeout(this);
        }
    }

    /** The server ended the topic: it is shut and leaves its session. */
    protected void doCancelResponded(Issue issue) {
        shut();
        if (null != session) {
            session.doExcludeTopic(this);
        }
    }

    void cancelResponded(Issue issue) {
        appliedOn = -1;
        doCancelResponded(issue);
    }

    void carryIssue(Issue issue) {
        if (SHUT != state) {
            doCarryIssueImpl(issue);
        }
    }

    /** An issue for this topic: to the subscriber, or its data chained to the circulator. */
    protected void doCarryIssueImpl(Issue issue) {
        GNPIssue gi = (GNPIssue) issue;
        if (null != subscriber) {
            subscriber.receiveIssue(gi);
        } else if (null != circulator) {
            List<GNPData> items = new ArrayList<GNPData>();
            while (gi.nextBodyToken() != -1) {
                if (Wire.TOKEN_LIST == gi.ttype) {
                    while (gi.denum.hasMoreElements()) {
                        items.add((GNPData) gi.denum.nextElement());
                    }
                } else if (gi.dvalue instanceof GNPData) {
                    items.add((GNPData) gi.dvalue);
                } else {
                    items.add(new GNPDataValue(gi.dvalue));
                }
            }
            if (!items.isEmpty()) {
                GNPData head = items.get(0);
                for (int i = 1; i < items.size(); i++) {
                    head.chain(items.get(i));
                }
                circulator.circulate(head);
            }
        }
    }

    @Override
    public String toString() {
        return "GNPTopic[key=" + topicKey + ",kind=" + kind + ",cycle=" + cycle + ",tag=" + getTag() + ",command="
                + command + "]";
    }
}
