package jp.co.obsarex.vdr.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Observable;
import java.util.Observer;
import java.util.Properties;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import jp.co.melco.wrc.net.gnp.GNPData;
import jp.co.melco.wrc.net.gnp.GNPDataValue;
import jp.co.obsarex.vdr.dataview.VDRCommunicator;
import jp.co.obsarex.vdr.dataview.VDRTagConstants;
import jp.co.obsarex.vdr.model.miccheck.MICCheck;
import standin.gnp.GNPServer;
import standin.gnp.GNPService;
import standin.gnp.ServerTopic;

import org.junit.Test;

/** A request of the program's own code reaches a server by TCP and its reply the subscriber it registered. */
public class GNPTransportTest {

    private static int freePort() throws Exception {
        ServerSocket s = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        int port = s.getLocalPort();
        s.close();
        return port;
    }

    private static Properties properties(int port) {
        Properties p = new Properties();
        p.put("server-hostname", "127.0.0.1");
        p.put("server-port", String.valueOf(port));
        p.put("max-connect-trials", "1");
        p.put("max-reconnect-trials", "0");
        p.put("trial-interval", "100");
        p.put("reply-echo-timeout", "61000");
        return p;
    }

    @Test
    public void micTestRequestReachesServerAndReplyReachesTheModels() throws Exception {
        int port = freePort();
        final BlockingQueue<ServerTopic> opened = new LinkedBlockingQueue<ServerTopic>();
        final BlockingQueue<ServerTopic> closed = new LinkedBlockingQueue<ServerTopic>();
        GNPServer server = new GNPServer(InetAddress.getByName("127.0.0.1"), port, new GNPService() {
            public void topicOpened(ServerTopic t) {
                opened.add(t);
                // a header, then level 10*ch and result ch for each of the 8 microphones
                GNPData[] reply = new GNPData[17];
                reply[0] = new GNPDataValue(0);
                for (int ch = 1; ch <= 8; ch++) {
                    reply[2 * ch - 1] = new GNPDataValue(10 * ch);
                    reply[2 * ch] = new GNPDataValue(ch);
                }
                t.reply(reply);
            }

            public void topicClosed(ServerTopic t) {
                closed.add(t);
            }
        });
        server.start();
        VDRCommunicator communicator = new VDRCommunicator(null, properties(port));
        final CountDownLatch live = new CountDownLatch(1);
        communicator.addCommunicatorListener(new CommunicatorAdapter() {
            @Override
            public void communicatorLive() {
                live.countDown();
            }
        });
        try {
            communicator.start();
            assertTrue(live.await(10, TimeUnit.SECONDS));
            MICCheck check = new MICCheck(communicator);
            final CountDownLatch updated = new CountDownLatch(1);
            check.addObserver(new Observer() {
                public void update(Observable o, Object arg) {
                    updated.countDown();
                }
            });
            check.mictest();

            assertEquals(VDRTagConstants.MICTEST_TAG, opened.poll(10, TimeUnit.SECONDS).getTag());
            assertTrue(updated.await(10, TimeUnit.SECONDS));
            assertEquals(Integer.valueOf(30), check.getModel(2).getValue());
            assertEquals(Integer.valueOf(8), check.getModel(7).getResult());
            // the model closes its session after the reply, which withdraws the topic
            assertEquals(VDRTagConstants.MICTEST_TAG, closed.poll(10, TimeUnit.SECONDS).getTag());
        } finally {
            communicator.stop();
            server.stop();
        }
    }

    @Test
    public void nothingAnsweringMakesTheCommunicatorGiveUp() throws Exception {
        SwitchingGNPCommunicator communicator = new SwitchingGNPCommunicator(null, properties(1));
        final CountDownLatch failed = new CountDownLatch(2);
        communicator.addCommunicatorListener(new CommunicatorAdapter() {
            @Override
            public void communicatorGaveUp() {
                failed.countDown();
            }

            @Override
            public void communicatorExiting() {
                failed.countDown();
            }
        });
        communicator.connect(InetAddress.getByName("127.0.0.1"), freePort());
        assertTrue(failed.await(10, TimeUnit.SECONDS));
        assertEquals(SwitchingGNPCommunicator.GAVE_UP, communicator.getDelegator().getState());
    }
}
