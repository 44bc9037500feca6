/*
 * Stand-in of the server side of the communication library (the library can't be had): a TCP
 * server speaking the stand-in wire format (Wire) to the program's communicators, handing the
 * topics they subscribe to a GNPService.
 */
package standin.gnp;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import jp.co.melco.wrc.net.gnp.GNPData;
import jp.co.melco.wrc.net.gnp.GNPDataTag;
import jp.co.melco.wrc.net.gnp.GNPDataTime;

import org.apache.log4j.Logger;

/** A TCP server on addr:port; one thread per client connection. */
public class GNPServer {

    private static final Logger LOGGER = Logger.getLogger(GNPServer.class);

    private final InetAddress addr;
    private final int port;
    private final GNPService service;
    private final List<Connection> connections = new ArrayList<Connection>();
    private ServerSocket serverSocket;

    public GNPServer(InetAddress addr, int port, GNPService service) {
        this.addr = addr;
        this.port = port;
        this.service = service;
    }

    /** Binds and accepts in a daemon thread. */
    public synchronized void start() throws IOException {
        if (null != serverSocket) {
            return;
        }
        final ServerSocket ss = new ServerSocket();
        ss.setReuseAddress(true);
        ss.bind(new InetSocketAddress(addr, port));
        serverSocket = ss;
        Thread t = new Thread("GNPServer-accept:" + port) {
            @Override
            public void run() {
                while (!ss.isClosed()) {
                    try {
                        Socket s = ss.accept();
                        Connection c = new Connection(s);
                        synchronized (connections) {
                            connections.add(c);
                        }
                        c.start();
                    } catch (IOException e) {
                        if (!ss.isClosed()) {
                            LOGGER.warn("accept failed", e);
                        }
                    }
                }
            }
        };
        t.setDaemon(true);
        t.start();
    }

    /** Closes the socket and all connections. */
    public synchronized void stop() {
        if (null != serverSocket) {
            try {
                serverSocket.close();
            } catch (IOException e) {
                LOGGER.debug(e, e);
            }
            serverSocket = null;
        }
        List<Connection> copy;
        synchronized (connections) {
            copy = new ArrayList<Connection>(connections);
        }
        for (Connection c : copy) {
            c.close();
        }
    }

    /** One client connection: reads OPEN/CLOSE frames, writes issues. */
    final class Connection extends Thread {

        private final Socket socket;
        private final DataOutputStream out;
        private final Map<String, ServerTopic> topics = new LinkedHashMap<String, ServerTopic>();
        private volatile boolean open = true;

        Connection(Socket socket) throws IOException {
            super("GNPServer-connection:" + socket.getRemoteSocketAddress());
            setDaemon(true);
            this.socket = socket;
            this.out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
        }

        boolean isOpen() {
            return open;
        }

        @Override
        public void run() {
            try {
                DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
                while (open) {
                    byte frame = in.readByte();
                    String sessionKey = Wire.readString(in);
                    String topicKey = Wire.readString(in);
                    String key = sessionKey + "/" + topicKey;
                    if (Wire.OPEN == frame) {
                        int kind = in.readInt();
                        in.readInt(); // the cycle, which no server stand-in reads
                        GNPDataTag tag = Wire.readTag(in);
                        byte command = in.readByte();
                        in.readInt(); // the position and length, which no server stand-in reads
                        in.readInt();
                        GNPDataTime subTime = in.readBoolean() ? (GNPDataTime) Wire.readData(in) : null;
                        GNPData[] values = Wire.readDataList(in);
                        ServerTopic topic = new ServerTopic(this, sessionKey, topicKey, kind, tag, command, subTime,
                                values);
                        ServerTopic old;
                        synchronized (topics) {
                            old = topics.put(key, topic);
                        }
                        closed(old);
                        engaged(topic);
                        service.topicOpened(topic);
                    } else if (Wire.CLOSE == frame) {
                        ServerTopic topic;
                        synchronized (topics) {
                            topic = topics.remove(key);
                        }
                        closed(topic);
                    } else if (Wire.ECHO == frame) {
                        synchronized (out) {
                            Wire.writeEchoReply(out);
                            out.flush();
                        }
                    } else {
                        throw new IOException("unknown frame " + frame);
                    }
                }
            } catch (EOFException e) {
                LOGGER.debug("client left: " + socket.getRemoteSocketAddress());
            } catch (IOException e) {
                if (open) {
                    LOGGER.info("connection lost: " + socket.getRemoteSocketAddress() + " " + e);
                }
            } catch (RuntimeException e) {
                LOGGER.error("service failed", e);
            } finally {
                close();
            }
        }

        private void closed(ServerTopic topic) {
            if (null != topic && topic.isOpen()) {
                topic.close();
                service.topicClosed(topic);
            }
        }

        /** Acknowledges a topic, so that the client does not time its apply out. */
        private void engaged(ServerTopic topic) throws IOException {
            synchronized (out) {
                Wire.writeEngaged(out, topic.getSessionKey(), topic.getTopicKey());
                out.flush();
            }
        }

        void end(ServerTopic topic) {
            boolean removed;
            synchronized (topics) {
                removed = topics.remove(topic.getSessionKey() + "/" + topic.getTopicKey()) == topic;
            }
            if (removed && topic.isOpen()) {
                synchronized (out) {
                    try {
                        Wire.writeCancel(out, topic.getSessionKey(), topic.getTopicKey());
                        out.flush();
                    } catch (IOException e) {
                        LOGGER.info("send failed: " + e);
                    }
                }
                closed(topic);
            }
        }

        void send(ServerTopic topic, GNPData[] body) {
            synchronized (out) {
                try {
                    Wire.writeIssue(out, topic.getSessionKey(), topic.getTopicKey(), topic.getTag(), body);
                    out.flush();
                } catch (IOException e) {
                    LOGGER.info("send failed: " + e);
                    close();
                }
            }
        }

        void close() {
            List<ServerTopic> left;
            synchronized (topics) {
                if (!open && topics.isEmpty()) {
                    return;
                }
                open = false;
                left = new ArrayList<ServerTopic>(topics.values());
                topics.clear();
            }
            try {
                socket.close();
            } catch (IOException e) {
                LOGGER.debug(e, e);
            }
            synchronized (connections) {
                connections.remove(this);
            }
            for (ServerTopic t : left) {
                t.close();
                service.topicClosed(t);
            }
        }
    }
}
