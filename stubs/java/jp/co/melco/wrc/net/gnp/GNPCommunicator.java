/*
 * Stand-in of the communication library's GNPCommunicator (the library can't be had): connects by
 * TCP to the server named by its properties (server-hostname, server-port), sends the topics of
 * its sessions and hands the issues the server sends to their topics, in the stand-in wire format
 * (standin.gnp.Wire). Written from the callers in this project.
 */
package jp.co.melco.wrc.net.gnp;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import jp.co.melco.wrc.net.CommunicatorListener;
import jp.co.melco.wrc.net.CommunicatorState;
import jp.co.melco.wrc.net.Issue;
import jp.co.melco.wrc.net.Session;
import jp.co.melco.wrc.net.TopicWriter;
import standin.gnp.Wire;

import org.apache.log4j.Logger;

public class GNPCommunicator {

    private static final Logger LOGGER = Logger.getLogger(GNPCommunicator.class);

    public static final CommunicatorState STOPPED = CommunicatorState.STOPPED;
    public static final CommunicatorState STARTING = CommunicatorState.STARTING;
    public static final CommunicatorState TRYING = CommunicatorState.TRYING;
    public static final CommunicatorState LIVE = CommunicatorState.LIVE;
    public static final CommunicatorState DEAD = CommunicatorState.DEAD;
    public static final CommunicatorState RESTARTING = CommunicatorState.RESTARTING;
    public static final CommunicatorState GAVE_UP = CommunicatorState.GAVE_UP;
    public static final CommunicatorState EXITING = CommunicatorState.EXITING;

    private static final AtomicInteger SESSION_KEYS = new AtomicInteger();

    /** Times out the applies the server did not acknowledge. */
    private static final Timer APPLY_TIMER = new Timer("GNPCommunicator-apply-timeout", true);

    /** The settings, kept by reference: read again at each connection attempt. */
    public Properties properties;
    /** Where the communicator's log goes (may be null). */
    protected PrintWriter err;
    /** The connection's input while live. */
    protected DataInputStream transport;
    protected volatile CommunicatorState state = STOPPED;

    private final Map<String, GNPSession> sessions = new LinkedHashMap<String, GNPSession>();
    private final List<CommunicatorListener> listeners = new CopyOnWriteArrayList<CommunicatorListener>();
    private final List<GNPAdmSessionListener> admListeners = new CopyOnWriteArrayList<GNPAdmSessionListener>();
    private final Object writeLock = new Object();
    private volatile boolean running;
    private volatile Thread ioThread;
    private Socket socket;
    private DataOutputStream out;
    private TopicWriter writer;
    /** When the unanswered heartbeat was sent, -1 if none. */
    private volatile long echoSentAt = -1;
    /** Number of the current connection; topics remember on which one they were sent. */
    private int connection;

    public GNPCommunicator(PrintWriter err, Properties properties) {
        this.err = err;
        this.properties = properties;
    }

    /** Starts connecting in a thread of its own; does nothing while already running. */
    public synchronized void start() {
        if (running) {
            return;
        }
        running = true;
        setState(STARTING);
        fire(0);
        final Thread t = new Thread("GNPCommunicator-" + properties.getProperty("server-hostname") + ":"
                + properties.getProperty("server-port")) {
            @Override
            public void run() {
                runIO(this);
            }
        };
        t.setDaemon(true);
        ioThread = t;
        t.start();
    }

