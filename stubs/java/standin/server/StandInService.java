/*
 * Stand-in part of the server stand-ins (the servers can't be had): what the local playback
 * server, the backup server and the recorder share. Each request tag the program sends has a
 * handler; a data subscription without one goes to the feeder.
 */
package standin.server;

import java.net.InetAddress;
import java.util.HashMap;
import java.util.Map;

import jp.co.melco.wrc.net.gnp.GNPData;
import jp.co.melco.wrc.net.gnp.GNPDataTag;
import jp.co.melco.wrc.net.gnp.GNPDataTime;
import jp.co.melco.wrc.net.gnp.GNPDataValue;

import org.apache.log4j.Logger;

import standin.gnp.GNPServer;
import standin.gnp.GNPService;
import standin.gnp.ServerTopic;

public abstract class StandInService implements GNPService {

    protected final Logger logger = Logger.getLogger(getClass());

    /** Answers one request topic. */
    public interface Handler {
        void handle(ServerTopic topic) throws Exception;
    }

    private final Map<GNPDataTag, Handler> handlers = new HashMap<GNPDataTag, Handler>();
    protected final Feeder feeder;
    private GNPServer server;

    protected StandInService(Feeder feeder) {
        this.feeder = feeder;
    }

    protected void on(GNPDataTag tag, Handler handler) {
        handlers.put(tag, handler);
    }

    protected void on(int type, int inst, int attr, Handler handler) {
        on(new GNPDataTag(type, inst, attr), handler);
    }

    public void start(InetAddress addr, int port) throws java.io.IOException {
        server = new GNPServer(addr, port, this);
        server.start();
        if (null != feeder) {
            feeder.start();
        }
        logger.info(getClass().getSimpleName() + " listens on " + addr.getHostAddress() + ":" + port);
    }

    public void stop() {
        if (null != server) {
            server.stop();
        }
        if (null != feeder) {
            feeder.stop();
        }
    }

    @Override
    public void topicOpened(ServerTopic topic) {
        Handler h = handlers.get(topic.getTag());
        try {
            if (null != h) {
                logger.info("request " + topic);
                h.handle(topic);
            } else if (1 == topic.getKind() && null != feeder) {
                feeder.addData(topic);
            } else {
                logger.warn("no answer for " + topic);
            }
        } catch (Exception e) {
            logger.error("request failed: " + topic, e);
        }
    }

    @Override
    public void topicClosed(ServerTopic topic) {
        if (null != feeder) {
            feeder.remove(topic);
        }
        closed(topic);
    }

    /** A topic ended (unsubscribed, session closed or the client left). */
    protected void closed(ServerTopic topic) {
    }

    // Helpers for the handlers.

    public static GNPData v(Object value) {
        return new GNPDataValue(value);
    }

    public static GNPDataValue vt(long time) {
        return new GNPDataValue(new GNPDataTime(time));
    }

    /** The request's value at index i (GNPDataValue's value, or the tag / time item itself). */
    public static Object arg(ServerTopic topic, int i) {
        GNPData[] vs = topic.getValues();
        return i < vs.length ? vs[i].getValue() : null;
    }

    public static int intArg(ServerTopic topic, int i, int dflt) {
        Object o = arg(topic, i);
        if (o instanceof Number) {
            return ((Number) o).intValue();
        }
        try {
            return null == o ? dflt : Integer.parseInt(String.valueOf(o).trim());
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    public static String strArg(ServerTopic topic, int i) {
        Object o = arg(topic, i);
        return null == o ? null : String.valueOf(o);
    }

    public static GNPDataTag tagArg(ServerTopic topic) {
        for (GNPData d : topic.getValues()) {
            if (d instanceof GNPDataTag) {
                return (GNPDataTag) d;
            }
        }
        return null;
    }

    /** True if the address is this machine and a recorder answers on it at the port. */
    public static boolean reachable(String host, int port) {
        try {
            java.net.InetAddress a = java.net.InetAddress.getByName(host);
            if (!a.isLoopbackAddress() && !a.equals(java.net.InetAddress.getLocalHost())) {
                return false;
            }
            java.net.Socket s = new java.net.Socket();
            try {
                s.connect(new java.net.InetSocketAddress(a, port), 1000);
                return true;
            } finally {
                s.close();
            }
        } catch (java.io.IOException e) {
            return false;
        }
    }

    /** True while the client connection that the topic came on is up. */
    public static boolean connected(Object connection) {
        return !(connection instanceof Thread) || ((Thread) connection).isAlive();
    }
}
