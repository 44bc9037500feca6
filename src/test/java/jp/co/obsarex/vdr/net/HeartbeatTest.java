package jp.co.obsarex.vdr.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Properties;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import jp.co.obsarex.vdr.dataview.VDRCommunicator;
import standin.gnp.GNPServer;
import standin.gnp.GNPService;
import standin.gnp.ServerTopic;

import org.junit.Test;

/**
 * A playback communicator's connection stays live while its server answers every heartbeat echo,
 * however soon the answer comes (an answer read before the echo was marked sent was lost, and the
 * connection dropped after reply-echo-timeout).
 */
public class HeartbeatTest {

    @Test
    public void promptlyAnsweredEchoesKeepTheConnection() throws Exception {
        ServerSocket free = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        int port = free.getLocalPort();
        free.close();
        GNPServer server = new GNPServer(InetAddress.getByName("127.0.0.1"), port, new GNPService() {
            public void topicOpened(ServerTopic t) {
            }

            public void topicClosed(ServerTopic t) {
            }
        });
        server.start();
        Properties p = new Properties();
        p.put("server-hostname", "127.0.0.1");
        p.put("server-port", String.valueOf(port));
        p.put("heartbeat-cycle", "1");
        p.put("reply-echo-timeout", "200");
        VDRCommunicator communicator = new VDRCommunicator(null, p);
        final CountDownLatch live = new CountDownLatch(1);
        final CountDownLatch dead = new CountDownLatch(1);
        communicator.addCommunicatorListener(new CommunicatorAdapter() {
            @Override
            public void communicatorLive() {
                live.countDown();
            }

            @Override
            public void communicatorDead() {
                dead.countDown();
            }
        });
        try {
            communicator.start();
            assertTrue(live.await(10, TimeUnit.SECONDS));
            // some thousand heartbeat cycles
            assertEquals(false, dead.await(4, TimeUnit.SECONDS));
        } finally {
            communicator.stop();
            server.stop();
        }
    }
}
