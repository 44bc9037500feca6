/*
 * Stand-in of the server side of the communication library (the library can't be had): one topic
 * that a client subscribed, as a server stand-in sees it.
 */
package standin.gnp;

import jp.co.melco.wrc.net.gnp.GNPData;
import jp.co.melco.wrc.net.gnp.GNPDataTag;
import jp.co.melco.wrc.net.gnp.GNPDataTime;

public class ServerTopic {

    private final GNPServer.Connection connection;
    private final String sessionKey;
    private final String topicKey;
    private final int kind;
    private final GNPDataTag tag;
    private final byte command;
    private final GNPDataTime subTime;
    private final GNPData[] values;
    private volatile boolean open = true;

    ServerTopic(GNPServer.Connection connection, String sessionKey, String topicKey, int kind, GNPDataTag tag,
            byte command, GNPDataTime subTime, GNPData[] values) {
        this.connection = connection;
        this.sessionKey = sessionKey;
        this.topicKey = topicKey;
        this.kind = kind;
        this.tag = tag;
        this.command = command;
        this.subTime = subTime;
        this.values = values;
    }

    /** The first int of the GNPTopic constructor (1 data, 3 request, ...). */
    public int getKind() {
        return kind;
    }

    /** The header tag (type, instance, attribute). */
    public GNPDataTag getTag() {
        return tag;
    }

    /** The request's values chain as an array (empty if none). */
    public GNPData[] getValues() {
        return values.clone();
    }

    /** The topic's sub_time, set by the client before flush (null if none). */
    public GNPDataTime getSubTime() {
        return subTime;
    }

    /** Identifies the client connection (for per-client state). */
    public Object getConnection() {
        return connection;
    }

    public boolean isOpen() {
        return open && connection.isOpen();
    }

    void close() {
        open = false;
    }

    String getSessionKey() {
        return sessionKey;
    }

    String getTopicKey() {
        return topicKey;
    }

    /**
     * Sends one issue to this topic on the client: for a request topic its subscriber's
     * receiveIssue(GNPIssue) sees the body tokens (ttype 26, denum = these items, in order); for a
     * data subscription the client's circulator gets circulate(body[0] chained with the rest).
     * Does nothing once the topic or its connection is closed.
     */
    public void reply(GNPData... body) {
        if (isOpen()) {
            connection.send(this, null == body ? new GNPData[0] : body);
        }
    }

    /**
     * Ends the topic from the server side, e.g. after the one reply to a request: the client's topic
     * leaves its session (a OneTimeSession closes once all its topics have ended) and this
     * service's topicClosed is called. Does nothing once the topic is closed.
     */
    public void end() {
        connection.end(this);
    }

    @Override
    public String toString() {
        return "ServerTopic[" + sessionKey + "/" + topicKey + " kind=" + kind + " tag=" + tag + " command="
                + command + " values=" + values.length + "]";
    }
}
