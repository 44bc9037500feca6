/*
 * Stand-in of the communication library's GNPSession (the library can't be had): a group of topics
 * that a communicator carries to its server. Written from the callers in this project.
 */
package jp.co.melco.wrc.net.gnp;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import jp.co.melco.wrc.net.Session;
import jp.co.melco.wrc.net.Topic;

import org.apache.log4j.Logger;

public class GNPSession extends Session {

    private static final Logger LOGGER = Logger.getLogger(GNPSession.class);

    private final GNPFlushable flushable;
    private final Map<String, GNPTopic> topics = new LinkedHashMap<String, GNPTopic>();
    private final List<GNPSessionListener> listeners = new CopyOnWriteArrayList<GNPSessionListener>();
    private volatile GNPCommunicator communicator;
    private volatile String sessionKey;
    private volatile boolean closed;
    private volatile boolean hung;

    public GNPSession(GNPFlushable flushable) {
        this.flushable = flushable;
    }

    /** Binds topic to this session under key and hands it to its subscriber; flush sends it. */
    public void subscribeTopic(String key, GNPTopic topic) {
        topic.session = this;
        topic.setTopicKey(key);
        synchronized (topics) {
            topics.put(key, topic);
        }
        if (null != topic.getSubscriber()) {
            topic.getSubscriber().setTopic(topic);
        }
    }

    public void unsubscribeTopic(GNPTopic topic) {
        doExcludeTopic(topic);
    }

    /** Takes topic out of this session and withdraws it from the server. */
    public void doExcludeTopic(Topic topic) {
        GNPTopic t = (GNPTopic) topic;
        boolean removed;
        synchronized (topics) {
            removed = topics.values().remove(t);
        }
        if (removed) {
            withdraw(t);
        }
    }

    /** Sends the topics not yet sent on the current connection, then calls the flushable back. */
    public void flush() {
        List<GNPTopic> list = getTopics();
        for (GNPTopic t : list) {
            t.requested = true;
        }
        GNPCommunicator c = communicator;
        if (null != c && !hung && !closed) {
            c.apply(this, list);
        }
        flushable.flush();
    }

    /** Whether the session can be closed with its server: registered and its communicator live. */
    public boolean isClosable() {
        GNPCommunicator c = communicator;
        return null != c && !closed && !hung && c.isLive();
    }

    /** Withdraws all topics and leaves the communicator. */
    public void close() {
        if (closed) {
            return;
        }
        fire(2);
        closed = true;
        withdrawAll();
        GNPCommunicator c = communicator;
        if (null != c) {
            c.removeSession(this);
        }
        fire(3);
    }

    /** Stops the session at once; the caller removes it from its communicator. */
    public void hang() {
        if (hung) {
            return;
        }
        hung = true;
        synchronized (topics) {
            for (GNPTopic t : topics.values()) {
                t.shut();
            }
        }
        fire(4);
    }

    @Override
    public String getSessionKey() {
        return sessionKey;
    }

    public void addSessionListener(GNPSessionListener l) {
        listeners.add(l);
    }

    public void removeSessionListener(GNPSessionListener l) {
        listeners.remove(l);
    }

    GNPTopic getTopic(String key) {
        synchronized (topics) {
            return topics.get(key);
        }
    }

    List<GNPTopic> getTopics() {
        synchronized (topics) {
            return new ArrayList<GNPTopic>(topics.values());
        }
    }

    boolean isActive() {
        return !closed && !hung;
    }

    void attach(GNPCommunicator c, String key) {
        communicator = c;
        sessionKey = key;
        closed = false;
        hung = false;
        fire(0);
    }

    /** Called by the communicator when it drops the session. */
    void detach() {
        withdrawAll();
        communicator = null;
        sessionKey = null;
        fire(1);
    }

    void delivered(GNPTopic topic, GNPIssue issue) {
        topic.carryIssue(issue);
        flushable.flush();
    }

    void fireTopicApplyTimeout(Topic topic) {
        for (GNPSessionListener l : listeners) {
            l.topicApplyTimeout(topic);
        }
    }

    private void withdrawAll() {
        List<GNPTopic> list;
        synchronized (topics) {
            list = new ArrayList<GNPTopic>(topics.values());
            topics.clear();
        }
        for (GNPTopic t : list) {
            withdraw(t);
        }
    }

    private void withdraw(GNPTopic t) {
        GNPCommunicator c = communicator;
        String key = sessionKey;
        if (null != c && null != key) {
            c.withdraw(key, t);
        }
    }

    private void fire(int event) {
        for (GNPSessionListener l : listeners) {
            try {
                switch (event) {
                case 0:
                    l.sessionIncluded();
                    break;
                case 1:
                    l.sessionExcluded();
                    break;
                case 2:
                    l.sessionClosing();
                    break;
                case 3:
                    l.sessionClosed();
                    break;
                default:
                    l.sessionHung();
                    break;
                }
            } catch (RuntimeException e) {
                LOGGER.warn("session listener failed", e);
            }
        }
    }

    @Override
    public String toString() {
        return "GNPSession[key=" + sessionKey + ",topics=" + getTopics().size() + "]";
    }
}