    /** Ends the connection and the thread: communicatorExiting, then STOPPED and communicatorStopped. */
    public void stop() {
        Thread t;
        synchronized (this) {
            t = ioThread;
            ioThread = null;
            if (!running && STOPPED.equals(state)) {
                return;
            }
            running = false;
        }
        setState(EXITING);
        fire(7);
        closeConnection();
        if (null != t && t != Thread.currentThread()) {
            t.interrupt();
            try {
                t.join(3000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        setState(STOPPED);
        fire(1);
    }

    public CommunicatorState getState() {
        return state;
    }

    protected void setState(CommunicatorState newState) {
        state = newState;
    }

    public String addSession(GNPSession session) throws NullPointerException {
        if (null == session) {
            throw new NullPointerException("Argument is null");
        }
        String key = "S" + SESSION_KEYS.incrementAndGet();
        synchronized (sessions) {
            sessions.put(key, session);
        }
        session.attach(this, key);
        return key;
    }

    public void removeSession(GNPSession session) {
        if (null == session) {
            return;
        }
        boolean removed = false;
        synchronized (sessions) {
            String key = session.getSessionKey();
            if (null != key && sessions.get(key) == session) {
                sessions.remove(key);
                removed = true;
            }
        }
        if (removed) {
            session.detach();
        }
    }

    public Session getSession(String key) {
        synchronized (sessions) {
            return sessions.get(key);
        }
    }

    public void hangAllSessions() {
        for (GNPSession s : sessionList()) {
            s.hang();
        }
    }

    public void addCommunicatorListener(CommunicatorListener l) {
        if (!listeners.contains(l)) {
            listeners.add(l);
        }
    }

    public void removeCommunicatorListener(CommunicatorListener l) {
        listeners.remove(l);
    }

    public void addAdmSessionListener(GNPAdmSessionListener l) {
        admListeners.add(l);
    }

    /** Reads the next issue from transport. */
    protected Issue doReadIssue() throws IOException {
        return new GNPIssue(transport);
    }

    protected TopicWriter createTopicWriter() {
        return new TopicWriter();
    }

    boolean isLive() {
        return LIVE.equals(state);
    }

    /** Sends the requested topics of session that were not sent on the current connection. */
    void apply(GNPSession session, List<GNPTopic> topics) {
        synchronized (writeLock) {
            if (null == out || !isLive()) {
                return;
            }
            for (GNPTopic t : topics) {
                if (!t.requested || t.appliedOn == connection || t.session != session
                        || session.getTopic(t.getTopicKey()) != t) {
                    continue;
                }
                t.appliedOn = connection;
                t.engaged = false;
                try {
                    writer.write(t);
                    if (null == out) {
                        return; // the topic's request stopped the communicator; the close sent it
                    }
                    out.flush();
                } catch (Exception e) {
                    LOGGER.warn("Failed to write " + t, e);
                    closeConnection();
                    return;
                }
                watchApply(session, t);
            }
        }
    }

    /**
     * After reply-echo-timeout ms (none at Integer.MAX_VALUE, the value set for localhost) a topic
     * still subscribed that the server has not acknowledged gets doApplyTimeout.
     */
    private void watchApply(final GNPSession session, final GNPTopic t) {
        int timeout = intProperty("reply-echo-timeout", Integer.MAX_VALUE);
        if (timeout <= 0 || timeout == Integer.MAX_VALUE) {
            return;
        }
        final int on = connection;
        APPLY_TIMER.schedule(new TimerTask() {
            @Override
            public void run() {
                if (!t.engaged && t.appliedOn == on && session.getTopic(t.getTopicKey()) == t && session.isActive()) {
                    LOGGER.info("No answer to " + t);
                    try {
                        t.doApplyTimeout();
                    } catch (RuntimeException e) {
                        LOGGER.error("Exception occurred in the apply timeout of " + t, e);
                    }
                }
            }
        }, timeout);
    }

    /** Tells the server that the topic is gone, if it was sent on the current connection. */
    void withdraw(String sessionKey, GNPTopic t) {
        synchronized (writeLock) {
            if (null == out || t.appliedOn != connection) {
                return;
            }
            t.appliedOn = -1;
            try {
                out.writeByte(Wire.CLOSE);
                Wire.writeString(out, sessionKey);
                Wire.writeString(out, t.getTopicKey());
                out.flush();
            } catch (IOException e) {
                LOGGER.warn("Failed to withdraw " + t, e);
                closeConnection();
            }
        }
    }

    private List<GNPSession> sessionList() {
        synchronized (sessions) {
            return new ArrayList<GNPSession>(sessions.values());
        }
    }

    private int intProperty(String key, int def) {
        try {
            return Integer.parseInt(properties.getProperty(key, String.valueOf(def)).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /**
     * The I/O thread: tries max-connect-trials times (-1 for ever) trial-interval ms apart; while
     * live reads and hands on issues; when the connection dies tries max-reconnect-trials times;
     * gives up when the trials are spent.
     */
    private void runIO(Thread self) {
        int trials = intProperty("max-connect-trials", 1);
        int failed = 0;
        // The I/O loop turns every io-loop-cycle ms: the first attempt comes one turn after start(),
        // so that the caller has set up its sessions before any event.
        pause(intProperty("io-loop-cycle", 200));
        while (running && ioThread == self) {
            setState(TRYING);
            fire(3);
            Socket s = connect();
            if (null == s) {
                failed++;
                if ((trials >= 0 && failed >= trials) || !running) {
                    break;
                }
                pause(intProperty("trial-interval", 5000));
                continue;
            }
            failed = 0;
            DataOutputStream o;
            try {
                transport = new DataInputStream(new BufferedInputStream(s.getInputStream()));
                o = new DataOutputStream(new BufferedOutputStream(s.getOutputStream()));
            } catch (IOException e) {
                closeQuietly(s);
                continue;
            }
            synchronized (writeLock) {
                if (!running) {
                    closeQuietly(s);
                    return;
                }
                socket = s;
                out = o;
                writer = createTopicWriter();
                writer.setOutput(o);
                connection++;
            }
            setState(LIVE);
            fire(5);
            for (GNPSession session : sessionList()) {
                if (session.isActive()) {
                    apply(session, session.getTopics());
                }
            }
            startHeartbeat();
            readIssues();
            closeConnection();
            if (!running) {
                return;
            }
            setState(DEAD);
            fire(6);
            trials = intProperty("max-reconnect-trials", 0);
            if (0 == trials) {
                break;
            }
            setState(RESTARTING);
            fire(2);
            pause(intProperty("trial-interval", 5000));
        }
        synchronized (this) {
            if (!running || ioThread != self) {
                return;
            }
            running = false;
        }
        report("gave up connecting to " + properties.getProperty("server-hostname") + ":"
                + properties.getProperty("server-port"));
        setState(GAVE_UP);
        fire(4);
        fire(7);
    }

    /**
     * Every heartbeat-cycle ms an echo goes to the server; when one has had no answer for
     * reply-echo-timeout ms (never at Integer.MAX_VALUE) the connection is taken for dead.
     */
    private void startHeartbeat() {
        final int cycle = intProperty("heartbeat-cycle", 30000);
        if (cycle <= 0) {
            return;
        }
        final int on;
        synchronized (writeLock) {
            on = connection;
            echoSentAt = -1;
        }
        APPLY_TIMER.schedule(new TimerTask() {
            @Override
            public void run() {
                int timeout = intProperty("reply-echo-timeout", Integer.MAX_VALUE);
                long sent = echoSentAt;
                synchronized (writeLock) {
                    if (null == out || connection != on) {
                        cancel();
                        return;
                    }
                    if (sent < 0) {
                        try {
                            // marked sent first: the reply may be read before the flush returns
                            echoSentAt = System.currentTimeMillis();
                            out.writeByte(Wire.ECHO);
                            Wire.writeString(out, null);
                            Wire.writeString(out, null);
                            out.flush();
                        } catch (IOException e) {
                            LOGGER.info("Heartbeat failed: " + e);
                            cancel();
                            closeConnection();
                            return;
                        }
                    }
                }
                if (sent < 0) {
                    fireAdm(0, null);
                } else if (Integer.MAX_VALUE != timeout && System.currentTimeMillis() - sent > timeout) {
                    report("No echo reply from " + properties.getProperty("server-hostname") + " in " + timeout
                            + " ms");
                    cancel();
                    fireAdm(2, null);
                    closeConnection();
                }
            }
        }, cycle, cycle);
    }

    /** A connection event, to the communicator's log writer if it has one. */
    private void report(String message) {
        PrintWriter w = err;
        if (null != w) {
            w.println(getClass().getName() + ": " + message);
        } else {
            LOGGER.info(message);
        }
    }

    private void fireAdm(int event, GNPIssue issue) {
        for (GNPAdmSessionListener l : admListeners) {
            try {
                switch (event) {
                case 0:
                    l.echoSent();
                    break;
                case 1:
                    l.echoReplyReceived(issue);
                    break;
                default:
                    l.echoReplyTimeout();
                    break;
                }
            } catch (RuntimeException e) {
                LOGGER.warn("Exception occurred in adm session listener " + l, e);
            }
        }
    }

    private Socket connect() {
        String host = properties.getProperty("server-hostname", "localhost");
        int port = intProperty("server-port", 0);
        Socket s = new Socket();
        synchronized (writeLock) {
            socket = s;
        }
        try {
            s.connect(new InetSocketAddress(host, port), intProperty("reply-hello-timeout", 15000));
            return s;
        } catch (IOException e) {
            report("No connection to " + host + ":" + port + ": " + e.getMessage());
            closeQuietly(s);
            return null;
        } catch (RuntimeException e) {
            report("No connection to " + host + ":" + port + ": " + e);
            closeQuietly(s);
            return null;
        }
    }

    private void readIssues() {
        try {
            while (running) {
                Issue issue = doReadIssue();
                if (issue instanceof GNPIssue) {
                    deliver((GNPIssue) issue);
                }
            }
        } catch (IOException e) {
            if (running) {
                report("Connection lost: " + e);
            }
        } catch (RuntimeException e) {
            LOGGER.error("Failed to read an issue", e);
        }
    }

    private void deliver(GNPIssue issue) {
        if (Wire.ECHO_REPLY == issue.type) {
            echoSentAt = -1;
            fireAdm(1, issue);
            return;
        }
        GNPSession session;
        synchronized (sessions) {
            session = sessions.get(issue.getSessionKey());
        }
        GNPTopic topic = null == session ? null : session.getTopic(issue.getTopicKey());
        if (null == topic || !session.isActive()) {
            LOGGER.debug("issue for no topic: " + issue.getSessionKey() + "/" + issue.getTopicKey());
            return;
        }
        try {
            if (Wire.ENGAGED == issue.type) {
                topic.engaged = true;
            } else if (Wire.CANCEL == issue.type) {
                topic.cancelResponded(issue);
            } else {
                session.delivered(topic, issue);
            }
        } catch (RuntimeException e) {
            LOGGER.error("Exception occurred while delivering " + issue.getTopicKey(), e);
        }
    }

    private void pause(int ms) {
        try {
            Thread.sleep(Math.max(0, ms));
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private void closeConnection() {
        Socket s;
        synchronized (writeLock) {
            if (null != out) {
                try {
                    out.flush(); // what was written before the close still goes out
                } catch (IOException e) {
                    LOGGER.debug(e, e);
                }
            }
            s = socket;
            socket = null;
            out = null;
            writer = null;
        }
        closeQuietly(s);
    }

    private static void closeQuietly(Socket s) {
        if (null != s) {
            try {
                s.close();
            } catch (IOException e) {
                LOGGER.debug(e, e);
            }
        }
    }

    private void fire(int event) {
        for (CommunicatorListener l : listeners) {
            try {
                switch (event) {
                case 0:
                    l.communicatorStarted();
                    break;
                case 1:
                    l.communicatorStopped();
                    break;
                case 2:
                    l.communicatorRestarting();
                    break;
                case 3:
                    l.communicatorTrying();
                    break;
                case 4:
                    l.communicatorGaveUp();
                    break;
                case 5:
                    l.communicatorLive();
                    break;
                case 6:
                    l.communicatorDead();
                    break;
                default:
                    l.communicatorExiting();
                    break;
                }
            } catch (RuntimeException e) {
                LOGGER.warn("Exception occurred in communicator listener " + l, e);
            }
        }
    }

    @Override
    public String toString() {
        return getClass().getName() + "@" + Integer.toHexString(hashCode()) + "[" + state + ","
                + properties.getProperty("server-hostname") + ":" + properties.getProperty("server-port") + "]";
    }
}
